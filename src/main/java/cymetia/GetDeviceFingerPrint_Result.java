/*
 * Carries the single string Imei of a GetDeviceFingerPrint result as a proxy over a native object,
 * with equality, hashing and text all built from that one value.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class GetDeviceFingerPrint_Result implements Seq.Proxy {
    static {
        Cymetia.touch();
    }

    /**
     * Fixed at construction; both constructors assign it before tracking, so Seq.trackGoRef sees
     * the final number.
     */
    private final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public GetDeviceFingerPrint_Result(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }


    public GetDeviceFingerPrint_Result() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    public native String getImei();
    public native void setImei(String v);


    /**
     * Equal exactly when both Imei values are null or String.equals each other; refnum is ignored.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof GetDeviceFingerPrint_Result)) return false;
        GetDeviceFingerPrint_Result that = (GetDeviceFingerPrint_Result) o;

        { // String
            String v1 = this.getImei();
            String v2 = that.getImei();
            if (v1 == null) {
                if (v2 != null) { return false; }
            } else {
                if (!(v1.equals(v2))) { return false; }
            }
        }

        return true;
    }

    @Override public int hashCode() {
        // With one element the hash is 31 plus the string's hash, or exactly 31 when Imei is null.
        return Arrays.hashCode(new Object[]{
            getImei()
        });
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("GetDeviceFingerPrint_Result").append("{");
          b.append("Imei:").append(getImei()).append(",");
        return b.append("}").toString();
    }



    private static native int __New();

}
