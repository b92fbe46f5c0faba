/*
 * Holds a P1 signing result: one base64 signature string, kept on the native side behind refnum
 * and reached through native accessors. equals, toString and hashCode depend on that string alone.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class P1Sign_Result implements Seq.Proxy {
    static { Cymetia.touch(); }
    
    private final int refnum;

    @Override public final int incRefnum() {
    	Seq.incGoRef(refnum, this);
    	return refnum;
    }
    
    public P1Sign_Result(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public P1Sign_Result() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    /**
     * base64转码后的p1签名
     */
    public final native String getSignature();
    public final native void setSignature(String v);
    

    /**
     * Two results are equal when their signatures are equal or both null.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof P1Sign_Result)) {
            return false;
        }
        P1Sign_Result that = (P1Sign_Result)o;
        boolean b0 = ((this.getSignature()==null) ? (that.getSignature()==null) : this.getSignature().equals(that.getSignature()));
        if (b0==false) {
            return false;
        }
        return true;
    }

    /**
     * Prints as P1Sign_Result{Signature:value,}; a null signature shows as null.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("P1Sign_Result").append("{");
        b.append("Signature:").append(getSignature()).append(",");
        return b.append("}").toString();
    }

    /**
     * With one field the hash is 31 plus the signature's hash, or exactly 31 when it is null.
     */
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[]{getSignature()});
    }

}
