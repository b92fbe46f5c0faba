/*
 * AES in CBC mode with PKCS5 padding: each static method requires a key string of exactly 16
 * characters, turns it into key bytes, sets up a cipher with the same fixed IV on every call, and
 * runs it over the whole input in one doFinal. Any failure, such as a bad key or bad padding,
 * returns null instead of throwing.
 */
package crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Aes {

    public static byte[] aesDecrypt(byte[] sSrc, String sKey) {
        // The check counts characters, not bytes; the key bytes come from the platform default
        // charset.
        if (sKey != null && sKey.length() == 16) {
            try {
                byte[] raw = sKey.getBytes();
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec("YOUR_AES_IV_16BT".getBytes()));
                return cipher.doFinal(sSrc);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static byte[] aesEncrypt(byte[] sSrc, String sKey) {
        if (sKey != null && sKey.length() == 16) {
            try {
                byte[] raw = sKey.getBytes();
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec("YOUR_AES_IV_16BT".getBytes()));
                // doFinal pads the input, so 20 input bytes become 32 bytes of output.
                return cipher.doFinal(sSrc);
            }
            catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }
}
