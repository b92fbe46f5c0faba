/*
 * Names recording states, stopped and started, with codes 0 and 1 plus an end constant at 2;
 * enumOf maps a code back to its constant, null on no match, and toString prints the code.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 会议录制状态
 */
public enum TsdkConfRecordStatus {
    /**
     * 停止录制
     * */
    TSDK_E_CONF_RECORD_STOP(0),
    /**
     * 正在录制
     * */
    TSDK_E_CONF_RECORD_START(1),
    TSDK_E_CONF_RECORD_STATUS_BUTT(2);

    private int index;
    TsdkConfRecordStatus(int index){
        this.index = index;
    }
    public static TsdkConfRecordStatus enumOf(int index){
        for (TsdkConfRecordStatus status : TsdkConfRecordStatus.values()){
            if(status.index == index) return status;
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
