package net.belrerix.pki.crypto.android.interfaces;

import java.util.List;

import net.belrerix.pki.Certificate;

/**
 * 手机签名接口
 */
public interface MobileSignInterface {
    /**
     * 初始化手机签名
     *
     * @param serverUrl       服务器地址
     * @param callback        回调
     */
    void mobileSignInit(String serverUrl, final MobileSignCallback callback);

    /**
     * 输入多张认证证书
     *
     * @param serverUrl       服务器地址
     * @param authCertificate 认证用的证书对象
     * @param callback        回调
     */
    void mobileSignInit(String serverUrl, List<Certificate> authCertificate, final MobileSignCallback callback);

    /**
     * 完成认证授权
     *
     * @param authCertificate 认证用的证书对象
     * @param signPassword    PIN码
     * @param callback        回调
     */
    void auth(Certificate authCertificate, String signPassword, final MobileSignCallback callback);

    /**
     * 轮询交易序列号的业务信息
     *
     * @param callback 回调
     */
    void pollingBusinessData(final MobileSignCallback callback);

    /**
     * 处理业务数据
     *
     * @param certificate      Certificate
     * @param certificatePwd   证书口令
     * @param callback         回调
     */
    void dealBusiness(Certificate certificate, String certificatePwd, final MobileSignCallback callback);

    /**
     * 上传数据
     *
     * @param resultStatus 状态码
     * @param businessData 需要上传的数据
     * @param callback     回调
     */
    void uploadData(int resultStatus, byte[] businessData, final MobileSignCallback callback);

    /**
     * 上传印章数据和签名证书数据
     *
     * @param sealData 印章数据
     * @param certData 签名证书数据
     * @param callback     回调
     */
    void batchSealUploadSealDataAndCertData(String sealData, String certData, final MobileSignCallback callback);
}
