/*
 * Holds the Url and AppName strings of a FreezeApplication argument as a Java proxy for an object
 * kept behind the go.Seq bridge. Each constructor ends in Seq.trackGoRef, and from then on the
 * native getters and setters act on that object directly. equals, hashCode and toString all read
 * through those getters rather than through Java fields.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class FreezeApplication_Args implements Seq.Proxy {
    static {
        // Calling a static Cymetia method makes that class initialize before any native method here
        // runs.
        Cymetia.touch();
    }

    private final int refnum;

    @Override
    public final int incRefnum() {
        // Raises the Go-side reference count for refnum before returning it, so whoever receives
        // the number holds its own reference.
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    public FreezeApplication_Args(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }


    public FreezeApplication_Args() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    public native String getUrl();
    public native void setUrl(String v);

    public native String getAppName();
    public native void setAppName(String v);


    /**
     * Two null values match, and null against non-null does not; refnum is never compared, so
     * distinct native objects with equal fields are equal.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof FreezeApplication_Args)) return false;
        FreezeApplication_Args that = (FreezeApplication_Args) o;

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

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("FreezeApplication_Args").append("{");
          b.append("Url:").append(getUrl()).append(",");
          b.append("AppName:").append(getAppName()).append(",");
        return b.append("}").toString();
    }



    private static native int __New();

}
