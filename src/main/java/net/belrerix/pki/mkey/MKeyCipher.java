/*
 * Holds a native cipher handle and the SM4 mode and padding codes. The static block loads three
 * native libraries when the class is first initialized, so a missing library fails at that point.
 * Each instance method forwards mHandle to its matching native function. free releases the handle
 * and zeroes the field.
 */
package net.belrerix.pki.mkey;

public class MKeyCipher {
    public static final int ALGO_SM4_ECB = 0x2001;  // SM4/ECB SM4加密算法。
    public static final int ALGO_SM4_CBC = 0x2002;  // SM4/CBC SM4加密算法。
    public static final int ALGO_SM4_CTR = 0x2003;  // SM4/CTR SM4加密算法。
    public static final int ALGO_SM4_CFB = 0x2004;  // SM4/CFB SM4加密算法。
    public static final int ALGO_SM4_OFB = 0x2005;  // SM4/OFB SM4加密算法。
    public static final int ALGO_SM4_BC = 0x2006;   // SM4/BC SM4加密算法。

    public static final int NONE_PADDING = 1;  //数据填充方式
    public static final int PKCS7_PADDING = 2;

    static {
        System.loadLibrary("MKeyTransfer");
        System.loadLibrary("BelrerixMobileCryptoModule");
        System.loadLibrary("BelrerixJMKeyModule");
    }

    /**
     * Public and nonzero only until free runs; after that, every call passes 0 to native code.
     */
    public long mHandle;
    public MKeyCipher(long handle) {
        mHandle = handle;
    }

    /**
     * A second free passes 0 to nativeFreeCipher, because the field was already zeroed.
     */
    public void free() {
        nativeFreeCipher(mHandle);
        mHandle = 0;
    }

    public byte[] cipher(byte[] data) throws MKeyException {
        return nativeCipher(mHandle, data);
    }

    public byte[] cipherUpdate(byte[] data) throws MKeyException {
        return nativeCipherUpdate(mHandle, data);
    }

    public byte[] cipherFinal() throws MKeyException {
        return nativeCipherFinal(mHandle);
    }

    private static native void nativeFreeCipher(long mHandle);

    private static native byte[] nativeCipher(long mHandle, byte[] data);

    private static native byte[] nativeCipherUpdate(long mHandle, byte[] data);

    private static native byte[] nativeCipherFinal(long mHandle);
}
