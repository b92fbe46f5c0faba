/*
 * Stand-in for the BLE ID-card reader SDK (dkble): the reader's link; tells the listeners when it
 * drops.
 */
package cn.zaltalor.sdk.wiiauth.util.dkble.BleManager;

import java.util.ArrayList;
import java.util.List;

public class BleManager {

    private final List<DisconnectCallback> disconnectCallbacks = new ArrayList<>();

    public void addDisconnectCallback(DisconnectCallback callback) {
        synchronized (disconnectCallbacks) {
            disconnectCallbacks.add(callback);
        }
    }

    void dropped() {
        List<DisconnectCallback> all;
        synchronized (disconnectCallbacks) {
            all = new ArrayList<>(disconnectCallbacks);
        }
        for (DisconnectCallback c : all) {
            c.onBleDisconnect();
        }
    }

    public static void notifyDropped(BleManager manager) {
        manager.dropped();
    }

    public interface DisconnectCallback {
        void onBleDisconnect();
    }
}
