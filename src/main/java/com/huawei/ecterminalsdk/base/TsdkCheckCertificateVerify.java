/*
 * Packs a certificate info object as a command carrying a fixed cmd code and description. The
 * certificate is stored in a nested Param that is created when the field is initialised.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 校验证书
 */
public class TsdkCheckCertificateVerify {
    private int cmd = 66541;
    private String description = "tsdk_certificate_verify";
    private TsdkCheckCertificateVerify.Param param = new TsdkCheckCertificateVerify.Param();

    public TsdkCheckCertificateVerify(TsdkCertificateInfo certInfo) {
        this.param.certInfo = certInfo;
    }

    public static class Param {
        private TsdkCertificateInfo certInfo;
    }
}
