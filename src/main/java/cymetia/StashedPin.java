/*
 * Gives Java a proxy to a Go object with two native methods, one storing a pair of strings and one
 * reading back a string by a key string. The proxy exposes no fields, so equality and hashing
 * ignore whatever the Go side holds.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class StashedPin implements Seq.Proxy {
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

	public StashedPin(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}

	/**
	 * Creates a new Go value through __New and registers it with Seq.
	 */
	public StashedPin() {
		this.refnum = __New();
		Seq.trackGoRef(refnum, this);
	}

	private static native int __New();

	public native void putStashedPin(String par0, String par1);

	/**
	 * Can throw, so callers must handle a checked Exception when reading.
	 */
	public native String getStashedPin(String par0) throws Exception;

	/**
	 * Stored values are not visible here, so every StashedPin equals every other.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof StashedPin)) {
			return false;
		}
		// No fields to compare: any two instances are equal.
		return true;
	}

	/**
	 * Always 1, the hash Arrays.hashCode gives an empty array.
	 */
	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] {});
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("StashedPin").append("{");
		return b.append("}").toString();
	}
}
