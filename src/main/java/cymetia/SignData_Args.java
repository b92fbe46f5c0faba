/*
 * Keeps five string fields (Url, AppName, Pin, ContainerName, Data) in a Go object and gives Java
 * a proxy to it. Every accessor is native, and the proxy stores only the reference number. Callers
 * create or wrap an instance, fill it through the setters, and pass it on. equals, hashCode and
 * toString read the live Go-side values.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class SignData_Args implements Seq.Proxy {
	static {
		// Runs Cymetia's set-up at class initialisation, before any native member can be used.
		Cymetia.touch();
	}

	private final int refnum;

	/**
	 * Raises the Go reference count through Seq before returning the number, which keeps the Go
	 * value alive.
	 */
	@Override
	public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}

	/**
	 * Wraps an existing Go value and registers this proxy with Seq.
	 */
	public SignData_Args(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}

	/**
	 * Creates a new Go value through __New and registers it the same way.
	 */
	public SignData_Args() {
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

	public final native String getContainerName();

	public final native void setContainerName(String value);

	public final native String getData();

	public final native void setData(String value);

	/**
	 * Null-safe, field-by-field comparison in declaration order that stops at the first mismatch;
	 * refnum is ignored, so distinct Go values with equal fields compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof SignData_Args)) {
			return false;
		}
		SignData_Args that = (SignData_Args) o;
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
	 * Uses exactly the fields equals compares, so equal instances hash equally.
	 */
	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] { getUrl(), getAppName(), getPin(), getContainerName(),
				getData() });
	}

	/**
	 * Each field is followed by a comma, the last included, e.g.
	 * SignData_Args{Url:null,...,Data:null,}.
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("SignData_Args").append("{");
		b.append("Url:").append(getUrl()).append(",");
		b.append("AppName:").append(getAppName()).append(",");
		b.append("Pin:").append(getPin()).append(",");
		b.append("ContainerName:").append(getContainerName()).append(",");
		b.append("Data:").append(getData()).append(",");
		return b.append("}").toString();
	}
}
