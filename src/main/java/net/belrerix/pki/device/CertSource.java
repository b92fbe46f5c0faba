/*
 * Wraps another GeneralDevice and forwards most calls to it, while keeping a cached certificate
 * list and a cached device id string. Methods that change keys or certificates clear the
 * certificate cache after the wrapped call succeeds, so the next getCerts() reloads it. Optional
 * capabilities are checked with instanceof against IPersistentData, ICertReq or Device, and throw
 * the unsupported error when the wrapped device lacks them. A few operations outside these
 * interfaces are reached by reflection on the wrapped device's own class. The id helpers split the
 * cached id at its first '#' into a numeric index and a suffix.
 */
package net.belrerix.pki.device;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.Device;
import net.belrerix.pki.GeneralDevice;
import net.belrerix.pki.ICertReq;
import net.belrerix.pki.ICertReqSignHash;
import net.belrerix.pki.IEnvelopedDataDecryptKey;
import net.belrerix.pki.IPersistentData;
import net.belrerix.pki.IPrivateKeyDecrypt;
import net.belrerix.pki.ISignHash;
import net.belrerix.pki.IVerifyPwd;
import net.belrerix.pki.KeyPair;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.PublicKey;
import net.belrerix.pki.Signature;
import net.belrerix.pki.Util;
import net.belrerix.pki.device.util.ErrorHelper;
import net.belrerix.pki.device.util.FreeUtils;
import net.belrerix.pki.device.util.PkiLog;

/**
 * 设备证书缓存代理
 * 缓存被代理设备的证书列表，其余调用转交给被代理设备
 */
public class CertSource extends GeneralDevice implements IPersistentData, ICertReq {
    /**
     * Tag passed to PkiLog by getDeviceIndex, getIdSuffix and pinErrorMessage.
     */
    private static final String LOG_TAG = "GNDCertCacheProxy";

    /**
     * The wrapped device that receives every forwarded call; it is released together with this
     * object in free().
     */
    private final GeneralDevice device;

    /**
     * Null until the first getCerts() call and reset to null by clearCertCache(); callers only
     * ever receive dup() results of these entries, never the entries themselves.
     */
    private List<Certificate> cachedCerts;

    /**
     * 缓存的设备Id
     */
    private String cachedId;

    /**
     * The device is stored without a null check, so a null argument surfaces as a
     * NullPointerException on the first forwarded call.
     */
    public CertSource(final GeneralDevice device) {
        this.device = device;
    }

    /**
     * 清除证书缓存
     */
    private void clearCertCache() {
        // Frees the cached certificates before dropping the list; setting the field to null makes
        // getCerts() query again on its next call.
        FreeUtils.freeAll(cachedCerts);
        cachedCerts = null;
    }


    @Override
    public boolean changePwd(int pwdType, String oldPwd, String newPwd) throws PkiException {
        // Password changes do not touch either cache.
        return device.changePwd(pwdType, oldPwd, newPwd);
    }


    public void clearDevice() throws PkiException {
        try {
            // getDeclaredMethod searches only the runtime class of the wrapped device, not its
            // superclasses, so a method declared only in a parent class ends up as the unsupported
            // error.
            Method method = device.getClass().getDeclaredMethod("clearDevice");
            // Needed so the call also works when the target method is not public.
            method.setAccessible(true);
            method.invoke(device);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw ErrorHelper.unsupportedException();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw ErrorHelper.unsupportedException();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            // InvocationTargetException wraps whatever the target method threw; only its message
            // survives, rethrown as a PkiException.
            throw ErrorHelper.exceptionWithMessage(e.getTargetException().getMessage());
        }
    }

    @Override
    public void createData(int objectId, String objectLabel, int size) throws PkiException {
        // Persistent data calls go straight to the wrapped device and never affect the certificate
        // cache.
        if (!(device instanceof IPersistentData)) {
            throw ErrorHelper.unsupportedException();
        }
        ((IPersistentData) device).createData(objectId, objectLabel, size);
    }

    @Override
    public void deleteCert(Certificate cert) throws PkiException {
        // The capability is checked before anything else, so an unsupported device leaves the
        // cache as it was.
        if (!(device instanceof ICertReq)) {
            throw ErrorHelper.unsupportedException();
        }
        ((ICertReq) device).deleteCert(cert);
        // Runs only if the delete returned normally; if it threw, the cache is kept.
        clearCertCache();
    }

    @Override
    public void deleteData(int objectId) throws PkiException {
        if (!(device instanceof IPersistentData)) {
            throw ErrorHelper.unsupportedException();
        }
        ((IPersistentData) device).deleteData(objectId);
    }

    @Override
    public void deleteKeyPair(String name) throws PkiException {
        if (!(device instanceof ICertReq)) {
            throw ErrorHelper.unsupportedException();
        }
        ((ICertReq) device).deleteKeyPair(name);
        // Deleting a key pair can remove certificates bound to it, so the cached list is dropped.
        clearCertCache();
    }


    @Override
    public String generateKeyPair(int type) throws PkiException {
        if (!(device instanceof ICertReq)) {
            throw ErrorHelper.unsupportedException();
        }

        // The cache is not cleared here; it is refreshed once a certificate is installed or
        // imported.
        return ((ICertReq) device).generateKeyPair(type);
    }

    @Override
    public byte[] generatePKCS10CertReq(String keyPairName, String subjectDN, int reqType, Object genReqParam) throws PkiException {
        if (!(device instanceof ICertReq)) {
            throw ErrorHelper.unsupportedException();
        }
        return ((ICertReq) device).generatePKCS10CertReq(keyPairName, subjectDN, reqType, genReqParam);
    }

    @Override
    public ICertReqSignHash getCertReqSignHashObject(String algId) throws PkiException {
        if (!(device instanceof ICertReq)) {
            throw ErrorHelper.unsupportedException();
        }
        return ((ICertReq) device).getCertReqSignHashObject(algId);
    }


    public String getAppId() throws PkiException {
        try {
            Method method = device.getClass().getDeclaredMethod("getAppId");
            method.setAccessible(true);
            return (String) method.invoke(device);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw ErrorHelper.unsupportedException();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw ErrorHelper.unsupportedException();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw ErrorHelper.exceptionWithMessage(e.getTargetException().getMessage());
        }
    }

    @Override
    public List<Certificate> getCerts() throws PkiException {
        // An empty list counts as not cached, so a device with no certificates is queried again on
        // every call.
        if (cachedCerts == null || cachedCerts.isEmpty()) {
            // Loads through the inherited GeneralDevice implementation on this object rather than
            // calling the wrapped device directly.
            cachedCerts = super.getCerts();
        }
        // Builds a fresh list holding cert.dup() of each cached entry, so callers can change or
        // free their list without touching the cache.
        List<Certificate> list = new ArrayList<Certificate>();
        for (Certificate cert : cachedCerts) {
            list.add(cert.dup());
        }
        return list;

    }

    @Override
    public List<Certificate> getCerts(String pwd) throws PkiException {
        // The password variant skips the cache entirely and is always forwarded.
        return device.getCerts(pwd);
    }

    @Override
    public int getDataLength(int objectId) throws PkiException {
        if (!(device instanceof IPersistentData)) {
            throw ErrorHelper.unsupportedException();
        }
        return ((IPersistentData) device).getDataLength(objectId);
    }

    /**
     * 从设备Id串中提取前半段的序号
     *
     * @return 设备序号，Id串格式错误时返回0
     * @throws PkiException 获取设备Id失败时抛出异常
     */
    public int getDeviceIndex() throws PkiException {
        // The limit of 2 splits only at the first '#'. For example, "3#AB" gives 3 and "1#2#3"
        // gives 1. An id without '#' such as "7" parses whole and gives 7, while "X#1" fails to
        // parse, is logged and gives 0.
        String id = getId();
        String[] ids = id.split("#", 2);
        int idx = 0;
        try {
            idx = Integer.parseInt(ids[0]);
        } catch (NumberFormatException e) {
            PkiLog.logError(LOG_TAG, e);
            PkiLog.logVerbose(LOG_TAG, "设备id格式错误");
        }
        return idx;
    }

    @Override
    public IEnvelopedDataDecryptKey getEnvelopedDataDecryptKeyObject() throws PkiException {
        return device.getEnvelopedDataDecryptKeyObject();
    }

    @Override
    public String getId() throws PkiException {
        // TextUtils.isEmpty treats null and "" alike, so an empty id is fetched again each time; a
        // non-empty id is kept for the life of this object.
        if (TextUtils.isEmpty(cachedId)) {
            cachedId = device.getId();
        }
        return cachedId;
    }

    /**
     * Id串中提取设备Id串的后半段
     *
     * @return 设备Id串的后半段
     * @throws PkiException Id串格式错误时抛出异常
     */
    public String getIdSuffix() throws PkiException {
        // For example, "3#AB#C" yields "AB#C", while "7" splits into one part and throws.
        String id = getId();
        String[] ids = id.split("#", 2);
        try {
            if (ids.length != 2) {
                throw ErrorHelper.exceptionWithMessage("设备id格式错误");
            }
            return ids[1];
        } catch (PkiException e) {
            PkiLog.logError(LOG_TAG, e);
            throw e;
        }
    }

    @Override
    public int getKeyPairBits(String name) throws PkiException {
        return device.getKeyPairBits(name);
    }

    @Override
    public String getKeyPairName(Certificate cert) throws PkiException {
        return device.getKeyPairName(cert);
    }

    @Override
    public List<String> getKeyPairNames() throws PkiException {
        return device.getKeyPairNames();
    }


    @Override
    public int getKeyPairType(String name) throws PkiException {
        return device.getKeyPairType(name);
    }


    @Override
    public IPrivateKeyDecrypt getPrivateKeyDecryptObject(String certSN) throws PkiException {
        return device.getPrivateKeyDecryptObject(certSN);
    }

    @Override
    public int getPwdRetryNumber(int pwdType) throws PkiException {
        return device.getPwdRetryNumber(pwdType);
    }

    @Override
    public ISignHash getSignHashObject() throws PkiException {
        return device.getSignHashObject();
    }

    @Override
    public Signature getSignatureObjectForSign(Certificate cert, int reserved, Object verifyPwdUIParam) throws PkiException {
        return device.getSignatureObjectForSign(cert, reserved, verifyPwdUIParam);
    }

    @Override
    public String getTypeName() throws PkiException {
        return device.getTypeName();
    }

    public void importKeyPair(int type, String name, Certificate cert, byte[] keypairpin) throws PkiException {
        // Importing requires the concrete Device type, which is narrower than the ICertReq check
        // used by the other key operations.
        if (!(device instanceof Device)) {
            throw ErrorHelper.unsupportedException();
        }
        KeyPair nativeKeyPair = ((Device) device).importKeyPair(type, name, keypairpin);
        // A null key pair is turned into an exception, and in that case the cache is not cleared.
        if (nativeKeyPair == null) {
            throw ErrorHelper.exceptionWithMessage("导入密钥对失败");
        } else {
            // Binds the given certificate to the imported key pair before the cache is dropped.
            nativeKeyPair.updateCertificate(cert);
        }
        clearCertCache();
    }

    @Override
    public void installCert(Certificate cert) throws PkiException {
        if (!(device instanceof ICertReq)) {
            throw ErrorHelper.unsupportedException();
        }
        ((ICertReq) device).installCert(cert);
        // The broadcast is sent only after a successful install and before the cache is cleared; a
        // failed install sends nothing.
        DeviceChangeBroadcaster.getInstance().sendCertChangeBroadcast(cert);

        clearCertCache();
    }

    @Override
    public void installCert(Certificate cert, Certificate cacert, int reserved, byte[] param) throws PkiException {
        if (!(device instanceof ICertReq)) {
            throw ErrorHelper.unsupportedException();
        }
        ((ICertReq) device).installCert(cert, cacert, reserved, param);
        // This overload broadcasts the installed cert, not cacert.
        DeviceChangeBroadcaster.getInstance().sendCertChangeBroadcast(cert);

        clearCertCache();

    }

    @Override
    public void installEncCert(byte[] encKeyPairName, int pkcsVersion, byte[] pkcs12) throws PkiException {
        if (!(device instanceof ICertReq)) {
            throw ErrorHelper.unsupportedException();
        }
        ((ICertReq) device).installEncCert(encKeyPairName, pkcsVersion, pkcs12);
        // Unlike the installCert overloads, installing an encryption certificate clears the cache
        // without sending a broadcast.
        clearCertCache();
    }


    @Override
    public int readData(int objectId, int offset, byte[] dataBuf, int dataOff, int dataLen) throws PkiException {
        if (!(device instanceof IPersistentData)) {
            throw ErrorHelper.unsupportedException();
        }
        return ((IPersistentData) device).readData(objectId, offset, dataBuf, dataOff, dataLen);
    }

    public void resetUserPin(byte[] keyPair, String userPIN) throws PkiException {
        // This local shadows the field but refers to the same wrapped instance.
        GeneralDevice device = getDevice();
        try {
            // The parameter types must match the target's declared signature exactly, or the
            // lookup fails with NoSuchMethodException.
            Method method = device.getClass().getDeclaredMethod("resetUserPin", byte[].class, String.class);
            method.setAccessible(true);
            method.invoke(device, keyPair, userPIN);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw ErrorHelper.unsupportedException();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw ErrorHelper.unsupportedException();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw ErrorHelper.exceptionWithMessage(e.getTargetException().getMessage());
        }
    }

    public byte[] createEncryptedSoPin(PublicKey encCert, String soPin) throws PkiException {
        try {
            Method method = device.getClass().getDeclaredMethod("createEncryptedSoPin", PublicKey.class, String.class);
            method.setAccessible(true);
            return (byte[]) method.invoke(device, encCert, soPin);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw ErrorHelper.unsupportedException();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            // Only this branch records a last error code before throwing.
            Util.setLastError(-9);
            throw ErrorHelper.unsupportedException();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw ErrorHelper.exceptionWithMessage(e.getTargetException().getMessage());
        }
    }

    @Override
    public void setTypeName(String typeName) throws PkiException {
        device.setTypeName(typeName);
    }

    @Override
    public void setVerifyPwdUIObject(IVerifyPwd verifyPwdUI) throws PkiException {
        device.setVerifyPwdUIObject(verifyPwdUI);
    }

    @Override
    public boolean unlockPwd(int pwdType, String unlockPwd, String newPwd) throws PkiException {
        return device.unlockPwd(pwdType, unlockPwd, newPwd);
    }

    @Override
    public boolean verifyPwd(int pwdType, String pwd) throws PkiException {
        return device.verifyPwd(pwdType, pwd);
    }

    @Override
    public void writeData(int objectId, int offset, byte[] dataBuf) throws PkiException {
        if (!(device instanceof IPersistentData)) {
            throw ErrorHelper.unsupportedException();
        }
        ((IPersistentData) device).writeData(objectId, offset, dataBuf);
    }

    public String pinErrorMessage() {
        // Stays -1 if the lookup fails, which yields the base message with no count.
        int retry = -1;
        try {
            // Password type 1 is queried. Any exception is logged and swallowed, so this method
            // never throws.
            retry = getPwdRetryNumber(1);
        } catch (Exception e) {
            e.printStackTrace();
            PkiLog.logError(LOG_TAG, e);
        }
        String failedMsg = "PIN码错误";
        // A positive count is appended, so 3 gives "PIN码错误,剩余次数3". A count of exactly 0 replaces
        // the message, and any negative value keeps the base text.
        if (retry > 0) {
            failedMsg += ",剩余次数" + retry;
        } else if (retry == 0) {
            failedMsg = "PIN码已被锁定";
        }
        return failedMsg;
    }

    /**
     * Returns the wrapped instance itself; calls made on it bypass both caches.
     */
    public GeneralDevice getDevice() {
        return device;
    }

    @Override
    public void free() {
        // Frees the cached certificates and then the wrapped device, so this wrapper should not be
        // used afterwards.
        FreeUtils.freeAll(cachedCerts);
        FreeUtils.free(device);
    }

}
