/*
 * Wraps a native hash context handle, which comes from MKeyDevice.newHash or newHashForSM2Sign.
 * hashUpdate feeds data into the context, hashFinal returns the digest, copy clones the current
 * state into a second context, and free releases it.
 */
package net.belrerix.pki.mkey;

public class MKeyHash {


    public static final int ALGO_SM3 = 28672;
    public static final int ALGO_MD5 = 4096;
    public static final int ALGO_SHA1 = 8192;
    public static final int ALGO_SHA224 = 12288;
    public static final int ALGO_SHA256 = 16384;
    public static final int ALGO_SHA384 = 20480;
    public static final int ALGO_SHA512 = 24576;
    public long mHandle;

    public MKeyHash(long handle) {
        mHandle = handle;
    }

    /**
     * The duplicate gets its own handle, so each object must be freed separately, and the two can
     * be fed different data after a shared prefix.
     */
    public MKeyHash copy() throws MKeyException {
        return new MKeyHash(nativeDupHash(mHandle));
    }

    public void free() {
        nativeFreeHash(mHandle);
        // Zeroed so the object no longer refers to the released context.
        mHandle = 0l;
    }

    public byte[] hashFinal() throws MKeyException {
        return nativeHashFinal(mHandle);
    }

    /**
     * <p>哈希更新</p>
     */
    public void hashUpdate(byte[] data) throws MKeyException {
        nativeHashUpdate(mHandle, data);
    }

    private static native long nativeDupHash(long handle);

    private static native void nativeFreeHash(long handle);

    private static native byte[] nativeHashFinal(long handle);

    private static native void nativeHashUpdate(long handle, byte[] data);

    static {
        System.loadLibrary("MKeyTransfer");
        System.loadLibrary("BelrerixMobileCryptoModule");
        System.loadLibrary("BelrerixJMKeyModule");
    }
}
