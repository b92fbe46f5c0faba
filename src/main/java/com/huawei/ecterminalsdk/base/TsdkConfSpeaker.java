/*
 * Describes one current speaker: base and status info for the attendee, a speaking volume and an
 * is-speaking flag, all held as set through plain accessors with no checks. Unlike its neighbours
 * it has no toString, so printing it gives Object's default class-and-hash form.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 当前说话人信息。
 */
public class TsdkConfSpeaker {
  /**
   * 说话人基本信息。
   */
  private TsdkAttendeeBaseInfo baseInfo;
  /**
   * 发言人状态。
   */
  private TsdkAttendeeStatusInfo statusInfo;
  /**
   * 当前说话音量。
   */
  private int speakingVolume;
  /**
   * 当前成员是否在说话。
   */
  private int isSpeaking;

  public TsdkAttendeeBaseInfo getBaseInfo() {
      return baseInfo;
  }

  public int getIsSpeaking() {
      return isSpeaking;
  }

  public int getSpeakingVolume() {
      return speakingVolume;
  }

  public TsdkAttendeeStatusInfo getStatusInfo() {
      return statusInfo;
  }

  public void setBaseInfo(TsdkAttendeeBaseInfo baseInfo) {
      this.baseInfo = baseInfo;
  }

  public void setIsSpeaking(int isSpeaking) {
      this.isSpeaking = isSpeaking;
  }

  public void setSpeakingVolume(int speakingVolume) {
      this.speakingVolume = speakingVolume;
  }

  public void setStatusInfo(TsdkAttendeeStatusInfo statusInfo) {
      this.statusInfo = statusInfo;
  }
}
