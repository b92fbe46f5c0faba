/*
 * Gives Java access to a Go value with five string fields: Url, AppName, Pin, ContainerName and
 * DN. Native getter and setter pairs read and write these fields through the reference number the
 * object holds. A constructor either wraps a number that already exists or asks __New for a new
 * value, and both paths register the number with Seq. toString, equals and hashCode are built only
 * from the getters, so each call reads the current native state and not a Java copy.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

/**
 * Java proxy for a Go struct that keeps only a reference number. Every field lives on the Go side
 * behind native accessors. The static block calls Cymetia.touch(), so Cymetia is initialized before
 * any native member here is used.
 */
public final class CreateContainerAndGenP10_Args implements Seq.Proxy {
    static { Cymetia.touch(); }
    
    /**
     * Assigned once by a constructor and never changed. incRefnum returns this same value, and it
     * is the only instance state the Java side holds.
     */
    private final int refnum;
    
    /**
     * Wraps a number that already exists instead of creating a value, then registers this object
     * with Seq under that number.
     */
    public CreateContainerAndGenP10_Args(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    /**
     * __New must return before trackGoRef runs, because registration needs the new number.
     */
    public CreateContainerAndGenP10_Args() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();

    public final native String getUrl();
    public final native void setUrl(String v);
    
    
    public final native String getAppName();
    public final native void setAppName(String v);
    
    
    public final native String getPin();
    public final native void setPin(String v);
    
    
    public final native String getContainerName();
    public final native void setContainerName(String v);
    
    
    public final native String getDN();
    public final native void setDN(String v);
    
    
    // String makes a human-readable representation of a CreateContainerAndGenP10_Args struct.
    public String toString() {
        // Each field is appended as Name:value plus a comma, so the text always ends in ",}". A
        // null string prints as null, so Url "u" with the other fields null gives
        // CreateContainerAndGenP10_Args{Url:u,AppName:null,Pin:null,ContainerName:null,DN:null,}.
        StringBuilder b = new StringBuilder();
        b.append("CreateContainerAndGenP10_Args").append("{");
        b.append("Url:").append(getUrl()).append(",");
        b.append("AppName:").append(getAppName()).append(",");
        b.append("Pin:").append(getPin()).append(",");
        b.append("ContainerName:").append(getContainerName()).append(",");
        b.append("DN:").append(getDN()).append(",");
        return b.append("}").toString();
    }
    
    @Override
    public boolean equals(Object o) {
        // Anything that is not this class, null included, is unequal before any native getter is
        // called.
        if (o == null || !(o instanceof CreateContainerAndGenP10_Args)) {
            return false;
        }
        CreateContainerAndGenP10_Args that = (CreateContainerAndGenP10_Args)o;
        boolean eq = true;
        // Each string is compared null-safely: two nulls match, a single null does not, and
        // otherwise String.equals decides. Once eq is false, && skips every remaining getter call.
        eq = eq && ((this.getUrl() == null) ? (that.getUrl() == null) : this.getUrl().equals(that.getUrl()));
        eq = eq && ((this.getAppName() == null) ? (that.getAppName() == null) : this.getAppName().equals(that.getAppName()));
        eq = eq && ((this.getPin() == null) ? (that.getPin() == null) : this.getPin().equals(that.getPin()));
        eq = eq && ((this.getContainerName() == null) ? (that.getContainerName() == null) : this.getContainerName().equals(that.getContainerName()));
        eq = eq && ((this.getDN() == null) ? (that.getDN() == null) : this.getDN().equals(that.getDN()));
        return eq;
    }
    
    @Override
    public int hashCode() {
        // Arrays.hashCode starts at 1 and computes 31*h + element hash for each value in order,
        // with null counting as 0. An object with all five fields null therefore hashes to 31^5 =
        // 28629151.
        return java.util.Arrays.hashCode(new Object[] {getUrl(), getAppName(), getPin(), getContainerName(), getDN()});
    }
    
    @Override
    public final int incRefnum() {
        // Seq records one more reference for this number before the number goes back to the
        // caller.
        Seq.incGoRef(refnum, this);
        return refnum;
    }

}
