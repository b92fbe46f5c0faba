/*
 * Proxy for a native result record holding one long, Retries, which is read and set through native
 * accessors; both constructors register refnum with Seq.trackGoRef.
 */
package cymetia;

import go.Seq;

public final class ChangePin_Result implements Seq.Proxy {
    static {
        Cymetia.touch();
    }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    public ChangePin_Result(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public ChangePin_Result() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    public final native long getRetries();
    public final native void setRetries(long v);
    
    /**
     * Equal exactly when both Retries values match; refnum is not compared.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof ChangePin_Result)) {
            return false;
        }
        ChangePin_Result that = (ChangePin_Result)o;
        if (this.getRetries() != that.getRetries())
            return false;
        return true;
    }
    
    /**
     * Retries is boxed to a Long before hashing; for 3 retries toString gives
     * ChangePin_Result{Retries:3,}.
     */
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {getRetries()});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ChangePin_Result").append("{");
        b.append("Retries:").append(getRetries()).append(",");
        return b.append("}").toString();
    }
}
