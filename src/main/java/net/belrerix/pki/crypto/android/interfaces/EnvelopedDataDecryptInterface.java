package net.belrerix.pki.crypto.android.interfaces;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;

/**
 * The interface EnvelopedData 解密接口.
 */
public interface EnvelopedDataDecryptInterface {
    /**
     * 初始化解密接口
     *
     * @param pin 解密证书的口令
     */
    void decryptInit(String pin) throws PkiException;

    /**
     * 解密
     *
     * @param decData 准备解密数据
     * @param offset  起始位置
     * @param length  长度
     * @return 解密后的字节数组
     * @throws PkiException the pki exception
     */
    byte[] decryptUpdate(final byte[] decData, int offset, int length) throws PkiException;

    /**
     * 结束解密
     */
    void decryptFinal() throws PkiException;

    /**
     * 获取用于解密的证书
     *
     * @return the decrypt cert
     * @throws PkiException the pki exception
     */
    Certificate getDecryptCert() throws PkiException;

    /**
     * Decrypt byte [ ].
     *
     * @param pin 解密密码
     * @param srcData 待解密的数据
     * @return the byte [ ]
     * @throws PkiException the pki exception
     */
    byte[] decrypt(String pin, byte[] srcData, int plainLen, int keyType) throws PkiException;

    /**
     * 释放资源
     */
    void free();
}
