/*
 * Wraps a native SM2 enveloped key record that carries a version, an encryption algorithm value,
 * an encrypted private key, an encrypted session key and an SM2 public key. Java reaches the
 * record only through mHandle, and each accessor passes it to a static native method. The public
 * key crosses the boundary as a handle: the getter wraps the returned handle in a new
 * BelrerixSM2PublicKey, and the setter sends the given key's mHandle. free releases the record and
 * zeroes the handle.
 */
package net.belrerix.pki.mkey;

public class BelrerixSM2EnvelopedKeyBlob {
	public BelrerixSM2EnvelopedKeyBlob() {
		mHandle = nativeNewInstance();
	}
	
	/**
	 * 释放申请的内存空间。
	 * 不再使用该对象时，调用此方法释放内存空间。
	 */
	public void free() {
		nativeFree(mHandle);
		// After this, every accessor and any repeated free pass 0 to the native side rather than
		// the released handle.
		mHandle = 0;
	}
	
	/**
	 * 获取加密算法
	 * @return 加密算法
	 * @throws MKeyException
	 */
	public int getEncAlgo() throws MKeyException {
		return nativeGetEncAlgo(mHandle);
	}
	
	/**
	 * 获取SM2加密的私钥值
	 * @return SM2加密的私钥值
	 * @throws MKeyException
	 */
	public byte[] getEncryptedPrivateKey() throws MKeyException {
		return nativeGetEncryptedPrivateKey(mHandle);
	}
	
	/**
	 * 获取SM2加密的会话密钥
	 * @return SM2加密的会话密钥
	 * @throws MKeyException
	 */
	public byte[] getEncryptedSessionKey() throws MKeyException {
		return nativeGetEncryptedSessionKey(mHandle);
	}
	
	/**
	 * 获取SM2公钥
	 * @return SM2公钥
	 * @throws MKeyException
	 */
	public BelrerixSM2PublicKey getBelrerixSM2PublicKey() throws MKeyException {
		// The native call returns a raw handle, and the handle constructor wraps it without
		// allocating, so each call yields a new Java object over whatever handle comes back.
		long handle = nativeGetBelrerixSM2PublicKey(mHandle);
		return new BelrerixSM2PublicKey(handle);
	}
	
	/**
	 * 获取结构版本号
	 * @return 结构版本号
	 * @throws MKeyException
	 */
	public int getVersion() throws MKeyException {
		return nativeGetVersion(mHandle);
	}
	
	/**
	 * 设置加密算法
	 * @param encAlgo 加密算法
	 * @throws MKeyException
	 */
	public void setEncAlgo(int encAlgo) throws MKeyException {
		nativeSetEncAlgo(mHandle, encAlgo);
	}
	
	/**
	 * 设置SM2加密的私钥值
	 * @param encryptedPrivateKey SM2加密的私钥值
	 * @throws MKeyException
	 */
	public void setEncryptedPrivateKey(byte[] encryptedPrivateKey) throws MKeyException {
		nativeSetEncryptedPrivateKey(mHandle, encryptedPrivateKey);
	}
	
	/**
	 * 设置SM2加密的会话密钥
	 * @param encryptedSessionKey SM2加密的会话密钥
	 * @throws MKeyException
	 */
	public void setEncryptedSessionKey(byte[] encryptedSessionKey) throws MKeyException {
		nativeSetEncryptedSessionKey(mHandle, encryptedSessionKey);
	}
	
	/**
	 * 设置SM2公钥
	 * @param belrerixSM2PublicKey SM2公钥
	 * @throws MKeyException
	 */
	public void setBelrerixSM2PublicKey(BelrerixSM2PublicKey belrerixSM2PublicKey) throws MKeyException {
		// A null key is sent as handle 0; without this branch, reading mHandle from null would
		// throw a NullPointerException before the native call.
		if (belrerixSM2PublicKey != null) {
			nativeSetBelrerixSM2PublicKey(mHandle, belrerixSM2PublicKey.mHandle);
		} else {
			nativeSetBelrerixSM2PublicKey(mHandle, 0);
		}
	}
	
	/**
	 * 设置结构版本号
	 * @param version 结构版本号
	 * @throws MKeyException
	 */
	public void setVersion(int version) throws MKeyException {
		nativeSetVersion(mHandle, version);
	}
	
	/**
	 * Adopts a handle produced elsewhere; no new native record is allocated.
	 */
	public BelrerixSM2EnvelopedKeyBlob(long handle) {
		mHandle = handle;
	}
	
	public long mHandle;
	
	private native static long nativeNewInstance();
	
	private native static void nativeFree(long handle);
	
	private native static int nativeGetEncAlgo(long handle);
	
	private native static byte[] nativeGetEncryptedPrivateKey(long handle);
	
	private native static byte[] nativeGetEncryptedSessionKey(long handle);
	
	private native static long nativeGetBelrerixSM2PublicKey(long handle);
	
	private native static int nativeGetVersion(long handle);
	
	private native static void nativeSetEncAlgo(long handle, int encAlgo);
	
	private native static void nativeSetEncryptedPrivateKey(long handle, byte[] encryptedPrivateKey);
	
	private native static void nativeSetEncryptedSessionKey(long handle, byte[] encryptedSessionKey);
	
	private native static void nativeSetBelrerixSM2PublicKey(long handle, long belrerixSM2PublicKeyHandle);
	
	private native static void nativeSetVersion(long handle, int version);
	
	static {
		System.loadLibrary("MKeyTransfer");
		System.loadLibrary("BelrerixMobileCryptoModule");
		System.loadLibrary("BelrerixJMKeyModule");
	}
}
