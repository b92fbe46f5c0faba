/*
 * Holds four string parameters of a GetKeyAttribute call, Url, AppName, Pin and ContainerName, on
 * a native object referenced through go.Seq. Construction gets or creates the refnum and registers
 * it with Seq.trackGoRef, after which the paired native getters and setters act on that object.
 * equals compares the four values in declaration order and stops at the first mismatch. hashCode
 * combines the same values in the same order, and toString prints them all.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class GetKeyAttribute_Args implements Seq.Proxy {
    static {
        Cymetia.touch();
    }

    private final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public GetKeyAttribute_Args(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }


    public GetKeyAttribute_Args() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Each accessor pair calls into native code for one field; none of the values are cached in
     * Java.
     */
    public native String getUrl();
    public native void setUrl(String v);

    public native String getAppName();
    public native void setAppName(String v);

    public native String getPin();
    public native void setPin(String v);

    public native String getContainerName();
    public native void setContainerName(String v);


    /**
     * Each block applies the same null-aware test: null matches only null, and otherwise
     * String.equals decides.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof GetKeyAttribute_Args)) return false;
        GetKeyAttribute_Args that = (GetKeyAttribute_Args) o;

        { // String
            String v1 = this.getUrl();
            String v2 = that.getUrl();
            if (v1 == null) {
                if (v2 != null) { return false; }
            } else {
                if (!(v1.equals(v2))) { return false; }
            }
        }

        { // String
            String v1 = this.getAppName();
            String v2 = that.getAppName();
            if (v1 == null) {
                if (v2 != null) { return false; }
            } else {
                if (!(v1.equals(v2))) { return false; }
            }
        }

        { // String
            String v1 = this.getPin();
            String v2 = that.getPin();
            if (v1 == null) {
                if (v2 != null) { return false; }
            } else {
                if (!(v1.equals(v2))) { return false; }
            }
        }

        { // String
            String v1 = this.getContainerName();
            String v2 = that.getContainerName();
            if (v1 == null) {
                if (v2 != null) { return false; }
            } else {
                if (!(v1.equals(v2))) { return false; }
            }
        }

        return true;
    }

    @Override public int hashCode() {
        // Order matters here: Arrays.hashCode starts at 1 and folds each element as h = 31 * h +
        // element, so swapping Url and AppName changes the result.
        return Arrays.hashCode(new Object[]{
            getUrl(), getAppName(), getPin(), getContainerName()
        });
    }

    /**
     * Output is GetKeyAttribute_Args{Url:..,AppName:..,Pin:..,ContainerName:..,}, with each value
     * exactly as returned by its getter.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("GetKeyAttribute_Args").append("{");
          b.append("Url:").append(getUrl()).append(",");
          b.append("AppName:").append(getAppName()).append(",");
          b.append("Pin:").append(getPin()).append(",");
          b.append("ContainerName:").append(getContainerName()).append(",");
        return b.append("}").toString();
    }



    private static native int __New();

}
