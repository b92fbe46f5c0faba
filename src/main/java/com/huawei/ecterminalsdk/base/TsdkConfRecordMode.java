/*
 * Names conference recording modes with int codes 0 to 4, the code being what getIndex and
 * toString give; enumOf reverses the mapping and returns null for any other code.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 会议录制模式
 */
public enum TsdkConfRecordMode {
  /**
   * 不录制也不直播
   */
  TSDK_E_CONF_RECORD_DISABLE(0),
  /**
   * 启用直播
   */
  TSDK_E_CONF_RECORD_LIVE_BROADCAST(1),
  /**
   * 启用录制并广播
   */
  TSDK_E_CONF_RECORD_RECORD_BROADCAST(2),

  /**
   * 既启用直播，又启用录制并广播
   */
  TSDK_E_CONF_RECORD_LIVE_AND_RECORD_BROADCAST(3),

  /**
   * enumOf(4) returns this constant rather than null.
   */
  TSDK_E_CONF_RECORD_MODE_BUTT(4);

  private int index;
    TsdkConfRecordMode(int index){
        this.index = index;
    }
    public static TsdkConfRecordMode enumOf(int index){
        for (TsdkConfRecordMode mode : TsdkConfRecordMode.values()){
            if(mode.index == index) return mode;
        }
        return null;
    }
    public int getIndex(){
        return index;
    }

  @Override
  public String toString() {
    return String.valueOf(index);
  }
}
