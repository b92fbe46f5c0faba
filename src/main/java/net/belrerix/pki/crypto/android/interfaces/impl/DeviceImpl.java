/*
 * Adapts DeviceInterface calls onto a CertSource that DeviceManager resolves from the token id
 * stored at creation. Every operation first calls openDevice, which looks the device up again and
 * stores it in the device field, so later steps in the same call use that fresh lookup. Operations
 * that need the PIN then call verifyDevicePin, which checks the password and, on success, gives
 * the device a PasswordVerifier before the real device call runs. genP10, both installCert forms
 * and privateKeyDecrypt clear the device's error info before the device work and, on failure,
 * rethrow a PkiException whose message ends with DeviceErrorHelper's text for that device. Seal
 * operations wrap the device in a new SealManager on every call.
 */
package net.belrerix.pki.crypto.android.interfaces.impl;

import android.text.TextUtils;
import android.util.Base64;

import java.util.List;
import java.util.Locale;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.PublicKey;
import net.belrerix.pki.UnsupportedException;
import net.belrerix.pki.crypto.android.exceptions.DeviceNotFoundException;
import net.belrerix.pki.crypto.android.exceptions.PinErrorException;
import net.belrerix.pki.crypto.android.interfaces.DeviceInterface;
import net.belrerix.pki.device.CertSource;
import net.belrerix.pki.device.DeviceManager;
import net.belrerix.pki.device.PasswordVerifier;
import net.belrerix.pki.device.SealManager;
import net.belrerix.pki.device.util.DeviceErrorHelper;
import net.belrerix.pki.device.util.ErrorHelper;
import net.belrerix.pki.device.util.PkiLog;
import net.belrerix.pki.device.util.ScrambleUtils;

/**
 * 实现了设备接口的类
 */
public class DeviceImpl implements DeviceInterface {

    /**
     * Token id fixed by the constructor and used for every lookup; getDeviceId returns it without
     * touching the device.
     */
    private String deviceId;
    /**
     * Null until the first successful openDevice and replaced by each later lookup; if findDevice
     * throws, the exception is only logged and the field keeps the value from the previous call.
     */
    private CertSource device;

    /**
     * Private so that instances come only from create.
     */
    private DeviceImpl(String tokenId) {
        deviceId = "";
        deviceId = tokenId;
    }

    /**
     * Resolves the device for the current call; a PkiException from the lookup is logged rather
     * than rethrown, and DeviceNotFoundException is thrown only when the field is still null
     * afterwards. Every public method except getDeviceId calls this before using device.
     */
    private void openDevice() throws DeviceNotFoundException {

        try {
            device = this.findDevice(this.deviceId);
        } catch (PkiException e) {
            e.printStackTrace();
            PkiLog.logError(TAG, e);
        }

        if (device == null) {
            throw new DeviceNotFoundException("找不到相关设备！");
        }
    }

    /**
     * Shared PIN gate for the protected operations: logs the device's index, id, app id and id
     * suffix, rejects an empty password before asking the device, then calls verifyPwd(1, pwd). A
     * true result stores a PasswordVerifier holding the same password on the device; false becomes
     * a PinErrorException carrying the device's own pinErrorMessage text.
     */
    private void verifyDevicePin(CertSource device, String pwd) throws PkiException {
        PkiLog.logInfo(TAG, "enter deviceVerifyPin...");
        PkiLog.logInfo(TAG, "pin: " + ScrambleUtils.interleaveRandomChars(pwd));
        if (device != null) {
            PkiLog.logInfo(TAG, "device_type: " + device.getDeviceIndex());
            PkiLog.logInfo(TAG, "device_id: " + device.getId());
            PkiLog.logInfo(TAG, "device_appId: " + device.getAppId());
            PkiLog.logInfo(TAG, "device_sn: " + device.getIdSuffix());
        }

        // TextUtils.isEmpty is true for both null and "", so either is refused here without a
        // device round trip.
        if (TextUtils.isEmpty(pwd)) {
            throw new PinErrorException("PIN码未输入");
        }
        // Slot 1 is the same first argument that verifyPin, changePin and getPwdRetryNumber pass
        // to the device.
        boolean ret = device.verifyPwd(1, pwd);
        if (ret) {
            PasswordVerifier pwdVerifier = new PasswordVerifier(pwd);
            device.setVerifyPwdUIObject(pwdVerifier);
        } else {
            throw new PinErrorException(device.pinErrorMessage());
        }
    }

    /**
     * No lookup happens here, so an unknown token id only shows up on the first operation as
     * DeviceNotFoundException.
     */
    public static DeviceImpl create(String tokenId) {
        return new DeviceImpl(tokenId);
    }

    /**
     * Public lookup through the DeviceManager singleton; openDevice goes through it so that every
     * operation resolves by the same id.
     */
    public CertSource findDevice(String tokenId) throws PkiException {
        return DeviceManager.getInstance().getDeviceById(tokenId);
    }

    /**
     * 修改Pin码
     *
     * @param oldPwd 旧Pin码
     * @param newPwd 新Pin码
     * @return true:成功，false:失败
     * @throws PkiException 异常
     */
    @Override
    public boolean changePin(String oldPwd, String newPwd) throws PkiException {
        PkiLog.logInfo(TAG, "enter changePin...");
        PkiLog.logInfo(TAG, String.format(Locale.getDefault(), "oldPwd: %s, newPwd: %s.", ScrambleUtils.interleaveRandomChars(oldPwd), ScrambleUtils.interleaveRandomChars(newPwd)));
        // Both passwords are checked before openDevice, so empty input fails even when no device
        // is present.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            throw new PinErrorException("pin 码不能为空");
        }
        openDevice();
        // Checks the old PIN with verifyPwd directly instead of verifyDevicePin, so no
        // PasswordVerifier is stored, and a wrong PIN is thrown as PinErrorException rather than
        // returned as false.
        boolean ret = device.verifyPwd(1, oldPwd);
        if (!ret) {
            throw new PinErrorException("旧 pin 码错误");
        }

        // Only the device's changePwd result reaches the caller as a boolean; false means the
        // device refused after the old PIN was accepted.
        return device.changePwd(1, oldPwd, newPwd);
    }

    /**
     * 清除设备
     *
     * @throws PkiException 异常
     */
    @Override
    public void clearDevice() throws PkiException {
        PkiLog.logInfo(TAG, "enter clearDevice...");
        // Runs without any PIN check; the device's clearDevice is called as soon as the lookup
        // succeeds.
        openDevice();
        device.clearDevice();
    }

    /**
     * 创建设备数据文件
     *
     * @param fileId 数据文件ID
     * @param mode   访问权限
     * @param size   文件长度
     * @throws PkiException 异常
     */
    @Override
    public void createData(final int fileId, final String mode, final int size) throws PkiException {
        PkiLog.logInfo(TAG, "enter createData...");
        PkiLog.logInfo(TAG, String.format(Locale.getDefault(), "id: %d, mode: %s, length: %d", fileId, mode, size));
        openDevice();
        // No PIN is verified; mode and size go to the device unchanged.
        device.createData(fileId, mode, size);
    }

    /**
     * 创建加密的SO_PIN码
     *
     * @param pubKey  客户公钥
     * @param userPin 用户PIN码【用于验证】
     * @return 加密SO_PIN码
     * @throws PkiException 异常
     */
    @Override
    public byte[] createEncryptedSoPin(PublicKey pubKey, String userPin) throws PkiException {
        PkiLog.logInfo(TAG, "enter createEncryptedSoPin...");
        // The public key is logged only when present; a null key still reaches the device call
        // below.
        if (pubKey != null)
            PkiLog.logInfo(TAG, "publicKey_algorithm: " + pubKey.getAlgorithm());
        openDevice();
        // The user PIN must pass verifyDevicePin first, and the same string is then passed to the
        // device.
        verifyDevicePin(device, userPin);
        return device.createEncryptedSoPin(pubKey, userPin);
    }


    /**
     * 删除证书
     *
     * @param pin  用户PIN码
     * @param cert 证书
     * @throws PkiException 异常
     */
    @Override
    public void deleteCert(String pin, Certificate cert) throws PkiException {
        PkiLog.logInfo(TAG, "enter deleteCert...");
        PkiLog.logInfo(TAG, "pin: " + ScrambleUtils.interleaveRandomChars(pin));
        if (cert != null)
            PkiLog.logInfo(TAG, "cert[pemEncode]: " + cert.pemEncode());
        // The device is resolved before the empty-PIN test, so a missing device is reported ahead
        // of a missing PIN; verifyDevicePin repeats the same emptiness check.
        openDevice();
        if (TextUtils.isEmpty(pin)) {
            throw new PinErrorException("PIN码不能空");
        }
        verifyDevicePin(device, pin);
        device.deleteCert(cert);
    }

    /**
     * 删除设备数据文件
     *
     * @param fileId 数据文件ID
     * @throws PkiException 异常
     */
    @Override
    public void deleteData(int fileId) throws PkiException {
        PkiLog.logInfo(TAG, "enter deleteData...");
        PkiLog.logInfo(TAG, "id: " + fileId);
        // Variant without a PIN: the file is deleted as soon as the device is found.
        openDevice();
        device.deleteData(fileId);
    }

    /**
     * 删除设备数据文件
     *
     * @param pin    用户PIN码
     * @param fileId 数据文件ID
     * @throws PkiException 异常
     */
    @Override
    public void deleteData(String pin, int fileId) throws PkiException {
        PkiLog.logInfo(TAG, "enter deleteData...");
        PkiLog.logInfo(TAG, "pin: " + ScrambleUtils.interleaveRandomChars(pin) + ", id: " + fileId);
        openDevice();
        // Same deletion as the one-argument form, gated by the PIN check.
        verifyDevicePin(device, pin);
        device.deleteData(fileId);
    }

    /**
     * 删除密钥对
     *
     * @param pin         USER_PIN码
     * @param keyPairName 密钥对名称
     * @throws PkiException 异常
     */
    @Override
    public void deleteKeyPair(String pin, String keyPairName) throws PkiException {
        PkiLog.logInfo(TAG, "enter deleteKeyPair...");
        PkiLog.logInfo(TAG, "pin: " + ScrambleUtils.interleaveRandomChars(pin) + ", keyPairName: " + keyPairName);
        // As in deleteCert, lookup first, then the empty-PIN test, then full verification before
        // the key pair is removed by name.
        openDevice();
        if (TextUtils.isEmpty(pin)) {
            throw new PinErrorException("PIN码不能空");
        }
        verifyDevicePin(device, pin);
        device.deleteKeyPair(keyPairName);
    }

    /**
     * 删除签章
     *
     * @param index 签章索引
     * @throws PkiException 异常
     */
    @Override
    public void deleteSeal(int index) throws PkiException {
        PkiLog.logInfo(TAG, "enter deleteSeal...");
        PkiLog.logInfo(TAG, "index: " + index);
        openDevice();
        // A new SealManager is built over the current device for every seal call, so it carries
        // nothing between calls.
        SealManager manager = new SealManager(device);
        manager.removeSeal(index);
    }

    /**
     * 删除签章
     *
     * @param pin   USER_PIN码
     * @param index 签章索引
     * @throws PkiException 异常
     */
    @Override
    public void deleteSeal(String pin, int index) throws PkiException {
        PkiLog.logInfo(TAG, "enter deleteSeal...");
        PkiLog.logInfo(TAG, "pin: " + ScrambleUtils.interleaveRandomChars(pin) + ", index: " + index);
        openDevice();
        // PIN-gated form of deleteSeal; the removal itself is identical.
        verifyDevicePin(device, pin);
        SealManager manager = new SealManager(device);
        manager.removeSeal(index);
    }

    /**
     * 生成P10证书请求
     *
     * @param pin     用户PIN码
     * @param subject 证书主题
     * @param bits    密钥长度
     * @param algo    算法类别
     * @return Base64字符串
     * @throws PkiException 异常
     */
    @Override
    public String genP10(String pin, String subject, int bits, int algo) throws PkiException {
        PkiLog.logInfo(TAG, "enter genP10...");
        PkiLog.logInfo(TAG, String.format(Locale.getDefault(), "pin: %s, dn: %s, keyBits: %d, algo: %d. ", ScrambleUtils.interleaveRandomChars(pin), subject, bits, algo));
        openDevice();
        // This PIN check sits outside the try, so a PinErrorException here reaches the caller
        // unchanged instead of being rewrapped below.
        verifyDevicePin(device, pin);
        // Kept null until a key pair exists, so the catch block deletes a key pair only when one
        // was actually generated.
        String kp = null;
        try {
            // Clears earlier error info so that the message read in the catch block belongs to
            // this attempt.
            DeviceErrorHelper.clearErrorInfo(device.getDeviceIndex());
            // 按算法类别选择密钥对生成类型
            switch (algo) {
                // Algorithm classes 2, 4 and 6 all request key pair type 1, and 25 requests type
                // 4; any other value throws UnsupportedException, which the catch below turns into
                // a PkiException.
                case 2:
                case 4:
                case 6:
                    kp = device.generateKeyPair(1);
                    break;
                case 25:
                    kp = device.generateKeyPair(4);
                    break;
                default:
                    throw new UnsupportedException("不支持的算法");
            }
            // Runs the full PIN check again between key generation and request creation; a failure
            // here lands in the catch, which then deletes the newly generated key pair.
            verifyDevicePin(device, pin);

            DeviceErrorHelper.clearErrorInfo(device.getDeviceIndex());
            // The key pair name returned by generateKeyPair identifies the key for the request,
            // and the caller's algo value is passed on unchanged.
            byte[] p10_der = device.generatePKCS10CertReq(subject, kp, algo, null);
            // NO_WRAP yields one Base64 line with no line breaks.
            return Base64.encodeToString(p10_der, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // The device error text is read before the cleanup call below runs.
            String desc = DeviceErrorHelper.getErrorMessage(device.getDeviceIndex());
            PkiLog.logError(TAG, e);
            try {
                // Cleanup runs only when generation succeeded, for example after a failed second
                // PIN check or a failed request; errors from the deletion are swallowed so the
                // original failure is the one reported.
                if (!TextUtils.isEmpty(kp))
                    device.deleteKeyPair(kp);
            } catch (Exception ignore) {
            }
            PkiLog.logVerbose(TAG, desc);
            // The message is the original exception message, a space, then the device text, e.g.
            // "不支持的算法 " followed by whatever DeviceErrorHelper holds.
            throw new PkiException(e.getMessage() + " " + desc);
        }
    }

    /**
     * 获取设备App ID
     *
     * @return 设备App ID
     * @throws PkiException 异常
     */
    @Override
    public String getAppId() throws PkiException {
        PkiLog.logInfo(TAG, "enter getAppId...");
        openDevice();
        // Read straight from the device with no PIN check.
        return device.getAppId();
    }

    /**
     * 获取证书
     *
     * @return 证书集合
     * @throws PkiException 异常
     */
    @Override
    public List<Certificate> getCerts() throws PkiException {
        PkiLog.logInfo(TAG, "enter getCerts...");
        openDevice();
        // The device's list is returned as is and may be null; its size is logged only when it is
        // not.
        List<Certificate> certs = device.getCerts();
        if (certs != null)
            PkiLog.logInfo(TAG, "certs.size: " + certs.size());
        return certs;
    }

    /**
     * 获取证书
     *
     * @param keyPairName 密钥对名称
     * @return 证书集合
     * @throws PkiException 异常
     */
    @Override
    public List<Certificate> getCerts(String keyPairName) throws PkiException {
        PkiLog.logInfo(TAG, "enter getCerts...");
        PkiLog.logInfo(TAG, "keyPairName: " + keyPairName);
        openDevice();
        // Same as getCerts() but restricted by key pair name on the device side.
        List<Certificate> certs = device.getCerts(keyPairName);
        if (certs != null)
            PkiLog.logInfo(TAG, "certs.size: " + certs.size());
        return certs;
    }


    /**
     * 获取设备数据文件长度
     *
     * @param fileId 数据文件ID
     * @return 长度信息
     * @throws PkiException 异常
     */
    @Override
    public int getDataLength(int fileId) throws PkiException {
        PkiLog.logInfo(TAG, "enter getDataLength...");
        PkiLog.logInfo(TAG, "id: " + fileId);
        openDevice();
        // Plain pass-through after the lookup; no PIN is required to read the length.
        return device.getDataLength(fileId);
    }

    /**
     * 获取调用接口的ID
     *
     * @return 给接口传入的ID
     * @throws PkiException 异常
     */
    @Override
    public String getDeviceId() throws PkiException {
        PkiLog.logInfo(TAG, "enter getDeviceId...");
        PkiLog.logInfo(TAG, "deviceId: " + deviceId);
        // Works even when the device is absent, since it never calls openDevice.
        return deviceId;
    }

    /**
     * 获取设备序列号
     *
     * @return 设备序列号
     * @throws PkiException 异常
     */
    @Override
    public String getDeviceSN() throws PkiException {
        // Returns the device's id suffix as the serial number, the same value verifyDevicePin logs
        // as device_sn.
        openDevice();
        return device.getIdSuffix();
    }

    /**
     * 获取设备标准类型
     *
     * @return 设备标准类型
     * @throws PkiException 异常
     */
    @Override
    public int getDeviceType() throws PkiException {
        PkiLog.logInfo(TAG, "enter getDeviceType...");
        openDevice();
        // The device index, which is also the key DeviceErrorHelper uses to store and read error
        // info.
        int type = device.getDeviceIndex();
        PkiLog.logInfo(TAG, "type: " + type);
        return type;
    }

    /**
     * 获取设备标准类型名称
     *
     * @return 设备标准类型名称
     * @throws PkiException 异常
     */
    @Override
    public String getDeviceTypeName() throws PkiException {
        PkiLog.logInfo(TAG, "enter getDeviceTypeName...");
        openDevice();
        // The type name comes from the device; this class only logs and returns it.
        String name = device.getTypeName();
        PkiLog.logInfo(TAG, "typeName: " + name);
        return name;
    }

    /**
     * 获取密钥对列表
     *
     * @return 密钥对集合
     * @throws PkiException 异常
     */
    @Override
    public List<String> getKeyPairList() throws PkiException {
        PkiLog.logInfo(TAG, "enter getKeyPairList...");
        openDevice();
        // Names are read without a PIN; they are the same names deleteKeyPair, getCerts(String)
        // and privateKeyDecrypt accept.
        return device.getKeyPairNames();
    }

    /**
     * 获取证书的密钥对名称
     *
     * @param cert 证书
     * @return 密钥对名称
     * @throws PkiException 异常
     */
    @Override
    public String getKeyPairName(Certificate cert) throws PkiException {
        PkiLog.logInfo(TAG, "enter getKeyPairName...");
        if (cert != null)
            PkiLog.logInfo(TAG, "cert[pemEncode]: " + cert.pemEncode());
        openDevice();
        // The certificate is logged only when non-null, but it is passed to the device either way.
        return device.getKeyPairName(cert);
    }

    /**
     * 获取USER_PIN错误信息
     *
     * @return 错误信息
     * @throws PkiException 异常
     */
    @Override
    public String getPinLeftErrorMsg() throws PkiException {
        PkiLog.logInfo(TAG, "enter getPinLeftErrorMsg...");
        openDevice();
        // Returns the same text that verifyDevicePin puts into its PinErrorException when
        // verification fails.
        return device.pinErrorMessage();
    }

    /**
     * 获取用户PIN剩余重试次数
     *
     * @return USER_PIN剩余重试次数
     * @throws PkiException 异常
     */
    @Override
    public int getPwdRetryNumber() throws PkiException {
        PkiLog.logInfo(TAG, "enter getPwdRetryNumber...");
        openDevice();
        // Uses slot 1, the slot verifyPwd is called with elsewhere in this class.
        return device.getPwdRetryNumber(1);
    }

    /**
     * 获取签章数量
     *
     * @return 当前签章数量
     * @throws PkiException 异常
     */
    @Override
    public int getSealCount() throws PkiException {
        PkiLog.logInfo(TAG, "enter getSealCount...");
        // Every exception, including DeviceNotFoundException, is rewrapped as a plain PkiException
        // carrying only its message, so callers cannot tell failures apart by type.
        try {
            openDevice();
            SealManager manager = new SealManager(device);
            return manager.getSealCount();
        } catch (Exception e) {
            throw new PkiException(e.getMessage());
        }

    }

    /**
     * 获取签章名称
     *
     * @param index 签章索引
     * @return 签章名称
     * @throws PkiException 异常
     */
    @Override
    public String getSealName(int index) throws PkiException {
        PkiLog.logInfo(TAG, "enter getSealName...");
        PkiLog.logInfo(TAG, "index: " + index);
        openDevice();
        SealManager manager = new SealManager(device);
        // Reads the name through SealManager's getSealName2 for the given index.
        return manager.getSealName2(index);
    }


    /**
     * 导入密钥对
     *
     * @param pin         用户PIN码
     * @param algo        算法类别
     * @param keyPairName 密钥对名称
     * @param cert        对应数字证书
     * @param keyPair     密钥对数据
     * @throws PkiException 异常
     */
    @Override
    public void importKeyPair(String pin, int algo, String keyPairName, Certificate cert, byte[] keyPair) throws PkiException {
        PkiLog.logInfo(TAG, "enter importKeyPair...");
        // Logs only when both a certificate and non-empty key data are given; the import below
        // runs regardless.
        if (cert != null && keyPair != null && keyPair.length > 0) {
            PkiLog.logInfo(TAG, String.format(Locale.getDefault(), "pin: %s, type: %d, kpName: %s, cert[pemEncode]: %s, kpData.length: %d ", ScrambleUtils.interleaveRandomChars(pin), algo, keyPairName, cert.pemEncode(), keyPair.length));
        }
        openDevice();
        // PIN failure surfaces as PinErrorException before any device write; the algorithm, name,
        // certificate and raw key bytes are then passed through unchanged.
        verifyDevicePin(device, pin);
        device.importKeyPair(algo, keyPairName, cert, keyPair);
    }


    /**
     * Installs a single certificate after the PIN check; a PIN failure is thrown directly, while
     * device failures are rewrapped with the device's error text.
     */
    @Override
    public void installCert(String pin, Certificate cert) throws PkiException {
        PkiLog.logInfo(TAG, "enter installCert...");
        if (cert != null) {
            PkiLog.logInfo(TAG, String.format(Locale.getDefault(), "pin: %s, cert[pemEncode]: %s", ScrambleUtils.interleaveRandomChars(pin), cert.pemEncode()));
        }
        openDevice();
        verifyDevicePin(device, pin);
        try {
            // Clears earlier error info so the text appended on failure comes only from this
            // install.
            DeviceErrorHelper.clearErrorInfo(device.getDeviceIndex());
            device.installCert(cert);
        } catch (Exception e) {
            PkiLog.logError(TAG, e);
            String desc = DeviceErrorHelper.getErrorMessage(device.getDeviceIndex());
            PkiLog.logVerbose(TAG, desc);
            throw new PkiException(e.getMessage() + " " + desc);
        }
    }


    /**
     * 安装证书
     *
     * @param pin            用户PIN码
     * @param encCert        加密证书信息
     * @param signCert       签名证书信息
     * @param algo           平台类型，为 -1 时依次尝试各平台类型
     * @param encryptedKPB64 加密密钥对Base64字符串
     * @throws PkiException 异常
     */
    @Override
    public void installCert(String pin, Certificate encCert, Certificate signCert, int algo, String encryptedKPB64) throws PkiException {
        PkiLog.logInfo(TAG, "enter installCert...");
        PkiLog.logInfo(TAG, String.format(Locale.getDefault(), "pin: %s, platform: %d, encKeyPairB64: %s", ScrambleUtils.interleaveRandomChars(pin), algo, encryptedKPB64));
        if (encCert != null)
            PkiLog.logInfo(TAG, "encCert[pemEncode]: " + encCert.pemEncode());
        if (signCert != null)
            PkiLog.logInfo(TAG, "signCert[pemEncode]: " + signCert.pemEncode());
        openDevice();
        // As in the single-certificate form, verification happens before the try, so a
        // PinErrorException is not rewrapped.
        verifyDevicePin(device, pin);
        try {
            DeviceErrorHelper.clearErrorInfo(device.getDeviceIndex());
            // Refused when there is no signing certificate and the encryption pair is incomplete:
            // e.g. signCert null, encCert given but encryptedKPB64 empty, throws "证书参数错误", which
            // the catch then extends with the device text.
            if (signCert == null && (encCert == null || TextUtils.isEmpty(encryptedKPB64))) {
                throw ErrorHelper.exceptionWithMessage("证书参数错误");
            } else if (encCert != null && !TextUtils.isEmpty(encryptedKPB64)) {
                byte[] encCertData = encCert.derEncode();
                // The key string must be Base64 without line wrapping, matching the format genP10
                // produces.
                byte[] encryptedKP = Base64.decode(encryptedKPB64, Base64.NO_WRAP);
                // With -1 the platform values 2, 4, 3 and 5 are tried in that order; the first
                // that installs without throwing stops the loop.
                if (algo == -1) {
                    int[] pidArray = new int[]{2, 4, 3, 5};
                    Exception ex = null;
                    for (int pid : pidArray) {
                        try {
                            if (signCert != null) {
                                device.installCert(encCert, signCert, pid, encryptedKP);
                            } else {
                                device.installEncCert(encCertData, pid, encryptedKP);
                            }
                            // Resetting ex marks success, so an earlier failed platform does not
                            // cause a throw after a later one succeeds; e.g. 2 fails, 4 succeeds,
                            // ex ends null.
                            ex = null;
                            break;
                        } catch (Exception e) {
                            ex = e;
                            e.printStackTrace();
                            PkiLog.logVerbose(TAG, e.getMessage());
                        }
                    }

                    // Only reached with ex set when all four platforms failed, and then it holds
                    // the exception from platform 5.
                    if (ex != null) throw ex;
                } else {
                    // An explicit platform value is used as given, with exactly one install
                    // attempt.
                    if (signCert != null) {
                        device.installCert(encCert, signCert, algo, encryptedKP);
                    } else {
                        device.installEncCert(encCertData, algo, encryptedKP);
                    }
                }
            } else {
                // Reached when signCert is present but the encryption pair is incomplete; only the
                // signing certificate is installed and encCert, if any, is ignored.
                device.installCert(signCert);
            }
        } catch (Exception e) {
            PkiLog.logError(TAG, e);
            String desc = DeviceErrorHelper.getErrorMessage(device.getDeviceIndex());
            PkiLog.logVerbose(TAG, desc);
            throw new PkiException(e.getMessage() + " " + desc);
        }
    }

    /**
     * 私钥解密
     *
     * @param pin         USER_PIN码
     * @param keyPairName 密钥对名称
     * @param padding     算法类别
     * @param encData     待解密密文
     * @return 解密结果
     * @throws PkiException 异常
     */
    @Override
    public byte[] privateKeyDecrypt(String pin, String keyPairName, int padding, byte[] encData) throws PkiException {
        PkiLog.logInfo(TAG, "enter privateKeyDecrypt...");
        if (encData != null && encData.length > 0) {
            // Logs the ciphertext as Base64 only when it is non-empty; a null or empty array still
            // goes to the device.
            PkiLog.logInfo(TAG, String.format(Locale.getDefault(), "pin: %s, kp: %s, algo: %d, cipher[Base64_NOWRAP]: %s ", ScrambleUtils.interleaveRandomChars(pin), keyPairName, padding, Base64.encodeToString(encData, Base64.NO_WRAP)));
        }
        openDevice();
        verifyDevicePin(device, pin);
        try {
            DeviceErrorHelper.clearErrorInfo(device.getDeviceIndex());
            byte[] res = device.privateKeyDecrypt(keyPairName, padding, encData);
            // A null result from the device is turned into "解密失败", which the catch below extends
            // with the device's error text.
            if (res != null) return res;
            throw ErrorHelper.exceptionWithMessage("解密失败");
        } catch (Exception e) {
            PkiLog.logError(TAG, e);
            String desc = DeviceErrorHelper.getErrorMessage(device.getDeviceIndex());
            PkiLog.logVerbose(TAG, desc);
            throw new PkiException(e.getMessage() + " " + desc);
        }
    }

    /**
     * 读取设备数据文件
     *
     * @param fileId      数据文件ID
     * @param offset      数据文件偏移量
     * @param buffer      数据缓冲区
     * @param offsetBuf   缓冲区偏移量
     * @param bytesToRead 读取字节数
     * @return 读取字节数
     * @throws PkiException 异常
     */
    @Override
    public int readData(int fileId, int offset, byte[] buffer, int offsetBuf, int bytesToRead) throws PkiException {
        PkiLog.logInfo(TAG, "enter readData...");
        PkiLog.logInfo(TAG, String.format(Locale.getDefault(), "id: %d, offset: %d, start: %d, length: %d", fileId, offset, offsetBuf, bytesToRead));
        if (buffer != null && buffer.length > 0) {
            // Logs the caller's buffer contents before the read, so the log shows the bytes
            // present before the device fills it.
            PkiLog.logInfo(TAG, "buf[Base64_NOWRAP]: " + Base64.encodeToString(buffer, Base64.NO_WRAP));
        }
        openDevice();
        // The device's return value, the number of bytes read per the interface contract, is
        // passed back unchanged.
        return device.readData(fileId, offset, buffer, offsetBuf, bytesToRead);
    }

    /**
     * 读取签章信息
     *
     * @param index 签章索引
     * @return 图片数据
     * @throws PkiException 异常
     */
    @Override
    public byte[] readSeal(int index) throws PkiException {
        PkiLog.logInfo(TAG, "enter readSeal...");
        PkiLog.logInfo(TAG, "index: " + index);
        openDevice();
        SealManager manager = new SealManager(device);
        // Returns the seal's stored bytes from SealManager; no PIN is needed.
        return manager.getSealData(index);
    }

    /**
     * 重置用户PIN码
     *
     * @param encryptedSoPin 加密SO_PIN码
     * @param userPin        新用户PIN码
     * @throws PkiException 异常
     */
    @Override
    public void resetUserPin(byte[] encryptedSoPin, String userPin) throws PkiException {
        PkiLog.logInfo(TAG, "enter resetUserPin...");
        openDevice();
        // Only emptiness of the new PIN is checked here; the encrypted SO PIN is not examined and
        // goes to the device as given.
        if (TextUtils.isEmpty(userPin)) {
            throw new PinErrorException("新PIN码不能空");
        }
        device.resetUserPin(encryptedSoPin, userPin);
    }

    /**
     * 验证pin码
     *
     * @param pwd 用户pin码
     * @return true:验证成功，false:验证失败
     * @throws PkiException 异常
     */
    @Override
    public boolean verifyPin(String pwd) throws PkiException {
        PkiLog.logInfo(TAG, "enter verifyPin...");
        PkiLog.logInfo(TAG, "pwd: " + ScrambleUtils.interleaveRandomChars(pwd));
        // Unlike verifyDevicePin, a wrong PIN here returns false instead of throwing, and no
        // PasswordVerifier is stored on the device.
        if (TextUtils.isEmpty(pwd)) {
            throw new PinErrorException("pin 码不能为空");
        }
        openDevice();
        return device.verifyPwd(1, pwd);
    }

    /**
     * 写入设备数据文件
     *
     * @param fileId     数据文件ID
     * @param offset     偏移量
     * @param fileBuffer 文件数据缓冲区
     * @throws PkiException 异常
     */
    @Override
    public void writeData(int fileId, int offset, byte[] fileBuffer) throws PkiException {
        PkiLog.logInfo(TAG, "enter writeData...");
        PkiLog.logInfo(TAG, String.format(Locale.getDefault(), "id: %d, dataOffset: %d", fileId, offset));
        if (fileBuffer != null && fileBuffer.length > 0) {
            // The written data is logged as Base64 only when non-empty.
            PkiLog.logInfo(TAG, "buf[Base64_NOWRAP]: " + Base64.encodeToString(fileBuffer, Base64.NO_WRAP));
        }
        openDevice();
        // Write without a PIN; offset and buffer go to the device as given.
        device.writeData(fileId, offset, fileBuffer);
    }

    /**
     * 写入设备数据文件
     *
     * @param pin        USER_PIN码
     * @param fileId     数据文件ID
     * @param offset     偏移量
     * @param fileBuffer 文件数据缓冲区
     * @throws PkiException 异常
     */
    @Override
    public void writeData(String pin, int fileId, int offset, byte[] fileBuffer) throws PkiException {
        PkiLog.logInfo(TAG, "enter writeData...");
        PkiLog.logInfo(TAG, String.format(Locale.getDefault(), "pin: %s, id: %d, dataOffset: %d", ScrambleUtils.interleaveRandomChars(pin), fileId, offset));
        if (fileBuffer != null && fileBuffer.length > 0) {
            PkiLog.logInfo(TAG, "buf[Base64_NOWRAP]: " + Base64.encodeToString(fileBuffer, Base64.NO_WRAP));
        }
        openDevice();
        // PIN-gated form of writeData; the device write is otherwise identical.
        verifyDevicePin(device, pin);
        device.writeData(fileId, offset, fileBuffer);
    }

    /**
     * 保存签章信息
     *
     * @param index           签章索引
     * @param sealDescription 签章描述
     * @param imageData       签章图片
     * @throws PkiException 异常
     */
    @Override
    public void writeSeal(int index, String sealDescription, byte[] imageData) throws PkiException {
        PkiLog.logInfo(TAG, "enter writeSeal...");
        PkiLog.logInfo(TAG, "index: " + index + ", name: " + sealDescription);
        if (imageData != null && imageData.length > 0) {
            PkiLog.logInfo(TAG, "buf[Base64_NOWRAP]: " + Base64.encodeToString(imageData, Base64.NO_WRAP));
        }
        openDevice();
        SealManager manager = new SealManager(device);
        // Saves the description and image at the index through a new SealManager, with no PIN
        // check.
        manager.saveSeal(index, sealDescription, imageData);
    }

    /**
     * 保存签章信息
     *
     * @param pin             USER_PIN码
     * @param index           签章索引
     * @param sealDescription 签章描述
     * @param imageData       签章图片
     * @throws PkiException 异常
     */
    @Override
    public void writeSeal(String pin, int index, String sealDescription, byte[] imageData) throws PkiException {
        PkiLog.logInfo(TAG, "enter writeSeal...");
        PkiLog.logInfo(TAG, "pin: " + ScrambleUtils.interleaveRandomChars(pin) + ", index: " + index + ", name: " + sealDescription);
        if (imageData != null && imageData.length > 0) {
            PkiLog.logInfo(TAG, "buf[Base64_NOWRAP]: " + Base64.encodeToString(imageData, Base64.NO_WRAP));
        }
        openDevice();
        // PIN-gated form of writeSeal; the save itself is the same.
        verifyDevicePin(device, pin);
        SealManager manager = new SealManager(device);
        manager.saveSeal(index, sealDescription, imageData);
    }

    /**
     * Static, so every method above can use it even though it is declared last.
     */
    private static final String TAG = "DeviceImpl";
}
