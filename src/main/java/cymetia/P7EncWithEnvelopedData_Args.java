/*
 * Carries the single input for building a digital envelope: the data to encrypt, which the caller
 * supplies already base64 encoded. The string lives on the native side behind refnum, and equals,
 * toString and hashCode read it through the native getter.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

/**
 * 信封数字信封加密
 */
public final class P7EncWithEnvelopedData_Args implements Seq.Proxy {
    static { Cymetia.touch(); }
    
    private final int refnum;

    @Override public final int incRefnum() {
    	Seq.incGoRef(refnum, this);
    	return refnum;
    }
    
    public P7EncWithEnvelopedData_Args(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public P7EncWithEnvelopedData_Args() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    /**
     * 待加密的数据内容: 调用者进行base64转码
     */
    public final native String getData();
    /**
     * Expects base64 text from the caller; the Java side keeps no copy of it.
     */
    public final native void setData(String v);
    

    /**
     * Equal when the data strings are equal or both null; refnum is ignored.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof P7EncWithEnvelopedData_Args)) {
            return false;
        }
        P7EncWithEnvelopedData_Args that = (P7EncWithEnvelopedData_Args)o;
        boolean b0 = ((this.getData()==null) ? (that.getData()==null) : this.getData().equals(that.getData()));
        if (b0==false) {
            return false;
        }
        return true;
    }

    /**
     * Prints as P7EncWithEnvelopedData_Args{Data:value,}.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("P7EncWithEnvelopedData_Args").append("{");
        b.append("Data:").append(getData()).append(",");
        return b.append("}").toString();
    }

    /**
     * The hash is 31 plus the data's hash, or 31 for null.
     */
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[]{getData()});
    }

}
