/*
 * Stand-in for the BLE ID-card reader (badge) SDK: the GATT link to one reader (state 0 = disconnected, 2 = connected).
 */
package app.sdk.cloud.badge.core.device.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import app.sdk.cloud.badge.core.device.link.BleSession;
import app.sdk.cloud.badge.core.device.link.ConnectGattCallback;

public class GattLink {
    public volatile int connectionState;
    public final Context context;
    public final BluetoothAdapter bluetoothAdapter;
    public BluetoothGatt gatt;
    public ConnectGattCallback connectCallback;
    public final BleSession session;

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            connectionState = newState == BluetoothProfile.STATE_CONNECTED ? 2 : 0;
            if (connectCallback != null) {
                connectCallback.onStateChanged(connectionState == 2);
            }
        }
    };

    public GattLink(Context context, BluetoothAdapter adapter, BleSession session) {
        this.context = context;
        this.bluetoothAdapter = adapter;
        this.session = session;
    }

    @SuppressWarnings("MissingPermission")
    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        connectionState = 0;
        if (session.listener() != null) {
            session.listener().onDisconnected(true);
        }
    }
}
