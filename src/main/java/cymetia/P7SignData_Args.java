/*
 * Keeps six string inputs and a boolean Detach flag in a Go object and gives Java a proxy to it
 * that holds only a reference number. Every accessor is native, so reads and writes go straight to
 * the Go-side value. Callers create or wrap an instance, set the fields, and hand it on. equals
 * and hashCode cover all seven fields, and the reference number is left out of both.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class P7SignData_Args implements Seq.Proxy {
	static {
		// Triggers Cymetia's set-up at class initialisation, before any native member of this
		// class can run.
		Cymetia.touch();
	}

	/**
	 * Go-side handle and the only state held in Java; final, so one proxy always refers to one Go
	 * value.
	 */
	private final int refnum;

	/**
	 * Raises the Go reference count through Seq before returning the number, which keeps the Go
	 * value alive for the holder.
	 */
	@Override
	public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}

	/**
	 * Wraps an existing Go value and registers the proxy with Seq, which ties the two lifetimes
	 * together.
	 */
	public P7SignData_Args(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}

	/**
	 * Creates a new Go value through __New and registers it in the same way.
	 */
	public P7SignData_Args() {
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

	public final native String getSignerCert();

	public final native void setSignerCert(String value);

	public final native String getData();

	public final native void setData(String value);

	/**
	 * The only non-string field. The boolean is read natively on each call, just like the strings.
	 */
	public final native boolean getDetach();

	public final native void setDetach(boolean value);

	/**
	 * Checks the six strings in order with null-safe equality, then the flag, and returns false at
	 * the first difference.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof P7SignData_Args)) {
			return false;
		}
		P7SignData_Args that = (P7SignData_Args) o;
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
		String thisSignerCert = this.getSignerCert();
		String thatSignerCert = that.getSignerCert();
		if (thisSignerCert == null) {
			if (thatSignerCert != null) {
				return false;
			}
		} else if (!thisSignerCert.equals(thatSignerCert)) {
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
		// Compared with != because the field is a primitive boolean, so no null case arises.
		if (this.getDetach() != that.getDetach()) {
			return false;
		}
		return true;
	}

	/**
	 * Detach is boxed to a Boolean, which hashes to 1231 for true and 1237 for false, so flipping
	 * only the flag changes the hash.
	 */
	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] { getUrl(), getAppName(), getPin(), getContainerName(),
				getSignerCert(), getData(), getDetach() });
	}

	/**
	 * Each field is followed by a comma, the last included, e.g. ...Data:null,Detach:false,}.
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("P7SignData_Args").append("{");
		b.append("Url:").append(getUrl()).append(",");
		b.append("AppName:").append(getAppName()).append(",");
		b.append("Pin:").append(getPin()).append(",");
		b.append("ContainerName:").append(getContainerName()).append(",");
		b.append("SignerCert:").append(getSignerCert()).append(",");
		b.append("Data:").append(getData()).append(",");
		b.append("Detach:").append(getDetach()).append(",");
		return b.append("}").toString();
	}
}
