/*
 * Gives Java a proxy to a Go-side value that exposes no fields. It carries only the reference
 * number that ties it to the Go object.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class RenameContainer_Result implements Seq.Proxy {
	static {
		Cymetia.touch();
	}

	private final int refnum;

	/**
	 * Raises the Go reference count before the number is shared.
	 */
	@Override
	public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}

	public RenameContainer_Result(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}

	/**
	 * Creates a new Go value through __New and registers it with Seq.
	 */
	public RenameContainer_Result() {
		this.refnum = __New();
		Seq.trackGoRef(refnum, this);
	}

	private static native int __New();

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof RenameContainer_Result)) {
			return false;
		}
		// No fields to compare: any two instances are equal.
		return true;
	}

	/**
	 * Arrays.hashCode of an empty array is 1, so every instance hashes to 1, matching equals
	 * treating all instances alike.
	 */
	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] {});
	}

	/**
	 * Always yields RenameContainer_Result{}.
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("RenameContainer_Result").append("{");
		return b.append("}").toString();
	}
}
