/*
 * Wraps a natively held application record, identified by refnum, whose single AppName field is
 * read and written through native accessors. The static block calls Cymetia.touch() when the class
 * loads, before any constructor or native method runs. Equality, hash and text form are all
 * computed from the current AppName, not from refnum.
 */
package cymetia;

import go.Seq;

public final class Application implements Seq.Proxy {
    static {
        Cymetia.touch();
    }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    public Application(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public Application() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    public final native String getAppName();
    public final native void setAppName(String v);
    
    /**
     * Two proxies for different native records are equal when their AppName values match; a null
     * name equals only another null.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Application)) {
            return false;
        }
        Application that = (Application)o;
        String thisAppName = this.getAppName();
        String thatAppName = that.getAppName();
        if (thisAppName == null) {
            if (thatAppName != null)
                return false;
        } else if (!thisAppName.equals(thatAppName))
            return false;
        return true;
    }
    
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {getAppName()});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Application").append("{");
        b.append("AppName:").append(getAppName()).append(",");
        return b.append("}").toString();
    }
}
