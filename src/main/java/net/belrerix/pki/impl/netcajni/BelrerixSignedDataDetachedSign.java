/*
 * Produces a detached signed-data signature for one signing certificate. The constructor builds a
 * SignedData, sets the certificate and detached mode, applies the sign configuration and starts
 * signing, so callers go straight to detachedSignUpdate and then detachedSignFinal. free releases
 * the SignedData and then resets Configure.
 */
package net.belrerix.pki.impl.netcajni;

import java.util.Date;

import net.belrerix.pki.Configure;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.SignedData;
import net.belrerix.pki.global.ISignedDataDetachedSign;

public class BelrerixSignedDataDetachedSign implements ISignedDataDetachedSign, Freeable
{
    private SignedData signedData;

    public BelrerixSignedDataDetachedSign(BelrerixX509Certificate signCert) throws PkiException {
        signedData = new SignedData(true);
        try {
            signedData.setSignCertificate(signCert.getCertificateObject());
            signedData.setDetached(true);
            signedData.applySignConfig();
            signedData.signInit();
        } catch (PkiException e) {
            signedData.free();
            throw e;
        }
    }

    @Override
    public void detachedSignUpdate(byte[] data, int offset, int length) throws PkiException {
        signedData.signUpdate(data, offset, length);
    }

    @Override
    public byte[] detachedSignFinal() throws PkiException {
        return signedData.signFinal();
    }

    @Override
    public void free() {
        signedData.free();
        // Any PkiException from Configure.reset is dropped so that free never throws.
        try { Configure.reset(); }catch (PkiException e) {}
    }

    @Override
    public Date getSignatureTimeStampTime() throws PkiException {
        // Only timestamp index 0 is checked; null means the signature carries no timestamp there.
        if (!signedData.hasTimeStamp(0))
            return null;
        return signedData.getTimeStampTime(0);
    }

    @Override
    public byte[] attachSignatureTimeStamp() throws PkiException {
        return signedData.attachSignatureTimeStamp();
    }

    /**
     *
     * @return 返回底层的SignedData对象
     */
    public SignedData getSignedDataObject(){
        return signedData;
    }
}
