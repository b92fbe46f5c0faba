/*
 * Java face of a native key-pair handle: it finds key pairs on devices, duplicates them, exposes
 * their properties, certificates and private-key operations, and releases the handle. Most
 * operations first call checkHandle, which throws once the handle is 0, then pass hKeyPair to a
 * native method and turn a null or false result into PkiException. setPool ties a key pair to a
 * KeyPairPool; from then on free hands its proxy back to the pool and finalize leaves the handle
 * alone, so only forceFree releases it. time holds the last updateTime stamp, read back through
 * getTime.
 */
package net.belrerix.pki;

/**
 * A key pair held by the native library (a device key or a software key). The Java object owns
 * the handle hKeyPair; free() releases it unless the key pair belongs to a KeyPairPool, whose
 * KeyPairProxy releases it with forceFree().
 */
public final class KeyPair implements Cloneable, Freeable, ICertReqSignHash, IPrivateKeyDecrypt
{
	/**
	 * Zero means no native key pair is held.
	 */
	public long hKeyPair;
	/**
	 * Set together with proxy by setPool; a non-null pool marks the key pair as pooled and changes
	 * what free and finalize do.
	 */
	private KeyPairPool pool;
	private KeyPairProxy proxy;
	/**
	 * Wall-clock milliseconds from the last updateTime call; 0 until it is first called.
	 */
	private long time;

	static
	{
		// Loads the native library at class initialisation, before any native method can be bound.
		Util.loadJNI();
	}

	private static native long findKeyPair(int deviceType, String deviceSn, int deviceFlag,
			byte[] pwd, int keypairType, String keypairLabel);
	private static native long dupKeyPair(long hKeyPair);
	public static native void freeKeyPair(long hKeyPair);
	private static native int getKeyPairAlgorithm(long hKeyPair);
	private static native int getKeyPairBits(long hKeyPair);
	private static native int getKeyPairECCCurve(long hKeyPair);
	private static native String getKeyPairName(long hKeyPair);
	private static native long getKeyPairDevice(long hKeyPair);
	private static native long getKeyPairPublicKey(long hKeyPair);
	private static native int getKeyPairCertificateCount(long hKeyPair);
	private static native long getKeyPairCertificate(long hKeyPair, int index);
	private static native boolean deleteKeyPairCertificate(long hKeyPair, int index);
	private static native boolean deleteKeyPair(long hKeyPair);
	private static native byte[] keyPairDecrypt(long hKeyPair, int algo, byte[] data, int offset, int len);
	private static native byte[] keyPairRsaOaepDecrypt(long hKeyPair, RSAOAEPParam param, byte[] data,
			int offset, int len);
	private static native byte[] keyPairSignHash(long hKeyPair, int hashAlgo, Object hashAlgoParam, byte[] hash);
	private static native byte[] keyPairComputeSM2Z(long hKeyPair, int algo);
	private static native byte[] keyPairECDH(long hKeyPair, long hPublicKey, boolean cofactor);

	public KeyPair(long hKeyPair) throws PkiException
	{
		// Rejecting 0 here means every KeyPair holds a non-zero handle right after construction.
		if (hKeyPair == 0)
			throw new PkiException("bad keypair handle");
		this.hKeyPair = hKeyPair;
	}

	/**
	 * Looks the key pair up on a device; null when there is none or the password is wrong.
	 */
	public static KeyPair findKeyPair(int deviceType, String deviceSn, int deviceFlag, String pwd,
			int keypairType, String keypairLabel) throws PkiException
	{
		byte[] pwdData;
		try
		{
			// A null password reaches native code as null, not as an empty array.
			pwdData = (pwd == null) ? null : pwd.getBytes("UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			throw new PkiException("utf-8 encode fail", e);
		}
		// A 0 handle means no match, which this method reports as null rather than as an
		// exception.
		long h = findKeyPair(deviceType, deviceSn, deviceFlag, pwdData, keypairType, keypairLabel);
		if (h == 0)
			return null;
		return new KeyPair(h);
	}

	private void checkHandle() throws PkiException
	{
		if (hKeyPair == 0)
			throw new PkiException("keypair freed");
	}

	public Object clone() throws CloneNotSupportedException
	{
		// Cloning asks native code for a new handle instead of copying fields, so the copy owns
		// its own handle and is never pooled.
		long h = dupKeyPair(hKeyPair);
		if (h == 0)
			throw new CloneNotSupportedException("dupKeyPair fail");
		try
		{
			return new KeyPair(h);
		}
		catch (PkiException e)
		{
			// Releases the duplicate if wrapping it fails, so the new handle is not left without
			// an owner.
			freeKeyPair(h);
			throw new CloneNotSupportedException(e.getMessage());
		}
	}

	public KeyPair dup() throws PkiException
	{
		try
		{
			// Turns clone's checked exception into PkiException, keeping its message and cause.
			return (KeyPair) clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new PkiException(e.getMessage(), e);
		}
	}

	public void setPool(KeyPairPool pool, KeyPairProxy proxy)
	{
		// Passing a null pool makes free release the handle directly again.
		this.pool = pool;
		this.proxy = proxy;
	}

	public boolean isInPool()
	{
		return pool != null;
	}

	public void updateTime()
	{
		time = System.currentTimeMillis();
	}

	public long getTime()
	{
		return time;
	}

	/**
	 * A pooled key pair goes back to its pool; any other is released.
	 */
	public void free()
	{
		if (pool != null)
		{
			// The handle stays open for reuse; the pool receives the proxy, not this object.
			pool.put(proxy);
			return;
		}
		forceFree();
	}

	public void forceFree()
	{
		// Zeroing makes later forceFree calls do nothing and makes every checkHandle-guarded
		// method throw.
		if (hKeyPair != 0)
		{
			freeKeyPair(hKeyPair);
			hKeyPair = 0;
		}
	}

	protected void finalize() throws Throwable
	{
		// A pooled key pair that is collected keeps its native handle, since only forceFree
		// through the pool side releases it.
		if (pool == null)
			forceFree();
		super.finalize();
	}

	public int getAlgorithm() throws PkiException
	{
		checkHandle();
		return getKeyPairAlgorithm(hKeyPair);
	}

	public int getBits() throws PkiException
	{
		checkHandle();
		return getKeyPairBits(hKeyPair);
	}

	public int getECCCurve() throws PkiException
	{
		checkHandle();
		return getKeyPairECCCurve(hKeyPair);
	}

	public String getName() throws PkiException
	{
		checkHandle();
		return getKeyPairName(hKeyPair);
	}

	public Device getDevice() throws PkiException
	{
		checkHandle();
		long h = getKeyPairDevice(hKeyPair);
		// The returned Device wraps a separate handle obtained from native code.
		if (h == 0)
			throw new PkiException("getDevice fail");
		return new Device(h);
	}

	/**
	 * Null when the key pair is freed or the native side gives no public key.
	 */
	public PublicKey getPublicKey()
	{
		// Unlike the other getters this does not throw on a freed key pair; it returns null
		// instead.
		if (hKeyPair == 0)
			return null;
		long h = getKeyPairPublicKey(hKeyPair);
		if (h == 0)
			return null;
		try
		{
			return new PublicKey(h);
		}
		catch (PkiException e)
		{
			// If wrapping fails the handle is released here, so a null result never leaves a
			// native public key behind.
			PublicKey.freePublicKey(h);
			return null;
		}
	}

	public int getCertificateCount() throws PkiException
	{
		checkHandle();
		return getKeyPairCertificateCount(hKeyPair);
	}

	public Certificate getCertificate(int index) throws PkiException
	{
		checkHandle();
		long h = getKeyPairCertificate(hKeyPair, index);
		if (h == 0)
			return null;
		return new Certificate(h);
	}

	public void deleteCertificate(int index) throws PkiException
	{
		checkHandle();
		if (!deleteKeyPairCertificate(hKeyPair, index))
			throw new PkiException("deleteCertificate fail");
	}

	private static native boolean setKeyPairCertificate(long hKeyPair, long hCert);

	/**
	 * Stores cert on the device as the certificate of this key pair.
	 */
	public void updateCertificate(Certificate cert) throws PkiException
	{
		if (!setKeyPairCertificate(hKeyPair, cert.hCert))
			throw new PkiException("updateCertificate fail");
	}

	public void delete() throws PkiException
	{
		checkHandle();
		// Removes the key pair from its device; the Java handle stays non-zero until free or
		// forceFree.
		if (!deleteKeyPair(hKeyPair))
			throw new PkiException("delete keypair fail");
	}

	public byte[] decrypt(int algo, byte[] data) throws PkiException
	{
		// Covers the whole array, e.g. a 256-byte input gives offset 0 and len 256.
		return decrypt(algo, data, 0, data.length);
	}

	public byte[] decrypt(int algo, byte[] data, int offset, int len) throws PkiException
	{
		checkHandle();
		byte[] clear = keyPairDecrypt(hKeyPair, algo, data, offset, len);
		if (clear == null)
			throw new PkiException("decrypt fail");
		return clear;
	}

	public byte[] decrypt(int asymAlgo, Object asymAlgoParam, byte[] encryptKey, int encryptKeyOffset,
			int encryptKeyLen) throws PkiException
	{
		// Only an RSAOAEPParam selects OAEP decryption; any other parameter, including null, falls
		// back to plain decrypt with asymAlgo and is not used.
		if (asymAlgoParam instanceof RSAOAEPParam)
			return rsaOaepDecrypt((RSAOAEPParam) asymAlgoParam, encryptKey, encryptKeyOffset, encryptKeyLen);
		return decrypt(asymAlgo, encryptKey, encryptKeyOffset, encryptKeyLen);
	}

	public byte[] rsaOaepDecrypt(RSAOAEPParam param, byte[] data) throws PkiException
	{
		return rsaOaepDecrypt(param, data, 0, data.length);
	}

	public byte[] rsaOaepDecrypt(RSAOAEPParam param, byte[] data, int offset, int len) throws PkiException
	{
		checkHandle();
		byte[] clear = keyPairRsaOaepDecrypt(hKeyPair, param, data, offset, len);
		if (clear == null)
			throw new PkiException("rsaOaepDecrypt fail");
		return clear;
	}

	public byte[] ComputeSM2Z(int algo) throws PkiException
	{
		checkHandle();
		byte[] z = keyPairComputeSM2Z(hKeyPair, algo);
		if (z == null)
			throw new PkiException("ComputeSM2Z fail");
		return z;
	}

	public byte[] sign(int hashAlgo, Object hashAlgoParam, byte[] hash) throws PkiException
	{
		checkHandle();
		// hashAlgoParam goes to native code untouched, and the input is an already computed hash,
		// not the message.
		byte[] sig = keyPairSignHash(hKeyPair, hashAlgo, hashAlgoParam, hash);
		if (sig == null)
			throw new PkiException("sign fail");
		return sig;
	}

	public byte[] ecDH(PublicKey publicKey) throws PkiException
	{
		return agree(publicKey, false);
	}

	public byte[] ecCDH(PublicKey publicKey) throws PkiException
	{
		return agree(publicKey, true);
	}

	/**
	 * ecDH and ecCDH differ only in the cofactor flag passed to native agreement: false for ecDH,
	 * true for ecCDH.
	 */
	private byte[] agree(PublicKey publicKey, boolean cofactor) throws PkiException
	{
		checkHandle();
		byte[] z = keyPairECDH(hKeyPair, publicKey.hPublicKey, cofactor);
		if (z == null)
			throw new PkiException("key agreement fail");
		return z;
	}

	public void log(Logger logger)
	{
		// Calls the native getters directly, without checkHandle, and only when debug is on and
		// the handle is non-zero, so logging a freed key pair does nothing.
		if (logger.isDebugEnabled() && hKeyPair != 0)
			logger.debug("keypair name={},algorithm={},bits={}", getKeyPairName(hKeyPair),
					getKeyPairAlgorithm(hKeyPair), getKeyPairBits(hKeyPair));
	}
}
