/*
 * Proxy for a native attribute record holding a user name, a Device, status, left, propagate, path
 * length and two expiry bounds, each stored natively and reached only through the native getters
 * and setters below. The int constructor adopts an existing refnum and the no-argument one gets a
 * fresh one from __New; both register it with Seq.trackGoRef. Cymetia.touch() runs on class load,
 * before any of this.
 */
package cymetia;

import go.Seq;

public final class Attributes implements Seq.Proxy {
    static {
        Cymetia.touch();
    }
    
    /**
     * Handle of the native record; incRefnum hands it out after raising its reference count
     * through Seq.incGoRef.
     */
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    public Attributes(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public Attributes() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    public final native String getUserName();
    public final native void setUserName(String v);
    
    public final native Device getDevice();
    public final native void setDevice(Device v);
    
    public final native long getStatus();
    public final native void setStatus(long v);
    
    public final native long getLeft();
    public final native void setLeft(long v);
    
    public final native boolean getPropagate();
    public final native void setPropagate(boolean v);
    
    public final native long getPathLen();
    public final native void setPathLen(long v);
    
    public final native long getExpiredNotBefore();
    public final native void setExpiredNotBefore(long v);
    
    public final native long getExpiredNotAfter();
    public final native void setExpiredNotAfter(long v);
    
    /**
     * Compares the eight fields in order and stops at the first difference, so each comparison
     * makes native getter calls; the Device comparison is left to Device.equals.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Attributes)) {
            return false;
        }
        Attributes that = (Attributes)o;
        String thisUserName = this.getUserName();
        String thatUserName = that.getUserName();
        if (thisUserName == null) {
            if (thatUserName != null)
                return false;
        } else if (!thisUserName.equals(thatUserName))
            return false;
        Device thisDevice = this.getDevice();
        Device thatDevice = that.getDevice();
        if (thisDevice == null) {
            if (thatDevice != null)
                return false;
        } else if (!thisDevice.equals(thatDevice))
            return false;
        if (this.getStatus() != that.getStatus())
            return false;
        if (this.getLeft() != that.getLeft())
            return false;
        if (this.getPropagate() != that.getPropagate())
            return false;
        if (this.getPathLen() != that.getPathLen())
            return false;
        if (this.getExpiredNotBefore() != that.getExpiredNotBefore())
            return false;
        if (this.getExpiredNotAfter() != that.getExpiredNotAfter())
            return false;
        return true;
    }
    
    /**
     * Hashes the same eight fields that equals checks, so equal objects hash alike; the long and
     * boolean values are boxed into the array.
     */
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {getUserName(), getDevice(), getStatus(), getLeft(), getPropagate(), getPathLen(), getExpiredNotBefore(), getExpiredNotAfter()});
    }
    
    /**
     * Every field is followed by a comma, so the output ends like ExpiredNotAfter:0,} with a comma
     * before the closing brace.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Attributes").append("{");
        b.append("UserName:").append(getUserName()).append(",");
        b.append("Device:").append(getDevice()).append(",");
        b.append("Status:").append(getStatus()).append(",");
        b.append("Left:").append(getLeft()).append(",");
        b.append("Propagate:").append(getPropagate()).append(",");
        b.append("PathLen:").append(getPathLen()).append(",");
        b.append("ExpiredNotBefore:").append(getExpiredNotBefore()).append(",");
        b.append("ExpiredNotAfter:").append(getExpiredNotAfter()).append(",");
        return b.append("}").toString();
    }
}
