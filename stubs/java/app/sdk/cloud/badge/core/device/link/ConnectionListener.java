/*
 * Stand-in for the BLE ID-card reader (badge) SDK: the reader's link events and the card answers it reports.
 */
package app.sdk.cloud.badge.core.device.link;

public interface ConnectionListener {
    void onConnectionStateChanged(boolean connected);

    void onDisconnected(boolean complete);

    void onDataReceived(boolean op, int stateCode, byte[] data, byte[] originAES);
}
