/*
 * Gives Java access to a Go value with three string fields (Url, AppName, ContainerName) and one
 * boolean, IsSign. Each field is read and written natively through the held reference number.
 * Cymetia is initialized first, and both constructors register the number with Seq. toString,
 * equals and hashCode read all four fields on every call.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class ExportPublicKey_Args implements Seq.Proxy {
    static { Cymetia.touch(); }
    
    private final int refnum;
    
    /**
     * Adopts an existing number and registers this object under it.
     */
    public ExportPublicKey_Args(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    /**
     * Obtains a fresh number from __New before registering it.
     */
    public ExportPublicKey_Args() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();

    public final native String getUrl();
    public final native void setUrl(String v);
    
    
    public final native String getAppName();
    public final native void setAppName(String v);
    
    
    public final native String getContainerName();
    public final native void setContainerName(String v);
    
    
    public final native boolean getIsSign();
    public final native void setIsSign(boolean v);
    
    
    // String makes a human-readable representation of a ExportPublicKey_Args struct.
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ExportPublicKey_Args").append("{");
        b.append("Url:").append(getUrl()).append(",");
        b.append("AppName:").append(getAppName()).append(",");
        b.append("ContainerName:").append(getContainerName()).append(",");
        // The boolean prints as true or false, so the text ends like IsSign:true,}.
        b.append("IsSign:").append(getIsSign()).append(",");
        return b.append("}").toString();
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ExportPublicKey_Args)) {
            return false;
        }
        ExportPublicKey_Args that = (ExportPublicKey_Args)o;
        boolean eq = true;
        // The strings are compared null-safely, and the first mismatch skips the remaining
        // getters.
        eq = eq && ((this.getUrl() == null) ? (that.getUrl() == null) : this.getUrl().equals(that.getUrl()));
        eq = eq && ((this.getAppName() == null) ? (that.getAppName() == null) : this.getAppName().equals(that.getAppName()));
        eq = eq && ((this.getContainerName() == null) ? (that.getContainerName() == null) : this.getContainerName().equals(that.getContainerName()));
        // IsSign is a primitive, so == compares it exactly.
        eq = eq && (this.getIsSign() == that.getIsSign());
        return eq;
    }
    
    @Override
    public int hashCode() {
        // IsSign is boxed to Boolean, which hashes to 1231 for true and 1237 for false. With every
        // string null and IsSign true, the hash is 31^4 + 1231 = 924752.
        return java.util.Arrays.hashCode(new Object[] {getUrl(), getAppName(), getContainerName(), getIsSign()});
    }
    
    @Override
    public final int incRefnum() {
        // Seq counts one more reference before the number is handed out.
        Seq.incGoRef(refnum, this);
        return refnum;
    }

}
