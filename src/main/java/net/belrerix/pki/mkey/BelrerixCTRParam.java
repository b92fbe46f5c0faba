/*
 * Wraps a counter-mode parameter record in native memory, holding a counter bit count and an IV,
 * that Java reaches only through mHandle. Each accessor forwards mHandle to a static native
 * method. The no-argument constructor allocates the record, the long constructor adopts an
 * existing handle, and free releases the record and sets the handle to 0.
 */
package net.belrerix.pki.mkey;

public class BelrerixCTRParam {
	public BelrerixCTRParam() {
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
	 * 获取计数器所占位数的字段
	 * @return 计数器所占位数
	 * @throws MKeyException
	 */
	public int getCountBit() throws MKeyException {
		return nativeGetCountBit(mHandle);
	}
	
	/**
	 * 获取初始值字段
	 * @return 初始值字段
	 * @throws MKeyException
	 */
	public byte[] getIv() throws MKeyException {
		return nativeGetIV(mHandle);
	}
	
	/**
	 * 设置计数器所占位数的字段
	 * @param countBit 计数器所占位数
	 * @throws MKeyException
	 */
	public void setCountBit(int countBit) throws MKeyException {
		nativeSetCountBit(mHandle, countBit);
	}
	
	/**
	 * 设置初始值字段
	 * @param IV 初始值字段
	 * @throws MKeyException
	 */
	public void setIv(byte[] IV) throws MKeyException {
		nativeSetIV(mHandle, IV);
	}
	
	public BelrerixCTRParam(long handle) {
		mHandle = handle;
	}
	
	public long mHandle;
	
	private native static long nativeNewInstance();
	
	private native static void nativeFree(long handle);
	
	private native static int nativeGetCountBit(long handle);
	
	private native static byte[] nativeGetIV(long handle);
	
	private native static void nativeSetCountBit(long handle, int countBit);
	
	private native static void nativeSetIV(long handle, byte[] IV);
	
	static {
		// The libraries are loaded in this order during class initialisation; if one cannot be
		// found, initialisation fails with UnsatisfiedLinkError.
		System.loadLibrary("MKeyTransfer");
		System.loadLibrary("BelrerixMobileCryptoModule");
		System.loadLibrary("BelrerixJMKeyModule");
	}
}
