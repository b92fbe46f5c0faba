/*
 * Gives Java access to one connected crypto device through a native handle. getInstance connects
 * once and caches the object. Each public method forwards mHandle and its arguments to a matching
 * static native method, sending null key or parameter objects as handle 0, and wraps any returned
 * handle in an object such as MKeySessionKey, MKeyHash or BelrerixSM2PublicKey. disconnect closes
 * the handle and clears the cache, so the next getInstance connects again. getFileInfo is the only
 * method that decodes native output in Java.
 */
package net.belrerix.pki.mkey;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MKeyDevice {
    public static final int ALGO_RSA = 1;
    public static final int ALGO_SM2 = 2;
    public static final int ALGO_MD5WITHRSA = 1;
    public static final int ALGO_SHA1WITHRSA = 2;
    public static final int ALGO_SHA224WITHRSA = 3;
    public static final int ALGO_SHA256WITHRSA = 4;
    public static final int ALGO_SHA384WITHRSA = 5;
    public static final int ALGO_SHA512WITHRSA = 6;
    public static final int ALGO_SM3WITHSM2 = 25;
    public static final int KEYPAIRTYPE_ENCRYPT = 1;
    public static final int KEYPAIRTYPE_SIGNATURE = 2;

    /**
     * Cached connection returned by getInstance and set back to null by disconnect.
     */
    private static MKeyDevice instance;
    /**
     * Native device handle, which is 0 after disconnect; every method passes it unchanged, so
     * calls on a disconnected object send 0 to native code.
     */
    public long mHandle = 0l;

    private MKeyDevice(long handle) {
        mHandle = handle;
    }

    /**
     * Copies four bytes from arr starting at start and reads them most significant byte first; for
     * example, bytes 00 00 01 02 give 258. If fewer than four bytes remain from start, arraycopy
     * throws IndexOutOfBoundsException.
     */
    private int bigdian2int(byte[] arr, int start) {
        byte[] bts = new byte[4];
        System.arraycopy(arr, start, bts, 0, 4);
        ByteBuffer buffer = ByteBuffer.wrap(bts).order(ByteOrder.BIG_ENDIAN);
        return buffer.getInt();
    }

    /**
     * Synchronized so that concurrent first calls connect only once; if the connect call throws,
     * instance stays null and the next call tries again.
     */
    public static synchronized MKeyDevice getInstance() throws MKeyException {
        if (instance == null)
            instance = new MKeyDevice(nativeConnect());

        return instance;
    }

    public int changePIN(String oldPIN, String newPIN) throws MKeyException {
        return nativeChangePIN(mHandle, oldPIN, newPIN);
    }

    public void clearDevice() throws MKeyException {
        nativeClearDevice(mHandle);
    }

    public void clearSecureState() throws MKeyException {
        nativeClearSecureState(mHandle);
    }

    public byte[] createEncryptedSoPin(String soPIN, BelrerixSM2PublicKey pubkey) throws MKeyException {
        // A null public key is sent as handle 0, and the native side decides what that means.
        return nativeCreateEncryptedSoPin(mHandle, soPIN, null == pubkey ? 0l : pubkey.mHandle);
    }

    public void createFile(String appId, String filename, int fileLen, int readRight, int writeRight) throws MKeyException {
        nativeCreateFile(mHandle, appId, filename, fileLen, readRight, writeRight);
    }

    public void deleteCertificate(String appId, String container, int containerType) throws MKeyException {
        nativeDeleteCertificate(mHandle,appId, container, containerType);
    }

    public void deleteFile(String appId, String filename) throws MKeyException {
        nativeDeleteFile(mHandle, appId, filename);
    }

    public void deleteKeyPair(String appId, String container, int containerType) throws MKeyException {
        nativeDeleteKeyPair(mHandle, appId, container, containerType);
    }

    /**
     * Clears both this object's handle and the cached instance, so references callers still hold
     * carry handle 0 and the next getInstance opens a new connection; it is not synchronized with
     * getInstance.
     */
    public void disconnect() {
        nativeDisconnect(mHandle);
        mHandle = 0l;
        instance = null;
    }

    public byte[] exportCertificate(String appId, int containerType) throws MKeyException {
        return nativeExportCertificate(mHandle, appId, containerType);
    }

    /**
     * <p>导出公钥数据</p>
     */
    public byte[] exportPublicKeyArray(String appId, int container) throws MKeyException {
        return nativeExportPublicKeyArray(mHandle, appId, container);
    }

    /**
     * <p>导出公钥对象</p>
     */
    public BelrerixSM2PublicKey exportPublicKeyObj(String appId, int container) throws MKeyException {
        // The returned object wraps the native handle directly, so no key bytes pass through Java.
        return new BelrerixSM2PublicKey(nativeExportPublicKeyObj(mHandle, appId, container));
    }

    public byte[] genRandom(String appId, int len) throws MKeyException {
        return nativeGenRandom(mHandle,appId, len);
    }

    public BelrerixSM2PublicKey genSM2KeyPair(String appId, String container) throws MKeyException {
        // The key pair is generated in the device under appId and container, and only the public
        // part comes back as a wrapped handle.
        return new BelrerixSM2PublicKey(nativeGenSM2KeyPair(mHandle,appId, container));
    }

    public MKeySessionKey genSessionKey(String appId, int algo, byte[] sKeyMaterials, BelrerixCTRParam ctrParam, BelrerixCFBParam cfbParam) throws MKeyException {
        // A missing CTR or CFB parameter is sent as handle 0; newSessionKey and
        // sm2ImportSessionKey use the same mapping.
        long ctr = ctrParam == null ? 0 : ctrParam.mHandle;
        long cfb = cfbParam == null ? 0 : cfbParam.mHandle;
        return new MKeySessionKey(nativeGenSessionKey(mHandle,appId, algo, sKeyMaterials, ctr, cfb));
    }

    /**
     * 获取AppID
     *
     * @return AppID
     */
    public String getAppId() throws MKeyException {
        return nativeGetAppId(mHandle);
    }

    /**
     * 获取设备信息
     */
    public BelrerixDeviceInfo getDeviceInfo() throws MKeyException {
        // The result is a native info handle wrapped in BelrerixDeviceInfo rather than decoded
        // data.
        return new BelrerixDeviceInfo(nativeGetDeviceInfo(mHandle));
    }

    public BelrerixFileInfo getFileInfo(String filename) throws MKeyException {
        // The native result is read as three 4-byte big-endian ints at offsets 0, 4 and 8, so it
        // must hold at least 12 bytes. For example, 00 00 00 01, 00 00 00 02, 00 00 01 00 give
        // w=1, r=2, f=256, which go to BelrerixFileInfo in that order. A null result makes
        // arraycopy throw NullPointerException.
        byte[] fileInfo = nativeGetFileInfo(mHandle, filename);
        int w = bigdian2int(fileInfo, 0);
        int r = bigdian2int(fileInfo, 4);
        int f = bigdian2int(fileInfo, 8);
        return new BelrerixFileInfo(filename, w, r, f);
    }

    public int getKeyPairCount() throws MKeyException {
        return nativeGetKeyPairCount(mHandle);
    }

    public BelrerixKeyPairInfo getKeyPairInfo(int container) throws MKeyException {
        return new BelrerixKeyPairInfo(nativeGetKeyPairInfo(mHandle, container));
    }

    public int getPINRetryCount() throws MKeyException {
        return nativeGetPINRetryCount(mHandle);
    }

    public void importCertificate(String appId, String containerName, int containerType, byte[] cert) throws MKeyException {
        nativeImportCertificate(mHandle, appId, containerName, containerType, cert);
    }

    public void importSM2KeyPair(String appId, String container, BelrerixSM2EnvelopedKeyBlob envBlob) throws MKeyException {
        // Checked here because reading envBlob.mHandle would otherwise throw NullPointerException;
        // this way the method throws MKeyException before any native call.
        if (envBlob == null){
            throw new MKeyException("envkeyblob error.", 0x1000000);
        }
        nativeImportSM2KeyPair(mHandle, appId, container, envBlob.mHandle);
    }

    /**
     * <p>MKEY器件初始化</P>
     */
    public void init(String appId, int mKeyType, String userPIN, String adminPIN) throws MKeyException {
        nativeInit(mHandle,appId, mKeyType, userPIN, adminPIN);
    }

    /**
     * <p>新建哈希对象</p>
     */
    public MKeyHash newHash(int algo) throws MKeyException {
        // The returned MKeyHash owns a new native hash handle and is released with its free
        // method.
        return new MKeyHash(nativeNewHash(mHandle, algo));
    }

    /**
     * <p>创建SM3哈希对象</p>
     */
    public MKeyHash newHashForSM2Sign(int algo, BelrerixSM2PublicKey sm2PublicKey, byte[] userId) throws MKeyException {
        // A null public key is sent as handle 0, and userId is passed through unchanged.
        return new MKeyHash(nativeNewHashForSM2Sign(mHandle, algo, sm2PublicKey == null ? 0 : sm2PublicKey.mHandle, userId));
    }

    /**
     * <p>新建会话密钥</p>
     */
    public MKeySessionKey newSessionKey(int algo, byte[] sessionKey, byte[] macKey, BelrerixCTRParam ctrParam, BelrerixCFBParam cfbParam) throws MKeyException {
        long ctr = null == ctrParam ? 0l : ctrParam.mHandle;
        long cfb = null == cfbParam ? 0l : cfbParam.mHandle;
        return new MKeySessionKey(nativeNewSessionKey(mHandle, algo, sessionKey, macKey, ctr, cfb));
    }

    /**
     * offset and length go to native code without any bounds check in Java, as does offset in
     * writeFile.
     */
    public byte[] readFile(String appID, String filename, int offset, int length) throws MKeyException {
        return nativeReadFile(mHandle, appID, filename, offset, length);
    }

    public void resetUserPin(byte[] reqArr, String newPIN) throws MKeyException {
        nativeResetUserPin(mHandle, reqArr, newPIN);
    }

    public byte[] sm2Decrypt(String appId, String container, int containerType, byte[] inData) throws MKeyException {
        return nativeSM2Decrypt(mHandle, appId, container, containerType, inData);
    }

    public byte[] sm2Encrypt(String appId, BelrerixSM2PublicKey pubkey, byte[] inData) throws MKeyException {
        long pubKeyHandle = pubkey == null ? 0 : pubkey.mHandle;
        return nativeSM2Encrypt(mHandle, appId, pubKeyHandle, inData);
    }

    public MKeySessionKey sm2ImportSessionKey(String appId, int algo, String container, int containerType, byte[] enckey, BelrerixCTRParam ctrParam, BelrerixCFBParam cfbParam, byte[] maskedData) throws MKeyException {
        long ctr = ctrParam == null ? 0l : ctrParam.mHandle;
        long cfb = null == cfbParam ? 0l : cfbParam.mHandle;
        // The native call returns the imported key's handle, which the returned MKeySessionKey
        // then owns until its free is called.
        long sm2ImportSKey = nativeSM2ImportSessionKey(mHandle, appId, algo, container, containerType, enckey, ctr, cfb, maskedData);
        return new MKeySessionKey(sm2ImportSKey);
    }

    public byte[] sm2Sign(String appId, String container, int containerType, byte[] inData) throws MKeyException {
        return nativeSM2Sign(mHandle, appId, container, containerType, inData);
    }

    public boolean sm2Verify(BelrerixSM2PublicKey pubkey, byte[] pData, byte[] signature) throws MKeyException {
        long pubhandle = null == pubkey ? 0l : pubkey.mHandle;
        // A null key is sent as handle 0, and the native boolean is returned as is.
        return nativeSM2Verify(mHandle, pubhandle, pData, signature);

    }

    public int verifyPIN(String PIN) throws MKeyException {
        return nativeVerifyPIN(mHandle, PIN);
    }

    public void writeFile(String appID, String filename, int offset, byte[] inData) throws MKeyException {
        nativeWriteFile(mHandle, appID, filename, offset, inData);
    }

    /**
     * Every native method is static and takes the device handle explicitly, so mHandle is the only
     * per-object state.
     */
    private static native int nativeChangePIN(long deviceHandle, String oldPIN, String newPIN);

    private static native void nativeClearDevice(long deviceHandle);

    private static native void nativeClearSecureState(long deviceHandle);

    private static native long nativeConnect();

    private static native byte[] nativeCreateEncryptedSoPin(long mHandle,String soPIN, long mHandle1);

    private static native void nativeCreateFile(long deviceHandle, String appId, String filename, int fileLen, int readRight, int writeRight);

    private static native void nativeDeleteCertificate(long deviceHandle, String appId, String container, int ContainerType);

    private static native void nativeDeleteFile(long deviceHandle, String appID, String filename);

    private static native void nativeDeleteKeyPair(long deviceHandle, String appId, String container, int containerType);

    private static native void nativeDisconnect(long deviceHandle);

    private static native byte[] nativeExportCertificate(long deviceHandle, String appId, int ContainerType);

    private static native byte[] nativeExportPublicKeyArray(long deviceHandle, String appId, int container);

    private static native long nativeExportPublicKeyObj(long deviceHandle, String appId, int container);

    private static native byte[] nativeGenRandom(long deviceHandle, String appId, int len);

    private static native long nativeGenSM2KeyPair(long deviceHandle, String appId, String container);

    private static native long nativeGenSessionKey(long deviceHandle, String appId, int algo, byte[] sKeyMaterials, long ctrParam, long cfbParam);

    private static native String nativeGetAppId(long deviceHandle);

    private static native long nativeGetDeviceInfo(long deviceHandle);

    private static native byte[] nativeGetFileInfo(long deviceHandle, String filename);

    private static native int nativeGetKeyPairCount(long deviceHandle);

    private static native long nativeGetKeyPairInfo(long deviceHandle, int container);

    private static native int nativeGetPINRetryCount(long deviceHandle);

    private static native void nativeImportCertificate(long deviceHandle, String appId, String containerName, int containerType, byte[] cert);

    private static native void nativeImportSM2KeyPair(long deviceHandle, String appId, String container, long envBlobHandle);

    private static native void nativeInit(long deviceHandle, String appId,int algo, String userPIN, String adminPIN);

    private static native long nativeNewHash(long deviceHandle, int deviceAlgo);

    private static native long nativeNewHashForSM2Sign(long deviceHandle, int deviceAlgo,long sm2PublicKeyHandle, byte[] userId);

    private static native long nativeNewSessionKey(long deviceHandle, int algo, byte[] sessionKey, byte[] macKey, long ctrParam, long cfbParam);

    private static native byte[] nativeReadFile(long deviceHandle, String appID, String filename, int offset, int length);

    private static native void nativeResetUserPin(long deviceHandle, byte[] reqArr, String newPIN);

    private static native byte[] nativeSM2Decrypt(long deviceHandle, String appId, String container, int containerType, byte[] inData);

    private static native byte[] nativeSM2Encrypt(long deviceHandle, String appId, long pubKeyHandle, byte[] inData);

    private static native long nativeSM2ImportSessionKey(long deviceHandle, String appId, int algo, String container, int containerType, byte[] enckey, long ctrParam, long cfbParam, byte[] maskedData);

    private static native byte[] nativeSM2Sign(long deviceHandle, String appId, String container, int containerType, byte[] inData);

    private static native boolean nativeSM2Verify(long deviceHandle, long pubhandle, byte[] pData, byte[] signature);

    private static native int nativeVerifyPIN(long deviceHandle, String PIN);

    private static native void nativeWriteFile(long deviceHandle, String appID, String filename, int offset, byte[] inData);

    static {
        // Each class in this package loads the same three libraries in this order from its static
        // block. Repeat loads by the same class loader are ignored, so whichever class is used
        // first does the loading.
        System.loadLibrary("MKeyTransfer");
        System.loadLibrary("BelrerixMobileCryptoModule");
        System.loadLibrary("BelrerixJMKeyModule");
    }
}
