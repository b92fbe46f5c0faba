package cymetia;

import go.Seq;

/**
 * Java handle for a native Decrytor. It exposes no fields, so all instances compare equal and
 * share hashCode 1.
 */
public final class HoofooDecryptor extends java.lang.Object implements Seq.Proxy, Decrytor {
	private final int refnum;

	@Override
	public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}

	/**
	 * Wraps an existing native object by reference number rather than creating one.
	 */
	public HoofooDecryptor(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}

	public HoofooDecryptor() {
		this.refnum = __New();
		Seq.trackGoRef(refnum, this);
	}

	private static native int __New();

	// Returns the string representation of the value.
	public String toString() {
		return "HoofooDecryptor" + "{" + "}";
	}

	public boolean equals(Object o) {
		if (o == null || !(o instanceof HoofooDecryptor)) {
			return false;
		}
		HoofooDecryptor that = (HoofooDecryptor) o;

		return true;
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(new java.lang.Object[] {});
	}

	static {
		// Forces Cymetia's static initializer so the native side is ready before __New runs.
		Cymetia.touch();
	}
}
