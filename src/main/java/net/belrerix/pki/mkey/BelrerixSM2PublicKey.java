package net.belrerix.pki.mkey;

/**
 * Public key stored as separate X and Y coordinate byte arrays in native memory.
 */
public class BelrerixSM2PublicKey {
  public BelrerixSM2PublicKey() {
    mHandle = nativeNewInstance();
  }

  /**
   * 释放申请的内存空间。 不再使用该对象时，调用此方法释放内存空间。
   */
  public void free() {
    nativeFree(mHandle);
    // Reset to 0 after release so the freed handle is not reused.
    mHandle = 0;
  }

  /**
   * 获取公钥X值
   *
   * @return 公钥X值
   * @throws MKeyException 异常
   */
  public byte[] getX() throws MKeyException {
    return nativeGetX(mHandle);
  }

  /**
   * 获取公钥Y值
   *
   * @return 公钥Y值
   * @throws MKeyException 异常
   */
  public byte[] getY() throws MKeyException {
    return nativeGetY(mHandle);
  }

  /**
   * 设置公钥X值
   *
   * @param x 公钥X值
   * @throws MKeyException 异常
   */
  public void setX(byte[] x) throws MKeyException {
    nativeSetX(mHandle, x);
  }

  /**
   * 设置公钥Y值
   *
   * @param y 公钥Y值
   * @throws MKeyException 异常
   */
  public void setY(byte[] y) throws MKeyException {
    nativeSetY(mHandle, y);
  }

  public BelrerixSM2PublicKey(long handle) {
    mHandle = handle;
  }

  /**
   * Public so other wrappers, such as the enveloped key blob, can pass it straight to native
   * calls.
   */
  public long mHandle;

  private static native long nativeNewInstance();

  private static native void nativeFree(long handle);

  private static native byte[] nativeGetX(long handle);

  private static native byte[] nativeGetY(long handle);

  private static native void nativeSetX(long handle, byte[] x);

  private static native void nativeSetY(long handle, byte[] y);

  static {
    System.loadLibrary("MKeyTransfer");
    System.loadLibrary("BelrerixMobileCryptoModule");
    System.loadLibrary("BelrerixJMKeyModule");
  }
}
