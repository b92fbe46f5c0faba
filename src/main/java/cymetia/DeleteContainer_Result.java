/*
 * Gives Java access to a Go value with no accessible fields, known only by its reference number.
 * The constructors register that number with Seq. With no fields to compare, toString, equals and
 * hashCode return the same result for every instance.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class DeleteContainer_Result implements Seq.Proxy {
    static { Cymetia.touch(); }
    
    private final int refnum;
    
    public DeleteContainer_Result(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public DeleteContainer_Result() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();

    
    
    // String makes a human-readable representation of a DeleteContainer_Result struct.
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("DeleteContainer_Result").append("{");
        // Always produces DeleteContainer_Result{}.
        return b.append("}").toString();
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof DeleteContainer_Result)) {
            return false;
        }
        DeleteContainer_Result that = (DeleteContainer_Result)o;
        boolean eq = true;
        // Any two instances are equal, whatever their reference numbers.
        return eq;
    }
    
    @Override
    public int hashCode() {
        // The hash of an empty array is 1, so every instance hashes to 1, which agrees with
        // equals.
        return java.util.Arrays.hashCode(new Object[] {});
    }
    
    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

}
