/*
 * Decrypts an SM2-encrypted symmetric key with a named key pair on the device. It copies size
 * bytes from startPos and rearranges them into the x,y, hash, ciphertext layout. It then passes
 * them to privateKeyDecrypt. A device PkiException is stored through setErrorInfo and turned into
 * a null result.
 */
package net.belrerix.pki.mkey;

import net.belrerix.pki.IPrivateKeyDecrypt;
import net.belrerix.pki.PkiException;

/**
 * 对称密钥解密接口（SM2私钥解密）
 */
public class MKPrivateKeyDecrypt implements IPrivateKeyDecrypt{
    private MKGeneralDevice m_dev;
    private String m_keyPairName;

    public MKPrivateKeyDecrypt(MKGeneralDevice dev, String keyPairName)
    {
        m_dev = dev;
        m_keyPairName = keyPairName;
    }

    /**
     * 对对称密钥进行解密，仅支持SM2，即用非对称密钥进行解密。
     *
     * @param asyAlg 非对称算法(SM2)
     * @param argument 无效（保留未用）
     * @param data 待解密数据。
     * @param startPos 待解密数据起始位置
     * @param size 待解密数据长度
     * @return 明文对称密钥
     */
    @Override
    public byte[] decrypt(int asyAlg, Object argument, byte[] data, int startPos, int size)
            throws PkiException
    {
        byte[] cipherData;
        byte[] cipherBody;

        // Only algorithm code 64 is accepted; any other throws before data is touched.
        if (asyAlg != 64)
        {
            throw new PkiException("unsupported algorithm");
        }

        cipherData = new byte[size];

        System.arraycopy(data, startPos, cipherData, 0, size);

        //去除开始的0x04，依次拼接x,y坐标、hash和密文
        cipherBody = new byte[cipherData.length - 1];

        System.arraycopy(cipherData, 1, cipherBody, 0, 64);

        System.arraycopy(cipherData, cipherData.length - 32, cipherBody, 64, 32);

        System.arraycopy(cipherData, 64 + 1, cipherBody, 32 + 64, cipherData.length - 96 - 1);

        try {
            return m_dev.privateKeyDecrypt(m_keyPairName, cipherBody);
        } catch (PkiException e) {
            m_dev.setErrorInfo(e.getMessage());
            return null;
        }
    }
}
