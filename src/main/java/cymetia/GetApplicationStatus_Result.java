/*
 * Wraps a GetApplicationStatus result holding one long, Status, which is read and written through
 * native accessors on an object tracked by go.Seq.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class GetApplicationStatus_Result implements Seq.Proxy {
    static {
        Cymetia.touch();
    }

    private final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public GetApplicationStatus_Result(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }


    public GetApplicationStatus_Result() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    /**
     * The value is kept on the native side and every call crosses the bridge, so equals, hashCode
     * and toString each fetch it afresh.
     */
    public native long getStatus();
    public native void setStatus(long v);


    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof GetApplicationStatus_Result)) return false;
        GetApplicationStatus_Result that = (GetApplicationStatus_Result) o;

        { // long
            long v1 = this.getStatus();
            long v2 = that.getStatus();
            if (v1 != v2) { return false; }
        }

        return true;
    }

    @Override public int hashCode() {
        // The long is boxed to Long, whose hash is (int)(v ^ (v >>> 32)); for Status 5 the result
        // is 31 * 1 + 5 = 36.
        return Arrays.hashCode(new Object[]{
            getStatus()
        });
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("GetApplicationStatus_Result").append("{");
          b.append("Status:").append(getStatus()).append(",");
        return b.append("}").toString();
    }



    private static native int __New();

}
