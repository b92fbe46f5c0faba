/*
 * Lists the kinds of attendee update a callback can report, each fixed to an index from 0 to 5.
 * Conversion works both ways, and the index serves as the string form.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 用于参会成员更新回调参数的枚举类型
 */
public enum TsdkConfAttendeeUpdateType {
    /**
     * 会议无效
     */
    TSDK_E_CONF_ATTENDEE_UPDATE_NULL(0),
    /**
     * 同步所有会议
     */
    TSDK_E_CONF_ATTENDEE_UPDATE_ALL(1),
    /**
     * 新增会议
     */
    TSDK_E_CONF_ATTENDEE_UPDATE_ADD(2),
    /**
     * 变更会议
     */
    TSDK_E_CONF_ATTENDEE_UPDATE_CHANGED(3),
    /**
     * 删除会议
     */
    TSDK_E_CONF_ATTENDEE_UPDATE_DEL(4),
    /**
     * 枚举值界限
     */
    TSDK_E_CONF_ATTENDEE_UPDATE_BUTT(5);

    TsdkConfAttendeeUpdateType(int index) {
        this.index = index;
    }

    private int index;

    /**
     * Returns the constant whose index matches, so 3 gives TSDK_E_CONF_ATTENDEE_UPDATE_CHANGED; an
     * unknown index such as 9 returns null.
     */
    public static TsdkConfAttendeeUpdateType enumOf(int index) {
        for (TsdkConfAttendeeUpdateType ust : TsdkConfAttendeeUpdateType.values()) {
            if (ust.index == index) {
                return ust;
            }
        }
        return null;
    }

    public int getIndex() {
        return this.index;
    }

    public String toString() {
        return String.valueOf(index);
    }
}
