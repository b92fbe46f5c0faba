/*
 * Signs a precomputed hash on the device for the given certificate, passing sigAlg through
 * unchecked and ignoring argument. A PkiException is stored through setErrorInfo and becomes a
 * null return, so callers must check for null instead of catching.
 */
package net.belrerix.pki.mkey;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.ISignHash;
import net.belrerix.pki.PkiException;

/**
 * 待签数据
 */
public class MKSignHash  implements ISignHash {
    private MKGeneralDevice m_dev = null;
    public MKSignHash(MKGeneralDevice dev){
        m_dev = dev;
    }
    @Override
    public byte[] sign(Certificate cert, int sigAlg, Object argument, byte[] hash) throws PkiException {
        try {
            byte[] signature = null;
            signature = m_dev.SignHash(cert, sigAlg, hash);
            return signature;
        } catch (PkiException e) {
            m_dev.setErrorInfo(e.getMessage());
            return null;
        }
    }
}
