/*
 * Carries the four string inputs for setting up the crypto device and algorithm library across the
 * Seq bridge. The Java object stores only a reference number. Every getter and setter is native,
 * so the field values live on the far side, and equals, toString and hashCode read them through
 * those getters on each call. An instance either wraps an existing reference or gets a fresh one
 * from __New, and both paths register it with Seq.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

/**
 * 初始化结构体：用于保存加密设备及算法库初始化过程中的入参数据
 */
public final class Init_Args implements Seq.Proxy {
    static { Cymetia.touch(); }
    
    /**
     * Number naming the native object behind this proxy; fixed for the proxy's whole life and the
     * only state held in Java.
     */
    private final int refnum;

    /**
     * Raises the native reference count for this proxy and returns the same number, so the object
     * can be handed across the bridge.
     */
    @Override public final int incRefnum() {
    	Seq.incGoRef(refnum, this);
    	return refnum;
    }
    
    public Init_Args(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    /**
     * Asks native code for a new empty object first, so refnum is set before the proxy is tracked.
     */
    public Init_Args() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    /**
     * APP归属目录
     */
    public final native String getAppRootDir();
    /**
     * Writes straight to the native object; no copy is kept in Java.
     */
    public final native void setAppRootDir(String v);
    
    /**
     * 加密设备的型号
     */
    public final native String getDevType();
    public final native void setDevType(String v);
    
    /**
     * 加密设备的名称
     */
    public final native String getDevName();
    public final native void setDevName(String v);
    
    /**
     * IMEI信息
     */
    public final native String getImei();
    public final native void setImei(String v);
    

    /**
     * Equality ignores refnum: two proxies match when all four strings match, null matching only
     * null, and the first mismatch ends the check.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Init_Args)) {
            return false;
        }
        Init_Args that = (Init_Args)o;
        boolean b0 = ((this.getAppRootDir()==null) ? (that.getAppRootDir()==null) : this.getAppRootDir().equals(that.getAppRootDir()));
        if (b0==false) {
            return false;
        }
        boolean b1 = ((this.getDevType()==null) ? (that.getDevType()==null) : this.getDevType().equals(that.getDevType()));
        if (b1==false) {
            return false;
        }
        boolean b2 = ((this.getDevName()==null) ? (that.getDevName()==null) : this.getDevName().equals(that.getDevName()));
        if (b2==false) {
            return false;
        }
        boolean b3 = ((this.getImei()==null) ? (that.getImei()==null) : this.getImei().equals(that.getImei()));
        if (b3==false) {
            return false;
        }
        return true;
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Init_Args").append("{");
        b.append("AppRootDir:").append(getAppRootDir()).append(",");
        b.append("DevType:").append(getDevType()).append(",");
        b.append("DevName:").append(getDevName()).append(",");
        b.append("Imei:").append(getImei()).append(",");
        return b.append("}").toString();
    }

    /**
     * Hashes the same four fields equals compares, so equal objects hash alike; all null gives
     * 31^4 = 923521.
     */
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[]{getAppRootDir(), getDevType(), getDevName(), getImei()});
    }

}
