/*
 * Proxy for a native argument record with three string fields, Url, AppName and Pin, each read and
 * written only through native accessors; both constructors register refnum with Seq.trackGoRef.
 * Equality, hashing and toString read the live field values, so their results change after a
 * setter is called.
 */
package cymetia;

import go.Seq;

public final class BatchSignData_Args implements Seq.Proxy {
    static {
        Cymetia.touch();
    }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    public BatchSignData_Args(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public BatchSignData_Args() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    public final native String getUrl();
    public final native void setUrl(String v);
    
    public final native String getAppName();
    public final native void setAppName(String v);
    
    public final native String getPin();
    public final native void setPin(String v);
    
    /**
     * Fields are compared in the order Url, AppName, Pin; a null field matches only a null field,
     * and refnum plays no part, so two distinct native records with the same values are equal.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof BatchSignData_Args)) {
            return false;
        }
        BatchSignData_Args that = (BatchSignData_Args)o;
        String thisUrl = this.getUrl();
        String thatUrl = that.getUrl();
        if (thisUrl == null) {
            if (thatUrl != null)
                return false;
        } else if (!thisUrl.equals(thatUrl))
            return false;
        String thisAppName = this.getAppName();
        String thatAppName = that.getAppName();
        if (thisAppName == null) {
            if (thatAppName != null)
                return false;
        } else if (!thisAppName.equals(thatAppName))
            return false;
        String thisPin = this.getPin();
        String thatPin = that.getPin();
        if (thisPin == null) {
            if (thatPin != null)
                return false;
        } else if (!thisPin.equals(thatPin))
            return false;
        return true;
    }
    
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {getUrl(), getAppName(), getPin()});
    }
    
    /**
     * With Url u, AppName a and Pin p this yields BatchSignData_Args{Url:u,AppName:a,Pin:p,}, with
     * the Pin value printed as is.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("BatchSignData_Args").append("{");
        b.append("Url:").append(getUrl()).append(",");
        b.append("AppName:").append(getAppName()).append(",");
        b.append("Pin:").append(getPin()).append(",");
        return b.append("}").toString();
    }
}
