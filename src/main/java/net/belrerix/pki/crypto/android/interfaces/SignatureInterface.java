package net.belrerix.pki.crypto.android.interfaces;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;

/**
 * The interface Signature interface.
 */
public interface SignatureInterface {

    /**
     * Init.
     *
     * @param signAlgorithm  算法
     * @param certificate    签名证书
     * @param pin    PIN
     * @throws PkiException the pki exception
     */
    void init(int signAlgorithm, Certificate certificate, String pin) throws PkiException;

    /**
     * Sign update.
     *
     * @param srcData    待签名数据
     * @throws PkiException the pki exception
     */
    void signUpdate(byte[] srcData, int encode, int symbol) throws PkiException;

    /**
     * Sign final byte [ ].
     *
     * @return the byte [ ]
     * @throws PkiException the pki exception
     */
    byte[] sign() throws PkiException;

    /**
     * 对哈希值签名
     *
     * @param hash    Hash后的数据
     * @throws PkiException the pki exception
     */
    byte[] signHash(byte[] hash) throws PkiException;

    /**
     * Verify update.
     *
     * @param srcData    待验证的原文
     * @throws PkiException the pki exception
     */
    void verifyUpdate(byte[] srcData, int encode, int symbol) throws PkiException;

    /**
     * Verify final boolean.
     *
     * @param signData 待验证的签名值
     * @return the boolean
     * @throws PkiException the pki exception
     */
    boolean verify(byte[] signData) throws PkiException;

    /**
     * Verify hash.
     *
     * @param hash hash后的数据
     * @param signData     签名值
     * @return the boolean
     * @throws PkiException the pki exception
     */
    boolean verifyHash(byte[] hash, byte[] signData) throws PkiException;

    /**
     * Compute sm 2 z byte [ ].
     *
     * @param userId 用户ID
     * @return the byte [ ]
     */
    byte[] computeSM2Z(byte[] userId) throws PkiException;

    /**
     * 释放资源
     */
    void free();
}
