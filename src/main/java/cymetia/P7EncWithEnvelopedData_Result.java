/*
 * Holds the finished digital envelope as one base64 string, kept on the native side behind refnum
 * and reached through native accessors. equals, toString and hashCode depend on that string alone.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class P7EncWithEnvelopedData_Result implements Seq.Proxy {
    static { Cymetia.touch(); }
    
    private final int refnum;

    @Override public final int incRefnum() {
    	Seq.incGoRef(refnum, this);
    	return refnum;
    }
    
    public P7EncWithEnvelopedData_Result(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    public P7EncWithEnvelopedData_Result() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    /**
     * 封装好的数字信封数据: base64得到的字符串格式
     */
    public final native String getP7Data();
    public final native void setP7Data(String v);
    

    /**
     * Two results are equal when their envelope strings are equal or both null, regardless of
     * refnum.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof P7EncWithEnvelopedData_Result)) {
            return false;
        }
        P7EncWithEnvelopedData_Result that = (P7EncWithEnvelopedData_Result)o;
        boolean b0 = ((this.getP7Data()==null) ? (that.getP7Data()==null) : this.getP7Data().equals(that.getP7Data()));
        if (b0==false) {
            return false;
        }
        return true;
    }

    /**
     * Prints as P7EncWithEnvelopedData_Result{P7Data:value,}, trailing comma included.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("P7EncWithEnvelopedData_Result").append("{");
        b.append("P7Data:").append(getP7Data()).append(",");
        return b.append("}").toString();
    }

    /**
     * The hash is 31 plus the envelope string's hash, or exactly 31 when it is null.
     */
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[]{getP7Data()});
    }

}
