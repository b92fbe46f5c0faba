/*
 * Keeps two strings, AppName and NewPin, in a Go object behind a Java proxy that holds only a
 * reference number. The accessors are native, so values are read from Go on each call. equals,
 * hashCode and toString use both strings and leave out the reference number.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class UnblockPin_Args implements Seq.Proxy {
	static {
		// Runs Cymetia's set-up at class initialisation, before any native member is used.
		Cymetia.touch();
	}

	private final int refnum;

	/**
	 * Raises the Go reference count through Seq before returning the number.
	 */
	@Override
	public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}

	/**
	 * Wraps an existing Go value and registers the proxy with Seq.
	 */
	public UnblockPin_Args(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}

	/**
	 * Creates a new Go value through __New and registers it the same way.
	 */
	public UnblockPin_Args() {
		this.refnum = __New();
		Seq.trackGoRef(refnum, this);
	}

	private static native int __New();

	public final native String getAppName();

	public final native void setAppName(String value);

	public final native String getNewPin();

	public final native void setNewPin(String value);

	/**
	 * Compares AppName, then NewPin, with null-safe equality and stops at the first difference.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof UnblockPin_Args)) {
			return false;
		}
		UnblockPin_Args that = (UnblockPin_Args) o;
		String thisAppName = this.getAppName();
		String thatAppName = that.getAppName();
		if (thisAppName == null) {
			if (thatAppName != null) {
				return false;
			}
		} else if (!thisAppName.equals(thatAppName)) {
			return false;
		}
		String thisNewPin = this.getNewPin();
		String thatNewPin = that.getNewPin();
		if (thisNewPin == null) {
			if (thatNewPin != null) {
				return false;
			}
		} else if (!thisNewPin.equals(thatNewPin)) {
			return false;
		}
		return true;
	}

	/**
	 * Hashes both fields in the order equals compares them; two null fields give 961.
	 */
	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] { getAppName(), getNewPin() });
	}

	/**
	 * Both fields print with a trailing comma, e.g. UnblockPin_Args{AppName:null,NewPin:null,}.
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("UnblockPin_Args").append("{");
		b.append("AppName:").append(getAppName()).append(",");
		b.append("NewPin:").append(getNewPin()).append(",");
		return b.append("}").toString();
	}
}
