/*
 * Wraps a native CFB parameter object by its handle. The no-argument constructor allocates a new
 * native object, while the long constructor adopts an existing one. The getters and setters
 * forward the IV and the S value to native code, and free releases the object.
 */
package net.belrerix.pki.mkey;

public class BelrerixCFBParam {
    public long mHandle;

    public BelrerixCFBParam() {
        mHandle = nativeNewInstance();
    }

    public void free() {
        nativeFree(mHandle);
        // Zeroing the handle marks the object as released, so any later call passes 0 to native
        // code.
        mHandle = 0l;
    }

    public byte[] getIv() throws MKeyException {
        return nativeGetIV(mHandle);
    }

    public int getS() throws MKeyException {
        return nativeGetS(mHandle);
    }

    public void setIv(byte[] iv) throws MKeyException {
        nativeSetIV(mHandle, iv);
    }

    public void setS(int s) throws MKeyException {
        nativeSetS(mHandle, s);
    }

    /**
     * Adopts a handle created elsewhere without allocating, so free on this object releases that
     * handle.
     */
    public BelrerixCFBParam(long nHandle) {
        mHandle = nHandle;
    }

    private static native void nativeFree(long mHandle);
    private static native byte[] nativeGetIV(long mHandle);
    private static native int nativeGetS(long mHandle);
    private static native long nativeNewInstance();
    private static native void nativeSetIV(long mHandle, byte[] iv);
    private static native void nativeSetS(long mHandle, int s);

    static {
        System.loadLibrary("MKeyTransfer");
        System.loadLibrary("BelrerixMobileCryptoModule");
        System.loadLibrary("BelrerixJMKeyModule");
    }
}
