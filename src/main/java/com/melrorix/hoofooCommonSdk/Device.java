/*
 * A plain data holder for a device's unique ID, name and type, referenced from KeyAttributes.
 */
package com.melrorix.hoofooCommonSdk;

public class Device {
    public String deviceUniqueID;
    public String deviceName;
    public String deviceType;

}
