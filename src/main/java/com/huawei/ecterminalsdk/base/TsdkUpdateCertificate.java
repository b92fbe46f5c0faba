/*
 * Command object wrapping one TsdkUpdateCertInfo under a fixed code and name; the info object is
 * stored by reference, so later edits to it change what this command holds.
 */
package com.huawei.ecterminalsdk.base;

/**
 *
 * TsdkUpdateCertificate
 *
 */
public class TsdkUpdateCertificate implements TsdkCmdBase {
    private int cmd = 69541;
    private String description = "tsdk_update_certificate";
 
    /**
     * Param
     */
    public static class Param {
 
        private TsdkUpdateCertInfo updateCertInfo;
    }
 
    /**
     * param
     */
    private Param param = new Param();
 
    /**
     *
     * 构造方法
     *
     *
     * @param updateCertInfo updateCertInfo
     */
    public TsdkUpdateCertificate(TsdkUpdateCertInfo updateCertInfo) {
        param.updateCertInfo = updateCertInfo;
    }
}
