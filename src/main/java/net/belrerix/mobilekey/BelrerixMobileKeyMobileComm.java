/*
 * Bridges a native peer-to-peer connection library to Java through one shared instance.
 * ConnectToPC frees any earlier handle, creates one from JSON text, sets reconnect options,
 * registers six static callbacks by class path and method name, then connects. The native side
 * calls those callbacks, which reach the shared instance through getInstance, update mStatus and
 * forward events to the notifier given to SetUINotifier. Each incoming message is answered with
 * whatever RecvNotify returns. Callbacks skip notification while mNotify is null, so the notifier
 * is best set before connecting.
 */
package net.belrerix.mobilekey;

import net.belrerix.pki.device.util.PkiLog;

public class BelrerixMobileKeyMobileComm implements MobileP2PComm {
    private static final String TAG = "MobileKeyMobileComm";
    /**
     * Created on the first getInstance call; the constructor is private, so every native callback
     * acts on this one object.
     */
    private static BelrerixMobileKeyMobileComm instance = null;
    /**
     * Callback ids for nativeSetCallback; ConnectToPC registers each handler under the matching
     * literal, e.g. onLost under 4.
     */
    public static final int BELRERIX_MOBILEKEY_CALLBACK_ID_ON_CONNECTED = 1;
    public static final int BELRERIX_MOBILEKEY_CALLBACK_ID_ON_CLOSED = 5;
    public static final int BELRERIX_MOBILEKEY_CALLBACK_ID_ON_ERROR = 0;
    public static final int BELRERIX_MOBILEKEY_CALLBACK_ID_ON_LOST = 4;
    public static final int BELRERIX_MOBILEKEY_CALLBACK_ID_ON_MESSAGE = 2;
    public static final int BELRERIX_MOBILEKEY_CALLBACK_ID_ON_REMOVED = 3;
    /**
     * Option ids accepted as the second argument of nativeSetOption.
     */
    public static final int OPTION_RECONNECT_COUNT = 0;
    public static final int OPTION_RECONNECT_INTERVAL = 1;
    /**
     * Values of mStatus; GetConnectStatus reports 0 while there is no handle, whatever mStatus
     * holds.
     */
    public static final int DISCONNECTED = 0;
    public static final int CONNECTED = 1;
    private int mStatus = DISCONNECTED;
    private MobileUINotifier mNotify;
    /**
     * Native handle from nativeNewHandle, where 0 means none; free() resets it to 0 after
     * releasing it.
     */
    private long m_handle = 0;

    static {
        // Runs once at class initialization, before any native method here can be called.
        System.loadLibrary("BelrerixMobileKey");
    }

    private static native int nativeClose(long handle);

    private static native int nativeConnect(long handle);

    private static native void nativeFreeHandle(long handle);

    private static native String nativeGetErrorMessage(int errorCode);

    private static native int nativeGetLastError();

    private static native long nativeNewHandle(String jsonCallback);

    private static native int nativeSend(long handle, byte[] data);

    /**
     * Looks up a static Java method by slash-separated class path and method name, so renaming the
     * handlers below breaks registration.
     */
    private static native int nativeSetCallback(long handle, int id, String className, String methodName);

    private static native void nativeSetCallbackContext(long handle, long context);

    private static native int nativeSetOption(long handle, int option, int value);

    /**
     * Invoked for id 5. Status is set before notifying, so GetConnectStatus already reports 0
     * inside CommDisConnected, which receives code 0 and a fixed message.
     */
    private static void onClosed(long context) {
        PkiLog.logInfo(TAG, "enter onClosed...");
        BelrerixMobileKeyMobileComm.getInstance().mStatus = DISCONNECTED;
        if (BelrerixMobileKeyMobileComm.getInstance().mNotify != null) {
            PkiLog.logInfo(TAG, "已关闭");
            BelrerixMobileKeyMobileComm.getInstance().mNotify.CommDisConnected(0, "已关闭");
        }
    }

    /**
     * Invoked for id 1. The bytes are decoded with the platform default charset, and status
     * becomes CONNECTED even when no notifier is set.
     */
    private static void onConnected(long context, byte[] data) {
        PkiLog.logInfo(TAG, "enter onConnected...");
        BelrerixMobileKeyMobileComm.getInstance().mStatus = CONNECTED;
        if (BelrerixMobileKeyMobileComm.getInstance().mNotify != null) {
            PkiLog.logDebug(TAG, "JNI::INFO " + new String(data));
            BelrerixMobileKeyMobileComm.getInstance().mNotify.CommConnected(new String(data));
        }
    }

    /**
     * Invoked for id 0. Unlike the other disconnect events, it forwards the native error code and
     * message and also logs the library's own text for that code.
     */
    private static void onError(long context, int errorCode, String errorMsg) {
        PkiLog.logInfo(TAG, "enter onError...");
        BelrerixMobileKeyMobileComm.getInstance().mStatus = DISCONNECTED;
        if (BelrerixMobileKeyMobileComm.getInstance().mNotify != null) {
            PkiLog.logInfo(TAG, "errcode: " + errorCode + ", errmsg: " + errorMsg);
            PkiLog.logDebug(TAG, nativeGetErrorMessage(errorCode));
            BelrerixMobileKeyMobileComm.getInstance().mNotify.CommDisConnected(errorCode, errorMsg);
        }
    }

    /**
     * Invoked for id 4; it follows the same steps as onClosed, with its own fixed message.
     */
    private static void onLost(long context) {
        PkiLog.logInfo(TAG, "enter onLost...");
        BelrerixMobileKeyMobileComm.getInstance().mStatus = DISCONNECTED;
        if (BelrerixMobileKeyMobileComm.getInstance().mNotify != null) {
            PkiLog.logInfo(TAG, "已断开");
            BelrerixMobileKeyMobileComm.getInstance().mNotify.CommDisConnected(0, "已断开");
        }
    }

    /**
     * Invoked for id 2 and leaves mStatus unchanged. RecvNotify's result is sent straight back on
     * the current handle; with no notifier the message is dropped and nothing is sent.
     */
    private static void onMessage(long context, byte[] message) {
        PkiLog.logInfo(TAG, "enter onMessage...");
        if (BelrerixMobileKeyMobileComm.getInstance().mNotify != null) {
            PkiLog.logInfo(TAG, "data: " + new String(message));
            nativeSend(BelrerixMobileKeyMobileComm.getInstance().m_handle, BelrerixMobileKeyMobileComm.getInstance().mNotify.RecvNotify(message));
        }
    }

    /**
     * Invoked for id 3; it follows the same steps as onClosed, with its own fixed message.
     */
    private static void onRemoved(long context) {
        PkiLog.logInfo(TAG, "enter onRemoved...");
        BelrerixMobileKeyMobileComm.getInstance().mStatus = DISCONNECTED;
        if (BelrerixMobileKeyMobileComm.getInstance().mNotify != null) {
            PkiLog.logInfo(TAG, "已移除");
            BelrerixMobileKeyMobileComm.getInstance().mNotify.CommDisConnected(0, "已移除");
        }
    }

    private BelrerixMobileKeyMobileComm() {
    }

    public static BelrerixMobileKeyMobileComm getInstance() {
        if (instance == null) {
            instance = new BelrerixMobileKeyMobileComm();
        }
        return instance;
    }

    /**
     * Closes only when GetConnectStatus reports 1, and it neither frees the handle nor changes
     * mStatus itself.
     */
    @Override // net.belrerix.mobilekey.MobileP2PComm
    public void CloseConnect() {
        PkiLog.logInfo(TAG, "enter CloseConnect...");
        if (GetConnectStatus() == 1) {
            PkiLog.logInfo(TAG, "call nativeClose.");
            nativeClose(this.m_handle);
        }
    }

    /**
     * Returns nativeConnect's int result widened to long; connection events then arrive through
     * the registered callbacks.
     */
    @Override // net.belrerix.mobilekey.MobileP2PComm
    public long ConnectToPC(String szJsonText) {
        PkiLog.logInfo(TAG, "enter ConnectToPC...");
        PkiLog.logInfo(TAG, "szJsonText: " + szJsonText);
        // Releases any earlier handle first, so repeated calls never hold two native handles at
        // once.
        free();
        PkiLog.logVerbose("JNI::", "nativeNewHandle ");
        this.m_handle = nativeNewHandle(szJsonText);
        PkiLog.logVerbose("JNI::", nativeGetLastError() + ", handle: " + this.m_handle);
        nativeSetCallbackContext(this.m_handle, 0);
        // These literals are OPTION_RECONNECT_COUNT set to 2 and OPTION_RECONNECT_INTERVAL set to
        // 1.
        nativeSetOption(this.m_handle, 0, 2);
        nativeSetOption(this.m_handle, 1, 1);
        PkiLog.logVerbose("JNI::", nativeGetLastError() + "");
        // Every handler is registered before nativeConnect below, and each literal id equals the
        // matching BELRERIX_MOBILEKEY_CALLBACK_ID_ON_* constant.
        nativeSetCallback(this.m_handle, 1, "net/belrerix/mobilekey/BelrerixMobileKeyMobileComm", "onConnected");
        nativeSetCallback(this.m_handle, 0, "net/belrerix/mobilekey/BelrerixMobileKeyMobileComm", "onError");
        nativeSetCallback(this.m_handle, 2, "net/belrerix/mobilekey/BelrerixMobileKeyMobileComm", "onMessage");
        nativeSetCallback(this.m_handle, 3, "net/belrerix/mobilekey/BelrerixMobileKeyMobileComm", "onRemoved");
        nativeSetCallback(this.m_handle, 4, "net/belrerix/mobilekey/BelrerixMobileKeyMobileComm", "onLost");
        nativeSetCallback(this.m_handle, 5, "net/belrerix/mobilekey/BelrerixMobileKeyMobileComm", "onClosed");
        PkiLog.logInfo(TAG, "set native Callback end.");
        return nativeConnect(this.m_handle);
    }

    /**
     * Reports mStatus as the callbacks last set it, but 0 without a handle; e.g. after free() it
     * returns 0 even if mStatus is still 1.
     */
    @Override // net.belrerix.mobilekey.MobileP2PComm
    public long GetConnectStatus() {
        PkiLog.logInfo(TAG, "enter GetConnectStatus...");
        long status = 0;
        if (this.m_handle == 0) {
            PkiLog.logInfo(TAG, "return " + status);
        } else {
            status = BelrerixMobileKeyMobileComm.getInstance().mStatus;
            PkiLog.logInfo(TAG, "return status: " + status);
        }
        return status;
    }

    @Override // net.belrerix.mobilekey.MobileP2PComm
    public void Refresh() {
        PkiLog.logInfo(TAG, "enter Refresh...");
    }

    /**
     * The notifier is stored without a null check, and passing null turns off both notification
     * and the replies in onMessage.
     */
    @Override // net.belrerix.mobilekey.MobileP2PComm
    public void SetUINotifier(MobileUINotifier ui) {
        this.mNotify = ui;
    }

    /**
     * Zeroes the handle after release, so a second call does nothing; mStatus is left as it was.
     */
    public void free() {
        long handle = this.m_handle;
        if (handle != 0) {
            nativeFreeHandle(handle);
            this.m_handle = 0;
        }
    }
}
