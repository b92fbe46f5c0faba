/*
 * Stand-in for the BLE ID-card reader (badge) SDK: a read from the reader failed.
 */
package app.sdk.cloud.badge.core.device.error;

public class ReadException extends Exception {
    public ReadException(String message) {
        super(message);
    }
}
