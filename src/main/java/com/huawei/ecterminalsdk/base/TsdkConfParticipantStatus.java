/*
 * Gives each participant state, from in-conference through call failure, an int code from 0 to 9.
 * enumOf maps a code to its constant by scanning values() and yields null when none matches, so
 * callers must check before switching on the result.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 会议成员状态类型。
 */
public enum  TsdkConfParticipantStatus {
    TSDK_E_CONF_PARTICIPANT_STATUS_IN_CONF(0),
    TSDK_E_CONF_PARTICIPANT_STATUS_CALLING(1),
    TSDK_E_CONF_PARTICIPANT_STATUS_JOINING(2),
    TSDK_E_CONF_PARTICIPANT_STATUS_LEAVED(3),
    TSDK_E_CONF_PARTICIPANT_STATUS_NO_EXIST(4),
    TSDK_E_CONF_PARTICIPANT_STATUS_BUSY(5),
    TSDK_E_CONF_PARTICIPANT_STATUS_NO_ANSWER(6),
    TSDK_E_CONF_PARTICIPANT_STATUS_REJECT(7),
    TSDK_E_CONF_PARTICIPANT_STATUS_CALL_FAILED(8),
    /**
     * enumOf matches code 9 too, so a caller gets this constant, not null, for 9.
     */
    TSDK_E_CONF_PARTICIPANT_STATUS_BUTT(9);

    private int index;
    TsdkConfParticipantStatus(int index){
        this.index = index;
    }
    public static TsdkConfParticipantStatus enumOf(int index){
        for (TsdkConfParticipantStatus status : TsdkConfParticipantStatus.values()){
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
