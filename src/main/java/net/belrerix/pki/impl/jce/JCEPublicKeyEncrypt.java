/*
 * Encrypts a whole buffer in one doFinal call with a Cipher the caller has already set up. Any
 * failure, an uninitialised cipher included, becomes a PkiException.
 */
package net.belrerix.pki.impl.jce;

import javax.crypto.Cipher;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.global.IPublicKeyEncrypt;

public final class JCEPublicKeyEncrypt implements IPublicKeyEncrypt {
    private Cipher cipherObj;

    public JCEPublicKeyEncrypt(Cipher cipherObj) {
        this.cipherObj = cipherObj;
    }

    @Override
    public byte[] encrypt(byte[] in) throws PkiException {
        try {
            return cipherObj.doFinal(in);
        } catch (Exception e) {
            throw new PkiException("encrypt fail", e);
        }
    }

}
