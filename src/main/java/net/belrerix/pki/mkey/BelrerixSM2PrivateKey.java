/*
 * Wraps a native SM2 private key record whose single value, d, is read and written as a byte array
 * through mHandle. The no-argument constructor allocates the record, and free releases it and
 * zeroes the handle.
 */
package net.belrerix.pki.mkey;

public class BelrerixSM2PrivateKey {
	public BelrerixSM2PrivateKey() {
		mHandle = nativeNewInstance();
	}
	
	/**
	 * 释放申请的内存空间。
	 * 不再使用该对象时，调用此方法释放内存空间。
	 */
	public void free() {
		nativeFree(mHandle);
		mHandle = 0;
	}
	
	/**
	 * 获取私钥值
	 * @return 私钥值
	 */
	public byte[] getD() {
		// Unlike the other wrappers' accessors, getD and setD declare no checked exception.
		return nativeGetD(mHandle);
	}
	
	/**
	 * 设置私钥值
	 * @param d 私钥值
	 */
	public void setD(byte[] d) {
		nativeSetD(mHandle, d);
	}
	
	public BelrerixSM2PrivateKey(long handle) {
		mHandle = handle;
	}
	
	public long mHandle;
	
	private native static long nativeNewInstance();
	
	private native static void nativeFree(long handle);
	
	private native static byte[] nativeGetD(long handle);
	
	private native static void nativeSetD(long handle, byte[] d);
	
	static {
		System.loadLibrary("MKeyTransfer");
		System.loadLibrary("BelrerixMobileCryptoModule");
		System.loadLibrary("BelrerixJMKeyModule");
	}
}
