/*
 * Gives Java access to a Go value with two string fields, Url and AppName, through native
 * accessors keyed by the held reference number. The static block initializes Cymetia first, and
 * each constructor registers the number with Seq. toString, equals and hashCode read both fields
 * again on every call.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class EnumContainer_Args implements Seq.Proxy {
    static { Cymetia.touch(); }
    
    private final int refnum;
    
    public EnumContainer_Args(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    /**
     * Creates a new native value through __New. The other constructor adopts an existing number.
     */
    public EnumContainer_Args() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();

    public final native String getUrl();
    public final native void setUrl(String v);
    
    
    public final native String getAppName();
    public final native void setAppName(String v);
    
    
    // String makes a human-readable representation of a EnumContainer_Args struct.
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("EnumContainer_Args").append("{");
        b.append("Url:").append(getUrl()).append(",");
        b.append("AppName:").append(getAppName()).append(",");
        // Url "u" and AppName "a" give EnumContainer_Args{Url:u,AppName:a,}.
        return b.append("}").toString();
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof EnumContainer_Args)) {
            return false;
        }
        EnumContainer_Args that = (EnumContainer_Args)o;
        boolean eq = true;
        eq = eq && ((this.getUrl() == null) ? (that.getUrl() == null) : this.getUrl().equals(that.getUrl()));
        // The same null-safe check as Url: two nulls match, and one null does not.
        eq = eq && ((this.getAppName() == null) ? (that.getAppName() == null) : this.getAppName().equals(that.getAppName()));
        return eq;
    }
    
    @Override
    public int hashCode() {
        // With Url null and AppName "a": (31*1 + 0)*31 + 97 = 1058.
        return java.util.Arrays.hashCode(new Object[] {getUrl(), getAppName()});
    }
    
    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

}
