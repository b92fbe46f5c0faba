/*
 * Holds a SIP server port, read and written through getSipport and setSipport.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkSipParam
{
    /**
     * sip服务器网络端口号
     */
    private int port;

    public TsdkSipParam(int port)
    {
        this.port = port;
    }

    public int getSipport()
    {
        return port;
    }

    public void setSipport(int port)
    {
        this.port = port;
    }

    @Override
    public String toString()
    {
        // The port is printed through TsdkLogHelper.sensitiveInfoFilter(...).get() rather than
        // straight from the field.
        return "TsdkSipParam{"
               + "port=" + TsdkLogHelper.sensitiveInfoFilter(port).get()
               + "}";
    }
}
