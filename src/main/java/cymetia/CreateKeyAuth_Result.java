/*
 * Gives Java access to a Go value with one string field, Bag, read and written natively through
 * the held reference number. The static block initializes Cymetia first, the constructors register
 * the number with Seq, and equals and hashCode read Bag again on each call.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class CreateKeyAuth_Result implements Seq.Proxy {
    static { Cymetia.touch(); }
    
    private final int refnum;
    
    public CreateKeyAuth_Result(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public CreateKeyAuth_Result() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();

    public final native String getBag();
    public final native void setBag(String v);
    
    
    // String makes a human-readable representation of a CreateKeyAuth_Result struct.
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("CreateKeyAuth_Result").append("{");
        // Bag "x" gives CreateKeyAuth_Result{Bag:x,}, including the trailing comma.
        b.append("Bag:").append(getBag()).append(",");
        return b.append("}").toString();
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof CreateKeyAuth_Result)) {
            return false;
        }
        CreateKeyAuth_Result that = (CreateKeyAuth_Result)o;
        boolean eq = true;
        eq = eq && ((this.getBag() == null) ? (that.getBag() == null) : this.getBag().equals(that.getBag()));
        return eq;
    }
    
    @Override
    public int hashCode() {
        // Hash is 31 + Bag.hashCode(), or 31 when Bag is null.
        return java.util.Arrays.hashCode(new Object[] {getBag()});
    }
    
    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

}
