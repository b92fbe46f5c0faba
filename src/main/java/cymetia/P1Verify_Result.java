/*
 * Holds the result of a P1 verification, which has no fields, so the proxy carries only its
 * reference number and registers it with Seq in either constructor.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class P1Verify_Result implements Seq.Proxy {
    static { Cymetia.touch(); }
    
    private final int refnum;

    @Override public final int incRefnum() {
    	Seq.incGoRef(refnum, this);
    	return refnum;
    }
    
    public P1Verify_Result(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public P1Verify_Result() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    

    /**
     * With no fields to compare, any two P1Verify_Result instances are equal.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof P1Verify_Result)) {
            return false;
        }
        P1Verify_Result that = (P1Verify_Result)o;
        return true;
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("P1Verify_Result").append("{");
        return b.append("}").toString();
    }

    /**
     * Arrays.hashCode of an empty array is 1, so every instance hashes to 1, matching equals.
     */
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[]{});
    }

}
