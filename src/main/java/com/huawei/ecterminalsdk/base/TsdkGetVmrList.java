/*
 * Command object with a fixed code and name and an empty Param, so the request carries no
 * arguments.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkGetVmrList implements TsdkCmdBase {


    private int cmd = 68624;

    private String description = "tsdk_get_vmr_list";

    private Param param = new Param();

    public TsdkGetVmrList() {
    }

    public static class Param {
    }
}
