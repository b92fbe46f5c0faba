/*
 * Exposes Bluetooth device handling through BluetoothInterface. connect and disconnect change the
 * set of known BLE devices and then notify listeners through DeviceChangeBroadcaster, while
 * getConnectDeviceList and isSupport only read state. Both changing methods are synchronized on
 * this instance and check MainThreadGuard before doing any work, so callers are expected to use a
 * worker thread. The device state itself lives in the DeviceManager and BleDeviceManager
 * singletons, not in this object.
 */
package net.belrerix.pki.crypto.android.interfaces.impl;

import java.util.List;
import java.util.Locale;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.crypto.android.bluetooth.BleDeviceManager;
import net.belrerix.pki.crypto.android.bluetooth.BluetoothDeviceItem;
import net.belrerix.pki.crypto.android.interfaces.BluetoothInterface;
import net.belrerix.pki.device.DeviceChangeBroadcaster;
import net.belrerix.pki.device.DeviceManager;
import net.belrerix.pki.device.util.ConfigLoader;
import net.belrerix.pki.device.util.ErrorHelper;
import net.belrerix.pki.device.util.MainThreadGuard;
import net.belrerix.pki.device.util.PkiLog;

/**
 * 接口实现
 * 连接或断开指定名称的蓝牙设备
 * */
public class BluetoothImpl implements BluetoothInterface {
    @Override
    public synchronized void connect(String mac , String name) throws PkiException {
        PkiLog.logInfo("BluetoothImpl", "enter connect....");
        String log = String.format(Locale.getDefault(), "mac: %s, name: %s", mac, name);
        PkiLog.logInfo("BluetoothImpl", log);

        // This check comes before any device work, so a call rejected here registers nothing and
        // sends no broadcast.
        MainThreadGuard.ensureNotMainThread();

        BluetoothDeviceItem item = new BluetoothDeviceItem(name, mac);

        // Success is judged by refreshing first and then asking whether the item is known. The
        // broadcast below fires only when the device is registered afterwards; otherwise the
        // caller gets an exception and listeners are not notified.
        DeviceManager.getInstance().refreshBleDevice(item);

        if(!DeviceManager.getInstance().hasBleDevice(item)){
            throw ErrorHelper.exceptionWithMessage("设备不支持，或连接失败");
        }

        DeviceChangeBroadcaster.getInstance().sendDeviceChangeBroadcast();
    }

    @Override
    public synchronized void disconnect(String mac) throws PkiException {
        PkiLog.logInfo("BluetoothImpl", "enter disconnect...");
        String log = "mac: " + mac;
        PkiLog.logInfo("BluetoothImpl", log);

        MainThreadGuard.ensureNotMainThread();

        BleDeviceManager bleDeviceManager = BleDeviceManager.getInstance();
        // Only the MAC is known here, so it fills both constructor arguments of the item to
        // remove.
        bleDeviceManager.removeDevice(new BluetoothDeviceItem(mac,mac));

        DeviceChangeBroadcaster.getInstance().sendDeviceChangeBroadcast();
    }

    @Override
    public List<BluetoothDeviceItem> getConnectDeviceList() {
        PkiLog.logInfo("BluetoothImpl", "enter getConnectDeviceList...");
        // The list may be null; it is returned unchanged, so callers must handle null as well as
        // an empty list.
        final List<BluetoothDeviceItem> connectDeviceList = BleDeviceManager.getInstance().getDevices();
        if(connectDeviceList != null){
            String log = "connectDeviceList.size: " + connectDeviceList.size();
            PkiLog.logInfo("BluetoothImpl", log);
        }
        return connectDeviceList;
    }

    @Override
    public boolean isSupport(String mac, String name) throws PkiException {
        PkiLog.logInfo("BluetoothImpl", "enter isSupport....");
        String log = String.format(Locale.getDefault(), "mac: %s, name: %s", mac, name);
        PkiLog.logInfo("BluetoothImpl", log);
        // This is only a configuration match on MAC and name; no connection is attempted.
        return ConfigLoader.getInstance().matchesBluetoothName(mac, name);
    }
}
