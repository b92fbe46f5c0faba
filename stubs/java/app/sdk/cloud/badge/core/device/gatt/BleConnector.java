/*
 * Stand-in for the BLE ID-card reader (badge) SDK: scans for readers with the system's LE scanner and reports them to the scan callback.
 */
package app.sdk.cloud.badge.core.device.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;

public class BleConnector {
    public volatile boolean scanning;
    public final BluetoothAdapter adapter;
    public ScanCallback scanCallback;

    private final android.bluetooth.le.ScanCallback leCallback = new android.bluetooth.le.ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (callback() != null) {
                callback().onDeviceFound(result.getDevice(), result.getRssi(),
                        result.getScanRecord() != null ? result.getScanRecord().getBytes() : null);
            }
        }
    };

    public cn.obdavio.sdk.wiiauth.util.dkble.BleNfcDeviceService service;

    private ScanCallback callback() {
        return scanCallback != null ? scanCallback : service != null ? service.scanCallback : null;
    }

    public BleConnector(BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("MissingPermission")
    public void scan(boolean start, int timeout) {
        BluetoothLeScanner scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
        if (!start || scanner == null) {
            stopScan();
            return;
        }
        scanning = true;
        scanner.startScan(leCallback);
    }

    @SuppressWarnings("MissingPermission")
    public void stopScan() {
        BluetoothLeScanner scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
        if (scanning && scanner != null) {
            scanner.stopScan(leCallback);
        }
        scanning = false;
        if (callback() != null) {
            callback().onScanFinished();
        }
    }
}
