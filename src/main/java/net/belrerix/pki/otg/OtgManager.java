/*
 * Watches USB OTG attach, detach and permission broadcasts, tells DeviceManager which whitelisted
 * reader is present, then broadcasts a device change. The whitelist is built from the vendor and
 * product ids in the config items. It must be loaded before events arrive, since an empty list
 * makes every device count as unknown. init fetches UsbManager and registers both receivers. A
 * device that lacks permission triggers a request, and the grant broadcast leads to a fresh scan
 * through connectFirstAllowedDevice. unregisterReceivers undoes init through the stored context.
 */
package net.belrerix.pki.otg;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.belrerix.pki.crypto.android.bean.OTGConfigParams;
import net.belrerix.pki.crypto.android.bean.SupportiveDeviceConfigItem;
import net.belrerix.pki.device.DeviceChangeBroadcaster;
import net.belrerix.pki.device.DeviceManager;
import net.belrerix.pki.device.util.ConfigLoader;
import net.belrerix.pki.device.util.PkiLog;

public class OtgManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static OtgManager instance = new OtgManager();
    private ArrayList<UsbDeviceId> whiteListDevices = new ArrayList<>();
    private Context context = null;
    public PendingIntent permissionIntent = null;
    public UsbManager usbManager = null;
    private BroadcastReceiver permissionReceiver = null;
    private BroadcastReceiver deviceReceiver = null;

    private OtgManager() {
    }

    /**
     * 加载白名单
     */
    public void loadWhiteList() {
        // Replaces the list instead of clearing it, so reloading drops ids that left the config;
        // items without OTG parameters are skipped.
        this.whiteListDevices = new ArrayList<>();
        List<SupportiveDeviceConfigItem> items = ConfigLoader.getInstance().getConfigItems();
        for (int i = 0; i < items.size(); i++) {
            OTGConfigParams params = items.get(i).getOtgParams();
            if (params == null) {
                continue;
            }
            UsbDeviceId device = new UsbDeviceId(params.getVid(), params.getPid());
            whiteListDevices.add(device);
        }
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // The context is kept for registering receivers, building the permission PendingIntent and
        // later unregistering.
        this.context = context;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        if (usbManager == null) {
            // Without a USB service no receivers are registered, and connectFirstAllowedDevice
            // then returns at once.
            return;
        }

        this.registerReceivers();
    }

    public static OtgManager getInstance() {
        return instance;
    }

    private void registerReceivers() {
        // Each receiver is built and registered only while its field is null, so a second init
        // does not register it twice.
        if (this.permissionReceiver == null) {

            this.permissionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        String action = intent.getAction();
                        if ("com.Android.example.USB_PERMISSION".equals(action)) {
                            synchronized (this) {
                                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                                // Only a granted permission for a present device triggers a
                                // rescan; a denial changes nothing.
                                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                                    if (device != null) {
                                        // The rescan walks the whole USB device list rather than
                                        // looking at the granted device alone.
                                        connectFirstAllowedDevice();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        PkiLog.logError("OTG", e);
                    }
                }
            };

            // The shared action string ties the PendingIntent given to requestPermission to the
            // filter below, so the grant result reaches permissionReceiver.
            this.permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(
                    "com.Android.example.USB_PERMISSION"), 0);

            IntentFilter filter = new IntentFilter("com.Android.example.USB_PERMISSION");
            context.registerReceiver(this.permissionReceiver, filter);
        }

        if (this.deviceReceiver == null) {
            this.deviceReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        String action = intent.getAction();
                        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        // Attach and detach broadcasts without a device extra are ignored.
                        if (device == null) {
                            return;
                        }
                        dispatchDeviceEvent(OtgManager.this, action, device);
                    } catch (Exception e) {
                        e.printStackTrace();
                        PkiLog.logError("OTG", e);
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            context.registerReceiver(this.deviceReceiver, filter);
        }
    }

    /**
     * Matches on both vendor and product id, e.g. (10, 20) is found in [(10, 21), (10, 20)] at the
     * second entry. A null id or an empty list gives false.
     */
    private boolean containsDevice(UsbDeviceId deviceId, List<UsbDeviceId> devices) {
        if (deviceId == null) {
            return false;
        }
        if (devices == null || devices.size() == 0) {
            return false;
        }
        for (int i = 0; i < devices.size(); i++) {
            UsbDeviceId device = devices.get(i);
            if (device.vendorId == deviceId.vendorId && deviceId.productId == device.productId) {
                return true;
            }
        }

        return false;
    }

    /**
     * 自动连接设备
     */
    public void connectFirstAllowedDevice() {
        // Returns without reporting anything when init found no USB service.
        if (usbManager == null)
            return;

        HashMap<String, UsbDevice> usbDeviceList = usbManager.getDeviceList();
        // Having no USB device at all is reported to DeviceManager as ids 0 and 0, the same as
        // when nothing whitelisted is attached.
        if (usbDeviceList.isEmpty()) {
            DeviceManager.getInstance().refreshOtgDevices(0, 0);
            DeviceChangeBroadcaster.getInstance().sendDeviceChangeBroadcast();
            return;
        }
        Iterator<UsbDevice> deviceIterator = usbDeviceList.values().iterator();

        while (deviceIterator.hasNext()) {
            UsbDevice device = deviceIterator.next();
            UsbDeviceId usbDeviceId = new UsbDeviceId(device.getVendorId(), device.getProductId());
            // Only the first whitelisted device found is acted on. If it lacks permission the
            // method asks for it and stops, and the grant broadcast calls this method again.
            if (containsDevice(usbDeviceId, whiteListDevices)) {
                if (!usbManager.hasPermission(device)) {
                    usbManager.requestPermission(device, permissionIntent);
                    return;
                }

                DeviceManager.getInstance().refreshOtgDevices(usbDeviceId.vendorId, usbDeviceId.productId);
                DeviceChangeBroadcaster.getInstance().sendDeviceChangeBroadcast();
                return;
            }
        }

        DeviceManager.getInstance().refreshOtgDevices(0, 0);
        DeviceChangeBroadcaster.getInstance().sendDeviceChangeBroadcast();
    }

    /**
     * The refresh and broadcast run on a new thread, off the thread that delivered the event; each
     * call starts its own thread, with no ordering between them.
     */
    private void connectDevice(UsbDeviceId usbDeviceId) {
        final int vendorId = usbDeviceId.vendorId;
        final int productId = usbDeviceId.productId;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceManager.getInstance().refreshOtgDevices(vendorId, productId);
                DeviceChangeBroadcaster.getInstance().sendDeviceChangeBroadcast();
            }
        });

        thread.start();
    }

    /**
     * 注销广播接收者
     */
    public void unregisterReceivers() {
        // Does nothing if init never ran; each receiver field is cleared after removal so init can
        // register again.
        if (this.context == null)
            return;

        if (deviceReceiver != null) {
            this.context.unregisterReceiver(this.deviceReceiver);
            deviceReceiver = null;
        }

        if (permissionReceiver != null) {
            this.context.unregisterReceiver(this.permissionReceiver);
            permissionReceiver = null;
        }
    }

    private void handleDeviceEvent(String action, UsbDevice device) {
        UsbDeviceId usbDeviceId = new UsbDeviceId(device.getVendorId(), device.getProductId());
        // Events for devices outside the whitelist are dropped.
        if (!containsDevice(usbDeviceId, whiteListDevices)) {
            return;
        }

        // Only attach checks permission; a detach of a whitelisted device goes straight to
        // connectDevice with that device's ids.
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            if (!usbManager.hasPermission(device)) {
                usbManager.requestPermission(device, permissionIntent);
                return;
            }
        }

        connectDevice(usbDeviceId);
    }

    /**
     * Static entry used by the anonymous device receiver to reach the private handler of the given
     * manager.
     */
    public static void dispatchDeviceEvent(OtgManager otgManager, String action, UsbDevice device) {
        otgManager.handleDeviceEvent(action, device);
    }

}
