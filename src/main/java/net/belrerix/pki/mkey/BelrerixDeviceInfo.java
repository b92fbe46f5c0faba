package net.belrerix.pki.mkey;

/**
 * Native-backed device record. Every getter and setter goes into native code through mHandle, so
 * call free() once when done.
 */
public class BelrerixDeviceInfo {
	public BelrerixDeviceInfo() {
		mHandle = nativeNewInstance();
	}
	
	/**
	 * 释放申请的内存空间。
	 * 不再使用该对象时，调用此方法释放内存空间。
	 */
	public void free() {
		nativeFree(mHandle);
		// Reset to 0 so a released handle is never passed again. A second free() passes 0 to
		// nativeFree.
		mHandle = 0;
	}
	
	/**
	 * 获取服务器地址
	 * @return 服务器地址
	 * @throws MKeyException
	 */
	public String getServerURL() throws MKeyException {
		return nativeGetServerURL(mHandle);
	}
	
	/**
	 * 获取服务器版本号
	 * @return 服务器版本号
	 * @throws MKeyException
	 */
	public String getServerVersion() throws MKeyException {
		return nativeGetServerVersion(mHandle);
	}
	
	/**
	 * 获取MKEY设备逻辑号
	 * @return MKEY设备逻辑号
	 * @throws MKeyException
	 */
	public String getSn() throws MKeyException {
		return nativeGetSN(mHandle);
	}
	
	/**
	 * 获取设备状态
	 * @return 设备状态
	 * @throws MKeyException
	 */
	public int getStatus() throws MKeyException {
		return nativeGetStatus(mHandle);
	}
	
	/**
	 * 设置服务器地址
	 * @param serverURL 服务器地址
	 * @throws MKeyException
	 */
	public void setServerURL(String serverURL) throws MKeyException {
		nativeSetServerURL(mHandle, serverURL);
	}
	
	/**
	 * 设置服务器版本号
	 * @param serverVersion 服务器版本号
	 * @throws MKeyException
	 */
	public void setServerVersion(String serverVersion) throws MKeyException {
		nativeSetServerVersion(mHandle, serverVersion);
	}
	
	/**
	 * 设置MKEY设备逻辑号
	 * @param sn MKEY设备逻辑号
	 * @throws MKeyException
	 */
	public void setSn(String sn) throws MKeyException {
		nativeSetSN(mHandle, sn);
	}
	
	/**
	 * 设置设备状态
	 * @param status 设备状态
	 * @throws MKeyException
	 */
	public void setStatus(int status) throws MKeyException {
		nativeSetStatus(mHandle, status);
	}
	
	/**
	 * Adopts a handle created elsewhere. No allocation happens here, but free() still releases
	 * that native object.
	 */
	public BelrerixDeviceInfo(long handle) {
		mHandle = handle;
	}
	
	public long mHandle;
	
	private native static long nativeNewInstance();
	
	private native static void nativeFree(long handle);
	
	private native static String nativeGetServerURL(long handle);
	
	private native static String nativeGetServerVersion(long handle);
	
	private native static String nativeGetSN(long handle);
	
	private native static int nativeGetStatus(long handle);
	
	private native static void nativeSetServerURL(long handle, String serverURL);
	
	private native static void nativeSetServerVersion(long handle, String serverVersion);
	
	private native static void nativeSetSN(long handle, String sn);
	
	private native static void nativeSetStatus(long handle, int status);
	
	static {
		// The JVM ignores repeat loads of a library in the same class loader, so each wrapper
		// class can load all three libraries itself.
		System.loadLibrary("MKeyTransfer");
		System.loadLibrary("BelrerixMobileCryptoModule");
		System.loadLibrary("BelrerixJMKeyModule");
	}
}
