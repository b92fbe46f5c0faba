package net.belrerix.pki.crypto.android.interfaces;

import java.util.List;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;

/**
 * 接口
 * 验证PKCS#7格式的数字信封
 */
public interface SignedDataVerifyInterface {

    /**
     * 验证信封, 验证全部通过后才返回true
     *
     * @param signedData  外部传入的封装数据，即P7格式的密文，二进制格式
     * @param originalData 验证原文，二进制格式
     * @return 验证通过返回true，否则false
     * @throws PkiException 验证失败
     */
    boolean signedDataVerify(byte[] signedData, byte[] originalData) throws PkiException;

    /**
     * 验证信封, 验证全部通过后才返回true
     *
     * @param signedData  外部传入的封装数据，即P7格式的密文，二进制格式
     * @param offset       数据开始下标
     * @param len          数据长度
     * @param originalData 验证原文，二进制格式
     * @return 验证通过返回true，否则false
     * @throws PkiException 验证失败
     */
    boolean signedDataVerify2(byte[] signedData, int offset, int len, byte[] originalData) throws PkiException;

    /**
     * 分离模式验签，分段
     *
     * @param signData  签名原文
     * @param offset  签名原文开始下标
     * @param len  签名原文长度
     * @throws PkiException 验签失败
     */
    boolean detachedVerifyUpdate(byte[] signData, int offset, int len) throws PkiException;

    /**
     * 分离模式验签
     *
     * @param signData 签名原文
     * @param offset   签名原文开始下标
     * @param len      签名原文长度
     * @throws PkiException 验签失败
     */
    boolean detachedVerifyInit(byte[] signData, int offset, int len) throws PkiException;

    /**
     * 分离模式验签，最后一段
     *
     * @throws PkiException 验签失败
     */
    boolean detachedVerifyFinal() throws PkiException;

    /**
     * 分离模式验签，分段
     *
     * @param signData 签名原文
     * @param offset   数据开始下标
     * @param len      数据长度
     * @throws PkiException 验签失败
     */
    byte[] verifyUpdate(byte[] signData, int offset, int len) throws PkiException;
    /**
     * 分离模式验签
     *
     *
     * @throws PkiException 验签失败
     */
    boolean verifyInit() throws PkiException;

    /**
     * 分离模式验签，最后一段
     *
     * @throws PkiException 验签失败
     */
    boolean verifyFinal() throws PkiException;

    /**
     * 为签名数据添加时间戳
     *
     * @param timestampUrl 时间戳地址
     * @return 带有时间戳的签名数据
     * @throws PkiException 为签名添加时间戳失败
     */
    byte[] addTimeStamp(String timestampUrl) throws PkiException;

    /**
     * 释放所有资源
     */
    void free();

    /**
     * 是否是带原文的签名
     * @param data 签名数据
     * @return true：带原文的签名， false不带原文的签名
     * @throws PkiException 解析失败
     */
    boolean isSignedData(byte[] data) throws PkiException;

    /**
     * 是否是分离的签名
     * @param data 签名数据
     * @return true：不带原文的签名， false带原文的签名
     * @throws PkiException 解析失败
     */
    boolean isDetachedSignedData(byte[] data) throws PkiException;

    /**
     * 设置验证签名的级别
     *
     * @param level 0-暂不检查证书  1-检查证书的可信 2-检查证书的可信和CRL
     * @throws PkiException 其他错误
     */
    void setVerifyLevel(int level) throws PkiException;

    /**
     * Takes no signed data as an argument, so it answers for the signed data this object already
     * holds. The interface promises no order for the returned list.
     */
    List<Certificate> getSignCerts() throws PkiException;
}
