/*
 * Java handle for a Go object that implements HoofooInterface: it either wraps an existing
 * reference number or asks native code to create a new object, and each operation is a native call
 * on that object. getVersion and timeExpired are reachable only through an Impl reference, not
 * through the interface.
 */
package cymetia;

import go.Seq;

public final class Impl extends java.lang.Object implements Seq.Proxy, HoofooInterface {
	/**
	 * Identifies the Go object; the native methods below act on the object this number names.
	 */
	private final int refnum;

	@Override
	public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}

	/**
	 * Adopts an object Go already created, such as one returned from Go to Java; trackGoRef lets
	 * the Go side drop its reference once this wrapper is collected.
	 */
	public Impl(int refnum) {
		this.refnum = refnum;
		Seq.trackGoRef(refnum, this);
	}

	/**
	 * Creates a fresh Go object through __New and registers the returned number, in the same way
	 * as the adopting constructor.
	 */
	public Impl() {
		this.refnum = __New();
		Seq.trackGoRef(refnum, this);
	}

	private static native int __New();

	@Override
	public native byte[] sdkInit(byte[] req);

	@Override
	public native byte[] getDeviceFingerPrint(byte[] req);

	@Override
	public native byte[] getDeviceName(byte[] req);

	@Override
	public native byte[] createApplication(byte[] req);

	@Override
	public native byte[] renameContainer(byte[] req);

	@Override
	public native byte[] deleteContainer(byte[] req);

	@Override
	public native byte[] enumApplication(byte[] req);

	@Override
	public native byte[] enumContainer(byte[] req);

	@Override
	public native byte[] freezeApplication(byte[] req);

	@Override
	public native byte[] unfreezeApplication(byte[] req);

	@Override
	public native byte[] getApplicationStatus(byte[] req);

	@Override
	public native byte[] verifyPin(byte[] req);

	@Override
	public native byte[] changePin(byte[] req);

	@Override
	public native byte[] unblockPin(byte[] req);

	@Override
	public native byte[] createKeyAuth(byte[] req);

	@Override
	public native byte[] getKeyAttribute(byte[] req);

	@Override
	public native byte[] exportPublicKey(byte[] req);

	@Override
	public native byte[] importAuthKey(byte[] req);

	@Override
	public native byte[] importEccKeyPair(byte[] req);

	@Override
	public native byte[] createContainerAndGenP10(byte[] req);

	@Override
	public native byte[] verifyData(byte[] req);

	@Override
	public native byte[] verifyDataDetached(byte[] req);

	@Override
	public native byte[] signData(byte[] req);

	@Override
	public native byte[] p1Sign(byte[] req);

	@Override
	public native byte[] p1Verify(byte[] req);

	@Override
	public native byte[] p7SignData(byte[] req);

	@Override
	public native byte[] batchSignData(byte[] req);

	@Override
	public native byte[] p7DecWithEnvelopedData(byte[] req);

	@Override
	public native byte[] p7DecWithSignedAndEnvelopedData(byte[] req);

	@Override
	public native byte[] p7EncWithEnvelopedData(byte[] req);

	@Override
	public native byte[] p7EncWithSignedAndEnvelopedData(byte[] req);

	/**
	 * These two methods are outside HoofooInterface, so code holding the interface type must cast
	 * to Impl to reach them.
	 */
	public native java.lang.String getVersion();

	public native void timeExpired();

	// Returns the string representation of the value.
	public String toString() {
		return "Impl" + "{" + "}";
	}

	public boolean equals(Object o) {
		if (o == null || !(o instanceof Impl)) {
			return false;
		}
		Impl that = (Impl) o;

		return true;
	}

	@Override
	public int hashCode() {
		// Arrays.hashCode of an empty array is 1, so every Impl hashes to 1, which matches equals
		// accepting any Impl.
		return java.util.Arrays.hashCode(new java.lang.Object[] {});
	}

	static {
		// Forces Cymetia's static initializer so the native side is set up before any method or
		// __New runs.
		Cymetia.touch();
	}
}
