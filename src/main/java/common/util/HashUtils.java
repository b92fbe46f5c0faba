/*
 * Digests text or bytes with java.security.MessageDigest and renders the result as hex. hash gives
 * SHA-256 of the UTF-8 text, the two MD5 helpers differ in input type, null handling and letter
 * case, and all of them share digest and hex.
 */
package common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's one hash helper (imported under several package names; they all point here).
 */
public final class HashUtils {

    private HashUtils() {
    }

    /** SHA-256 of the UTF-8 text, lower-case hex. */
    public static String hash(String text) {
        // No null check here: null text throws NullPointerException; the output is always 64
        // lower-case hex characters.
        return hex(digest("SHA-256", text.getBytes(StandardCharsets.UTF_8)));
    }

    /** MD5 of the UTF-8 text, upper-case hex ("" for null). */
    public static String encryptMD5ToString(String text) {
        if (text == null) return "";
        // For example, lower-case "9e10…" from hex becomes "9E10…"; the output is always 32
        // characters.
        return hex(digest("MD5", text.getBytes(StandardCharsets.UTF_8))).toUpperCase();
    }

    /** MD5 of the bytes, lower-case hex (null for null). */
    public static String md5(byte[] data) {
        if (data == null) return null;
        return hex(digest("MD5", data));
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5 and SHA-256, so this checked exception is only
            // rethrown as an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        // %x on a byte prints it unsigned, so (byte) -1 gives "ff", and the 0 pad turns 0x0a into
        // "0a"; each byte yields exactly two characters.
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
