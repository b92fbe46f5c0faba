package net.belrerix.pki.crypto.android.interfaces;

import java.util.List;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.crypto.android.constant.BelrerixCertInfo;

/**
 * The interface Cert interface.
 */
public interface CertInterface {
    /**
     * 判断证书是否为国密证书
     *
     * @param certificate 证书
     * @return true:是，false:不是
     * @throws PkiException the pki exception
     */
    boolean isSm2(Certificate certificate) throws PkiException;

    /**
     * 获取证书信息
     *
     * @param certificate 证书
     * @return 证书信息对象
     */
    BelrerixCertInfo parseCertInfo(Certificate certificate);

    /**
     * 根据证书内容构建证书对象
     *
     * @param derContent 证书内容
     * @return 证书对象
     * @throws PkiException the pki exception
     */
    Certificate getCertFromDer(byte[] derContent) throws PkiException;

    /**
     * 根据证书内容构建证书对象
     *
     * @param base64Content 证书内容
     * @return 证书对象
     * @throws PkiException the pki exception
     */
    Certificate getCertFromString(String base64Content) throws PkiException;

    /**
     * 使用证书对业务数据进行公钥加密
     *
     * @param certificate  证书
     * @param srcData 业务数据
     * @return 加密结果
     * @throws PkiException the pki exception
     */
    byte[] publicKeyEncrypt(Certificate certificate, byte[] srcData) throws PkiException;

    /**
     * 使用CRL方式验证证书对象的有效性
     *
     * @param certificate 证书对象
     * @param crlPath crl路径（url/file路径）
     * @return crl数据
     * @throws PkiException the pki exception
     */
    byte[] verifyCertByCrl(Certificate certificate, String crlPath) throws PkiException;

    /**
     * 使用OCSP方式验证证书对象的有效性。
     *
     * @param certificate 证书对象
     * @param ocspPath ocsp服务器地址
     * @return ocsp返回的数据
     * @throws PkiException the pki exception
     */
    byte[] verifyCertByOcsp(Certificate certificate, String ocspPath) throws PkiException;

    /**
     * 获取签名证书列表.
     *
     * @return 证书列表
     * @throws PkiException the pki exception
     */
    List<Certificate> getSignCertList() throws PkiException;

    /**
     * 获取执行签名操作的证书
     *
     * @return 签名证书
     * @throws PkiException the pki exception
     */
    Certificate getSingleSignCert() throws PkiException;

    /**
     * 获取加密证书列表.
     *
     * @return 证书列表
     * @throws PkiException the pki exception
     */
    List<Certificate> getEncCertList() throws PkiException;

    /**
     * 获取执行加密解密操作的证书
     *
     * @return 加密证书
     * @throws PkiException the pki exception
     */
    Certificate getSingleEncCert() throws PkiException;
}
