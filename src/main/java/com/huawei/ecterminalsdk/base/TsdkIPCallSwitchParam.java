/*
 * Holds one int, ipcall, fixed when the object is constructed.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkIPCallSwitchParam {
    private int ipcall;

    public TsdkIPCallSwitchParam(int ipcall) {
        this.ipcall = ipcall;
    }
}
