/*
 * Verifies a detached signed-data structure against separately supplied content.
 * detachedVerifyInit starts verification with the given bytes, detachedVerifyUpdate feeds further
 * data, and detachedVerifyFinal completes verification and then runs verifyPostCheck. Certificates
 * can be supplied up front from a CertStore or later through addCert. getSignCert and the
 * timestamp accessors read from the same SignedData.
 */
package net.belrerix.pki.impl.netcajni;

import java.util.Date;

import net.belrerix.pki.CertStore;
import net.belrerix.pki.Certificate;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.SignedData;
import net.belrerix.pki.global.ISignedDataDetachedVerify;
import net.belrerix.pki.global.X509Certificate;

public class BelrerixSignedDataDetachedVerify implements ISignedDataDetachedVerify, Freeable
{
    private SignedData signedData;

    public BelrerixSignedDataDetachedVerify() throws PkiException {
        signedData = SignedData.newSignedDataVerifyObject();
        // A null result from the factory is turned into a PkiException, so no instance is created
        // with a null signedData.
        if (signedData == null) {
            throw new PkiException("SignedData.newSignedDataVerifyObject fail");
        }
    }

    public BelrerixSignedDataDetachedVerify(CertStore certStore) throws PkiException {
        signedData = SignedData.newSignedDataVerifyObject();
        if (signedData == null) {
            throw new PkiException("SignedData.newSignedDataVerifyObject fail");
        }
        try {
            // Each certificate from the store is added and then freed in finally, even if
            // addCertificate throws; a null entry is still passed to addCertificate but is not
            // freed.
            int size = certStore.getCertificateCount();
            Certificate cert;
            for (int i=0; i<size; ++i) {
                cert = certStore.getCertificate(i);
                try {
                    signedData.addCertificate(cert);
                } finally {
                    if (cert != null) cert.free();
                }
            }
        } catch (PkiException e) {
            signedData.free();
            throw e;
        }
    }

    @Override
    public void detachedVerifyInit(byte[] Content, int offset, int length) throws PkiException {
        signedData.detachedVerifyInit(Content, offset, length);
    }

    @Override
    public void detachedVerifyUpdate(byte[] data, int offset, int length) throws PkiException {
        signedData.detachedVerifyUpdate(data, offset, length);
    }

    @Override
    public void detachedVerifyFinal() throws PkiException {
        signedData.detachedVerifyFinal();
        // verifyPostCheck runs only after detachedVerifyFinal returns without throwing; an
        // exception from the final step skips it.
        signedData.verifyPostCheck();
    }

    @Override
    public void free() {
        signedData.free();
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

    @Override
    public void addCert(X509Certificate cert) throws PkiException {
        // A BelrerixX509Certificate is added directly. Any other implementation is rebuilt from its
        // DER encoding, and that temporary Certificate is freed after it is added.
        if (cert instanceof BelrerixX509Certificate) {
            signedData.addCertificate(((BelrerixX509Certificate)cert).getCertificateObject());
        } else {
            Certificate c = null;
            try {
                c = new Certificate(cert.derEncode());
                signedData.addCertificate(c);
            } finally {
                if (c != null) c.free();
            }
        }
    }

    @Override
    public X509Certificate getSignCert() throws PkiException {
        // Only the signer at index 0 is read, and null is returned when there is none. The wrapper
        // is built from c, and c is freed in finally whether or not the wrapper constructor
        // throws.
        net.belrerix.pki.Certificate c = signedData.getSignCertificate(0);
        if (c == null) return null;
        try {
            return new BelrerixX509Certificate(c);
        } finally {
            c.free();
        }
    }

    /**
     *
     * @return 返回底层的SignedData对象
     */
    public SignedData getSignedDataObject() {
        return signedData;
    }
}
