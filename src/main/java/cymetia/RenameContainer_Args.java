/*
 * Keeps five strings in a Go object behind a Java proxy that holds only a reference number: Url,
 * AppName and Pin, plus an old and a new container name. Getters and setters are native and cache
 * nothing in Java. A caller builds or wraps an instance, sets the fields, and passes it on.
 * equals, hashCode and toString all read the current Go-side values.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class RenameContainer_Args implements Seq.Proxy {
	static {
		// Runs Cymetia's set-up at class initialisation, ahead of any native call on this class.
		Cymetia.touch();
	}

	/**
	 * Handle of the Go-side object; final, so the proxy never changes which Go value it refers to.
	 */
	private final int refnum;

	/**
	 * Raises the Go reference count through Seq before handing out the number, so the Go value
	 * stays alive.
	 */
	@Override
	public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}

	/**
	 * Wraps an existing Go value and registers the proxy with Seq to link their lifetimes.
	 */
	public RenameContainer_Args(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}

	/**
	 * Allocates a new Go value through __New, then registers it.
	 */
	public RenameContainer_Args() {
		this.refnum = __New();
		Seq.trackGoRef(refnum, this);
	}

	private static native int __New();

	public final native String getUrl();

	public final native void setUrl(String value);

	public final native String getAppName();

	public final native void setAppName(String value);

	public final native String getPin();

	public final native void setPin(String value);

	public final native String getOldContainerName();

	public final native void setOldContainerName(String value);

	public final native String getNewContainerName();

	public final native void setNewContainerName(String value);

	/**
	 * Compares the five strings in declaration order with null-safe equality and returns false at
	 * the first mismatch; refnum plays no part.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof RenameContainer_Args)) {
			return false;
		}
		RenameContainer_Args that = (RenameContainer_Args) o;
		String thisUrl = this.getUrl();
		String thatUrl = that.getUrl();
		if (thisUrl == null) {
			if (thatUrl != null) {
				return false;
			}
		} else if (!thisUrl.equals(thatUrl)) {
			return false;
		}
		String thisAppName = this.getAppName();
		String thatAppName = that.getAppName();
		if (thisAppName == null) {
			if (thatAppName != null) {
				return false;
			}
		} else if (!thisAppName.equals(thatAppName)) {
			return false;
		}
		String thisPin = this.getPin();
		String thatPin = that.getPin();
		if (thisPin == null) {
			if (thatPin != null) {
				return false;
			}
		} else if (!thisPin.equals(thatPin)) {
			return false;
		}
		// Old and new names are compared separately, so swapping the two values makes otherwise
		// equal objects unequal.
		String thisOldContainerName = this.getOldContainerName();
		String thatOldContainerName = that.getOldContainerName();
		if (thisOldContainerName == null) {
			if (thatOldContainerName != null) {
				return false;
			}
		} else if (!thisOldContainerName.equals(thatOldContainerName)) {
			return false;
		}
		String thisNewContainerName = this.getNewContainerName();
		String thatNewContainerName = that.getNewContainerName();
		if (thisNewContainerName == null) {
			if (thatNewContainerName != null) {
				return false;
			}
		} else if (!thisNewContainerName.equals(thatNewContainerName)) {
			return false;
		}
		return true;
	}

	/**
	 * Hashes the same five fields equals uses, keeping equal objects' hashes equal. Each null
	 * entry counts as 0.
	 */
	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] { getUrl(), getAppName(), getPin(), getOldContainerName(),
				getNewContainerName() });
	}

	/**
	 * Fields print in declaration order, each followed by a comma, including NewContainerName
	 * before the closing brace.
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("RenameContainer_Args").append("{");
		b.append("Url:").append(getUrl()).append(",");
		b.append("AppName:").append(getAppName()).append(",");
		b.append("Pin:").append(getPin()).append(",");
		b.append("OldContainerName:").append(getOldContainerName()).append(",");
		b.append("NewContainerName:").append(getNewContainerName()).append(",");
		return b.append("}").toString();
	}
}
