/*
 * Wraps a native cloud-key library. Static methods set process-wide options (logging, seal type),
 * log out, and read or clear the last error code and message, which take no handle. Each instance
 * holds one native handle for the login flow. A caller creates an instance with newInstance, may
 * set a JSON configuration, then either fetches the login data to be signed for a certificate,
 * signs it elsewhere and passes the signature to loginCloudKey, or mounts without login; free
 * releases the handle. Most native calls are declared to throw, and no method here catches those
 * exceptions.
 */
package net.belrerix.pki.clouddevice;

import android.text.TextUtils;
import android.util.Base64;

import java.util.Locale;

import net.belrerix.pki.Freeable;
import net.belrerix.pki.device.util.PkiLog;

/**
 * 云密钥调用接口封装类
 */

public class YSTCloudDevice implements Freeable {

    private static final String TAG = "YSTCloudDevice";

    /** 调用成功 */
    public static final int CODE_SUCCESS = 1;

    /** LOG等级:调试 */
    public static final int LOG_LEVEL_DEBUG = 1;
    /** LOG等级:信息 */
    public static final int LOG_LEVEL_INFO = 2;
    /** LOG等级:警告 */
    public static final int LOG_LEVEL_WARN = 3;
    /** LOG等级:错误 */
    public static final int LOG_LEVEL_ERROR = 4;
    /** LOG等级:致命错误 */
    public static final int LOG_LEVEL_FATAL = 5;

    // 字符集UTF-8
    private final static String CHAR_SET = "utf8";

    private static native void nativeYSTCloudKeySetLog(int open, int logLevel, byte[] logPath)
            throws Exception;

    private static native void nativeYSTSetUseSealType(long type);

    /**
     * Returns the raw handle that newInstance wraps; free treats 0 as holding no handle.
     */
    private static native long nativeYSTCreateCloudKeyHandle() throws Exception;

    private static native byte[] nativeYSTGetLoginSignTbs(long pinCloudKeyHandle, byte[] signCert)
            throws Exception;

    private static native byte[] nativeYSTLoginCloudKey(long pinCloudKeyHandle, byte[] loginSignval)
            throws Exception;

    private static native void nativeYSTSetCloudKeyConfig(long pinCloudKeyHandle, byte[] jsonConfig)
            throws Exception;

    private static native byte[] nativeYSTMountCloudKeyWithNoLogin(long pinCloudKeyHandle,
            byte[] signCert);

    private static native void nativeYSTFreeCloudKeyHandle(long pinCloudKeyHandle);

    private static native void nativeYSTLogoutCloudKey() throws Exception;

    private static native void nativeYSTClearLastErrorCode() throws Exception;

    private static native int nativeYSTGetLastErrorCode() throws Exception;

    private static native byte[] nativeYSTGetLastErrorMsg() throws Exception;

    private static native int nativeYSTCheckOrgCertsExist(long pinCloudKeyHandle, byte[] signCert)
            throws Exception;

    public static void clearLastErrorCode() throws Exception {
        PkiLog.logInfo(TAG, "enter clearLastErrorCode...");
        nativeYSTClearLastErrorCode();
    }

    public static int getLastErrorCode() throws Exception {
        PkiLog.logInfo(TAG, "enter getLastErrorCode...");
        int lastErrorCode = nativeYSTGetLastErrorCode();
        PkiLog.logInfo(TAG, "result: " + lastErrorCode);
        return lastErrorCode;
    }

    /**
     * The native message bytes are decoded with CHAR_SET, that is UTF-8.
     */
    public static String getLastErrorMsg() throws Exception {
        PkiLog.logInfo(TAG, "enter getLastErrorMsg...");
        String lastErrorMsg = new String(nativeYSTGetLastErrorMsg(), CHAR_SET);
        PkiLog.logInfo(TAG, "lastErrorMsg: " + lastErrorMsg);
        return lastErrorMsg;
    }

    /**
     * 退出云密钥
     */
    public static void logoutCloudKey() throws Exception {
        PkiLog.logInfo(TAG, "enter logoutCloudKey");
        nativeYSTLogoutCloudKey();
    }

    /**
     * 设置日志路径
     *
     * @param open     是否开启日志
     * @param logLevel 日志级别 1:debug，2:info，3:warning，4:error，5:fatal
     * @param logPath  日志存储路径
     */
    public static void setCloudKeyLog(int open, int logLevel, String logPath) throws Exception {
        PkiLog.logInfo(TAG, "enter setCloudKeyLog...");
        // TextUtils.isEmpty rejects both null and "", so this check runs before getBytes could
        // fail on a null path.
        if (TextUtils.isEmpty(logPath)) {
            throw new YSTCloudKeyException("路径不能为空");
        }
        PkiLog.logInfo(TAG, String.format(Locale.getDefault(), "open: %d, level: %d, filePath: %s",
                open, logLevel, logPath));
        // The path goes over as UTF-8 bytes; open and logLevel are not range-checked here, and the
        // defined levels are the LOG_LEVEL constants 1 to 5.
        nativeYSTCloudKeySetLog(open, logLevel, logPath.getBytes(CHAR_SET));
    }

    public static void setSealType(int type) throws Exception {
        PkiLog.logInfo(TAG, "enter setSealType...");
        PkiLog.logInfo(TAG, "type: " + type);
        // The int type is widened to the native long parameter.
        nativeYSTSetUseSealType(type);
    }

    /**
     * The handle is created before any object exists, so if native creation throws, no instance is
     * made.
     */
    public static YSTCloudDevice newInstance() throws Exception {
        long handle = nativeYSTCreateCloudKeyHandle();
        return new YSTCloudDevice(handle);
    }

    /**
     * Public and mutable; 0 means released. The instance methods pass it to native code without
     * checking for 0.
     */
    public long mHandle; // YSTCloudKey_HANDLE

    private YSTCloudDevice(long handle) {
        mHandle = handle;
    }

    @Override
    public void free() {
        PkiLog.logInfo(TAG, "enter free...");
        // Checking for 0 and resetting afterwards makes a second free call do nothing instead of
        // releasing the same native handle again.
        if (mHandle != 0) {
            nativeYSTFreeCloudKeyHandle(mHandle);
            mHandle = 0;
            PkiLog.logInfo(TAG, "free success.");
        }
    }

    /**
     * 获取登录签名原文（Tbs原文）
     *
     * @param certBytes             签名证书编码(bytes)
     * @return 登录签名原文(bytes)
     */
    public byte[] getLoginSignTbs(byte[] certBytes) throws Exception {

        PkiLog.logInfo(TAG, "enter getLoginSignTbs...");
        // Only null is rejected; an empty array still reaches native code.
        if (certBytes == null) {
            throw new Exception("证书编码不能为空");
        }
        // NO_WRAP keeps the whole Base64 text of the certificate on one log line.
        PkiLog.logInfo(TAG, "certEncode(Base64_NOWRAP): " +
                Base64.encodeToString(certBytes, Base64.NO_WRAP));
        // These returned bytes are what the caller signs; that signature is the input
        // loginCloudKey expects.
        byte[] loginSignTbs = nativeYSTGetLoginSignTbs(mHandle, certBytes);
        PkiLog.logInfo(TAG, "result(Base64_NOWRAP): " +
                Base64.encodeToString(loginSignTbs, Base64.NO_WRAP));
        return loginSignTbs;
    }

    /**
     * 登录云密钥
     *
     * @param signSignValue 登录签名值
     * @return 登录结果
     */
    public String loginCloudKey(byte[] signSignValue) throws Exception {
        PkiLog.logInfo(TAG, "enter loginCloudKey...");
        if (signSignValue == null) {
            throw new Exception("签名数据不能为空");
        }
        PkiLog.logInfo(TAG, "signValue(Base64_NOWRAP): " +
                Base64.encodeToString(signSignValue, Base64.NO_WRAP));
        // The native result is decoded as UTF-8 before it is logged and returned.
        String result = new String(nativeYSTLoginCloudKey(mHandle, signSignValue), CHAR_SET);
        PkiLog.logInfo(TAG, "result: " + result);
        return result;
    }

    /**
     * 挂载不登录
     *
     * @param certBytes 签名证书编码(bytes)
     * @return 挂载结果
     */
    public String mountCloudKeyDeviceWithoutLogin(byte[] certBytes) throws Exception {
        PkiLog.logInfo(TAG, "enter mountCloudKeyDeviceWithoutLogin...");
        if (certBytes == null) {
            throw new Exception("证书编码不能为空");
        }
        PkiLog.logInfo(TAG, "certEncode(Base64_NOWRAP): "
                + Base64.encodeToString(certBytes, Base64.NO_WRAP));
        String result = new String(nativeYSTMountCloudKeyWithNoLogin(mHandle, certBytes));
        PkiLog.logInfo(TAG, "result: " + result);
        return result;
    }

    /**
     * 设置云密钥配置
     *
     * @param jsonConfig 配置内容
     */
    public void setCloudKeyConfig(String jsonConfig) throws Exception {
        PkiLog.logInfo(TAG, "enter setCloudKeyConfig...");
        // isEmpty rejects null and ""; the text is not checked as JSON before it is sent as UTF-8
        // bytes.
        if (TextUtils.isEmpty(jsonConfig)) {
            throw new Exception("配置不能为空");
        }
        PkiLog.logInfo(TAG, "config: " + jsonConfig);
        nativeYSTSetCloudKeyConfig(mHandle, jsonConfig.getBytes(CHAR_SET));
    }
}
