/*
 * Gives Java access to a Go value with no accessible fields, reached only through its reference
 * number. Both constructors register the number with Seq, and toString, equals and hashCode give
 * the same result for every instance.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class EnumApplication_Result implements Seq.Proxy {
    static { Cymetia.touch(); }
    
    private final int refnum;
    
    public EnumApplication_Result(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public EnumApplication_Result() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();

    
    
    // String makes a human-readable representation of a EnumApplication_Result struct.
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("EnumApplication_Result").append("{");
        // Always produces EnumApplication_Result{}.
        return b.append("}").toString();
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof EnumApplication_Result)) {
            return false;
        }
        EnumApplication_Result that = (EnumApplication_Result)o;
        boolean eq = true;
        // Any two instances are equal regardless of refnum.
        return eq;
    }
    
    @Override
    public int hashCode() {
        // Every instance hashes to 1, the hash of an empty array.
        return java.util.Arrays.hashCode(new Object[] {});
    }
    
    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

}
