/*
 * Groups TLS settings: two integer flags plus two nested parameter objects, TsdkTlsInParam and
 * TsdkTlsSmParam, which the field comments tie to different certificate sources.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkTlsParam
{

    /**
     * 是否启用国密, 使用SDK内置的国密证书进行验证，调用TSDK接口的时候传1，其他情况下都传0
     */
    private int openSmVerfity;

    /**
     * 传统安全算法与国密算法兼容标志，传统安全算法必须为1
     */
    private int tlsCompatible;

    /**
     * 使用MAS内置的国密证书认证时需要的入参
     */
    private TsdkTlsInParam inTlsParam;

    /**
     * 使用第三方国密证书认证和应用程序认证国密证书时，需要的入参
     */
    private TsdkTlsSmParam smTlsParam;

    /**
     * The nested objects are null until set, and the getters return the stored references, so
     * edits made by the caller change this object.
     */
    public TsdkTlsInParam getInTlsParam()
    {
        return inTlsParam;
    }

    public int getOpenSmVerfity()
    {
        return openSmVerfity;
    }

    public TsdkTlsSmParam getSmTlsParam()
    {
        return smTlsParam;
    }

    public int getTlsCompatible()
    {
        return tlsCompatible;
    }

    public void setInTlsParam(TsdkTlsInParam inTlsParam)
    {
        this.inTlsParam = inTlsParam;
    }

    public void setOpenSmVerfity(int openSmVerfity)
    {
        this.openSmVerfity = openSmVerfity;
    }

    public void setSmTlsParam(TsdkTlsSmParam smTlsParam)
    {
        this.smTlsParam = smTlsParam;
    }

    public void setTlsCompatible(int tlsCompatible)
    {
        this.tlsCompatible = tlsCompatible;
    }

    @Override
    public String toString()
    {
        // Only the two integer flags are printed; inTlsParam and smTlsParam are left out of the
        // string.
        return "TsdkTlsParam{"
               + "openSmVerfity=" + openSmVerfity
               + ", tlsCompatible=" + tlsCompatible
               + '}';
    }
}
