package cymetia;

import go.Seq;

/**
 * Carries no fields, so any two instances are equal and hashCode is always 1 (the hash of an empty
 * array).
 */
public final class ImportAuthKey_Result extends java.lang.Object implements Seq.Proxy {
	private final int refnum;

	@Override
	public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}

	public ImportAuthKey_Result(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}

	public ImportAuthKey_Result() {
		this.refnum = __New();
		Seq.trackGoRef(refnum, this);
	}

	private static native int __New();

	// Returns the string representation of the value.
	public String toString() {
		return "ImportAuthKey_Result" + "{" + "}";
	}

	public boolean equals(Object o) {
		if (o == null || !(o instanceof ImportAuthKey_Result)) {
			return false;
		}
		ImportAuthKey_Result that = (ImportAuthKey_Result) o;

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
