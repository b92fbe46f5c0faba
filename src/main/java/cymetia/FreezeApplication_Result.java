/*
 * Java proxy for a FreezeApplication result object that exposes no fields, so all it does is keep
 * the native object referenced through Seq tracking.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class FreezeApplication_Result implements Seq.Proxy {
    static {
        Cymetia.touch();
    }

    private final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public FreezeApplication_Result(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }


    public FreezeApplication_Result() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }



    @Override public boolean equals(Object o) {
        // With no fields to compare, any two instances of this class are equal.
        if (o == null || !(o instanceof FreezeApplication_Result)) return false;
        FreezeApplication_Result that = (FreezeApplication_Result) o;

        return true;
    }

    @Override public int hashCode() {
        // Arrays.hashCode of an empty array is 1, so every instance hashes to 1, which matches
        // equals.
        return Arrays.hashCode(new Object[]{
        });
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("FreezeApplication_Result").append("{");
        return b.append("}").toString();
    }



    private static native int __New();

}
