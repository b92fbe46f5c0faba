/*
 * Supports certificate checking: builds and posts OCSP requests, downloads CRL bytes, reads OCSP
 * responses, tests key-usage bits and checks the validity period. fetchOcspResponse builds the
 * user certificate's path, takes the entry second from the end as the issuer, passes it to
 * buildOcspRequest and posts the DER bytes over HTTP. getOcspCertStatus takes such response bytes
 * and rebuilds the same path to pick the same issuer for signature and CertID checks. All methods
 * are static and share no state.
 */
package net.belrerix.pki.device.util;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.Hash;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.crypto.android.exceptions.CertNotActiveException;
import net.belrerix.pki.crypto.android.exceptions.CertOutOfDateException;
import net.belrerix.pki.crypto.android.exceptions.NetworkException;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.SoftwareHasher;
import net.belrerix.pki.encoding.asn1.pki.SoftwareVerifier;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.asn1.pki.ocsp.BasicOCSPResponse;
import net.belrerix.pki.encoding.asn1.pki.ocsp.CertID;
import net.belrerix.pki.encoding.asn1.pki.ocsp.OCSPRequestBuilder;
import net.belrerix.pki.encoding.asn1.pki.ocsp.OCSPResponse;
import net.belrerix.pki.encoding.asn1.pki.ocsp.RequestList;
import net.belrerix.pki.encoding.asn1.pki.ocsp.Responses;
import net.belrerix.pki.encoding.asn1.pki.ocsp.SingleRequest;
import net.belrerix.pki.encoding.asn1.pki.ocsp.SingleResponse;
import net.belrerix.pki.http.OkHttpManager;

public class CertificateUtils {

    //获取ocsp证书状态，-1表示无效或异常状态
    // 0-已吊销 1-未吊销
    // 应答须由证书的签发者或其授权的OCSP证书签名，且针对该证书
    public static int getOcspCertStatus(byte[] response, Certificate userCertificate) {
        // Stays -1 on every early return, on any caught exception, and for any status type other
        // than 0 or 1.
        int code = -1;
        try {
            OCSPResponse ocspResponse = new OCSPResponse(response);
            if (ocspResponse.getStatus() != 0 & !ocspResponse.getResponseType().equals("1.3.6.1.5.5.7.48.1.1")) {
                return code;
            }
            // The issuer is the second-from-last chain entry, the same choice fetchOcspResponse
            // makes. A chain shorter than two entries makes the index throw, which is caught and
            // gives -1.
            Certificate[] chain = userCertificate.buildCertPath();
            X509Certificate issuerCert = new X509Certificate(chain[chain.length - 2].derEncode());
            X509Certificate cert = new X509Certificate(userCertificate.derEncode());
            BasicOCSPResponse basicOCSPResponse = ocspResponse.getBasicOCSPResponse();
            SoftwareVerifier verifier = new SoftwareVerifier();
            SoftwareHasher hasher = new SoftwareHasher();
            if (!basicOCSPResponse.verifySignature(verifier, issuerCert, hasher)) {
                return code;
            }
            // Any exception from this check of the responder's signing certificate lands in the
            // catch and yields -1.
            BasicOCSPResponse.checkOCSPCert(basicOCSPResponse.getSignatureCert(), issuerCert, null, verifier);
            // With no responses this is null, so getCertID throws into the catch and the result is
            // -1.
            SingleResponse singleResponse = getFirstSingleResponse(basicOCSPResponse);
            CertID certID = singleResponse.getCertID();
            // The expected CertID is rebuilt with the response's own hash algorithm, so the match
            // does not depend on the algorithm the request used.
            if (!certID.match(CertID.CreateCertID(hasher, certID.getHashAlgorithm(), issuerCert, cert))) {
                return code;
            }
            // Type 0 maps to 1 (not revoked) and type 1 maps to 0 (revoked).
            int certStatusType = singleResponse.getCertStatus().getType();
            switch (certStatusType) {
                case 0:
                    code = 1;
                    break;
                case 1:
                    code = 0;
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return code;
    }

    /**
     * Only the first entry is read and any further entries are ignored, so the caller must handle
     * the null returned for an empty list.
     */
    private static SingleResponse getFirstSingleResponse(BasicOCSPResponse basicOCSPResponse) throws Exception {
        Responses responses = basicOCSPResponse.getResponses();
        if (responses.size() > 0) {
            return responses.get(0);
        }
        return null;
    }

    public static boolean hasCertSignUsage(Certificate cert) {
        int keyUsage = cert.getKeyUsage();
        // True if either bit is set: keyUsage 12 or 4 gives true, while 3 gives false.
        return (keyUsage & 8) != 0 || (keyUsage & 4) != 0;
    }


    //请求crl的入口
    public static byte[] fetchCrl(String url, Certificate certificate) throws PkiException {
        try {
            // A null or empty URL fails before any network call is made.
            if (TextUtils.isEmpty(url)) {
                throw new PkiException("CRL地址为空,无法验证");
            }
            OkHttpManager httpManager = new OkHttpManager();
            byte[] data = httpManager.getData(url);
            return data;
        } catch (IOException exception) {
            // Only the message of the IOException is kept in the new exception.
            throw new PkiException(exception.getMessage());
        }
    }

    public static byte[] buildOcspRequest(Certificate issuer, Certificate userCertificate) throws PkiException {
        X509Certificate issuerCert = new X509Certificate(issuer.derEncode());
        X509Certificate cert = new X509Certificate(userCertificate.derEncode());

        // Both hashes use the same algorithm code, one over the encoded issuer subject name and
        // one over the raw public key bits. Together with the serial number they identify the
        // certificate.
        byte[] issuerNameHash = Hash.computeHash(8192, issuerCert.getSubject().getASN1Object().encode());
        byte[] issuerKeyHash = Hash.computeHash(8192, issuerCert.getSubjectPublicKeyInfo().getSubjectPublicKey().getValue());
        byte[] serialNumber = cert.getSerialNumber();
        CertID certID = new CertID(AlgorithmIdentifier.CreateAlgorithmIdentifier("1.3.14.3.2.26"), issuerNameHash, issuerKeyHash, serialNumber);
        OCSPRequestBuilder ocspRequestBuilder = new OCSPRequestBuilder();
        RequestList requestList = new RequestList();
        SingleRequest singleRequest = new SingleRequest(certID, null);
        requestList.add(singleRequest);
        ocspRequestBuilder.setRequestList(requestList);
        // The user certificate goes into the request alongside the single CertID entry.
        ocspRequestBuilder.addCert(cert);
        return ocspRequestBuilder.build().derEncode();
    }


    public static boolean hasDigitalSignatureUsage(Certificate cert) {
        int keyUsage = cert.getKeyUsage();
        // True only when bit 1 is set: keyUsage 5 gives true, 4 gives false.
        return (keyUsage & 1) != 0;
    }

    public static byte[] fetchOcspResponse(String url, Certificate userCertificate) throws PkiException {
        try {
            if (TextUtils.isEmpty(url)) {
                throw new PkiException("OCSP地址为空,无法验证");
            }

            Certificate[] chain;
            // A path-building failure and a path too short to hold an issuer give the same
            // message, because a one-entry chain has no issuer.
            try {
                chain = userCertificate.buildCertPath();
            } catch (Exception exception) {
                throw new PkiException("构建证书链失败，无法验证");
            }
            if (chain == null || chain.length < 2) {
                throw new PkiException("构建证书链失败，无法验证");
            }
            Certificate issuerCertificate = chain[chain.length - 2];
            byte[] request = buildOcspRequest(issuerCertificate, userCertificate);

            OkHttpManager httpManager = new OkHttpManager();
            return httpManager.postOcspRequest(url, request);

        } catch (NetworkException ex) {
            throw new PkiException(ex.getMessage());
        }
    }

    public static void checkValidity(Certificate cert) throws PkiException {
        Date notAfter = cert.getValidityEnd();
        Date notBefore = cert.getValidityStart();
        // Both comparisons are strict, so the exact start and end instants count as valid. The
        // not-yet-valid case is tested first.
        Date now = Calendar.getInstance().getTime();
        if (now.before(notBefore)) {
            throw new CertNotActiveException("证书未生效");
        } else if (now.after(notAfter)) {
            throw new CertOutOfDateException("证书已过期");
        }
    }
}
