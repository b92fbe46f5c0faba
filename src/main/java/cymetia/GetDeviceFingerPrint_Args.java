/*
 * Empty argument object for GetDeviceFingerPrint, proxying a native object with no readable
 * fields.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class GetDeviceFingerPrint_Args implements Seq.Proxy {
    static {
        Cymetia.touch();
    }

    private final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public GetDeviceFingerPrint_Args(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }


    public GetDeviceFingerPrint_Args() {
        // The static initializer has already run Cymetia.touch by the time a constructor runs, so
        // __New is reached only after that class is initialized.
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }



    @Override public boolean equals(Object o) {
        // All instances compare equal and hash to 1, since there are no fields that could differ.
        if (o == null || !(o instanceof GetDeviceFingerPrint_Args)) return false;
        GetDeviceFingerPrint_Args that = (GetDeviceFingerPrint_Args) o;

        return true;
    }

    @Override public int hashCode() {
        return Arrays.hashCode(new Object[]{
        });
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("GetDeviceFingerPrint_Args").append("{");
        return b.append("}").toString();
    }



    private static native int __New();

}
