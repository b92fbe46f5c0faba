package net.belrerix.pki.crypto.android.interfaces;

import java.util.List;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;

/**
 * The interface EnvelopedData加密接口.
 */
public interface EnvelopedDataEncryptInterface {
    /**
     * 初始化加密接口
     *
     * @return 初始化输出的数据
     */
    byte[] encryptInit() throws PkiException;

    /**
     * 添加用于加密的证书
     *
     * @param encCert 加密证书
     * @throws PkiException the pki exception
     */
    boolean addCert(final Certificate encCert) throws PkiException;

    /**
     * 加密
     *
     * @param plainText 准备加密的源数据
     * @return 加密后的字节数组
     * @throws PkiException the pki exception
     */
    byte[] encryptUpdate(final byte[] plainText, int pageLen, int offset) throws PkiException;

    /**
     * 结束加密
     *
     * @return 加密后的剩余数据
     * @throws PkiException the pki exception
     */
    byte[] encryptFinal() throws PkiException;

    /**
     * Enveloped data encrypt byte [ ].
     *
     * @param certs 加密证书列表
     * @param srcData 加密的数据
     * @return the byte [ ]
     * @throws PkiException the pki exception
     */
    byte[] envelopedDataEncrypt2(List<Certificate> certs, byte[] srcData, int plainLen, int keyType) throws PkiException;
    /**
     * Enveloped data encrypt byte [ ].
     *
     * @param certs 加密证书列表
     * @param srcData 加密的数据
     * @return 加密后的数据 byte [ ]
     */
    byte[] envelopedDataEncrypt(List<Certificate> certs, byte[] srcData) throws PkiException;
}
