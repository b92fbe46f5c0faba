/*
 * Carries the three base64 strings a P1 verification takes: the certificate, the signed data and
 * the signature. Values live on the native side behind refnum and are reached through native
 * accessors. equals, toString and hashCode read the fields in the order cert, data, signature.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

/**
 * P1验签的入参
 */
public final class P1Verify_Args implements Seq.Proxy {
    static { Cymetia.touch(); }
    
    private final int refnum;

    @Override public final int incRefnum() {
    	Seq.incGoRef(refnum, this);
    	return refnum;
    }
    
    /**
     * Wraps an existing native object by number and registers this proxy with Seq.
     */
    public P1Verify_Args(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    /**
     * Allocates a new native object before tracking, so refnum is set first.
     */
    public P1Verify_Args() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    /**
     * 待验证的证书内容，base64转码
     */
    public final native String getCert();
    public final native void setCert(String v);
    
    /**
     * 待验签的数据内容，base64转码
     */
    public final native String getData();
    public final native void setData(String v);
    
    /**
     * 待验签的签名，base64转码
     */
    public final native String getSignature();
    public final native void setSignature(String v);
    

    /**
     * Checks cert, then data, then signature, null matching only null; the first mismatch returns
     * false and refnum is not compared.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof P1Verify_Args)) {
            return false;
        }
        P1Verify_Args that = (P1Verify_Args)o;
        boolean b0 = ((this.getCert()==null) ? (that.getCert()==null) : this.getCert().equals(that.getCert()));
        if (b0==false) {
            return false;
        }
        boolean b1 = ((this.getData()==null) ? (that.getData()==null) : this.getData().equals(that.getData()));
        if (b1==false) {
            return false;
        }
        boolean b2 = ((this.getSignature()==null) ? (that.getSignature()==null) : this.getSignature().equals(that.getSignature()));
        if (b2==false) {
            return false;
        }
        return true;
    }

    /**
     * For example P1Verify_Args{Cert:c,Data:d,Signature:s,}, with a comma after every field
     * including the last.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("P1Verify_Args").append("{");
        b.append("Cert:").append(getCert()).append(",");
        b.append("Data:").append(getData()).append(",");
        b.append("Signature:").append(getSignature()).append(",");
        return b.append("}").toString();
    }

    /**
     * All three fields null gives 31^3 = 29791.
     */
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[]{getCert(), getData(), getSignature()});
    }

}
