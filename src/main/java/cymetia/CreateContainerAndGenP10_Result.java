/*
 * Gives Java access to a Go value with one string field, Data, through native accessors keyed by
 * the held reference number. The static block runs Cymetia.touch() first, both constructors
 * register the number with Seq, and toString, equals and hashCode read Data again on each call.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class CreateContainerAndGenP10_Result implements Seq.Proxy {
    static { Cymetia.touch(); }
    
    private final int refnum;
    
    public CreateContainerAndGenP10_Result(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    /**
     * Creates a new native value through __New, in contrast to the constructor above, which wraps
     * an existing number.
     */
    public CreateContainerAndGenP10_Result() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();

    public final native String getData();
    public final native void setData(String v);
    
    
    // String makes a human-readable representation of a CreateContainerAndGenP10_Result struct.
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("CreateContainerAndGenP10_Result").append("{");
        // A null Data prints as "null", so the result is
        // CreateContainerAndGenP10_Result{Data:null,}.
        b.append("Data:").append(getData()).append(",");
        return b.append("}").toString();
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof CreateContainerAndGenP10_Result)) {
            return false;
        }
        CreateContainerAndGenP10_Result that = (CreateContainerAndGenP10_Result)o;
        boolean eq = true;
        eq = eq && ((this.getData() == null) ? (that.getData() == null) : this.getData().equals(that.getData()));
        return eq;
    }
    
    @Override
    public int hashCode() {
        // With one element the hash is 31 + Data.hashCode(). Data "a" gives 31 + 97 = 128, and
        // null Data gives 31.
        return java.util.Arrays.hashCode(new Object[] {getData()});
    }
    
    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

}
