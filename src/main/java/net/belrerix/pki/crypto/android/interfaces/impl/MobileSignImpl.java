/*
 * Runs a QR-code-driven mobile signing session: it parses a scanned code into a server address and
 * tokens, fetches and polls business data from that server, finds matching certificates on the
 * crypto devices, and then signs, decrypts-and-re-encrypts or uploads data as the business type
 * demands. Every public entry point hands its work to a background executor and reports back
 * through a MobileSignCallback posted to the Android main thread, with code 1 for success and 0
 * carrying the exception message. The calls share instance state and must come in order:
 * mobileSignInit sets the tokens, version, reqType and random; pollingBusinessData stores the
 * business model; auth and dealBusiness then use both.
 */
package net.belrerix.pki.crypto.android.interfaces.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.Hash;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.PublicKey;
import net.belrerix.pki.Util;
import net.belrerix.pki.crypto.android.constant.MobileSignBusinessDataModel;
import net.belrerix.pki.crypto.android.constant.MobileSignBusinessModel;
import net.belrerix.pki.crypto.android.constant.MobileSignBusinessParamModel;
import net.belrerix.pki.crypto.android.exceptions.DeviceNotFoundException;
import net.belrerix.pki.crypto.android.interfaces.DeviceInterface;
import net.belrerix.pki.crypto.android.interfaces.DeviceSetInterface;
import net.belrerix.pki.crypto.android.interfaces.MobileSignCallback;
import net.belrerix.pki.crypto.android.interfaces.MobileSignInterface;
import net.belrerix.pki.crypto.android.interfaces.BelrerixCryptoFactory;
import net.belrerix.pki.crypto.android.interfaces.BelrerixCryptoInterface;
import net.belrerix.pki.crypto.android.interfaces.SignatureInterface;
import net.belrerix.pki.crypto.android.interfaces.SignedDataSignInterface;
import net.belrerix.pki.crypto.android.mobilesign.bean.MobileSignConstant;
import net.belrerix.pki.crypto.android.mobilesign.bean.MobileSignQrcode;
import net.belrerix.pki.crypto.android.mobilesign.bean.PdfReqParam;
import net.belrerix.pki.crypto.android.mobilesign.bean.SignReqParam;
import net.belrerix.pki.crypto.android.mobilesign.bean.request.AuthenticationRequest;
import net.belrerix.pki.crypto.android.mobilesign.bean.request.DataParamRequest;
import net.belrerix.pki.crypto.android.mobilesign.bean.request.GetBusinessDataParamRequest;
import net.belrerix.pki.crypto.android.mobilesign.bean.request.PollingBusinessDataRequest;
import net.belrerix.pki.crypto.android.mobilesign.bean.request.SubmitBusinessDataResultRequest;
import net.belrerix.pki.crypto.android.mobilesign.bean.request.UploadCertAndSealParamRequest;
import net.belrerix.pki.mobilesign.service.MobileSignManager;
import net.belrerix.pki.device.util.CertificateUtils;
import net.belrerix.pki.device.util.ErrorHelper;
import net.belrerix.pki.device.util.FreeUtils;
import net.belrerix.pki.device.util.PkiLog;
import net.belrerix.pki.device.util.ScrambleUtils;
import net.belrerix.pki.device.util.Sm2Keys;
import net.belrerix.pki.device.util.UrlUtils;
import net.belrerix.pki.encoding.Hex;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.asn1.pki.cms.KeyTransRecipientInfo;
import net.belrerix.pki.encoding.asn1.pki.cms.RecipientInfo;
import net.belrerix.pki.encoding.asn1.pki.cms.RecipientInfos;

public class MobileSignImpl implements MobileSignInterface {
    private final static String TAG = "MobileSignImpl";
    /**
     * Shared client for all server calls; its base URL is replaced by every parseQrCode call, so
     * each init points later requests at the server named in the scanned code.
     */
    private MobileSignManager apiClient = MobileSignManager.getInstance();
    /**
     * Reassigned on every certificate search, so it holds the device set from the most recent
     * findCertificates call.
     */
    private DeviceSetInterface deviceSet;
    /**
     * Protocol version taken from the QR code and copied into every request.
     */
    private String version;
    private MobileSignQrcode qrcode;
    /**
     * Session token from the QR code; refreshToken replaces it for polling and submission when
     * reqType is 11.
     */
    private String token;
    private String refreshToken;
    /**
     * Challenge from the business model; when non-empty it switches on authentication, both the
     * auth-certificate search and the signed challenge in auth().
     */
    private String random;
    /**
     * Business type recorded during init; it picks the token for polling and submission, while
     * dealBusiness picks its signing path from the polled businessModel instead.
     */
    private int reqType;
    /**
     * Set only by pollingBusinessData; dealBusiness refuses to run while it is null.
     */
    private MobileSignBusinessModel businessModel;
    /**
     * Certificates passed to the first mobileSignInit overload; findCertificates appends copies of
     * them to the first device's list so they are searched as well.
     */
    private ArrayList<Certificate> extraCerts;
    /**
     * Cached pool, so overlapping calls may run at the same time against the shared fields above.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    private BelrerixCryptoInterface belrerixCrypto = BelrerixCryptoFactory.createBelrerixCrypto(2);

    /**
     * Candidate signing algorithm IDs that signBusinessDataCms accepts for non-SM2 certificates;
     * sm2Algorithms plays the same role for SM2 certificates.
     */
    public List<Integer> rsaAlgorithms = Arrays.asList(2, 4, 6, 36, 37, 39, 3);
    public List<Integer> sm2Algorithms = Arrays.asList(25);

    /**
     * Builds a fresh main-looper Handler on each call so that callbacks run on the UI thread,
     * whichever executor thread finishes the work.
     */
    public void postToMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }


    /**
     * Same flow as the single-argument overload, except that the supplied certificates are kept as
     * extra search candidates; a null list leaves extraCerts empty.
     */
    @Override
    public void mobileSignInit(String qrCode, List<Certificate> certList, MobileSignCallback callback) {
        PkiLog.logInfo(TAG, "enter mobileSignInit2...");
        PkiLog.logInfo(TAG, "qrCode: " + qrCode);
        if(certList != null && certList.size() > 0) {
            PkiLog.logInfo(TAG, "extraCertList.size: " + certList.size());
            for(Certificate c : certList) {
                if(c != null)
                    PkiLog.logInfo(TAG, "certificate[pemEncode]: " + c.pemEncode());
            }
        }
        // Clears the challenge from any earlier session before the background task runs, so a
        // failed init cannot leave a stale random that would switch authentication on.
        random = null;
        extraCerts = new ArrayList<>();
        if(certList != null) {
            extraCerts.addAll(certList);
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    parseQrCode(qrCode);
                    // The fetched model is only used to build the parameter model and is not
                    // stored, so pollingBusinessData must still run before dealBusiness.
                    MobileSignBusinessModel businessModel = fetchBusinessData();
                    reqType = businessModel.getReqType();
                    MobileSignBusinessParamModel paramModel = buildParamModel(businessModel);
                    notifyInitSuccess(callback, paramModel);
                } catch (Exception e) {
                    e.printStackTrace();
                    PkiLog.logDebug(TAG, "mobileSignInit: " + e.getMessage());
                    notifyInitResult(callback, 0, e.getMessage());
                }
            }
        });
    }


    /**
     * Starts a session without extra certificates: parse the QR code, fetch business data, record
     * reqType, then search certificates and report the parameter model through onInitComplete.
     */
    @Override
    public void mobileSignInit(String qrCode, MobileSignCallback callback) {
        PkiLog.logInfo(TAG, "enter mobileSignInit1...");
        PkiLog.logInfo(TAG, "qrCode: " + qrCode);
        random = null;
        extraCerts = new ArrayList<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    parseQrCode(qrCode);
                    MobileSignBusinessModel businessModel = fetchBusinessData();
                    reqType = businessModel.getReqType();
                    MobileSignBusinessParamModel paramModel = buildParamModel(businessModel);
                    notifyInitSuccess(callback, paramModel);
                } catch (Exception e) {
                    e.printStackTrace();
                    PkiLog.logDebug(TAG, "mobileSignInit: " + e.getMessage());
                    notifyInitResult(callback, 0, e.getMessage());
                }
            }
        });

    }

    /**
     * Waits for the server to have the business data ready, stores the result in businessModel,
     * and reports it with a freshly built parameter model; building that model searches the
     * certificates again and resets random.
     */
    @Override
    public void pollingBusinessData(MobileSignCallback callback) {
        PkiLog.logInfo(TAG, "enter pollingBusinessData...");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // qrcode is set only by parseQrCode, so this guards against polling before any
                    // init has parsed a code.
                    if (qrcode == null) {
                        throw ErrorHelper.exceptionWithMessage("call mobileSignInit first");
                    }
                    businessModel = pollBusinessData();
                    MobileSignBusinessParamModel paramModel = buildParamModel(businessModel);
                    notifyPollingSuccess(callback, paramModel, businessModel);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyPollingResult(callback, 0, e.getMessage());
                }
            }
        });
    }

    /**
     * Runs the business operation with the chosen certificate and PIN, then submits the results
     * with a timestamp and the certificate in Base64 DER form.
     */
    @Override
    public void dealBusiness(Certificate certificate, String pin, MobileSignCallback callback) {
        PkiLog.logInfo(TAG, "enter dealBusiness...");
        if(certificate != null)
            PkiLog.logInfo(TAG, "certificate[pemEncode]: " + certificate.pemEncode());
        PkiLog.logInfo(TAG, "pin: " + ScrambleUtils.interleaveRandomChars(pin));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (businessModel == null)
                        throw ErrorHelper.exceptionWithMessage("call pollingBusinessData first");

                    List<MobileSignBusinessDataModel> data = null;
                    // Types 2 and 1000 produce CMS signatures, 3 and 11 raw hash signatures, and 5
                    // decryption followed by re-encryption; any other type leaves data null and
                    // still submits.
                    switch (businessModel.getReqType()){
                        case 2:
                            data = signBusinessDataCms(certificate, pin, businessModel);
                            break;
                        case 3:
                            data = signBusinessData(certificate, pin, businessModel);
                            break;
                        case 5:
                            data = encryptBusinessData(certificate, pin, businessModel);
                            break;
                        case 11:
                            data = signBusinessData(certificate, pin, businessModel);
                            break;
                        case 1000:
                            data = signBusinessDataCms(certificate, pin, businessModel);
                            break;
                    }

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    SubmitBusinessDataResultRequest request = new SubmitBusinessDataResultRequest();
                    // Chosen by the reqType field from init, not by businessModel, matching the
                    // token that pollBusinessData used.
                    request.setToken(reqType == 11 ? refreshToken : token);
                    request.setVersion(version);
                    request.setAppStatus(1);
                    request.setDataAbstracts(data);
                    request.setDealTime(sdf.format(new Date()));
                    // encodeCertificate returns null for a null certificate; with a non-null
                    // certificate the signing helpers reject an empty PIN before this line is
                    // reached.
                    request.setCertContent(encodeCertificate(certificate));

                    apiClient.submitBusinessDataResult(request);

                    notifyDealSuccess(callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyDealResult(callback, 0, e.getMessage());
                }
            }
        });

    }

    /**
     * Performs challenge authentication only when init or polling supplied a non-empty random;
     * otherwise success is reported straight away without touching the certificate or PIN.
     */
    @Override
    public void auth(Certificate certificate, String pin, MobileSignCallback callback) {
        PkiLog.logInfo(TAG, "enter auth...");
        if(certificate != null)
            PkiLog.logInfo(TAG, "certificate[pemEncode]: " + certificate.pemEncode());
        PkiLog.logInfo(TAG, "pin: " + ScrambleUtils.interleaveRandomChars(pin));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if(!TextUtils.isEmpty(random))
                        authenticate(certificate, pin);
                    notifyAuthSuccess(callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyAuthResult(callback, 0, e.getMessage());
                }
            }
        });

    }

    /**
     * Sends the seal data and certificate data strings unchanged to the server; either one being
     * null or empty fails with the callback code 0 before any request is made.
     */
    @Override
    public void batchSealUploadSealDataAndCertData(String sealData, String certData, MobileSignCallback callback) {
        PkiLog.logInfo(TAG, "enter batchSealUploadSealDataAndCertData...");
        PkiLog.logInfo(TAG, "sealData: " + sealData);
        PkiLog.logInfo(TAG, "certData: " + certData);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(sealData) || TextUtils.isEmpty(certData))
                        throw ErrorHelper.exceptionWithMessage("数据不能为空");

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    UploadCertAndSealParamRequest request = new UploadCertAndSealParamRequest();
                    request.setToken(token);
                    request.setVersion(version);
                    request.setAppStatus(1);
                    request.setDealTime(sdf.format(new Date()));
                    request.setSealContent(sealData);
                    request.setCertContent(certData);

                    apiClient.uploadCertAndSealParam(request);
                    notifyUploadSuccess(callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyUploadResult(callback, 0, e.getMessage());
                }
            }
        });
    }

    /**
     * Uploads raw bytes as Base64 together with a hex digest; only data types 1 and 2 are
     * accepted, and the outcome is reported through onUploadDataComplete.
     */
    @Override
    public void uploadData(int dataType, byte[] data, MobileSignCallback callback) {
        PkiLog.logInfo(TAG, "enter uploadData...");
        PkiLog.logInfo(TAG, "dataType: " + dataType);
        if(data != null && data.length > 0)
            PkiLog.logVerbose(TAG, "data[Base64_NOWRAP]: " + Base64.encodeToString(data, Base64.NO_WRAP));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dataType != 1 && dataType != 2)
                        throw ErrorHelper.exceptionWithMessage("不支持的数据类型");
                    if (data == null)
                        throw ErrorHelper.exceptionWithMessage("数据不能为空");

                    // The digest covers the raw bytes, not their Base64 form, and goes to the
                    // server as fileHash next to the file itself.
                    byte[] hash = Hash.computeHash(16384, data);

                    String dataHash = Hex.encode(false, hash);
                    String dataBase64 = Base64.encodeToString(data, Base64.NO_WRAP);
                    DataParamRequest request = new DataParamRequest();
                    request.setToken(token);
                    request.setVersion(version);
                    request.setFileBase64(dataBase64);
                    request.setFileHash(dataHash);
                    request.setFileType(dataType);

                    apiClient.uploadDataParam(request);
                    notifyUploadSuccess(callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyUploadResult(callback, 0, e.getMessage());
                }
            }
        });

    }

    /**
     * Returns null rather than throwing, so requests built from a null certificate carry no
     * certificate content.
     */
    private String encodeCertificate(Certificate certificate) {
        if(certificate == null)
            return null;

        return Base64.encodeToString(certificate.derEncode(), Base64.NO_WRAP);
    }

    /**
     * Produces a raw signature over bytes the caller has already hashed, using the certificate's
     * key and the PIN, and returns it as Base64 without line wraps.
     */
    private String signHash(Certificate certificate, String pin, int signAlgo, byte[] hash) throws PkiException {
        PkiLog.logInfo(TAG, "enter p1SignHash...");
        if(certificate != null)
            PkiLog.logInfo(TAG, "certificate[pemEncode]: " + certificate.pemEncode());
        PkiLog.logInfo(TAG, "pin: " + ScrambleUtils.interleaveRandomChars(pin));
        PkiLog.logInfo(TAG, "signAlgo: " + signAlgo);
        if(hash != null && hash.length > 0)
            PkiLog.logVerbose(TAG, "hash[Base64_NOWRAP]: " + Base64.encodeToString(hash, Base64.NO_WRAP));
        if (certificate == null)
            throw ErrorHelper.exceptionWithMessage("证书 不能为空");
        if (TextUtils.isEmpty(pin))
            throw ErrorHelper.exceptionWithMessage("pin 不能为空");

        // The signature interface must be initialised with algorithm, certificate and PIN before
        // signHash; init binds the key that the signature uses.
        SignatureInterface signatureInterface = belrerixCrypto.getSignatureInterface();
        signatureInterface.init(signAlgo, certificate, pin);
        byte[] sign = signatureInterface.signHash(hash);
        return Base64.encodeToString(sign, Base64.NO_WRAP);
    }


    /**
     * Builds a CMS signed-data blob over data with the given detached and certificate-inclusion
     * options; any failure, including a null data array, is rethrown wrapped in a PkiException.
     */
    private String signData(Certificate certificate, String pin, byte[] data, boolean detached, int includeCertOption, int signAlgo) throws PkiException {
        try {
            if (certificate == null)
                throw ErrorHelper.exceptionWithMessage("证书 不能为空");
            if (TextUtils.isEmpty(pin))
                throw ErrorHelper.exceptionWithMessage("pin 不能为空");

            SignedDataSignInterface impl = belrerixCrypto.getSignedDataSignInterface();
            // Signer index 0 is set, which suggests a single signer per call.
            impl.setSignAlgorithm(0, signAlgo);
            impl.setSignCertificate(certificate);
            impl.setDetached(detached);
            impl.setIncludeCertOption(includeCertOption);
            byte[] sign = impl.sign(pin, data, 0, data.length);
            return Base64.encodeToString(sign, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new PkiException(e);
        }
    }


    /**
     * Decodes a Base64 public key, encrypts data with it and returns Base64; SM2 keys use padding
     * value 64 and every other key uses 16, the same pairing decryptEnvelope applies.
     */
    private String encryptWithPublicKey(byte[] data, String pkData) throws PkiException {
        byte[] keyData = Base64.decode(pkData, Base64.NO_WRAP);
        PublicKey publicKey = Sm2Keys.importPublicKey(keyData);

        int padding = 16;
        if (publicKey.isSM2()) {
            padding = 64;
        }

        keyData = publicKey.encrypt(padding, data);
        return Base64.encodeToString(keyData, Base64.NO_WRAP);
    }

    /**
     * Gathers matching certificates from every device, with no duplicates by thumbprint, and
     * returns copies; a null findCertType filters by key usage and subject type alone, while any
     * other value also needs a non-null findCertValue. An empty result throws, with a message
     * chosen by tag.
     */
    private List<Certificate> findCertificates(String certType, Integer findCertType, String findCertValue, Integer subCertType, String tag) throws PkiException {

        // refresh runs before getDeviceList so that devices attached since the last search are
        // included.
        deviceSet = belrerixCrypto.getDeviceSetInterface();
        deviceSet.refresh();
        List<DeviceInterface> devices = deviceSet.getDeviceList();
        List<Certificate> list = new ArrayList<>();
        String tempTP;
        Set<String> tpSet = new HashSet<>();
        for (int i = 0; i < devices.size(); i++) {
            DeviceInterface device = devices.get(i);
            List<Certificate> certs = device.getCerts();
            // Extra certificates go only into the first device's list; with no devices at all they
            // are never searched, and the call ends up throwing.
            if(i == 0) {
                for(Certificate c: extraCerts)
                    certs.add(c.dup());
            }
            for (Certificate certificate : certs) {
                // A thumbprint that was already accepted is skipped, so a certificate present on
                // two devices, or also passed as an extra, appears only once.
                tempTP = Hex.encode(true, certificate.computeThumbprint(16384));
                if(tpSet.contains(tempTP))
                    continue;
                boolean added = false;
                if(findCertType == null) {
                    if (matchesType(certType, certificate) && matchesSubjectType(certificate, subCertType)) {
                        added = true;
                    }
                }else {
                    String attribute = "";
                    switch (findCertType) {
                        case 1:
                            try {
                                attribute = certificate.getAttribute(104);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (findCertValue.equals(attribute) && matchesSubjectType(certificate, subCertType) && matchesType(certType, certificate)) {
                                added = true;
                            }
                            break;
                        case 2:
                            // The thumbprint match ignores case, so the server may send the hex in
                            // either case; key usage is not checked for this criterion.
                            if (findCertValue.equalsIgnoreCase(Hex.encode(false, certificate.computeThumbprint(16384))) && matchesSubjectType(certificate, subCertType)) {
                                added = true;
                            }
                            break;
                        case 3:
                            try {
                                attribute = certificate.getAttribute(102);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (findCertValue.equals(attribute) && matchesSubjectType(certificate, subCertType) && matchesType(certType, certificate)) {
                                added = true;
                            }
                            break;
                        case 4:
                            if (findCertValue.equals(Base64.encodeToString(certificate.derEncode(), Base64.NO_WRAP)) && matchesSubjectType(certificate, subCertType)) {
                                added = true;
                            }
                            break;
                        case 5:
                            if (findCertValue.equalsIgnoreCase(certificate.getSerialNumber()) && matchesSubjectType(certificate, subCertType)) {
                                list.add(certificate.dup());
                                tpSet.add(tempTP);
                            }
                            // falls through to the subject CN match
                        case 6:
                            if (findCertValue.equals(certificate.getSubjectCN()) && matchesSubjectType(certificate, subCertType)) {
                                added = true;
                            }
                            break;
                        case 7:
                            if (findCertValue.equals(certificate.getSubjectO()) && matchesSubjectType(certificate, subCertType)) {
                                added = true;
                            }
                            break;
                        case 8:
                            // the criteria value names the key usage here
                            if (matchesType(findCertValue, certificate) && matchesSubjectType(certificate, subCertType)) {
                                added = true;
                            }
                            break;
                        default:
                            break;
                    }
                }
                if(added){
                    list.add(certificate.dup());
                    tpSet.add(tempTP);
                }
            }

            // The per-device lists are freed once the device is done, which is why every accepted
            // certificate was added as a dup() copy.
            FreeUtils.freeAll(certs);
        }
        // For example, tag "auth_cert" gives the auth-certificate-not-found message,
        // "operate_cert" the operate-certificate one, and any other tag the generic one.
        if (list.size() == 0) {
            throw ErrorHelper.exceptionWithMessage(tag.equals("auth_cert") ? "未找到认证证书" : tag.equals("operate_cert") ? "未找到操作证书" : "未找到证书");
        }

        return list;
    }

    /**
     * For each item, checks the item hash, opens the envelope with the user's private key,
     * re-encrypts the content for the server key in respValue, and returns the new ciphertext with
     * its hash under the item's ID.
     */
    private List<MobileSignBusinessDataModel> encryptBusinessData(Certificate certificate, String pin, MobileSignBusinessModel businessModel) throws Exception {
        List<MobileSignBusinessDataModel> list = new ArrayList<>();
        List<MobileSignBusinessDataModel> dataAbstracts = businessModel.getDataAbstracts();
        int hashAlgo = -1;
        for (MobileSignBusinessDataModel item : dataAbstracts) {
            byte[] data = Base64.decode(item.getReqData(), Base64.NO_WRAP);
            hashAlgo = item.getHashAlgo();

            String hash = item.getHash();
            // The expected hash is computed over the UTF-8 bytes of the Base64 string itself, not
            // over the decoded bytes, so the server must hash the same text form.
            byte[] computeHash = Hash.computeHash(hashAlgo, item.getReqData().getBytes(StandardCharsets.UTF_8));
            String hashHex = Hex.encode(false, computeHash);

            if (!hash.equalsIgnoreCase(hashHex)) {
                throw ErrorHelper.exceptionWithMessage("处理业务数据出错: Hash值不匹配。");
            }
            // The envelope bytes are the decoded reqData; the decrypted value is re-encrypted
            // straight away and never returned to the caller.
            data = decryptEnvelope(certificate, pin, data);
            String encryptData = encryptWithPublicKey(data, businessModel.getRespValue());
            byte[] encryptHash = Hash.computeHash(hashAlgo, encryptData.getBytes(StandardCharsets.UTF_8));
            String encryptHashHex = Hex.encode(false, encryptHash);

            MobileSignBusinessDataModel model = new MobileSignBusinessDataModel(
                    item.getId(), encryptData, hashAlgo, encryptHashHex
            );

            list.add(model);
        }

        return list;
    }

    /**
     * Proves possession of the certificate by signing the server's random challenge and submitting
     * the signature together with the certificate.
     */
    private void authenticate(Certificate certificate, String pin) throws Exception {
        if (certificate == null)
            throw ErrorHelper.exceptionWithMessage("证书 不能为空");
        if (TextUtils.isEmpty(pin))
            throw ErrorHelper.exceptionWithMessage("pin 不能为空");

        // The algorithm ID follows the key type of the certificate: 25 for SM2 certificates and 4
        // for all others.
        int signAlgo = belrerixCrypto.getCertInterface().isSm2(certificate) ? 25 : 4;

        // The challenge is signed as UTF-8 text in detached form with certificate-inclusion option
        // 2, so the server must hold the same random string to verify it.
        String signature = signData(certificate, pin, random.getBytes("utf-8"), true, 2, signAlgo);
        AuthenticationRequest request = new AuthenticationRequest();
        request.setToken(token);
        request.setVersion(version);
        request.setCertContent(Base64.encodeToString(certificate.derEncode(), Base64.NO_WRAP));
        request.setSignature(signature);

        apiClient.submitAuthentication(request);
    }

    /**
     * Each notify method pairs with an entry point: the Success variants always send code 1 with
     * the fixed success message, the Result variants forward a code and message, and a null
     * callback is skipped quietly.
     */
    private void notifyAuthSuccess(final MobileSignCallback mobileSignCallback) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (mobileSignCallback != null) {
                    mobileSignCallback.onAuthComplete(1, "操作成功");
                }
            }
        });
    }

    private void notifyAuthResult(final MobileSignCallback mobileSignCallback, int code, String msg) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (mobileSignCallback != null) {
                    mobileSignCallback.onAuthComplete(code, msg);
                }
            }
        });
    }

    private void notifyInitSuccess(final MobileSignCallback mobileSignCallback, MobileSignBusinessParamModel model) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (mobileSignCallback != null) {
                    mobileSignCallback.onInitComplete(1, "操作成功", model);
                }
            }
        });

    }

    private void notifyPollingSuccess(final MobileSignCallback mobileSignCallback, MobileSignBusinessParamModel model, MobileSignBusinessModel businessModel) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (mobileSignCallback != null) {
                    mobileSignCallback.onPollingComplete(1, "操作成功", model, businessModel);
                }
            }
        });
    }

    /**
     * A null subCertType accepts every certificate; the value 1 accepts only certificates whose
     * subject CN equals their subject O, and any other value only those where the two differ.
     */
    private boolean matchesSubjectType(Certificate certificate, Integer subCertType) {
        boolean matched = false;
        if (subCertType == null) {
            return true;
        }
        if (subCertType.equals(1)) {
            if(certificate.getSubjectCN().equals(certificate.getSubjectO()))
                matched = true;
        } else {
            if(!certificate.getSubjectCN().equals(certificate.getSubjectO()))
                matched = true;
        }
        return matched;
    }

    /**
     * Opens a CMS recipient list with the certificate's private key and returns the recovered key
     * material; it fails if no recipient matches the certificate, the recipient is not of type 1,
     * the algorithm OID is unknown, or no device holds the certificate.
     */
    private byte[] decryptEnvelope(Certificate certificate, String pin, byte[] data) throws PkiException {
        RecipientInfos infos = RecipientInfos.decode(data);
        X509Certificate x509Certificate = new X509Certificate(certificate.derEncode());
        RecipientInfo item = infos.getMatchItem(x509Certificate);
        if (item == null) {
            throw new PkiException("当前选择证书不匹配");
        }
        // Type 1 is the only kind read here, through getKtri; any other recipient kind is rejected
        // as unsupported.
        if (item.getType() != 1) {
            throw ErrorHelper.unsupportedException();
        }
        KeyTransRecipientInfo ktri = item.getKtri();

        byte[] encryptedKey = ktri.getEncryptedKey();

        // SM2 ciphertext is reformatted by Util.decodeSM2Cipher before it reaches the device,
        // which expects its own input layout.
        if (certificate.getPublicKey(1).isSM2()) {
            encryptedKey = Util.decodeSM2Cipher(encryptedKey);
        }

        int padding;
        String oid = ktri.getKeyEncryptionAlgorithm().getOid();
        // The rsaEncryption OID selects padding value 16 and the SM2 encryption OID selects 64,
        // the same pairing encryptWithPublicKey uses for encryption.
        if (oid.compareToIgnoreCase("1.2.840.113549.1.1.1") == 0) {
            padding = 16;
        } else if (oid.compareToIgnoreCase("1.2.156.10197.1.301.3") == 0) {
            padding = 64;
        } else {
            throw ErrorHelper.unsupportedException();
        }

        // The device is looked up by certificate because the private key stays on the device;
        // decryption runs there under the PIN and the named key pair.
        DeviceInterface device = belrerixCrypto.getDeviceSetInterface().getDeviceByCert(certificate);
        if (device == null) {
            throw new DeviceNotFoundException("不存在指定证书的设备");
        }
        String keyPairName = device.getKeyPairName(certificate);
        byte[] value = device.privateKeyDecrypt(pin, keyPairName, padding, encryptedKey);
        if (value == null)
            throw ErrorHelper.exceptionWithMessage("解密失败，解密数据为空");
        return value;
    }

    /**
     * Matches by key usage: "Both", null or an empty type accepts everything, "Signature" and
     * "Encrypt" each test one usage through CertificateUtils, and any other string matches
     * nothing.
     */
    private boolean matchesType(String type, Certificate certificate) {
        boolean result = true;
        if ("Both".equalsIgnoreCase(type)) {
            return result;
        }

        if ("Signature".equalsIgnoreCase(type)) {
            return CertificateUtils.hasDigitalSignatureUsage(certificate);
        }

        if ("Encrypt".equalsIgnoreCase(type)) {
            return CertificateUtils.hasCertSignUsage(certificate);
        }

        //不设置用途，两个都查找
        if (TextUtils.isEmpty(type))
            return result;
        else {
            return false;
        }
    }

    /**
     * Maps a business type to the usage string for matchesType, for example 5 gives "Encrypt" and
     * 1000 gives "Signature", while unknown types fall back to "Both" and so accept any usage.
     */
    private String getSignType(Integer reqType) {
        switch (reqType) {
            case 1:
            case 2:
            case 3:
            case 11:
            case 1000:
                return "Signature";
            case 4:
            case 5:
            case 8:
            case 9:
                return "Encrypt";
            default:
                return "Both";
        }
    }

    /**
     * Signs each item's decoded request data directly with signHash, so the server must send data
     * that is already hashed; each item's result comes back as its Base64 signature plus a hash of
     * that text.
     */
    private List<MobileSignBusinessDataModel> signBusinessData(Certificate certificate, String pin, MobileSignBusinessModel businessModel) throws Exception {
        List<MobileSignBusinessDataModel> list = new ArrayList<>();
        List<MobileSignBusinessDataModel> dataAbstracts = businessModel.getDataAbstracts();
        int hashAlgo = -1;
        for (MobileSignBusinessDataModel item : dataAbstracts) {
            byte[] data = Base64.decode(item.getReqData(), Base64.NO_WRAP);
            hashAlgo = item.getHashAlgo();

            String hash = item.getHash();
            byte[] computeHash = Hash.computeHash(hashAlgo, item.getReqData().getBytes(StandardCharsets.UTF_8));
            String hashHex = Hex.encode(false, computeHash);

            if (!hash.equalsIgnoreCase(hashHex)) {
                throw ErrorHelper.exceptionWithMessage("处理业务数据出错: Hash值不匹配。");
            }

            // reqParam is parsed again for each item, though it is the same for all of them; a
            // missing or empty algo list stops the whole batch.
            SignReqParam signReqParam = JSON.parseObject(businessModel.getReqParam(), SignReqParam.class);
            if(signReqParam == null)
                throw ErrorHelper.exceptionWithMessage("签名算法为空");
            List<Integer> algo = signReqParam.getAlgo();
            if (algo == null || algo.size() < 1) {
                throw ErrorHelper.exceptionWithMessage("签名算法为空");
            }
            
            // Only the first algorithm listed counts, and it must match the key type: 25 for SM2
            // certificates and 4 for all others, otherwise signing is refused.
            int signAlgo = algo.get(0);

            if (belrerixCrypto.getCertInterface().isSm2(certificate)) {
                if (signAlgo != 25) {
                    throw ErrorHelper.exceptionWithMessage("签名算法错误");
                }
            }else {
                if(signAlgo != 4) {
                    throw ErrorHelper.exceptionWithMessage("签名算法错误");
                }
            }

            String signRes = signHash(certificate, pin, signAlgo, data);

            // The returned hash uses the item's own algorithm over the UTF-8 bytes of the Base64
            // signature, mirroring how incoming items are checked.
            byte[] encryptHash = Hash.computeHash(hashAlgo, signRes.getBytes(StandardCharsets.UTF_8));
            String encryptHashHex = Hex.encode(false, encryptHash);

            MobileSignBusinessDataModel model = new MobileSignBusinessDataModel(
                    item.getId(), signRes, hashAlgo, encryptHashHex
            );

            list.add(model);
        }

        return list;
    }

    /**
     * Produces a CMS signature for each item, taking algorithm, detached mode and certificate
     * inclusion from reqParam, with defaults where it is absent.
     */
    private List<MobileSignBusinessDataModel> signBusinessDataCms(Certificate certificate, String pin, MobileSignBusinessModel businessModel) throws Exception {
        List<MobileSignBusinessDataModel> list = new ArrayList<>();
        List<MobileSignBusinessDataModel> dataAbstracts = businessModel.getDataAbstracts();
        int hashAlgo = -1;
        for (MobileSignBusinessDataModel item : dataAbstracts) {
            byte[] data = Base64.decode(item.getReqData(), Base64.NO_WRAP);
            hashAlgo = item.getHashAlgo();

            String hash = item.getHash();
            byte[] computeHash = Hash.computeHash(hashAlgo, item.getReqData().getBytes(StandardCharsets.UTF_8));
            String hashHex = Hex.encode(false, computeHash);

            if (!hash.equalsIgnoreCase(hashHex)) {
                throw ErrorHelper.exceptionWithMessage("处理业务数据出错: Hash值不匹配。");
            }
            // Defaults when reqParam or a field is absent: algorithm list [4, 25], attached
            // signature, and certificate-inclusion option 2.
            SignReqParam param = JSON.parseObject(businessModel.getReqParam(), SignReqParam.class);
            List<Integer> algo = param == null ? null : param.getAlgo();
            boolean detached = param != null && param.isDetached();
            int includeCertOption = param == null || param.getIncludeCertOption() == null ? 2 : param.getIncludeCertOption();
            if (algo == null) {
                algo = Arrays.asList(4, 25);
            }

            int signAlgo = -1;
            // Picks the first candidate in server order that the certificate's key type supports;
            // for example, with [4, 25] and an SM2 certificate, 4 is skipped because it is not in
            // sm2Algorithms and 25 is chosen.
            for (Integer candidate : algo) {
                if (belrerixCrypto.getCertInterface().isSm2(certificate)) {
                    if(sm2Algorithms.contains(candidate)) {
                        signAlgo = candidate;
                        break;
                    }
                }else {
                    if(rsaAlgorithms.contains(candidate)) {
                        signAlgo = candidate;
                        break;
                    }
                }
            }

            if(signAlgo == -1)
                throw ErrorHelper.exceptionWithMessage("未找到支持的算法");

            String signRes = signData(certificate, pin, data, detached, includeCertOption, signAlgo);

            byte[] encryptHash = Hash.computeHash(hashAlgo, signRes.getBytes(StandardCharsets.UTF_8));
            String encryptHashHex = Hex.encode(false, encryptHash);

            MobileSignBusinessDataModel model = new MobileSignBusinessDataModel(
                    item.getId(), signRes, hashAlgo, encryptHashHex
            );

            list.add(model);
        }

        return list;
    }

    /**
     * Always sends code 1 through onDealBusinessComplete once the results have been submitted to
     * the server.
     */
    private void notifyDealSuccess(final MobileSignCallback mobileSignCallback) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (mobileSignCallback != null) {
                    mobileSignCallback.onDealBusinessComplete(1, "操作成功");
                }
            }
        });

    }

    private void notifyDealResult(final MobileSignCallback mobileSignCallback, int code, String msg) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (mobileSignCallback != null) {
                    mobileSignCallback.onDealBusinessComplete(code, msg);
                }
            }
        });
    }

    /**
     * One request using the init token, never the refresh token, because reqType is only known
     * after this call returns.
     */
    private MobileSignBusinessModel fetchBusinessData() throws Exception {
        GetBusinessDataParamRequest request = new GetBusinessDataParamRequest(token, version);
        MobileSignBusinessModel model = apiClient.getBusinessDataParams(request);
        return model;
    }

    // Polls the server once per second for up to 30 seconds until the business data is ready.
    private MobileSignBusinessModel pollBusinessData() throws Exception {
        PollingBusinessDataRequest request = new PollingBusinessDataRequest();
        // Uses the same token rule as the submission in dealBusiness, so both requests go out
        // under the same session token.
        request.setToken(reqType == 11 ? refreshToken : token);
        request.setVersion(version);
        long startTime = System.currentTimeMillis();
        long currentTime = startTime;
        MobileSignBusinessModel model;
        long elapsed;
        while (true) {
            // Cleared on every pass, so when the time limit breaks the loop the model is null and
            // the timeout error below is thrown.
            model = null;
            elapsed = currentTime - startTime;
            if (elapsed >= 30000L) {
                break;
            }
            model = apiClient.pollBusinessData(request);
            Integer serverStatus = model.getServerStatus();
            // With no status from the server the model counts as ready unless some item needs down
            // data whose downStatus is not 1; for example, a single item with needDownData true
            // and downStatus 0 keeps polling.
            if (serverStatus == null) {
                serverStatus = 1;
                if (model.getDataAbstracts() != null) {
                    for (MobileSignBusinessDataModel item : model.getDataAbstracts()) {
                        if (item.isNeedDownData() && !Integer.valueOf(1).equals(item.getDownStatus())) {
                            serverStatus = 0;
                            break;
                        }
                    }
                }
            }
            if (Integer.valueOf(1).equals(serverStatus)) {
                break;
            }
            // An interrupted sleep is swallowed and polling simply carries on to the next pass.
            try {
                Thread.sleep(1000L);
            } catch (Exception e) {
            }
            currentTime = System.currentTimeMillis();
        }
        // A break on status 1 always leaves a non-null model, so this throws only when the time
        // limit was reached.
        if (elapsed >= 30000L && model == null) {
            throw ErrorHelper.exceptionWithMessage("轮询数据超时，请稍后再试");
        }
        return model;
    }


    /**
     * Reports success to onUploadDataComplete; used by both uploadData and
     * batchSealUploadSealDataAndCertData.
     */
    private void notifyUploadSuccess(final MobileSignCallback mobileSignCallback) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (mobileSignCallback != null) {
                    mobileSignCallback.onUploadDataComplete(1, "操作成功");
                }
            }
        });
    }

    /**
     * Reports failures with a null parameter model, so callbacks must handle null on any non-1
     * code.
     */
    private void notifyInitResult(final MobileSignCallback mobileSignCallback, int code, String msg) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (mobileSignCallback != null) {
                    mobileSignCallback.onInitComplete(code, msg, null);
                }
            }
        });
    }

    /**
     * Both models are passed as null on failure.
     */
    private void notifyPollingResult(final MobileSignCallback mobileSignCallback, int code, String msg) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (mobileSignCallback != null) {
                    mobileSignCallback.onPollingComplete(code, msg, null, null);
                }
            }
        });
    }

    private void notifyUploadResult(final MobileSignCallback mobileSignCallback, int code, String msg) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (mobileSignCallback != null) {
                    mobileSignCallback.onUploadDataComplete(code, msg);
                }
            }
        });
    }


    /**
     * Rejects business types that are not in MobileSignConstant.IS_SUPPORT_BPMS_TYPE;
     * buildParamModel calls it before looking up the usage type.
     */
    private void checkBusinessType(Integer reqType) throws PkiException {
        if (!MobileSignConstant.IS_SUPPORT_BPMS_TYPE.contains(reqType)) {
            throw ErrorHelper.exceptionWithMessage("不支持的业务类型");
        }
    }

    private void parseQrCode(String qrCode) throws PkiException {
        if (qrCode == null || !qrCode.startsWith("netcams://")) {
            throw ErrorHelper.exceptionWithMessage("不支持的二维码");
        }
        String content = UrlUtils.stripScheme(qrCode);
        PkiLog.logDebug(TAG, "parseQrCode: qrCode content: " + content);
        qrcode = JSON.parseObject(content, MobileSignQrcode.class);
        token = qrcode.getT();
        refreshToken = qrcode.getRt();
        version = qrcode.getV();
        apiClient.setBaseUrl(qrcode.getU());
    }

    /**
     * Turns a business model into what the UI needs: upload flags, seal type, whether
     * authentication is required, and the candidate authentication and operation certificates,
     * which it finds by searching the devices.
     */
    private MobileSignBusinessParamModel buildParamModel(MobileSignBusinessModel model) throws PkiException {
        MobileSignBusinessParamModel paramModel = new MobileSignBusinessParamModel();
        boolean isUploadSealFlag = false;
        boolean isUploadCertFlag = false;
        Integer selectCertCriteriaType = null;
        String selectCertCriteria = null;
        Integer selectOperateCertCriteriaType = null;
        String selectOperateCertCriteria = null;
        Integer subCertType = null;
        Integer reqType = null;
        String certType = null;

        if (model != null) {
            // Only the exact value 1 sets the flags; null or any other value leaves them false.
            isUploadSealFlag = Integer.valueOf(1).equals(model.getNeedUploadSeal());
            isUploadCertFlag = Integer.valueOf(1).equals(model.getNeedUploadCert());
            selectCertCriteriaType = model.getSelectAuthCertCriteriaType();
            selectCertCriteria = model.getSelectAuthCertCriteria();
            selectOperateCertCriteriaType = model.getSelectOpCertCriteriaType();
            selectOperateCertCriteria = model.getSelectOpCertCriteria();
            subCertType = model.getCertType();
            reqType = model.getReqType();
            String param = model.getReqParam();
            // Types 3 and 11 carry a signing parameter whose PDF business info, if present,
            // supplies the seal type.
            if(!TextUtils.isEmpty(param) && (reqType == 3 || reqType == 11)) {
                SignReqParam signReqParam = JSON.parseObject(param, SignReqParam.class);
                PdfReqParam pdfReqParam = signReqParam.getSignPdf();
                if(pdfReqParam != null && pdfReqParam.getBusinessInfo() != null)
                    paramModel.setSealType(pdfReqParam.getBusinessInfo().getSealType());
            }
            // Type 11 with a non-empty parameter is flagged as batch seal signing, the type that
            // also switches tokens to refreshToken.
            if(!TextUtils.isEmpty(param) && (reqType == 11)) {
                paramModel.setBatchSealSign(true);
            }
            // The support check runs first, so an unsupported type throws before any certificate
            // search.
            if(reqType != null) {
                checkBusinessType(reqType);
                certType = getSignType(reqType);
            }
            // Overwrites the session challenge, so authentication needs follow the latest fetched
            // or polled model.
            random = model.getRandom();
        }

        List<Certificate> authCert = new ArrayList<>();
        List<Certificate> opCert = new ArrayList<>();

        // Authentication certificates are searched only when a challenge exists; they must have
        // signature usage, and the subject-type filter is not applied.
        if(!TextUtils.isEmpty(random))
            authCert = findCertificates("Signature", selectCertCriteriaType, selectCertCriteria, null, "auth_cert");

        // Operation certificates are searched with the usage that getSignType derives from
        // reqType, and an empty result throws, which fails the whole init or polling call.
        if(reqType != null)
            opCert = findCertificates(certType, selectOperateCertCriteriaType, selectOperateCertCriteria, subCertType, "operate_cert");

        paramModel.setNeedAuth(!TextUtils.isEmpty(random));
        paramModel.setAuthCertList(authCert);
		paramModel.setOperateCertList(opCert);
        paramModel.setNeedUploadSeal(isUploadSealFlag);
        paramModel.setNeedUploadCert(isUploadCertFlag);

        return paramModel;
    }
}
