/*
 * Holds a Msg string in a Go object behind a Java proxy and can serialise that object natively to
 * bytes. Unlike the other proxies here it has no no-argument constructor, so instances come only
 * from an existing reference number. equals, hashCode and toString use Msg alone.
 */
package cymetia;

import go.Seq;

import java.util.Arrays;

public final class Response implements Seq.Proxy {
	static {
		Cymetia.touch();
	}

	private final int refnum;

	/**
	 * Raises the Go reference count before sharing the number.
	 */
	@Override
	public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}

	/**
	 * Only way to obtain an instance: wrap a Go value that already exists and register it with
	 * Seq.
	 */
	public Response(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}

	public final native String getMsg();

	public final native void setMsg(String value);

	/**
	 * Runs on the Go side and returns its byte form of the object.
	 */
	public native byte[] marshal();

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof Response)) {
			return false;
		}
		Response that = (Response) o;
		String thisMsg = this.getMsg();
		String thatMsg = that.getMsg();
		if (thisMsg == null) {
			if (thatMsg != null) {
				return false;
			}
		} else if (!thisMsg.equals(thatMsg)) {
			return false;
		}
		return true;
	}

	/**
	 * A null Msg hashes to 31 (31 * 1 + 0).
	 */
	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] { getMsg() });
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("Response").append("{");
		b.append("Msg:").append(getMsg()).append(",");
		return b.append("}").toString();
	}
}
