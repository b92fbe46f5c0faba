/*
 * Keeps process-wide lists of certificate sources, one per enumeration type. Each list is rebuilt
 * by handing a one-key parameter map to DeviceSet2 and wrapping every non-null enumerated device
 * in a CertSource. Device indexes of created sources are recorded in reportedIds. Bluetooth
 * sources are also tied to their BluetoothDeviceItem by source id in bleItems. Lookups by id or
 * certificate scan all lists merged in a fixed order. refreshAll clears the lists, then rebuilds
 * JNI, card, general and SIM_SLOT sources, and finally hands OTG to OtgManager. Bluetooth and NFC
 * are refreshed only through their own calls.
 */
package net.belrerix.pki.device;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.GeneralDevice;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.device.util.ConfigLoader;
import net.belrerix.pki.device.util.ErrorHelper;
import net.belrerix.pki.device.util.FreeUtils;
import net.belrerix.pki.device.util.PkiLog;
import net.belrerix.pki.otg.OtgManager;
import net.belrerix.pki.crypto.android.bean.BluetoothConfigParams;
import net.belrerix.pki.crypto.android.bean.OTGConfigParams;
import net.belrerix.pki.crypto.android.bean.SupportiveDeviceConfigItem;
import net.belrerix.pki.crypto.android.bluetooth.BluetoothDeviceItem;
import net.belrerix.pki.crypto.android.global.GlobalContextManager;

public class DeviceManager {

    private static DeviceManager instance = new DeviceManager();
    /**
     * Holds the decimal string form of device indexes of sources created since the last
     * clearAllDevices; containsReportedId checks against it.
     */
    private HashSet<String> reportedIds = new HashSet();
    private List<CertSource> jniDevices = new ArrayList<>();
    private List<CertSource> otgDevices = new ArrayList<>();
    private List<CertSource> cardDevices = new ArrayList<>();
    private List<CertSource> extraDevices = new ArrayList<>();
    private List<CertSource> bleDevices = new ArrayList<>();
    private List<CertSource> generalDevices = new ArrayList<>();
    private List<CertSource> nfcDevices = new ArrayList<>();
    /**
     * Holds extra configuration strings keyed by device id in decimal form. They are given to
     * DeviceSet2 on each enumeration and read by createDeviceByParam.
     */
    private HashMap<String, String> configParams = new HashMap<>();
    /**
     * Maps a Bluetooth source's id to the item it was created from, so a later item with the same
     * MAC can find that source.
     */
    private HashMap<String, BluetoothDeviceItem> bleItems = new HashMap<>();

    private DeviceManager() {
    }

    /**
     * 用生成的参数找出一堆设备对象
     */
    private List<CertSource> createDevices(HashMap<String, Object> params) throws PkiException {
        List<CertSource> devices = new ArrayList<>();
        // The map carries one enumeration-type key. Its value is the type-specific config: an
        // empty string, a JSON string or, for NFC, the adapter object.
        DeviceSet2 deviceSet = new DeviceSet2(params, configParams);
        List<GeneralDevice> pkiDevices = deviceSet.enumerateDevices();
        int size = pkiDevices.size();
        for (int i = 0; i < size; i++) {
            GeneralDevice device = pkiDevices.get(i);
            // Null entries are skipped, so the result can be shorter than the enumerated list.
            if (device == null) {
                continue;
            }
            CertSource certSource = new CertSource(device);
            devices.add(certSource);
            registerDeviceId(certSource);
        }
        return devices;
    }

    /**
     * 根据ID从一堆设备对象中找到相应的设备
     */
    private CertSource findDeviceByIdIn(String deviceId, List<CertSource> devices) throws PkiException {
        // A null or empty id returns null before any scanning.
        if (deviceId == null || deviceId.length() == 0) {
            return null;
        }
        Iterator<CertSource> iter = devices.iterator();
        while (iter.hasNext()) {
            CertSource source = (CertSource) iter.next();
            if (deviceId.equals(source.getId())) {
                return source;
            }
        }
        return null;
    }

    private CertSource findDeviceById(List<CertSource> devices, String searchId) throws PkiException {
        Iterator<CertSource> iter = devices.iterator();
        while (iter.hasNext()) {
            CertSource source = (CertSource) iter.next();
            // Returns the first source whose id equals searchId. There is no empty-id guard here,
            // unlike findDeviceByIdIn.
            if (source.getId().equals(searchId)) {
                return source;
            }
        }
        return null;
    }

    /**
     * 根据证书从一堆设备对象中找到相应的设备
     */
    private CertSource findDeviceByCertIn(Certificate cert, List<CertSource> devices) throws PkiException {
        if (cert == null) {
            return null;
        }
        CertSource foundSrc = null;
        //loop over each device
        for (CertSource source : devices) {
            List<Certificate> certs = source.getCerts();
            for (Certificate c : certs) {
                //see if the device has the cert
                if (Arrays.equals(cert.derEncode(), c.derEncode())) {
                    foundSrc = source;
                    break;
                }
            }
            FreeUtils.freeAll(certs);
            if (foundSrc != null) {
                return foundSrc;
            }
        }
        return null;
    }

    private void registerDeviceId(CertSource source) {
        try {
            // The index is stored as a decimal string, so index 3 becomes "3", matching the lookup
            // in containsReportedId. If getDeviceIndex throws, the error is logged and no id is
            // recorded.
            reportedIds.add(source.getDeviceIndex() + "");
        } catch (Exception ex) {
            ex.printStackTrace();
            PkiLog.logError("DeviceManager", ex);
        }
    }

    private List<CertSource> collectAllDevices() {
        // Builds a new list on each call, in the order JNI, card, general, OTG, Bluetooth, extra,
        // NFC. Id and certificate lookups return the first match in that order, and changes to the
        // returned list don't touch the stored lists.
        List<CertSource> devices = new ArrayList<>();
        devices.addAll(jniDevices);
        devices.addAll(cardDevices);
        devices.addAll(generalDevices);
        devices.addAll(otgDevices);
        devices.addAll(bleDevices);
        devices.addAll(extraDevices);
        devices.addAll(nfcDevices);
        return devices;
    }

    private void putBleItem(CertSource source, BluetoothDeviceItem bluetoothDeviceItem) throws PkiException {
        this.bleItems.put(source.getId(), bluetoothDeviceItem);
    }

    public static DeviceManager getInstance() {
        return instance;
    }

    /**
     * Puts the device indexes of the kept Bluetooth sources back into reportedIds. clearAllDevices
     * calls this right after emptying the set, because it leaves the Bluetooth list in place.
     */
    private void reregisterBleIds() {
        Iterator<CertSource> iter = bleDevices.iterator();
        while (iter.hasNext()) {
            CertSource ele = iter.next();
            registerDeviceId(ele);
        }
    }

    public CertSource getDeviceById(String deviceId) throws PkiException {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        List<CertSource> certSources = collectAllDevices();
        return findDeviceByIdIn(deviceId, certSources);
    }

    public CertSource getDeviceByCert(Certificate cert) throws PkiException {
        if (cert == null) {
            return null;
        }
        List<CertSource> certSources = collectAllDevices();
        return findDeviceByCertIn(cert, certSources);
    }

    /**
     * 刷新所有证书仓库对象
     */
    private void refreshGeneralDevices() {
        try {
            HashMap<String, Object> createDeviceParam = new HashMap<>();
            // The general type takes an empty config string.
            createDeviceParam.put(DeviceSet2.DEVICE_ENUM_TYPE_GENERAL, "");
            List<CertSource> devices = createDevices(createDeviceParam);

            // The old list is replaced only after enumeration succeeds; if it fails, the catch
            // empties the list instead.
            generalDevices.clear();
            generalDevices.addAll(devices);
            PkiLog.logDebug("refresh device end", " ending, GD Count " + generalDevices.size());
        } catch (Exception ex) {
            ex.printStackTrace();
            PkiLog.logError("DeviceManager", ex);
            generalDevices.clear();
        }
    }

    private void refreshExtraDevices() {
        try {
            HashMap<String, Object> createDeviceParam = new HashMap<>();
            createDeviceParam.put(DeviceSet2.DEVICE_ENUM_TYPE_SIM_SLOT, "");
            List<CertSource> devices = createDevices(createDeviceParam);
            this.extraDevices.clear();
            this.extraDevices.addAll(devices);
        } catch (Exception ex) {
            ex.printStackTrace();
            PkiLog.logVerbose("DeviceManager", ex.getMessage());
            extraDevices.clear();
        }
    }

    private void refreshCardDevices() {
        try {
            HashMap<String, Object> createDeviceParam = new HashMap<>();
            createDeviceParam.put(DeviceSet2.DEVICE_ENUM_TYPE_FLASCARD, "");
            List<CertSource> devices = createDevices(createDeviceParam);

            // The previous card sources are freed, then the new ones are added. A failure empties
            // the list.
            FreeUtils.freeAll(cardDevices);
            cardDevices.addAll(devices);
        } catch (Exception ex) {
            ex.printStackTrace();
            PkiLog.logError("DeviceManager", ex);
            cardDevices.clear();
        }
    }

    /**
     * 刷新所有集成的接口对象
     */
    public void refreshJniDevices() {
        try {
            HashMap<String, Object> createDeviceParam = new HashMap<>();
            createDeviceParam.put(DeviceSet2.DEVICE_ENUM_TYPE_JNI, "");
            List<CertSource> devices = createDevices(createDeviceParam);

            FreeUtils.freeAll(jniDevices);
            jniDevices.addAll(devices);
            PkiLog.logDebug("DeviceManager", "refresh ending, JNI Count " + jniDevices.size());
        } catch (Exception ex) {
            // A failed enumeration leaves the JNI list unchanged, since freeAll runs only after
            // createDevices returns.
            PkiLog.logError("DeviceManager", ex);
            ex.printStackTrace();
        }
    }

    /**
     * 清除已有的OTG证书仓库对象
     */
    private void clearOtgDevices(int vid, int pid) {
        //clean current stored otg devices
        FreeUtils.freeAll(otgDevices);
    }

    /**
     * 构造OTG设备的参数,如果 vid 和 pid 都等于 0,则不构造
     */
    private String buildOtgConfigJson(int vid, int pid) {
        // Both ids must be 0 to skip. For example, vid 0 with pid 5 still builds a JSON config.
        if (vid == 0 && pid == 0) {
            return null;
        }
        OTGConfigParams otgConfigParams = new OTGConfigParams();
        otgConfigParams.setPid(pid);
        otgConfigParams.setVid(vid);
        return JSON.toJSONString(otgConfigParams);
    }

    public void refreshOtgDevices(int vid, int pid) {
        try {
            // Old OTG sources are freed first, so when enumeration fails or vid and pid are both
            // 0, nothing new is added.
            clearOtgDevices(vid, pid);
            List<CertSource> devices = new ArrayList<>();
            String configJson = buildOtgConfigJson(vid, pid);
            if (configJson != null) {
                HashMap<String, Object> createDeviceParam = new HashMap<>();
                createDeviceParam.put(DeviceSet2.DEVICE_ENUM_TYPE_OTG, configJson);
                devices = createDevices(createDeviceParam);
            }
            otgDevices.addAll(devices);
            PkiLog.logDebug("DeviceManager", "refresh ending, OTG Count " + otgDevices.size());
        } catch (Exception ex) {
            ex.printStackTrace();
            PkiLog.logVerbose("DeviceManager", ex.getMessage());
        }
    }

    private void removeBleItem(String key) {
        bleItems.remove(key);
    }

    /**
     * 构造ble的参数
     */
    private String buildBleConfigJson(BluetoothDeviceItem device) {
        if (device == null) {
            return null;
        }
        // The Bluetooth config carries only the item's MAC and name.
        BluetoothConfigParams bluetoothConfigParams = new BluetoothConfigParams(device.getMac(), device.getName());
        return JSON.toJSONString(bluetoothConfigParams);
    }

    public void refreshBleDevice(BluetoothDeviceItem device) throws PkiException {
        String configJson = buildBleConfigJson(device);
        if (configJson != null) {
            HashMap<String, Object> createDeviceParam = new HashMap<>();
            createDeviceParam.put(DeviceSet2.DEVICE_ENUM_TYPE_BLUETOOTH, configJson);
            List<CertSource> devices = createDevices(createDeviceParam);

            // Only the first new source is tied to the item and checked for an older copy. An
            // older source with the same id is freed and removed before the new list is appended,
            // so reconnecting a device replaces its old source.
            if (!devices.isEmpty()) {
                putBleItem(devices.get(0), device);
                //find previous object of the device with the current dev's id, if exists, remove it
                CertSource prevDev = findDeviceById(bleDevices, devices.get(0).getId());
                removeDeviceFrom(bleDevices, prevDev);
            }
            bleDevices.addAll(devices);
            PkiLog.logDebug("DeviceManager", " ending, BLE Count " + bleDevices.size());
        }
        PkiLog.logDebug("refresh device end", " ending ");
    }

    public void refreshNfcDevices(Object nfcAdapter) {
        try {
            // Old NFC sources are freed before enumeration, so a failure adds no NFC sources.
            FreeUtils.freeAll(nfcDevices);
            HashMap<String, Object> createDeviceParam = new HashMap<>();
            // For NFC the map value is the adapter object itself, not a string.
            createDeviceParam.put(DeviceSet2.DEVICE_ENUM_TYPE_NFC, nfcAdapter);
            List<CertSource> devices = createDevices(createDeviceParam);

            nfcDevices.addAll(devices);
            PkiLog.logDebug("DeviceManager", "refresh ending, NFC Count " + nfcDevices.size());
        } catch (Exception ex) {
            ex.printStackTrace();
            PkiLog.logVerbose("DeviceManager", ex.getMessage());
        }
    }

    /**
     * Uses the first config item whose create-param id equals deviceId and picks a config string
     * for it. It then calls that item's named static method by reflection with the application
     * context, the config and createDeviceParam. The method's return value is ignored, and if no
     * item matches, the exception for code -9 is thrown.
     */
    public void createDeviceByParam(int deviceId, String createDeviceParam) throws PkiException {
        List<SupportiveDeviceConfigItem> deviceConfigs = ConfigLoader.getInstance().getConfigItems();
        for (SupportiveDeviceConfigItem deviceConfigItem : deviceConfigs) {
            if (deviceConfigItem.getCreateDeviceParam() != null && deviceConfigItem.getCreateDeviceParam().getId() == deviceId) {
                String config = "";
                // With extra params, general and JNI items read configParams under the decimal
                // device id, which gives null if nothing was put. Other types keep the empty
                // string.
                if (deviceConfigItem.isUsingExtraParams()) {
                    //需要携带参数的部分设备
                    if (DeviceSet2.DEVICE_ENUM_TYPE_GENERAL.equalsIgnoreCase(deviceConfigItem.getType())) {
                        config = configParams.get(deviceId + "");
                    } else if (DeviceSet2.DEVICE_ENUM_TYPE_JNI.equalsIgnoreCase(deviceConfigItem.getType())) {
                        config = configParams.get(deviceId + "");
                    }
                } else {
                    //create device with the param from the config item
                    config = deviceConfigItem.getCreateDeviceParam().getParam();
                }
                Context context = GlobalContextManager.getInstance().getAppContext();
                try {
                    Class<?> clazz = Class.forName(deviceConfigItem.getCreateDeviceParam().getClassName());
                    Method createDeviceMethod = clazz.getMethod(deviceConfigItem.getCreateDeviceParam().getMethodName(),
                            Context.class, String.class, String.class);
                    createDeviceMethod.invoke(null /*always static method*/, context, config, createDeviceParam);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    throw ErrorHelper.exceptionWithMessage(e.getTargetException().getMessage());
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        throw ErrorHelper.exceptionForCode(-9);
    }

    public void putConfigParam(String key, String param) {
        // Null keys or values are ignored, so a stored param can only be taken out through
        // removeConfigParam.
        if (key != null && param != null) {
            configParams.put(key, param);
        }
    }

    public void removeConfigParam(String key) {
        if (key != null) {
            configParams.remove(key);
        }
    }

    public boolean isSupportedDevice(int deviceId) {
        // Uses the same matching rule as createDeviceByParam: true as soon as any config item with
        // a create param has this id.
        List<SupportiveDeviceConfigItem> deviceConfigs = ConfigLoader.getInstance().getConfigItems();
        for (SupportiveDeviceConfigItem deviceConfigItem : deviceConfigs) {
            if (deviceConfigItem.getCreateDeviceParam() != null && deviceConfigItem.getCreateDeviceParam().getId() == deviceId) {
                return true;
            }
        }
        return false;
    }

    public void clearBleDevices() {
        // Only the Bluetooth list is freed; the bleItems entries remain.
        FreeUtils.freeAll(bleDevices);
    }

    public void clearAllDevices() {
        // The order matters: ids are cleared, Bluetooth ids are re-added, then the other lists are
        // freed. Bluetooth sources and bleItems are left in place.
        reportedIds.clear();
        this.reregisterBleIds();
        FreeUtils.freeAll(jniDevices);
        FreeUtils.freeAll(cardDevices);
        FreeUtils.freeAll(generalDevices);
        FreeUtils.freeAll(otgDevices);
        FreeUtils.freeAll(extraDevices);
        FreeUtils.freeAll(nfcDevices);
    }

    public void removeDeviceFrom(List<CertSource> devices, CertSource source) throws PkiException {
        if (source == null) {
            return;
        }
        Iterator<CertSource> iter = devices.iterator();
        while (iter.hasNext()) {
            CertSource ele = iter.next();
            // Matches by id rather than by identity and frees every match, so all entries sharing
            // the id are removed.
            if (ele.getId().equals(source.getId())) {
                ele.free();
                iter.remove();
            }
        }
    }

    public boolean containsReportedId(int id) {
        return reportedIds.contains(id + "");
    }

    public CertSource findBleDevice(BluetoothDeviceItem item) throws PkiException {
        Set<String> devIds = bleItems.keySet();
        Iterator<String> iter = devIds.iterator();
        while (iter.hasNext()) {
            String id = iter.next();
            BluetoothDeviceItem ble = bleItems.get(id);
            // MACs are compared ignoring case. The result is null when item is null or when the
            // mapped id no longer appears in bleDevices.
            if (ble != null && item != null && ble.getMac().equalsIgnoreCase(item.getMac())) {
                return findDeviceById(bleDevices, id);
            }
        }
        return null;
    }

    /**
     * 删除ble设备
     */
    public void removeBleDevice(BluetoothDeviceItem device) throws PkiException {
        CertSource ble = this.findBleDevice(device);
        if (ble != null) {
            // The id mapping is dropped before the source itself is freed and removed.
            removeBleItem(ble.getId());
            removeDeviceFrom(bleDevices, ble);
        }
    }

    public boolean hasBleDevice(BluetoothDeviceItem device) throws PkiException {
        return this.findBleDevice(device) != null;
    }

    public List<CertSource> getAllDevices() {
        return collectAllDevices();
    }

    public synchronized void refreshAll() {
        // Clearing first means reportedIds ends up holding only the sources created by this
        // refresh plus the Bluetooth ones. NFC sources are freed here but not enumerated again.
        clearAllDevices();
        getInstance().refreshJniDevices();
        getInstance().refreshCardDevices();
        getInstance().refreshGeneralDevices();
        getInstance().refreshExtraDevices();
        // OTG is handed to OtgManager rather than enumerated directly here.
        OtgManager.getInstance().connectFirstAllowedDevice();
    }
}
