/*
 * Stand-in for the BLE ID-card reader SDK (dkble): what the reader reports. Every event is called
 * under each of the names the SDK's versions use; a screen overrides the ones it listens to.
 */
package cn.zaltalor.sdk.wiiauth.util.dkble.nfc;

public abstract class BleConnectCallback {
    public void onConnect(boolean isSuccess) {
    }

    public void onConnected(boolean isSuccess) {
    }

    public void onConnectionChanged(boolean isSuccess) {
    }

    public void onDisconnect(boolean isDisconnect) {
    }

    public void onDisconnected(boolean isDisconnect) {
    }

    public void onOperationResult(boolean result) {
    }

    public void onCardActivated(boolean isSuccess, int cardType, byte[] uid, byte[] ats) {
    }

    public void onStatusReceived(byte status) {
    }

    public void onDataReceived(byte[] data) {
    }
}
