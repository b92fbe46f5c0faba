/*
 * Gives Java access to a Go value with no accessible fields, reached only through its reference
 * number. Construction registers that number with Seq, and equality and hashing treat every
 * instance as the same.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class ECCrefPublicKey implements Seq.Proxy {
    static { Cymetia.touch(); }
    
    private final int refnum;
    
    public ECCrefPublicKey(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public ECCrefPublicKey() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();

    
    
    // String makes a human-readable representation of a ECCrefPublicKey struct.
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ECCrefPublicKey").append("{");
        // Always produces ECCrefPublicKey{}.
        return b.append("}").toString();
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ECCrefPublicKey)) {
            return false;
        }
        ECCrefPublicKey that = (ECCrefPublicKey)o;
        boolean eq = true;
        // Any two instances are equal regardless of refnum.
        return eq;
    }
    
    @Override
    public int hashCode() {
        // The empty array hashes to 1 for every instance.
        return java.util.Arrays.hashCode(new Object[] {});
    }
    
    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

}
