/*
 * Wraps a native electronic-seal structure behind a long handle, hSeal, which every public method
 * passes to a matching private native call after converting its arguments. Strings become UTF-8
 * bytes, dates become DER UTCTime through Util, and Certificate or SEStamp objects are reduced to
 * their handles. A seal is either created empty from a format code or decoded from bytes, then
 * filled through setters, signed with a certificate directly or through an ISign callback,
 * optionally time-stamped, and later verified. The handle is released by free, or by finalize if
 * free was never called. Extension reads go through getExtension, which fills three instance
 * fields that the extension getters then read.
 */
package net.belrerix.pki;

import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * 电子印章
 */
public class SESeal implements Freeable {
	/**
	 * GM/T 0031
	 */
	public static final int GMT_0031 = 1;

	/**
	 * GB/T 38540
	 */
	public static final int GBT_38540 = 2;

	static {
		// Loads the JNI library when the class is first initialised, before any native method
		// below can be called.
		Util.loadJNI();
	}

	/**
	 * 取签名密码算法对应的摘要算法
	 * 
	 * @param signAlgo 签名密码算法
	 * @return 摘要算法
	 */
	public static native int getHashAlgorithmFromSignAlgorithm(int signAlgo);

	/**
	 * Zero means there is no native seal: the constructors throw rather than keep a zero handle,
	 * and free sets it back to zero after releasing it.
	 */
	private long hSeal = 0; // 电子印章句柄
	/**
	 * Set only through the native getExtension call; it holds the OID bytes of whichever index was
	 * requested last.
	 */
	private byte[] extOid = null; // 拓展项OID
	/**
	 * Any non-zero value is read as critical by isExtensionCritical; like the other extension
	 * fields, it reflects only the last getExtension call.
	 */
	private int extCritical = 0; // 拓展项是否关键项
	/**
	 * Returned by getExtensionValue straight after getExtension, so it belongs to the index passed
	 * in that call.
	 */
	private byte[] extValue = null; // 拓展项值

	private final Logger logger = LoggerFactory.getLogger(SEStamp.class);
	
	
	/**
	 * Returns a new native seal handle for the format code, or zero on failure, which the
	 * constructor turns into a PkiException.
	 */
	private native static long newSeal(int format);

	/**
	 * 构造一个新的电子印章
	 * 
	 * @param format 格式
	 */
	public SESeal(int format) throws PkiException {
		logger.debug("Enter SESeal(int format),format={}", format);
		this.hSeal = newSeal(format);
		if (this.hSeal == 0) {
			logger.debug("Leave SESeal(int format),newSeal return null");
			throw new PkiException("New SESeal Fail");
		}
		logger.debug("Leave SESeal(int format),hSeal={}", this.hSeal);
	}

	/**
	 * 从编码数据构造电子印章
	 *
	 * @param data 编码数据
	 */
	public SESeal(byte[] data) throws PkiException {
		// Decodes the whole array; a null array throws NullPointerException here, before any
		// native call is made.
		this(data, 0, data.length);
	}

	/**
	 * 从编码数据构造电子印章
	 *
	 * @param data   编码数据
	 * @param offset 起始位移
	 * @param length 长度
	 */
	public SESeal(byte[] data, int offset, int length) throws PkiException {
		logger.debug("Enter SESeal(byte[] data,int offset,int length),offset={},length={}", offset, length);
		// Reads length bytes starting at offset. A zero handle means the data did not decode and
		// is reported as a PkiException, so a constructed object holds a non-zero handle.
		this.hSeal = decodeSeal(data, offset, length);
		if (this.hSeal == 0) {
			logger.debug("Leave SESeal(byte[] data,int offset,int length),decodeStamp return null");
			throw new PkiException("New SESeal Fail");
		}
		logger.debug("Leave SESeal(byte[] data,int offset,int length),hSeal={}", this.hSeal);
	}

	/**
	 * Releases the native seal; the only caller here is free, which skips it when the handle is
	 * already zero.
	 */
	private native static void freeSeal(long hSeal);


	private native static void setProperty(long hSeal, byte[] property);

	private native static byte[] getProperty(long hSeal);

	private native static void setStamp(long hSeal, long hStamp);

	private native static long getStamp(long hSeal);

	private native static void setVersion(long hSeal, int version);

	private native static int getVersion(long hSeal);

	private native static int getFormat(long hSeal);

	private native static int getSignAlgorithm(long hSeal);

	private native static long getSignCert(long hSeal);

	private native static void setDataHash(long hSeal, byte[] hashValue);

	private native static byte[] getDataHash(long hSeal);

	private native static byte[] sign(long hSeal, int algo, long hCert);

	/**
	 * Like sign, but the raw signature comes from signObj through a callback; its PkiException is
	 * inspected by sign(ISign, int, Certificate) before being passed on.
	 */
	private native static byte[] signWithCallback(long hSeal, ISign signObj, int algo, long hCert)
			throws PkiException;

	private native static void setTime(long hSeal, byte[] time);

	private native static long decodeSeal(byte[] data, int off, int dataLen) throws PkiException;

	private native static long getTimeStamp(long hSeal);

	private native static boolean hasTimeStamp(long hSeal);

	private native static boolean verifyTimeStamp(long hSeal, long hCert);

	private native static boolean verify(long hSeal, byte[] time);

	/**
	 * Takes an offset and length so both public overloads can pass a slice of the value array
	 * without copying it in Java.
	 */
	private native static void addExtension(long hSeal, byte[] extOID, boolean critical, byte[] extValue, int off,
			int dataLen);

	private native static int getExtensionCount(long hSeal);

	/**
	 * Unlike the other natives it is non-static, so it can reach this object's extOid, extCritical
	 * and extValue fields, which the extension getters read right after calling it.
	 */
	private native void getExtension(long hSeal, int index) throws PkiException;

	/**
	 * 为电子签章结构添加拓展信息。每个OID只允许存在一个。
	 *
	 * @param oid      扩展项OID
	 * @param critical 是否关键项
	 * @param value    扩展项值（DER编码）
	 * @throws PkiException
	 */
	public void addExtension(String oid, boolean critical, byte[] value) throws PkiException {
		// Passes the whole value array; a null value throws NullPointerException here.
		addExtension(oid, critical, value, 0, value.length);
	}

	/**
	 * 为电子签章结构添加拓展信息。每个OID只允许存在一个。
	 *
	 * @param oid      扩展项OID
	 * @param critical 是否关键项
	 * @param value    扩展项值（DER编码）
	 * @param off      起始位移
	 * @param dataLen  长度
	 * @throws PkiException
	 */
	public void addExtension(String oid, boolean critical, byte[] value, int off, int dataLen) throws PkiException {
		logger.debug("Enter addExtension(String oid,boolean critical,byte[] value,int offset,int length),hSeal={},oid={},critical={},offset={},length={}",
				new Object[] { this.hSeal, oid, critical, off, dataLen });
		byte[] idx;
		try {
			// The OID string goes to native code as UTF-8 bytes; for example, "1.2.3" becomes five
			// ASCII bytes.
			idx = oid.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.error("addExtension(String oid,boolean critical,byte[] value,int offset,int length) throw exception",
					e);
			logger.debug("Leave addExtension(String oid,boolean critical,byte[] value,int offset,int length)");
			throw new PkiException(e);
		}
		// The off and dataLen slice is forwarded unchanged, with no bounds checks on the Java
		// side.
		addExtension(this.hSeal, idx, critical, value, off, dataLen);
		logger.debug("Leave addExtension(String oid,boolean critical,byte[] value,int offset,int length)");
	}

	private native static byte[] attachTimeStamp(long hSeal, int hashAlgo, byte[] tssUrl);

	/**
	 * 为电子印章附加时间戳信息
	 *
	 * @param hashAlgo 摘要算法（tsp用）
	 * @param tsa      tsa地址
	 * @return tsp结果
	 */
	public byte[] attachTimeStamp(int hashAlgo, String tsa) throws PkiException {
		logger.debug("Enter attachTimeStamp(int hashAlgo,String url),hSeal={},hashAlgo={}，url={}",
				new Object[] { this.hSeal, hashAlgo, tsa });
		byte[] uri;
		try {
			// The TSA address is handed over as UTF-8 bytes, together with hashAlgo.
			uri = tsa.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.debug("attachTimeStamp(int hashAlgo,String url) catch exception", e);
			logger.debug("Leave attachTimeStamp(int hashAlgo,String url)");
			throw new PkiException("UTF-8 Encode fail", e);
		}
		// The bytes returned by the native call are the tsp result, passed back to the caller as
		// is.
		byte[] tspResponse = attachTimeStamp(this.hSeal, hashAlgo, uri);
		logger.debug("Leave attachTimeStamp(int hashAlgo,String url)");
		return tspResponse;
	}

	@Override
	public void finalize() throws Throwable {
		try {
			// free runs under this object's lock during finalization, and super.finalize still
			// runs in the finally block even if free throws.
			synchronized (this) {
				free();
			}
		} finally {
			super.finalize();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see net.belrerix.pki.Freeable#free()
	 */
	@Override
	public void free() {
		logger.debug("Enter free()");
		// The zero check turns repeated free calls into no-ops, including a finalize that runs
		// after an explicit free.
		if (hSeal != 0) {
			logger.debug("hSeal={}", hSeal);
			freeSeal(hSeal);
			hSeal = 0;
		}
		logger.debug("Leave free()");
	}

	/**
	 * 获取payload hash值
	 *
	 * @return 结果
	 */
	public byte[] getDataHash() throws PkiException {
		logger.debug("Enter getDataHash(),hSeal={}", this.hSeal);
		byte[] hash = getDataHash(this.hSeal);
		logger.debug("Leave getDataHash()");
		return hash;
	}

	/**
	 * 获取扩展项数量
	 *
	 * @return 拓展项数量
	 */
	public int getExtensionCount() throws PkiException {
		logger.debug("Enter getExtensionCount(),hStamp={}", this.hSeal);
		int cnt = getExtensionCount(this.hSeal);
		logger.debug("Leave getExtensionCount(),return {}", cnt);
		return cnt;
	}

	/**
	 * 获取指定拓展项的OID
	 *
	 * @param index 指定拓展项索引值
	 * @return OID
	 * @throws PkiException
	 */
	public String getExtensionOid(int index) throws PkiException {
		logger.debug("Enter getExtensionOid(int index),hSeal={},index={}", this.hSeal, index);
		// Must come before the decode, because extOid holds whatever the most recent getExtension
		// call stored.
		getExtension(this.hSeal, index);
		String oid;

		try {
			oid = new String(this.extOid, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.error("getExtensionOid(int index) throw exception", e);
			logger.debug("Leave getExtensionOid(int index)");
			throw new PkiException(e);
		}

		logger.debug("Leave getExtensionOid(int index),return {}", oid);
		return oid;
	}

	/**
	 * 获取指定拓展项的值
	 *
	 * @param index 指定拓展项索引值
	 * @return 拓展项值（DER编码）
	 */
	public byte[] getExtensionValue(int index) throws PkiException {
		logger.debug("Enter getExtensionValue(int index),hSeal={},index={}", this.hSeal, index);
		getExtension(this.hSeal, index);
		logger.debug("Leave getExtensionValue(int index)");
		// Returns the extValue field as set by the call above, without copying it in Java.
		return this.extValue;
	}

	/**
	 * 获取结构格式
	 *
	 * @return 结构格式
	 */
	public int getFormat() throws PkiException {
		logger.debug("Enter getFormat(),hSeal={}", this.hSeal);
		int format = getFormat(this.hSeal);
		logger.debug("Leave getFormat(),return {}", format);
		return format;
	}

	/**
	 * 获取公开元数据
	 *
	 * @return 元数据
	 */
	public String getProperty() throws PkiException {
		logger.debug("Enter getProperty(),hSeal={}", this.hSeal);
		// Decoded as UTF-8, the same encoding setProperty uses, so a property round-trips
		// unchanged through set and get.
		byte[] property = getProperty(this.hSeal);
		String pty;
		try {
			pty = new String(property, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.error("getProperty() throw exception", e);
			logger.debug("Leave getProperty()");
			throw new PkiException(e);
		}
		logger.debug("Leave getProperty(),return {}", pty);
		return pty;
	}

	/**
	 * 获取签名密码算法
	 *
	 * @return 签名密码算法
	 */
	public int getSignAlgorithm() throws PkiException {
		logger.debug("Enter getSignAlgorithm(),hSeal={}", this.hSeal);
		int sigAlog = getSignAlgorithm(this.hSeal);
		logger.debug("Leave getSignAlgorithm(),return {}", sigAlog);
		return sigAlog;
	}

	/**
	 * 获取签名验证证书
	 *
	 * @return 签名验证证书 Certificate对象
	 */
	public Certificate getSignCert() {
		logger.debug("Enter getSignCert(),hSeal={}", this.hSeal);
		long hCert = getSignCert(this.hSeal);
		// A zero handle means the seal has no signing certificate. That case and a failing
		// Certificate constructor both return null instead of throwing.
		if (hCert != 0) {
			try {
				Certificate cert = new Certificate(hCert);
				logger.debug("Leave getSignCert(),hCert={}", hCert);
				return cert;
			} catch (Exception e) {
				logger.debug("getSignCert() catch exception", e);
			}
		}
		logger.debug("Leave getSignCert(),return null");
		return null;
	}

	/**
	 * 获取印章数据
	 *
	 */
	public SEStamp getStamp() {
		logger.debug("Enter getStamp(),hSeal={}", this.hSeal);
		long hStamp = getStamp(this.hSeal);
		// As with getSignCert, a zero handle or a failing SEStamp constructor gives null rather
		// than an exception.
		if (hStamp != 0) {
			try {
				SEStamp stamp = new SEStamp(hStamp);
				logger.debug("Leave getStamp(),hStamp={}", hStamp);
				return stamp;
			} catch (Exception e) {
				logger.debug("getStamp() catch exception", e);
			}
		}

		logger.debug("Leave getStamp(),return null");
		return null;
	}

	/*
	 * 获取时间数据
	 * 
	 * @return 时间数据
	 */
	private native static byte[] getTime(long hSeal) ;
	
	/**
	 * 获取时间数据
	 *
	 * @return 时间数据
	 */
	public Date getTime() throws PkiException {
		logger.debug("Enter getTime(),hSeal={}", this.hSeal);
		// The native time is DER UTCTime bytes, the same form that setTime writes through
		// Util.EncodeUTCTime, so the two methods round-trip.
		Date time = Util.UTCTimeDecode(getTime(this.hSeal));
		logger.debug("Leave getTime(),return {}", time);
		return time;
	}

	/**
	 * Get sign time(DER encoded UTCTime)
	 *
	 * @return 时间信息ASN.1 DER编码数据
	 */
	public byte [] getTimeInfo() throws PkiException{
		logger.debug("Enter getTimeInfo(),hSeal={}", this.hSeal);
		// Returns the encoded bytes undecoded, for callers that need the exact DER form rather
		// than a Date.
		byte [] time = getTime(this.hSeal);
		logger.debug("Leave getTimeInfo()");
		return time;
	}

	/**
	 * 获取时间戳
	 *
	 * @return 时间戳Tsp对象
	 */
	public TimeStamp getTimeStamp() throws PkiException {
		logger.debug("Enter getTimeStamp(),hSeal={}", this.hSeal);
		long hTSTInfo = getTimeStamp(this.hSeal);
		// A seal without a time stamp yields null instead of an exception.
		if (hTSTInfo == 0) {
			return null;
		}

		TimeStamp ts;

		try {
			ts = new TimeStamp(hTSTInfo);
		} catch (PkiException e) {
			// If wrapping fails, no TimeStamp owns the handle, so it is released here before the
			// original exception is rethrown.
			TimeStamp.freeTimeStamp(hTSTInfo);
			logger.debug("Leave getTimeStamp(),bad hTimeStamp");
			throw e;
		}

		logger.debug("Leave getTimeStamp(),hTimeStamp={}", hTSTInfo);
		return ts;
	}

	/**
	 * 获取印章结构版本
	 *
	 * @return 印章结构版本
	 */
	public int getVersion() throws PkiException {
		logger.debug("Enter getVersion(),hSeal={}", this.hSeal);
		int version = getVersion(this.hSeal);
		logger.debug("Leave getVersion(),return {}", version);
		return version;
	}

	/**
	 * 是否存在时间戳
	 *
	 * @return 是否
	 */
	public boolean hasTimeStamp() {
		logger.debug("Enter hasTimeStamp(),hSeal={}", this.hSeal);
		boolean flag = hasTimeStamp(this.hSeal);
		logger.debug("Leave hasTimeStamp(),return {}", flag);
		return flag;
	}

	/**
	 * 是否为关键项
	 *
	 * @param index 指定拓展项索引值
	 * @return 是否
	 */
	public boolean isExtensionCritical(int index) throws PkiException {
		logger.debug("Enter isExtensionCritical(int index),hSeal={},index={}", this.hSeal, index);
		getExtension(this.hSeal, index);
		// Any non-zero flag counts as critical; for example, 1 gives true and 0 gives false.
		boolean critical = this.extCritical != 0;
		logger.debug("Leave isExtensionCritical(int index),return {}", critical);
		return critical;
	}

	/**
	 * 设置payload hash值
	 *
	 * @param hash payload hash值
	 */
	public void setDataHash(byte[] hash) throws PkiException {
		logger.debug("Enter setDataHash(byte[] hashValue),hSeal={}", this.hSeal);
		setDataHash(this.hSeal, hash);
		logger.debug("Leave setDataHash(byte[] hashValue)");
	}

	/**
	 * 设置公开元数据（APPLICATION IDENTIFIER）的值。
	 *
	 * @param property 公开元数据（APPLICATION IDENTIFIER）的值
	 */
	public void setProperty(String property) throws PkiException {
		logger.debug("Enter setProperty(String property),hSeal={},property={}", this.hSeal, property);
		byte[] prty;
		try {
			prty = property.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.error("setProperty(String property) throw exception", e);
			logger.debug("Leave setProperty(String property)");
			throw new PkiException(e);
		}
		setProperty(this.hSeal, prty);
		logger.debug("Leave setProperty(String property)");
	}

	/**
	 * 设置印章数据
	 *
	 * @param SEStamp 印章数据对象
	 */
	public void setStamp(SEStamp SEStamp) throws PkiException {
		logger.debug("Enter setStamp(SEStamp stamp),hSeal={},hStamp={}", this.hSeal, SEStamp.hStamp);
		// Only the stamp's handle is passed in. A null argument has already thrown
		// NullPointerException in the log call above.
		setStamp(this.hSeal, SEStamp.hStamp);
		logger.debug("Leave setStamp(SEStamp stamp)");
	}

	/**
	 * 设置时间数据
	 *
	 * @param time 时间数据
	 */
	public void setTime(Date time) throws PkiException {
		logger.debug("Enter setTime(Date time),hSeal={},time={}", this.hSeal, time);
		// Encodes the date as DER UTCTime before the native call; this is the form getTime decodes
		// and verify also sends.
		setTime(this.hSeal, Util.EncodeUTCTime(time));
		logger.debug("Leave setTime(Date time)");
	}

	/**
	 * 设置印章结构版本
	 *
	 * @param version 印章结构版本
	 */
	public void setVersion(int version) throws PkiException {
		logger.debug("Enter setVersion(int version),hSeal={},version={}", this.hSeal, version);
		setVersion(this.hSeal, version);
		logger.debug("Leave setVersion(int version)");
	}

	/**
	 * 生成签名值，并置入电子印章签名或印章数据字段。
	 *
	 * @param algo 签名密码算法
	 * @param cert 签名证书
	 * @return 签名结果
	 */
	public byte[] sign(int algo, Certificate cert) throws PkiException {
		logger.debug("Enter sign(int algo,Certificate cert),hSeal={},algo={}", this.hSeal, algo);
		if (cert != null) {
			cert.log(logger);
		}
		// The native call takes the certificate's handle and returns the signature bytes, which it
		// also places into the seal.
		byte[] result = sign(this.hSeal, algo, cert.hCert);
		logger.debug("Leave sign(int algo,Certificate cert)");
		return result;
	}

	/**
	 * 生成签名值，并置入电子印章签名或印章数据字段。
	 *
	 * @param signObj 签名对象（本地或远程签名）
	 * @param algo    密码算法
	 * @param cert    签名证书
	 * @return 签名结果
	 */
	public byte[] sign(ISign signObj, int algo, Certificate cert) throws PkiException {
		logger.debug("Enter sign(ISign signObj,int algo,Certificate cert),hSeal={},algo={}", this.hSeal, algo);
		if (cert != null) {
			cert.log(logger);
		}
		byte[] result = null;
		try {
			// signObj produces the signature through the native callback; on PkiException, the
			// branch below can replace the error with the signer's own message.
			result = signWithCallback(this.hSeal, signObj, algo, cert.hCert);
		} catch (PkiException e) {
			logger.error("sign(ISign signObj,int algo,Certificate cert) throw exception", e);
			logger.debug("Leave sign(ISign signObj,int algo,Certificate cert)");
			// -168: the external signer failed; report its own message when it offers one
			if (Util.getLastError() == -168) {
				if (signObj instanceof IGetErrorMessage) {
					IGetErrorMessage getErr = (IGetErrorMessage) signObj;
					throw new PkiException(getErr.getErrorMessage());
				}
			}
			// Any other failure, or a signer that does not implement IGetErrorMessage, rethrows
			// the original exception unchanged.
			throw e;
		}
		logger.debug("Leave sign(ISign signObj,int algo,Certificate cert)");
		return result;
	}

	/**
	 * 使用当前时间作为验证时间验证电子印章
	 *
	 * @return 是否验证成功（有效）
	 */
	public boolean verify() throws PkiException {
		return verify(null);
	}

	/**
	 * 验证电子印章
	 * <p>
	 * <b>关于验证时间</b><br>
	 * 1）验证拓展项时将使用到验证时间。<br>
	 * 2）在使用非当前系统时间作为验证时间时，电子印章因证书过期导致验证无效时，该印章也无法被有效地撤销。
	 * 
	 * @param time 验证时间，不指定（即为null）时使用当前系统时间。
	 * @return 是否验证成功（有效）
	 * @throws PkiException 有内部错误发生
	 */
	public boolean verify(Date time) throws PkiException {
		logger.debug("Enter verify(Date time),hSeal={},time={}", this.hSeal, time);
		// A null time means the current moment. For example, verify() passes null, so new Date()
		// is encoded as UTCTime and checked.
		byte[] tmt = Util.EncodeUTCTime(time == null ? new Date() : time);
		boolean result = verify(this.hSeal, tmt);
		logger.debug("Leave verify(Date time),return {}", result);
		return result;
	}

	/**
	 * 使用印章内证书作为验证证书验证印章中的电子印章时间戳
	 *
	 * @return 是否验证成功
	 */
	public boolean verifyTimeStamp() throws PkiException {
		return verifyTimeStamp(null);
	}

	/**
	 * 验证印章中的电子印章时间戳
	 *
	 * @param cert tsp证书
	 * @return 是否验证成功
	 */
	public boolean verifyTimeStamp(Certificate cert) throws PkiException {
		logger.debug("Enter verifyTimeStamp(Certificate cert),hSeal={}", this.hSeal);
		// Zero is what verifyTimeStamp() sends by passing null, the case documented as using the
		// certificate inside the seal.
		long hCert = 0;
		if (cert != null) {
			cert.log(logger);
			hCert = cert.hCert;
		}
		boolean result = verifyTimeStamp(this.hSeal, hCert);
		logger.debug("Leave verifyTimeStamp(Certificate cert),return {}", result);
		return result;
	}
}
