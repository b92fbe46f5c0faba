/*
 * Stand-in for the BLE ID-card reader SDK (dkble): frames a command for the decoding service as a
 * two-byte big-endian length followed by the command.
 */
package cn.zaltalor.sdk.wiiauth.util.dkble.codec;

public final class ApduFrameBuilder {

    private ApduFrameBuilder() {
    }

    public static byte[] build(int length, byte[] command) {
        byte[] frame = new byte[length + 2];
        frame[0] = (byte) (length >> 8);
        frame[1] = (byte) length;
        System.arraycopy(command, 0, frame, 2, length);
        return frame;
    }
}
