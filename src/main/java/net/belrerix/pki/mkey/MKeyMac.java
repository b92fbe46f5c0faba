/*
 * Wraps a native MAC context created by MKeySessionKey.createMac: macUpdate feeds data, macFinal
 * returns the tag, and free releases the context.
 */
package net.belrerix.pki.mkey;

public class MKeyMac {

    public static final int ALGO_HMAC_MD5 = 131072;
    public static final int ALGO_HMAC_SHA1 = 262144;
    public static final int ALGO_HMAC_SHA224 = 393216;
    public static final int ALGO_HMAC_SHA256 = 524288;
    public static final int ALGO_HMAC_SHA384 = 655360;
    public static final int ALGO_HMAC_SHA512 = 786432;
    public static final int ALGO_HMAC_SM3 = 1048576;
    public long mHandle;

    /**
     * Adopts a handle created by native code, which this object then owns until free is called.
     */
    public MKeyMac(long handle) {
        mHandle = handle;
    }

    public void free() {
        nativeFreeMac(mHandle);
        // Zeroed so that later calls pass 0 instead of the released handle.
        mHandle = 0l;
    }

    public byte[] macFinal() throws MKeyException {
        return nativeMacFinal(mHandle);
    }

    /**
     * <p>HMAC更新</p>
     */
    public void macUpdate(byte[] data) throws MKeyException {
        nativeMacUpdate(mHandle, data);
    }

    private static native void nativeFreeMac(long handle);

    private static native byte[] nativeMacFinal(long handle);

    private static native void nativeMacUpdate(long handle, byte[] data);


    static {
        System.loadLibrary("MKeyTransfer");
        System.loadLibrary("BelrerixMobileCryptoModule");
        System.loadLibrary("BelrerixJMKeyModule");
    }
}
