/*
 * Wraps a device-backed signature object for plain signing and for verification against a
 * certificate's public key. init stores the algorithm, certificate and password and discards any
 * existing object. The first signUpdate then builds a signing object on the certificate's device,
 * handling password entry and checking, and sign finishes it. verifyUpdate or verifyHash builds a
 * software verifier from the public key instead. Both paths share one signature field, so
 * whichever preparation ran last owns it, and free or init clears it so that the next call
 * rebuilds it.
 */
package net.belrerix.pki.crypto.android.interfaces.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.util.Locale;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.PublicKey;
import net.belrerix.pki.Signature;
import net.belrerix.pki.crypto.android.exceptions.DeviceNotFoundException;
import net.belrerix.pki.crypto.android.exceptions.PinErrorException;
import net.belrerix.pki.crypto.android.exceptions.UserCancelException;
import net.belrerix.pki.crypto.android.global.GlobalContextManager;
import net.belrerix.pki.crypto.android.interfaces.SignatureInterface;
import net.belrerix.pki.device.CertSource;
import net.belrerix.pki.device.DeviceManager;
import net.belrerix.pki.device.PasswordVerifier;
import net.belrerix.pki.device.util.CertificateUtils;
import net.belrerix.pki.device.util.DeviceErrorHelper;
import net.belrerix.pki.device.util.DeviceHelper;
import net.belrerix.pki.device.util.ErrorHelper;
import net.belrerix.pki.device.util.FreeUtils;
import net.belrerix.pki.device.util.GeneralPasswordInput;
import net.belrerix.pki.device.util.PkiLog;
import net.belrerix.pki.device.util.ScrambleUtils;

/**
 * 签名适配器
 */
public class SignatureAdapter implements SignatureInterface {
    /**
     * -1 means no init yet; the prepare methods refuse to run until it is set.
     */
    private int signAlgo = -1;
    public Certificate certificate = null;
    private Signature signature = null;
    /**
     * May be replaced by the password typed into the input dialog, which is then kept for later
     * preparations.
     */
    private String password = null;
    /**
     * Index of the device found in prepareSignature; error messages for failed signing are read
     * back from it.
     */
    private int deviceId = 0;
    
    /**
     * Looks up the device that holds the certificate's key, gets a verified password where the
     * device needs one, and asks the device for a signing object. It returns true or throws; it
     * never returns false.
     */
    private boolean prepareSignature() throws PkiException{
        if (certificate == null || signAlgo == -1) {
            throw ErrorHelper.exceptionWithMessage("call init first");
        }
        // Any earlier object is released before a new one is created; the field is overwritten
        // below.
        FreeUtils.free(signature);
        //检测证书有效性
        CertificateUtils.checkValidity(certificate);
        // The validity check runs first, so an expired or not-yet-valid certificate fails before
        // any device lookup or password prompt.
        CertSource device = DeviceManager.getInstance().getDeviceByCert(certificate);
        if(device==null){
            throw new DeviceNotFoundException("找不到相关设备");
        }

        deviceId = device.getDeviceIndex();
        // Stale device errors are cleared so that messages appended on failure belong to this
        // operation.
        DeviceErrorHelper.clearErrorInfo(deviceId);
        // Only here is an empty password turned into a dialog prompt; an empty result after the
        // prompt means the user cancelled.
        if(DeviceHelper.isNotCloudKey(device)) {
            //如果没有设置密码，弹出密码输入框让用户输入
            if (TextUtils.isEmpty(password)) {
                Context ctx = GlobalContextManager.getInstance().getContext();
                GeneralPasswordInput gpi = new GeneralPasswordInput(ctx, certificate, device);
                password = gpi.inputPassword();
            }
            if (TextUtils.isEmpty(password)) {
                throw new UserCancelException("取消输入");
            }
        }
        // This second check uses a different helper from the one above; when it applies, a wrong
        // password throws with the device's PIN message before any signing object is made.
        if(DeviceHelper.isNotCloudKeyDevice(device)) {
            if (!device.verifyPwd(1, password)) {
                throw new PinErrorException(device.pinErrorMessage());
            }
            // 设置口令验证对象
            device.setVerifyPwdUIObject(new PasswordVerifier(password));
        }
        signature = device.getSignatureObjectForSign(certificate, signAlgo);
        // Clears again so that errors raised while the object was created are not reported later
        // by sign.
        DeviceErrorHelper.clearErrorInfo(deviceId);
        if (signature == null) {
            throw ErrorHelper.exceptionWithMessage("无法创建签名对象");
        }
        return true;
    }
    
    /**
     * Verification needs only the public key, so no device, password or validity check is
     * involved.
     */
    private boolean prepareVerify() throws PkiException{
        if (certificate == null || signAlgo == -1) {
            throw ErrorHelper.exceptionWithMessage("call init first");
        }
        free();
        // 获取公钥
        PublicKey pubKey = certificate.getPublicKey(268435458);
        // 创建验证对象
        signature = new Signature(signAlgo, pubKey);

        return true;
    }
    
    /**
     * 计算SM2的Z值
     * @param id SM2 ID
     * @return byte[] Hash值的Z值
     * @throws PkiException 发生错误时抛出
     */
    @Override
    public byte[] computeSM2Z(byte[] id) throws PkiException {
        PkiLog.logInfo("SignatureImpl", "enter computeSM2Z...");
        if (id != null && id.length > 0) {
            PkiLog.logInfo("SignatureImpl", "id[Base64_NOWRAP]: " + Base64.encodeToString(id, Base64.NO_WRAP));
        }
        
        // 是否初始化
        if (certificate == null) {
            throw ErrorHelper.exceptionWithMessage("call init first");
        }
        
        // Only the certificate is required here; signAlgo is not checked, so this works after init
        // with any algorithm.
        PublicKey key = certificate.getPublicKey(268435458);

        if (!key.isSM2()) {
            throw ErrorHelper.exceptionWithMessage("该证书非SM2证书");
        }

        // A null or empty id selects the overload without an id argument; a non-empty id is passed
        // through.
        if (id == null || id.length == 0) {
            return key.ComputeSM2Z(28672);
        }
        return key.ComputeSM2Z(28672, id);
    }
    
    /**
     * 释放资源
     */
    @Override
    public void free() {
        PkiLog.logInfo("SignatureImpl", "enter free...");
        // Setting the field to null makes the next update call run its prepare step again.
        FreeUtils.free(signature);
        signature = null;
    }
    
    /**
     * signature实例初始化
     * @param signAlgo 签名算法标识
     * @param certificate 签名证书
     * @param password 用户口令
     * @throws PkiException 发生错误时抛出
     */
    @Override
    public void init(int signAlgo, Certificate certificate, String password) throws PkiException {
        PkiLog.logInfo("SignatureImpl", "enter init...");
        if (certificate != null) {
            String certB64 = certificate.pemEncode();
            PkiLog.logInfo("SignatureImpl", "certCode[pemEncode]: " + certB64);
        }

        PkiLog.logInfo("SignatureImpl", String.format(Locale.getDefault(), "signAlgo: %d, pwd: %s", signAlgo, ScrambleUtils.interleaveRandomChars(password)));
        // The values are stored before free so that the next update prepares with them.
        this.signAlgo = signAlgo;
        this.certificate = certificate;
        this.password = password;
        free();
    }
    
    /**
     * 对通过Update导入的数据计算签名
     * @return byte[] 计算产生的签名值
     * @throws PkiException 发生错误时抛出
     */
    @Override
    public byte[] sign() throws PkiException{
        PkiLog.logInfo("SignatureImpl", "enter sign...");
        // Only a prior signUpdate creates the object; after sign the object is kept, not freed.
        if (signature == null) {
            throw ErrorHelper.exceptionWithMessage("call signUpdate first");
        }
        byte[] ret;
        try {
            ret = signature.sign();
        } catch (Exception e) {
            String deviceErrMsg = DeviceErrorHelper.getErrorMessage(deviceId);
            throw new PkiException(e.getMessage() + " " + deviceErrMsg);
        }
        return ret;
    }

    /**
     * 对摘要值计算签名
     * @param plainHash 摘要值
     * @return byte[] 计算产生的签名值
     * @throws PkiException 发生错误时抛出
     */
    @Override
    public byte[] signHash(byte[] plainHash) throws PkiException {
        PkiLog.logInfo("SignatureImpl", "enter signHash...");
        if (plainHash != null && plainHash.length > 0) {
            PkiLog.logInfo("SignatureImpl", "hash[Base64_NOWRAP]: " + Base64.encodeToString(plainHash, Base64.NO_WRAP));
        }
        //参数是否非法
        if(plainHash==null||plainHash.length==0){
            throw ErrorHelper.exceptionWithMessage("invalid param");
        }
        
        // Unlike signUpdate, this always prepares again, so each hash signature gets a new object
        // and may pass the password check again.
        prepareSignature();
        byte[] ret;
        try {
            ret = signature.signHash(plainHash);
            if (ret == null) {
                throw ErrorHelper.exceptionWithMessage("签名失败");
            }
        }catch(Exception e){
            String deviceErrMsg = DeviceErrorHelper.getErrorMessage(deviceId);
            throw new PkiException(e.getMessage() + " " + deviceErrMsg);
        }
        return ret;
    }

    /**
     * 导入待签名的数据
     * @param plain 待签名的数据
     * @param offset 起始字节偏移
     * @param len 导入字节长度
     * @throws PkiException 发生错误时抛出
     */
    @Override
    public void signUpdate(byte[] plain, int offset, int len) throws PkiException {
        PkiLog.logInfo("SignatureImpl", "enter signUpdate...");
        if (plain != null && plain.length > 0) {
            PkiLog.logInfo("SignatureImpl", "data[Base64_NOWRAP]: " + Base64.encodeToString(plain, Base64.NO_WRAP));
        }
        PkiLog.logInfo("SignatureImpl", "offset: " + offset + ", length: " + len);

        // 是否非法调用
        if(plain==null||plain.length==0){
            throw ErrorHelper.exceptionWithMessage("invalid param");
        }
        // Preparation is done lazily, once, on the first update; later updates keep adding data to
        // the same object.
        if(signature==null){//是否已经准备签名
            prepareSignature();
        }
        signature.update(plain,offset,len);
    }

    /**
     * 对通过Update导入的数据进行签名验证
     * @param sign 签名值
     * @return boolean 验证结果 true 成功；false 失败
     * @throws PkiException 验证过程发生错误时抛出
     */
    @Override
    public boolean verify(byte[] sign) throws PkiException {
        PkiLog.logInfo("SignatureImpl", "enter verify...");
        if (sign != null && sign.length > 0) {
            PkiLog.logInfo("SignatureImpl", "signature[Base64_NOWRAP]: " + Base64.encodeToString(sign, Base64.NO_WRAP));
        }

        if(sign==null||sign.length==0){
            throw ErrorHelper.exceptionWithMessage("invalid param");
        }
        // This requires a prior verifyUpdate; note that the shared field may instead hold a
        // signing object.
        if(signature==null){
            throw ErrorHelper.exceptionWithMessage("call verifyUpdate first");
        }
        return signature.verify(sign);
    }

    /**
     * 对摘要值进行签名验证
     *
     * @param plainHash 摘要值
     * @param signValue 验签值
     * @return boolean 验证结果 true 成功；false 失败
     * @throws PkiException 发生错误时抛出
     */
    @Override
    public boolean verifyHash(byte[] plainHash, byte[] signValue) throws PkiException {
        PkiLog.logInfo("SignatureImpl", "enter verifyHash...");
        if (plainHash != null && plainHash.length > 0) {
            PkiLog.logInfo("SignatureImpl", "hash[Base64_NOWRAP]: " + Base64.encodeToString(plainHash, Base64.NO_WRAP));
        }
        if (signValue != null && signValue.length > 0) {
            PkiLog.logInfo("SignatureImpl", "signature[Base64_NOWRAP]: " + Base64.encodeToString(signValue, Base64.NO_WRAP));
        }
        
        //参数是否非法
        if(plainHash==null||plainHash.length==0 || signValue==null||signValue.length==0){
            throw ErrorHelper.exceptionWithMessage("invalid param");
        }
        // Always rebuilds the verifier, discarding any object held, whether it came from signing
        // or verifying.
        prepareVerify();
        return signature.verifyHash(plainHash, signValue);
    }

   
    /**
     * 导入待验签的数据
     * @param plain 待验签的数据
     * @param offset 起始字节偏移
     * @param len 导入字节长度
     * @throws PkiException 发生错误时抛出
     */
    @Override
    public void verifyUpdate(byte[] plain, int offset, int len) throws PkiException {
        PkiLog.logInfo("SignatureImpl", "enter verifyUpdate...");
        if (plain != null && plain.length > 0) {
            PkiLog.logInfo("SignatureImpl", "data[Base64_NOWRAP]: " + Base64.encodeToString(plain, Base64.NO_WRAP));
        }
        PkiLog.logInfo("SignatureImpl", "offset: " + offset + ", length: " + len);


        // 是否非法调用
        if(plain==null||plain.length==0){
            throw ErrorHelper.exceptionWithMessage("invalid param");
        }
        // Lazily builds the verifier only when no object exists; if a signing object is still
        // held, it is reused.
        if(signature==null){
            prepareVerify();
        }
        signature.update(plain, offset, len);
    }
}
