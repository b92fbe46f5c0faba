/*
 * Holds one call's or conference's details as a mutable serializable value. The constructor sets
 * every field at once, and each field then has a plain getter and setter with no checks, so null
 * strings or any int pass through as given.
 */
package com.bratetia.module.belrinor.bean;

import java.io.Serializable;

public class MyTsdkCallInfo implements Serializable {
  private String confId;//会议id
  private String subject;//会议主题
  private String peerNumber;//对端号码
  private boolean isConf;//是否会议
  private boolean isSVC;//是否分级编码
  private int handle;//会议句柄
  private int ssrcTableStart;//视频区域开始
  private int ssrcTableEnd;//视频区域结束
  private int callId;//呼叫ID

  /**
   * Several ints sit side by side here, with callId last after the two table bounds, so swapping
   * adjacent arguments still compiles.
   */
  public MyTsdkCallInfo( String confId,
      String subject, String peerNumber, boolean isConf, boolean isSVC, int handle,int ssrcTableStart,int ssrcTableEnd,int callId) {
    this.confId=confId;
    this.subject=subject;
    this.peerNumber=peerNumber;
    this.isConf=isConf;
    this.isSVC=isSVC;
    this.handle=handle;
    this.ssrcTableStart=ssrcTableStart;
    this.ssrcTableEnd=ssrcTableEnd;
    this.callId=callId;
  }

  public int getCallId() {
    return callId;
  }

  public String getConfId() {
    return confId;
  }

  public int getHandle() {
    return handle;
  }

  public String getPeerNumber() {
    return peerNumber;
  }

  /**
   * Nothing links start and end; a start above the end is stored unchanged.
   */
  public int getSsrcTableEnd() {
    return ssrcTableEnd;
  }

  public int getSsrcTableStart() {
    return ssrcTableStart;
  }

  public String getSubject() {
    return subject;
  }

  /**
   * The boolean accessors use the is/set pattern, so bean tools see the properties as "conf" and
   * "SVC".
   */
  public boolean isConf() {
    return isConf;
  }

  public boolean isSVC() {
    return isSVC;
  }

  public void setCallId(int callId) {
    this.callId = callId;
  }

  public void setConf(boolean conf) {
    isConf = conf;
  }

  public void setConfId(String confId) {
    this.confId = confId;
  }

  public void setHandle(int handle) {
    this.handle = handle;
  }

  public void setPeerNumber(String peerNumber) {
    this.peerNumber = peerNumber;
  }

  public void setSVC(boolean SVC) {
    isSVC = SVC;
  }

  public void setSsrcTableEnd(int ssrcTableEnd) {
    this.ssrcTableEnd = ssrcTableEnd;
  }

  /**
   * The setter does not check the value against the end bound.
   */
  public void setSsrcTableStart(int ssrcTableStart) {
    this.ssrcTableStart = ssrcTableStart;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }
}
