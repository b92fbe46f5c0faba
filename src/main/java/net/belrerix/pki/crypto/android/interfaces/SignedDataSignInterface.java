package net.belrerix.pki.crypto.android.interfaces;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;

/**
 * The interface Signed data sign interface.
 */
public interface SignedDataSignInterface {

    /**
     * set Detached.
     *
     * @param isDetached    true表示分离签名，false表示内容签名
     * @throws PkiException the pki exception
     */
    boolean setDetached(boolean isDetached) throws PkiException;

    /**
     * 设置签名算法
     *
     * @param hashAlgorithm hash算法
     * @param signAlgorithm 签名算法
     * @throws PkiException the pki exception
     */
    boolean setSignAlgorithm(int hashAlgorithm, int signAlgorithm) throws PkiException;

    /**
     * 设置签名证书
     *  @param signCert      签名证书对象
     * @throws PkiException the pki exception
     *
     */
    boolean setSignCertificate(Certificate signCert) throws PkiException;

    /**
     * Include cert option.
     * 设置签名中包含证书链的选择
     * @param choice        证书链选项
     * @throws PkiException the pki exception
     */
    boolean setIncludeCertOption(int choice) throws PkiException;

    /**
     * Add crl.
     * 增加CRL
     *
     * @param crl 证书吊销列表
     * @throws PkiException the pki exception
     */
    void addCRL(byte[] crl) throws PkiException;


    /**
     * Add ocsp.
     * 增加OCSP
     *
     * @param ocsp ocsp
     * @throws PkiException the pki exception
     */
    void addOCSP(byte[] ocsp) throws PkiException;

    /**
     * Add time stamp byte [ ].
     * 增加时间戳
     *
     * @param tsaUrl        tsaUrl
     * @return the byte [ ]
     * @throws PkiException the pki exception
     */
    byte[] addTimeStamp(String tsaUrl) throws PkiException;

    /**
     * 签名初始化.
     *
     * @return the byte [ ]
     * @throws PkiException the pki exception
     */
    byte[] signInit(String pin) throws PkiException;

    /**
     * Sign update.
     *
     * @param inData       待签名的数据，可以多次调用
     * @return the byte [ ]
     * @throws PkiException the pki exception
     */
    byte[] signUpdate(byte[] inData, int offset, int end) throws PkiException;

    /**
     * Sign final.
     *
     * @return the byte [ ]
     * @throws PkiException the pki exception
     */
    byte[] signFinal() throws PkiException;

    /**
     * 一次完成签名
     */
    byte[] sign(String pin, byte[] srcData, int encode, int symbol) throws PkiException;

    /**
     * Add adbe revocation info archival crl.
     * 增加带有CRL的Archival扩展签名属性
     *
     * @param crl         证书吊销列表
     * @throws PkiException the pki exception
     */
    void addAdbeRevocationInfoArchivalCRL(byte[] crl) throws PkiException;

    /**
     * Add adbe revocation info archival ocsp.
     * 增加带有OCSP的Archival扩展签名属性
     *
     * @param ocsp         ocsp
     * @throws PkiException the pki exception
     */
    void addAdbeRevocationInfoArchivalOCSP(byte[] ocsp) throws PkiException;

}
