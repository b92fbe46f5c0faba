/*
 * Stand-in for the BLE ID-card reader (badge) SDK: the card's answer could not be decoded.
 */
package app.sdk.cloud.badge.core.device.error;

public class DecodeException extends Exception {
    public DecodeException(String message) {
        super(message);
    }
}
