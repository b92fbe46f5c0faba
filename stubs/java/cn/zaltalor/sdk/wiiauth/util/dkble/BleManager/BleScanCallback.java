/*
 * Stand-in for the BLE ID-card reader SDK (dkble): what a scan reports, under each of the names
 * the SDK's versions use.
 */
package cn.zaltalor.sdk.wiiauth.util.dkble.BleManager;

import android.bluetooth.BluetoothDevice;

public abstract class BleScanCallback {
    public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
    }

    public void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
    }

    public void onScanFinished() {
    }

    public void onBleDisconnect() {
    }
}
