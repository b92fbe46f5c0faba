/*
 * Carries the six string inputs for an auth-key import as fields of a Go-side struct: the Java
 * object stores only a reference number, and each getter or setter reads or writes the Go field
 * directly. toString, equals and hashCode are built from those getters, so each of them makes
 * native calls for every field it touches.
 */
package cymetia;

import go.Seq;

public final class ImportAuthKey_Args extends java.lang.Object implements Seq.Proxy {
	/**
	 * Reference number of the Go struct that holds the field values; no field value is cached in
	 * Java.
	 */
	private final int refnum;

	@Override
	public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}

	public ImportAuthKey_Args(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}

	/**
	 * Allocates a new Go struct through __New; its fields start at whatever defaults the Go side
	 * gives them.
	 */
	public ImportAuthKey_Args() {
		this.refnum = __New();
		Seq.trackGoRef(refnum, this);
	}

	private static native int __New();

	/**
	 * Each getter reads the current Go field on every call, so the next getter sees a setter's
	 * change at once.
	 */
	public final native String getUrl();

	public final native void setUrl(String v);

	public final native String getAppName();

	public final native void setAppName(String v);

	public final native String getPin();

	public final native void setPin(String v);

	public final native String getContainerName();

	public final native void setContainerName(String v);

	public final native String getAuthPassword();

	public final native void setAuthPassword(String v);

	public final native String getBag();

	public final native void setBag(String v);

	// Returns the string representation of the value.
	public String toString() {
		return "ImportAuthKey_Args" + "{" + "Url:" + getUrl() + "," + "AppName:" + getAppName() + "," + "Pin:"
				+ getPin() + "," + "ContainerName:" + getContainerName() + "," + "AuthPassword:" + getAuthPassword()
				+ "," + "Bag:" + getBag() + "," + "}";
	}

	public boolean equals(Object o) {
		if (o == null || !(o instanceof ImportAuthKey_Args)) {
			return false;
		}
		ImportAuthKey_Args that = (ImportAuthKey_Args) o;

		boolean eq;
		// Null-safe comparison: equal when both are the same reference (including both null),
		// otherwise by String.equals. For example, null against "a" fails, and the method returns
		// false without reading the later fields.
		eq = this.getUrl() == that.getUrl() || (this.getUrl() != null && this.getUrl().equals(that.getUrl()));
		if (!eq) {
			return false;
		}
		eq = this.getAppName() == that.getAppName()
				|| (this.getAppName() != null && this.getAppName().equals(that.getAppName()));
		if (!eq) {
			return false;
		}
		eq = this.getPin() == that.getPin() || (this.getPin() != null && this.getPin().equals(that.getPin()));
		if (!eq) {
			return false;
		}
		eq = this.getContainerName() == that.getContainerName()
				|| (this.getContainerName() != null && this.getContainerName().equals(that.getContainerName()));
		if (!eq) {
			return false;
		}
		eq = this.getAuthPassword() == that.getAuthPassword()
				|| (this.getAuthPassword() != null && this.getAuthPassword().equals(that.getAuthPassword()));
		if (!eq) {
			return false;
		}
		eq = this.getBag() == that.getBag() || (this.getBag() != null && this.getBag().equals(that.getBag()));
		if (!eq) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the same six fields that equals compares, counting null as 0; with all six null
		// the result is 31^6 = 887503681.
		return java.util.Arrays.hashCode(new java.lang.Object[] { getUrl(), getAppName(), getPin(), getContainerName(),
				getAuthPassword(), getBag(), });
	}

	static {
		Cymetia.touch();
	}
}
