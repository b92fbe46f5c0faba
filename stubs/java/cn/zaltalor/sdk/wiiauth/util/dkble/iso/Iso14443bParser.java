/*
 * Stand-in for the BLE ID-card reader SDK (dkble): carries the decoding service's commands to the
 * card on the reader and the card's answers back (see SecureChannel for the frames). A card that
 * is gone fails with CardException; a command the card refuses comes back as its 2-byte status.
 */
package cn.zaltalor.sdk.wiiauth.util.dkble.iso;

import java.security.SecureRandom;
import java.util.Arrays;

import cn.zaltalor.sdk.wiiauth.util.dkble.exception.CardException;
import cn.zaltalor.sdk.wiiauth.util.dkble.nfc.CardReader;

public class Iso14443bParser {

    private final CardReader reader;
    private final byte[] sessionKey = new byte[16];

    public Iso14443bParser(CardReader reader) {
        this.reader = reader;
        new SecureRandom().nextBytes(sessionKey);
    }

    private Iso14443bCard card() throws CardException {
        Object card = reader.getCard();
        if (!(card instanceof Iso14443bCard)) {
            throw new CardException("card lost");
        }
        return (Iso14443bCard) card;
    }

    /** 01 + the card's UID: opens a read at the decoding service. */
    public byte[] readFirstFrame() throws CardException {
        byte[] frame = new byte[9];
        frame[0] = 0x01;
        System.arraycopy(card().getUid(), 0, frame, 1, 8);
        return frame;
    }

    public byte[] buildRequest() throws CardException {
        return readFirstFrame();
    }

    public byte[] begin() throws CardException {
        return readFirstFrame();
    }

    /** Runs the service's 03 command on the card; 02 + UID + the card's answer. */
    public byte[] handleServerData(byte[] serverData) throws CardException {
        Iso14443bCard card = card();
        byte[] answer = card.transceive(Arrays.copyOfRange(serverData, 1, serverData.length));
        if (answer.length == 2) {
            return answer;
        }
        byte[] frame = new byte[9 + answer.length];
        frame[0] = 0x02;
        System.arraycopy(card.getUid(), 0, frame, 1, 8);
        System.arraycopy(answer, 0, frame, 9, answer.length);
        return frame;
    }

    public byte[] parse(byte[] serverData) throws CardException {
        return handleServerData(serverData);
    }

    public byte[] transceive(byte[] serverData) throws CardException {
        return handleServerData(serverData);
    }

    public byte[] getAesKey() {
        return sessionKey.clone();
    }

    public byte[] getSessionKey() {
        return getAesKey();
    }
}
