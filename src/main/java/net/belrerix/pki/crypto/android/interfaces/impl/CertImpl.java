/*
 * Implements certificate operations: listing and choosing certificates held by every registered
 * device, parsing certificates from DER or PEM, public-key encryption, and revocation checks over
 * CRL or OCSP. Listing gathers certificates from DeviceManager's devices in collectCerts and
 * filters them by usage and expiry in listCertsByUsage. The getSingle methods then pick one,
 * showing a CertificateChooser on the global Context when there are several. The revocation checks
 * fetch data through CertificateUtils, turn the status codes -2, -1 and 0 into exceptions, and
 * otherwise return the raw fetched bytes.
 */
package net.belrerix.pki.crypto.android.interfaces.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.PublicKey;
import net.belrerix.pki.crypto.android.constant.BelrerixCertInfo;
import net.belrerix.pki.crypto.android.exceptions.CertRevokedException;
import net.belrerix.pki.crypto.android.exceptions.UserCancelException;
import net.belrerix.pki.crypto.android.global.GlobalContextManager;
import net.belrerix.pki.crypto.android.interfaces.CertInterface;
import net.belrerix.pki.device.CertSource;
import net.belrerix.pki.device.CertificateInfo;
import net.belrerix.pki.device.DeviceManager;
import net.belrerix.pki.device.util.CertificateChooser;
import net.belrerix.pki.device.util.CertificateUtils;
import net.belrerix.pki.device.util.ErrorHelper;
import net.belrerix.pki.device.util.FreeUtils;
import net.belrerix.pki.device.util.PkiLog;

/**
 * 接口实现
 * 证书的解析、加密验签等操作
 * */
public class CertImpl implements CertInterface {
    /**
     * Wraps every certificate from every non-null device in a CertificateInfo. A device whose
     * getCerts or wrapping throws is logged and skipped, so the result holds whatever the other
     * devices supplied, possibly nothing.
     */
    private ArrayList<CertificateInfo> collectCerts() {
        ArrayList<CertificateInfo> result = new ArrayList<>();
        for (final CertSource deviceItem : DeviceManager.getInstance().getAllDevices()) {
            if (deviceItem != null) {
                try {
                    List<Certificate> list = deviceItem.getCerts();
                    for (Certificate aList : list) {
                        CertificateInfo certificateInfo = new CertificateInfo(aList);
                        result.add(certificateInfo);
                    }
                    // The device's Certificate objects are freed once wrapped. Later code
                    // therefore rebuilds certificates from the PEM text held by CertificateInfo
                    // instead of reusing these objects.
                    FreeUtils.freeAll(list);
                } catch (Exception e) {
                    PkiLog.logVerbose("CertImpl", e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Expired certificates are always dropped, and usage is matched ignoring case. Null or "Both"
     * keeps every remaining certificate; "Signature" keeps the Signature and Both types; "Encrypt"
     * keeps the Encrypt and Both types; any other string yields an empty list. For example, one
     * unexpired Signature, one Encrypt and one Both certificate give two results for "Signature"
     * and three for null.
     */
    private ArrayList<Certificate> listCertsByUsage(String usage) throws PkiException {
        ArrayList<Certificate> list = new ArrayList<>();
        ArrayList<CertificateInfo> allCerts = collectCerts();
        for (int i = 0; i < allCerts.size(); i++) {
            CertificateInfo cert = allCerts.get(i);
            Certificate certificate;
            if (cert.isExpired()) {
                continue;
            }

            if (usage == null || usage.equalsIgnoreCase("Both")) {
                certificate = new Certificate(cert.getPemCert());
                list.add(certificate);
            } else if (usage.equalsIgnoreCase("Signature")) {
                if (cert.getCertType() == CertificateInfo.CertType.Signature
                        || cert.getCertType() == CertificateInfo.CertType.Both) {
                    certificate = new Certificate(cert.getPemCert());
                    list.add(certificate);
                }
            } else if (usage.equalsIgnoreCase("Encrypt")) {
                if (cert.getCertType() == CertificateInfo.CertType.Encrypt
                        || cert.getCertType() == CertificateInfo.CertType.Both) {
                    certificate = new Certificate(cert.getPemCert());
                    list.add(certificate);
                }
            }
        }
        return list;
    }

    @Override
    public Certificate getCertFromDer(byte[] cert) throws PkiException {
        PkiLog.logInfo("CertImpl", "enter getCertFromDer...");

        // Only a non-empty array is logged; null or empty input still reaches the Certificate
        // constructor unchanged.
        if (cert != null && cert.length > 0) {
            String log = "data[Base64_NOWRAP]: " + Base64.encodeToString(cert, Base64.NO_WRAP);
            PkiLog.logInfo("CertImpl", log);
        }

        return new Certificate(cert);
    }

    @Override
    public Certificate getCertFromString(String cert) throws PkiException {
        PkiLog.logInfo("CertImpl", "enter getCertFromString...");

        String log = "pem: " + cert;
        PkiLog.logInfo("CertImpl", log);

        return new Certificate(cert);
    }

    @Override
    public List<Certificate> getEncCertList() throws PkiException {
        PkiLog.logInfo("CertImpl", "enter getEncCertList...");

        final List<Certificate> encCertList = listCertsByUsage("Encrypt");
        String log = "encCertList.size: " + encCertList.size();
        PkiLog.logInfo("CertImpl", log);

        return encCertList;
    }

    @Override
    public List<Certificate> getSignCertList() throws PkiException {
        PkiLog.logInfo("CertImpl", "enter getSignCertList...");

        final List<Certificate> signCertList = listCertsByUsage("Signature");
        String log = "signCertList.size: " + signCertList.size();
        PkiLog.logInfo("CertImpl", log);

        return signCertList;
    }

    /**
     * An empty list returns null, and a single element is returned without any UI. With two or
     * more, the call blocks on a CertificateChooser, and a null selection becomes
     * UserCancelException. For the callers here, a null result therefore means no candidate
     * existed.
     */
    private Certificate pickSingleCert(List<Certificate> certificates, Context context) throws PkiException {
        if(certificates.isEmpty()){
            return null;
        }
        if(certificates.size() == 1){
            return certificates.get(0);
        }
        CertificateChooser chooser = new CertificateChooser(context, certificates);
        Certificate cert = chooser.selectCertificate();
        if (cert == null) {
            throw new UserCancelException("用户取消");
        }
        return cert;
    }

    /**
     * Because the method is synchronized, concurrent calls on this instance run one at a time,
     * including any chooser dialog. It returns null when no unexpired encryption certificate
     * exists.
     */
    @Override
    public synchronized Certificate getSingleEncCert() throws PkiException {
        PkiLog.logInfo("CertImpl", "enter getSingleEncCert...");
        final Context context = GlobalContextManager.getInstance().getContext();
        List<Certificate> certificates = listCertsByUsage("Encrypt");
        Certificate cert = pickSingleCert(certificates, context);
        if (cert != null) {
            String log = "encCert[pemEncode]: " + cert.pemEncode();
            PkiLog.logInfo("CertImpl", log);
        }
        return cert;
    }

    @Override
    public synchronized Certificate getSingleSignCert() throws PkiException {
        PkiLog.logInfo("CertImpl", "enter getSingleSignCert...");
        final Context context = GlobalContextManager.getInstance().getContext();
        List<Certificate> certificates = listCertsByUsage("Signature");
        Certificate cert = pickSingleCert(certificates, context);
        if (cert != null) {
            String log = "signCert[pemEncode]: " + cert.pemEncode();
            PkiLog.logInfo("CertImpl", log);
        }
        return cert;
    }

    @Override
    public boolean isSm2(Certificate cert) throws PkiException {
        PkiLog.logInfo("CertImpl", "enter isSm2...");
        if (cert != null) {
            String log = "cert[pemEncode]: " + cert.pemEncode();
            PkiLog.logInfo("CertImpl", log);
        }

        // The answer comes from the certificate's own match against an algorithm filter
        // expression, not from parsing the key here.
        return cert.match("Algorithm='SM2'");
    }

    @Override
    public BelrerixCertInfo parseCertInfo(Certificate cert) {
        PkiLog.logInfo("CertImpl", "enter parseCertInfo...");
        if (cert != null) {
            String log = "cert[pemEncode]: " + cert.pemEncode();
            PkiLog.logInfo("CertImpl", log);
        }

        // Builds the info object directly from the certificate; unlike the other methods here,
        // this one declares no PkiException.
        BelrerixCertInfo belrerixCertInfo = new BelrerixCertInfo(cert);
        return belrerixCertInfo;
    }

    @Override
    public byte[] publicKeyEncrypt(Certificate cert, byte[] data) throws PkiException {
        PkiLog.logInfo("CertImpl", "enter publicKeyEncrypt...");
        if (cert != null) {
            String log = "cert[pemEncode]: " + cert.pemEncode();
            PkiLog.logInfo("CertImpl", log);
        }

        if (data != null && data.length > 0) {
            String log = "data.length: " + data.length;
            PkiLog.logInfo("CertImpl", log);
        }

        PublicKey publicKey = null;
        try{
            // The finally block hands publicKey to FreeUtils.free on the return path and on every
            // exception path, including the null check below.
            publicKey = cert.getPublicKey(1);
            if (publicKey == null) {
                throw ErrorHelper.exceptionForCode(-78);
            }
            // SM2 keys and other keys use different encryption algorithms
            int algo = publicKey.isSM2() ? 64 : 16;
            return publicKey.encrypt(algo, data);
        }finally {
            FreeUtils.free(publicKey);
        }
    }

    @Override
    public byte[] verifyCertByCrl(Certificate cert, String crlUrl) throws PkiException {
        PkiLog.logInfo("CertImpl", "enter verifyCertByCrl...");

        if (cert != null) {
            String log = "cert[pemEncode]: " + cert.pemEncode();
            PkiLog.logInfo("CertImpl", log);
        }

        // A null or empty URL argument makes the method read the URL from a certificate attribute
        // instead, so callers may pass null to rely on the certificate's own URL.
        if(TextUtils.isEmpty(crlUrl)){
            PkiLog.logInfo("CertImpl", "入参url为空，使用证书里的crl url");
            crlUrl = cert.getAttribute(56);
        }
        String log = "url: " + crlUrl;
        PkiLog.logInfo("CertImpl", log);

        byte[] crlData = CertificateUtils.fetchCrl(crlUrl, cert);

        if (crlData != null && crlData.length > 0) {
            log = "crlData[Base64_NOWRAP]: " + Base64.encodeToString(crlData, Base64.NO_WRAP);
            PkiLog.logInfo("CertImpl", log);
        }

        // Status -2, -1 and 0 become exceptions. Any other value counts as passing, and the
        // fetched CRL bytes are returned so the caller can keep them.
        int verifyStatusCode = cert.verifyWithCrl(crlData);
        if (verifyStatusCode == -2) {
            throw new CertRevokedException("CA证书已吊销");
        }
        if (verifyStatusCode == -1) {
            throw new PkiException("证书状态未知");
        }
        if (verifyStatusCode == 0) {
            throw new CertRevokedException("证书已吊销");
        }

        return crlData;
    }

    @Override
    public byte[] verifyCertByOcsp(Certificate cert, String ocspUrl) throws PkiException {
        PkiLog.logInfo("CertImpl", "enter verifyCertByOcsp...");

        if (cert != null) {
            String log = "cert[pemEncode]: " + cert.pemEncode();
            PkiLog.logInfo("CertImpl", log);
        }

        if(TextUtils.isEmpty(ocspUrl)){
            PkiLog.logInfo("CertImpl", "入参url为空，使用证书里的ocsp url");
            ocspUrl = cert.getAttribute(58);
        }
        String log = "url: " + ocspUrl;
        PkiLog.logInfo("CertImpl", log);

        byte[] ocspData = CertificateUtils.fetchOcspResponse(ocspUrl,cert);

        if (ocspData != null && ocspData.length > 0) {
            log = "ocspData[Base64_NOWRAP]: " + Base64.encodeToString(ocspData, Base64.NO_WRAP);
            PkiLog.logInfo("CertImpl", log);
        }

        // This uses the same mapping as the CRL check, but the status comes from CertificateUtils
        // reading the OCSP response against the certificate. Any value other than -2, -1 or 0
        // returns the raw response.
        int verifyStatusCode = CertificateUtils.getOcspCertStatus(ocspData, cert);
        if (verifyStatusCode == -2) {
            throw new CertRevokedException("CA证书已吊销");
        }
        if (verifyStatusCode == -1) {
            throw new PkiException("证书状态未知");
        }
        if (verifyStatusCode == 0) {
            throw new CertRevokedException("证书已吊销");
        }

        return ocspData;
    }

}
