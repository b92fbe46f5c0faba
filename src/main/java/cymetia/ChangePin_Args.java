/*
 * Proxy for a native argument record with three string fields, AppName, OldPin and NewPin, stored
 * natively and reached through the native accessors; each constructor registers refnum with
 * Seq.trackGoRef. equals, hashCode and toString read the fields afresh on each call.
 */
package cymetia;

import go.Seq;

public final class ChangePin_Args implements Seq.Proxy {
    static {
        Cymetia.touch();
    }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    public ChangePin_Args(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public ChangePin_Args() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    public final native String getAppName();
    public final native void setAppName(String v);
    
    public final native String getOldPin();
    public final native void setOldPin(String v);
    
    public final native String getNewPin();
    public final native void setNewPin(String v);
    
    /**
     * Checks AppName, then OldPin, then NewPin, and returns false at the first mismatch; null
     * matches only null, and refnum is ignored.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof ChangePin_Args)) {
            return false;
        }
        ChangePin_Args that = (ChangePin_Args)o;
        String thisAppName = this.getAppName();
        String thatAppName = that.getAppName();
        if (thisAppName == null) {
            if (thatAppName != null)
                return false;
        } else if (!thisAppName.equals(thatAppName))
            return false;
        String thisOldPin = this.getOldPin();
        String thatOldPin = that.getOldPin();
        if (thisOldPin == null) {
            if (thatOldPin != null)
                return false;
        } else if (!thisOldPin.equals(thatOldPin))
            return false;
        String thisNewPin = this.getNewPin();
        String thatNewPin = that.getNewPin();
        if (thisNewPin == null) {
            if (thatNewPin != null)
                return false;
        } else if (!thisNewPin.equals(thatNewPin))
            return false;
        return true;
    }
    
    /**
     * Built from the same three fields as equals, in the same order, so equal objects give equal
     * hashes.
     */
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {getAppName(), getOldPin(), getNewPin()});
    }
    
    /**
     * Prints both PIN values; for example AppName a, OldPin 1 and NewPin 2 give
     * ChangePin_Args{AppName:a,OldPin:1,NewPin:2,}.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ChangePin_Args").append("{");
        b.append("AppName:").append(getAppName()).append(",");
        b.append("OldPin:").append(getOldPin()).append(",");
        b.append("NewPin:").append(getNewPin()).append(",");
        return b.append("}").toString();
    }
}
