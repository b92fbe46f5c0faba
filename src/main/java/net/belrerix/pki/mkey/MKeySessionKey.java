/*
 * Wraps a native session key handle produced by MKeyDevice's session key methods. createCipher and
 * createMac derive new native objects from it, exportSm2SessionKey exports it under an SM2 public
 * key, and free releases it.
 */
package net.belrerix.pki.mkey;

public class MKeySessionKey {

    /**
     * Native session key handle, which is 0 after free; each method passes it to native code
     * without checking.
     */
    public long handle = 0;

    public MKeySessionKey(long handle) {
        this.handle = handle;
    }

    private static native void nativeFreeSessionKey(long sessionKeyHandle);

    private static native int nativeGetSessionKeyAlgo(long sessionKeyHandle);

    private static native byte[] nativeGetSessionKeyArrayParam(long sessionKeyHandle);

    private static native long nativeGetSessionKeyObjectParam(long sessionKeyHandle);

    private static native long nativeNewCipher(long sessionKeyHandle, boolean isEncrypt, int padding);

    private static native long nativeNewMac(long sessionKeyHandle);

    private static native byte[] nativeSM2ExportSessionKey(long deviceHandle, String appID, long pubkeyHandle);

    public MKeyCipher createCipher(boolean isEncrypt, int padding) throws MKeyException {
        // The cipher gets its own handle wrapped in MKeyCipher, and isEncrypt and padding are
        // passed to native code unchanged.
        return new MKeyCipher(nativeNewCipher(handle, isEncrypt, padding));
    }

    public MKeyMac createMac() throws MKeyException {
        return new MKeyMac(nativeNewMac(handle));
    }

    public byte[] exportSm2SessionKey(String appID, BelrerixSM2PublicKey pubkey) throws MKeyException {
        // A null public key is sent as handle 0.
        return nativeSM2ExportSessionKey(handle, appID, null == pubkey ? 0l : pubkey.mHandle);
    }

    public void free() {
        nativeFreeSessionKey(handle);
        handle = 0l;
    }

    public int getSessionKeyAlgo() throws MKeyException {
        return nativeGetSessionKeyAlgo(handle);
    }

    static {
        System.loadLibrary("MKeyTransfer");
        System.loadLibrary("BelrerixMobileCryptoModule");
        System.loadLibrary("BelrerixJMKeyModule");
    }
}
