/*
 * Gives Java access to a Go value with one string field, PublicKey, read and written natively
 * through the held reference number. The static block initializes Cymetia first, the constructors
 * register the number with Seq, and equals and hashCode read PublicKey on every call.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class ExportPublicKey_Result implements Seq.Proxy {
    static { Cymetia.touch(); }
    
    private final int refnum;
    
    public ExportPublicKey_Result(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public ExportPublicKey_Result() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();

    public final native String getPublicKey();
    public final native void setPublicKey(String v);
    
    
    // String makes a human-readable representation of a ExportPublicKey_Result struct.
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ExportPublicKey_Result").append("{");
        // A null PublicKey prints as ExportPublicKey_Result{PublicKey:null,}.
        b.append("PublicKey:").append(getPublicKey()).append(",");
        return b.append("}").toString();
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ExportPublicKey_Result)) {
            return false;
        }
        ExportPublicKey_Result that = (ExportPublicKey_Result)o;
        boolean eq = true;
        eq = eq && ((this.getPublicKey() == null) ? (that.getPublicKey() == null) : this.getPublicKey().equals(that.getPublicKey()));
        return eq;
    }
    
    @Override
    public int hashCode() {
        // The hash is 31 + PublicKey.hashCode(), or 31 when PublicKey is null.
        return java.util.Arrays.hashCode(new Object[] {getPublicKey()});
    }
    
    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

}
