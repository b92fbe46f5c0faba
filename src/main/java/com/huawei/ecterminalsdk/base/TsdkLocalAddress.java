/*
 * Holds an address set once in the constructor; toString prints it.
 */
package com.huawei.ecterminalsdk.base;

/**
 * The local IP address the SDK binds to.
 */
public class TsdkLocalAddress
{
    private String ipAddress;

    public TsdkLocalAddress(String ipAddress)
    {
        this.ipAddress = ipAddress;
    }

    public String toString()
    {
        return "TsdkLocalAddress{ipAddress=" + ipAddress + '}';
    }
}
