/*
 * Signs data with a private key through a JCA Signature: construct it with the algorithm name and
 * key, call signUpdate for each chunk, then call signFinal to get the signature.
 */
package net.belrerix.pki.impl.jce;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.global.ISign;

public final class JCESign implements ISign {
    private Signature signature;

    public JCESign(String algo, PrivateKey key) throws PkiException {
        try {
            // An unknown algorithm name or a key unfit for the algorithm surfaces as a
            // PkiException here.
            signature = Signature.getInstance(algo);
            signature.initSign(key);
        } catch (NoSuchAlgorithmException e) {
            throw new PkiException("unsupport algo " + algo, e);
        } catch (InvalidKeyException e) {
            throw new PkiException("bad private key", e);
        }
    }

    @Override
    public byte[] signFinal() throws PkiException {
        try {
            // sign() resets the Signature, so after signFinal the same object can sign new data
            // with the same key.
            return signature.sign();
        } catch (SignatureException e) {
            throw new PkiException("sign fail fail", e);
        }
    }

    @Override
    public void signUpdate(byte[] in, int offset, int len) throws PkiException {
        try {
            signature.update(in, offset, len);
        } catch (SignatureException e) {
            throw new PkiException("sign update fail", e);
        }
    }

}
