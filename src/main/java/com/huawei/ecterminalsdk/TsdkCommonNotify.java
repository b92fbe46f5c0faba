/*
 * Holds the notify code that Gson reads from each callback message.
 */
package com.huawei.ecterminalsdk;

public class TsdkCommonNotify {
    private int notify;

    public int getNotify() {
        return notify;
    }
}
