/*
 * Gives Java a proxy to a Go-side value that exposes no fields. Only the reference number links
 * the two.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class UnblockPin_Result implements Seq.Proxy {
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

	public UnblockPin_Result(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}

	/**
	 * Creates a new Go value through __New and tracks it with Seq.
	 */
	public UnblockPin_Result() {
		this.refnum = __New();
		Seq.trackGoRef(refnum, this);
	}

	private static native int __New();

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof UnblockPin_Result)) {
			return false;
		}
		// No fields to compare: any two instances are equal.
		return true;
	}

	/**
	 * Every instance hashes to 1, the value Arrays.hashCode gives an empty array.
	 */
	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] {});
	}

	/**
	 * Always yields UnblockPin_Result{}.
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("UnblockPin_Result").append("{");
		return b.append("}").toString();
	}
}
