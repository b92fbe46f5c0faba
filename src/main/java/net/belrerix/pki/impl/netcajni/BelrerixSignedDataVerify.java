/*
 * Verifies attached signed data either in one call or as a stream. verify takes the whole
 * structure, returns the bytes from SignedData.verify and then runs verifyPostCheck. The streaming
 * path calls verifyUpdate repeatedly and then verifyFinal, which also ends with verifyPostCheck.
 * Certificates come from an optional CertStore at construction or from addCert, and the
 * signer-certificate and timestamp lookups read the same SignedData.
 */
package net.belrerix.pki.impl.netcajni;

import java.util.Date;

import net.belrerix.pki.CertStore;
import net.belrerix.pki.Certificate;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.SignedData;
import net.belrerix.pki.global.ISignedDataMultiStepVerify;
import net.belrerix.pki.global.ISignedDataVerify;
import net.belrerix.pki.global.X509Certificate;

public class BelrerixSignedDataVerify implements ISignedDataVerify, Freeable ,ISignedDataMultiStepVerify
{
    private SignedData signedData;
    /**
     * Set to false by the first verifyUpdate and never reset, so on one instance verifyInit runs
     * once and later updates go straight to verifyUpdate.
     */
    private boolean firstUpdate = true;

    public BelrerixSignedDataVerify() throws PkiException {
        signedData = SignedData.newSignedDataVerifyObject();
        // A null from the factory becomes a PkiException, so signedData is never null once
        // construction returns.
        if (signedData == null) {
            throw new PkiException("SignedData.newSignedDataVerifyObject fail");
        }
    }

    public BelrerixSignedDataVerify(CertStore certStore) throws PkiException {
        signedData = SignedData.newSignedDataVerifyObject();
        if (signedData == null) {
            throw new PkiException("SignedData.newSignedDataVerifyObject fail");
        }
        try {
            int size = certStore.getCertificateCount();
            Certificate cert;
            // Each store certificate is added, then freed in finally whether or not adding
            // succeeded; a null entry is still passed in but is not freed.
            for (int i=0; i<size; ++i) {
                cert = certStore.getCertificate(i);
                try {
                    signedData.addCertificate(cert);
                } finally {
                    if (cert != null) cert.free();
                }
            }
        } catch (PkiException e) {
            // Any failure while loading certificates frees the SignedData before rethrowing.
            signedData.free();
            throw e;
        }
    }

    @Override
    public byte[] verify(byte[] PKCS7, int offset, int length) throws PkiException {
        // keepTbs is set true before verify. verifyPostCheck runs only when verify returns, and an
        // exception from it means the bytes are never returned.
        signedData.keepTbs(true);
        byte[] bb = signedData.verify(PKCS7, offset, length);
        signedData.verifyPostCheck();
        return bb;
    }

    @Override
    public byte[] verifyUpdate(byte[] data, int offset, int length) throws PkiException {
        // The first update starts a streaming verification without keeping the content
        if (firstUpdate) {
            signedData.keepTbs(false);
            signedData.verifyInit();
            firstUpdate = false;
        }
        return signedData.verifyUpdate(data, offset, length);
    }

    @Override
    public void verifyFinal() throws PkiException {
        signedData.verifyFinal();
        // verifyFinal relies on an earlier verifyUpdate, because only that call runs
        // keepTbs(false) and verifyInit. The post-check runs after verifyFinal succeeds.
        signedData.verifyPostCheck();
    }

    @Override
    public void free(){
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
        // A BelrerixX509Certificate is added directly. Other implementations go through a temporary
        // Certificate built from derEncode(), which is freed afterwards.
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
        // Only signer index 0 is read, and null is returned when it is absent. The wrapper is
        // built from c, and c is freed in finally even if the wrapper constructor throws.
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
    public SignedData getSignedDataObject(){
        return signedData;
    }
}
