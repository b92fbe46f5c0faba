/*
 * Describes one conference attendee: a number, a display name, an int terminal type and a terminal
 * rate string, all set and read through plain accessors. toString filters number and displayName
 * through TsdkLogHelper.sensitiveInfoFilter only when they are non-null and prints null otherwise.
 * terminalType and terminalRate are printed unchanged.
 */
package com.huawei.ecterminalsdk.base;

import java.util.Optional;

/**
 * 参会成员信息
 */
public class TsdkConfAttendeeInfo {
    // user_id
    private String number;
    // 用户名称
    private String displayName;
    // tsdk_terminal_type_t 枚举值
    private int terminalType;
    /**
     * Kept as a String rather than a number, and logged without filtering.
     */
    private String terminalRate;

    public String getDisplayName() {
        return displayName;
    }

    public String getNumber() {
        return number;
    }

    public String getTerminalRate() {
        return terminalRate;
    }

    public int getTerminalType() {
        return terminalType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setTerminalRate(String terminalRate) {
        this.terminalRate = terminalRate;
    }

    public void setTerminalType(int terminalType) {
        this.terminalType = terminalType;
    }

    @Override
    public String toString() {
        // Checking for presence first means a null number or displayName never reaches the filter;
        // a null terminalRate prints as null through string concatenation.
        return "TsdkConfAttendeeInfo{"
            + "number='"
            + (Optional.ofNullable(number).isPresent() ? TsdkLogHelper.sensitiveInfoFilter(number).get() : "null")
            + '\''
            + ", displayName='"
            + (Optional.ofNullable(displayName).isPresent() ? TsdkLogHelper.sensitiveInfoFilter(displayName).get()
            : "null")
            + '\''
            + ", terminalType="
            + terminalType
            + ", terminalRate="
            + terminalRate
            + '}';
    }
}
