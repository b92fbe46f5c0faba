package net.belrerix.pki.crypto.android.interfaces;

import net.belrerix.pki.PkiException;

/**
 * 数据加解密接口
 */
public interface CipherInterface {
    /**
     * 设置密钥
     *
     * @param key 密钥
     */
    void setKey(byte[] key) throws PkiException;

    /**
     * 设置IV
     *
     * @param iv IV值
     */
    void setIV(byte[] iv) throws PkiException;

    /**
     * 设置Padding模式
     *
     * @param padding padding模式
     */
    void setPadding(int padding) throws PkiException;

    /**
     * Init.
     *
     * @param isEncrypt 是否加密
     * @param algorithm 算法标识符
     */
    void init(boolean isEncrypt, int algorithm) throws PkiException;

    /**
     * 数据加解密
     *
     * @param srcdata 明文/密文
     * @throws PkiException the pki exception
     * @return result
     */
    byte[] cipher(byte[] srcdata) throws PkiException;

    /**
     * Update byte [ ].
     *
     * @param srcData 明文/密文
     * @return the byte [ ]
     */
    byte[] update(byte[] srcData) throws PkiException;

    /**
     * Do final byte [ ].
     *
     * @return the byte [ ]
     */
    byte[] doFinal() throws PkiException;
}
