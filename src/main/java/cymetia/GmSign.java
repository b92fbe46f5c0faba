/*
 * Java proxy for a native GmSign object that also implements cymetia.Signer, so it can be passed
 * wherever a Signer is expected.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class GmSign implements Seq.Proxy, cymetia.Signer {
    static {
        Cymetia.touch();
    }

    private final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public GmSign(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }


    public GmSign() {
        // __New allocates the native object, and tracking follows at once so the refnum is
        // registered before any use.
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }



    @Override public boolean equals(Object o) {
        // No fields are compared, so any two GmSign proxies are equal and hash to 1.
        if (o == null || !(o instanceof GmSign)) return false;
        GmSign that = (GmSign) o;

        return true;
    }

    @Override public int hashCode() {
        return Arrays.hashCode(new Object[]{
        });
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("GmSign").append("{");
        return b.append("}").toString();
    }



    private static native int __New();

}
