/*
 * Stand-in for the BLE ID-card reader (badge) SDK: the read command of one card type (its APDU).
 */
package app.sdk.cloud.badge.core.device.command;

public class CardCommand {
    public final byte[] apdu;

    public CardCommand(byte[] apdu) {
        this.apdu = apdu;
    }
}
