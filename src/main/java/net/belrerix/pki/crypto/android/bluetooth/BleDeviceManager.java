/*
 * Keeps a process-wide list of connected Bluetooth key devices, fed by a broadcast receiver that
 * register installs on a context. A connection broadcast passes the device through a configured
 * name filter into addItem. A disconnection removes it here and from DeviceManager, then sends a
 * device-change broadcast. When Bluetooth starts turning off, everything is cleared. The list and
 * the receiver live in the single eagerly created instance, so register must run before any events
 * arrive, and unregister stops them.
 */
package net.belrerix.pki.crypto.android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.device.DeviceChangeBroadcaster;
import net.belrerix.pki.device.DeviceManager;
import net.belrerix.pki.device.util.ConfigLoader;
import net.belrerix.pki.device.util.PkiLog;

public class BleDeviceManager {

    /**
     * Entries are unique by MAC, compared without regard to letter case, because addItem and
     * removeDeviceByMac both match that way.
     */
    private List<BluetoothDeviceItem> deviceList = null;
    private Context context = null;
    private static BleDeviceManager instance = new BleDeviceManager();

    private BleDeviceManager() {
        deviceList = new ArrayList<>();
    }

    public static BleDeviceManager getInstance() {
        return instance;
    }

    /**
     * 清除所有设备信息
     */
    public void clearDevices() {
        deviceList.clear();
        // Also drops the Bluetooth entries held by DeviceManager, so both registries are emptied
        // together.
        DeviceManager.getInstance().clearBleDevices();
    }

    public BroadcastReceiver receiver;

    /**
     * 注册蓝牙key连接受监听
     */
    public void register(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        // The receiver is built only once; unregister resets it to null so that a later register
        // creates a fresh one.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Any exception from handling one broadcast is printed and logged, never
                    // thrown back to the system.
                    try {
                        String action = intent.getAction();
                        if ("android.bluetooth.device.action.ACL_CONNECTED".equals(action)) {
                            BluetoothDevice device = intent
                                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            addFilteredDevice(device);
                        }
                        if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action)) {
                            BluetoothDevice device = intent
                                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            removeDisconnectedDevice(device);
                        }
                        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                            //蓝牙正在关闭时清除设备列表，蓝牙关闭后不会再收到断开连接的广播
                            if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                                BleDeviceManager.this.clearDevices();
                                // Listeners learn of the emptied list the same way they do after a
                                // single disconnect.
                                DeviceChangeBroadcaster.getInstance().sendDeviceChangeBroadcast();
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        PkiLog.logError("BLEDeviceMgr", e1);
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registration uses the stored context, which is the same one unregister later needs to
        // remove the receiver.
        this.context.registerReceiver(receiver, filter);
    }

    //移除已断开连接的蓝牙key设备。
    private void removeDisconnectedDevice(BluetoothDevice device) {
        String mac = device.getAddress();
        String name = device.getName();
        // A device without a name gets an empty string, so a null name is never passed on to the
        // item.
        if (name == null) {
            name = "";
        }
        try {
            // If removeDevice throws, the error is logged and the change broadcast is skipped, so
            // listeners are told only about removals that succeeded.
            BleDeviceManager.getInstance().removeDevice(new BluetoothDeviceItem(name, mac));
            DeviceChangeBroadcaster.getInstance().sendDeviceChangeBroadcast();
        } catch (Exception e1) {
            e1.printStackTrace();
            PkiLog.logError("BLEDeviceMgr", e1);
        }
    }

    private void removeDeviceByMac(String Mac) {
        for (Iterator<BluetoothDeviceItem> it = deviceList.iterator(); it.hasNext(); ) {
            BluetoothDeviceItem vi = it.next();
            // Every entry whose MAC matches in any letter case is removed, not just the first one.
            if (vi.getMac().equalsIgnoreCase(Mac)) {
                it.remove();
            }
        }
    }

    //添加有效的蓝牙key设备。
    private void addFilteredDevice(BluetoothDevice device) {
        String mac = device.getAddress();
        String name = device.getName();
        if (name == null) {
            name = "";
        }
        // Only devices accepted by the configured MAC and name match are tracked; others are
        // ignored without logging.
        if (ConfigLoader.getInstance().matchesBluetoothName(mac, name)) {
            BleDeviceManager.getInstance().addItem(new BluetoothDeviceItem(name, mac));
        }
    }

    /**
     * 加入一条蓝牙选项数据
     *
     * @param item 选项
     */
    public void addItem(BluetoothDeviceItem item) {
        if (item == null) {
            return;
        }
        // Any existing entry with the same MAC in any letter case is dropped first, so a reconnect
        // replaces the old item and moves it to the end of the list.
        for (Iterator<BluetoothDeviceItem> it = deviceList.iterator(); it.hasNext(); ) {
            BluetoothDeviceItem vi = it.next();
            if (vi.getMac().equalsIgnoreCase(item.getMac()))
                it.remove();
        }
        deviceList.add(item);
    }

    /**
     * 获取所有选项数据
     *
     * @return 此对象中的数据
     */
    public List<BluetoothDeviceItem> getDevices() {
        // Returns the live list itself, so callers see later additions and removals, and any
        // change they make affects this manager.
        return deviceList;
    }

    public synchronized void removeDevice(BluetoothDeviceItem item) throws PkiException {
        if (item == null) {
            return;
        }
        // DeviceManager is updated first; if it throws PkiException, the local list keeps the
        // entry.
        DeviceManager.getInstance().removeBleDevice(item);
        removeDeviceByMac(item.getMac());
    }

    /**
     * 反注册取消监听
     */
    public void unregister() {
        // Without a prior register there is no context, so nothing happens.
        if (context == null) {
            return;
        }
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
