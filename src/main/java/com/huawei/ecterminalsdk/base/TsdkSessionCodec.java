/*
 * Describes a codec used by a call: call id, codec name, media type and codec type. The media type
 * arrives as a TsdkMediaType enum but is stored and returned as its int index, while the other
 * values are kept as given. toString filters the call id through TsdkLogHelper and prints the
 * other fields directly.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkSessionCodec {
  private int callId;

  private String codecName;

  private int mediaType;

  private int codecType;

  public TsdkSessionCodec()
  {

  }

  public int getCallId()
  {
    return this.callId;
  }

  public String getCodecName()
  {
    return this.codecName;
  }

  public int getCodecType()
  {
    return this.codecType;
  }

  public int getMediaType()
  {
    return this.mediaType;
  }

  public void setCallId(int callId)
  {
    this.callId = callId;
  }

  public void setCodecName(String codecName)
  {
    this.codecName = codecName;
  }

  public void setCodecType(int codecType)
  {
    this.codecType = codecType;
  }

  public void setMediaType(TsdkMediaType mediaType) {
    this.mediaType = mediaType.getIndex();
  }

  @Override
  public String toString() {
    return "TsdkSessionCodec{" +
            "callId=" + TsdkLogHelper.sensitiveInfoFilter(callId).get() +
            ", codecName='" + codecName + '\'' +
            ", mediaType=" + mediaType +
            ", codecType=" + codecType +
            '}';
  }

  public TsdkSessionCodec(int callId, String codecName, TsdkMediaType mediaType, int codecType)
  {
    this.callId = callId;
    this.codecName = codecName;
    // mediaType must be non-null, because calling getIndex() on null throws NullPointerException.
    this.mediaType = mediaType.getIndex();
    this.codecType = codecType;
  }
}
