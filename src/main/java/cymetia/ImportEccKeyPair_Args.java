/*
 * Carries the five string inputs for importing an ECC key pair as fields of a Go-side struct: the
 * Java object keeps only a reference number, and each accessor reads or writes the Go field
 * directly. toString, equals and hashCode are derived from those accessors, so each of them
 * crosses into native code once or more per field.
 */
package cymetia;

import go.Seq;

public final class ImportEccKeyPair_Args extends java.lang.Object implements Seq.Proxy {
	/**
	 * Reference number of the Go struct holding the five fields; nothing is cached on the Java
	 * side.
	 */
	private final int refnum;

	@Override
	public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}

	public ImportEccKeyPair_Args(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}

	/**
	 * Allocates a new Go struct through __New; its fields hold the Go side's defaults until they
	 * are set.
	 */
	public ImportEccKeyPair_Args() {
		this.refnum = __New();
		Seq.trackGoRef(refnum, this);
	}

	private static native int __New();

	public final native String getUrl();

	public final native void setUrl(String v);

	public final native String getAppName();

	public final native void setAppName(String v);

	public final native String getPin();

	public final native void setPin(String v);

	public final native String getContainerName();

	public final native void setContainerName(String v);

	/**
	 * Like the other getters, this reads the live Go value, so a prior setEncKeyPair is visible
	 * immediately.
	 */
	public final native String getEncKeyPair();

	public final native void setEncKeyPair(String v);

	// Returns the string representation of the value.
	public String toString() {
		return "ImportEccKeyPair_Args" + "{" + "Url:" + getUrl() + "," + "AppName:" + getAppName() + "," + "Pin:"
				+ getPin() + "," + "ContainerName:" + getContainerName() + "," + "EncKeyPair:" + getEncKeyPair() + ","
				+ "}";
	}

	public boolean equals(Object o) {
		if (o == null || !(o instanceof ImportEccKeyPair_Args)) {
			return false;
		}
		ImportEccKeyPair_Args that = (ImportEccKeyPair_Args) o;

		boolean eq;
		// Same reference or String.equals; both null counts as equal. The first mismatch returns
		// false, and the remaining fields are not read.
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
		eq = this.getEncKeyPair() == that.getEncKeyPair()
				|| (this.getEncKeyPair() != null && this.getEncKeyPair().equals(that.getEncKeyPair()));
		if (!eq) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Covers exactly the fields equals compares, with null hashing as 0; all five null gives
		// 31^5 = 28629151.
		return java.util.Arrays
				.hashCode(new java.lang.Object[] { getUrl(), getAppName(), getPin(), getContainerName(), getEncKeyPair(), });
	}

	static {
		Cymetia.touch();
	}
}
