/*
 * Loads the WiiAuthCrypto native library when the class initializes and exposes its request
 * encryption, response decryption, and RSA encrypt, sign and verify routines through one shared
 * instance.
 */
package cn.zaltalor.sdk.wiiauth.util;

public class CryptoManager {
    static {
        System.loadLibrary("WiiAuthCrypto");
    }

    private volatile static CryptoManager instance = null;
    private CryptoManager() { }

    public static CryptoManager getInstance() {
        if (instance == null) {
            synchronized (CryptoManager.class) {
                // The second null check inside the lock stops two racing threads from each
                // creating an instance.
                if (instance == null) {
                    instance = new CryptoManager();
                }
            }
        }
        return instance;
    }

    native public byte[] encryptRequest(byte[] data);
    native public byte[] decryptResponse(byte[] data);
    native public byte[] gaRsaEncryptRandom(byte[] data);
    native public byte[] gaRsaSignData(byte[] data);
    native public int gaRsaVerifyData(byte[] data, byte[] sign);
}
