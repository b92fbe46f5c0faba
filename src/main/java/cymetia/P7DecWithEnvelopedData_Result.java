/*
 * Holds the result of opening a digital envelope: the original data as one base64 string, kept on
 * the native side behind refnum. equals, toString and hashCode depend on that string alone.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class P7DecWithEnvelopedData_Result implements Seq.Proxy {
    static { Cymetia.touch(); }
    
    private final int refnum;

    @Override public final int incRefnum() {
    	Seq.incGoRef(refnum, this);
    	return refnum;
    }
    
    public P7DecWithEnvelopedData_Result(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public P7DecWithEnvelopedData_Result() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    /**
     * 原文数据，base64进行了转码
     */
    public final native String getData();
    public final native void setData(String v);
    

    /**
     * Two results are equal when their data strings are equal or both null; refnum is ignored.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof P7DecWithEnvelopedData_Result)) {
            return false;
        }
        P7DecWithEnvelopedData_Result that = (P7DecWithEnvelopedData_Result)o;
        boolean b0 = ((this.getData()==null) ? (that.getData()==null) : this.getData().equals(that.getData()));
        if (b0==false) {
            return false;
        }
        return true;
    }

    /**
     * Prints as P7DecWithEnvelopedData_Result{Data:value,}, trailing comma included.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("P7DecWithEnvelopedData_Result").append("{");
        b.append("Data:").append(getData()).append(",");
        return b.append("}").toString();
    }

    /**
     * The hash is 31 plus the data string's hash, or 31 when the data is null.
     */
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[]{getData()});
    }

}
