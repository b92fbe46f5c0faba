/*
 * Lets a certificate request use a key pair held on the device. ComputeSM2Z fetches the pair's
 * public key blob, imports it through a pseudo device and computes Z from it. sign hands the hash
 * to the device's SignHash2 under the same pair name. Each method accepts only one algorithm code
 * and throws PkiException for any other.
 */
package net.belrerix.pki.mkey;

import net.belrerix.pki.Device;
import net.belrerix.pki.ICertReqSignHash;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.PublicKey;

/**
 * 申请证书接口。
 */
public class MKCertReqSignHash implements ICertReqSignHash {
    private MKGeneralDevice m_dev;
    private String m_keyPairName;

    public MKCertReqSignHash(MKGeneralDevice dev, String keyPairName) {
        m_dev = dev;
        m_keyPairName = keyPairName;
    }

    @Override
    public byte[] ComputeSM2Z(int hashAlg)
            throws PkiException
    {
        byte[] bytes;
        if(hashAlg != 28672)
        {
            throw new PkiException("hash algorithm error.");
        }

        bytes = m_dev.getPublicKeyBlob(m_keyPairName);

        Device dev = Device.getPseudoDevice();

        PublicKey publicKey = dev.importPublicKey(bytes);

        // The pseudo device is freed right after the import, while the imported key is freed only
        // once Z has been computed.
        dev.free();

        bytes = publicKey.ComputeSM2Z(hashAlg);

        publicKey.free();

        return bytes;
    }

    @Override
    public byte[] sign(int sigAlg, Object argument, byte[] hash)
            throws PkiException
    {
        if(sigAlg != 25)
        {
            throw new PkiException("signatrue algorithm error.");
        }

        return m_dev.SignHash2(m_keyPairName, sigAlg, hash);
    }
}
