/*
 * Stand-in for the BLE ID-card reader SDK's (dkble) bound service: holds the scanner and the
 * reader (under each of the field names the SDK's versions use) and the screens' callbacks.
 */
package cn.zaltalor.sdk.wiiauth.util.dkble;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import cn.zaltalor.sdk.wiiauth.util.dkble.BleManager.BleConnector;
import cn.zaltalor.sdk.wiiauth.util.dkble.BleManager.BleScanCallback;
import cn.zaltalor.sdk.wiiauth.util.dkble.nfc.BleConnectCallback;
import cn.zaltalor.sdk.wiiauth.util.dkble.nfc.CardReader;

public class BleNfcDeviceService extends Service {

    private final List<BleConnectCallback> connectCallbacks = new ArrayList<>();
    private final List<BleScanCallback> scanCallbacks = new ArrayList<>();

    public final BleConnector bleManager = new BleConnector(scanCallbacks);
    public final BleConnector bleConnector = bleManager;
    public final BleConnector connector = bleManager;
    public final CardReader cardReader = new CardReader(bleManager, connectCallbacks, scanCallbacks);
    public final CardReader device = cardReader;

    private final LocalBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Replaces the connect callbacks with this one. */
    public void setConnectCallback(BleConnectCallback callback) {
        synchronized (connectCallbacks) {
            connectCallbacks.clear();
            connectCallbacks.add(callback);
        }
    }

    public void addConnectCallback(BleConnectCallback callback) {
        synchronized (connectCallbacks) {
            if (!connectCallbacks.contains(callback)) {
                connectCallbacks.add(callback);
            }
        }
    }

    /** Replaces the scan callbacks with this one. */
    public void setScanCallback(BleScanCallback callback) {
        synchronized (scanCallbacks) {
            scanCallbacks.clear();
            scanCallbacks.add(callback);
        }
    }

    public void addScanCallback(BleScanCallback callback) {
        synchronized (scanCallbacks) {
            if (!scanCallbacks.contains(callback)) {
                scanCallbacks.add(callback);
            }
        }
    }

    public void disconnect() {
        bleManager.stopScan();
        cardReader.disconnect();
    }

    @Override
    public void onDestroy() {
        disconnect();
        super.onDestroy();
    }

    public class LocalBinder extends Binder {
        public BleNfcDeviceService getService() {
            return BleNfcDeviceService.this;
        }
    }
}
