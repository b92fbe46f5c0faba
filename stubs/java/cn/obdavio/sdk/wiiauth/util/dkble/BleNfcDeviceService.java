/*
 * Stand-in for the BLE ID-card reader (badge) SDK: the bound service that owns the reader session and the scanner. The card that lies on the
 * stand-in reader (its data and photo) and the reader's firmware are set here by the run.
 */
package cn.obdavio.sdk.wiiauth.util.dkble;

import android.app.Service;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.sdk.cloud.badge.core.device.gatt.BleConnector;
import app.sdk.cloud.badge.core.device.gatt.ScanCallback;
import app.sdk.cloud.badge.core.device.link.CloudSession;
import app.sdk.cloud.badge.core.device.link.ConnectionListener;

public class BleNfcDeviceService extends Service {

    public static volatile byte[] cardData;
    public static volatile byte[] cardPhoto;
    public static volatile String firmwareVersion = "52";

    public CloudSession cloudSession;
    public BleConnector connector;
    public ConnectionListener connectionListener;
    public ScanCallback scanCallback;

    public class LocalBinder extends Binder {
        public BleNfcDeviceService getService() {
            return BleNfcDeviceService.this;
        }
    }

    private final LocalBinder binder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        cloudSession = new CloudSession(this, manager != null ? manager.getAdapter() : null);
        connector = new BleConnector(manager != null ? manager.getAdapter() : null);
        cloudSession.service = this;
        connector.service = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
