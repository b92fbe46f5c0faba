/*
 * Gives Java access to a Go value with three string fields: DevType, DevName and DevUniqueID.
 * Native getters and setters reach these fields through the held reference number. Cymetia is
 * initialized first, and each constructor registers its number with Seq. toString, equals and
 * hashCode read all three fields on every call.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class Device implements Seq.Proxy {
    static { Cymetia.touch(); }
    
    private final int refnum;
    
    /**
     * Adopts a number that already exists and registers this object for it.
     */
    public Device(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    /**
     * Obtains a number from __New before registering it.
     */
    public Device() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();

    public final native String getDevType();
    public final native void setDevType(String v);
    
    
    public final native String getDevName();
    public final native void setDevName(String v);
    
    
    public final native String getDevUniqueID();
    public final native void setDevUniqueID(String v);
    
    
    // String makes a human-readable representation of a Device struct.
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Device").append("{");
        b.append("DevType:").append(getDevType()).append(",");
        b.append("DevName:").append(getDevName()).append(",");
        b.append("DevUniqueID:").append(getDevUniqueID()).append(",");
        // Fields with DevType "t" and the rest null print as
        // Device{DevType:t,DevName:null,DevUniqueID:null,}.
        return b.append("}").toString();
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Device)) {
            return false;
        }
        Device that = (Device)o;
        boolean eq = true;
        eq = eq && ((this.getDevType() == null) ? (that.getDevType() == null) : this.getDevType().equals(that.getDevType()));
        eq = eq && ((this.getDevName() == null) ? (that.getDevName() == null) : this.getDevName().equals(that.getDevName()));
        // Two nulls match. Otherwise the values are compared with String.equals, and the first
        // mismatch skips the remaining getters.
        eq = eq && ((this.getDevUniqueID() == null) ? (that.getDevUniqueID() == null) : this.getDevUniqueID().equals(that.getDevUniqueID()));
        return eq;
    }
    
    @Override
    public int hashCode() {
        // All fields null hash to 31^3 = 29791.
        return java.util.Arrays.hashCode(new Object[] {getDevType(), getDevName(), getDevUniqueID()});
    }
    
    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

}
