/*
 * Produces attached (non-detached) signed data for one signing certificate. It signs either in one
 * call through sign, or in steps through signInit, signUpdate and signFinal, with each step
 * returning bytes. The constructor configures the SignedData but does not start signing, so either
 * path may begin. free releases it and resets Configure.
 */
package net.belrerix.pki.impl.netcajni;

import java.util.Date;

import net.belrerix.pki.Configure;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.SignedData;
import net.belrerix.pki.global.ISignedDataMultiStepSign;
import net.belrerix.pki.global.ISignedDataSign;

public class BelrerixSignedDataSign implements ISignedDataSign, Freeable, ISignedDataMultiStepSign
{
    private SignedData signedData;

    public BelrerixSignedDataSign(BelrerixX509Certificate signCert) throws PkiException {
        signedData = new SignedData(true);
        try {
            signedData.setSignCertificate(signCert.getCertificateObject());
            signedData.setDetached(false);
            signedData.applySignConfig();
        } catch (PkiException e) {
            signedData.free();
            throw e;
        }
    }

    @Override
    public byte[] sign(byte[] data, int offset, int length) throws PkiException {
        // The one-shot path sets keepTbs true while signInit sets it false. Each entry point sets
        // the flag before starting, so a value left by the other path does not carry over.
        signedData.keepTbs(true);
        return signedData.sign(data, offset, length);
    }

    @Override
    public byte[] signInit() throws PkiException {
        signedData.keepTbs(false);
        return signedData.signInit();
    }

    @Override
    public byte[] signUpdate(byte[] data, int offset, int length) throws PkiException {
        return signedData.signUpdate(data, offset, length);
    }

    @Override
    public byte[] signFinal() throws PkiException {
        return signedData.signFinal();
    }

    @Override
    public void free() {
        signedData.free();
        // A PkiException from Configure.reset is ignored so that free does not throw.
        try { Configure.reset(); }catch (PkiException e) {}
    }

    @Override
    public Date getSignatureTimeStampTime() throws PkiException {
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
