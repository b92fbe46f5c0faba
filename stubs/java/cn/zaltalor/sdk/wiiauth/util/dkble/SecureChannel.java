/*
 * Stand-in for the ID-card decoding service the BLE reader SDK (dkble) talks to (a remote security
 * module). Frames: 01+UID opens a read and is answered 03 + a read-binary command for the card;
 * 02+UID+card answer is decoded and answered 04 + length (2 bytes) + the 256-byte text record + the
 * encoded photo block (1024 bytes); a framed A0+UID request (ApduFrameBuilder) gets the photo
 * image of that card. Anything else gets no answer (null).
 */
package cn.zaltalor.sdk.wiiauth.util.dkble;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SecureChannel {

    private static final Map<String, byte[]> PHOTOS = new HashMap<>();
    private boolean closed;

    public byte[] transmit(byte[] frame) {
        if (closed || frame == null || frame.length < 9) {
            return null;
        }
        if (frame[0] == 0x01) {
            return new byte[]{0x03, 0x00, (byte) 0xB0, 0x00, 0x00};
        }
        if (frame[0] == 0x02 && frame.length >= 9 + 256 + 4) {
            byte[] uid = Arrays.copyOfRange(frame, 1, 9);
            int at = 9 + 256;
            int len = ((frame[at] & 0xFF) << 24) | ((frame[at + 1] & 0xFF) << 16) | ((frame[at + 2] & 0xFF) << 8) | (frame[at + 3] & 0xFF);
            synchronized (PHOTOS) {
                PHOTOS.put(Arrays.toString(uid), Arrays.copyOfRange(frame, at + 4, Math.min(frame.length, at + 4 + len)));
            }
            byte[] answer = new byte[3 + 256 + 1024];
            answer[0] = 0x04;
            answer[1] = (byte) ((256 + 1024) >> 8);
            answer[2] = (byte) (256 + 1024);
            System.arraycopy(frame, 9, answer, 3, 256);
            return answer;
        }
        return null;
    }

    public byte[] encrypt(byte[] frame) {
        return transmit(frame);
    }

    public byte[] exchange(byte[] frame) {
        return transmit(frame);
    }

    /** The photo of the card named in a framed A0+UID request. */
    public byte[] requestPhoto(byte[] framed) {
        if (closed || framed == null || framed.length < 11 || framed[2] != (byte) 0xA0) {
            return null;
        }
        synchronized (PHOTOS) {
            return PHOTOS.get(Arrays.toString(Arrays.copyOfRange(framed, 3, 11)));
        }
    }

    public byte[] decrypt(byte[] framed) {
        return requestPhoto(framed);
    }

    public byte[] fetchPhoto(byte[] framed) {
        return requestPhoto(framed);
    }

    public void close() {
        closed = true;
    }
}
