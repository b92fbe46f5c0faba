/*
 * Holds what opening a key container on the crypto device returns: a container handle string and a
 * flag for whether the container has a signature. Both values sit on the native side behind refnum
 * and are reached only through native accessors. equals, toString and hashCode use these two
 * values alone.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

/**
 * 加密设备中打开特定密钥容器的返回数据
 */
public final class OpenContainerRes implements Seq.Proxy {
    static { Cymetia.touch(); }
    
    private final int refnum;

    @Override public final int incRefnum() {
    	Seq.incGoRef(refnum, this);
    	return refnum;
    }
    
    public OpenContainerRes(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public OpenContainerRes() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    /**
     * 加密设备中特定密钥容器的句柄
     */
    public final native String getContainerHandler();
    public final native void setContainerHandler(String v);
    
    /**
     * 标注该密钥容器是否带有签名 
     */
    public final native boolean getFromSign();
    public final native void setFromSign(boolean v);
    

    /**
     * Handles compare with null matching only null; the flag compares directly. refnum is not
     * consulted.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof OpenContainerRes)) {
            return false;
        }
        OpenContainerRes that = (OpenContainerRes)o;
        boolean b0 = ((this.getContainerHandler()==null) ? (that.getContainerHandler()==null) : this.getContainerHandler().equals(that.getContainerHandler()));
        if (b0==false) {
            return false;
        }
        boolean b1 = (this.getFromSign()==that.getFromSign());
        if (b1==false) {
            return false;
        }
        return true;
    }

    /**
     * Handle h1 with the flag true prints as OpenContainerRes{ContainerHandler:h1,FromSign:true,},
     * trailing comma included.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("OpenContainerRes").append("{");
        b.append("ContainerHandler:").append(getContainerHandler()).append(",");
        b.append("FromSign:").append(getFromSign()).append(",");
        return b.append("}").toString();
    }

    /**
     * The flag is boxed to Boolean, so a null handle with true hashes to (31*1+0)*31+1231 = 2192.
     */
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[]{getContainerHandler(), getFromSign()});
    }

}
