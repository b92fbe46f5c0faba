/*
 * Carries paths and key passwords for certificate-based TLS: a directory for verification files, a
 * signing certificate and key with its password, and an encryption certificate and key with its
 * password.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkTlsSmParam
{
    /**
     * GMCA证书存放的路径，以“/”或“\”结束，SDK内部对Path路径进行了安全性校验；
     * 之所以需要该入参，是因为使用第三方国密认证或应用程序认证国密证书时，需要在该目录下生成对端证书的验证件，或者使用该目录下指定文件名的证书。
     * 该接口调用前容器必须已经创建了指定的文件夹，否则SDK无法保存证书验证件
     */
    private String smGmcaDirPath;

    /**
     * 签名证书的全路径(含文件名暨后缀)，必须以“.pem”作为签名证书文件的后缀；
     */
    private String smSignCertPath;

    /**
     * 私钥文件的全路径(含文件名暨后缀)，必须以“.key”作为私钥的文件后缀；
     */
    private String smSignKeyCertPath;

    /**
     * 私钥文件的解密密码；
     */
    private String smSignKeyFilePsw;

    /**
     * 加密证书的全路径(含文件名暨后缀)，必须以“.pem”作为加密证书文件的后缀；
     */
    private String smEncCertPath;

    /**
     * 加密私钥文件的全路径(含文件名暨后缀)，必须以“.key”作为加密私钥的文件后缀；
     */
    private String smEncKeyCertPath;

    /**
     * 加密私钥文件的解密密码；
     */
    private String smEncKeyFilePsw;

    /**
     * Getters return the stored strings, and every field is null until its setter runs.
     */
    public String getSmEncCertPath()
    {
        return smEncCertPath;
    }

    public String getSmEncKeyCertPath()
    {
        return smEncKeyCertPath;
    }

    public String getSmEncKeyFilePsw()
    {
        return smEncKeyFilePsw;
    }

    public String getSmGmcaDirPath()
    {
        return smGmcaDirPath;
    }

    public String getSmSignCertPath()
    {
        return smSignCertPath;
    }

    public String getSmSignKeyCertPath()
    {
        return smSignKeyCertPath;
    }

    public String getSmSignKeyFilePsw()
    {
        return smSignKeyFilePsw;
    }

    /**
     * Setters store values as given; the suffix and trailing-slash rules in the field comments are
     * not checked in this class.
     */
    public void setSmEncCertPath(String smEncCertPath)
    {
        this.smEncCertPath = smEncCertPath;
    }

    public void setSmEncKeyCertPath(String smEncKeyCertPath)
    {
        this.smEncKeyCertPath = smEncKeyCertPath;
    }

    /**
     * The class has no toString override, so Object's default form applies and none of the
     * password fields appear in it.
     */
    public void setSmEncKeyFilePsw(String smEncKeyFilePsw)
    {
        this.smEncKeyFilePsw = smEncKeyFilePsw;
    }

    public void setSmGmcaDirPath(String smGmcaDirPath)
    {
        this.smGmcaDirPath = smGmcaDirPath;
    }

    public void setSmSignCertPath(String smSignCertPath)
    {
        this.smSignCertPath = smSignCertPath;
    }

    public void setSmSignKeyCertPath(String smSignKeyCertPath)
    {
        this.smSignKeyCertPath = smSignKeyCertPath;
    }

    /**
     * Signing and encryption keys each have their own password field, so setting one does not set
     * the other.
     */
    public void setSmSignKeyFilePsw(String smSignKeyFilePsw)
    {
        this.smSignKeyFilePsw = smSignKeyFilePsw;
    }
}
