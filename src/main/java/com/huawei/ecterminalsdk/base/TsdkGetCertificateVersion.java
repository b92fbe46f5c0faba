/*
 * Command object that keeps the given TsdkCertVersionInfo reference in its Param, next to a fixed
 * command code and name.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkGetCertificateVersion implements TsdkCmdBase {


    private int cmd = 69540;

    private String description = "tsdk_get_certificate_version";

    private Param param = new Param();

    public TsdkGetCertificateVersion(TsdkCertVersionInfo certVersionInfo) {
        this.param.certVersionInfo = certVersionInfo;
    }

    public static class Param {
        private TsdkCertVersionInfo certVersionInfo;

    }
}
