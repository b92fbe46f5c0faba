/*
 * Keeps six string fields (Url, AppName, Pin, ContainerName, SignerCert, Data) in a Go object and
 * gives Java a proxy to it. Java holds only the integer reference number. Each getter and setter
 * is native, so the values themselves stay on the Go side. A caller either wraps an existing Go
 * value by its number or creates a new one with the no-argument constructor, then fills it through
 * the setters. equals, hashCode and toString read the fields through the native getters, so they
 * reflect the Go-side values at the moment of the call.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class P7EncWithSignedAndEnvelopedData_Args implements Seq.Proxy {
	static {
		// Runs when the class is first initialised, so Cymetia's set-up happens before any
		// instance exists or any native method here can run.
		Cymetia.touch();
	}

	/**
	 * Handle of the Go-side object. It is final, so a proxy never switches to another Go value.
	 */
	private final int refnum;

	/**
	 * Raises the Go-side reference count through Seq before handing the number out, so the Go
	 * value stays alive while the receiver holds it.
	 */
	@Override
	public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}

	/**
	 * Wraps an existing Go object and registers this proxy with Seq, which ties that Go value's
	 * lifetime to this Java object.
	 */
	public P7EncWithSignedAndEnvelopedData_Args(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}

	/**
	 * Creates a new Go value through __New and registers it the same way as the other constructor.
	 */
	public P7EncWithSignedAndEnvelopedData_Args() {
		this.refnum = __New();
		Seq.trackGoRef(refnum, this);
	}

	private static native int __New();

	/**
	 * Every accessor crosses into Go on each call; nothing is cached in Java.
	 */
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
	 * Compares the fields in declaration order and returns at the first mismatch. refnum is not
	 * compared, so two proxies over different Go values are equal when all six strings match. A
	 * null field equals only a null field.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof P7EncWithSignedAndEnvelopedData_Args)) {
			return false;
		}
		P7EncWithSignedAndEnvelopedData_Args that = (P7EncWithSignedAndEnvelopedData_Args) o;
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
		return true;
	}

	/**
	 * Hashes the same six fields that equals compares, so equal objects give equal hashes;
	 * Arrays.hashCode counts a null entry as 0.
	 */
	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] { getUrl(), getAppName(), getPin(), getContainerName(),
				getSignerCert(), getData() });
	}

	/**
	 * Every field is followed by a comma, the last one included. With all fields null it yields
	 * P7EncWithSignedAndEnvelopedData_Args{Url:null,AppName:null,Pin:null,ContainerName:null,SignerCert:null,Data:null,}.
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("P7EncWithSignedAndEnvelopedData_Args").append("{");
		b.append("Url:").append(getUrl()).append(",");
		b.append("AppName:").append(getAppName()).append(",");
		b.append("Pin:").append(getPin()).append(",");
		b.append("ContainerName:").append(getContainerName()).append(",");
		b.append("SignerCert:").append(getSignerCert()).append(",");
		b.append("Data:").append(getData()).append(",");
		return b.append("}").toString();
	}
}
