/*
 * Carries the inputs for opening a signed digital envelope: service address, application name,
 * device PIN, the name of the container holding the decryption key, the signer's verification
 * certificate, the receiver's base64 encryption certificate and the base64 envelope. The seven
 * strings live on the native side behind refnum and are reached only through native accessors.
 * Unlike the plain-envelope arguments, EncCert comes before P7Data here, and equals, toString and
 * hashCode follow this order.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

/**
 * 签名数字信封解密
 */
public final class P7DecWithSignedAndEnvelopedData_Args implements Seq.Proxy {
    static { Cymetia.touch(); }
    
    /**
     * Number naming the native object; the only state held in Java.
     */
    private final int refnum;

    /**
     * Raises the native reference count and returns the same number for passing across the bridge.
     */
    @Override public final int incRefnum() {
    	Seq.incGoRef(refnum, this);
    	return refnum;
    }
    
    /**
     * Wraps an existing native object by number and registers this proxy with Seq.
     */
    public P7DecWithSignedAndEnvelopedData_Args(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    /**
     * Allocates first, so refnum is set before the proxy is tracked.
     */
    public P7DecWithSignedAndEnvelopedData_Args() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    /**
     * 签名数字信封解密服务节点地址
     */
    public final native String getUrl();
    public final native void setUrl(String v);
    
    /**
     * 服务所属的应用名字
     */
    public final native String getAppName();
    public final native void setAppName(String v);
    
    /**
     * 加密设备的pin码
     */
    public final native String getPin();
    public final native void setPin(String v);
    
    /**
     * 拥有解密密钥的密钥容器名称
     */
    public final native String getContainerName();
    public final native void setContainerName(String v);
    
    /**
     * 验签时原文签名者的公钥验签证书
     */
    public final native String getSignerCert();
    public final native void setSignerCert(String v);
    
    /**
     * 私钥解密时接收方的公钥加密证书: base64进行转码
     */
    public final native String getEncCert();
    public final native void setEncCert(String v);
    
    /**
     * 待解密数据的数字信封格式：base64进行转码
     */
    public final native String getP7Data();
    public final native void setP7Data(String v);
    

    /**
     * Compares all seven strings in declaration order, null matching only null, and returns false
     * at the first mismatch; refnum is not compared.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof P7DecWithSignedAndEnvelopedData_Args)) {
            return false;
        }
        P7DecWithSignedAndEnvelopedData_Args that = (P7DecWithSignedAndEnvelopedData_Args)o;
        boolean b0 = ((this.getUrl()==null) ? (that.getUrl()==null) : this.getUrl().equals(that.getUrl()));
        if (b0==false) {
            return false;
        }
        boolean b1 = ((this.getAppName()==null) ? (that.getAppName()==null) : this.getAppName().equals(that.getAppName()));
        if (b1==false) {
            return false;
        }
        boolean b2 = ((this.getPin()==null) ? (that.getPin()==null) : this.getPin().equals(that.getPin()));
        if (b2==false) {
            return false;
        }
        boolean b3 = ((this.getContainerName()==null) ? (that.getContainerName()==null) : this.getContainerName().equals(that.getContainerName()));
        if (b3==false) {
            return false;
        }
        boolean b4 = ((this.getSignerCert()==null) ? (that.getSignerCert()==null) : this.getSignerCert().equals(that.getSignerCert()));
        if (b4==false) {
            return false;
        }
        boolean b5 = ((this.getEncCert()==null) ? (that.getEncCert()==null) : this.getEncCert().equals(that.getEncCert()));
        if (b5==false) {
            return false;
        }
        boolean b6 = ((this.getP7Data()==null) ? (that.getP7Data()==null) : this.getP7Data().equals(that.getP7Data()));
        if (b6==false) {
            return false;
        }
        return true;
    }

    /**
     * Each field appears as Name:value followed by a comma, e.g. ...EncCert:e,P7Data:p,} at the
     * end.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("P7DecWithSignedAndEnvelopedData_Args").append("{");
        b.append("Url:").append(getUrl()).append(",");
        b.append("AppName:").append(getAppName()).append(",");
        b.append("Pin:").append(getPin()).append(",");
        b.append("ContainerName:").append(getContainerName()).append(",");
        b.append("SignerCert:").append(getSignerCert()).append(",");
        b.append("EncCert:").append(getEncCert()).append(",");
        b.append("P7Data:").append(getP7Data()).append(",");
        return b.append("}").toString();
    }

    /**
     * With seven fields the hash wraps past int range: all null gives 31^7 = 27512614111, which
     * wraps to 1742810335.
     */
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[]{getUrl(), getAppName(), getPin(), getContainerName(), getSignerCert(), getEncCert(), getP7Data()});
    }

}
