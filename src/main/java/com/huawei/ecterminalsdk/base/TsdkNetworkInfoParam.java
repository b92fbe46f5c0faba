/*
 * Holds the network settings for reaching a server: its address, the SIP transport mode as an int
 * code, and the SIP and HTTPS ports. Values pass through plain setters and getters unchanged.
 * toString passes the address and both ports through TsdkLogHelper.sensitiveInfoFilter before
 * printing them, while the transport mode is printed as is.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkNetworkInfoParam
{
    /**
     * 服务器地址。
     */
    private String serverAddr;

    /**
     * SIP传输模式。
     *
     * @see TsdkSipTransportMode
     */
    private int sipTransportMode;

    /**
     * SIP端口。
     */
    private int sipServerPort;

    /**
     * HTTPS端口号。
     */
    private int httpsServerPort;

    /**
     * getServerAddr .
     *
     * @return String
     */
    public String getServerAddr()
    {
        return serverAddr;
    }

    /**
     * getSipTransportMode .
     *
     * @return int
     */
    public int getSipTransportMode()
    {
        // Returns an int code rather than an enum, so whatever int was set comes back, whether or
        // not any mode has that code.
        return sipTransportMode;
    }

    /**
     * getSipServerPort .
     *
     * @return int
     */
    public int getSipServerPort()
    {
        return sipServerPort;
    }

    /**
     * getHttpsServerPort .
     *
     * @return int
     */
    public int getHttpsServerPort()
    {
        return httpsServerPort;
    }

    /**
     * setServerAddr .
     *
     * @param serverAddr String
     */
    public void setServerAddr(String serverAddr)
    {
        this.serverAddr = serverAddr;
    }

    /**
     * setSipTransportMode .
     *
     * @param sipTransportMode int
     */
    public void setSipTransportMode(int sipTransportMode)
    {
        this.sipTransportMode = sipTransportMode;
    }

    /**
     * setSipServerPort .
     *
     * @param sipServerPort int
     */
    public void setSipServerPort(int sipServerPort)
    {
        // The port range is not checked, so 0, negative values or values above 65535 are stored
        // and returned unchanged.
        this.sipServerPort = sipServerPort;
    }

    /**
     * setHttpsServerPort .
     *
     * @param httpsServerPort int
     */
    public void setHttpsServerPort(int httpsServerPort)
    {
        this.httpsServerPort = httpsServerPort;
    }

    @Override
    public String toString()
    {
        // Each get() result is cast to String, so a result of any other type would throw
        // ClassCastException here at runtime.
        return "TsdkNetworkInfoParam{" + "serverAddr='" + (String) TsdkLogHelper.sensitiveInfoFilter(serverAddr).get()
                + '\'' + ", sipTransportMode=" + sipTransportMode + ", sipServerPort="
                + (String) TsdkLogHelper.sensitiveInfoFilter(sipServerPort).get() + ", httpsServerPort="
                + (String) TsdkLogHelper.sensitiveInfoFilter(httpsServerPort).get() + '}';
    }
}
