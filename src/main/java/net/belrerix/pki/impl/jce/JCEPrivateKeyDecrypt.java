/*
 * Decrypts data with a private key through a JCE Cipher built from a transformation string and set
 * up once in decrypt mode.
 */
package net.belrerix.pki.impl.jce;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.global.IPrivateKeyDecrypt;

public final class JCEPrivateKeyDecrypt implements IPrivateKeyDecrypt {
    private Cipher cipher;

    public JCEPrivateKeyDecrypt(String transformation, PrivateKey key) throws PkiException {
        try {
            // Each setup failure is wrapped in a PkiException whose message names its cause, so a
            // bad transformation or padding fails here rather than in decrypt.
            cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, key);
        } catch (NoSuchAlgorithmException e) {
            throw new PkiException("unsupport algo " + transformation, e);
        } catch (InvalidKeyException e) {
            throw new PkiException("bad private key", e);
        } catch (NoSuchPaddingException e) {
            throw new PkiException("bad padding", e);
        }
    }

    @Override
    public byte[] decrypt(byte[] encData) throws PkiException {
        try {
            // doFinal returns the cipher to its initialised state, so decrypt can be called
            // repeatedly.
            return cipher.doFinal(encData);
        } catch (Exception e) {
            throw new PkiException("decrypt fail", e);
        }
    }
}
