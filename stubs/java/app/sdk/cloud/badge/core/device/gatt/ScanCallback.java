/*
 * Stand-in for the BLE ID-card reader (badge) SDK: what a scan for readers reports.
 */
package app.sdk.cloud.badge.core.device.gatt;

import android.bluetooth.BluetoothDevice;

public interface ScanCallback {
    void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord);

    void onScanFinished();
}
