/*
 * Stand-in for the BLE ID-card reader (badge) SDK: hands a GATT connect or disconnect on to the session's listener.
 */
package app.sdk.cloud.badge.core.device.link;

public class ConnectGattCallback {
    public final BleSession session;

    public ConnectGattCallback(BleSession session) {
        this.session = session;
    }

    public void onStateChanged(boolean connected) {
        if (session.listener() != null) {
            session.listener().onConnectionStateChanged(connected);
        }
    }
}
