/*
 * Pairs a ContainerName string with a Data string in a Go object, accessed through a Java proxy
 * that holds only a reference number. Both pairs of accessors are native, so values are read from
 * Go on each call. equals and hashCode cover both strings and ignore the reference number.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class SignOneData implements Seq.Proxy {
	static {
		// Runs Cymetia's set-up when the class is initialised, before any native call here.
		Cymetia.touch();
	}

	private final int refnum;

	/**
	 * Raises the Go reference count before handing out the number, so the Go value stays alive for
	 * the receiver.
	 */
	@Override
	public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}

	/**
	 * Wraps an existing Go value and registers it with Seq.
	 */
	public SignOneData(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}

	/**
	 * Creates a new Go value through __New, then registers it.
	 */
	public SignOneData() {
		this.refnum = __New();
		Seq.trackGoRef(refnum, this);
	}

	private static native int __New();

	public final native String getContainerName();

	public final native void setContainerName(String value);

	public final native String getData();

	public final native void setData(String value);

	/**
	 * Compares ContainerName, then Data, with null-safe equality and returns false at the first
	 * mismatch.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof SignOneData)) {
			return false;
		}
		SignOneData that = (SignOneData) o;
		String thisContainerName = this.getContainerName();
		String thatContainerName = that.getContainerName();
		if (thisContainerName == null) {
			if (thatContainerName != null) {
				return false;
			}
		} else if (!thisContainerName.equals(thatContainerName)) {
			return false;
		}
		String thisData = this.getData();
		String thatData = that.getData();
		if (thisData == null) {
			if (thatData != null) {
				return false;
			}
		} else if (!thisData.equals(thatData)) {
			return false;
		}
		return true;
	}

	/**
	 * Hashes both fields in the same order equals checks them; with both null the result is 961
	 * (31 * (31 * 1 + 0) + 0).
	 */
	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] { getContainerName(), getData() });
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("SignOneData").append("{");
		b.append("ContainerName:").append(getContainerName()).append(",");
		b.append("Data:").append(getData()).append(",");
		return b.append("}").toString();
	}
}
