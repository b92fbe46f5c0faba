/*
 * Lists the call states with fixed int indexes 0 to 6 and maps between constants and indexes in
 * both directions.
 */
package com.huawei.ecterminalsdk.base;

public enum TsdkCallState {

    TSDK_E_CALL_STATE_IDLE(0),

    TSDK_E_CALL_STATE_IN(1),

    TSDK_E_CALL_STATE_OUT(2),

    TSDK_E_CALL_STATE_LIVE(3),

    TSDK_E_CALL_STATE_HOLD(4),

    TSDK_E_CALL_STATE_END(5),

    TSDK_E_CALL_STATE_BUTT(6),;

    private int index;

    private TsdkCallState(int index) {
        this.index = index;
    }

    /**
     * Linear scan over values(): enumOf(4) returns TSDK_E_CALL_STATE_HOLD, while an unknown index
     * such as 9 returns null, which callers must check for.
     */
    public static TsdkCallState enumOf(int index) {
        for (TsdkCallState state : TsdkCallState.values()) {
            if (state.index == index) {
                return state;
            }
        }
        return null;
    }

    /**
     * 获取呼叫状态的索引值
     */
    public int getIndex() {
        return index;
    }

    /**
     * Prints the index, not the constant name, so TSDK_E_CALL_STATE_LIVE shows as "3"; name()
     * still gives the name.
     */
    @Override
    public String toString() {
        return String.valueOf(index);
    }
}
