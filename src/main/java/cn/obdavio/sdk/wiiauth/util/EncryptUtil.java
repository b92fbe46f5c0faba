/*
 * Static helpers for MD5 hashing and for loading RSA keys from Base64 text. getResMD5 reads a raw
 * resource fully, hashes it through bytes2md5 and renders the digest as uppercase hex. Both key
 * loaders decode Base64, build a KeyFactory spec and rethrow each failure as a checked Exception
 * with a fixed message, using sneakyThrow so their signatures declare nothing.
 */
package cn.obdavio.sdk.wiiauth.util;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class EncryptUtil {

    /**
     * 计算MD5摘要
     */
    public static byte[] bytes2md5(byte[] bytes) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            // Returns null only when the platform lacks MD5; callers must check for it.
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getResMD5(Context context, int resId) {
        // Reads the resource in 16384-byte chunks; a read error stops the loop and the bytes
        // gathered so far are hashed.
        byte[] buf = new byte[16384];
        int bytesRead = 0;
        InputStream input = context.getResources().openRawResource(resId);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        while (true) {
            try {
                bytesRead = input.read(buf, 0, 16384);
                if (bytesRead == -1) {
                    break;
                }
                byteArrayOutputStream.write(buf, 0, bytesRead);
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
        try {
            byteArrayOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] byteMd5 = bytes2md5(byteArrayOutputStream.toByteArray());
        if (byteMd5 == null) {
            // An empty string signals that no digest could be made.
            return "";
        }
        char[] chars = "0123456789ABCDEF".toCharArray();
        char[] resultChars = new char[byteMd5.length * 2];
        int index = 0;
        // Each byte becomes two hex digits, high nibble first: 0xA7 is 167, 167 >>> 4 = 10 gives
        // 'A', 167 & 0x0f = 7 gives '7'. A 16-byte MD5 yields 32 characters.
        for (int i = 0; i < byteMd5.length; i++) {
            int bt = byteMd5[i] & 0xff;
            resultChars[index++] = chars[bt >>> 4];
            resultChars[index++] = chars[bt & 0x0f];
        }
        return new String(resultChars);
    }

    /**
     * RSA私钥加载
     *
     * @param key 私钥字符串
     * @throws Exception 异常
     */
    public static PrivateKey loadRSAPrivateKey(String key) {
        try {
            //base64编码的秘钥
            byte[] buffer = Base64.decode(key, Base64.DEFAULT);
            // The key text must be Base64 of PKCS#8 DER bytes; anything else ends in
            // InvalidKeySpecException.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePrivate(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw sneakyThrow(new Exception("无此算法"));
        } catch (InvalidKeySpecException e) {
            throw sneakyThrow(new Exception("私钥非法"));
        } catch (NullPointerException e) {
            // Catches a NullPointerException raised while decoding, as from a null key string.
            throw sneakyThrow(new Exception("私钥数据为空"));
        }
    }

    /**
     * RSA公钥加载
     *
     * @param key 公钥字符串
     * @throws Exception 异常
     */
    public static PublicKey loadRSAPublicKey(String key) {
        try {
            //base64编码的秘钥
            byte[] buffer = Base64.decode(key, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // Public keys are expected as Base64 of X.509 SubjectPublicKeyInfo bytes.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return (PublicKey) keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw sneakyThrow(new Exception("无此算法"));
        } catch (InvalidKeySpecException e) {
            throw sneakyThrow(new Exception("公钥非法"));
        } catch (NullPointerException e) {
            throw sneakyThrow(new Exception("公钥数据为空"));
        }
    }

    // 抛出受检异常而无需在方法签名中声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // T is inferred as an unchecked type at each call site, so the checked Exception escapes
        // undeclared; the RuntimeException return type only lets callers write throw so the
        // compiler sees the branch end.
        throw (T) throwable;
    }
}
