/*
 * Codes for microphone (0), speaker (1) and camera (2), with BUTT at 3 as the end marker.
 * TsdkGetDevices sends getIndex() of one of these.
 */
package com.huawei.ecterminalsdk.base;

public enum TsdkDeviceType {
    /**
     * 麦克风
     */
    TSDK_E_DEVICE_MIC(0),
    /**
     * 扬声器
     */
    TSDK_E_DEVICE_SPEAKER(1),
    /**
     * 摄像头
     */
    TSDK_E_DEVICE_CAMERA(2),
    TSDK_E_DEVICE_BUTT(3);
    private int index;

    TsdkDeviceType(int index) {
        this.index = index;
    }

    /**
     * Returns the constant whose code equals value, for example enumOf(2) gives
     * TSDK_E_DEVICE_CAMERA, or null when no constant matches.
     */
    public static TsdkDeviceType enumOf(int value) {
        for (TsdkDeviceType item : TsdkDeviceType.values()) {
            if (item.index == value) {
                return item;
            }
        }
        return null;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return String.valueOf(index);
    }
}
