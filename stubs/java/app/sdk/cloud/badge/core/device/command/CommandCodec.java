/*
 * Stand-in for the BLE ID-card reader (badge) SDK: builds the read request of the session's card and steps through the card's answers. The
 * stand-in's card answers in one step, so process only ever reports an error code (2 bytes).
 */
package app.sdk.cloud.badge.core.device.command;

import app.sdk.cloud.badge.core.device.error.DecodeException;
import app.sdk.cloud.badge.core.device.link.BleSession;

public class CommandCodec {
    public final BleSession session;

    public CommandCodec(BleSession session) {
        this.session = session;
    }

    public byte[] buildRequest() throws DecodeException {
        CardCommand command = session.commandFor(session.cardType);
        if (command == null) {
            throw new DecodeException("no command for card type " + session.cardType);
        }
        return command.apdu.clone();
    }

    public byte[] sessionKey() {
        return session.sessionKey;
    }

    public byte[] process(byte[] answer) {
        return new byte[]{0x6F, 0x00};
    }
}
