/*
 * Wraps a native certificate-request handle through its life. The constructor allocates it,
 * setSubject fills the subject, and one of the sign methods returns the DER bytes, signing either
 * with a local KeyPair or through an ICertReqSignHash callback given a public key. Every native
 * call takes the raw handle, and a false or null native result becomes a PkiException. free
 * releases the handle once and zeroes it, with finalize calling free as a fallback.
 */
package net.belrerix.pki;

/**
 * A PKCS#10 certificate request built by the native library: set the subject, then sign it with
 * a key pair to get the DER encoding.
 */
public final class CertReq implements Freeable
{
	/**
	 * Zero means no native request is held.
	 */
	private long hCertReq;
	/**
	 * Per-instance logger; only setSubject and the KeyPair sign log entry and exit.
	 */
	private final Logger logger = LoggerFactory.getLogger(CertReq.class);

	static
	{
		// The native library has to be loaded before any native method below can run, so class
		// initialisation loads it.
		Util.loadJNI();
	}

	private static native long newCertReq();
	private static native void freeCertReq(long hCertReq);
	private static native boolean setSubject(long hCertReq, boolean isLdapName, byte[] subject);
	private static native byte[] sign(long hCertReq, long hKeyPair, int signAlgo);

	public CertReq() throws PkiException
	{
		hCertReq = newCertReq();
		// A zero handle means native allocation failed, so no CertReq ever finishes construction
		// without a handle.
		if (hCertReq == 0)
			throw new PkiException("newCertReq fail");
	}

	/**
	 * @param isLdapName the subject is an LDAP string ("CN=..,O=..,C=..")
	 */
	public void setSubject(boolean isLdapName, String subject) throws PkiException
	{
		logger.debug("Enter setSubject(boolean isLdapName,String subject),subject={}", subject);
		byte[] data;
		try
		{
			// The subject reaches native code as UTF-8 bytes; the catch only satisfies the checked
			// signature, since Java always supports UTF-8.
			data = subject.getBytes("UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			throw new PkiException("utf-8 encode fail", e);
		}
		if (!setSubject(hCertReq, isLdapName, data))
			throw new PkiException("setSubject fail");
		logger.debug("Leave setSubject(boolean isLdapName,String subject)");
	}

	/**
	 * Signs the request with the key pair and returns its DER encoding.
	 */
	public byte[] sign(KeyPair keyPair, int signAlgo) throws PkiException
	{
		logger.debug("Enter sign(KeyPair keyPair,int signAlgo),signAlgo={}", signAlgo);
		byte[] req = sign(hCertReq, keyPair.hKeyPair, signAlgo);
		if (req == null)
			throw new PkiException("sign CertReq fail");
		logger.debug("Leave sign(KeyPair keyPair,int signAlgo)");
		return req;
	}

	private static native byte[] signWithHashObject(long hCertReq, ICertReqSignHash signHash, byte[] publicKey, int signAlgo);

	/**
	 * Subject as an LDAP string ("CN=..,O=..,C=..").
	 */
	public void setSubject(String subject) throws PkiException
	{
		setSubject(true, subject);
	}

	/**
	 * Signs the request for the encoded public key through signHash (a key held on another device)
	 * and returns its DER encoding.
	 */
	public byte[] sign(ICertReqSignHash signHash, byte[] publicKey, int signAlgo) throws PkiException
	{
		byte[] req = signWithHashObject(hCertReq, signHash, publicKey, signAlgo);
		if (req == null)
			throw new PkiException("sign CertReq fail");
		return req;
	}

	public void free()
	{
		// Zeroing after the release makes repeated free calls, and free followed by finalize,
		// release the handle only once.
		if (hCertReq != 0)
		{
			freeCertReq(hCertReq);
			hCertReq = 0;
		}
	}

	protected void finalize() throws Throwable
	{
		// Fallback release when the object is collected without free having been called.
		free();
		super.finalize();
	}
}
