package net.belrerix.pki.crypto.android.interfaces;

import net.belrerix.pki.Certificate;

/**
 * Passed to PdfSignInterface.verifySignedPdfFile to receive certificates together with their
 * verification path.
 */
public interface PdfVerifyCallback {
    /**
     * 证书验证列表回调函数
     *
     * @param path        证书验证路径
     * @param certificate 证书信息
     */
    void verifyCert(String path, Certificate certificate);
}
