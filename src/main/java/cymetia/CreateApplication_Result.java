/*
 * Proxy for a native result record with no readable fields; it carries only the refnum handle,
 * which both constructors register with Seq.trackGoRef and incRefnum passes on.
 */
package cymetia;

import go.Seq;

public final class CreateApplication_Result implements Seq.Proxy {
    static {
        Cymetia.touch();
    }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    public CreateApplication_Result(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public CreateApplication_Result() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    
    /**
     * Any two instances are equal and all hash to 1, since there is nothing to compare and
     * Arrays.hashCode of an empty array is 1.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof CreateApplication_Result)) {
            return false;
        }
        CreateApplication_Result that = (CreateApplication_Result)o;
        return true;
    }
    
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("CreateApplication_Result").append("{");
        return b.append("}").toString();
    }
}
