/*
 * Adds a device list to the status and message of BaseModel; the list is stored as given, and the
 * no-argument constructor leaves it null with status 0.
 */
package net.belrerix.pki.netcaview.bean.selfservice;

/**
 * 设备列表结果
 */
public class DeviceListModel extends BaseModel {
    private java.util.List<DeviceInfo> deviceList;

    public DeviceListModel() {
    }

    public DeviceListModel(int status, String msg, java.util.List<DeviceInfo> deviceList) {
        super(status, msg);
        this.deviceList = deviceList;
    }

    public java.util.List<DeviceInfo> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(java.util.List<DeviceInfo> deviceList) {
        this.deviceList = deviceList;
    }
}
