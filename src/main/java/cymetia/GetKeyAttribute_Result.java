/*
 * Carries one string, Attribute, from a GetKeyAttribute result; the value is held on a native
 * object that this proxy references by refnum.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class GetKeyAttribute_Result implements Seq.Proxy {
    static {
        Cymetia.touch();
    }

    private final int refnum;

    /**
     * Hands out refnum only after Seq.incGoRef, so each caller passing this object across the
     * bridge adds a reference of its own.
     */
    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Used when the Go side already owns the object and passes its number in.
     */
    public GetKeyAttribute_Result(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }


    public GetKeyAttribute_Result() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    public native String getAttribute();
    public native void setAttribute(String v);


    /**
     * Equality rests on Attribute alone: both values null, or equal strings.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof GetKeyAttribute_Result)) return false;
        GetKeyAttribute_Result that = (GetKeyAttribute_Result) o;

        { // String
            String v1 = this.getAttribute();
            String v2 = that.getAttribute();
            if (v1 == null) {
                if (v2 != null) { return false; }
            } else {
                if (!(v1.equals(v2))) { return false; }
            }
        }

        return true;
    }

    @Override public int hashCode() {
        // The hash is 31 plus the Attribute hash, or 31 if Attribute is null, which is consistent
        // with equals.
        return Arrays.hashCode(new Object[]{
            getAttribute()
        });
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("GetKeyAttribute_Result").append("{");
          b.append("Attribute:").append(getAttribute()).append(",");
        return b.append("}").toString();
    }



    private static native int __New();

}
