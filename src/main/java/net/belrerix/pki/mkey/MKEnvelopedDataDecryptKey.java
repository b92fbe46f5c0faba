/*
 * Decrypts the symmetric key of enveloped data on the device and keeps the certificate the device
 * reports for that key. decrypt rearranges the SM2 ciphertext passed in certID into the layout the
 * device expects. It then calls DecryptKey with a StringBuffer that receives the certificate text.
 * getDecryptCertificate returns that certificate, so it is null until a decrypt succeeds.
 * PkiException failures are recorded on the device and yield null.
 */
package net.belrerix.pki.mkey;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.IEnvelopedDataDecryptKey;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.Util;

/**
 * 解密信封数据。m_cert 在解密密钥时取出。
 *
 */
public class MKEnvelopedDataDecryptKey implements IEnvelopedDataDecryptKey {
    private MKGeneralDevice m_dev;
    private Certificate m_cert;

    public MKEnvelopedDataDecryptKey(MKGeneralDevice dev)
    {
        m_dev = dev;
    }
    @Override
    public byte[] decrypt(int sigAlg, byte[] symmKey, int cipherMode,
                          Object argument, byte[] certID) throws PkiException
    {
        try
        {
            byte[] xyPoint;
            byte[] plainText;
            if (m_dev == null)
            {
                return null;
            }

            xyPoint = Util.decodeSM2Cipher(certID);

            // 去除开始的0x04，依次拼接x,y坐标、hash和密文
            certID = new byte[xyPoint.length - 1];
            // Example: a 16-byte ciphertext decodes to 1+64+16+32 = 113 bytes, giving 112 bytes:
            // x,y at 0..63, hash at 64..95 and ciphertext at 96..111 (113-97 = 16). Input under 97
            // bytes makes arraycopy throw an unchecked exception that the catch below does not
            // handle.
            System.arraycopy(xyPoint, 1, certID, 0, 64);
            System.arraycopy(xyPoint, xyPoint.length - 32, certID, 64, 32);
            System.arraycopy(xyPoint, 65, certID, 96, xyPoint.length - 97);

            StringBuffer certStr = new StringBuffer();
            plainText = m_dev.DecryptKey(sigAlg, symmKey, cipherMode, certID, certStr);

            if ((plainText == null) || (plainText.length == 0))
                return null;



            // m_cert changes only after a non-empty result, so a failed call leaves the previous
            // certificate in place.
            m_cert = new Certificate(certStr.toString());

            return plainText;

        }
        catch (PkiException e)
        {
            m_dev.setErrorInfo(e.getMessage());
            return null;
        }
    }

    @Override
    public Certificate getDecryptCertificate() throws PkiException
    {
        return m_cert;
    }
}
