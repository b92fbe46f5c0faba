/*
 * Produces CMS SignedData signatures with the key on the device that holds a chosen certificate.
 * The setters only store the certificate, the index-to-algorithm map, the detached flag, the
 * certificate-inclusion option and the CRL/OCSP blobs. sign and signInit each call initSignedData,
 * which builds a fresh SignedData, finds the certificate's device, gets and checks a password, and
 * copies the stored settings in. sign works in one call; signInit, signUpdate and signFinal must
 * be called in that order on the object signInit built. Revocation lists are cleared after sign
 * and signFinal, while the certificate and algorithms stay set for later signatures.
 */
package net.belrerix.pki.crypto.android.interfaces.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.SignedData;
import net.belrerix.pki.Util;
import net.belrerix.pki.device.CertSource;
import net.belrerix.pki.device.DeviceManager;
import net.belrerix.pki.device.PasswordVerifier;
import net.belrerix.pki.http.OkHttpManager;
import net.belrerix.pki.device.util.CertificateUtils;
import net.belrerix.pki.device.util.DeviceErrorHelper;
import net.belrerix.pki.device.util.DeviceHelper;
import net.belrerix.pki.device.util.FreeUtils;
import net.belrerix.pki.device.util.GeneralPasswordInput;
import net.belrerix.pki.device.util.PkiLog;
import net.belrerix.pki.device.util.ScrambleUtils;
import net.belrerix.pki.crypto.android.exceptions.DeviceNotFoundException;
import net.belrerix.pki.crypto.android.exceptions.PinErrorException;
import net.belrerix.pki.crypto.android.exceptions.UserCancelException;
import net.belrerix.pki.crypto.android.global.GlobalContextManager;
import net.belrerix.pki.crypto.android.interfaces.SignedDataSignInterface;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.tsp.HttpGetTimeStamp;

/**
 * 实现签名业务
 */
public class SignedDataSignImpl implements SignedDataSignInterface {
    /**
     * Keyed by signer index, so setting the same index twice keeps only the last algorithm;
     * configureDevice refuses an empty map.
     */
    private HashMap<Integer, Integer> signAlgorithms; //签名算法（所有数据组装完以后才设置到signedData对象）
    private Certificate signCertificate; //签名证书（所有数据组装完以后才设置到signedData对象）
    /**
     * Index of the device found by the last initSignedData; the catch blocks in sign and signFinal
     * use it to fetch that device's error text.
     */
    private int deviceId; //设备标识
    /**
     * Null until the first initSignedData, then replaced by a new object on each initialisation
     * after the old one is freed.
     */
    private SignedData signedData; //签名数据对象

    private boolean detached;           //是否设置为分离签名
    private int includeCertOption;      //设置签名证书策略
    /**
     * The four revocation lists keep the caller's arrays as given and grow until sign or signFinal
     * clears them.
     */
    private ArrayList<byte[]> archivalCrls; //adbe扩展属性的CRL
    private ArrayList<byte[]> archivalOcsps; //adbe扩展属性的OCSP
    private ArrayList<byte[]> crls;
    private ArrayList<byte[]> ocsps;
	
    public SignedDataSignImpl() {
        signAlgorithms = new HashMap<Integer, Integer>();
        signCertificate = null;
        signedData = null;
        deviceId = 0;
        detached = false;
        // Passed unchanged to SignedData in configureDevice unless setIncludeCertOption replaced
        // it.
        includeCertOption = 4;
        archivalCrls = new ArrayList<byte[]>();
        archivalOcsps = new ArrayList<byte[]>();
        crls = new ArrayList<byte[]>();
        ocsps = new ArrayList<byte[]>();
    }

    /**
     * 配置设备
     *
     * @param device
     * @param signCert
     * @param pwd
     */
    private boolean configureDevice(CertSource device, Certificate signCert, String pwd) throws PkiException {
        // 检查是否输入证书
        if (signCert == null) {
            // Certificate and device are checked before any password prompt, so a missing one
            // fails without user interaction.
            throw new PkiException("没有设置签名证书");
        }

        // 检查设备是否为null
        if (device == null) {
            throw new DeviceNotFoundException("没有找到设备");
        }

        // Cloud-key devices skip the password; for other devices an empty password opens an input
        // dialog built on the global context, and an empty result is treated as a user cancel.
        if (DeviceHelper.isNotCloudKey(device)) {
            // 未输入密码时弹出密码输入框
            if (TextUtils.isEmpty(pwd)) {
                Context context = GlobalContextManager.getInstance().getContext();
                GeneralPasswordInput inputPwd = new GeneralPasswordInput(context, signCert, device);
                pwd = inputPwd.inputPassword();
            }
            // 密码输入框返回后判断是否输入密码
            if (TextUtils.isEmpty(pwd)) {
                throw new UserCancelException("取消输入");
            }
        }

        // 一切准备就绪，正式进行业务操作
        signedData.setDetached(detached);
        // Detached and certificate options are copied before the device is attached, so they
        // reflect the setters called before this signature.
        signedData.setIncludeCertOption(includeCertOption);
        if (DeviceHelper.isNotCloudKeyDevice(device)) {
            // A wrong password throws PinErrorException with the device's own message; on success
            // the password is wrapped in a PasswordVerifier on the device.
            if (!device.verifyPwd(1, pwd)) {
                throw new PinErrorException(device.pinErrorMessage());
            }
            device.setVerifyPwdUIObject(new PasswordVerifier(pwd));
        }

        // 设置云key上下文
        DeviceHelper.setCloudKeyContext(device);

        signedData.setDevice(device);
        signedData.setSignCertificate(signCert);
        // This check runs only after the password step, so a missing algorithm is reported after
        // the user has already entered a password.
        if (signAlgorithms.size() == 0) {
            throw new PkiException("没有设置签名算法");
        }
        // Every stored index/algorithm pair is forwarded; HashMap gives no fixed iteration order.
        for (Integer key : signAlgorithms.keySet()) {
            signedData.setSignAlgorithm(key, signAlgorithms.get(key));
        }
        return true;
    }

    /**
     * 初始化 SignedData
     *
     * @param pwd
     * @throws PkiException
     */
    public void initSignedData(String pwd) throws PkiException {
        // The previous SignedData is released first, so an object left by an earlier signInit
        // cannot be reused after a new initialisation.
        FreeUtils.free(signedData);
        signedData = new SignedData(true);
        signedData.keepTbs(true);

        // 检查是否设置了签名证书以及是否有效
        if (signCertificate == null) {
            throw new PkiException("没有设置签名证书");
        } else {
            CertificateUtils.checkValidity(signCertificate);
        }

        // 根据证书查找对应的设备对象
        CertSource device = DeviceManager.getInstance().getDeviceByCert(signCertificate);
        if (device == null) {
            throw new DeviceNotFoundException("找不到相关设备");
        } else {
            // Error info for the device is cleared before configuring, so a failure message refers
            // only to this attempt, and cleared again after success so password-step errors do not
            // linger.
            deviceId = device.getDeviceIndex();
            DeviceErrorHelper.clearErrorInfo(deviceId);
        }

        // 配置设备
        configureDevice(device, signCertificate, pwd);
        DeviceErrorHelper.clearErrorInfo(deviceId);

        // 设置adbe扩展属性
        if (!archivalCrls.isEmpty() || !archivalOcsps.isEmpty()) {
            // The adbe attribute is set only when at least one archival CRL or OCSP was added;
            // both lists are passed as arrays, an empty one as a zero-length array.
            signedData.setAdbeRevocationInfoArchival(0, archivalCrls.toArray(new byte[archivalCrls.size()][]), archivalOcsps.toArray(new byte[archivalOcsps.size()][]));
        }

        // 组装私有扩展CRL
        for (byte[] crl : crls) {
            // Plain CRLs and OCSP responses are added only after the device and algorithms are
            // configured.
            signedData.addCRL(crl);
        }

        // 组装私有扩展OCSP
        for (byte[] ocsp : ocsps) {
            signedData.addOCSP(ocsp);
        }
    }

    /**
     * 增加一个adbe-revocationInfoArchival扩展信息的cms签名中的CRL
     *
     * @param crl CRL的DER编码值
     * @throws PkiException
     */
    @Override
    public void addAdbeRevocationInfoArchivalCRL(byte[] crl) throws PkiException {
        PkiLog.logInfo("SignedDataSignImpl", "enter addAdbeRevocationInfoArchivalCRL...");

        // The Base64 log runs only for non-empty input; null is ignored without error, but an
        // empty array is still stored.
        if (crl != null && crl.length > 0){
            PkiLog.logInfo("SignedDataSignImpl", "crl[Base64_NOWRAP]: " + Base64.encodeToString(crl, Base64.NO_WRAP));
        }

        if (crl == null) {
            return;
        }
        // The same array is stored without copying, so changing it before signing changes what is
        // embedded.
        archivalCrls.add(crl);
    }

    /**
     * 增加一个adbe-revocationInfoArchival扩展信息的cms签名中的OCSP
     *
     * @param ocsp 在线验证响应的DER编码值
     * @throws PkiException
     */
    @Override
    public void addAdbeRevocationInfoArchivalOCSP(byte[] ocsp) throws PkiException {
        PkiLog.logInfo("SignedDataSignImpl", "enter addAdbeRevocationInfoArchivalOCSP...");

        if (ocsp != null && ocsp.length > 0){
            PkiLog.logInfo("SignedDataSignImpl", "ocsp[Base64_NOWRAP]: " + Base64.encodeToString(ocsp, Base64.NO_WRAP));
        }

        // Same handling as the CRL variant: null is skipped, empty arrays are kept.
        if (ocsp == null) {
            return;
        }
        archivalOcsps.add(ocsp);
    }

    /**
     * 添加CRL
     *
     * @param crl CRL的DER编码值
     * @throws PkiException
     */
    @Override
    public void addCRL(byte[] crl) throws PkiException {
        PkiLog.logInfo("SignedDataSignImpl", "enter addCRL...");

        if (crl != null && crl.length > 0){
            PkiLog.logInfo("SignedDataSignImpl", "crl[Base64_NOWRAP]: " + Base64.encodeToString(crl, Base64.NO_WRAP));
        }

        // Stored until the next initSignedData adds it to the SignedData.
        if (crl == null) {
            return;
        }
        crls.add(crl);
    }

    /**
     * 添加OCSP
     *
     * @param ocsp 在线验证响应的DER编码值
     * @throws PkiException
     */
    @Override
    public void addOCSP(byte[] ocsp) throws PkiException {
        PkiLog.logInfo("SignedDataSignImpl", "enter addOCSP...");

        if (ocsp != null && ocsp.length > 0){
            PkiLog.logInfo("SignedDataSignImpl", "ocsp[Base64_NOWRAP]: " + Base64.encodeToString(ocsp, Base64.NO_WRAP));
        }

        // Stored until the next initSignedData adds it to the SignedData.
        if (ocsp == null) {
            return;
        }
        ocsps.add(ocsp);
    }

    /**
     * 给最后一个签名者的签名添加时间戳
     *
     * @param TimeStampServerURL 时间戳服务器的URL
     * @return 成功后返回添加了时间戳的签名数据
     * @throws PkiException
     */
    @Override
    public byte[] addTimeStamp(String TimeStampServerURL) throws PkiException {
        PkiLog.logInfo("SignedDataSignImpl", "enter addTimeStamp...");
        PkiLog.logInfo("SignedDataSignImpl", "tsaServer: " + TimeStampServerURL);

        // Works on the object from the last sign or signInit, which must exist.
        if (signedData == null) {
            throw new PkiException("call init first");
        }
        int totalSigners = signedData.getSignerCount();
        // The last signer has index count minus one, for example 0 when one signer is present.
        int signerNo = totalSigners - 1;

        // Attribute 22 of that signer comes back as a hex string and is decoded to bytes as the
        // data sent to the time-stamp server.
        String d = signedData.getStringAttribute(22, signerNo);

        HttpGetTimeStamp http = new HttpGetTimeStamp();
        http.setHttpImplement(new OkHttpManager());
        // The request uses SHA-256 as its hash algorithm.
        http.setHashAlgorithm(AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.1"));
        http.setData(Util.HexDecode(d));
        http.getTimeStamp(TimeStampServerURL);
        byte[] uSignedData = http.getTimeStampToken();

        // The token is stored as the signer's unsigned timeStampToken attribute, wrapped in a SET
        // OF, and the whole structure is re-encoded and returned.
        signedData.addUnsignedAttribute(signerNo, "1.2.840.113549.1.9.16.2.14", Util.encodeSetOf(uSignedData));
        return signedData.encode();
    }

    // ###################################################
    // ###########以下为java接口实现################
    // ###################################################
    @Override
    public boolean setDetached(boolean value) throws PkiException {
        PkiLog.logInfo("SignedDataSignImpl", "enter setDetached...");
        PkiLog.logInfo("SignedDataSignImpl", "value: " + value);
        // Setters only store values; they take effect at the next initSignedData and always return
        // true.
        detached = value;
        return true;
    }

    @Override
    public boolean setIncludeCertOption(int value) throws PkiException {
        PkiLog.logInfo("SignedDataSignImpl", "enter setIncludeCertOption...");
        PkiLog.logInfo("SignedDataSignImpl", "value: " + value);
        includeCertOption = value;
        return true;
    }

    @Override
    public boolean setSignAlgorithm(int nindex, int nsignAlgorithm) throws PkiException {
        PkiLog.logInfo("SignedDataSignImpl", "enter setSignAlgorithm...");
        PkiLog.logInfo("SignedDataSignImpl", "index: " + nindex + ", algo: " + nsignAlgorithm);
        signAlgorithms.put(nindex, nsignAlgorithm);
        return true;
    }

    @Override
    public boolean setSignCertificate(Certificate pSignCert) throws PkiException {
        PkiLog.logInfo("SignedDataSignImpl", "enter setSignCertificate...");

        if (pSignCert != null){
            PkiLog.logInfo("SignedDataSignImpl", "cert[pemEncode]: " + pSignCert.pemEncode());
        }

        signCertificate = pSignCert;
        return true;
    }

    @Override
    public byte[] sign(String userPassword, byte[] tbs, int offset, int len) throws PkiException {
        PkiLog.logInfo("SignedDataSignImpl", "enter sign...");

        if (tbs != null && tbs.length > 0){
            PkiLog.logInfo("SignedDataSignImpl", "tbs[Base64_NOWRAP]: " + Base64.encodeToString(tbs, Base64.NO_WRAP));
        }

        // The password is passed through ScrambleUtils.interleaveRandomChars before it reaches the
        // log.
        PkiLog.logInfo("SignedDataSignImpl", String.format(Locale.getDefault(), "pwd: %s, offset: %d, length: %d", ScrambleUtils.interleaveRandomChars(userPassword), offset, len));

        // Any failure, including subclasses such as UserCancelException or PinErrorException, is
        // rethrown as a plain PkiException whose message is the original text plus the device's
        // error text.
        try {
            initSignedData(userPassword);
            return signedData.sign(tbs, offset, len);
        } catch (Exception e) {
            String errMsg = DeviceErrorHelper.getErrorMessage(deviceId);
            throw new PkiException(e.getMessage() + " " + errMsg);
        } finally {
            // Revocation lists are cleared on success and on failure, so they must be added again
            // before each signature.
            archivalCrls.clear();
            archivalOcsps.clear();
            crls.clear();
            ocsps.clear();
        }
    }

    @Override
    public byte[] signFinal() throws PkiException {
        PkiLog.logInfo("SignedDataSignImpl", "enter signFinal...");

        try {
            // Uses the SignedData built by signInit; without one, the resulting exception is
            // rewrapped like any other.
            return signedData.signFinal();
        } catch (Exception e) {
            PkiLog.logError("SignedDataSignImpl", e);
            String errMsg = DeviceErrorHelper.getErrorMessage(deviceId);
            throw new PkiException(e.getMessage() + " " + errMsg);
        } finally {
            // Clearing here, not in signInit, keeps the lists available for the whole
            // init-update-final sequence.
            archivalCrls.clear();
            archivalOcsps.clear();
            crls.clear();
            ocsps.clear();
        }
    }

    @Override
    public byte[] signInit(String userPassword) throws PkiException {
        PkiLog.logInfo("SignedDataSignImpl", "enter signInit...");
        PkiLog.logInfo("SignedDataSignImpl", "pwd: " + ScrambleUtils.interleaveRandomChars(userPassword));

        // Unlike sign, exceptions from initialisation propagate as thrown, without the device
        // error text appended.
        initSignedData(userPassword);
        return signedData.signInit();
    }

    @Override
    public byte[] signUpdate(byte[] tbs, int offset, int len) throws PkiException {
        PkiLog.logInfo("SignedDataSignImpl", "enter signUpdate...");

        if (tbs != null && tbs.length > 0){
            PkiLog.logInfo("SignedDataSignImpl", "tbs[Base64_NOWRAP]: " + Base64.encodeToString(tbs, Base64.NO_WRAP));
        }

        PkiLog.logInfo("SignedDataSignImpl", String.format(Locale.getDefault(), "offset: %d, length: %d", offset, len));

        // Relies on the SignedData from signInit; there is no null check here.
        return signedData.signUpdate(tbs, offset, len);
    }
}
