/*
 * Collects the device, application, container, PIN, key, signing, verification and envelope
 * operations into one contract. Requests and responses are opaque byte arrays, so each
 * implementation, not this type, fixes their encoding; Cymetia.getInstance returns an object of
 * this type.
 */
package cymetia;

/**
 * Every operation takes a request as a byte array and returns its response as a byte array.
 * Implementations here are Impl and Cymetia.proxyHoofooInterface.
 */
public interface HoofooInterface {
	/**
	 * No method here declares a checked exception, so a failure can only come back inside the
	 * returned bytes or as an unchecked exception.
	 */
	byte[] sdkInit(byte[] req);

	byte[] getDeviceFingerPrint(byte[] req);

	byte[] getDeviceName(byte[] req);

	byte[] createApplication(byte[] req);

	byte[] renameContainer(byte[] req);

	byte[] deleteContainer(byte[] req);

	byte[] enumApplication(byte[] req);

	byte[] enumContainer(byte[] req);

	byte[] freezeApplication(byte[] req);

	byte[] unfreezeApplication(byte[] req);

	byte[] getApplicationStatus(byte[] req);

	byte[] verifyPin(byte[] req);

	byte[] changePin(byte[] req);

	byte[] unblockPin(byte[] req);

	byte[] createKeyAuth(byte[] req);

	byte[] getKeyAttribute(byte[] req);

	byte[] exportPublicKey(byte[] req);

	byte[] importAuthKey(byte[] req);

	byte[] importEccKeyPair(byte[] req);

	byte[] createContainerAndGenP10(byte[] req);

	byte[] verifyData(byte[] req);

	byte[] verifyDataDetached(byte[] req);

	byte[] signData(byte[] req);

	byte[] p1Sign(byte[] req);

	byte[] p1Verify(byte[] req);

	byte[] p7SignData(byte[] req);

	byte[] batchSignData(byte[] req);

	byte[] p7DecWithEnvelopedData(byte[] req);

	byte[] p7DecWithSignedAndEnvelopedData(byte[] req);

	byte[] p7EncWithEnvelopedData(byte[] req);

	byte[] p7EncWithSignedAndEnvelopedData(byte[] req);
}
