/*
 * Empty argument object for GetDeviceName, whose only job is to hold and track a native object
 * reference.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class GetDeviceName_Args implements Seq.Proxy {
    static {
        Cymetia.touch();
    }

    private final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Registers this proxy under a refnum the Go side already issued.
     */
    public GetDeviceName_Args(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }


    public GetDeviceName_Args() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }



    @Override public boolean equals(Object o) {
        // Any two instances are equal because there are no fields to compare.
        if (o == null || !(o instanceof GetDeviceName_Args)) return false;
        GetDeviceName_Args that = (GetDeviceName_Args) o;

        return true;
    }

    @Override public int hashCode() {
        return Arrays.hashCode(new Object[]{
        });
    }

    @Override public String toString() {
        // Prints only the class name in braces, GetDeviceName_Args{}, since no fields are
        // appended.
        StringBuilder b = new StringBuilder();
        b.append("GetDeviceName_Args").append("{");
        return b.append("}").toString();
    }



    private static native int __New();

}
