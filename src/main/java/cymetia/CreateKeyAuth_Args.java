/*
 * Gives Java access to a Go value with six string fields and three long fields (StartTime,
 * EndTime, Left). Each field is read and written through a native getter and setter keyed by
 * refnum. The static block forces Cymetia's initialization first. One constructor wraps an
 * existing number and the other obtains one from __New, and both register it with Seq. toString,
 * equals and hashCode call all nine getters, so their results follow whatever the native side
 * holds at that moment.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class CreateKeyAuth_Args implements Seq.Proxy {
    static { Cymetia.touch(); }
    
    private final int refnum;
    
    /**
     * Adopts an existing number, then registers this object with Seq under it.
     */
    public CreateKeyAuth_Args(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    /**
     * Obtains a fresh number from __New before registering, so both constructors leave refnum
     * tracked.
     */
    public CreateKeyAuth_Args() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();

    public final native String getUrl();
    public final native void setUrl(String v);
    
    
    public final native String getAppName();
    public final native void setAppName(String v);
    
    
    public final native String getPin();
    public final native void setPin(String v);
    
    
    public final native String getContainerName();
    public final native void setContainerName(String v);
    
    
    public final native String getTargetName();
    public final native void setTargetName(String v);
    
    
    public final native String getAuthPassword();
    public final native void setAuthPassword(String v);
    
    
    public final native long getStartTime();
    public final native void setStartTime(long v);
    
    
    public final native long getEndTime();
    public final native void setEndTime(long v);
    
    
    public final native long getLeft();
    public final native void setLeft(long v);
    
    
    // String makes a human-readable representation of a CreateKeyAuth_Args struct.
    public String toString() {
        // Strings print verbatim, with null shown as null, and longs print in decimal. The Pin and
        // AuthPassword values also appear in this text.
        StringBuilder b = new StringBuilder();
        b.append("CreateKeyAuth_Args").append("{");
        b.append("Url:").append(getUrl()).append(",");
        b.append("AppName:").append(getAppName()).append(",");
        b.append("Pin:").append(getPin()).append(",");
        b.append("ContainerName:").append(getContainerName()).append(",");
        b.append("TargetName:").append(getTargetName()).append(",");
        b.append("AuthPassword:").append(getAuthPassword()).append(",");
        b.append("StartTime:").append(getStartTime()).append(",");
        b.append("EndTime:").append(getEndTime()).append(",");
        b.append("Left:").append(getLeft()).append(",");
        return b.append("}").toString();
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof CreateKeyAuth_Args)) {
            return false;
        }
        CreateKeyAuth_Args that = (CreateKeyAuth_Args)o;
        boolean eq = true;
        // The six strings use the null-safe pattern: both null is equal, one null is unequal, and
        // otherwise String.equals decides.
        eq = eq && ((this.getUrl() == null) ? (that.getUrl() == null) : this.getUrl().equals(that.getUrl()));
        eq = eq && ((this.getAppName() == null) ? (that.getAppName() == null) : this.getAppName().equals(that.getAppName()));
        eq = eq && ((this.getPin() == null) ? (that.getPin() == null) : this.getPin().equals(that.getPin()));
        eq = eq && ((this.getContainerName() == null) ? (that.getContainerName() == null) : this.getContainerName().equals(that.getContainerName()));
        eq = eq && ((this.getTargetName() == null) ? (that.getTargetName() == null) : this.getTargetName().equals(that.getTargetName()));
        eq = eq && ((this.getAuthPassword() == null) ? (that.getAuthPassword() == null) : this.getAuthPassword().equals(that.getAuthPassword()));
        // The three longs are primitives and are compared exactly with ==. A false result here
        // still stops later getter calls through &&.
        eq = eq && (this.getStartTime() == that.getStartTime());
        eq = eq && (this.getEndTime() == that.getEndTime());
        eq = eq && (this.getLeft() == that.getLeft());
        return eq;
    }
    
    @Override
    public int hashCode() {
        // The longs are boxed to Long, whose hash is (int)(v ^ (v >>> 32)). StartTime 5 adds 5 at
        // its position, and 0 adds 0, the same as a null string.
        return java.util.Arrays.hashCode(new Object[] {getUrl(), getAppName(), getPin(), getContainerName(), getTargetName(), getAuthPassword(), getStartTime(), getEndTime(), getLeft()});
    }
    
    @Override
    public final int incRefnum() {
        // Seq counts one more reference before the number is returned.
        Seq.incGoRef(refnum, this);
        return refnum;
    }

}
