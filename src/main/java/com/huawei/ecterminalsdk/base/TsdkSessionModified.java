/*
 * Snapshot of a call's modified media session: call id, orientation and reinvite type, local and
 * remote addresses, audio, video and data send modes, several int flags such as isFouces and
 * isSvcCall, bandwidth, and SVC details. The three send modes are set from TsdkMediaSendMode enums
 * but stored and returned as int indexes, whereas orientType and reinviteType keep the enum
 * objects. toString filters the call id and both addresses through TsdkLogHelper, prints each enum
 * field by its index or as the word null, and formats the SVC list with TsdkLogHelper.listMakeUp.
 */
package com.huawei.ecterminalsdk.base;

import java.util.ArrayList;

public class TsdkSessionModified {
  private int callId;

  private int isFouces;

  private TsdkVideoOrientation orientType;

  private String localAddr;

  private String remoteAddr;

  private TsdkReinviteType reinviteType;

  private int audioSendMode;

  private int videoSendMode;

  private int dataSendMode;

  private int isLowBwSwitchToAudio;

  private int isSvcCall;
    /** svc相关 {@link TsdkLableSsrcData} **/
  private int svcLableCount;

  private int bandWidth;

  private int svcType;
  /**
   * svcLableCount is a separate field, and nothing in this class keeps it equal to this list's
   * size.
   */
  private ArrayList<TsdkLableSsrcData> svcLableSsrc;


  public int getAudioSendMode()
  {
    return this.audioSendMode;
  }

  public int getBandWidth()
  {
    return this.bandWidth;
  }

  public int getCallId()
  {
    return this.callId;
  }

  public int getDataSendMode()
  {
    return this.dataSendMode;
  }

  public int getIsFouces()
  {
    return this.isFouces;
  }

  public int getIsLowBwSwitchToAudio()
  {
    return this.isLowBwSwitchToAudio;
  }

  public int getIsSvcCall()
  {
    return this.isSvcCall;
  }

  public String getLocalAddr()
  {
    return this.localAddr;
  }

  public TsdkVideoOrientation getOrientType()
  {
    return this.orientType;
  }

  public TsdkReinviteType getReinviteType()
  {
    return this.reinviteType;
  }

  public String getRemoteAddr()
  {
    return this.remoteAddr;
  }

  public int getSvcLableCount()
  {
    return this.svcLableCount;
  }

  public ArrayList<TsdkLableSsrcData> getSvcLableSsrc()
  {
    // Returns the stored list itself, so any change the caller makes to it also changes this
    // object.
    return this.svcLableSsrc;
  }

  public int getSvcType()
  {
    return this.svcType;
  }

  public int getVideoSendMode()
  {
    return this.videoSendMode;
  }

  /**
   * Stores the enum's index, so a null argument throws NullPointerException; the data and video
   * send-mode setters follow the same rule.
   */
  public void setAudioSendMode(TsdkMediaSendMode audioSendMode) {
    this.audioSendMode = audioSendMode.getIndex();
  }

  public void setBandWidth(int bandWidth)
  {
    this.bandWidth = bandWidth;
  }

  public void setCallId(int callId)
  {
    this.callId = callId;
  }

  public void setDataSendMode(TsdkMediaSendMode dataSendMode) {
    this.dataSendMode = dataSendMode.getIndex();
  }

  public void setIsFouces(int isFouces)
  {
    this.isFouces = isFouces;
  }

  public void setIsLowBwSwitchToAudio(int isLowBwSwitchToAudio)
  {
    this.isLowBwSwitchToAudio = isLowBwSwitchToAudio;
  }

  public void setIsSvcCall(int isSvcCall)
  {
    this.isSvcCall = isSvcCall;
  }

  public void setLocalAddr(String localAddr)
  {
    this.localAddr = localAddr;
  }

  public void setOrientType(TsdkVideoOrientation orientType)
  {
    this.orientType = orientType;
  }

  public void setReinviteType(TsdkReinviteType reinviteType)
  {
    this.reinviteType = reinviteType;
  }

  public void setRemoteAddr(String remoteAddr)
  {
    this.remoteAddr = remoteAddr;
  }

  public void setSvcLableCount(int svcLableCount)
  {
    this.svcLableCount = svcLableCount;
  }

  /**
   * Keeps the given list reference without copying it; null is accepted.
   */
  public void setSvcLableSsrc(ArrayList<TsdkLableSsrcData> svcLableSsrc)
  {
    this.svcLableSsrc = svcLableSsrc;
  }

  public void setSvcType(int svcType)
  {
    this.svcType = svcType;
  }

  public void setVideoSendMode(TsdkMediaSendMode videoSendMode) {
    this.videoSendMode = videoSendMode.getIndex();
  }

  @Override
  public String toString() {
      return "TsdkSessionModified{" +
              "callId=" + TsdkLogHelper.sensitiveInfoFilter(callId).get() +
              ", isFouces=" + isFouces +
              ", orientType=" + (null == orientType ? "null" : orientType.getIndex()) +
              ", localAddr='" + TsdkLogHelper.sensitiveInfoFilter(localAddr).get() + '\'' +
              ", remoteAddr='" + TsdkLogHelper.sensitiveInfoFilter(remoteAddr).get() + '\'' +
              ", reinviteType=" + (null == reinviteType ? "null" : reinviteType.getIndex()) +
              ", audioSendMode=" + audioSendMode +
              ", videoSendMode=" + videoSendMode +
              ", dataSendMode=" + dataSendMode +
              ", isLowBwSwitchToAudio=" + isLowBwSwitchToAudio +
              ", isSvcCall=" + isSvcCall +
              ", svcLableCount=" + svcLableCount +
              ", bandWidth=" + bandWidth +
              ", svcType=" + svcType +
              ", svcLableSsrc=" + TsdkLogHelper.listMakeUp(svcLableSsrc) +
              '}';
  }
}
