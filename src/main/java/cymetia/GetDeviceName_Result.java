/*
 * Carries one string, DevName, from a GetDeviceName result; the value is stored on a native object
 * reached through refnum and go.Seq.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class GetDeviceName_Result implements Seq.Proxy {
    static {
        Cymetia.touch();
    }

    private final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public GetDeviceName_Result(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }


    public GetDeviceName_Result() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Read from the native object on each call, so two reads can differ if another holder of the
     * same object calls setDevName in between.
     */
    public native String getDevName();
    public native void setDevName(String v);


    /**
     * refnum plays no part here; two proxies are equal when their DevName values match, including
     * when both are null.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof GetDeviceName_Result)) return false;
        GetDeviceName_Result that = (GetDeviceName_Result) o;

        { // String
            String v1 = this.getDevName();
            String v2 = that.getDevName();
            if (v1 == null) {
                if (v2 != null) { return false; }
            } else {
                if (!(v1.equals(v2))) { return false; }
            }
        }

        return true;
    }

    @Override public int hashCode() {
        return Arrays.hashCode(new Object[]{
            getDevName()
        });
    }

    /**
     * For DevName n the text is GetDeviceName_Result{DevName:n,}, keeping the trailing comma.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("GetDeviceName_Result").append("{");
          b.append("DevName:").append(getDevName()).append(",");
        return b.append("}").toString();
    }



    private static native int __New();

}
