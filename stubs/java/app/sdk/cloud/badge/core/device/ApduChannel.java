/*
 * Stand-in for the BLE ID-card reader (badge) SDK: the channel to the card in the reader. exchange sends a command and returns the card's
 * answer; fetch reads a file (the photo). The stand-in's card is the one put into
 * BleNfcDeviceService (card data answered as one block: 4, 0, 0, data; the photo as is).
 */
package app.sdk.cloud.badge.core.device;

import cn.obdavio.sdk.wiiauth.util.dkble.BleNfcDeviceService;

public class ApduChannel {

    public byte[] exchange(byte[] command) {
        byte[] card = BleNfcDeviceService.cardData;
        if (card == null) {
            return null;
        }
        byte[] answer = new byte[Math.max(card.length, 512) + 3];
        java.util.Arrays.fill(answer, (byte) ' ');
        answer[0] = 4;
        answer[1] = 0;
        answer[2] = 0;
        System.arraycopy(card, 0, answer, 3, card.length);
        return answer;
    }

    public byte[] fetch(byte[] command) {
        return BleNfcDeviceService.cardPhoto;
    }

    public void close() {
    }
}
