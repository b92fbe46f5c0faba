/*
 * Wraps one native CMS enveloped-data handle, held in hEnvelopedData, that encrypts content for
 * recipient certificates or decrypts it with a certificate, device or key callback. Most public
 * methods log, then pass that handle to a matching static native method, so the handle must be
 * non-zero until free releases it. Encryption runs either in one shot (encrypt) or as a stream
 * (encryptInit, encryptUpdate, encryptFinal), and decryption the same way (decrypt, or
 * decryptInit, decryptUpdate, decryptFinal). A successful decrypt or decryptFinal refreshes the
 * timestamps of pooled key pairs and of the cached device. Objects are reference-counted: free
 * releases the handle, cached certificates, the cached device and any owned key object only when
 * the count drops to zero.
 */
package net.belrerix.pki;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * CMSEnvelopedData
 */
public final class EnvelopedData implements Freeable
{
  /** AES128CBC （非国密专用）. */
  public static final int AES128CBC = 0x04;

  /** AES192CBC （非国密专用）. */
  public static final int AES192CBC = 0x05;

  /** AES256CBC （非国密专用）. */
  public static final int AES256CBC = 0x06;

  /** DESCBC （非国密专用）. */
  public static final int DESCBC = 0x1;

  /**
   * The ATTRIBUTE_ ids below are passed as atrrId to setIntegerAttribute; in this class only
   * dontDecrypt uses one, setting ATTRIBUTE_DONT_DECRYPT to 1.
   */
  public static final int ATTRIBUTE_ENC_ALGORITHM = 1;

  public static final int ATTRIBUTE_AESWRAP_HAS_PARAM = 8;

  public static final int ATTRIBUTE_DONT_DECRYPT = 7;

  public static final int ATTRIBUTE_HAS_CONTENT_INFO = 2;

  public static final int ATTRIBUTE_RSA_OAEP_PARAM = 9;

  public static final int ATTRIBUTE_USE_GMSM4_OID = 10;

  public static final int ATTRIBUTE_USE_RFC3278 = 5;

  public static final int ATTRIBUTE_USE_SM2_Q7 = 3;

  public static final int ATTRIBUTE_USE_UKM = 6;

  /** RC2CBC （非国密专用）. */
  public static final int RC2CBC = 2;

  /** RC4 （非国密专用）. */
  public static final int RC4 = 10;

  /** SM1CBC. */
  public static final int SM1CBC = 8;

  /** SM4CBC. */
  public static final int SM4CBC = 9;

  /** SMS4CBC. */
  public static final int SMS4CBC = 9;

  /** SSF33CBC. */
  public static final int SSF33CBC = 7;

  /** 3DES-CBC (非国密专用). */
  public static final int TDESCBC = 3;

  /** Handle of CMSEnvelopedData. */
  public long hEnvelopedData = 0;

  static {
    // Java runs this static block once, when the class is initialized, so the native library is
    // loaded before any native method of this class can be called.
    Util.loadJNI();
  }

  // *****************************************************************************
  // Private
  // *****************************************************************************

  /**
   * 密钥对在池中的解密证书副本
   */
  private ArrayList<Certificate> certList = new ArrayList<Certificate>();

  /**
   * 设备对象
   */
  private Device device = null;

  /**
   * 引用计数器
   */
  private AtomicInteger refCount = new AtomicInteger(1);

  /**
   * Installed by setDecryptKeyObject and the setDevice overloads. getDecryptCertificate asks it
   * first, and throwDecryptKeyFailException may take its error text; free releases it only when
   * canFreeDecryptKeyObj is true.
   */
  private IEnvelopedDataDecryptKey decryptKeyObj = null;

  /** true - 需要free */
  private boolean canFreeDecryptKeyObj = false;

  /**
   * One logger per instance; the static factory and setter methods below get their own local
   * logger because they have no instance.
   */
  private final Logger logger = LoggerFactory.getLogger(EnvelopedData.class);

  /**
   * 构造函数.
   * 
   * @param hEnvelopedData EnvelopedData句柄
   */
  public EnvelopedData(long hEnvelopedData)
  {
    // Wraps an existing handle without checking it, and refCount starts at 1, so the first free()
    // releases this handle: the caller gives up ownership of it here.
    this.hEnvelopedData = hEnvelopedData;
  }

  // *****************************************************************************
  // Public Methods
  // *****************************************************************************

  /**
   * 构造函数.
   * 
   * @param enc true-加密 false-解密
   * @throws PkiException 系统错误
   */
  public EnvelopedData(boolean enc) throws PkiException
  {
    logger.debug("Enter EnvelopedData (boolean enc),enc={}", enc);

    // The assignment inside the test stores the handle in the field; a 0 result means the native
    // allocation failed, so construction aborts with JniException and there is no object left to
    // free.
    if (0 == (this.hEnvelopedData = newEnvelopedData(enc))) {
      logger.debug("Leave EnvelopedData (boolean enc),newEnvelopedData return 0");

      throw new JniException("New EnvelopedData Fail");
    }

    logger.debug("Leave EnvelopedData (boolean enc),hEnvelopedData={}", this.hEnvelopedData);
  }

  /**
   * 增加收件人证书及密钥使用情况.
   * 
   * @param cert 收件人证书
   * @param useKeyId true-使用证书SubjectKeyIdentifier作为RecipientInfo情况 false-不使用
   * 
   * @throws PkiException 系统错误
   */
  public void addCertificate(Certificate cert, boolean useKeyId)
      throws PkiException
  {
    logger.debug("Enter addCertificate(Certificate cert,boolean useKeyId),hEnvelopedData={},useKeyId={}",
      hEnvelopedData,
      useKeyId);

    if (null != cert) {
      cert.log(logger);
    }

    // Registers the recipient's native certificate handle for encryption; unlike
    // addDecryptCertificate, nothing is copied into certList here.
    addCertificate(hEnvelopedData, cert.hCert, useKeyId);

    logger.debug("Leave addCertificate(Certificate cert,boolean useKeyId),hCert={}", cert.hCert);
  }

  /**
   * 增加解密证书.
   * 
   * @param cert 收件人证书，必须带有解密密钥
   * 
   * @throws PkiException 系统错误或指定的证书没有解密密钥
   */
  public void addDecryptCertificate(Certificate cert) throws PkiException
  {
    logger.debug("Enter addDecryptCertificate(Certificate cert),hEnvelopedData={}", hEnvelopedData);

    if (null != cert) {
      cert.log(logger);
    }

    // The native registration runs first, so if it throws, no clone is added to certList.
    addDecryptCertificate(hEnvelopedData, cert.hCert);

    KeyPair keypair = cert.keypair;

    // Only certificates whose key pair is in a pool are cloned; certList owns these clones, which
    // updateKeyPairTime compares against and free() releases.
    if (null != keypair) {
      if (keypair.isInPool()) {
        try {
          certList.add((Certificate) cert.clone());
        }
        catch (CloneNotSupportedException e) {
        }
      }
    }

    logger.debug("Leave addDecryptCertificate(Certificate cert),hCert={}", cert.hCert);
  }

  /**
   * 添加引用计数器计数
   */
  public void addRef()
  {
    // Each addRef must be matched by one free: with two holders the count goes 1 to 2, the first
    // free brings it to 1, and only the second free, reaching 0, releases anything.
    refCount.addAndGet(1);
  }

  /**
   * 添加证书集合到证书链设置中.
   * 
   * @param certs 证书集合
   * @throws PkiException 系统错误
   */
  public void addStore(CertStore certs) throws PkiException
  {
    logger.debug("Enter addStore(CertStore store),hEnvelopedData={},hStore={}",
      hEnvelopedData,
      certs.hStore);

    // Passes the store's native handle so its certificates are available as chain certificates.
    addStore(hEnvelopedData, certs.hStore);

    logger.debug("Leave addStore(CertStore store)");
  }

  /**
   * 解密数据.<br />
   * 
   * @param data 待解密的数据（CMS 格式）
   * @return 返回解密得到的明文数据
   * 
   * @throws PkiException 系统错误或证书无效或其它错误
   */
  public byte[] decrypt(byte[] data) throws PkiException
  {
    // Uses the whole array; a null data throws here before any native call.
    return decrypt(data, 0, data.length);
  }

  /**
   * 解密数据.<br />
   * 
   * @param data 待解密的数据（CMS 格式）
   * @param offset 需要解密的数据在缓冲区中的起始位置
   * @param len 需要解密的数据长度
   * @return 返回解密得到的明文数据
   * 
   * @throws PkiException 系统错误或证书无效或其它错误
   */
  public byte[] decrypt(byte[] data, int offset, int len) throws PkiException
  {
    byte[] ret = null;

    logger.debug("Enter decrypt(byte[] env,int offset,int length),hEnvelopedData={},offset={},length={}",
      new Object[] { hEnvelopedData, offset, len });

    try {
      // Decrypts a complete CMS message in one call, as opposed to the
      // decryptInit/decryptUpdate/decryptFinal sequence.
      ret = decrypt(hEnvelopedData, data, offset, len);
    }
    catch (PkiException e) {
      logger.error("decrypt(byte[] env,int offset,int length) throw exception", e);
      logger.debug("Leave decrypt(byte[] env,int offset,int length)");

      // throwDecryptKeyFailException always throws, so the timestamp updates below run only after
      // a successful decryption.
      throwDecryptKeyFailException(e);
    }

    // Marks the pooled key pair that matched the decrypting certificate as just used; this does
    // nothing when no pooled certificate was added.
    updateKeyPairTime();

    if (null != device) {
      device.updateTime();
    }

    logger.debug("Leave decrypt(byte[] env,int offset,int length)");

    return ret;
  }

  /**
   * 结尾处理.
   * 
   * @throws PkiException 系统错误
   */
  public void decryptFinal() throws PkiException
  {
    logger.debug("Enter decryptFinal(),hEnvelopedData={}", hEnvelopedData);

    // Ends a streamed decryption; if the native call throws, no timestamps are refreshed.
    decryptFinal(hEnvelopedData);

    // In a streamed decryption the key pair and device times are refreshed here only, not in
    // decryptUpdate.
    updateKeyPairTime();

    if (null != device) {
      device.updateTime();
    }

    logger.debug("Leave decryptFinal()");
  }

  /**
   * 初始化.
   * 
   * @throws PkiException 系统错误
   */
  public void decryptInit() throws PkiException
  {
    logger.debug("Enter decryptInit(),hEnvelopedData={}", hEnvelopedData);

    // Starts a streamed decryption; feed the data through decryptUpdate and then call
    // decryptFinal.
    decryptInit(hEnvelopedData);

    logger.debug("Leave decryptInit()");
  }

  /**
   * 解密完后进行一些处理.
   * 
   * @throws PkiException 系统错误
   */
  public void decryptPostCheck() throws PkiException
  {
    logger.debug("Enter decryptPostCheck()");

    // A separate native check on this handle; decrypt and decryptFinal never call it themselves.
    decryptPostCheck(hEnvelopedData);

    logger.debug("Leave decryptPostCheck()");
  }

  /**
   * 解密数据.
   * 
   * @param data 待解密的数据
   * @return 返回解密得到的明文数据
   * 
   * @throws PkiException 系统错误或证书无效或其它错误
   */
  public byte[] decryptUpdate(byte[] data) throws PkiException
  {
    // Uses the whole array; a null data throws here before any native call.
    return decryptUpdate(data, 0, data.length);
  }

  /**
   * 解密数据.
   * 
   * @param data 待解密的数据
   * @param offset 需要进行解密的数据在缓冲区中的起始位置
   * @param len 需要进行解密的数据长度
   * @return 返回解密得到的明文数据
   * 
   * @throws PkiException 系统错误或证书无效或其它错误
   */
  public byte[] decryptUpdate(byte[] data, int offset, int len)
      throws PkiException
  {
    byte[] ret = null;
    logger.debug("Enter decryptUpdate(byte[] env,int offset,int length),hEnvelopedData={},offset={},length={}",
      new Object[] { hEnvelopedData, offset, len });

    try {
      // Each call returns the plaintext that this chunk makes available, so the result may be
      // shorter than the input.
      ret = decryptUpdate(hEnvelopedData, data, offset, len);
    }
    catch (PkiException e) {
      logger.error("decryptUpdate(byte[] env,int offset,int length) throw exception", e);
      logger.debug("Leave decryptUpdate(byte[] env,int offset,int length)");

      // Maps failures the same way as decrypt; timestamps are left for decryptFinal.
      throwDecryptKeyFailException(e);

    }

    logger.debug("Leave decryptUpdate(byte[] env,int offset,int length)");

    return ret;
  }

  /**
   * 不进行解密.
   * 
   * @throws PkiException 系统错误
   */
  public void dontDecrypt() throws PkiException
  {
    logger.debug("Enter dontDecrypt()");

    // Sets the same attribute that setIntegerAttribute(ATTRIBUTE_DONT_DECRYPT, 1) would set.
    setIntegerAttribute(hEnvelopedData, ATTRIBUTE_DONT_DECRYPT, 1);

    logger.debug("Leave dontDecrypt()");
  }

  /**
   * 加密数据.<br />
   * 
   * @param data 待加密的数据
   * @return 返回加密得到的密文数据（CMS 格式）
   * 
   * @throws PkiException 系统错误或证书无效或其它错误
   */
  public byte[] encrypt(byte[] data) throws PkiException
  {
    // Uses the whole array; a null data throws here before any native call.
    return encrypt(data, 0, data.length);
  }

  /**
   * 加密数据.<br />
   * 
   * @param data 待加密的数据
   * @param offset 需要加密的数据在缓冲区中的起始位置
   * @param len 需要加密的数据长度
   * @return 返回加密得到的密文数据（CMS 格式）
   * 
   * @throws PkiException 系统错误或证书无效或其它错误
   */
  public byte[] encrypt(byte[] data, int offset, int len) throws PkiException
  {
    byte[] ret = null;
    logger.debug("Enter encrypt(byte[] data,int offset,int length),hEnvelopedData={},offset={},length={}",
      new Object[] { hEnvelopedData, offset, len });

    // One-shot encryption for the recipients added through addCertificate; the result is a
    // complete CMS message.
    ret = encrypt(hEnvelopedData, data, offset, len);

    // Only the cached device is refreshed; key pair times are not touched, because certList holds
    // only decryption certificates.
    if (null != device) {
      device.updateTime();
    }

    logger.debug("Leave encrypt(byte[] data,int offset,int length)");

    return ret;
  }

  /**
   * 对流式编码进行收尾处理.
   * 
   * <p>调用 <code>EncryptInit</code> 或 <code>EncryptUpdate<code> 方法开始流式加密过程，调用 <code>EncryptFinal</code> 方法 结束加密。</p>
   * 
   * @return 返回流式加密后得到的最后一段密文数据（CMS 格式）
   * @throws PkiException 系统错误
   */
  public byte[] encryptFinal() throws PkiException
  {
    byte[] ret = null;
    logger.debug("Enter encryptFinal(),hEnvelopedData={}", hEnvelopedData);

    // The bytes returned here must be appended after those from encryptInit and every
    // encryptUpdate call to form the full message.
    ret = encryptFinal(hEnvelopedData);

    if (null != device) {
      this.device.updateTime();
    }

    logger.debug("Leave encryptFinal()");

    return ret;
  }

  /**
   * 开始流式编码.
   * 
   * <p>调用 <code>EncryptInit<code> 或 <code>EncryptUpdate<code> 方法开始流式加密过程，调用 <code>EncryptFinal</code> 方法 结束加密。</p>
   * 
   * @return 返回流式加密涉及到的其它数据，注意：需要首先发送给接收者
   * @throws PkiException 系统错误
   */
  public byte[] encryptInit() throws PkiException
  {
    byte[] ret = null;

    logger.debug("Enter encryptInit(),hEnvelopedData={}", hEnvelopedData);

    // Starts streamed encryption on this handle; no device time is refreshed in the streaming
    // encrypt steps except encryptFinal.
    ret = encryptInit(hEnvelopedData);

    logger.debug("Leave encryptInit()");

    return ret;
  }

  /**
   * 使用流式对输入流进行加密.<br />
   * 
   * @param inputStream 待加密的数据流
   * @return 返回包含加密得到的 CMS 格式数据的数据流
   * 
   * @throws java.io.IOException 读写数据流时发生IO异常
   */
  @Deprecated
  public InputStream encryptToStream(InputStream inputStream)
      throws PkiException, IOException
  {
    // Both sides go through native buffers: the input stream is wrapped into a MemoryInputStream
    // whose buffer() handle is passed in, and the native call returns a new buffer handle.
    InputStream ret = null;
    long hBuffer = 0;
    MemoryInputStream in = null;

    logger.debug("Enter encryptToStream(InputStream stream),hEnvelopedData={}", hEnvelopedData);

    in = new MemoryInputStream(inputStream);

    try {
      // A 0 return leaves hBuffer at 0, so the finally block skips freeing it.
      hBuffer = encryptToStream(hEnvelopedData, in.buffer());

      // The result stream is built from the returned buffer handle before that handle is freed in
      // the finally block.
      ret = new MemoryInputStream(hBuffer);
      logger.debug("Leave encryptToStream(InputStream stream)");
    }
    finally {
      // Runs whether wrapping succeeded or threw: the native output buffer is freed and the input
      // wrapper is closed, so neither leaks on an exception.
      if (0 != hBuffer) {
        Util.freeBuffer(hBuffer);
      }
      in.close();
    }

    return ret;
  }

  /**
   * 对流式编码进行加密.
   * 
   * <p>调用 <code>EncryptInit</code> 或 <code>EncryptUpdate<code> 方法开始流式加密过程，调用 <code>EncryptFinal</code> 方法 结束加密。</p>
   * 
   * @param data 接收到的需要加密的一段数据
   * @return 返回流式加密后的密文数据（CMS 格式）
   * @throws PkiException 系统错误
   */
  public byte[] encryptUpdate(byte[] data) throws PkiException
  {
    // Uses the whole array; a null data throws here before any native call.
    return encryptUpdate(data, 0, data.length);
  }

  /**
   * 对流式编码进行加密.
   * 
   * <p>调用 <code>EncryptInit</code> 或 <code>EncryptUpdate<code> 方法开始流式加密过程，调用 <code>EncryptFinal</code> 方法 结束加密。</p>
   * 
   * @param data 接收到的需要加密的一段数据
   * @param offset 需要加密的数据在缓冲区中的起始位置
   * @param len 需要加密的数据长度
   * @return 返回流式加密后的密文数据（CMS 格式）
   * @throws PkiException 系统错误
   */
  public byte[] encryptUpdate(byte[] data, int offset, int len)
      throws PkiException
  {
    byte[] ret = null;

    logger.debug("Enter encryptUpdate(byte[] data,int offset,int length),hEnvelopedData={},offset={},length={}",
      new Object[] { hEnvelopedData, offset, len });

    // Returns the ciphertext produced so far for this chunk; the result can be empty while data is
    // still buffered.
    ret = encryptUpdate(hEnvelopedData, data, offset, len);

    logger.debug("Leave encryptUpdate(byte[] data,int offset,int length)");

    return ret;
  }

  @Override
  public void finalize() throws Throwable
  {
    // Finalization makes one more free() call; if the object was already freed explicitly, the
    // count drops from 0 to -1, so the release block is skipped and nothing is released twice.
    try {
      synchronized (this) {
        free();
      }
    }
    finally {
      // In the finally block, so the superclass finalizer runs even if free throws.
      super.finalize();
    }
  }

  /**
   * 释放对象.
   * 
   * <p>注意：访问前必须要有相应的 finalize() 保护</p>
   * 
   * <pre>
   * {@code
   * public void finalize() throws Throwable {
   *   synchronized (this) {
   *     free();
   *   }
   *   super.finalize();
   * }
   * }
   * </pre>
   */
  @Override
  public void free()
  {
    logger.debug("Enter free()");

    // The release block runs only on the exact transition to 0: with a count of 2, the first free
    // leaves 1 and does nothing.
    int n = refCount.decrementAndGet();

    logger.debug("refCount={}", n);

    if (0 == n) {
      if (0 != hEnvelopedData) {
        logger.debug("hEnvelopedData={}", hEnvelopedData);
        freeEnvelopedData(hEnvelopedData);
        // Zeroing the field means a later release cannot pass the same native handle to
        // freeEnvelopedData again.
        hEnvelopedData = 0;
      }

      // Releases the certificate clones made in addDecryptCertificate, which this object owns.
      for (int i = 0; i < certList.size(); i++) {
        Certificate cert = certList.get(i);

        cert.free();
      }

      certList.clear();

      // Releases the dup() taken in setDevice(Device) and drops the reference.
      if (null != device) {
        device.free();
        device = null;
      }

      // Only key objects created through the setDevice overloads are owned and freed; an object a
      // caller passed to setDecryptKeyObject is only dropped.
      if (canFreeDecryptKeyObj) {
        if (decryptKeyObj instanceof Freeable) {
          ((Freeable) decryptKeyObj).free();
        }

        decryptKeyObj = null;
      }

    }

    logger.debug("Leave free()");
  }

  /**
   * 获取打开数据使用的证书.<br />
   * 
   * @return 返回密钥对接收者证书，如果获取失败返回<code>null</code>
   */
  public Certificate getDecryptCertificate()
  {
    Certificate ret = null;

    logger.debug("Enter getDecryptCertificate(),hEnvelopedData={}", hEnvelopedData);

    // The key object is asked first; if it throws or returns null, the lookup falls through to the
    // native handle.
    if (null != decryptKeyObj) {
      try {
        ret = decryptKeyObj.getDecryptCertificate();

        if (null != ret) {
          logger.debug("Leave getDecryptCertificate(),hCert={}", ret.hCert);

          ret.log(logger);

          return ret;
        }
      }
      catch (Exception e) {
        logger.warn("decryptKeyObj.getDecryptCertificate catch exception", e);
      }
    }

    // A 0 result means the native side has no decrypting certificate, and the method returns null.
    long hCert = getDecryptCertificate(hEnvelopedData);

    if (0 != hCert) {
      try {
        // Wraps a new native certificate handle; updateKeyPairTime frees the returned object,
        // treating it as owned by the caller.
        ret = new Certificate(hCert);

        logger.debug("Leave getDecryptCertificate(),hCert={}", hCert);

        ret.log(logger);

        return ret;
      }
      catch (Exception e) {
        logger.warn("getDecryptCertificate() catch exception", e);
      }
    }

    logger.debug("Leave getDecryptCertificate(),return null");

    return null;
  }

  /**
   * 获取对象的加密算法.<br />
   * 
   * @return 返回EnvelopedData对象加密算法
   */
  public int getEncryptAlgorithm()
  {
    int ret = 0;

    logger.debug("Enter getEncryptAlgorithm(),hEnvelopedData={}", hEnvelopedData);

    // Returns one of the algorithm constants; SM4CBC and SMS4CBC share the value 9, so the result
    // cannot tell them apart.
    ret = getEncryptAlgorithm(hEnvelopedData);

    logger.debug("Leave getEncryptAlgorithm(),return {}", ret);

    return ret;
  }

  /**
   * 取得RecipientInfos域的Encode TLV.
   * 
   * @return RecipientInfos域的Encode TLV
   * @throws PkiException
   */
  public byte[] getRecipientInfosEncode() throws PkiException
  {
    logger.debug("Enter getRecipientInfosEncode()");

    // Returns the encoded RecipientInfos as produced by the native side; the result can be null.
    byte[] result = getRecipientInfosEncode(hEnvelopedData);

    logger.debug(null == result ? "Leave dontDecrypt(),return null" : "Leave dontDecrypt(),success");

    return result;
  }

  /**
   * 封装结构是否有 ContentInfo.<br />
   * 
   * @return true-有ContentInfo false-没有ContentInfo
   */
  public boolean isContentInfo()
  {
    logger.debug("Enter isContentInfo(),hEnvelopedData={}", hEnvelopedData);

    // Reports whether the native structure is wrapped in a ContentInfo; see setNoContentInfo for
    // the encrypting side.
    boolean ret = isContentInfo(hEnvelopedData);

    logger.debug("Leave isContentInfo(),return {}", ret);

    return ret;
  }

  /**
   * 设置解密用的密钥对操作对象
   * 
   * @param obj 密钥对操作对象
   * @throws PkiException 系统参数错误或找不到匹配私钥
   */
  public void setDecryptKeyObject(IEnvelopedDataDecryptKey obj)
      throws PkiException
  {
    logger.debug("Enter setDecryptKeyObject(IEnvelopedDataDecryptKey decryptKeyObj),hEnvelopedData={}", hEnvelopedData);

    // The native callback is installed first; if it throws, the previous key object and ownership
    // flag stay as they were.
    setDecryptKeyCallback(hEnvelopedData, obj);

    // The earlier key object is released only if this class created it; one supplied by a caller
    // is never freed here.
    if (canFreeDecryptKeyObj) {
      if (decryptKeyObj instanceof Freeable) {
        ((Freeable) decryptKeyObj).free();
      }
    }

    decryptKeyObj = obj;
    // A newly installed object is treated as caller-owned; the setDevice overloads set this back
    // to true after the call succeeds.
    canFreeDecryptKeyObj = false;

    logger.debug("Leave setDecryptKeyObject(IEnvelopedDataDecryptKey decryptKeyObj)");
  }

  /**
   * 设置用于对称解密的设备
   * 
   * @param devs 设备列表，用于解密会话密钥
   * @throws PkiException 设备列表为空或找不到解密用的密钥
   */
  public void setDevice(List<GeneralDevice> devs) throws PkiException
  {
    // An empty list is rejected before any wrapper object is created.
    if (0 == devs.size()) {
      throw new PkiException("no device");
    }

    DecryptKeyFromDeviceList obj = new DecryptKeyFromDeviceList(devs);

    try {
      setDecryptKeyObject(obj);
    }
    catch (PkiException e) {
      // On failure the wrapper is freed here, because this object never took ownership of it.
      obj.free();

      throw e;
    }

    // Ownership is taken only after installation succeeds, so free() will release the wrapper
    // later.
    canFreeDecryptKeyObj = true;
  }

  /**
   * 设置设备对象（软件/硬件），用于解密
   * 
   * @param device 设备对象
   * @throws PkiException 系统错误
   */
  public void setDevice(Device device) throws PkiException
  {
    logger.debug("Enter setDevice(Device device),hEnvelopedData={}", hEnvelopedData);

    if (null != device) {
      // 输出设备信息
      device.log(logger, true);
    }

    // The native handle is bound first; caching below happens only if this call does not throw.
    setDevice(hEnvelopedData, device.hDevice);

    // Devices that are not pooled are bound natively but not cached, so encrypt and decrypt do not
    // refresh their time.
    if (device.isInPool()) {
      // 只缓存池中的设备对象
      if (null != this.device) {
        // Replaces any previously cached device, releasing it so that each cached dup is freed
        // exactly once.
        this.device.free();
      }

      this.device = device.dup();
    }

    logger.debug("Leave setDevice(Device device),hDevice={}", device.hDevice);
  }

  /**
   * 设置设备对象（软件/硬件），用于解密
   * 
   * @param device 设备对象，包含密钥对或硬件
   * @throws PkiException 系统错误
   */
  public void setDevice(GeneralDevice device) throws PkiException
  {
    // The device supplies its own key object; it is freed on failure and owned by this object on
    // success, as in the list overload.
    IEnvelopedDataDecryptKey obj = device.getEnvelopedDataDecryptKeyObject();

    try {
      setDecryptKeyObject(obj);
    }
    catch (PkiException e) {
      if (obj instanceof Freeable) {
        ((Freeable) obj).free();
      }

      throw e;
    }

    canFreeDecryptKeyObj = true;
  }

  /**
   * 设置对象的加密算法.<br />
   * 
   * @param encryptAlgorithm 加密算法。<br />
   *          可选值见加密算法名称常量定义，如<code>AES128CBC</code>等
   * @throws PkiException 指定的加密算法非法
   */
  public void setEncryptAlgorithm(int encryptAlgorithm) throws PkiException
  {
    logger.debug("Enter setEncryptAlgorithm(int algo),hEnvelopedData={},algo={}",
      hEnvelopedData,
      encryptAlgorithm);

    // Expects one of the algorithm constants such as AES128CBC; the native side rejects invalid
    // values with PkiException.
    setEncryptAlgorithm(hEnvelopedData, encryptAlgorithm);

    logger.debug("Leave setEncryptAlgorithm(int algo)");
  }

  /**
   * 设置整型属性.<br />
   * 
   * @param atrrId 属性的id
   * @param value 属性的值
   * @throws PkiException 内部错误
   */
  public void setIntegerAttribute(int atrrId, int value) throws PkiException
  {
    logger.debug("Enter setIntegerAttribute(int atrrId,int value),atrrId={},value={}",
      atrrId,
      value);

    // Writes any integer attribute by id, such as the ATTRIBUTE_ constants, straight to the native
    // handle.
    setIntegerAttribute(hEnvelopedData, atrrId, value);

    logger.debug("Leave setIntegerAttribute(int atrrId,int value)");
  }

  /**
   * 设置加密所需的密钥，用于对称加密方式
   * 
   * @param key 密钥
   * @throws PkiException 系统错误
   */
  public void setKey(byte[] key) throws PkiException
  {
    logger.debug("Enter void setKey(byte[] key),hEnvelopedData={}", hEnvelopedData);

    // Passes the raw key bytes used for symmetric encryption.
    setKey(hEnvelopedData, key);

    logger.debug("Leave void setKey(byte[] key)");
  }

  /**
   * 设置不使用 ContentInfo 封装
   * 
   * @throws PkiException 系统错误
   */
  public void setNoContentInfo() throws PkiException
  {
    logger.debug("Enter setNoContentInfo(),hEnvelopedData={}", hEnvelopedData);

    // Makes encryption omit the ContentInfo wrapper; isContentInfo reports the same property when
    // reading.
    setNoContentInfo(hEnvelopedData);

    logger.debug("Leave setNoContentInfo()");
  }

  /**
   * 设置加密数据的密码
   * 
   * @param pwd 密码
   * @return true-成功 false-系统错误
   */
  public boolean setPwd(String pwd)
  {
    byte[] uncodePwd = null;
    boolean ret = false;

    logger.debug("Enter setPwd(String pwd),hEnvelopedData={}", hEnvelopedData);

    try {
      // Encoding failures, including a null pwd throwing NullPointerException, are caught and
      // turned into a false return rather than an exception.
      uncodePwd = pwd.getBytes("UTF-8");
    }
    catch (Exception e) {
      logger.warn("setPwd(String pwd) catch exception", e);

      logger.debug("Leave setPwd(String pwd),return false");
      return false;
    }

    // Passes the UTF-8 bytes of the password; the native boolean result is returned as is.
    ret = setPwd(hEnvelopedData, uncodePwd);

    logger.debug("Leave setPwd(String pwd),return {}", ret);

    return ret;
  }

  // **************************************** 私有函数 ****************************************
  /**
   *  找不到解密密钥对时，若密钥对象能提供错误信息，则抛出该信息
   * @throws PkiException
   */
  private void throwDecryptKeyFailException(PkiException e)
      throws PkiException
  {

    // Replaces the exception only when the last native error code is -38 and the key object can
    // give its own message; in every other case the original exception is rethrown unchanged.
    if (-38 == Util.getLastError()) {
      if (decryptKeyObj instanceof IGetErrorMessage) {
        String errMsg = ((IGetErrorMessage) decryptKeyObj).getErrorMessage();

        logger.error("errMsg:" + errMsg);

        throw new PkiException(errMsg);
      }
    }

    throw e;
  }

  private void updateKeyPairTime()
  {
    // Returns early when no pooled decryption certificate was added, which avoids a native
    // certificate lookup on every decrypt.
    if (0 == certList.size()) {
      return;
    }

    Certificate cert = getDecryptCertificate();

    if (null == cert) {
      return;
    }

    // The DER bytes are copied before cert.free() so that the comparison below does not depend on
    // the released certificate.
    byte[] bEnc = (byte[]) cert.derEncode().clone();

    cert.free();

    for (int i = 0; i < certList.size(); i++) {
      Certificate certItem = certList.get(i);

      // Matching uses the full DER encoding; every cached clone with equal bytes has its key pair
      // time refreshed, duplicates included.
      if (Arrays.equals(bEnc, certItem.derEncode())) {
        certItem.keypair.updateTime();
      }
    }
  }

  // **************************************** 私有函数 ****************************************
  /**
   * 增加收件人证书及密钥使用情况.
   * 
   * @param hEnvelopedData CMSEnvelopedData句柄
   * @param hCert 收件人证书
   * @param useKeyId true-使用subjectKeyIdentifier作为RecipientInfo，false-其它
   * @throws PkiException
   */
  private static native void addCertificate(long hEnvelopedData, long hCert,
      boolean useKeyId);

  /**
   * Registers a certificate that has a private key for decryption; the Java wrapper also clones
   * pooled certificates into certList.
   */
  private static native void addDecryptCertificate(long hEnvelopedData, long hCert);

  /**
   * Adds the certificates of a native store handle to this envelope.
   */
  private static native void addStore(long hEnvelopedData, long hStore);

  /**
   * 解密数据.
   * 
   * @param hEnvelopedData
   * @param env
   * @param offset
   * @param length
   * @return 明文
   * @throws PkiException
   */
  private static native byte[] decrypt(long hEnvelopedData, byte[] env,
      int offset, int length) throws PkiException;

  /**
   * 结尾处理.
   * 
   * @param hEnvelopedData
   * @throws PkiException
   */
  private static native void decryptFinal(long hEnvelopedData);

  /**
   * 初始化.
   * 
   * @param hEnvelopedData
   * @throws PkiException
   */
  private static native void decryptInit(long hEnvelopedData);

  /**
   * 解密后的处理.
   * 
   * @param hEnvelopedData
   * @throws PkiException
   */
  private static native void decryptPostCheck(long hEnvelopedData);

  /**
   * 解密数据.
   * 
   * @param hEnvelopedData
   * @param env
   * @param offset
   * @param length
   * @return 明文
   * @throws PkiException
   */
  private static native byte[] decryptUpdate(long hEnvelopedData, byte[] env,
      int offset, int length) throws PkiException;

  /**
   * One-shot native encryption of data[offset, offset+len).
   */
  private static native byte[] encrypt(long hEnvelopedData, byte[] data,
      int offset, int len);

  /**
   * Flushes the native streaming state and returns the final ciphertext bytes.
   */
  private static native byte[] encryptFinal(long hEnvelopedData);

  /**
   * Starts native streaming encryption and returns its leading bytes.
   */
  private static native byte[] encryptInit(long hEnvelopedData);

  /**
   * Takes an input buffer handle and returns a newly allocated output buffer handle, or 0;
   * encryptToStream frees that output with Util.freeBuffer.
   */
  private static native long encryptToStream(long hEnvelopedData, long hBuffer);

  /**
   * Encrypts one chunk data[offset, offset+len) in streaming mode.
   */
  private static native byte[] encryptUpdate(long hEnvelopedData, byte[] data,
      int offset, int len);

  /**
   * 释放本地对象.
   * 
   * @param hEnvelopedData
   */
  public static native void freeEnvelopedData(long hEnvelopedData);

  /**
   * Returns a new native certificate handle, or 0 when there is none.
   */
  private static native long getDecryptCertificate(long hEnvelopedData);

  /**
   * Reads the algorithm id currently set on the handle.
   */
  private static native int getEncryptAlgorithm(long hEnvelopedData);

  /**
   * Returns the encoded RecipientInfos field for the handle.
   */
  private static native byte[] getRecipientInfosEncode(long hEnvelopedData);

  /**
   * Reports whether the handle uses a ContentInfo wrapper.
   */
  private static native boolean isContentInfo(long hEnvelopedData);

  /**
   * 返回当前SubjectKeyIdentifier方式情况.
   * 
   * @return true-从证书中获取SubjectKeyIdentifier false-根据私钥计算出的SubjectKeyIdentifier
   */
  public static native boolean isUseSubjectKeyIdentifier();

  /**
   * 创建EnvelopedData对象.
   * 
   * @param bEncrypt true-编码 false-解码
   * @return EnvelopedData对象句柄
   */
  private static native long newEnvelopedData(boolean bEncrypt);

  /**
   * 创建解密EnvelopedData对象句柄.
   * 
   * @return EnvelopedData对象句柄
   */
  private static native long newEnvelopedDataDecryptHandle();

  /**
   * 用于解密的EnvelopeData
   * 
   * @return EnvelopedData对象，返回 null 时，表示创建失败
   */
  public static EnvelopedData newEnvelopedDataDecryptObject()
  {
    // Factory methods return null instead of throwing, unlike the EnvelopedData(boolean)
    // constructor, which throws JniException on a 0 handle.
    Logger logger = LoggerFactory.getLogger(EnvelopedData.class);

    logger.debug("Enter newEnvelopedDataDecryptObject()");

    long hEnvelopedData = newEnvelopedDataDecryptHandle();

    if (0 == hEnvelopedData) {
      logger.debug("Leave newEnvelopedDataDecryptObject() fail,newEnvelopedDataDecryptHandle return NULL");

      return null;
    }

    try {
      EnvelopedData env = new EnvelopedData(hEnvelopedData);

      logger.debug("Leave newEnvelopedDataDecryptObject() success,handle={}", hEnvelopedData);

      return env;
    }
    catch (Exception e) {
      // If wrapping fails, the fresh handle is freed here, since no object exists whose free()
      // could release it.
      freeEnvelopedData(hEnvelopedData);

      logger.debug("Leave newEnvelopedDataDecryptObject() fail,new EnvelopedData throw exception", e);

      return null;
    }
  }

  /**
   * 创建EnvelopedDataHandler 用于加密
   * 
   * @return 对象
   */
  private static native long newEnvelopedDataEncryptHandle();

  /**
   * 用于加密的EnvelopeData
   * 
   * @return EnvelopedData对象，返回 null 时，表示创建失败
   */
  public static EnvelopedData newEnvelopedDataEncryptObject()
  {
    Logger logger = LoggerFactory.getLogger(EnvelopedData.class);

    logger.debug("Enter newEnvelopedDataEncryptObject()");

    // Same flow as newEnvelopedDataDecryptObject, but with an encrypting handle.
    long hEnvelopedData = newEnvelopedDataEncryptHandle();

    if (0 == hEnvelopedData) {
      logger.debug("Leave newEnvelopedDataEncryptObject() fail,newEnvelopedDataEncryptHandle return NULL");

      return null;
    }

    try {
      EnvelopedData env = new EnvelopedData(hEnvelopedData);

      logger.debug("Leave newEnvelopedDataEncryptObject() success,handle={}", hEnvelopedData);

      return env;
    }
    catch (Exception e) {
      // Frees the fresh handle when wrapping fails, so it cannot leak.
      freeEnvelopedData(hEnvelopedData);

      logger.debug("Leave newEnvelopedDataEncryptObject() fail,new EnvelopedData throw exception", e);

      return null;
    }
  }

  /**
   * Takes only a certificate handle and no envelope handle, so the setting is not tied to any one
   * EnvelopedData instance.
   */
  private static native void setDecryptCert(long hCert);

  /**
   * 设置EnvelopedData中的解密证书
   * 
   * @param cert 解密证书
   */
  public static void setDecryptCert(Certificate cert) throws PkiException
  {
    Logger logger = LoggerFactory.getLogger(EnvelopedData.class);

    logger.debug("Enter setDecryptCert(Certificate cert)");

    // The certificate is logged only when debug logging is on, which avoids the logging cost
    // otherwise.
    if (logger.isDebugEnabled() && null != cert) {
      cert.log(logger);
    }

    // Passes the certificate's native handle to the static setting.
    setDecryptCert(cert.hCert);
    logger.debug("Leave setDecryptCert(Certificate cert)");
  }

  /**
   * The native side receives the Java key object itself; the Java field decryptKeyObj keeps a
   * reference to the same object.
   */
  private static native void setDecryptKeyCallback(long hEnvelopedData,
      IEnvelopedDataDecryptKey keyObj);

  /**
   * 设置对象的Device.<br />
   * 
   * @param hEnvelopedData
   * @param hDevice
   */
  private static native void setDevice(long hEnvelopedData, long hDevice);

  /**
   * 设置对象的加密算法.<br />
   * 
   * @param hEnvelopedData
   * @param encryptAlgorithm
   * @throws PkiException
   */
  private static native void setEncryptAlgorithm(long hEnvelopedData,
      int encryptAlgorithm);

  /**
   * 设置整型属性.
   * 
   * @param hEnvelopedData
   * @param atrrId
   * @param value
   * @throws PkiException
   */
  private static native void setIntegerAttribute(long hEnvelopedData,
      int atrrId, int value);

  /**
   * 设置密钥.
   * 
   * @param hEnvelopedData
   * @param key
   * @throws PkiException
   */
  private static native void setKey(long hEnvelopedData, byte[] key);

  /**
   * 设置不使用 ContentInfo 封装
   * 
   * @param hEnvelopedData
   * @throws PkiException
   */
  private static native void setNoContentInfo(long hEnvelopedData);

  /**
   * 设置密码
   * 
   * @param hEnvelopedData
   * @param uncodePwd
   * @return true-成功 false-系统错误
   */
  private static native boolean setPwd(long hEnvelopedData, byte[] uncodePwd);
}
