package app.core.base.util.codec;

import android.util.Base64;

/**
 * The app's one Base64 helper (imported under several package names; they all point here).
 */
public final class Base64Util {

    private Base64Util() {
    }

    /** Bytes of a Base64 text (line breaks allowed); null for a text that is not Base64. */
    public static byte[] decode(String base64) {
        if (!base64.matches("[A-Za-z0-9+/=\\s]*")) {
            return null;
        }
        try {
            return Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static byte[] base64Decode(String base64) {
        return decode(base64);
    }
}
