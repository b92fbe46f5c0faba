/*
 * Proxy for a native object with no fields that offers two native conversions between byte arrays,
 * asnBytesToBinary and binaryToAsnBytes, both declared to throw a checked Exception that callers
 * must handle.
 */
package cymetia;

import go.Seq;

public final class CipherFormat implements Seq.Proxy {
    static {
        Cymetia.touch();
    }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    public CipherFormat(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public CipherFormat() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    public native byte[] asnBytesToBinary(byte[] asnBytes) throws Exception;
    public native byte[] binaryToAsnBytes(byte[] binary) throws Exception;
    /**
     * Having no fields, any two CipherFormat instances are equal, and all hash to 1, the value
     * Arrays.hashCode gives for an empty array.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof CipherFormat)) {
            return false;
        }
        CipherFormat that = (CipherFormat)o;
        return true;
    }
    
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("CipherFormat").append("{");
        return b.append("}").toString();
    }
}
