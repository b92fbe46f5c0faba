/*
 * Adapts a Signature object to the ISign interface: signUpdate passes data straight to
 * Signature.update, and signFinal returns the bytes from Signature.sign.
 */
package net.belrerix.pki.impl.netcajni;

import net.belrerix.pki.Freeable;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.Signature;
import net.belrerix.pki.global.ISign;

public class BelrerixSign implements ISign, Freeable
{
    private Signature sign;

    public BelrerixSign(Signature sign) {
        this.sign = sign;
    }

    @Override
    public void free() {
        // Frees the Signature that was handed to the constructor, which stores it as given rather
        // than copying it, so the wrapper is unusable afterwards.
        sign.free();
    }

    @Override
    public byte[] signFinal() throws PkiException {
        return sign.sign();
    }

    @Override
    public void signUpdate(byte[] data, int offset, int length) throws PkiException {
        sign.update(data, offset, length);
    }

    /**
     *
     * @return 返回底层的Signature对象
     */
    public Signature getSignatureObject() {
        return sign;
    }
}
