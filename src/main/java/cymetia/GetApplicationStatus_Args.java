/*
 * Holds the Url and AppName strings of a GetApplicationStatus argument, wrapping a native object
 * addressed by refnum through go.Seq. A proxy is either built around an existing refnum or creates
 * its own object via __New. In both cases it is registered with Seq.trackGoRef before the
 * accessors are used, and the value methods below call the native getters each time.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class GetApplicationStatus_Args implements Seq.Proxy {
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
     * Adopts an object created on the Go side; the caller supplies its refnum.
     */
    public GetApplicationStatus_Args(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }


    public GetApplicationStatus_Args() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    public native String getUrl();
    public native void setUrl(String v);

    public native String getAppName();
    public native void setAppName(String v);


    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof GetApplicationStatus_Args)) return false;
        GetApplicationStatus_Args that = (GetApplicationStatus_Args) o;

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

        return true;
    }

    @Override public int hashCode() {
        return Arrays.hashCode(new Object[]{
            getUrl(), getAppName()
        });
    }

    /**
     * Each field is followed by a comma, so Url u and AppName a give
     * GetApplicationStatus_Args{Url:u,AppName:a,}; a null value prints as null.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("GetApplicationStatus_Args").append("{");
          b.append("Url:").append(getUrl()).append(",");
          b.append("AppName:").append(getAppName()).append(",");
        return b.append("}").toString();
    }



    private static native int __New();

}
