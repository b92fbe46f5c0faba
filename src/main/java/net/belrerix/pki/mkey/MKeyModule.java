/*
 * Manages the native crypto module's lifetime as a process-wide singleton. The first getInstance
 * runs native initialization, and getStatus and getVersion query the module. freeInstance drops
 * the cached object and finalizes the native side, so a later getInstance initializes it again.
 */
package net.belrerix.pki.mkey;

public class MKeyModule {
    public static final int STATUS_NOT_RUN = 1;
    public static final int STATUS_INITIALIZING = 2;
    public static final int STATUS_SELFTEST = 3;
    public static final int STATUS_READY = 4;
    public static final int STATUS_DEVICE_UNINITIALIZED = 5;
    public static final int STATUS_APPROVAL = 6;
    public static final int STATUS_SUPERVISOR = 7;
    public static final int STATUS_CSP_INPUTTING = 8;
    public static final int STATUS_ERROR = 9;
    private static MKeyModule instance = null;

    /**
     * If nativeInitialize throws, getInstance leaves instance null and the next call retries.
     */
    private MKeyModule() throws MKeyException {
        nativeInitialize();
    }

    private static native void nativeFinalize();

    private static native int nativeGetState();

    private static native String nativeGetVersion();

    private static native void nativeInitialize();

    /**
     * <p>释放实例</p>
     */
    public static void freeInstance() {
        // Not synchronized with getInstance; it clears the cached instance first and then
        // finalizes the native module.
        instance = null;
        nativeFinalize();
    }

    /**
     * <p>获取实例</p>
     */
    public static synchronized MKeyModule getInstance() throws MKeyException {
        if (instance == null)
            instance = new MKeyModule();

        return instance;
    }

    /**
     * <p>查询模块当前状态</p>
     */
    public int getStatus() throws MKeyException {
        // Returns the raw native state code without mapping or checking it.
        return nativeGetState();
    }

    /**
     * <p>取得版本字串</p>
     */
    public String getVersion() throws MKeyException {
        return nativeGetVersion();
    }

    static {
        System.loadLibrary("MKeyTransfer");
        System.loadLibrary("BelrerixMobileCryptoModule");
        System.loadLibrary("BelrerixJMKeyModule");
    }
}
