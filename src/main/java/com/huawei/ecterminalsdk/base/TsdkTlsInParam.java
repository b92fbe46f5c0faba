/*
 * A mutable holder of certificate paths and the key password. It has a getter and setter for each
 * field, and no check is made on any value.
 */
package com.huawei.ecterminalsdk.base;

/**
 * Paths of the CA and client certificates for TLS and the client key password.
 */
public class TsdkTlsInParam
{
    private String caCertPath;

    private String clientCertPath;

    private String clientKeyPath;

    private String clientPrivkeyPwd;

    public String getCaCertPath()
    {
        return caCertPath;
    }

    public void setCaCertPath(String caCertPath)
    {
        this.caCertPath = caCertPath;
    }

    public String getClientCertPath()
    {
        return clientCertPath;
    }

    public void setClientCertPath(String clientCertPath)
    {
        this.clientCertPath = clientCertPath;
    }

    public String getClientKeyPath()
    {
        return clientKeyPath;
    }

    public void setClientKeyPath(String clientKeyPath)
    {
        this.clientKeyPath = clientKeyPath;
    }

    public String getClientPrivkeyPwd()
    {
        return clientPrivkeyPwd;
    }

    public void setClientPrivkeyPwd(String clientPrivkeyPwd)
    {
        this.clientPrivkeyPwd = clientPrivkeyPwd;
    }
}
