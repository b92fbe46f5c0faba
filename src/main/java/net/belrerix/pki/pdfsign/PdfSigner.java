/*
 * Produces the CMS signature bytes that PDFBox embeds in a PDF, using a key on the device that
 * DeviceManager finds for the signer certificate. The constructor picks the signature algorithm
 * from the certificate's public key, and PDFBox later calls sign with the bytes to be covered.
 * sign sets up SignedData and obtains and checks the PIN for non-cloud keys. It optionally adds
 * revocation data, then streams the content through signInit, signUpdate and signFinal. When a
 * time-stamp URL is set, it also adds a time-stamp token over the signature value. Any failure
 * surfaces as an IOException carrying the device's error text.
 */
package net.belrerix.pki.pdfsign;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PublicKey;
import net.belrerix.pki.SignedData;
import net.belrerix.pki.Util;
import net.belrerix.pki.crypto.android.exceptions.DeviceNotFoundException;
import net.belrerix.pki.crypto.android.exceptions.PinErrorException;
import net.belrerix.pki.crypto.android.exceptions.UserCancelException;
import net.belrerix.pki.crypto.android.global.GlobalContextManager;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.tsp.HttpGetTimeStamp;
import net.belrerix.pki.device.CertSource;
import net.belrerix.pki.device.DeviceManager;
import net.belrerix.pki.device.PasswordVerifier;
import net.belrerix.pki.http.OkHttpManager;
import net.belrerix.pki.device.util.DeviceErrorHelper;
import net.belrerix.pki.device.util.DeviceHelper;
import net.belrerix.pki.device.util.FreeUtils;
import net.belrerix.pki.device.util.GeneralPasswordInput;
import net.belrerix.pki.device.util.PkiLog;

import com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.SignatureInterface;

/**
 * pdf 签名对象
 */
public class PdfSigner implements SignatureInterface {
    /**
     * Default that stays in place when the certificate cannot be parsed in resolveSignAlgorithm.
     */
    private String signAlgorithm = "SHA256WithRSA";
    private String certData;
    private String pin;
    private String tsaUrl;
    private boolean detached;
    private boolean includeRevocationInfo;
    private List<byte[]> crls = new ArrayList<>();
    private List<byte[]> ocsps = new ArrayList<>();
    /**
     * Index of the last device used. Because it is a field, an error raised before a device is
     * found reports messages for 0 or for the previous call's device.
     */
    private int deviceId = 0;

    /**
     * Pdf 证书对象构造函数
     * @param certData 签名者证书
     * @param pin 证书保护口令
     * @param tsaUrl 时间戳签名服务地址
     * @param detached 是否分离模式签名
     * @param includeRevocationInfo 是否加入吊销信息
     */
    public PdfSigner(String certData, String pin, String tsaUrl, boolean detached, boolean includeRevocationInfo){
        this.certData = certData;
        // Must follow the certData assignment, since the algorithm is read from that certificate.
        resolveSignAlgorithm();
        this.pin = pin;
        this.tsaUrl = tsaUrl;
        this.detached = detached;
        this.includeRevocationInfo = includeRevocationInfo;
    }

    private void resolveSignAlgorithm() {
        Certificate cert = null;
        PublicKey publicKey = null;
        try {
            cert = new Certificate(certData);
            publicKey = cert.getPublicKey(268435458);
            // SM2 keys get SM3WithSM2 and all others SHA256WithRSA; a parse failure is only
            // printed and leaves the default.
            signAlgorithm = publicKey.isSM2() ? "SM3WithSM2" : "SHA256WithRSA";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FreeUtils.free(cert);
            FreeUtils.free(publicKey);
        }
    }

    public int toHashAlgorithmId(String sigAlgorithm) {
        // Hyphens are removed and case ignored before a prefix match, e.g. "sha-256WithRSA"
        // becomes "SHA256WITHRSA" and yields 4; names matching no prefix also yield 4.
        String ha = sigAlgorithm.replace("-", "").toUpperCase();
        if (ha.startsWith("SHA1"))
            return 2;
        if (ha.startsWith("SHA256"))
            return 4;
        if (ha.startsWith("SHA512"))
            return 6;
        if (ha.startsWith("SM3"))
            return 25;
        return 4;
    }

    public List<byte[]> getCrls() {
        return crls;
    }

    public void setCrls(List<byte[]> crls) {
        this.crls = crls;
    }

    public List<byte[]> getOcsps() {
        return ocsps;
    }

    public void setOcsps(List<byte[]> ocsps) {
        this.ocsps = ocsps;
    }

    public String getCertData() {
        return certData;
    }

    @Override
    public byte[] sign(InputStream content) throws IOException {
        PkiLog.logInfo("BelrerixPdfSignature", "enter sign...");
        if (null != content) {
            PkiLog.logInfo("BelrerixPdfSignature", "content.available: " + content.available());
        }

        SignedData signedData = null;
        Certificate signCert = null;
        CertSource device = null;
        try {
            // keepTbs is enabled only when a time-stamp will be added and signedData encoded again
            // further down.
            signedData = new SignedData(true);
            if (!TextUtils.isEmpty(tsaUrl))
                signedData.keepTbs(true);
            signCert = new Certificate(certData);
            signedData.setDetached(detached);
            signedData.setIncludeCertOption(4);
            // A missing device ends the call with DeviceNotFoundException, which is wrapped below
            // as an IOException.
            device = DeviceManager.getInstance().getDeviceByCert(signCert);
            if (device == null)
                throw new DeviceNotFoundException("找不到设备");

            deviceId = device.getDeviceIndex();
            // Clears earlier error text so the message appended on failure belongs to this
            // attempt.
            DeviceErrorHelper.clearErrorInfo(deviceId);
            DeviceHelper.setCloudKeyContext(device);

            signedData.setDevice(device);
            signedData.setSignCertificate(signCert);
            signedData.setSignAlgorithm(0, toHashAlgorithmId(signAlgorithm));
            if (DeviceHelper.isNotCloudKey(device)) {
                // An empty PIN opens the password dialog, and the entered value is stored in the
                // pin field, so later calls on this object reuse it. An empty result counts as
                // cancellation.
                if (TextUtils.isEmpty(pin)) {
                    Context context = GlobalContextManager.getInstance().getContext();
                    GeneralPasswordInput passwordInput = new GeneralPasswordInput(context, signCert, device);
                    pin = passwordInput.inputPassword();
                }
                if (TextUtils.isEmpty(pin))
                    throw new UserCancelException("取消输入");
            }

            if (DeviceHelper.isNotCloudKeyDevice(device)) {
                // A correct PIN is attached to the device as a PasswordVerifier; a wrong one
                // raises PinErrorException with the device's own message.
                if (device.verifyPwd(1, pin))
                    device.setVerifyPwdUIObject(new PasswordVerifier(pin));
                else
                    throw new PinErrorException(device.pinErrorMessage());
            }

            if (includeRevocationInfo) {
                // Null lists set through the setters are replaced with empty ones. The archival
                // attribute is added only when at least one CRL or OCSP response exists.
                if (crls == null) {
                    crls = new ArrayList<>();
                }
                if (ocsps == null) {
                    ocsps = new ArrayList<>();
                }

                if (!ocsps.isEmpty() || !crls.isEmpty()) {
                    byte[][] crlArray = crls.toArray(new byte[crls.size()][]);
                    byte[][] ocspArray = ocsps.toArray(new byte[ocsps.size()][]);
                    signedData.setAdbeRevocationInfoArchival(0, crlArray, ocspArray);
                }
            }

            ByteArrayOutputStream signedBuf = new ByteArrayOutputStream();
            signedBuf.write(signedData.signInit());
            // Content is fed in 1 KB chunks and each stage's output is appended, so without a
            // time-stamp the buffer holds the whole encoding.
            byte[] buffer = new byte[1024];
            int readed;
            while ((readed = content.read(buffer)) > 0) {
                signedBuf.write(signedData.signUpdate(buffer, 0, readed));
            }
            signedBuf.write(signedData.signFinal());

            byte[] signedDataBytes;
            if (!TextUtils.isEmpty(tsaUrl)) {
                // The last signer is the one just added; its hex-decoded signature value is the
                // data sent for time-stamping.
                int signIndex = signedData.getSignerCount() - 1;
                // 22: signature value attribute of the last signer
                String sigVal = signedData.getStringAttribute(22, signIndex);
                HttpGetTimeStamp stamp = new HttpGetTimeStamp();
                stamp.setHttpImplement(new OkHttpManager());
                // The signature value is hashed with SHA-256 for the time-stamp request, whatever
                // the signing algorithm is.
                stamp.setHashAlgorithm(AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.1"));
                stamp.setData(Util.HexDecode(sigVal));
                stamp.getTimeStamp(tsaUrl);
                signedData.addUnsignedAttribute(signIndex, "1.2.840.113549.1.9.16.2.14", Util.encodeSetOf(stamp.getTimeStampToken()));
                // The streamed buffer is discarded here, and the whole structure, now carrying the
                // token as an unsigned attribute, is encoded again.
                signedDataBytes = signedData.encode();
            } else {
                signedDataBytes = signedBuf.toByteArray();
            }

            return signedDataBytes;
        } catch (Exception e) {
            // Every failure, including cancellation and a wrong PIN, becomes an IOException whose
            // message has the device error text appended, matching the single checked exception
            // that sign declares.
            PkiLog.logVerbose("BelrerixPdfSignature", e.getMessage());
            String umsg = DeviceErrorHelper.getErrorMessage(deviceId);
            throw new IOException(e.getMessage() + " " + umsg);
        } finally {
            // Only the certificate and SignedData created in this call are freed; the device is
            // left as it is.
            FreeUtils.free(signCert);
            FreeUtils.free(signedData);
        }
    }
}
