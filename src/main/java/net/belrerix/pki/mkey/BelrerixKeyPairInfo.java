/*
 * Wraps a native key pair description holding an algorithm value, a type value and a string
 * identifier, which Java reaches only through the handle mHandle. Every getter and setter forwards
 * mHandle to a matching static native method. The no-argument constructor allocates the record and
 * free releases it.
 */
package net.belrerix.pki.mkey;

public class BelrerixKeyPairInfo {
	public BelrerixKeyPairInfo() {
		mHandle = nativeNewInstance();
	}
	
	/**
	 * 释放申请的内存空间。
	 * 不再使用该对象时，调用此方法释放内存空间。
	 */
	public void free() {
		nativeFree(mHandle);
		// Zeroing the handle means that a second free, or any accessor called afterwards, passes 0
		// to the native methods instead of the released value.
		mHandle = 0;
	}
	
	/**
	 * 获取密钥对算法
	 * @return 密钥对算法
	 * @throws MKeyException
	 */
	public int getAlgo() throws MKeyException {
		return nativeGetAlgo(mHandle);
	}
	
	/**
	 * 获取密钥对标识
	 * @return 密钥对标识
	 * @throws MKeyException
	 */
	public String getKeyPairID() throws MKeyException {
		return nativeGetKeyPairID(mHandle);
	}
	
	/**
	 * 获取密钥对类型
	 * @return 密钥对类型
	 * @throws MKeyException
	 */
	public int getType() throws MKeyException {
		return nativeGetType(mHandle);
	}
	
	/**
	 * 设置密钥对算法
	 * @param algo 密钥对算法
	 * @throws MKeyException
	 */
	public void setAlgo(int algo) throws MKeyException {
		nativeSetAlgo(mHandle, algo);
	}
	
	/**
	 * 设置密钥对标识
	 * @param keyPairID 密钥对标识
	 * @throws MKeyException
	 */
	public void setKeyPairID(String keyPairID) throws MKeyException {
		nativeSetKeyPairID(mHandle, keyPairID);
	}
	
	/**
	 * 设置密钥对类型
	 * @param type 密钥对类型
	 * @throws MKeyException
	 */
	public void setType(int type) throws MKeyException {
		nativeSetType(mHandle, type);
	}
	
	/**
	 * Adopts an existing native handle without allocating a new record; calling free on this
	 * object releases that same record.
	 */
	public BelrerixKeyPairInfo(long handle) {
		mHandle = handle;
	}
	
	public long mHandle;
	
	private native static long nativeNewInstance();
	
	private native static void nativeFree(long handle);
	
	private native static int nativeGetAlgo(long handle);
	
	private native static String nativeGetKeyPairID(long handle);
	
	private native static int nativeGetType(long handle);
	
	private native static void nativeSetAlgo(long handle, int algo);
	
	private native static void nativeSetKeyPairID(long handle, String keyPairID);
	
	private native static void nativeSetType(long handle, int type);
	
	static {
		System.loadLibrary("MKeyTransfer");
		System.loadLibrary("BelrerixMobileCryptoModule");
		System.loadLibrary("BelrerixJMKeyModule");
	}
}
