/*
 * Decrypts an enveloped-data key by scanning a list of certificate sources for the first
 * certificate that matches the algorithm and encrypted key. It then checks the stored password on
 * that source and delegates to the source's own decrypt key. The certificate used is kept so
 * getDecryptCertificate can hand out copies, and a readable error is kept for getErrorMessage.
 * free releases the kept certificate.
 */
package net.belrerix.pki.device;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.IEnvelopedDataDecryptKey;
import net.belrerix.pki.IGetErrorMessage;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.device.util.DeviceErrorHelper;
import net.belrerix.pki.device.util.ErrorHelper;
import net.belrerix.pki.device.util.FreeUtils;

public class DeviceDecryptKey implements IEnvelopedDataDecryptKey, IGetErrorMessage, Freeable {
    private final List<CertSource> mCertSources;
    private final String mPwd;
    private Certificate decryptCert;
    private String errorMessage = "";

    public DeviceDecryptKey(List<CertSource> devices, String data) {
        mCertSources = devices;
        mPwd = data;
    }

    @Override
    public byte[] decrypt(int encryptionAlgId, byte[] encryptedKey, int index, Object keyTransOrKeyAgreeRecipientInfo, byte[] file2Cert)
            throws PkiException {
        // This starts as an empty list so the finally block has something to free even if the
        // first getCerts call throws.
        List<Certificate> certs = Collections.emptyList();
        try {
            for (CertSource device : mCertSources) {
                certs = device.getCerts();
                for (Certificate certificate : certs) {
                    if (certificate.match(encryptionAlgId, encryptedKey)) {
                        // The password is checked only once a matching certificate is found, and a
                        // wrong password ends the whole search instead of trying later sources.
                        if (!device.verifyPwd(1, mPwd)) {
                            errorMessage = ErrorHelper.errorMessage(-5);
                            throw ErrorHelper.exceptionWithMessage(errorMessage);
                        }

                        IEnvelopedDataDecryptKey decryptKey = device.getEnvelopedDataDecryptKeyObject();
                        try {
                            byte[] decryptedResult = decryptKey.decrypt(encryptionAlgId, encryptedKey, index, keyTransOrKeyAgreeRecipientInfo, file2Cert);
                            decryptCert = decryptKey.getDecryptCertificate();

                            // This throw lands in the catch below, which sets the same
                            // device-specific message again before rethrowing.
                            if (decryptedResult == null) {
                                errorMessage = DeviceErrorHelper.getErrorMessage(device.getDeviceIndex());
                                throw ErrorHelper.exceptionWithMessage(errorMessage);
                            }
                            return decryptedResult;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            errorMessage = DeviceErrorHelper.getErrorMessage(device.getDeviceIndex());
                            throw ex;
                        }
                    }
                }
                FreeUtils.freeAll(certs);
            }
            // Null means no source held a matching certificate, and errorMessage keeps its
            // previous value.
            return null;
        } finally {
            // This frees the certificate list of the source visited last, including the matching
            // source's list when the loop returns or throws.
            FreeUtils.freeAll(certs);
        }
    }

    @Override
    public void free() {
        FreeUtils.free(decryptCert);
        decryptCert = null;
    }

    @Override
    public Certificate getDecryptCertificate() throws PkiException {
        // Callers get a duplicate, so the kept certificate stays owned by this object and is
        // released only by free.
        return decryptCert != null ? decryptCert.dup() : null;
    }

    @Override
    public String getErrorMessage() {
        // An empty message falls back to ErrorHelper's message for code -38.
        return TextUtils.isEmpty(errorMessage)
                ? ErrorHelper.errorMessage(-38) : errorMessage;
    }
}
