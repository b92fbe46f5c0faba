/*
 * Streams the raw resource through MessageDigest in 8 KB chunks and writes the 16-byte result as
 * 32 upper-case hex digits. getRawResourceMd5 and getDigest are other names for getMd5.
 */
package cn.zaltalor.sdk.wiiauth.util;

import android.content.Context;

import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The MD5 of a raw resource, upper-case hex; null when it cannot be read.
 */
public class RawResourceReader {

    private RawResourceReader() {
    }

    public static String getMd5(Context context, int rawId) {
        // Try-with-resources closes the stream on every path, the null return included.
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // Reads until the stream reports its end with -1.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // %02X keeps leading zeros and prints negative bytes unsigned, so 0x0A becomes
                // "0A" and -1 becomes "FF".
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, such as a missing resource or a read error, gives null, so callers must
            // check for it.
            return null;
        }
    }

    public static String getRawResourceMd5(Context context, int rawId) {
        return getMd5(context, rawId);
    }

    public static String getDigest(Context context, int rawId) {
        return getMd5(context, rawId);
    }
}
