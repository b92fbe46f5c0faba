/*
 * Adapts a Signature object to the IVerify interface: verifyUpdate passes data to
 * Signature.update, and verifyFinal returns the boolean from Signature.verify for the given
 * signature bytes.
 */
package net.belrerix.pki.impl.netcajni;

import net.belrerix.pki.Freeable;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.Signature;
import net.belrerix.pki.global.IVerify;

public class BelrerixVerify implements IVerify, Freeable
{
    private Signature sign;

    public BelrerixVerify(Signature sign) {
        this.sign = sign;
    }

    @Override
    public void verifyUpdate(byte[] data, int offset, int length) throws PkiException {
        sign.update(data, offset, length);
    }

    @Override
    public boolean verifyFinal(byte[] signature) throws PkiException {
        return this.sign.verify(signature);
    }

    @Override
    public void free(){
        // Frees the Signature passed to the constructor, which is stored as given rather than
        // copied.
        this.sign.free();
    }

    /**
     * @return 返回底层的Signature对象
     */
    public Signature getSignatureObject() {
        return sign;
    }
}
