/*
 * Carries the inputs for opening a digital envelope: service address, application name, device
 * PIN, the name of the container holding the decryption key, the base64 envelope and the
 * receiver's base64 encryption certificate. All six strings live on the native side behind refnum,
 * and each access is a native call. equals, toString and hashCode walk the fields in declaration
 * order, with P7Data before EncCert.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

/**
 * 信封数字信封解密
 */
public final class P7DecWithEnvelopedData_Args implements Seq.Proxy {
    static { Cymetia.touch(); }
    
    /**
     * Number naming the native object; fixed once set.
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
     * Wraps an existing native object by number instead of creating one.
     */
    public P7DecWithEnvelopedData_Args(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    /**
     * Allocates through __New before tracking, so the proxy is never registered without a valid
     * number.
     */
    public P7DecWithEnvelopedData_Args() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    /**
     * 信封数字信封解密服务节点地址
     */
    public final native String getUrl();
    /**
     * Writes to the native object; Java keeps no copy.
     */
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
     * 待解密数据的数字信封格式：进行base64转码
     */
    public final native String getP7Data();
    public final native void setP7Data(String v);
    
    /**
     * 私钥解密时接收方的公钥加密证书：进行base64转码
     */
    public final native String getEncCert();
    public final native void setEncCert(String v);
    

    /**
     * Compares all six strings, null matching only null, and stops at the first mismatch; refnum
     * plays no part, so two proxies over different native objects can still be equal.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof P7DecWithEnvelopedData_Args)) {
            return false;
        }
        P7DecWithEnvelopedData_Args that = (P7DecWithEnvelopedData_Args)o;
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
        boolean b4 = ((this.getP7Data()==null) ? (that.getP7Data()==null) : this.getP7Data().equals(that.getP7Data()));
        if (b4==false) {
            return false;
        }
        boolean b5 = ((this.getEncCert()==null) ? (that.getEncCert()==null) : this.getEncCert().equals(that.getEncCert()));
        if (b5==false) {
            return false;
        }
        return true;
    }

    /**
     * Lists every field as Name:value followed by a comma, so the output ends in ",}"; null fields
     * print as null.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("P7DecWithEnvelopedData_Args").append("{");
        b.append("Url:").append(getUrl()).append(",");
        b.append("AppName:").append(getAppName()).append(",");
        b.append("Pin:").append(getPin()).append(",");
        b.append("ContainerName:").append(getContainerName()).append(",");
        b.append("P7Data:").append(getP7Data()).append(",");
        b.append("EncCert:").append(getEncCert()).append(",");
        return b.append("}").toString();
    }

    /**
     * All six fields null gives 31^6 = 887503681, still within int range.
     */
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[]{getUrl(), getAppName(), getPin(), getContainerName(), getP7Data(), getEncCert()});
    }

}
