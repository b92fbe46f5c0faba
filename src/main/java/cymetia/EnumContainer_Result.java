/*
 * Gives Java access to a Go value with no accessible fields, addressed only by its reference
 * number. The constructors register that number with Seq, and toString, equals and hashCode give
 * one result for every instance.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class EnumContainer_Result implements Seq.Proxy {
    static { Cymetia.touch(); }
    
    private final int refnum;
    
    public EnumContainer_Result(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public EnumContainer_Result() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();

    
    
    // String makes a human-readable representation of a EnumContainer_Result struct.
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("EnumContainer_Result").append("{");
        // Always produces EnumContainer_Result{}.
        return b.append("}").toString();
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof EnumContainer_Result)) {
            return false;
        }
        EnumContainer_Result that = (EnumContainer_Result)o;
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
