/*
 * Exposes a native Go package to Java: a static initializer brings up the Seq bridge and then the
 * package, after which static methods call straight into native code, and the nested proxy classes
 * stand for Go objects by integer reference number. Other classes in the package call touch from
 * their own static blocks, so this initializer runs before any of their native calls. getInstance
 * hands out a HoofooInterface. The other statics take URLs and application, container and key
 * names, and report failure by throwing Exception. The get/set pairs expose package-level
 * variables held on the Go side.
 */
package cymetia;

import go.Seq;

/**
 * Abstract with only a private constructor, so it serves purely as a holder of static members and
 * nested proxy types.
 */
public abstract class Cymetia {
	static {
		// Seq must be set up first because it prepares the native bridge that the following _init
		// call relies on; swapping these two lines would call into native code before the bridge
		// exists.
		Seq.touch();
		// Runs the Go package's own initialization once, when this class is loaded; the static
		// natives below rely on it having completed.
		_init();
	}

	private Cymetia() {
	} // uninstantiable

	// touch is called from other classes to initialize this package
	public static void touch() {
	}

	/**
	 * Implemented natively and, being private, reachable only from the static block above.
	 */
	private static native void _init();

	public static final class proxySigner implements Seq.Proxy, Signer {
		/**
		 * Reference number naming the Go object this proxy stands for; it is final and fixed for
		 * the proxy's lifetime.
		 */
		@SuppressWarnings("unused")
		private final int refnum;

		/**
		 * Called when the proxy is handed back to Go: it raises the Go-side count for refnum so
		 * the object survives the transfer, and returns the same number for the receiving side to
		 * look up.
		 */
		@Override
		public final int incRefnum() {
			Seq.incGoRef(refnum, this);
			return refnum;
		}

		/**
		 * trackGoRef ties the Go object's lifetime to this Java object, so the Go reference is
		 * released once the proxy is garbage collected.
		 */
		public proxySigner(int refnum) {
			this.refnum = refnum;
			Seq.trackGoRef(refnum, this);
		}
	}

	/**
	 * Same refnum pattern as proxySigner, for a Go value implementing Decrytor.
	 */
	public

	static final class proxyDecrytor implements Seq.Proxy, Decrytor {
		@SuppressWarnings("unused")
		private final int refnum;

		@Override
		public final int incRefnum() {
			Seq.incGoRef(refnum, this);
			return refnum;
		}

		public proxyDecrytor(int refnum) {
			this.refnum = refnum;
			Seq.trackGoRef(refnum, this);
		}
	}

	/**
	 * Wraps a Go object implementing HoofooInterface; unlike the two proxies above, it also
	 * forwards each interface operation to native code.
	 */
	public static final class proxyHoofooInterface implements Seq.Proxy, HoofooInterface {
		@SuppressWarnings("unused")
		private final int refnum;

		@Override
		public final int incRefnum() {
			Seq.incGoRef(refnum, this);
			return refnum;
		}

		public proxyHoofooInterface(int refnum) {
			this.refnum = refnum;
			Seq.trackGoRef(refnum, this);
		}

		/**
		 * Each native method below passes req to the Go object behind refnum and returns the reply
		 * bytes with no Java-side processing.
		 */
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
	}

	/**
	 * From here each get/set pair reads or replaces one Go package-level variable, so a setter
	 * changes the value that every later getter in the process sees.
	 */
	public static native Exception getGDAPI_ALGTYPE_ERR();

	public static native void setGDAPI_ALGTYPE_ERR(Exception v);

	public static native Exception getGDAPI_BASE64_ERR();

	public static native void setGDAPI_BASE64_ERR(Exception v);

	public static native Exception getGDAPI_CONTAINER_ALREADY_EXIST();

	public static native void setGDAPI_CONTAINER_ALREADY_EXIST(Exception v);

	public static native Exception getGDAPI_CONTAINER_NOT_EXIST();

	public static native void setGDAPI_CONTAINER_NOT_EXIST(Exception v);

	public static native Exception getGDAPI_DEL_ADMIN_CIPHER();

	public static native void setGDAPI_DEL_ADMIN_CIPHER(Exception v);

	public static native Exception getGDAPI_DN_PARAMETER_ERR();

	public static native void setGDAPI_DN_PARAMETER_ERR(Exception v);

	public static native Exception getGDAPI_ECCSIGNDATA_ERR();

	public static native void setGDAPI_ECCSIGNDATA_ERR(Exception v);

	public static native Exception getGDAPI_FIND_TARGET_KEYNODE();

	public static native void setGDAPI_FIND_TARGET_KEYNODE(Exception v);

	public static native Exception getGDAPI_FROM_CERT_GET_PUBKEY_ERR();

	public static native void setGDAPI_FROM_CERT_GET_PUBKEY_ERR(Exception v);

	public static native Exception getGDAPI_GETADMINPIN_ERR();

	public static native void setGDAPI_GETADMINPIN_ERR(Exception v);

	public static native Exception getGDAPI_GETSTASHEDPIN_ERR();

	public static native void setGDAPI_GETSTASHEDPIN_ERR(Exception v);

	public static native Exception getGDAPI_GET_SDF_PUBKEY_ERR();

	public static native void setGDAPI_GET_SDF_PUBKEY_ERR(Exception v);

	public static native Exception getGDAPI_GET_SDF_SIGN_ERR();

	public static native void setGDAPI_GET_SDF_SIGN_ERR(Exception v);

	public static native Exception getGDAPI_HASH_ERR();

	public static native void setGDAPI_HASH_ERR(Exception v);

	public static native Exception getGDAPI_INPUTDATA_ERR();

	public static native void setGDAPI_INPUTDATA_ERR(Exception v);

	public static native Exception getGDAPI_NEWRANDOMSTR_ERR();

	public static native void setGDAPI_NEWRANDOMSTR_ERR(Exception v);

	public static native Exception getGDAPI_OPEN_APP_ERR();

	public static native void setGDAPI_OPEN_APP_ERR(Exception v);

	public static native Exception getGDAPI_OPEN_CONTAINER_ERR();

	public static native void setGDAPI_OPEN_CONTAINER_ERR(Exception v);

	public static native Exception getGDAPI_P7DECRYPT_ERR();

	public static native void setGDAPI_P7DECRYPT_ERR(Exception v);

	public static native Exception getGDAPI_P7ENCRYPT_ERR();

	public static native void setGDAPI_P7ENCRYPT_ERR(Exception v);

	public static native Exception getGDAPI_PARAMETER_ERR();

	public static native void setGDAPI_PARAMETER_ERR(Exception v);

	public static native Exception getGDAPI_PARSE_ASN1_ERR();

	public static native void setGDAPI_PARSE_ASN1_ERR(Exception v);

	public static native Exception getGDAPI_PARSE_CERTIFICATE_ERR();

	public static native void setGDAPI_PARSE_CERTIFICATE_ERR(Exception v);

	public static native Exception getGDAPI_PARSE_JSON_ERR();

	public static native void setGDAPI_PARSE_JSON_ERR(Exception v);

	public static native Exception getGDAPI_PARSE_PKCS7_ERR();

	public static native void setGDAPI_PARSE_PKCS7_ERR(Exception v);

	public static native Exception getGDAPI_SETADMINPIN_ERR();

	public static native void setGDAPI_SETADMINPIN_ERR(Exception v);

	public static native Exception getGDAPI_SMF_INIT_ERR();

	public static native void setGDAPI_SMF_INIT_ERR(Exception v);

	public static native Exception getGDAPI_SYNC_PIN_CIPHER_ERR();

	public static native void setGDAPI_SYNC_PIN_CIPHER_ERR(Exception v);

	public static native Exception getGDAPI_VERIFY_ERR();

	public static native void setGDAPI_VERIFY_ERR(Exception v);

	public static native Exception getGDAPI_X509_MARSHAL_ERR();

	public static native void setGDAPI_X509_MARSHAL_ERR(Exception v);

	/**
	 * OK is exposed through the same Exception-typed accessor pair as the error values above.
	 */
	public static native Exception getOK();

	public static native void setOK(Exception v);

	public static native Exception getOPEN_APP_ERR();

	public static native void setOPEN_APP_ERR(Exception v);

	/**
	 * Unlike the pairs above, this value is a byte array, the same type the HoofooInterface
	 * operations return.
	 */
	public static native byte[] getUnknownErrorResponseBytes();

	public static native void setUnknownErrorResponseBytes(byte[] v);

	/**
	 * Returns a HoofooInterface backed by the Go side; whether repeated calls share one object is
	 * decided natively.
	 */
	public static native HoofooInterface getInstance();

	/**
	 * Declared to throw Exception, so a failure on the Go side reaches Java as a thrown exception
	 * that callers must catch, not as a return value.
	 */
	public static native void setUrl(java.lang.String url) throws Exception;

	/**
	 * size is passed to native code as a 64-bit integer; this method declares no exception, so it
	 * cannot report failure through a checked exception.
	 */
	public static native java.lang.String newRandomStr(long size);

	public static native java.lang.String hash(java.lang.String containerName, byte[] data) throws Exception;

	/**
	 * Returns an OpenContainerRes wrapping the Go result; the three strings are passed unchanged
	 * to native code, and a Go error arrives as a thrown Exception.
	 */
	public static native OpenContainerRes openContainer(java.lang.String url, java.lang.String appName,
			java.lang.String containerName) throws Exception;

	public static native void delContainer(java.lang.String appName, java.lang.String containerName) throws Exception;

	public static native void closeApplicatio(java.lang.String url) throws Exception;

	public static native void closeContainer(java.lang.String container) throws Exception;

	public static native byte[] eccSignData(java.lang.String containerName, java.lang.String data) throws Exception;

	public static native void deleteAdminCipher(java.lang.String appName, java.lang.String keyName) throws Exception;

	public static native void updateAdminCipherKeyName(java.lang.String keyName, java.lang.String oldKeyName,
			java.lang.String newKeyName) throws Exception;

	public static native java.lang.String getAdminPinByApplicationAndKeyName(java.lang.String appName,
			java.lang.String keyName) throws Exception;

	public static native java.lang.String getAdminPinByApplicationName(java.lang.String appName) throws Exception;

	public static native void setAdminPin(java.lang.String url, java.lang.String appName, java.lang.String keyName,
			java.lang.String pin) throws Exception;

	/**
	 * Converts raw bytes to an ECCrefPublicKey without declaring any exception, so malformed input
	 * cannot be reported through a checked exception.
	 */
	public static native ECCrefPublicKey byteToPublicKeyStruct(byte[] input);

	/**
	 * Compile-time String constants are inlined into the classes that read them, so after a
	 * change, code outside this class must be recompiled to see the new values.
	 */
	public static final java.lang.String IOS_VERSION = "1.2.8";
	public static final java.lang.String ANDROID_VERSION = "1.2.8";
	public static final java.lang.String BASE_VERSION = "1.2.8";
}
