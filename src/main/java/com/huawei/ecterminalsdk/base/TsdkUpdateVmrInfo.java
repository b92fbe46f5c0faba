/*
 * Command object wrapping one TsdkVmrInfo under a fixed code and name; the constructor stores the
 * given reference, so later changes to that object are visible through this command.
 */
package com.huawei.ecterminalsdk.base;

/**
 * TsdkUpdateVmrInfo
 *
 */
public class TsdkUpdateVmrInfo implements TsdkCmdBase {
    private int cmd = 68629;
    private String description = "tsdk_update_vmr_info";

    /**
     * Param
     */
    public static class Param {
        private TsdkVmrInfo updateVmrInfo;
    }

    /**
     * param
     */
    private Param param = new Param();

    /**
     * 构造方法
     *
     *
     * @param updateVmrInfo updateVmrInfo
     */
    public TsdkUpdateVmrInfo(TsdkVmrInfo updateVmrInfo) {
        param.updateVmrInfo = updateVmrInfo;
    }
}
