/*
 * Gives Java access to a Go value with four string fields: Url, AppName, Pin and ContainerName.
 * Native accessors reach these fields through the held reference number. The static block runs
 * Cymetia.touch() before anything else. Both constructors register the number with Seq, one
 * adopting an existing number and one creating a value through __New. toString, equals and
 * hashCode read the four fields through their getters on every call.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class DeleteContainer_Args implements Seq.Proxy {
    static { Cymetia.touch(); }
    
    /**
     * Never reassigned after construction; incRefnum hands out this value.
     */
    private final int refnum;
    
    /**
     * Wraps an existing number without creating a new native value.
     */
    public DeleteContainer_Args(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    /**
     * Creates a new native value, then registers it with Seq.
     */
    public DeleteContainer_Args() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();

    public final native String getUrl();
    public final native void setUrl(String v);
    
    
    public final native String getAppName();
    public final native void setAppName(String v);
    
    
    public final native String getPin();
    public final native void setPin(String v);
    
    
    public final native String getContainerName();
    public final native void setContainerName(String v);
    
    
    // String makes a human-readable representation of a DeleteContainer_Args struct.
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("DeleteContainer_Args").append("{");
        b.append("Url:").append(getUrl()).append(",");
        b.append("AppName:").append(getAppName()).append(",");
        b.append("Pin:").append(getPin()).append(",");
        // The last field is also followed by a comma, so the text ends in ",}".
        b.append("ContainerName:").append(getContainerName()).append(",");
        return b.append("}").toString();
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof DeleteContainer_Args)) {
            return false;
        }
        DeleteContainer_Args that = (DeleteContainer_Args)o;
        boolean eq = true;
        // Two null strings count as equal, while a null on only one side makes the objects
        // unequal.
        eq = eq && ((this.getUrl() == null) ? (that.getUrl() == null) : this.getUrl().equals(that.getUrl()));
        eq = eq && ((this.getAppName() == null) ? (that.getAppName() == null) : this.getAppName().equals(that.getAppName()));
        eq = eq && ((this.getPin() == null) ? (that.getPin() == null) : this.getPin().equals(that.getPin()));
        eq = eq && ((this.getContainerName() == null) ? (that.getContainerName() == null) : this.getContainerName().equals(that.getContainerName()));
        return eq;
    }
    
    @Override
    public int hashCode() {
        // All fields null gives 31^4 = 923521. A single non-null field adds its string hash times
        // a power of 31 set by its position.
        return java.util.Arrays.hashCode(new Object[] {getUrl(), getAppName(), getPin(), getContainerName()});
    }
    
    @Override
    public final int incRefnum() {
        // The reference is counted by Seq before the number is returned.
        Seq.incGoRef(refnum, this);
        return refnum;
    }

}
