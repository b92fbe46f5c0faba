/*
 * Gathers the five strings a P1 signing call takes: service address, application name, device PIN,
 * key container name and plaintext data. Values are kept on the native side behind refnum and
 * reached through native setters and getters. equals, toString and hashCode all read the five
 * fields in the same order.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

/**
 * P1签名的入参
 */
public final class P1Sign_Args implements Seq.Proxy {
    static { Cymetia.touch(); }
    
    /**
     * Number naming the native object; all field access goes through it.
     */
    private final int refnum;

    @Override public final int incRefnum() {
    	Seq.incGoRef(refnum, this);
    	return refnum;
    }
    
    /**
     * Wraps an existing native object by number rather than creating one, and registers this proxy
     * with Seq against it.
     */
    public P1Sign_Args(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    /**
     * Allocates a new native object before tracking, so refnum is valid when Seq sees it.
     */
    public P1Sign_Args() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    /**
     * 签名服务节点地址
     */
    public final native String getUrl();
    public final native void setUrl(String v);
    
    /**
     * 签名服务所属的应用名字
     */
    public final native String getAppName();
    public final native void setAppName(String v);
    
    /**
     * 加密设备的pin码
     */
    public final native String getPin();
    public final native void setPin(String v);
    
    /**
     * 签名所用密钥的容器名称
     */
    public final native String getContainerName();
    public final native void setContainerName(String v);
    
    /**
     * 待签名的数据明文
     */
    public final native String getData();
    public final native void setData(String v);
    

    /**
     * Compares the five strings in declaration order, null matching only null, returning false at
     * the first mismatch; two proxies over different native objects with equal fields are equal.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof P1Sign_Args)) {
            return false;
        }
        P1Sign_Args that = (P1Sign_Args)o;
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
        boolean b4 = ((this.getData()==null) ? (that.getData()==null) : this.getData().equals(that.getData()));
        if (b4==false) {
            return false;
        }
        return true;
    }

    /**
     * Each field appears as Name:value followed by a comma, so the output always ends in ",}",
     * e.g. P1Sign_Args{Url:u,AppName:a,Pin:p,ContainerName:c,Data:d,}; null fields print as null.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("P1Sign_Args").append("{");
        b.append("Url:").append(getUrl()).append(",");
        b.append("AppName:").append(getAppName()).append(",");
        b.append("Pin:").append(getPin()).append(",");
        b.append("ContainerName:").append(getContainerName()).append(",");
        b.append("Data:").append(getData()).append(",");
        return b.append("}").toString();
    }

    /**
     * All fields null gives 31^5 = 28629151, since each null adds 0 after the running value is
     * multiplied by 31.
     */
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[]{getUrl(), getAppName(), getPin(), getContainerName(), getData()});
    }

}
