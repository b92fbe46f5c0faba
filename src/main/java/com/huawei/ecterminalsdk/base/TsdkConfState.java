/*
 * Names conference lifecycle states, scheduled through destroyed, with codes 0 to 3 and an end
 * constant at 4; enumOf maps a code back and gives null for unknown ones.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 会议状态类型。
 */
public enum  TsdkConfState {
    TSDK_E_CONF_STATE_SCHEDULE(0),
    TSDK_E_CONF_STATE_CREATING(1),
    TSDK_E_CONF_STATE_GOING(2),
    TSDK_E_CONF_STATE_DESTROYED(3),
    TSDK_E_CONF_STATE_BUTT(4);

    private int index;
    TsdkConfState(int index){
        this.index = index;
    }
    public static TsdkConfState enumOf(int index){
        for (TsdkConfState state : TsdkConfState.values()){
            if(state.index == index) return state;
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
