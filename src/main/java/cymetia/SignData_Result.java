/*
 * Holds one Signature string in a Go object behind a Java proxy that keeps only a reference
 * number. Both accessors are native. equals, hashCode and toString look at Signature alone.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class SignData_Result implements Seq.Proxy {
	static {
		Cymetia.touch();
	}

	private final int refnum;

	/**
	 * Raises the Go reference count before sharing the number.
	 */
	@Override
	public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}

	public SignData_Result(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}

	/**
	 * Allocates a new Go value through __New and tracks it with Seq.
	 */
	public SignData_Result() {
		this.refnum = __New();
		Seq.trackGoRef(refnum, this);
	}

	private static native int __New();

	public final native String getSignature();

	public final native void setSignature(String value);

	/**
	 * Equality depends only on Signature: two nulls match, and null never matches a non-null
	 * value.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof SignData_Result)) {
			return false;
		}
		SignData_Result that = (SignData_Result) o;
		String thisSignature = this.getSignature();
		String thatSignature = that.getSignature();
		if (thisSignature == null) {
			if (thatSignature != null) {
				return false;
			}
		} else if (!thisSignature.equals(thatSignature)) {
			return false;
		}
		return true;
	}

	/**
	 * A null Signature hashes to 31, since Arrays.hashCode computes 31 * 1 + 0.
	 */
	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] { getSignature() });
	}

	/**
	 * Output looks like SignData_Result{Signature:null,}, with a trailing comma.
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("SignData_Result").append("{");
		b.append("Signature:").append(getSignature()).append(",");
		return b.append("}").toString();
	}
}
