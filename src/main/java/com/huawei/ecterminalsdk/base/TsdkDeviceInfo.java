/*
 * Describes one media device by index, id, name and camera orientation, and is the element type of
 * the device list in TsdkGetDevices' response. Fields can be set one by one after the no-argument
 * constructor, or all at once.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkDeviceInfo {
    private int index;

    private int cameraOrient;

    private int deviceId;

    private String deviceName;

    public TsdkDeviceInfo() {
    }

    public int getCameraOrient() {
        return cameraOrient;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getIndex() {
        return index;
    }

    public void setCameraOrient(int cameraOrient) {
        this.cameraOrient = cameraOrient;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Arguments go in the order index, cameraOrient, deviceId, deviceName. The first three are all
     * int, so swapping two of them still compiles and silently stores the wrong values.
     */
    public TsdkDeviceInfo(int index, int cameraOrient, int deviceId, String deviceName) {
        this.index = index;
        this.cameraOrient = cameraOrient;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }
}
