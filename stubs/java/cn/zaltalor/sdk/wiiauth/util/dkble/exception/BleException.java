/*
 * Stand-in for the BLE ID-card reader SDK (dkble) bundled with the older identity SDK: a failed
 * exchange with the reader.
 */
package cn.zaltalor.sdk.wiiauth.util.dkble.exception;

public class BleException extends RuntimeException {
    public BleException(String message) {
        super(message);
    }
}
