package net.belrerix.pki.crypto.android.interfaces;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;

/**
 * 扫描二维码签名接口
 */
public interface QrcodeSignInterface {

    /**
     * 初始化签名服务地址
     *  @param serverUrl    签名服务地址
     */
    void init(String serverUrl) throws PkiException;

    /**
     * 判断本次签名是否需要授权码
     */
    boolean isNeedAuthCode() throws PkiException;

    /**
     * Desc:请求商户的签名内容
     *
     * @param qrCode    二维码的内容
     */
    String requestSignContent(String qrCode) throws PkiException;

    /**
     * 签名签名内容
     *
     * @param certificate    签名证书
     * @param authInfo    授权码
     */
    int signContent(Certificate certificate, String authInfo) throws PkiException;
}
