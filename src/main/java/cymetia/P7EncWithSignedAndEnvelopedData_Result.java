/*
 * Holds the single output string, P7Data, of an operation on the Go side behind a Java proxy that
 * keeps only a reference number. The getter and setter run natively. equals, hashCode and toString
 * read that one field, so two proxies over different Go values are equal when their P7Data
 * matches.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class P7EncWithSignedAndEnvelopedData_Result implements Seq.Proxy {
	static {
		Cymetia.touch();
	}

	private final int refnum;

	@Override
	public final int incRefnum() {
		// Raises the Go reference count before sharing the number, so the Go value outlives this
		// hand-off.
		Seq.incGoRef(refnum, this);
		return refnum;
	}

	public P7EncWithSignedAndEnvelopedData_Result(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}

	/**
	 * Allocates a fresh Go value through __New and tracks it like the wrapping constructor does.
	 */
	public P7EncWithSignedAndEnvelopedData_Result() {
		this.refnum = __New();
		Seq.trackGoRef(refnum, this);
	}

	private static native int __New();

	public final native String getP7Data();

	public final native void setP7Data(String value);

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof P7EncWithSignedAndEnvelopedData_Result)) {
			return false;
		}
		P7EncWithSignedAndEnvelopedData_Result that = (P7EncWithSignedAndEnvelopedData_Result) o;
		String thisP7Data = this.getP7Data();
		String thatP7Data = that.getP7Data();
		if (thisP7Data == null) {
			if (thatP7Data != null) {
				return false;
			}
		} else if (!thisP7Data.equals(thatP7Data)) {
			return false;
		}
		return true;
	}

	/**
	 * With P7Data null the hash is 31: Arrays.hashCode starts at 1 and computes 31 * 1 + 0.
	 */
	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] { getP7Data() });
	}

	/**
	 * Prints the field with a trailing comma, e.g.
	 * P7EncWithSignedAndEnvelopedData_Result{P7Data:null,}.
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("P7EncWithSignedAndEnvelopedData_Result").append("{");
		b.append("P7Data:").append(getP7Data()).append(",");
		return b.append("}").toString();
	}
}
