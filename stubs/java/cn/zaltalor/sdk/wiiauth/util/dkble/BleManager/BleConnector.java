/*
 * Stand-in for the BLE ID-card reader SDK (dkble): the scanner. No radio here: a scan finds the one
 * stand-in reader (name "HZ-1501 UNISMES", address 00:11:22:33:44:55, rssi -40, scan record with
 * the reader's 017F5450 mark) on a background thread and reports it to the scan callbacks; a scan
 * stops after the given time (0: when stopped).
 */
package cn.zaltalor.sdk.wiiauth.util.dkble.BleManager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.List;

public class BleConnector {

    public static final String READER_ADDRESS = "00:11:22:33:44:55";
    private static final byte[] SCAN_RECORD = {0x02, 0x01, 0x06, 0x05, (byte) 0xFF, 0x01, 0x7F, 0x54, 0x50};

    private final List<BleScanCallback> scanCallbacks;
    private volatile boolean scanning;
    private volatile boolean connected;

    public BleConnector(List<BleScanCallback> scanCallbacks) {
        this.scanCallbacks = scanCallbacks;
    }

    public void startScan(final long timeoutMs) {
        scanning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice reader = adapter == null ? null : adapter.getRemoteDevice(READER_ADDRESS);
                if (reader != null && scanning) {
                    for (BleScanCallback c : snapshot()) {
                        c.onScanResult(reader, -40, SCAN_RECORD.clone());
                        c.onDeviceFound(reader, -40, SCAN_RECORD.clone());
                    }
                }
                if (timeoutMs > 0) {
                    try {
                        Thread.sleep(timeoutMs);
                    } catch (InterruptedException ignored) {
                    }
                    stopScan();
                }
            }
        }, "dkble-scan").start();
    }

    private BleScanCallback[] snapshot() {
        synchronized (scanCallbacks) {
            return scanCallbacks.toArray(new BleScanCallback[0]);
        }
    }

    public void stopScan() {
        if (scanning) {
            scanning = false;
            for (BleScanCallback c : snapshot()) {
                c.onScanFinished();
            }
        }
    }

    public boolean isScanning() {
        return scanning;
    }

    public boolean isConnected() {
        return connected;
    }

    void setConnected(boolean connected) {
        this.connected = connected;
    }

    public static void setConnected(BleConnector connector, boolean connected) {
        connector.setConnected(connected);
    }
}
