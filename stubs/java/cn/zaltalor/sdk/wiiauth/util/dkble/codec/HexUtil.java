/*
 * Stand-in for the BLE ID-card reader SDK (dkble): bytes as lower-case hex ("" for null).
 */
package cn.zaltalor.sdk.wiiauth.util.dkble.codec;

public final class HexUtil {

    private HexUtil() {
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static String bytesToHex(byte[] bytes) {
        return toHex(bytes);
    }
}
