/*
 * Wraps one native signed-data object, held as the handle hSignedData, and exposes signing,
 * co-signing, countersigning, verification, timestamping and attribute access through it. Most
 * public methods log, convert Java values into what the native side takes, and forward to a
 * private static native method with the handle as the first argument. Strings become UTF-8 bytes,
 * Certificate objects become raw handles, and a missing certificate becomes 0. Settings go through
 * generic integer and string attribute calls keyed by private type codes, using index -1 for
 * object-wide values and a signer index otherwise. The instance also holds the sign-hash callback
 * and duplicated pooled KeyPair and Device objects: the sign methods refresh their time after each
 * successful native call, and free() releases them together with the handle.
 */
package net.belrerix.pki;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

/**
 * An instance owns its native handle and any duplicated key pair, device or Freeable sign-hash
 * callback it stores. Callers release all of them with free(); finalize only repeats that call as
 * a backstop.
 */
public final class SignedData implements Freeable {
	/**
	 * These private codes select which native attribute getIntegerAttribute, setIntegerAttribute,
	 * getStringAttribute and setStringAttribute read or write. The numbers are keys the native
	 * library interprets, so changing a value changes which attribute a method touches, even
	 * though the Java code still compiles.
	 */
	private final static int SIGNER_COUNT = 1;
	private final static int DETACHED = 2;
	private final static int SIGN_ALGO = 3;
	private final static int HAS_CONTENT_INFO = 5;
	private final static int KEEP_TBS = 8;
	private final static int USE_KEYID = 6;
	private final static int USE_SIGNINGTIME = 4;
	private final static int USE_SIGNINGCERT = 9;
	private final static int SIGNINGCERTV2_HASH_ALGO = 10;
	private final static int HAS_TSATIME = 15;
	private final static int TIMESTAMP_SERIAL_NUMBER = 16;
	private final static int TIMESTAMP_POLICY = 17;
	private final static int TIMESTAMP_HASH_ALGO = 18;
	private final static int UNSIGNEDATTRS_COUNT = 21;
	private final static int USE_SM2_Q7 = 23;
	private final static int USE_SM2SIGN_OID = 24;
	private final static int USE_PKCS7 = 25;
	private final static int SIGNNEDATTRS_COUNT = 20;
	private final static int SMIMECAPABILITIES = 29;
	private final static int CONTENT_HINTS = 31;
	private final static int CONTENT_IDENTIFIER = 32;
	private final static int CONTENT_REFERENCE = 33;
	private final static int COMMITMENT_TYPE_INDICATION = 34;
	private final static int SIGNER_LOCATION = 35;
	private final static int MIME_TYPE = 36;
	private final static int SIGNATURE_POLICYID = 37;
	private final static int HAS_CONTENT_TIMESTAMP = 38;
	private final static int HAS_COMPLETE_CERTIFICATE_REFS = 39;
	private final static int INCLUDE_CERT_OPTION = 7;
	private final static int TSATIME = 12;
	private final static int SIGNINGTIME = 11;

	// / 是否包含完整撤销信息参考
	private final static int HAS_COMPLETE_REVOCATION_REFS = 51;
	// / 是否包含撤销信息源
	private final static int HAS_REVOCATION_VALUES = 53;
	// / 是否包含证书源
	private final static int HAS_CERT_VALUES = 52;
	// / 是否使用系统证书存储进行验证
	private final static int USE_SYSTEM_CERTSTORE_VERIFY = 54;
	// / 是否包含adbe-revocationInfoArchival
	private final static int HAS_ADBE_REVOCATIONINFO_ARCHIVAL = 68;
	// / adbe-revocationInfoArchival是否为空
	private final static int ADBE_REVOCATIONINFO_ARCHIVAL_IS_EMPTY = 69;
	// / 对CertificateValues重新验证
	private final static int VERIFY_CERT_VALUES = 49;
	// / 对CompleteCertificateRefs重新验证
	private final static int VERIFY_COMPLETE_CERTIFICATE_REFS = 47;
	// / 对CompleteRevocationRefs重新验证
	private final static int VERIFY_COMPLETE_REVOCATION_REFS = 48;
	/**
	 * Read by verifyRevocationValues. Only a native result of exactly 1 counts as a pass there, so
	 * any other value, including an error code, yields false.
	 */
	private final static int VERIFY_REVOCATION_VALUES = 50;
	private final static int RSAPSS_PARAM = 71; // PSS参数
	private final static int COUNTERSIGNATURE_RSAPSS_PARAM = 72; // 会签用的PSS参数

	/**
	 * Read per signer by getCountersignCount.
	 */
	private final static int COUNTERSIGNATURE_COUNT = 19;

	/**
	 * Written object-wide with index -1 by setOnlineGetCACert, as 1 for true and 0 for false. The
	 * next code, USE_ONLINE_GET_REVOKE_INFO, is handled the same way by setOnlineGetRevokeInfo.
	 */
	private final static int USE_ONLINE_GET_CA_CERT = 80;
	private final static int USE_ONLINE_GET_REVOKE_INFO = 81;

	/**
	 * Always accessed with index -1 by getContentOid and setContentOid, so it describes the whole
	 * object rather than one signer.
	 */
	private final static int CONTENT_OID = 13;

	// 是否验证有效期
	private final static int VERIFY_VALIDITY = 14;
	/**
	 * Read as a UTF-8 string by getATSHashIndex, whereas the related ATS_HASH_INDEX_INDEX below is
	 * read as an integer.
	 */
	private final static int ATS_HASH_INDEX = 65;
	// 验证ATSHashIndex
	private final static int VERIFY_ATS_HASH_INDEX = 67;

	private final static int USE_ALGORITHM_PROTECTION = 79;

	/**
	 * Takes one of the public VERIFY_LEVEL_* values, from 0 to 4, through setVerifyLevel. It is
	 * stored object-wide with index -1.
	 */
	private final static int VERIFY_LEVEL = 41;

	/**
	 * Read by getATSHashIndexIndex. IS_ATS_HASH_INDEX_V3 on the next line is read by
	 * isATSHashIndexV3, which treats any non-zero value as true.
	 */
	private final static int ATS_HASH_INDEX_INDEX = 74;
	private final static int IS_ATS_HASH_INDEX_V3 = 75;
	private final static int HASH_ALGO = 76;
	private final static int USE_RSAENCRYPTION_OID = 73;
	/**
	 * These four are per-signer counts, read by getEscTimeStampCount, getCertCRLTimeStampCount,
	 * getArchiveTimeStampV2Count and getArchiveTimeStampV3Count.
	 */
	private final static int ESC_TIMESTAMP_COUNT = 61;
	private final static int CERTCRL_TIMESTAMP_COUNT = 62;
	private final static int ARCHIVE_TIMESTAMP_V2_COUNT = 63;
	private final static int ARCHIVE_TIMESTAMP_V3_COUNT = 66;
	/**
	 * Written object-wide by setOCSPCertInfo as UTF-8 bytes.
	 */
	private final static int OCSP_VACERT_INFO = 70;

	// / 不验证
	public final static int VERIFY_LEVEL_NO_VERIFY = 0;
	// / 只验证签名
	public final static int VERIFY_LEVEL_VERIFY_SIGNATURE_ONLY = 1;
	// / 只验证签名和签名证书
	public final static int VERIFY_LEVEL_VERIFY_CERT = 2;
	// / 验证签名,签名证书,而且撤销
	public final static int VERIFY_LEVEL_VERIFY_CERT_REVOKE = 3;
	// / 验证签名,签名证书,中间证书和根证书,签名证书而且撤销
	public final static int VERIFY_LEVEL_VERIFY_CERTPATH_REVOKE = 4;

	// 签名时包含证书的行为
	/**
	 * 不包含证书
	 */
	public final static int INCLUDE_CERT_OPTION_NONE = 1;
	/**
	 * 只包含签名证书
	 */
	public final static int INCLUDE_CERT_OPTION_SELF = 2;
	/**
	 * 包含证书路径,不包含根证书
	 */
	public final static int INCLUDE_CERT_OPTION_CERTPATH = 3;
	/**
	 * 包含证书路径和根证书
	 */
	public final static int INCLUDE_CERT_OPTION_CERTPATHWITHROOT = 4;

	public final static int ADDOCSP_IN_REVOCATIONINFOCHOICE = 0x00000001;

	// 撤销信息参考标志
	public final static int CRLOCSPREF_FLAG_USE_CRL = 0x01;

	/**
	 * The CRLOCSPREF flags are distinct single bits, so they can be combined with OR. For example,
	 * USE_CRL | HAS_CRLIDENTIFIER = 0x01 | 0x04 = 0x05, and FINISH at 0x0100 sits above the four
	 * low bits without overlapping them.
	 */
	public final static int CRLOCSPREF_FLAG_USE_OCSP = 0x02;

	public final static int CRLOCSPREF_FLAG_HAS_CRLIDENTIFIER = 0x04;

	public final static int CRLOCSPREF_FLAG_HAS_OCSPRESPHASH = 0x08;

	public final static int CRLOCSPREF_FLAG_FINISH = 0x0100;

	// smime加密时添加的密钥的唯一标识符类型
	public final static int SMIME_ENCRYPKEY_PREF_TYPE_ISSUER_SN = 0;
	/**
	 * The preference types 0, 1 and 2 fit in the low bits, while ADD_MSTYPE is the separate bit
	 * 0x80. The two therefore combine without collision: RECIPIENT_KEYID | ADD_MSTYPE = 0x01 |
	 * 0x80 = 0x81.
	 */
	public final static int SMIME_ENCRYPKEY_PREF_TYPE_RECIPIENT_KEYID = 1;
	/**
	 * Use subjectkey identification,密钥标识符
	 */
	private final static int SMIME_ENCRYPKEY_PREF_TYPE_SUBJKEYID = 2;
	public final static int SMIME_ENCRYPKEY_PREF_TYPE_ADD_MSTYPE = 0x80;

	static {
		// Runs once when the class is initialised. The native library must be loaded before any
		// native method here, including the static ones, can be called.
		Util.loadJNI();
	}

	/**
	 * The native object handle. 0 means none was created or it has been released, and free()
	 * writes 0 back so that the handle is never released twice.
	 */
	public long hSignedData;
	/**
	 * Holds a duplicate of the signing certificate's key pair, but only when that key pair is
	 * pooled. The sign methods refresh its time, and free() releases it.
	 */
	private KeyPair keypair;
	/**
	 * Holds a duplicate of a pooled Device set through setDevice(Device). It is refreshed after
	 * signing and released in free().
	 */
	private Device device;
	/**
	 * The callback currently registered with the native side for signing hashes.
	 * throwSignFailException consults it for an error message, and free() releases it when it
	 * implements Freeable.
	 */
	private ISignHash signHashObj;

	/**
	 * A per-instance logger. The static factory below creates its own logger because it has no
	 * instance to use.
	 */
	private final Logger logger = LoggerFactory.getLogger(SignedData.class);

	/**
	 * 创建SignedData对象
	 *
	 * @param sign 是否用于签名
	 * @throws PkiException 异常
	 */
	public SignedData(boolean sign) throws PkiException {
		// The fields are cleared before the native call, so a failed construction leaves no
		// half-set state and hSignedData stays 0.
		keypair = null;
		device = null;
		signHashObj = null;
		hSignedData = 0;
		logger.debug("Enter SignedData(boolean sign),sign={}", sign);
		// A 0 return from newSignedData means creation failed. It is turned into an exception, so
		// a constructed instance never starts with a zero handle.
		if (0 == (hSignedData = newSignedData(sign))) {
			throw new PkiException("New SignedData Fail");
		}
		logger.debug("Leave SignedData(boolean sign),hSignedData={}", hSignedData);
	}

	/**
	 * Adopts an existing handle without checking it. From then on this instance owns the handle,
	 * and free() will release it; if the value is 0, free() does nothing.
	 */
	public SignedData(long hSignedData) {
		keypair = null;
		device = null;
		signHashObj = null;
		this.hSignedData = hSignedData;
	}

	/**
	 * Every private native below takes the handle as its first argument. The public overloads
	 * further down log their arguments and pass this.hSignedData in that position.
	 */
	private static native void addArchiveTimeStampV2(long hSignedData, byte[] tbs, int index, int hashAlgo, byte[] tsa);

	private static native void addArchiveTimeStampV3(long hSignedData, byte[] tbs, int index, int hashAlgo, byte[] tsa);

	/**
	 * Takes a hash value the caller has already computed in place of the tbs bytes that the two
	 * methods above take.
	 */
	private static native void addArchiveTimeStampV3ByHashValue(long hSignedData, byte[] hash, int index, int hashAlgo,
			byte[] tsa);

	private static native void addCRL(long hSignedData, long hCrl);

	private static native void addCRL(long hSignedData, byte[] crl, int offset, int len);

	private static native void addCert(long hSignedData, long hCert);

	private static native void addCertCRLTimeStamp(long hSignedData, int index, int hashAlgo, byte[] tsa);

	private static native void addCompleteRevocationRef(long hSignedData, int index, int flag, int algo, byte[] crl,
			byte[] ocsp);

	private static native void addEscTimeStamp(long hSignedData, int index, int hashAlgo, byte[] tsa);

	/**
	 * hOCSPCert is 0 when no OCSP certificate is given; the public addOCSP overloads pass 0 for a
	 * null Certificate.
	 */
	private static native void addOCSP(long hSignedData, int flag, byte[] buffer, int offset, int len, long hOCSPCert);

	private static native void addRootCert(long hSignedData, long hCert);

	private static native void addSignedAttribute(long hSignedData, int index, byte[] attrType, byte[] attrValue);

	private static native void addUnsignedAttribute(long hSignedData, int index, byte[] attrType, byte[] attrValue);

	private static native void applySignConfig(long hSignedData);

	private static native void attachATSHashIndex(long hSignedData, int index, int hashAlgo);

	private static native void attachATSHashIndexV3(long hSignedData, int index, int hashAlgo);

	private static native void attachSignatureTimeStamp(long hSignedData, int index, int hashAlgo, byte[] tsa);

	/**
	 * This overload differs from the one above by taking only the handle and returning the
	 * resulting bytes. The instance method attachSignatureTimeStamp() returns those bytes
	 * unchanged.
	 */
	private static native byte[] attachSignatureTimeStamp(long hSignedData);

	private static native byte[] coSign(long hSignedData) throws PkiException;

	private static native byte[] countersign(long hSignedData, int cntIdx, int algo, long hSignCert,
			byte[] pwdBuffer);

	/**
	 * A public static method that needs no handle: it decodes the given bytes into an array of
	 * byte arrays.
	 */
	public static native byte[][] decodeAttributeForATSHashIndexV3(byte[] data) throws PkiException;

	private static native void deleteUnsignedAttribute(long hSignedData, int index, byte[] attrType);

	private static native void detachedSetHashValue(long hSignedData, int flag, byte[] hashValue);

	private static native boolean detachedVerify(long hSignedData, byte[] tbs, int offset, int len, byte[] signedData);

	private static native void detachedVerifyFinal(long hSignedData);

	private static native boolean detachedVerifyHash(long hSignedData, int flag, byte[] hashValue);

	private static native void detachedVerifyInit(long hSignedData, byte[] signedData, int offset, int len);

	private static native void detachedVerifyUpdate(long hSignedData, byte[] tbs, int offset, int len);

	private static native byte[] encode(long hSignedData);

	/**
	 * Public, so that other code holding a raw handle can release it. It is used by free() and by
	 * newSignedDataVerifyObject, and each handle must be passed to it only once.
	 */
	public static native void freeSignedData(long hSignedData);

	private static native long[] getAllPublicKeyCert(long hSignedData);

	private static native RevokeInfoSource[] getAllRevokeInfo(long hSignedData);

	private static native int getArchiveTimeStampV3HashAlgo(long hSignedData, int index, int timeIndex);

	private static native byte[][] getCRLs(long hSignedData);

	private static native long getCertVerifyObject(long hSignedData, int index);

	private static native byte[][] getCertificateSet(long hSignedData);

	private static native long getCountersignCert(long hSignedData, int cntIdx, int index);

	private static native long getEncCertificate(long hSignedData, int index);

	private static native int getIntegerAttribute(long hSignedData, int type, int index);

	private static native byte[][] getRevocationInfoChoices(long hSignedData);

	private static native long getSignCertificate(long hSignedData, int index);

	private static native String getSignedAttributeType(long hSignedData, int index, int attrIndex);

	private static native byte[] getSignedAttributeValue(long hSignedData, int index, int attrIndex);

	private static native byte[] getStringAttribute(long hSignedData, int type, int index);

	private static native long getTimeStampHandle(long hSignedData, int index);

	private static native long getTimeStampTsaCert(long hSignedData, int index);

	private static native byte[] getUnsignedAttributeEncode(long hSignedData, int index, int attrIndex);

	private static native String getUnsignedAttributeType(long hSignedData, int index, int attrIndex);

	private static native byte[] getUnsignedAttributeValue(long hSignedData, int index, int attrIndex);

	/**
	 * Checks the whole array. A null array throws NullPointerException at data.length before any
	 * native code runs.
	 */
	public static boolean isDetachedSign(byte[] data) {
		return isDetachedSign(data, 0, data.length);
	}

	public static native boolean isDetachedSign(byte[] data, int offset, int len);

	/**
	 * Same whole-array shortcut as isDetachedSign: isSign(sig) equals isSign(sig, 0, sig.length).
	 */
	public static boolean isSign(byte[] signedData) {
		return isSign(signedData, 0, signedData.length);
	}

	public static native boolean isSign(byte[] signedData, int offset, int len);

	private static native long newSignedData(boolean sign);

	/**
	 * Creates the handle for verify objects, separate from newSignedData(boolean) used by the
	 * constructor.
	 */
	private static native long newSignedDataVerifyHandle();

	/**
	 * 创建验证对象
	 *
	 * @return 验证对象，失败返回null
	 */
	public static SignedData newSignedDataVerifyObject() {
		// A static context has no instance logger, so a local one is created for this call.
		Logger logger = LoggerFactory.getLogger(SignedData.class);
		logger.debug("Enter newSignedDataVerifyObject()");
		long hSignedData = newSignedDataVerifyHandle();
		// Unlike the constructor, a failed native creation is reported by returning null, not by
		// throwing.
		if (0 == hSignedData) {
			logger.debug("Leave newSignedDataVerifyObject() fail,newSignedDataVerifyHandle return NULL");
			return null;
		}
		SignedData signedData;
		try {
			signedData = new SignedData(hSignedData);
		} catch (Exception e) {
			// The raw handle is released if wrapping fails, so that nothing keeps an unowned
			// native object.
			freeSignedData(hSignedData);
			logger.debug("Leave newSignedDataVerifyObject() fail,new SignedData throw exception", e);
			return null;
		}
		logger.debug("Leave newSignedDataVerifyObject() success,handle={}", hSignedData);
		return signedData;
	}

	private static native void setAdbeRevocationInfoArchival(long hSignedData, int index, byte[][] crls, int n1,
			byte[][] ocsps, int n2);

	private static native void setCertificateValues(long hSignedData, int index, long[] hCerts, int n);

	private static native void setCompleteCertificateRefs(long hSignedData, int index, int algo,
			int includeIssuerSerial, long[] hCerts, int n);

	private static native void setContentTimeStamp(long hSignedData, int index, int hashAlgo, byte[] tsa);

	private static native void setDevice(long hSignedData, long hDevice);

	private static native void setEncCertificate(long hSignedData, int index, int flag, long hCert);

	private static native void setGetSignCertCallback(long hSignedData, ISignedDataGetSignCert callback);

	private static native void setIntegerAttribute(long hSignedData, int type, int index, int value);

	private static native void setRevocationValues(long hSignedData, int index, byte[][] crls, int n1, byte[][] ocsps,
			int n2);

	private static native void setSignCallback(long hSignedData, ISignHash callback);

	private static native void setSignCertificate(long hSignedData, long hCert, byte[] pwd);

	private static native void setSigningCertificateAttribute(long hSignedData, int index, int algo,
			int includeIssuerSerial, long[] hCerts, int n, byte[] policyID);

	private static native void setStringAttribute(long hSignedData, int type, int index, byte[] value);

	private static native byte[] sign(long hSignedData, byte[] tbs, int offset, int len) throws PkiException;

	private static native byte[] signFinal(long hSignedData) throws PkiException;

	private static native byte[] signInit(long hSignedData);

	private static native byte[] signUpdate(long hSignedData, byte[] tbs, int offset, int len);

	private static native byte[] signWithTimeStamp(long hSignedData, byte[] tbs, int offset, int len, byte[] url)
			throws PkiException;

	private static native byte[] signWithTimeStampFinal(long hSignedData, byte[] url) throws PkiException;

	/**
	 * Never returns normally: it always throws, either a replacement exception or the original
	 * one. Callers rely on this, because the code after their catch blocks only runs when the
	 * native call succeeded.
	 */
	private void throwSignFailException(PkiException e) throws PkiException {
		// The error message is taken from the callback only when the library's last error equals
		// -69 and the current sign-hash object implements IGetErrorMessage. In that case a new
		// PkiException carrying the callback's message replaces e.
		if (Util.getLastError() == -69 && signHashObj instanceof IGetErrorMessage) {
			String msg = ((IGetErrorMessage) signHashObj).getErrorMessage();
			logger.error("errMsg:" + msg);
			throw new PkiException(msg);
		}
		// In every other case the native exception propagates unchanged.
		throw e;
	}

	/**
	 * The public verify overloads return this native's byte result, which their Javadoc calls the
	 * verified content.
	 */
	private static native byte[] verify(long hSignedData, byte[] buffer, int offset, int len);

	/**
	 * 验证 V2 版本存档时间戳
	 *
	 * @param signedData 签名数据
	 * @param tbs        tbs 部分
	 * @param idx        存档属性编号，第几个存档属性
	 * @param tidx       时间戳编号，同一个存档属性中的第几个时间戳
	 * @param hcrt       时间戳证书句柄，为 0 时不使用本参数
	 * @return 成功时返回存档时间戳句柄
	 */
	private static native long verifyArchiveTimeStampV2(long hSignedData, byte[] signedData, byte[] tbs, int idx,
			int tidx, long hcrt);

	/**
	 * 验证 V3 版本存档时间戳
	 *
	 * @param tbs  tbs 部分
	 * @param idx  存档属性编号，第几个存档属性
	 * @param tidx 时间戳编号，同一个存档属性中的第几个时间戳
	 * @param hcrt 时间戳证书句柄，为 0 时不使用本参数
	 * @return 成功时返回存档时间戳句柄
	 */
	private static native long verifyArchiveTimeStampV3(long hSignedData, byte[] tbs, int idx, int tidx, long hcrt);

	private static native long verifyArchiveTimeStampV3ByHashValue(long hSignedData, byte[] hashValue, int idx,
			int tidx, long hcrt);

	private static native long verifyCertCRLTimeStamp(long hSignedData, int index, int tidx, long hcrt);

	private static native long verifyContentTimeStamp(long hSignedData, int index, long hcrt);

	/**
	 * Returns a boolean, whereas the other timestamp verify natives return a timestamp handle that
	 * the Java side wraps.
	 */
	private static native boolean verifyCountersign(long hSignedData, int cntIdx, int index, long hcrt);

	private static native long verifyEscTimeStamp(long hSignedData, int index, int tidx, long hcrt);

	private static native void verifyFinal(long hSignedData);

	private static native void verifyInit(long hSignedData);

	private static native void verifyPostCheck(long hSignedData);

	private static native byte[] verifyUpdate(long hSignedData, byte[] buffer, int offset, int len);

	private static native boolean verifyWithTimeStamp(long hSignedData, int index, long hcrt);

	/**
	 * The convenience form passes a null tbs to the full overload, leaving it to the native side
	 * to work without caller-supplied content.
	 */
	public void addArchiveTimeStampV2(int index, int hashAlgo, String url) throws PkiException {
		addArchiveTimeStampV2(null, index, hashAlgo, url);
	}

	/**
	 * 添加 V2 版本存档时间戳
	 *
	 * @param tbs      tbs 部分
	 * @param index    存档属性编号，第几个存档属性
	 * @param hashAlgo 时间戳hash算法
	 * @param url      时间戳服务 URL 地址
	 * @throws PkiException 异常
	 */
	public void addArchiveTimeStampV2(byte[] tbs, int index, int hashAlgo, String url) throws PkiException {
		logger.debug("Enter addArchiveTimeStampV2(byte[] tbs,int index,int hashAlgo,String tsaUrl),hSignedData={},index={},hashAlgo={},tsaUrl={}",
				new Object[] { hSignedData, index, hashAlgo, url });
		// A null url makes url.getBytes throw NullPointerException. That is caught by catch
		// (Exception) and reported as PkiException("bad tsaUrl encode"); the other URL methods
		// with the same catch behave alike.
		byte[] url1;
		try {
			url1 = url.getBytes("UTF-8");
		} catch (Exception e) {
			logger.debug("Leave addArchiveTimeStampV2(byte[] tbs,int index,int hashAlgo,String tsaUrl),fail,bad tsaUrl encode");
			throw new PkiException("bad tsaUrl encode");
		}
		// Only reached once the URL is encoded, so the native side always receives UTF-8 bytes.
		addArchiveTimeStampV2(hSignedData, tbs, index, hashAlgo, url1);
		logger.debug("Leave addArchiveTimeStampV2(byte[] tbs,int index,int hashAlgo,String tsaUrl)");
	}

	/**
	 * Like the V2 form, it passes a null tbs to the full overload.
	 */
	public void addArchiveTimeStampV3(int index, int hashAlgo, String url) throws PkiException {
		addArchiveTimeStampV3(null, index, hashAlgo, url);
	}

	/**
	 * 添加 V3 版本存档时间戳
	 *
	 * @param tbs      tbs 部分
	 * @param index    存档属性编号，第几个存档属性
	 * @param hashAlgo 时间戳hash算法
	 * @param url      时间戳服务 URL 地址
	 * @throws PkiException 异常
	 */
	public void addArchiveTimeStampV3(byte[] tbs, int index, int hashAlgo, String url) throws PkiException {
		logger.debug("Enter addArchiveTimeStampV3(byte[] tbs,int index,int hashAlgo,String tsaUrl),hSignedData={},index={},hashAlgo={},tsaUrl={}",
				new Object[] { hSignedData, index, hashAlgo, url });
		byte[] url1;
		try {
			url1 = url.getBytes("UTF-8");
		} catch (Exception e) {
			logger.debug("Level addArchiveTimeStampV3(byte[] tbs,int index,int hashAlgo,String tsaUrl),fail,bad tsaUrl encode");
			throw new PkiException("bad tsaUrl encode");
		}
		// The handle, the optional tbs and the encoded URL are forwarded together, and index
		// selects which archive attribute receives the timestamp.
		addArchiveTimeStampV3(hSignedData, tbs, index, hashAlgo, url1);
		logger.debug("Leave addArchiveTimeStampV3(byte[] tbs,int index,int hashAlgo,String tsaUrl)");
	}

	public void addArchiveTimeStampV3ByHashValue(byte[] hashValue, int index, int hashAlgo, String url)
			throws PkiException {
		logger.debug(
				"Enter addArchiveTimeStampV3ByHashValue(byte[] hashValue,int index,int hashAlgo,String tsaUrl),hSignedData={},index={},hashAlgo={},tsaUrl={}",
				new Object[] { hSignedData, index, hashAlgo, url });
		byte[] url1;
		try {
			// Same UTF-8 conversion as the other URL methods. Here the hash value replaces the tbs
			// and is forwarded as given.
			url1 = url.getBytes("UTF-8");
		} catch (Exception e) {
			logger.debug("Level addArchiveTimeStampV3(byte[] hashValue,int index,int hashAlgo,String tsaUrl),fail,bad tsaUrl encode");
			throw new PkiException("bad tsaUrl encode");
		}
		addArchiveTimeStampV3ByHashValue(hSignedData, hashValue, index, hashAlgo, url1);
		logger.debug("Leave addArchiveTimeStampV3ByHashValue(byte[] hashValue,int index,int hashAlgo,String tsaUrl)");
	}

	/**
	 * 添加CRL
	 *
	 * @param hCrl CRL句柄
	 * @throws PkiException 异常
	 */
	public void addCRL(long hCrl) throws PkiException {
		logger.debug("Enter addCRL(long crlHandle),hSignedData={},crlHandle={}", hSignedData, hCrl);
		// Passes an existing CRL handle. The byte-array overloads below pass encoded CRL data
		// instead.
		addCRL(hSignedData, hCrl);
		logger.debug("Leave addCRL(long crlHandle)");
	}

	/**
	 * 添加CRL
	 *
	 * @param crl CRL二进制
	 * @throws PkiException 异常
	 */
	public void addCRL(byte[] crl) throws PkiException {
		// Uses the whole array: offset 0 and length crl.length.
		addCRL(crl, 0, crl.length);
	}

	/**
	 * 添加CRL
	 *
	 * @param crl    CRL二进制
	 * @param offset 偏移量
	 * @param len    CRL长度
	 * @throws PkiException 异常
	 */
	public void addCRL(byte[] crl, int offset, int len) throws PkiException {
		logger.debug("Enter addCRL(byte[] crl,int offset,int length),hSignedData={},offset={},length={}",
				new Object[] { hSignedData, offset, len });
		// offset and len select the CRL bytes inside crl; for example, offset 10 and len 200
		// forwards bytes 10 through 209.
		addCRL(hSignedData, crl, offset, len);
		logger.debug("Leave addCRL(byte[] crl,int offset,int length)");
	}

	public void addCertCRLTimeStamp(int index, int hashAlgo, String url) throws PkiException {
		logger.debug("Enter addCertCRLTimeStamp(int index,int hashAlgo,String tsaUrl),hSignedData={},index={},hashAlgo={},tsaUrl={}",
				new Object[] { hSignedData, index, hashAlgo, url });
		byte[] url1;
		try {
			url1 = url.getBytes("UTF-8");
		} catch (Exception e) {
			logger.debug("Leave addCertCRLTimeStamp(int index,int hashAlgo,String tsaUrl),fail,bad tsaUrl encode");
			throw new PkiException("bad tsaUrl encode");
		}
		// Forwards index and hashAlgo unchanged after the URL is encoded.
		addCertCRLTimeStamp(hSignedData, index, hashAlgo, url1);
		logger.debug("Leave addCertCRLTimeStamp(int index,int hashAlgo,String tsaUrl)");
	}

	/**
	 * 添加证书
	 *
	 * @param cert 证书对象
	 * @throws PkiException 异常
	 */
	public void addCertificate(Certificate cert) throws PkiException {
		logger.debug("Enter addCertificate(Certificate cert),hSignedData={}", hSignedData);
		// A null cert is rejected here with an exception before any native call, because
		// cert.hCert could not be read.
		if (cert == null) {
			logger.debug("Leave addCertificate(Certificate cert) fail,cert is null");
			throw new PkiException("cert is null");
		}
		cert.log(logger);
		// Only the raw handle crosses to the native side; the Certificate object stays owned by
		// the caller.
		addCert(hSignedData, cert.hCert);
		logger.debug("Leave addCertificate(Certificate cert)");
	}

	public void addCompleteRevocationRef(int index, int flag, int algo, byte[] crl, byte[] ocsp) throws PkiException {
		logger.debug(
				"Enter addCompleteRevocationRef(int index,int flag,int hashAlgo,byte[] crl,byte[] ocsp),hSignedData={},index={},flag={},hashAlgo={}",
				new Object[] { hSignedData, index, flag, algo });
		// crl and ocsp are forwarded as given together with flag and algo, without any Java-side
		// checks.
		addCompleteRevocationRef(hSignedData, index, flag, algo, crl, ocsp);
		logger.debug("Leave addCompleteRevocationRef(int index,int flag,int hashAlgo,byte[] crl,byte[] ocsp)");
	}

	public void addEscTimeStamp(int index, int hashAlgo, String url) throws PkiException {
		logger.debug("Enter addEscTimeStamp(int index,int hashAlgo,String tsaUrl),hSignedData={},index={},hashAlgo={},tsaUrl={}",
				new Object[] { hSignedData, index, hashAlgo, url });
		byte[] url1;
		try {
			url1 = url.getBytes("UTF-8");
		} catch (Exception e) {
			logger.debug("Level addEscTimeStamp(int index,int hashAlgo,String tsaUrl),fail,bad tsaUrl encode");
			throw new PkiException("bad tsaUrl encode");
		}
		// Same URL handling as the other timestamp methods, then a straight forward of index and
		// hashAlgo.
		addEscTimeStamp(hSignedData, index, hashAlgo, url1);
		logger.debug("Leave addEscTimeStamp(int index,int hashAlgo,String tsaUrl)");
	}

	/**
	 * 添加OCSP到OCSP列表
	 *
	 * @param flag 标志
	 * @param ocsp OCSP二进制
	 * @throws PkiException 异常
	 */
	public void addOCSP(int flag, byte[] ocsp) throws PkiException {
		// Shorthand for the whole array with no OCSP certificate.
		addOCSP(flag, ocsp, 0, ocsp.length, null);
	}

	/**
	 * 添加OCSP到OCSP列表
	 *
	 * @param flag   标志
	 * @param ocsp   OCSP二进制
	 * @param offset OCSP二进制偏移量
	 * @param len    OCSP二进制长度
	 * @throws PkiException 异常
	 */
	public void addOCSP(int flag, byte[] ocsp, int offset, int len) throws PkiException {
		// Keeps the caller's flag and passes a null certificate, which the full overload maps to
		// handle 0.
		addOCSP(flag, ocsp, offset, len, null);
	}

	/**
	 * 添加OCSP到OCSP列表
	 *
	 * @param flag     标志
	 * @param ocsp     OCSP二进制
	 * @param offset   OCSP二进制偏移量
	 * @param len      OCSP二进制长度
	 * @param ocspCert OCSP证书,可以为null
	 * @throws PkiException 异常
	 */
	public void addOCSP(int flag, byte[] ocsp, int offset, int len, Certificate ocspCert) throws PkiException {
		logger.debug(
				"Enter addOCSP(int flag,byte[] ocsp,int offset,int len,Certificate ocspCert),hSignedData={},offset={},len={}",
				new Object[] { hSignedData, flag, offset, len });
		// A null certificate is sent as handle 0, so the native call is made in both branches.
		if (ocspCert == null) {
			addOCSP(hSignedData, flag, ocsp, offset, len, 0);
		} else {
			// The guard skips the certificate's log work when debug output is off.
			if (logger.isDebugEnabled()) {
				ocspCert.log(logger);
			}
			logger.debug("ocspCert hCert={}", ocspCert.hCert);
			addOCSP(hSignedData, flag, ocsp, offset, len, ocspCert.hCert);
		}
		logger.debug("Leave addOCSP(int flag,byte[] ocsp,int offset,int len,Certificate ocspCert)");
	}

	/**
	 * 添加OCSP到OCSP列表
	 *
	 * @param flag     标志
	 * @param ocsp     OCSP二进制
	 * @param ocspCert OCSP证书,可以为null
	 * @throws PkiException 异常
	 */
	public void addOCSP(int flag, byte[] ocsp, Certificate ocspCert) throws PkiException {
		// Covers the whole array while keeping the caller's flag and certificate.
		addOCSP(flag, ocsp, 0, ocsp.length, ocspCert);
	}

	/**
	 * 添加OCSP到OCSP列表
	 *
	 * @param ocsp OCSP二进制
	 * @throws PkiException 异常
	 */
	public void addOCSP(byte[] ocsp) throws PkiException {
		// The flagless overloads end in the four-argument form below, which always passes flag 0.
		addOCSP(ocsp, 0, ocsp.length, null);
	}

	/**
	 * 添加OCSP到OCSP列表
	 *
	 * @param ocsp   OCSP二进制
	 * @param offset OCSP二进制偏移量
	 * @param len    OCSP二进制长度
	 * @throws PkiException 异常
	 */
	public void addOCSP(byte[] ocsp, int offset, int len) throws PkiException {
		addOCSP(ocsp, offset, len, null);
	}

	/**
	 * 添加OCSP到OCSP列表
	 *
	 * @param ocsp     OCSP二进制
	 * @param offset   OCSP二进制偏移量
	 * @param len      OCSP二进制长度
	 * @param ocspCert OCSP证书,可以为null
	 * @throws PkiException 异常
	 */
	public void addOCSP(byte[] ocsp, int offset, int len, Certificate ocspCert) throws PkiException {
		logger.debug("Enter addOCSP(byte[] ocsp,int offset,int len,Certificate ocspCert),hSignedData={},offset={},len={}",
				new Object[] { hSignedData, offset, len });
		if (ocspCert == null) {
			// Flag is fixed at 0 here, so addOCSP(ocsp) behaves like addOCSP(0, ocsp).
			addOCSP(hSignedData, 0, ocsp, offset, len, 0);
		} else {
			if (logger.isDebugEnabled()) {
				ocspCert.log(logger);
			}
			logger.debug("ocspCert hCert={}", ocspCert.hCert);
			addOCSP(hSignedData, 0, ocsp, offset, len, ocspCert.hCert);
		}
		logger.debug("Leave addOCSP(byte[] ocsp,int offset,int len,Certificate ocspCert)");
	}

	/**
	 * 添加OCSP到OCSP列表
	 *
	 * @param ocsp     OCSP二进制
	 * @param ocspCert OCSP证书,可以为null
	 * @throws PkiException 异常
	 */
	public void addOCSP(byte[] ocsp, Certificate ocspCert) throws PkiException {
		addOCSP(ocsp, 0, ocsp.length, ocspCert);
	}

	/**
	 * 添加根证书
	 *
	 * @param rootCert 根证书
	 * @throws PkiException 异常
	 */
	public void addRootCert(Certificate rootCert) throws PkiException {
		logger.debug("Enter addRootCert(Certificate rootCert),hSignedData={}", hSignedData);
		// A null root certificate is allowed. Only logging is skipped, and handle 0 is passed on
		// the next line.
		if (rootCert != null) {
			rootCert.log(logger);
		}
		addRootCert(hSignedData, rootCert == null ? 0 : rootCert.hCert);
		logger.debug("Leave addRootCert(Certificate rootCert)");
	}

	/**
	 * 添加签名者属性
	 *
	 * @param index     签名者索引
	 * @param attrOid   属性OID
	 * @param attrValue 属性值
	 * @throws PkiException 异常
	 */
	public void addSignedAttribute(int index, String attrOid, byte[] attrValue) throws PkiException {
		// attrValue must not be null, because its length is read for this log call before anything
		// else happens.
		logger.debug("Enter addSignedAttribute(int index,String type,byte[] value),hSignedData={},index={},type={},value Length={}",
				new Object[] { hSignedData, index, attrOid, attrValue.length });
		byte[] type;
		try {
			// The OID string goes to the native side as UTF-8 bytes; a null attrOid throws
			// NullPointerException, which is not caught here.
			type = attrOid.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.error("addSignedAttribute(int index,String type,byte[] value) throw exception", e);
			logger.debug("Leave addSignedAttribute(int index,String type,byte[] value),FAIL");
			throw new PkiException("UTF-8编码出错");
		}
		// index selects the signer whose signed attributes receive the new entry.
		addSignedAttribute(hSignedData, index, type, attrValue);
		logger.debug("Leave addSignedAttribute(int index,String type,byte[] value)");
	}

	/**
	 * 添加非签名属性
	 *
	 * @param index     签名者索引
	 * @param attrOid   属性OID
	 * @param attrValue 属性值
	 * @throws PkiException 异常
	 */
	public void addUnsignedAttribute(int index, String attrOid, byte[] attrValue) throws PkiException {
		// Same preconditions as addSignedAttribute: attrValue and attrOid must be non-null.
		logger.debug("Enter addUnsignedAttribute(int index,String type,byte[] value),hSignedData={},index={},type={},value Length={}",
				new Object[] { hSignedData, index, attrOid, attrValue.length });
		byte[] type;
		try {
			type = attrOid.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.error("addUnsignedAttribute(int index,String type,byte[] value) throw exception", e);
			logger.debug("Leave addUnsignedAttribute(int index,String type,byte[] value),FAIL");
			throw new PkiException("UTF-8编码出错");
		}
		// Adds to the unsigned attributes of signer index, the set that deleteUnsignedAttribute
		// removes from.
		addUnsignedAttribute(hSignedData, index, type, attrValue);
		logger.debug("Leave addUnsignedAttribute(int index,String type,byte[] value)");
	}

	/**
	 * 应用签名配置
	 *
	 * @throws PkiException 异常
	 */
	public void applySignConfig() throws PkiException {
		logger.debug("Enter applySignConfig()");
		// Pushes the settings made so far into the native object; only the native side determines
		// what that covers.
		applySignConfig(hSignedData);
		logger.debug("Leave applySignConfig() success");
	}

	/**
	 * Always uses the non-V3 native. The overload below chooses between the two with a flag.
	 */
	public void attachATSHashIndex(int index, int algo) throws PkiException {
		logger.debug("Enter attachATSHashIndex(int index,int hashAlgo),hSignedData={},index={},hashAlgo={}",
				new Object[] { hSignedData, index, algo });
		attachATSHashIndex(hSignedData, index, algo);
		logger.debug("Leave attachATSHashIndex(int index,int hashAlgo),hSignedData={},index={},hashAlgo={}");
	}

	public void attachATSHashIndex(boolean isV3, int index, int algo) throws PkiException {
		logger.debug("Enter attachATSHashIndex(boolean isV3,int index,int hashAlgo),hSignedData={},isV3={},index={},hashAlgo={}",
				new Object[] { hSignedData, isV3, index, algo });
		// true selects attachATSHashIndexV3 and false selects the same native as the two-argument
		// form.
		if (isV3) {
			attachATSHashIndexV3(hSignedData, index, algo);
		} else {
			attachATSHashIndex(hSignedData, index, algo);
		}
		logger.debug("Leave attachATSHashIndex(boolean isV3,int index,int hashAlgo),hSignedData={},index={},hashAlgo={}");
	}

	public void attachSignatureTimeStamp(int index, int hashAlgo, String url) throws PkiException {
		logger.debug("Enter attachSignatureTimeStamp(int index,int hashAlgo,String tsaUrl),hSignedData={},index={},hashAlgo={},tsaUrl={}",
				new Object[] { hSignedData, index, hashAlgo, url });
		byte[] url1;
		try {
			url1 = url.getBytes("UTF-8");
		} catch (Exception e) {
			logger.debug("Leave attachSignatureTimeStamp(int index,int hashAlgo,String tsaUrl),fail,bad tsaUrl encode");
			throw new PkiException("bad tsaUrl encode");
		}
		// index and hashAlgo are forwarded with the encoded URL; this overload returns nothing.
		attachSignatureTimeStamp(hSignedData, index, hashAlgo, url1);
		logger.debug("Leave attachSignatureTimeStamp(int index,int hashAlgo,String tsaUrl)");
	}

	public byte[] attachSignatureTimeStamp() throws PkiException {
		logger.debug("Enter attachSignatureTimeStamp(),hSignedData={}", hSignedData);
		// The no-argument form returns whatever bytes the native produces, passed on unchanged.
		byte[] result = attachSignatureTimeStamp(hSignedData);
		logger.debug("Leave attachSignatureTimeStamp() success");
		return result;
	}

	public byte[] coSign() throws PkiException {
		logger.debug("Enter coSign(),hSignedData={}", hSignedData);
		byte[] result = null;
		try {
			// result keeps the native output. It stays null only on the exception path, which
			// never reaches the return.
			result = coSign(hSignedData);
		} catch (PkiException e1) {
			logger.error("coSign() throw exception", e1);
			logger.debug("Leave coSign())");
			// Replaces or rethrows the exception and never falls through to the updates below.
			throwSignFailException(e1);
		}

		// Refreshes the time on the pooled key pair and device only after a successful signature.
		if (keypair != null) {
			keypair.updateTime();
		}

		if (device != null) {
			device.updateTime();
		}

		logger.debug("Leave coSign()");
		return result;
	}

	/**
	 * 会签
	 *
	 * @param index 签名者索引
	 * @param algo  签名算法
	 * @param cert  会签证书对象
	 * @param pwd   密码，可以为null
	 * @return 会签结果
	 * @throws PkiException 异常
	 */
	public byte[] countersign(int index, int algo, Certificate cert, String pwd) throws PkiException {
		logger.debug("Enter countersign(int index,int algo,Certificate cert,String pwd),hSignedData={},index={},algo={}",
				new Object[] { hSignedData, index, algo });
		long cHandle;
		// A null certificate is sent as handle 0.
		if (cert == null) {
			cHandle = 0;
		} else {
			cert.log(logger);
			cHandle = cert.hCert;
		}
		byte[] pwdBytes;
		try {
			// A null password is forwarded as a null byte array, not as empty bytes.
			pwdBytes = pwd == null ? null : pwd.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.error("countersign(int index,int algo,Certificate cert,String pwd) throw exception", e);
			throw new PkiException("UTF-8编码出错");
		}
		// Unlike sign and coSign, a native exception here is not passed through
		// throwSignFailException, so it reaches the caller unchanged.
		byte[] cs = countersign(hSignedData, index, algo, cHandle, pwdBytes);

		// As with the other sign paths, only a successful countersignature refreshes the pooled
		// objects' time.
		if (keypair != null) {
			keypair.updateTime();
		}

		if (device != null) {
			device.updateTime();
		}
		logger.debug("Leave countersign(int index,int algo,Certificate cert,String pwd)");
		return cs;
	}

	public void deleteUnsignedAttribute(int index, String attrOid) throws PkiException {
		logger.debug("Enter deleteUnsignedAttribute(int index,String attrType),hSignedData={},index={},=attrType{}",
				new Object[] { hSignedData, index, attrOid });
		byte[] attrType;
		try {
			// A null attrOid throws NullPointerException, which is caught and reported as
			// PkiException("bad attrType encode").
			attrType = attrOid.getBytes("UTF-8");
		} catch (Exception e) {
			logger.debug("Leave deleteUnsignedAttribute(int index,String attrType),throw exception", e);
			throw new PkiException("bad attrType encode");
		}
		// Removes from signer index the unsigned attribute whose type matches the encoded OID.
		deleteUnsignedAttribute(hSignedData, index, attrType);
		logger.debug("Leave deleteUnsignedAttribute(int index,String attrType)");
	}

	public void detachedSetHashValue(int index, byte[] hashValue) throws PkiException {
		logger.debug("Enter detachedSetHashValue(int index,byte[] hashValue),hSignedData={},index={}", hSignedData,
				index);
		// Forwards the index argument in the native's flag position, together with the caller's
		// hash bytes.
		detachedSetHashValue(hSignedData, index, hashValue);
		logger.debug("Leave detachedSetHashValue(int index,byte[] hashValue)");
	}

	public boolean detachedVerify(byte[] tbs, int offset, int len, byte[] signedData) throws PkiException {
		logger.debug("Enter detachedVerify(byte[] tbs,int offset,int length,byte[] signature),hSignedData={},offset={},length={}",
				new Object[] { hSignedData, offset, len });
		// This one-shot check takes the content range and the separate signature in a single call,
		// and returns the native's boolean.
		boolean result = detachedVerify(hSignedData, tbs, offset, len, signedData);
		logger.debug("Leave detachedVerify(byte[] tbs,int offset,int length,byte[] signature)");
		return result;
	}

	public boolean detachedVerify(byte[] tbs, byte[] signedData) throws PkiException {
		// Uses all of tbs; tbs must be non-null.
		return detachedVerify(tbs, 0, tbs.length, signedData);
	}

	public void detachedVerifyFinal() throws PkiException {
		logger.debug("Enter detachedVerifyFinal(),hSignedData={}", hSignedData);
		// Ends a run started with detachedVerifyInit and fed through detachedVerifyUpdate; failure
		// shows up as an exception, not as a return value.
		detachedVerifyFinal(hSignedData);
		logger.debug("Leave detachedVerifyFinal()");
	}

	public boolean detachedVerifyHash(int index, byte[] hashValue) {
		// hashValue must be non-null, because its length is read for logging before the native
		// call.
		logger.debug("Enter detachedVerifyHash(int index,byte[] hashValue),hSignedData={},index={},hashLen={}",
				new Object[] { hSignedData, index, hashValue.length });
		boolean result = detachedVerifyHash(hSignedData, index, hashValue);
		logger.debug("Leave detachedVerifyHash(int index,byte[] hashValue),return {}", result);
		return result;
	}

	public void detachedVerifyInit(byte[] signedData) throws PkiException {
		// Uses the whole signature array; the content is then supplied by detachedVerifyUpdate.
		detachedVerifyInit(signedData, 0, signedData.length);
	}

	public void detachedVerifyInit(byte[] signedData, int offset, int len) throws PkiException {
		logger.debug("Enter detachedVerifyInit(byte[] signature,int offset,int length),hSignedData={},offset={},length={}",
				new Object[] { hSignedData, offset, len });
		// Starts a detached verification from the signature bytes alone.
		detachedVerifyInit(hSignedData, signedData, offset, len);
		logger.debug("Leave detachedVerifyInit(byte[] signature,int offset,int length)");
	}

	public void detachedVerifyUpdate(byte[] tbs) throws PkiException {
		// Feeds one whole content chunk; the chunks go in order between init and final.
		detachedVerifyUpdate(tbs, 0, tbs.length);
	}

	public void detachedVerifyUpdate(byte[] tbs, int offset, int len) throws PkiException {
		logger.debug("Enter detachedVerifyUpdate(byte[] tbs,int offset,int length),hSignedData={},offset={},length={}",
				new Object[] { hSignedData, offset, len });
		// offset and len pick the chunk inside tbs, so a large input can be fed in slices from one
		// buffer.
		detachedVerifyUpdate(hSignedData, tbs, offset, len);
		logger.debug("Leave detachedVerifyUpdate(byte[] tbs,int offset,int length)");
	}

	/**
	 * 编码CMS
	 *
	 * @return CMS二进制
	 * @throws PkiException 异常
	 */
	public byte[] encode() throws PkiException {
		logger.debug("Enter encode(),hSignedData={}", hSignedData);
		// Returns the native encoding of the current object as a new byte array.
		byte[] res = encode(hSignedData);
		logger.debug("Leave encode()");
		return res;
	}

	@Override
	public void finalize() throws Throwable {
		try {
			// Locks the instance so the release does not overlap a synchronized caller.
			// super.finalize still runs even if free throws.
			synchronized (this) {
				free();
			}
		} finally {
			super.finalize();
		}
	}

	@Override
	public void free() {
		logger.debug("Enter free()");
		// A zero check, then zeroing the handle after release, makes repeated free() calls
		// harmless for the native object.
		if (0 != hSignedData) {
			logger.debug("hSignedData={}", hSignedData);
			freeSignedData(hSignedData);
			hSignedData = 0;
		}

		// The fields are cleared after release so a second free() does not release the duplicates
		// again.
		if (keypair != null) {
			keypair.free();
			keypair = null;
		}

		if (device != null) {
			device.free();
			device = null;
		}

		// Only Freeable callbacks are released and cleared; any other callback object is left as
		// it is.
		if (signHashObj instanceof Freeable) {
			((Freeable) signHashObj).free();
			signHashObj = null;
		}
		logger.debug("Leave free()");
	}

	public String getATSHashIndex(int index) throws PkiException {
		// Reads the index through the public string getter, so the value arrives already decoded
		// from UTF-8.
		return getStringAttribute(ATS_HASH_INDEX, index);
	}

	public int getATSHashIndexIndex(int index) throws PkiException {
		// Calls the native directly, so unlike most getters nothing is logged.
		return getIntegerAttribute(hSignedData, ATS_HASH_INDEX_INDEX, index);
	}

	/**
	 * 获取CMS内所有的公钥证书
	 *
	 * @return 按顺序得到所有公钥证书,失败返回null
	 * @throws PkiException 异常
	 */
	public Certificate[] getAllPublicKeyCert() throws PkiException {
		logger.debug("Enter getAllPublicKeyCert(),hSignedData={}", hSignedData);
		// A null result from the native side skips the wrapping and ends in the null return at the
		// bottom.
		long[] hCerts = getAllPublicKeyCert(hSignedData);
		if (null != hCerts) {
			Certificate[] certs = new Certificate[hCerts.length];
			try {
				// freed counts how many leading entries of certs have been released. With five
				// handles and a failure at i = 2, the loop below frees certs[0] and certs[1] and
				// leaves freed at 2.
				int freed = 0;
				for (int i = 0; i < hCerts.length; i++) {
					try {
						// Each raw handle is wrapped in order, so certs[i] matches hCerts[i].
						certs[i] = new Certificate(hCerts[i]);
					} catch (Exception e2) {
						// 释放已创建的证书和尚未包装的句柄
						for (; freed < i; freed++) {
							// Only entries below the failing index hold wrapped Certificate
							// objects, so only those are freed through the object.
							certs[freed].free();
						}
						// At this point freed equals the failing index. It is incremented before each
						// free, so the raw handles released are those after it. In the five-handle
						// example these are hCerts[3] and hCerts[4], and then e2 is rethrown.
						while (true) {
							freed++;
							if (freed >= hCerts.length) {
								throw e2;
							}
							Certificate.freeCert(hCerts[freed]);
						}
					}
					// Reached only after a successful wrap, so certs[i] is never null here.
					certs[i].log(logger);
				}
				logger.debug("Leave getAllPublicKeyCert()");
				return certs;
			} catch (Exception e1) {
				logger.warn("getAllPublicKeyCert() catch exception", e1);
			}
		}
		logger.debug("Leave getAllPublicKeyCert(),return null");
		return null;
	}

	/**
	 * 获取CMS中所有的撤销信息
	 *
	 * @return 返回所有的撤销信息
	 * @throws PkiException 异常
	 */
	public RevokeInfoSource[] getAllRevokeInfo() throws PkiException {
		logger.debug("Enter getAllRevokeInfo(),hSignedData={}", hSignedData);
		// The native side builds the RevokeInfoSource array itself, and it is returned as is.
		RevokeInfoSource[] ris = getAllRevokeInfo(hSignedData);
		logger.debug("Leave getAllRevokeInfo()");
		return ris;
	}

	public int getArchiveTimeStampV2Count(int index) throws PkiException {
		logger.debug("Enter getArchiveTimeStampV2Count(int index),hSignedData={},index={}", hSignedData, index);
		// index selects the archive attribute; the result counts the V2 archive timestamps it
		// holds.
		int result = getIntegerAttribute(hSignedData, ARCHIVE_TIMESTAMP_V2_COUNT, index);
		logger.debug("Leave getArchiveTimeStampV2Count(int index),return {}", result);
		return result;
	}

	public int getArchiveTimeStampV3Count(int index) throws PkiException {
		logger.debug("Enter getArchiveTimeStampV3Count(int index),hSignedData={},index={}", hSignedData, index);
		int result = getIntegerAttribute(hSignedData, ARCHIVE_TIMESTAMP_V3_COUNT, index);
		logger.debug("Leave getArchiveTimeStampV3Count(int index),return {}", result);
		return result;
	}

	public int getArchiveTimeStampV3HashAlgo(int index, int timeIndex) throws PkiException {
		logger.debug("Enter getArchiveTimeStampV3HashAlgo(int index,int tsIndex),hSignedData={},index={},tsIndex={}",
				new Object[] { hSignedData, index, timeIndex });
		// timeIndex picks one timestamp inside the archive attribute at index, and the hash
		// algorithm code is returned unchanged.
		int hashAlgo = getArchiveTimeStampV3HashAlgo(hSignedData, index, timeIndex);
		logger.debug("Leave getArchiveTimeStampV3HashAlgo(int index,int tsIndex)");
		return hashAlgo;
	}

	/**
	 * 获取CMS中所有的CRL
	 *
	 * @return CRL
	 * @throws PkiException 异常
	 */
	public byte[][] getCRLs() throws PkiException {
		logger.debug("Enter getCRLs(),hSignedData={}", hSignedData);
		// Each entry of the returned array holds one CRL's bytes.
		byte[][] res = getCRLs(hSignedData);
		logger.debug("Leave getCRLs()");
		return res;
	}

	public int getCertCRLTimeStampCount(int index) throws PkiException {
		logger.debug(
				"Enter getCertCRLTimeStampCount(int index),hSignedData={},index={}",
				hSignedData, index);
		// A per-signer count, read like the other timestamp counts.
		int result = getIntegerAttribute(hSignedData,
				CERTCRL_TIMESTAMP_COUNT, index);
		logger.debug(
				"Leave getCertCRLTimeStampCount(int index),return {}",
				result);
		return result;
	}

	/**
	 * 获取证书路径验证对象
	 *
	 * @param index 签名者
	 * @return CertVerify对象
	 * @throws PkiException 异常
	 */
	public CertVerify getCertVerifyObject(int index) throws PkiException {
		long hCertVerify = getCertVerifyObject(hSignedData, index);
		// A zero handle means no verify object, and null is returned before any attribute is read.
		if (hCertVerify == 0) {
			return null;
		}
		try {
			// If integer attribute 43 for this signer is not exactly 1, the object is built with
			// update value -1 and no time.
			if (getIntegerAttribute(43, index) != 1) {
				return new CertVerify(hCertVerify, -1, null);
			}
			// State values 0 and -2 continue. Any other state, such as -1 or 5, also yields -1 and
			// no time.
			int state = getIntegerAttribute(44, index);
			if (state != 0 && state != -2) {
				return new CertVerify(hCertVerify, -1, null);
			}
			// Reached only when both checks pass: attribute 45 supplies the update value and
			// string attribute 46, decoded as a UTC time, supplies the update time.
			int updateValue = getIntegerAttribute(45, index);
			Date updateTime = Util.UTCTimeDecode(getStringAttribute(46, index).getBytes("UTF-8"));
			return new CertVerify(hCertVerify, updateValue, updateTime);
		} catch (Exception e) {
			// Any failure while reading the attributes or building the object releases the raw
			// verify handle before the cause is wrapped, so it is not left unowned.
			CertVerify.freeCertVerify(hCertVerify);
			throw new PkiException(e);
		}
	}

	/**
	 * 获取CMS中所有证书
	 *
	 * @throws PkiException 获取错误
	 * @return 证书的DER编码
	 */
	public byte[][] getCertificateSet() throws PkiException {
		logger.debug("Enter getCertificateSet(),hSignedData={}", hSignedData);
		// Returns the DER encodings, one byte array per certificate, as its Javadoc states.
		byte[][] res = getCertificateSet(hSignedData);
		logger.debug("Leave getCertificateSet()");
		return res;
	}

	public String getCommitmentTypeIndication(int index) throws PkiException {
		logger.debug("Enter getCommitmentTypeIndication(int index),hSignedData={},index={}", hSignedData, index);
		// A per-signer string attribute, decoded from UTF-8 by getStringAttribute.
		String result = getStringAttribute(COMMITMENT_TYPE_INDICATION, index);
		logger.debug("Leave getCommitmentTypeIndication(int index)");
		return result;
	}

	public String getContentHints(int index) throws PkiException {
		logger.debug("Enter getContentHints(int index),hSignedData={},index={}", hSignedData, index);
		String result = getStringAttribute(CONTENT_HINTS, index);
		logger.debug("Leave getContentHints(int index)");
		return result;
	}

	public String getContentId(int index) throws PkiException {
		logger.debug("Enter getContentId(int index),hSignedData={},index={}", hSignedData, index);
		String result = getStringAttribute(CONTENT_IDENTIFIER, index);
		logger.debug("Leave getContentId(int index)");
		return result;
	}

	/**
	 * 获取CMS的包含内容OID
	 *
	 * @return 包含内容的数据结构OID
	 * @throws PkiException 出错
	 */
	public String getContentOid() throws PkiException {
		logger.debug("Enter getContentOid(),hSignedData={}", hSignedData);
		try {
			// -1 marks an object-wide read. The bytes are decoded from UTF-8 directly instead of
			// going through the public getStringAttribute.
			byte[] buffer = getStringAttribute(hSignedData, CONTENT_OID, -1);
			String oid = new String(buffer, "UTF-8");
			logger.debug("Leave getContentOid(),return {}", oid);
			return oid;
		} catch (UnsupportedEncodingException e) {
			logger.error("getContentOid() throw exception", e);
			logger.debug("Leave getContentOid(),Fail");
			throw new PkiException("UTF-8编码出错");
		}
	}

	public String getContentReference(int index) throws PkiException {
		logger.debug("Enter getContentReference(int index),hSignedData={},index={}", hSignedData, index);
		// Same per-signer string read as getContentHints and getContentId.
		String result = getStringAttribute(CONTENT_REFERENCE, index);
		logger.debug("Leave getContentReference(int index)");
		return result;
	}

	/**
	 * 获取会签证书对象
	 *
	 * @param index    签名者
	 * @param cntIndex 会签编号
	 * @return 会签证书对象，失败返回null
	 */
	public Certificate getCountersignCert(int index, int cntIndex) {
		logger.debug("Enter getCountersignCert(int index,int countersignIndex),hSignedData={},index={},countersignIndex={}",
				new Object[] { hSignedData, index, cntIndex });
		long hCert = getCountersignCert(hSignedData, index, cntIndex);
		// A zero handle and a wrapping failure both end in the null return, so callers cannot tell
		// the two apart.
		if (0 != hCert) {
			Certificate cert = null;
			try {
				cert = new Certificate(hCert);
			} catch (PkiException e) {
				logger.warn("getCountersignCert(int index,int countersignIndex) catch exception", e);
			}
			if (null != cert) {
				logger.debug("Leave getCountersignCert(int index,int countersignIndex)");
				cert.log(logger);
				return cert;
			}
		}
		logger.debug("Leave getCountersignCert(int index,int countersignIndex),return null");
		return null;
	}

	public int getCountersignCount(int index) throws PkiException {
		logger.debug("Enter getCountersignCount(int index),hSignedData={},index={}", hSignedData, index);
		// Counts the countersignatures under signer index; they can be read with
		// getCountersignCert.
		int result = getIntegerAttribute(hSignedData, COUNTERSIGNATURE_COUNT, index);
		logger.debug("Leave getCountersignCount(int index),return {}", result);
		return result;
	}

	/**
	 * 获取加密证书
	 *
	 * @param index 接受者索引
	 * @return 加密证书
	 * @throws PkiException 异常
	 */
	public Certificate getEncCertificate(int index) throws PkiException {
		logger.debug("Enter getEncCertificate(int index),hSignedData={},index={}", hSignedData, index);
		// index selects a recipient, not a signer; 0 becomes null as in getSignCertificate.
		long hCert = getEncCertificate(hSignedData, index);
		if (0 != hCert) {
			Certificate result = null;
			try {
				result = new Certificate(hCert);
			} catch (Exception e) {
				logger.warn("getEncCertificate(int index) catch exception", e);
			}
			if (null != result) {
				logger.debug("Leave getEncCertificate(int index)");
				result.log(logger);
				return result;
			}
		}
		logger.debug("Leave getEncCertificate(int index),return null");
		return null;
	}

	public int getEscTimeStampCount(int index) throws PkiException {
		logger.debug("Enter getEscTimeStampCount(int index),hSignedData={},index={}", hSignedData, index);
		int result = getIntegerAttribute(hSignedData, ESC_TIMESTAMP_COUNT, index);
		logger.debug("Leave getEscTimeStampCount(int index),return {}", result);
		return result;
	}

	/**
	 * 获取验证时使用的hash算法
	 *
	 * @param index 签名者索引
	 * @return 验证时使用的hash算法
	 * @throws PkiException 异常
	 */
	public int getHashAlgorithm(int index) throws PkiException {
		logger.debug("Enter getHashAlgorithm(int index),hSignedData={},index={}", hSignedData, index);
		// Reads the hash algorithm code reported for this signer during verification.
		int type = getIntegerAttribute(hSignedData, HASH_ALGO, index);
		logger.debug("Leave getHashAlgorithm(int index), return {}", type);
		return type;
	}

	public int getIntegerAttribute(int type, int index) throws PkiException {
		logger.debug("Enter getIntegerAttribute(int atrrId,int index),hSignedData={},attrId={},index={}",
				new Object[] { hSignedData, type, index });
		// The generic getter behind the named ones; type must be one of the codes the native side
		// knows.
		int result = getIntegerAttribute(hSignedData, type, index);
		logger.debug("Leave getIntegerAttribute(int atrrId,int index),return {}", result);
		return result;
	}

	public String getMimeType(int index) throws PkiException {
		logger.debug("Enter getMimeType(int index),hSignedData={},index={}", hSignedData, index);
		String result = getStringAttribute(MIME_TYPE, index);
		logger.debug("Leave getMimeType(int index)");
		return result;
	}

	/**
	 * 获取CMS内所有的RevocationInfoChoice
	 *
	 * @return RevocationInfoChoice二进制
	 * @throws PkiException 异常
	 */
	public byte[][] getRevocationInfoChoices() throws PkiException {
		logger.debug("Enter getRevocationInfoChoices(),hSignedData={}", hSignedData);
		// Each entry holds the bytes of one RevocationInfoChoice.
		byte[][] res = getRevocationInfoChoices(hSignedData);
		logger.debug("Leave getRevocationInfoChoices()");
		return res;
	}

	/**
	 * 获取签名算法
	 *
	 * @param index 签名者索引
	 * @return 签名算法
	 * @throws PkiException 异常
	 */
	public int getSignAlgorithm(int index) throws PkiException {
		logger.debug("Enter getSignAlgorithm(int index),hSignedData={},index={}", hSignedData, index);
		// Reads back the value written by setSignAlgorithm for the same signer.
		int res = getIntegerAttribute(hSignedData, SIGN_ALGO, index);
		logger.debug("Leave getSignAlgorithm(int index), return {}", res);
		return res;
	}

	/**
	 * 获取签名证书
	 *
	 * @param index 签名者索引
	 * @return 签名证书对象，失败返回null
	 * @throws PkiException 异常
	 */
	public Certificate getSignCertificate(int index) throws PkiException {
		logger.debug("Enter getSignCertificate(int index),hSignedData={},index={}", hSignedData, index);
		// 0 from the native side means no certificate for this signer.
		long hCert = getSignCertificate(hSignedData, index);
		if (0 != hCert) {
			Certificate cert = null;
			try {
				// A wrapping failure is logged and turned into null, never thrown, even though the
				// method declares PkiException.
				cert = new Certificate(hCert);
			} catch (Exception e) {
				logger.warn("getSignCertificate(int index) catch exception", e);
			}
			if (null != cert) {
				logger.debug("Leave getSignCertificate(int index)");
				cert.log(logger);
				return cert;
			}
		}
		logger.debug("Leave getSignCertificate(int index),return null");
		return null;
	}

	public String getSignaturePolicyId(int index) throws PkiException {
		logger.debug("Enter getSignaturePolicyId(int index),hSignedData={},index={}", hSignedData, index);
		String result = getStringAttribute(SIGNATURE_POLICYID, index);
		logger.debug("Leave getSignaturePolicyId(int index)");
		return result;
	}

	public TimeStamp getSignatureTimeStamp(int index) throws PkiException {
		logger.debug("Enter getSignatureTimeStamp(int index),hSignedData={},index={}", hSignedData, index);
		long handle = getTimeStampHandle(hSignedData, index);
		// No timestamp handle means null. When a handle exists but cannot be wrapped, the
		// exception is rethrown, and this path does not free the handle.
		if (0 == handle) {
			return null;
		}
		TimeStamp result;
		try {
			result = new TimeStamp(handle);
		} catch (PkiException e) {
			logger.debug("Leave getSignatureTimeStamp(int index),bad hTimeStamp");
			throw e;
		}
		logger.debug("Leave getSignatureTimeStamp(int index),hTimeStamp={}", handle);
		return result;
	}

	public int getSignedAttributeCount(int index) throws PkiException {
		logger.debug("Enter getSignedAttributeCount(int index),hSignedData={},index={}", hSignedData, index);
		// The result bounds attrIndex for getSignedAttributeType and getSignedAttributeValue on
		// the same signer.
		int result = getIntegerAttribute(hSignedData, SIGNNEDATTRS_COUNT, index);
		logger.debug("Leave getSignedAttributeCount(int index),return {}", result);
		return result;
	}

	public String getSignedAttributeType(int index, int attrIndex) throws PkiException {
		logger.debug("Enter getSignedAttributeType(int index,int attrIndex),hSignedData={},index={},attrIndex={}",
				new Object[] { hSignedData, index, attrIndex });
		String result = getSignedAttributeType(hSignedData, index, attrIndex);
		logger.debug("Leave getSignedAttributeType(int index,int attrIndex),return {}", result);
		return result;
	}

	public byte[] getSignedAttributeValue(int index, int attrIndex) throws PkiException {
		logger.debug("Enter getSignedAttributeValue(int index,int attrIndex),hSignedData={},index={},attrIndex={}",
				new Object[] { hSignedData, index, attrIndex });
		byte[] result = getSignedAttributeValue(hSignedData, index, attrIndex);
		logger.debug("Leave getSignedAttributeValue(int index,int attrIndex)");
		return result;
	}

	public int getSignerCount() throws PkiException {
		logger.debug("Enter getSignerCount(),hSignedData={}", hSignedData);
		// The signer count is object-wide, so index -1 is used; signer indexes elsewhere are per
		// signer.
		int result = getIntegerAttribute(hSignedData, SIGNER_COUNT, -1);
		logger.debug("Leave getSignerCount(),return {}", result);
		return result;
	}

	public String getSignerLocation(int index) throws PkiException {
		logger.debug("Enter getSignerLocation(int index),hSignedData={},index={}", hSignedData, index);
		String result = getStringAttribute(SIGNER_LOCATION, index);
		logger.debug("Leave getSignerLocation(int index)");
		return result;
	}

	public int getSigningCertificateV2HashAlgorithm(int index) throws PkiException {
		logger.debug("Enter getSigningCertificateV2HashAlgorithm(int index),hSignedData={},index={}", hSignedData,
				index);
		int result = getIntegerAttribute(hSignedData, SIGNINGCERTV2_HASH_ALGO, index);
		logger.debug("Leave getSigningCertificateV2HashAlgorithm(int index),return {}", result);
		return result;
	}

	public Date getSigningTime(int index) throws PkiException {
		logger.debug("Enter getSigningTime(int index),hSignedData={},index={}", hSignedData, index);
		byte[] time = getStringAttribute(hSignedData, SIGNINGTIME, index);
		// The native bytes are a UTC time string that Util.UTCTimeDecode turns into a Date.
		Date result = Util.UTCTimeDecode(time);
		logger.debug("Leave getSigningTime(int index),return {}", result);
		return result;
	}

	public String getSmimeCapabities(int index) throws PkiException {
		logger.debug("Enter getSmimeCapabities(int index),hSignedData={},index={}", hSignedData, index);
		// Read and written as a plain string attribute, like the other S/MIME-related setters and
		// getters.
		String result = getStringAttribute(SMIMECAPABILITIES, index);
		logger.debug("Leave getSmimeCapabities(int index)");
		return result;
	}

	public String getStringAttribute(int type, int index) throws PkiException {
		logger.debug("Enter getStringAttribute(int atrrId,int index),hSignedData={},attrId={},index={}",
				new Object[] { hSignedData, type, index });
		// Returns the native bytes decoded as UTF-8, so non-ASCII values survive the round trip
		// with setStringAttribute.
		byte[] encode = getStringAttribute(hSignedData, type, index);
		String output;
		try {
			output = new String(encode, "UTF-8");
			logger.debug("Leave getIntegerAttribute(int atrrId,int index),return {}", output);
		} catch (UnsupportedEncodingException e) {
			logger.error("getIntegerAttribute(int atrrId,int index) throw exception", e);
			logger.debug("Leave getIntegerAttribute(int atrrId,int index),FAIL");
			throw new PkiException("UTF-8编码出错");
		}
		return output;
	}

	/**
	 * 获取时间戳hash算法
	 *
	 * @param index 签名者索引
	 * @return 时间戳hash算法
	 * @throws PkiException 异常
	 */
	public int getTimeStampHashAlgorithm(int index) throws PkiException {
		logger.debug("Enter getTimeStampHashAlgorithm(int index),hSignedData={},index={}", hSignedData, index);
		// Reads the hash algorithm code of the signature timestamp for this signer.
		int result = getIntegerAttribute(hSignedData, TIMESTAMP_HASH_ALGO, index);
		logger.debug("Leave getTimeStampHashAlgorithm(int index),return {}", result);
		return result;
	}

	/**
	 * 获取时间戳的TSPolicy
	 *
	 * @param index 签名者索引
	 * @return 时间戳的策略号
	 * @throws PkiException 异常
	 */
	public String getTimeStampPolicy(int index) throws PkiException {
		logger.debug("Enter getTimeStampPolicy(int index),hSignedData={},index={}", hSignedData, index);
		// The policy arrives as UTF-8 bytes and is decoded before being returned.
		byte[] buffer = getStringAttribute(hSignedData, TIMESTAMP_POLICY, index);
		try {
			String policy = new String(buffer, "UTF-8");
			logger.debug("Leave getTimeStampPolicy(int index),return {}", policy);
			return policy;
		} catch (UnsupportedEncodingException e) {
			logger.error("getTimeStampPolicy(int index) catch exception", e);
			throw new PkiException("Policy格式错误");
		}
	}

	public String getTimeStampSerialNumber(int index) throws PkiException {
		logger.debug("Enter getTimeStampSerialNumber(int index),hSignedData={},index={}", hSignedData, index);
		// The serial number is returned as the decoded string, not as a number.
		byte[] buffer = getStringAttribute(hSignedData, TIMESTAMP_SERIAL_NUMBER, index);
		try {
			String serialNumber = new String(buffer, "UTF-8");
			logger.debug("Leave getTimeStampSerialNumber(int index),return {}", serialNumber);
			return serialNumber;
		} catch (UnsupportedEncodingException e) {
			logger.error("getTimeStampSerialNumber(int index) throw exception", e);
			throw new PkiException("SerialNumber格式错误");
		}
	}

	public Date getTimeStampTime(int index) throws PkiException {
		logger.debug("Enter getTimeStampTime(int index),hSignedData={},index={}", hSignedData, index);
		byte[] timeStr = getStringAttribute(hSignedData, TSATIME, index);
		// Decoded the same way as getSigningTime, from a UTC time string.
		Date result = Util.UTCTimeDecode(timeStr);
		logger.debug("Leave getTimeStampTime(int index),return {}", result);
		return result;
	}

	/**
	 * 获取时间戳证书
	 *
	 * @param index 签名者索引
	 * @return 时间戳证书，失败返回null
	 */
	public Certificate getTimeStampTsaCert(int index) {
		logger.debug("Enter getTimeStampTsaCert(int index),hSignedData={},index={}", hSignedData, index);
		// Same 0-or-failure-gives-null behaviour as getSignCertificate.
		long hCert = getTimeStampTsaCert(hSignedData, index);
		if (0 != hCert) {
			Certificate cert = null;
			try {
				cert = new Certificate(hCert);
			} catch (PkiException e) {
				logger.warn("getTimeStampTsaCert(int index) catch exception", e);
			}
			if (null != cert) {
				logger.debug("Leave getTimeStampTsaCert(int index)");
				cert.log(logger);
				return cert;
			}
		}
		logger.debug("Leave getTimeStampTsaCert(int index) return null");
		return null;
	}

	public int getUnsignedAttributeCount(int index) throws PkiException {
		logger.debug("Enter getUnsignedAttributeCount(int index),hSignedData={},index={}", hSignedData, index);
		// The result bounds attrIndex for the three unsigned attribute getters below.
		int res = getIntegerAttribute(hSignedData, UNSIGNEDATTRS_COUNT, index);
		logger.debug("Leave getUnsignedAttributeCount(int index),return {}", res);
		return res;
	}

	public byte[] getUnsignedAttributeEncode(int index, int attrIndex) throws PkiException {
		logger.debug("Enter getUnsignedAttributeEncode(int index,int attrIndex),hSignedData={},index={},attrIndex={}",
				new Object[] { hSignedData, index, attrIndex });
		byte[] res = getUnsignedAttributeEncode(hSignedData, index, attrIndex);
		// The hex encoding is only computed when debug logging is on, which avoids the work
		// otherwise.
		if (logger.isDebugEnabled()) {
			logger.debug("Leave getUnsignedAttributeEncode(int index,int attrIndex),return {}", Util.HexEncode(true, res));
		}
		return res;
	}

	public String getUnsignedAttributeType(int index, int attrIndex) throws PkiException {
		logger.debug("Enter getUnsignedAttributeType(int index,int attrIndex),hSignedData={},index={},attrIndex={}",
				new Object[] { hSignedData, index, attrIndex });
		String result = getUnsignedAttributeType(hSignedData, index, attrIndex);
		logger.debug("Leave getUnsignedAttributeType(int index,int attrIndex),return {}", result);
		return result;
	}

	public byte[] getUnsignedAttributeValue(int index, int attrIndex) throws PkiException {
		logger.debug("Enter getUnsignedAttributeValue(int index,int attrIndex),hSignedData={},index={},attrIndex={}",
				new Object[] { hSignedData, index, attrIndex });
		byte[] result = getUnsignedAttributeValue(hSignedData, index, attrIndex);
		logger.debug("Leave getUnsignedAttributeValue(int index,int attrIndex)");
		return result;
	}

	public boolean hasAlgorithmProtection(int index) {
		logger.debug("Enter hasAlgorithmProtection(int index),hSignedData={},index={}", hSignedData, index);
		try {
			// Any non-zero value counts as true. An exception is caught below and also reported as
			// false, so this method never throws.
			if (0 != getIntegerAttribute(hSignedData, USE_ALGORITHM_PROTECTION, index)) {
				logger.debug("Leave hasAlgorithmProtection(int index),return true");
				return true;
			}
			logger.debug("Leave hasAlgorithmProtection(int index),return false");
			return false;
		} catch (Exception e) {
			logger.warn("hasAlgorithmProtection(int index) catch exception", e);
		}
		logger.debug("Leave hasAlgorithmProtection(int index),return false");
		return false;
	}

	/**
	 * 判断CMS是否包含证书源
	 *
	 * @param index 第几个签名者
	 * @return 是否包含证书源
	 * @throws PkiException 异常
	 */
	public boolean hasCertificateValues(int index) throws PkiException {
		logger.debug("Enter hasCertificateValues(int index),hSignedData={},index={}", hSignedData, index);
		// Any non-zero native value counts as present; for example 2 returns true.
		if (0 != getIntegerAttribute(hSignedData, HAS_CERT_VALUES, index)) {
			logger.debug("Leave hasCertificateValues(int index),return true");
			return true;
		}
		logger.debug("Leave hasCertificateValues(int index),return false");
		return false;
	}

	/**
	 * 判断CMS是否包含完整证书参考
	 *
	 * @param index 第几个签名者
	 * @return 是否包含完整证书参考
	 * @throws PkiException 异常
	 */
	public boolean hasCompleteCertificateRefs(int index) throws PkiException {
		logger.debug("Enter hasCompleteCertificateRefs(int index),hSignedData={},index={}", hSignedData, index);
		// Same non-zero test, applied to the complete certificate references.
		if (0 != getIntegerAttribute(hSignedData, HAS_COMPLETE_CERTIFICATE_REFS, index)) {
			logger.debug("Leave hasCompleteCertificateRefs(int index),return true");
			return true;
		}
		logger.debug("Leave hasCompleteCertificateRefs(int index),return false");
		return false;
	}

	/**
	 * 判断CMS是否包含完整撤销信息参考
	 *
	 * @param index 第几个签名者
	 * @return 是否包含完整撤销信息参考
	 * @throws PkiException 异常
	 */
	public boolean hasCompleteRevocationRefs(int index) throws PkiException {
		logger.debug("Enter hasCompleteRevocationRefs(int index),hSignedData={},index={}", hSignedData, index);
		// Same non-zero test, applied to the complete revocation references.
		if (0 != getIntegerAttribute(hSignedData, HAS_COMPLETE_REVOCATION_REFS, index)) {
			logger.debug("Leave hasCompleteRevocationRefs(int index),return true");
			return true;
		}
		logger.debug("Leave hasCompleteRevocationRefs(int index),return false");
		return false;
	}

	public boolean hasContentTimeStamp(int index) throws PkiException {
		logger.debug("Enter hasContentTimeStamp(int index),hSignedData={},index={}", hSignedData, index);
		// Unlike hasTimeStamp, an exception here reaches the caller.
		if (0 != getIntegerAttribute(hSignedData, HAS_CONTENT_TIMESTAMP, index)) {
			logger.debug("Leave hasContentTimeStamp(int index),return true");
			return true;
		}
		logger.debug("Leave hasContentTimeStamp(int index),return false");
		return false;
	}

	/**
	 * 判断CMS是否包含撤销信息源
	 *
	 * @param index 第几个签名者
	 * @return 是否包含撤销信息源
	 * @throws PkiException 异常
	 */
	public boolean hasRevocationValues(int index) throws PkiException {
		logger.debug("Enter hasRevocationValues(int index),hSignedData={},index={}", hSignedData, index);
		// Same non-zero test as the other has* checks.
		if (0 != getIntegerAttribute(hSignedData, HAS_REVOCATION_VALUES, index)) {
			logger.debug("Leave hasRevocationValues(int index),return true");
			return true;
		}
		logger.debug("Leave hasRevocationValues(int index),return false");
		return false;
	}

	public boolean hasTimeStamp(int index) {
		logger.debug("Enter boolean hasTimeStamp(int index),hSignedData={},index={}", hSignedData, index);
		try {
			// Exceptions are swallowed below, so a failed read looks the same as having no
			// timestamp.
			if (0 != getIntegerAttribute(hSignedData, HAS_TSATIME, index)) {
				logger.debug("Leave boolean hasTimeStamp(int index),return true");
				return true;
			}
			logger.debug("Leave boolean hasTimeStamp(int index),return false");
			return false;
		} catch (Exception e) {
			logger.warn("boolean hasTimeStamp(int index) catch exception", e);
		}
		logger.debug("Leave boolean hasTimeStamp(int index),return false");
		return false;
	}

	public boolean isATSHashIndexV3(int index) throws PkiException {
		// Non-zero means the V3 form; there is no logging here.
		return getIntegerAttribute(hSignedData, IS_ATS_HASH_INDEX_V3, index) != 0;
	}

	/**
	 * 判断CMS是否包含原文
	 *
	 * @return 是否包含原文
	 */
	public boolean isContentInfo() throws PkiException {
		logger.debug("Enter isContentInfo(),hSignedData={}", hSignedData);
		boolean result;
		// An object-wide read with index -1. setNoContentInfo writes 0 to the same code.
		if (0 != getIntegerAttribute(hSignedData, HAS_CONTENT_INFO, -1)) {
			result = true;
		} else {
			result = false;
		}
		logger.debug("Leave isContentInfo(),return {}", result);
		return result;
	}

	/**
	 * 判断SignedData是否为分离签名
	 *
	 * @return 是否为分离签名
	 * @throws PkiException 异常
	 */
	public boolean isDetached() throws PkiException {
		logger.debug("Enter isDetached(),hSignedData={}", hSignedData);
		// Reads the same object-wide code that setDetached writes as 1 or 0.
		if (0 != getIntegerAttribute(hSignedData, DETACHED, -1)) {
			logger.debug("Leave isDetached(),return true");
			return true;
		}
		logger.debug("Leave isDetached(),return false");
		return false;
	}

	/**
	 * 是否使用PKCS7
	 *
	 * @return 是否使用PKCS7
	 */
	public boolean isUsePKCS7() throws PkiException {
		logger.debug("Enter isUsePKCS7(),hSignedData={}", hSignedData);
		// Reads back what setUsePKCS7 stores.
		if (0 != getIntegerAttribute(hSignedData, USE_PKCS7, -1)) {
			logger.debug("Leave isUsePKCS7() return true");
			return true;
		}
		logger.debug("Leave isUsePKCS7() return false");
		return false;
	}

	public boolean isUseSigningCertificate(int index) throws PkiException {
		logger.debug("Enter isUseSigningCertificate(int index),hSignedData={},index={}", hSignedData, index);
		// Reads back the per-signer flag set by setUseSigningCertificate.
		if (0 != getIntegerAttribute(hSignedData, USE_SIGNINGCERT, index)) {
			logger.debug("Leave isUseSigningCertificate(int index),return true)");
			return true;
		}
		logger.debug("Leave isUseSigningCertificate(int index),return false)");
		return false;
	}

	public boolean isUseSigningTime(int index) {
		logger.debug("Enter isUseSigningTime(int index),hSignedData={},index={}", hSignedData, index);
		// Any non-zero value means the signing time is used.
		if (0 != getIntegerAttribute(hSignedData, USE_SIGNINGTIME, index)) {
			logger.debug("Leave isUseSigningTime(int index),return true");
			return true;
		}
		logger.debug("Leave isUseSigningTime(int index),return false");
		return false;
	}

	public boolean isUseSubjectKeyId(int index) {
		logger.debug("Enter isUseSubjectKeyId(int index),hSignedData={},index={}", hSignedData, index);
		// Reads back the per-signer flag set by setUseSubjectKeyId.
		if (0 != getIntegerAttribute(hSignedData, USE_KEYID, index)) {
			logger.debug("Leave isUseSubjectKeyId(int index) return true");
			return true;
		}
		logger.debug("Leave isUseSubjectKeyId(int index) return false");
		return false;
	}

	/**
	 * 是否保留tbs
	 *
	 * @param value 是否保存TBS
	 * @throws PkiException 异常
	 */
	public void keepTbs(boolean value) throws PkiException {
		logger.debug("Enter keepTbs(boolean value),hSignedData={},value={}", hSignedData, value);
		// Stored object-wide as 1 or 0.
		setIntegerAttribute(hSignedData, KEEP_TBS, -1, value ? 1 : 0);
		logger.debug("Leave keepTbs(boolean value)");
	}

	public void setAdbeRevocationInfoArchival(int index, byte[][] crls, byte[][] ocsps) throws PkiException {
		logger.debug("Enter setAdbeRevocationInfoArchival(int index,byte[][]crls,byte[][]ocsps),hSignedData={},index={}",
				hSignedData, index);
		// A null array is passed with count 0, so either list may be left out.
		setAdbeRevocationInfoArchival(hSignedData, index, crls, crls != null ? crls.length : 0, ocsps,
				ocsps != null ? ocsps.length : 0);
		logger.debug("Leave setAdbeRevocationInfoArchival(int index,byte[][]crls,byte[][]ocsps)");
	}

	/**
	 * 将证书写入到CertificateValues
	 *
	 * @param index 第几个签名者
	 * @param certs 数组的证书
	 * @throws PkiException 异常
	 */
	public void setCertificateValues(int index, Certificate[] certs) throws PkiException {
		logger.debug("Enter setCertificateValues(int index,Certificate[] certs),hSignedData={},index={}", hSignedData,
				index);
		long[] handles;
		// A null array becomes an empty handle array with count 0. Elements must be non-null,
		// since each one is logged and read.
		if (certs != null) {
			handles = new long[certs.length];
			for (int i = 0; i < handles.length; i++) {
				certs[i].log(logger);
				handles[i] = certs[i].hCert;
			}
		} else {
			handles = new long[0];
		}
		setCertificateValues(hSignedData, index, handles, handles.length);
		logger.debug("Leave setCertificateValues(int index,Certificate[] certs)");
	}

	public void setCommitmentTypeIndication(int index, String dstr) throws PkiException {
		logger.debug("Enter setCommitmentTypeIndication(int index,String value),hSignedData={},index={},value={}",
				new Object[] { hSignedData, index, dstr });
		// Writes a per-signer string attribute through setStringAttribute, which encodes it as
		// UTF-8.
		setStringAttribute(COMMITMENT_TYPE_INDICATION, index, dstr);
		logger.debug("Leave setCommitmentTypeIndication(int index,String value)");
	}

	/**
	 * 设置证书参考，提供证书路径
	 *
	 * @param index  第几个签名者
	 * @param algo   hash算法
	 * @param issSNo 是否包含颁发者和证书序列号
	 * @param certs  数组的证书
	 * @throws PkiException 异常
	 */
	public void setCompleteCertificateRefs(int index, int algo, boolean issSNo, Certificate[] certs)
			throws PkiException {
		logger.debug(
				"Enter setCompleteCertificateRefs(int index,int hashAlgo,boolean hasIssuerSN,Certificate[] certs),hSignedData={},index={},hashAlgo={},includeIssuerSerial={}",
				new Object[] { hSignedData, index, algo, issSNo });
		long[] handles;
		if (certs != null) {
			handles = new long[certs.length];
			// Handle order follows the certs array order.
			for (int i = 0; i < handles.length; i++) {
				certs[i].log(logger);
				handles[i] = certs[i].hCert;
			}
		} else {
			handles = new long[0];
		}
		// The boolean is sent as 1 or 0 for the includeIssuerSerial argument.
		setCompleteCertificateRefs(hSignedData, index, algo, issSNo ? 1 : 0, handles, handles.length);
		logger.debug("Leave setCompleteCertificateRefs(int index,int hashAlgo,boolean hasIssuerSN,Certificate[] certs)");
	}

	/**
	 * 设置内容提示
	 *
	 * @param index 属性索引
	 * @param value 属性值
	 * @throws PkiException 异常
	 */
	public void setContentHints(int index, String value) throws PkiException {
		logger.debug("Enter setContentHints(int index,String value),hSignedData={},index={},value={}",
				new Object[] { hSignedData, index, value });
		// Stored as a UTF-8 string for the given index.
		setStringAttribute(CONTENT_HINTS, index, value);
		logger.debug("Leave setContentHints(int index,String value)");
	}

	/**
	 * 设置内容标识
	 *
	 * @param index 属性索引
	 * @param value 属性值
	 * @throws PkiException 异常
	 */
	public void setContentId(int index, String value) throws PkiException {
		logger.debug("Enter setContentId(int index,String value),hSignedData={},index={},value={}",
				new Object[] { hSignedData, index, value });
		setStringAttribute(CONTENT_IDENTIFIER, index, value);
		logger.debug("Leave setContentId(int index,String value)");
	}

	/**
	 * 对CMS设置包含内容OID
	 *
	 * @param value 包含内容的数据结构OID
	 * @throws PkiException 出错
	 */
	public void setContentOid(String value) throws PkiException {
		logger.debug("Enter setContentOid(String oid),hSignedData={},oid={}", hSignedData, value);
		byte[] oid;
		try {
			// A null value throws NullPointerException, which is caught and reported as an
			// encoding error.
			oid = value.getBytes("UTF-8");
		} catch (Exception e) {
			throw new PkiException("UTF-8编码出错");
		}
		// Written object-wide with -1, matching getContentOid.
		setStringAttribute(hSignedData, CONTENT_OID, -1, oid);
		logger.debug("Leave setContentOid(String oid)");
	}

	public void setContentReference(int index, String referStr) throws PkiException {
		logger.debug("Enter setContentReference(int index,String value),hSignedData={},index={},value={}",
				new Object[] { hSignedData, index, referStr });
		// Same per-index string write as setContentHints.
		setStringAttribute(CONTENT_REFERENCE, index, referStr);
		logger.debug("Leave setContentReference(int index,String value)");
	}

	public void setContentTimeStamp(int index, int hashAlgo, String url) throws PkiException {
		logger.debug("Enter setContentTimeStamp(int index,int hashAlgo,String tsaUrl),hSignedData={},index={},hashAlgo={},tsaUrl={}",
				new Object[] { hSignedData, index, hashAlgo, url });
		byte[] url1;
		try {
			url1 = url.getBytes("UTF-8");
		} catch (Exception e) {
			logger.debug("Level setContentTimeStamp(int index,int hashAlgo,String tsaUrl),fail,bad tsaUrl encode");
			throw new PkiException("bad tsaUrl encode");
		}
		// Requests a content timestamp for signer index using the given hash algorithm and URL.
		setContentTimeStamp(hSignedData, index, hashAlgo, url1);
		logger.debug("Leave setContentTimeStamp(int index,int hashAlgo,String tsaUrl)");
	}

	/**
	 * 设置是否是分离签名
	 *
	 * @param value 是否是分离签名
	 * @throws PkiException 异常
	 */
	public void setDetached(boolean value) throws PkiException {
		logger.debug("Enter setDetached(boolean value),hSignedData={},valie={}", hSignedData, value);
		// Stored object-wide; isDetached reads the same code.
		setIntegerAttribute(hSignedData, DETACHED, -1, value ? 1 : 0);
		logger.debug("Leave setDetached(boolean value)");
	}

	/**
	 * 设置硬件列表进行签名
	 *
	 * @param list 硬件列表
	 * @throws PkiException 硬件失败
	 */
	public void setDevice(List<GeneralDevice> list) throws PkiException {
		// An empty list is rejected before any callback is built; a null list throws
		// NullPointerException here.
		if (list.size() == 0) {
			throw new PkiException("no device");
		}
		// The devices are wrapped in a single callback that becomes the sign-hash object.
		SignFromDeviceList obj = new SignFromDeviceList(list);
		ISignHash old = signHashObj;
		try {
			// setSignHashObject updates the field only after the native registration succeeds, so
			// on failure signHashObj still refers to the old callback.
			setSignHashObject(obj);
		} catch (PkiException e) {
			// On failure the new callback is released if it can be, and the old one stays in
			// place.
			if (obj instanceof Freeable) {
				((Freeable) obj).free();
			}
			throw e;
		}
		// The old callback is released only after the new one is registered, so the native side is
		// never left pointing at a freed callback.
		if (old instanceof Freeable) {
			((Freeable) old).free();
		}
		signHashObj = obj;
	}

	/**
	 * 设置签名硬件
	 *
	 * @param device 硬件
	 * @throws PkiException 设置失败
	 */
	public void setDevice(Device device) throws PkiException {
		logger.debug("Enter setDevice(Device device),hSignedData={}", hSignedData);
		if (device != null) {
			device.log(logger, true);
		}
		// device must not be null here, because its handle is read for the native call.
		setDevice(hSignedData, device.hDevice);

		// Only a pooled device is duplicated and kept. The previous duplicate is freed first, so
		// the instance holds at most one.
		if (device.isInPool()) {
			if (this.device != null) {
				this.device.free();
			}
			this.device = device.dup();
		}
		logger.debug("Leave setDevice(Device device),hDevice={}", device.hDevice);
	}

	public void setDevice(GeneralDevice device) throws PkiException {

		// Device instances take the handle-based path above instead of a callback.
		if (device instanceof Device) {
			setDevice((Device) device);
			return;
		}

		// Other devices supply a callback object, which is installed as the sign-hash object.
		ISignHash obj = device.getSignHashObject();
		ISignHash old = signHashObj;
		try {
			setSignHashObject(obj);
		} catch (PkiException e) {
			if (obj instanceof Freeable) {
				((Freeable) obj).free();
			}
			// Puts the previous callback back in the field before rethrowing, so the instance
			// keeps its old signing state.
			signHashObj = old;
			throw e;
		}

		// Released only after the new callback has been registered.
		if (old instanceof Freeable) {
			((Freeable) old).free();
		}

		signHashObj = obj;
	}

	public void setEncCertificate(int index, int flag, Certificate cert) throws PkiException {
		logger.debug("Enter setEncCertificate(int index,int flag,Certificate cert),hSignedData={},index={},flag={}",
				new Object[] { hSignedData, index, flag });
		// cert must be non-null; index picks the recipient and flag is forwarded unchanged.
		setEncCertificate(hSignedData, index, flag, cert.hCert);
		logger.debug("Leave setEncCertificate(int index,int flag,Certificate cert)");
	}

	/**
	 * 设置获取签名证书函数
	 *
	 * @param callback 获取签名证书函数
	 * @throws PkiException 设置失败
	 */
	public void setGetSignCertObject(ISignedDataGetSignCert callback) throws PkiException {
		logger.debug("Enter setGetSignCertObject(ISignedDataGetSignCert getSignCertObj),hSignedData={}", hSignedData);
		// The callback is registered with the native side only; this class keeps no reference to
		// it.
		setGetSignCertCallback(hSignedData, callback);
		logger.debug("Leave setGetSignCertObject(ISignedDataGetSignCert getSignCertObj)");
	}

	public void setIncludeCertOption(int option) throws PkiException {
		logger.debug("Enter setIncludeCertOption(int value),hSignedData={},value={}", hSignedData, option);
		// option is one of the INCLUDE_CERT_OPTION_* values, from 1 to 4, stored object-wide.
		setIntegerAttribute(hSignedData, INCLUDE_CERT_OPTION, -1, option);
		logger.debug("Leave setIncludeCertOption(int value)");
	}

	public void setIntegerAttribute(int type, int index, int value) throws PkiException {
		logger.debug("Enter setIntegerAttribute(int atrrId,int index,int value),hSignedData={},attrId={},index={},value={}",
				new Object[] { hSignedData, type, index, value });
		// Generic setter; index -1 targets the whole object, as in the named object-wide setters.
		setIntegerAttribute(hSignedData, type, index, value);
		logger.debug("Leave setIntegerAttribute(int atrrId,int index,int value)");
	}

	public void setMimeType(int index, String value) throws PkiException {
		logger.debug("Enter setMimeType(int index,String value),hSignedData={},index={},value={}",
				new Object[] { hSignedData, index, value });
		// Stored as a UTF-8 string for the given index.
		setStringAttribute(MIME_TYPE, index, value);
		logger.debug("Leave setMimeType(int index,String value)");
	}

	/**
	 * 设置CMS的包含内容为空
	 *
	 * @throws PkiException 出错
	 */
	public void setNoContentInfo() throws PkiException {
		logger.debug("Enter setNoContentInfo(),hSignedData={}", hSignedData);
		// Writing 0 makes isContentInfo return false afterwards.
		setIntegerAttribute(hSignedData, HAS_CONTENT_INFO, -1, 0);
		logger.debug("Leave setNoContentInfo()");
	}

	/**
	 * 设置ocspCertInfo属性
	 *
	 * @param ocspCertInfo ocspCertInfo属性值
	 * @throws PkiException 异常
	 */
	public void setOCSPCertInfo(String ocspCertInfo) throws PkiException {
		logger.debug("Enter setOCSPCertInfo(String ocspCertInfo),hSignedData={},ocspCertInfo={}", hSignedData, ocspCertInfo);
		byte[] value;
		try {
			value = ocspCertInfo.getBytes("UTF-8");
		} catch (Exception e) {
			logger.debug("Leave setOCSPCertInfo(String ocspCertInfo),throw exception", e);
			throw new PkiException("bad ocspCertInfo encode");
		}
		// Stored object-wide with index -1.
		setStringAttribute(hSignedData, OCSP_VACERT_INFO, -1, value);
		logger.debug("Leave setOCSPCertInfo(String ocspCertInfo)");
		return;
	}

	/**
	 * 设置是否在线获取CA证书
	 *
	 * @param value 是否在线
	 * @throws PkiException 异常
	 */
	public void setOnlineGetCACert(boolean value) throws PkiException {
		logger.debug("Enter setOnlineGetCACert(boolean value),hSignedData={},value={}", hSignedData, value);
		// Stored as 1 or 0 with index -1.
		setIntegerAttribute(hSignedData, USE_ONLINE_GET_CA_CERT, -1, value ? 1 : 0);
		logger.debug("Leave setOnlineGetCACert(int index,boolean value)");
	}

	/**
	 * 设置是否在线获取撤销信息源
	 *
	 * @param value 是否在线
	 * @throws PkiException 异常
	 */
	public void setOnlineGetRevokeInfo(boolean value) throws PkiException {
		logger.debug("Enter setOnlineGetRevokeInfo(boolean value),hSignedData={},value={}", hSignedData, value);
		// Same 1 or 0 encoding as setOnlineGetCACert.
		setIntegerAttribute(hSignedData, USE_ONLINE_GET_REVOKE_INFO, -1, value ? 1 : 0);
		logger.debug("Leave setOnlineGetRevokeInfo(int index,boolean value)");
	}

	/**
	 * 将CRL和OCSP写入到RevocationValues
	 *
	 * @param index 第几个签名者
	 * @param crls  数组的CRL
	 * @param ocsps 数组的OCSP
	 * @throws PkiException 异常
	 */
	public void setRevocationValues(int index, byte[][] crls, byte[][] ocsps) throws PkiException {
		logger.debug("Enter setRevocationValues(int index,byte[][]crls,byte[][]ocsps),hSignedData={},index={}",
				hSignedData, index);
		// Null lists are sent with count 0, as in setAdbeRevocationInfoArchival.
		setRevocationValues(hSignedData, index, crls, crls != null ? crls.length : 0, ocsps,
				ocsps != null ? ocsps.length : 0);
		logger.debug("Leave setRevocationValues(int index,byte[][]crls,byte[][]ocsps)");
	}

	public void setSM2Q7(int index) throws PkiException {
		logger.debug("Enter setSM2Q7(),hSignedData={}", hSignedData);
		// Sets an object-wide flag first, then enables the per-signer flag for the given index;
		// both are written as 1.
		setIntegerAttribute(hSignedData, USE_SM2_Q7, -1, 1);
		setIntegerAttribute(hSignedData, USE_SM2SIGN_OID, index, 1);
		logger.debug("Leave setSM2Q7()");
	}

	public void setSignAlgorithm(int index, int algo) throws PkiException {
		logger.debug("Enter setSignAlgorithm(int index,int algo),hSignedData={},index={},algo={}",
				new Object[] { hSignedData, index, algo });
		// Read back by getSignAlgorithm for the same signer.
		setIntegerAttribute(hSignedData, SIGN_ALGO, index, algo);
		logger.debug("Leave setSignAlgorithm(int index,int algo)");
	}

	/**
	 * 设置签名证书
	 *
	 * @param cert  签名证书
	 * @throws PkiException 异常
	 */
	public void setSignCertificate(Certificate cert) throws PkiException {
		logger.debug("Enter setSignCertificate(Certificate cert),hSignedData={}", hSignedData);
		setSignCertificate(cert, null);

		KeyPair kp = cert.keypair;
		if (kp != null && kp.isInPool()) {
			if (this.keypair != null) {
				this.keypair.free();
			}
			this.keypair = cert.keypair.dup();
		}
		logger.debug("Leave setSignCertificate(Certificate cert)");
	}

	/**
	 * 设置签名证书
	 *
	 * @param cert  签名证书
	 * @param pwd	密码
	 * @throws PkiException 异常
	 */
	public void setSignCertificate(Certificate cert, String pwd) throws PkiException {
		logger.debug("Enter setSignCertificate(Certificate cert,String pwd),hSignedData={}", hSignedData);
		if (cert != null) {
			cert.log(logger);
		}

		byte[] pwd1;
		try {
			// A null password is sent as null; otherwise its UTF-8 bytes are sent.
			pwd1 = pwd != null ? pwd.getBytes("UTF-8") : null;
		} catch (UnsupportedEncodingException e) {
			throw new PkiException("UTF-8编码出错");
		}

		// cert must be non-null: its handle is read here, and only the logging above checks for
		// null.
		setSignCertificate(hSignedData, cert.hCert, pwd1);

		KeyPair kp = cert.keypair;
		// Only a pooled key pair is duplicated; an unpooled one leaves the stored keypair
		// unchanged.
		if (kp != null && kp.isInPool()) {
			// The previous duplicate is freed before it is replaced, so at most one is held.
			if (this.keypair != null) {
				this.keypair.free();
			}
			this.keypair = cert.keypair.dup();
		}

		logger.debug("Leave setSignCertificate(Certificate cert,String pwd)");
	}

	/**
	 * 设置签名对象
	 *
	 * @param obj 签名对象
	 * @throws PkiException 设置失败
	 */
	public void setSignHashObject(ISignHash obj) throws PkiException {
		logger.debug("Enter setSignHashObject(ISignHash signHashObj),hSignedData={}", hSignedData);
		// Registration happens first, so if the native call throws, the field keeps the previous
		// callback.
		setSignCallback(hSignedData, obj);
		signHashObj = obj;
		logger.debug("Leave setSignHashObject(ISignHash signHashObj)");
	}

	public void setSignaturePolicyId(int index, String value) throws PkiException {
		logger.debug("Enter setSignaturePolicyId(int index,String value),hSignedData={},index={},value={}",
				new Object[] { hSignedData, index, value });
		// Stored as a UTF-8 string for the given index.
		setStringAttribute(SIGNATURE_POLICYID, index, value);
		logger.debug("Leave setSignaturePolicyId(int index,String value)");
	}

	public void setSignerLocation(int index, String value) throws PkiException {
		logger.debug("Enter setSignerLocation(int index,String value),hSignedData={},index={},value={}",
				new Object[] { hSignedData, index, value });
		// Stored as a UTF-8 string for the given index.
		setStringAttribute(SIGNER_LOCATION, index, value);
		logger.debug("Leave setSignerLocation(int index,String value)");
	}

	public void setSigningCertificateAttribute(int index, int algo, boolean issSNo, Certificate[] certs)
			throws PkiException {
		// Passes a null policy ID.
		setSigningCertificateAttribute(index, algo, issSNo, certs, null);
	}

	public void setSigningCertificateAttribute(int index, int algo, boolean issSNo, Certificate[] certs,
			byte[] policyID) throws PkiException {
		logger.debug("Enter setSigningCertificateAttribute(int index,int hashAlgo,boolean includeIssuerSerial,Certificate []certs,byte[]policies),hSignedData={},index={},hashAlgo={},includeIssuerSerial={}",
				new Object[] { hSignedData, index, algo, issSNo });

		// certs must not be null here, because its length is read directly; every element must be
		// non-null as well.
		long[] handles = new long[certs.length];
		for (int i = 0; i < handles.length; i++) {
			certs[i].log(logger);
			handles[i] = certs[i].hCert;
		}

		// The boolean is sent as 1 or 0 and policyID is forwarded as given, possibly null.
		setSigningCertificateAttribute(hSignedData, index, algo, issSNo ? 1 : 0, handles, handles.length, policyID);
		logger.debug("Leave setSigningCertificateAttribute(int index,int hashAlgo,boolean includeIssuerSerial,Certificate []certs,byte[]policies)");
	}

	public void setSigningCertificateV2HashAlgorithm(int index, int algo) throws PkiException {
		logger.debug("Enter setSigningCertificateV2HashAlgorithm(int index,int algo),hSignedData={},index={},algo={}",
				new Object[] { hSignedData, index, algo });
		// Read back by getSigningCertificateV2HashAlgorithm.
		setIntegerAttribute(hSignedData, SIGNINGCERTV2_HASH_ALGO, index, algo);
		logger.debug("Leave setSigningCertificateV2HashAlgorithm(int index,int algo)");
	}

	public void setSmimeCapabities(int index, String value) throws PkiException {
		logger.debug("Enter setSmimeCapabities(int index,String value),hSignedData={},index={},value={}",
				new Object[] { hSignedData, index, value });
		// Stored as a UTF-8 string for the given index.
		setStringAttribute(SMIMECAPABILITIES, index, value);
		logger.debug("Leave setSmimeCapabities(int index,String value)");
	}

	public void setStringAttribute(int type, int index, String value) throws PkiException {
		logger.debug("Enter setStringAttribute(int atrrId,int index,String value),hSignedData={},attrId={},index={},value={}",
				new Object[] { hSignedData, type, index, value });
		byte[] valueEncode;
		try {
			// A null value throws NullPointerException, which is not caught, since only
			// UnsupportedEncodingException is handled.
			valueEncode = value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.error("setStringAttribute(int atrrId,int index,String value) throw exception", e);
			logger.debug("Leave setStringAttribute(int atrrId,int index,String value),FAIL");
			throw new PkiException("UTF-8编码出错");
		}
		setStringAttribute(hSignedData, type, index, valueEncode);
		logger.debug("Leave setStringAttribute(int atrrId,int index,String value)");
	}

	public void setUseAlgorithmProtection(int index, boolean value) throws PkiException {
		logger.debug("Enter setUseAlgorithmProtection(int index,boolean value),hSignedData={},index={},value={}",
				new Object[] { hSignedData, index, value });
		// Read back by hasAlgorithmProtection as a non-zero test.
		setIntegerAttribute(hSignedData, USE_ALGORITHM_PROTECTION, index, (value ? 1 : 0));
		logger.debug("Leave setUseAlgorithmProtection(int index,boolean value)");
	}

	/**
	 * 设置是否使用PKCS7
	 *
	 * @param value 是否使用PKCS7
	 * @throws PkiException 设置失败
	 */
	public void setUsePKCS7(boolean value) throws PkiException {
		logger.debug("Enter setUsePKCS7(boolean value),hSignedData={},value={}", hSignedData, value);
		// Stored object-wide and read back by isUsePKCS7.
		setIntegerAttribute(hSignedData, USE_PKCS7, -1, value ? 1 : 0);
		logger.debug("Leave setUsePKCS7(boolean value)");
	}

	/**
	 * 设置是否包含签名证书
	 *
	 * @param index     签名者
	 * @param value 是否包含签名证书
	 * @throws PkiException 异常
	 */
	public void setUseSigningCertificate(int index, boolean value) throws PkiException {
		logger.debug("Enter setUseSigningCertificate(int index,boolean value),hSignedData={},index={},value={}",
				new Object[] { hSignedData, index, value });
		// Per signer, read back by isUseSigningCertificate.
		setIntegerAttribute(hSignedData, USE_SIGNINGCERT, index, value ? 1 : 0);
		logger.debug("Leave setUseSigningCertificate(int index,boolean value)");
	}

	public void setUseSigningTime(int index, boolean value) throws PkiException {
		logger.debug("Enter setUseSigningTime(int index,boolean value),hSignedData={},index={},value={}",
				new Object[] { hSignedData, index, value });
		// Per signer, read back by isUseSigningTime.
		setIntegerAttribute(hSignedData, USE_SIGNINGTIME, index, value ? 1 : 0);
		logger.debug("Leave setUseSigningTime(int index,boolean value)");
	}

	public void setUseSubjectKeyId(int index, boolean value) throws PkiException {
		logger.debug("Enter setUseSubjectKeyId(int index,boolean value),hSignedData={},index={},value={}",
				new Object[] { hSignedData, index, value });
		// Per signer, read back by isUseSubjectKeyId.
		setIntegerAttribute(hSignedData, USE_KEYID, index, value ? 1 : 0);
		logger.debug("Leave setUseSubjectKeyId(int index,boolean value)");
	}

	/**
	 * 是否使用系统证书存储进行验证
	 *
	 * @param value 是否使用系统证书存储进行验证
	 * @throws PkiException 异常
	 */
	public void setUseSystemCertStoreForVerify(boolean value) throws PkiException {
		logger.debug("Enter setUseSystemCertStoreForVerify(boolean value),hSignedData={},level={}", hSignedData, value);
		// Stored as 1 or 0 object-wide.
		setIntegerAttribute(hSignedData, USE_SYSTEM_CERTSTORE_VERIFY, -1, value ? 1 : 0);
		logger.debug("Leave setUseSystemCertStoreForVerify(boolean value)");
	}

	/**
	 * 设置验证等级
	 *
	 * @param level
	 *                 VERIFY_LEVEL_NO_VERIFY or VERIFY_LEVEL_VERIFY_CERTPATH_REVOKE
	 *                 or... or...
	 * @throws PkiException 异常
	 */
	public void setVerifyLevel(int level) throws PkiException {
		logger.debug("Enter setVerifyLevel(int level),hSignedData={},level={}", hSignedData, level);
		// The level is not range-checked here; the VERIFY_LEVEL_* constants span 0 to 4.
		setIntegerAttribute(hSignedData, VERIFY_LEVEL, -1, level);
		logger.debug("Leave setVerifyLevel(int level)");
	}

	/**
	 * 设置是否验证有效期
	 *
	 * @param value 是否验证有效期
	 * @throws PkiException 设置类型失败
	 */
	public void setVerifyValidity(boolean value) throws PkiException {
		logger.debug("Enter setVerifyValidity(boolean value),hSignedData={},value={}", hSignedData, value);
		// Stored as 1 or 0 object-wide.
		setIntegerAttribute(hSignedData, VERIFY_VALIDITY, -1, value ? 1 : 0);
		logger.debug("Leave setVerifyValidity(boolean value)");
	}

	/**
	 * 签名
	 *
	 * @param tbs 原文
	 * @return 签名结果
	 * @throws PkiException 异常
	 */
	public byte[] sign(byte[] tbs) throws PkiException {
		// Signs the whole array; tbs must be non-null.
		return sign(tbs, 0, tbs.length);
	}

	/**
	 * 签名
	 *
	 * @param tbs    原文
	 * @param offset 原文偏移量
	 * @param len    原文长度
	 * @return 签名结果
	 * @throws PkiException 异常
	 */
	public byte[] sign(byte[] tbs, int offset, int len) throws PkiException {
		logger.debug("Enter sign(byte[] tbs,int offset,int length),hSignedData={},offset={},length={}",
				new Object[] { hSignedData, offset, len });
		byte[] result = null;
		try {
			// The native call returns the signature bytes; any failure goes through
			// throwSignFailException.
			result = sign(hSignedData, tbs, offset, len);
		} catch (PkiException e) {
			logger.error("sign(byte[] tbs,int offset,int length) throw exception", e);
			logger.debug("Leave sign(byte[] tbs,int offset,int length)");
			// Always throws, so the updates below run only after a successful signature.
			throwSignFailException(e);
		}

		// After a successful sign, the pooled key pair and device record the time of use.
		if (keypair != null) {
			keypair.updateTime();
		}

		if (device != null) {
			device.updateTime();
		}

		logger.debug("Leave sign(byte[] tbs,int offset,int length)");
		return result;
	}

	/**
	 * 签名结束
	 *
	 * @return 签名结果
	 * @throws PkiException 异常
	 */
	public byte[] signFinal() throws PkiException {
		logger.debug("Enter signFinal(),hSignedData={}", hSignedData);
		byte[] result = null;
		try {
			// Completes a signature started with signInit and fed through signUpdate, with the
			// same error translation as sign.
			result = signFinal(hSignedData);
		} catch (PkiException e) {
			logger.error("signFinal() throw exception", e);
			logger.debug("Leave signFinal()");
			throwSignFailException(e);
		}
		// Refreshed only on success, as in the other sign paths.
		if (keypair != null) {
			keypair.updateTime();
		}

		if (device != null) {
			device.updateTime();
		}

		logger.debug("Leave signFinal()");
		return result;
	}

	/**
	 * 分段签名初始化
	 *
	 * @return 分段签名的输出
	 */
	public byte[] signInit() throws PkiException {
		logger.debug("Enter signInit(),hSignedData={}", hSignedData);
		byte[] result;
		// Starts a streamed signature. Its output, and that of signUpdate, is returned to the
		// caller for each step.
		result = signInit(hSignedData);
		logger.debug("Leave signInit()");
		return result;
	}

	/**
	 * 分段签名
	 *
	 * @param tbs 原文
	 * @return 分段签名的输出
	 */
	public byte[] signUpdate(byte[] tbs) throws PkiException {
		// Feeds the whole array as one chunk.
		return signUpdate(tbs, 0, tbs.length);
	}

	/**
	 * 分段签名
	 *
	 * @param tbs    原文
	 * @param offset 原文偏移量
	 * @param len    原文长度
	 * @return 分段签名的输出
	 */
	public byte[] signUpdate(byte[] tbs, int offset, int len) throws PkiException {
		logger.debug("Enter signUpdate(byte[] tbs,int offset,int length),hSignedData={},offset={},length={}",
				new Object[] { hSignedData, offset, len });
		byte[] toTBS;
		// Unlike signFinal, a failure here is not translated through throwSignFailException.
		toTBS = signUpdate(hSignedData, tbs, offset, len);
		logger.debug("Leave signUpdate(byte[] tbs,int offset,int length)");
		return toTBS;
	}

	public byte[] signWithTimeStamp(byte[] tbs, int offset, int len, String url) throws PkiException {
		logger.debug("Enter signWithTimeStamp(byte[] tbs,int offset,int length,String tsaName),hSignedData={},offset={},length={},tsaName={}",
				new Object[] { hSignedData, offset, len, url });
		byte[] url1;
		try {
			// A null url throws NullPointerException here, because only
			// UnsupportedEncodingException is caught.
			url1 = url.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new PkiException("UTF-8编码出错");
		}
		byte[] result = null;
		try {
			// Signs and requests a timestamp in one native call; failures get the same translation
			// as sign.
			result = signWithTimeStamp(hSignedData, tbs, offset, len, url1);
		} catch (PkiException e) {
			logger.error("signWithTimeStamp(byte[] tbs,int offset,int length,String tsaName) throw exception", e);
			logger.debug("Leave signWithTimeStamp(byte[] tbs,int offset,int length,String tsaName)");
			throwSignFailException(e);
		}
		// Refreshed only after success.
		if (keypair != null) {
			keypair.updateTime();
		}

		if (device != null) {
			device.updateTime();
		}

		logger.debug("Leave signWithTimeStamp(byte[] tbs,int offset,int length,String tsaName)");
		return result;
	}

	public byte[] signWithTimeStamp(byte[] tbs, String url) throws PkiException {
		// Uses the whole tbs array.
		return signWithTimeStamp(tbs, 0, tbs.length, url);
	}

	/**
	 * 带时间戳的签名
	 *
	 * @param url TSA地址
	 * @return 返回带时间戳的签名
	 * @throws PkiException 签名失败
	 */
	public byte[] signWithTimeStampFinal(String url) throws PkiException {
		logger.debug("Enter signWithTimeStampFinal(String tsaName),hSignedData={},tsaName={}", hSignedData, url);
		byte[] url1;
		try {
			// The URL is encoded before the native call, with the same null behaviour as
			// signWithTimeStamp.
			url1 = url.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new PkiException("UTF-8编码出错");
		}
		byte[] result = null;
		try {
			// Finishes a streamed signature and adds a timestamp from the given URL.
			result = signWithTimeStampFinal(hSignedData, url1);
		} catch (PkiException e) {
			logger.error("signWithTimeStampFinal(String tsaName) throw exception", e);
			logger.debug("Leave signWithTimeStampFinal(String tsaName)");
			throwSignFailException(e);
		}
		// Refreshed only after success.
		if (keypair != null) {
			keypair.updateTime();
		}

		if (device != null) {
			device.updateTime();
		}

		logger.debug("Leave signWithTimeStampFinal(String tsaName)");
		return result;
	}

	/**
	 * 验证
	 *
	 * @param signBuffer 签名
	 * @return 验证后的原文
	 * @throws PkiException 验证失败
	 */
	public byte[] verify(byte[] signBuffer) throws PkiException {
		// Verifies the whole array; signBuffer must be non-null.
		return verify(signBuffer, 0, signBuffer.length);
	}

	/**
	 * 验证
	 *
	 * @param signBuffer 签名
	 * @param offset     签名偏移量
	 * @param len        签名长度
	 * @return 验证后的原文
	 * @throws PkiException 验证失败
	 */
	public byte[] verify(byte[] signBuffer, int offset, int len) throws PkiException {
		logger.debug("Enter verify(byte[] signature,int offset,int length),hSignedData={},offset={},length={}",
				new Object[] { hSignedData, offset, len });
		// The native result is returned unchanged, and failures arrive as exceptions.
		byte[] result = verify(hSignedData, signBuffer, offset, len);
		logger.debug("Leave verify(byte[] signature,int offset,int length)");
		return result;
	}

	/**
	 * 验证ATSHashIndex
	 *
	 * @param index 签名者
	 * @return 是否通过此验证
	 * @throws PkiException 异常
	 */
	public boolean verifyATSHashIndex(int index) throws PkiException {
		logger.debug("Enter verifyATSHashIndex(int index),hSignedData={},index={}", hSignedData, index);
		// Only exactly 1 passes; any other value, such as 0 or 2, returns false.
		if (1 == getIntegerAttribute(hSignedData, VERIFY_ATS_HASH_INDEX, index)) {
			logger.debug("Leave verifyATSHashIndex(int index),return true");
			return true;
		}
		logger.debug("Leave verifyATSHashIndex(int index),return false");
		return false;
	}

	/**
	 * 验证 V2 版本存档时间戳
	 *
	 * @param tbsF 签名数据
	 * @param idx  存档属性编号，第几个存档属性
	 * @param tIdx 时间戳编号，第几个时间戳
	 * @return 成功时返回存档时间戳
	 * @throws PkiException 异常
	 */
	public TimeStamp verifyArchiveTimeStampV2(byte[] tbsF, int idx, int tIdx) throws PkiException {
		// Both the tbs start and the TSA certificate default to null, which becomes handle 0 in
		// the full overload.
		return verifyArchiveTimeStampV2(tbsF, null, idx, tIdx, null);
	}

	/**
	 * 验证 V2 版本存档时间戳
	 *
	 * @param tbsF 签名数据
	 * @param idx  存档属性编号，第几个存档属性
	 * @param tIdx 时间戳编号，第几个时间戳
	 * @param cert 时间戳证书，为 null 时不使用本参数
	 * @return 成功时返回存档时间戳
	 * @throws PkiException 异常
	 */
	public TimeStamp verifyArchiveTimeStampV2(byte[] tbsF, int idx, int tIdx, Certificate cert)
			throws PkiException {
		// Passes a null tbs_start together with the given certificate.
		return verifyArchiveTimeStampV2(tbsF, null, idx, tIdx, cert);
	}

	public TimeStamp verifyArchiveTimeStampV2(byte[] tbsF, byte[] tbs_start, int idx, int tIdx)
			throws PkiException {
		// Passes a null certificate with the given tbs_start.
		return verifyArchiveTimeStampV2(tbsF, tbs_start, idx, tIdx, null);
	}

	public TimeStamp verifyArchiveTimeStampV2(byte[] tbsF, byte[] tbs_start, int idx, int tIdx,
			Certificate cert) throws PkiException {
		long hTimestamp;
		logger.debug(
				"Enter verifyArchiveTimeStampV2(byte[] signedData,byte[]tbs,int index,int tsIndex,Certificate tsaCert),hSignedData={},index={},tsIndex={}",
				new Object[] { hSignedData, idx, tIdx });
		if (cert == null) {
			// A null certificate is sent as handle 0.
			hTimestamp = verifyArchiveTimeStampV2(hSignedData, tbsF, tbs_start, idx, tIdx, 0);
		} else {
			cert.log(logger);
			hTimestamp = verifyArchiveTimeStampV2(hSignedData, tbsF, tbs_start, idx, tIdx, cert.hCert);
		}
		try {
			// The returned handle is wrapped; if wrapping throws, the handle is freed before the
			// exception is rethrown, so it is not left unowned.
			TimeStamp result = new TimeStamp(hTimestamp);
			logger.debug(
					"Leave verifyArchiveTimeStampV2(byte[] signedData,byte[]tbs,int index,int tsIndex,Certificate tsaCert),hTimeStamp={}",
					hTimestamp);
			return result;
		} catch (PkiException e) {
			TimeStamp.freeTimeStamp(hTimestamp);
			logger.debug(
					"Leave verifyArchiveTimeStampV2(byte[] signedData,byte[]tbs,int index,int tsIndex,Certificate tsaCert),bad hTimeStamp");
			throw e;
		}
	}

	/**
	 * 验证 V3 版本存档时间戳
	 *
	 * @param idx 存档属性编号，第几个存档属性
	 * @param tIdx 时间戳编号，第几个时间戳
	 * @return 成功时返回存档时间戳
	 * @throws PkiException 异常
	 */
	public TimeStamp verifyArchiveTimeStampV3(int idx, int tIdx) throws PkiException {
		// Uses a null tbs and a null certificate.
		return verifyArchiveTimeStampV3(null, idx, tIdx, null);
	}

	/**
	 * 验证 V3 版本存档时间戳
	 *
	 * @param idx 存档属性编号，第几个存档属性
	 * @param tIdx 时间戳编号，第几个时间戳
	 * @param cert 时间戳证书，为 null 时不使用本参数
	 * @return 成功时返回存档时间戳
	 * @throws PkiException 异常
	 */
	public TimeStamp verifyArchiveTimeStampV3(int idx, int tIdx, Certificate cert)
			throws PkiException {
		// Uses a null tbs with the given certificate.
		return verifyArchiveTimeStampV3(null, idx, tIdx, cert);
	}

	/**
	 * 验证 V3 版本存档时间戳
	 *
	 * @param tbs  tbs 部分
	 * @param idx  存档属性编号，第几个存档属性
	 * @param tIdx 时间戳编号，第几个时间戳
	 * @return 成功时返回存档时间戳
	 * @throws PkiException 异常
	 */
	public TimeStamp verifyArchiveTimeStampV3(byte[] tbs, int idx, int tIdx)
			throws PkiException {
		// Uses the given tbs with a null certificate.
		return verifyArchiveTimeStampV3(tbs, idx, tIdx, null);
	}

	/**
	 * 验证 V3 版本存档时间戳
	 *
	 * @param tbs  tbs 部分
	 * @param idx  存档属性编号，第几个存档属性
	 * @param tIdx 时间戳编号，第几个时间戳
	 * @param cert 时间戳证书，为 null 时不使用本参数
	 * @return 成功时返回存档时间戳
	 * @throws PkiException 异常
	 */
	public TimeStamp verifyArchiveTimeStampV3(byte[] tbs, int idx, int tIdx, Certificate cert)
			throws PkiException {
		long hTimestamp;
		logger.debug(
				"Enter verifyArchiveTimeStampV3(byte[]tbs,int index,int tsIndex,Certificate tsaCert),hSignedData={},index={},tsIndex={}",
				new Object[] { hSignedData, idx, tIdx });
		if (cert == null) {
			// A null certificate is sent as handle 0.
			hTimestamp = verifyArchiveTimeStampV3(hSignedData, tbs, idx, tIdx, 0);
		} else {
			cert.log(logger);
			hTimestamp = verifyArchiveTimeStampV3(hSignedData, tbs, idx, tIdx, cert.hCert);
		}
		try {
			TimeStamp result = new TimeStamp(hTimestamp);
			logger.debug(
					"Leave verifyArchiveTimeStampV3(byte[]tbs,int index,int tsIndex,Certificate tsaCert),hTimeStamp={}",
					hTimestamp);
			return result;
		} catch (PkiException e) {
			// A handle that could not be wrapped is released before the exception is rethrown.
			TimeStamp.freeTimeStamp(hTimestamp);
			logger.debug("Leave verifyArchiveTimeStampV3(byte[]tbs,int index,int tsIndex,Certificate tsaCert),bad hTimeStamp");
			throw e;
		}
	}

	public TimeStamp verifyArchiveTimeStampV3ByHashValue(byte[] hashValue, int index, int tIdx) throws PkiException {
		// Uses a null TSA certificate.
		return verifyArchiveTimeStampV3ByHashValue(hashValue, index, tIdx, null);
	}

	public TimeStamp verifyArchiveTimeStampV3ByHashValue(byte[] hashValue, int index, int tIdx, Certificate cert)
			throws PkiException {
		long hTimestamp;
		logger.debug(
				"Enter verifyArchiveTimeStampV3ByHashValue(byte[]hashValue,int index,int tsIndex,Certificate tsaCert),hSignedData={},index={},tsIndex={}",
				new Object[] { hSignedData, index, tIdx });
		if (cert == null) {
			// Same 0-for-null rule; hashValue is forwarded unchanged.
			hTimestamp = verifyArchiveTimeStampV3ByHashValue(hSignedData, hashValue, index, tIdx, 0);
		} else {
			cert.log(logger);
			hTimestamp = verifyArchiveTimeStampV3ByHashValue(hSignedData, hashValue, index, tIdx, cert.hCert);
		}
		try {
			TimeStamp result = new TimeStamp(hTimestamp);
			logger.debug(
					"Leave verifyArchiveTimeStampV3ByHashValue(byte[]hashValue,int index,int tsIndex,Certificate tsaCert),hTimeStamp={}",
					hTimestamp);
			return result;
		} catch (PkiException e) {
			// A handle that could not be wrapped is freed here, as in the other archive checks.
			TimeStamp.freeTimeStamp(hTimestamp);
			logger.debug(
					"Leave verifyArchiveTimeStampV3ByHashValue(byte[]hashValue,int index,int tsIndex,Certificate tsaCert),bad hTimeStamp");
			throw e;
		}
	}

	public TimeStamp verifyCertCRLTimeStamp(int index, int tIdx) throws PkiException {
		// Uses a null TSA certificate.
		return verifyCertCRLTimeStamp(index, tIdx, null);
	}

	public TimeStamp verifyCertCRLTimeStamp(int index, int tIdx, Certificate cert) throws PkiException {
		long hTimestamp;
		logger.debug(
				"Enter verifyCertCRLTimeStamp(int index,int tsIndex,Certificate tsaCert),hSignedData={},index={},tsIndex={}",
				new Object[] { hSignedData, index, tIdx });
		if (cert == null) {
			// A null certificate is sent as handle 0.
			hTimestamp = verifyCertCRLTimeStamp(hSignedData, index, tIdx, 0);
		} else {
			cert.log(logger);
			hTimestamp = verifyCertCRLTimeStamp(hSignedData, index, tIdx, cert.hCert);
		}
		try {
			TimeStamp result = new TimeStamp(hTimestamp);
			logger.debug(
					"Leave verifyCertCRLTimeStamp(int index,int tsIndex,Certificate tsaCert),hTimeStamp={}",
					hTimestamp);
			return result;
		} catch (PkiException e) {
			logger.debug("Leave verifyCertCRLTimeStamp(int index,int tsIndex,Certificate tsaCert),bad hTimeStamp");
			throw e;
		}
	}

	public boolean verifyCertificateValues(int index) throws PkiException {
		logger.debug("Enter verifyCertificateValues(int index),hSignedData={},index={}", hSignedData, index);
		// A missing value set is reported as an exception, not as false. Only after that check is
		// the verify result read.
		if (0 == getIntegerAttribute(hSignedData, HAS_CERT_VALUES, index)) {
			throw new PkiException("no CertificateValues");
		}
		// Only exactly 1 counts as verified.
		if (1 == getIntegerAttribute(hSignedData, VERIFY_CERT_VALUES, index)) {
			logger.debug("Leave verifyCertificateValues(int index),return true");
			return true;
		}
		logger.debug("Leave verifyCertificateValues(int index),return false");
		return false;
	}

	public boolean verifyCompleteCertificateRefs(int index) throws PkiException {
		logger.debug("Enter verifyCompleteCertificateRefs(int index),hSignedData={},index={}", hSignedData, index);
		// Presence is checked first and throws when absent; then only a verify result of 1 passes.
		if (0 == getIntegerAttribute(hSignedData, HAS_COMPLETE_CERTIFICATE_REFS, index)) {
			throw new PkiException("no CompleteCertificateRefs");
		}
		if (1 == getIntegerAttribute(hSignedData, VERIFY_COMPLETE_CERTIFICATE_REFS, index)) {
			logger.debug("Leave verifyCompleteCertificateRefs(int index),return true");
			return true;
		}
		logger.debug("Leave verifyCompleteCertificateRefs(int index),return false");
		return false;
	}

	public boolean verifyCompleteRevocationRefs(int index) throws PkiException {
		logger.debug("Enter verifyCompleteRevocationRef(int index),hSignedData={},index={}", hSignedData, index);
		// Same two-step check for the revocation references.
		if (0 == getIntegerAttribute(hSignedData, HAS_COMPLETE_REVOCATION_REFS, index)) {
			throw new PkiException("no CompleteRevocationRef");
		}
		if (1 == getIntegerAttribute(hSignedData, VERIFY_COMPLETE_REVOCATION_REFS, index)) {
			logger.debug("Leave verifyCompleteRevocationRef(int index),return true");
			return true;
		}
		logger.debug("Leave verifyCompleteRevocationRef(int index),return false");
		return false;
	}

	public TimeStamp verifyContentTimeStamp(int index) throws PkiException {
		// Uses a null TSA certificate.
		return verifyContentTimeStamp(index, null);
	}

	public TimeStamp verifyContentTimeStamp(int index, Certificate cert) throws PkiException {
		logger.debug("Enter verifyContentTimeStamp(int index,Certificate tsaCert),hSignedData={},index={}", hSignedData,
				index);
		long hTimestamp;
		if (cert == null) {
			// A null certificate is sent as handle 0.
			hTimestamp = verifyContentTimeStamp(hSignedData, index, 0);
		} else {
			cert.log(logger);
			hTimestamp = verifyContentTimeStamp(hSignedData, index, cert.hCert);
		}
		try {
			TimeStamp result = new TimeStamp(hTimestamp);
			logger.debug("Leave verifyContentTimeStamp(int index,Certificate tsaCert),hTimeStamp={}", hTimestamp);
			return result;
		} catch (PkiException e) {
			// Frees the raw handle when wrapping fails, then rethrows.
			TimeStamp.freeTimeStamp(hTimestamp);
			logger.debug("Leave verifyContentTimeStamp(int index,Certificate tsaCert),bad hTimeStamp");
			throw e;
		}
	}

	public boolean verifyCountersign(int index, int cntIndex) throws PkiException {
		// Uses a null certificate.
		return verifyCountersign(index, cntIndex, null);
	}

	public boolean verifyCountersign(int index, int cntIndex, Certificate cert) throws PkiException {
		logger.debug(
				"Enter verifyCountersign(int index,int countersignIndex,Certificate cert),hSignedData={},index={},countersignIndex={}",
				new Object[] { hSignedData, index, cntIndex });
		boolean result;
		// A null certificate is sent as handle 0, and the native boolean is returned directly.
		if (cert == null) {
			result = verifyCountersign(hSignedData, index, cntIndex, 0);
		} else {
			cert.log(logger);
			result = verifyCountersign(hSignedData, index, cntIndex, cert.hCert);
		}
		logger.debug("Leave verifyCountersign(int index,int countersignIndex,Certificate cert)");
		return result;
	}

	public TimeStamp verifyEscTimeStamp(int index, int tIdx) throws PkiException {
		// Uses a null TSA certificate.
		return verifyEscTimeStamp(index, tIdx, null);
	}

	public TimeStamp verifyEscTimeStamp(int index, int tIdx, Certificate cert) throws PkiException {
		logger.debug(
				"Enter verifyEscTimeStamp(int index,int tsIndex,Certificate tsaCert),hSignedData={},index={},tsIndex={}",
				new Object[] { hSignedData, index, tIdx });
		long hTimestamp;
		if (cert == null) {
			// A null certificate is sent as handle 0.
			hTimestamp = verifyEscTimeStamp(hSignedData, index, tIdx, 0);
		} else {
			cert.log(logger);
			hTimestamp = verifyEscTimeStamp(hSignedData, index, tIdx, cert.hCert);
		}
		try {
			TimeStamp result = new TimeStamp(hTimestamp);
			logger.debug(
					"Leave verifyEscTimeStamp(int index,int tsIndex,Certificate tsaCert),hTimeStamp={}",
					hTimestamp);
			return result;
		} catch (PkiException e) {
			// Frees the raw handle when wrapping fails.
			TimeStamp.freeTimeStamp(hTimestamp);
			logger.debug("Leave verifyEscTimeStamp(int index,int tsIndex,Certificate tsaCert),bad hTimeStamp");
			throw e;
		}
	}

	/**
	 * 验证结束
	 *
	 * @throws PkiException 验证失败
	 */
	public void verifyFinal() throws PkiException {
		logger.debug("Enter verifyFinal(),hSignedData={}", hSignedData);
		// Ends a streamed verification started by verifyInit and fed through verifyUpdate;
		// failures arrive as exceptions.
		verifyFinal(hSignedData);
		logger.debug("Leave verifyFinal()");
	}

	/**
	 * 验证初始化
	 *
	 * @throws PkiException 验证失败
	 */
	public void verifyInit() throws PkiException {
		logger.debug("Enter verifyInit(),hSignedData={}", hSignedData);
		// Starts a streamed verification; the signed data then follows in order through
		// verifyUpdate.
		verifyInit(hSignedData);
		logger.debug("Leave verifyInit()");
	}

	/**
	 * 验证后检查
	 *
	 * @throws PkiException 验证失败
	 */
	public void verifyPostCheck() throws PkiException {
		logger.debug("Enter verifyPostCheck()");
		// Runs the native checks after verification; a failure is reported as an exception.
		verifyPostCheck(hSignedData);
		logger.debug("Leave verifyPostCheck() success");
	}

	/**
	 * 验证撤销信息源
	 *
	 * @param index 第几个签名者
	 * @return 是否验证通过
	 * @throws PkiException 异常
	 */
	public boolean verifyRevocationValues(int index) throws PkiException {
		logger.debug("Enter verifyRevocationValues(int index),hSignedData={},index={}", hSignedData, index);
		// Throws when the signer has no revocation values, then passes only on a native result of
		// 1.
		if (0 == getIntegerAttribute(hSignedData, HAS_REVOCATION_VALUES, index)) {
			throw new PkiException("no RevocationValues");
		}
		if (1 == getIntegerAttribute(hSignedData, VERIFY_REVOCATION_VALUES, index)) {
			logger.debug("Leave verifyRevocationValues(int index),return true");
			return true;
		}
		logger.debug("Leave verifyRevocationValues(int index),return false");
		return false;
	}

	public boolean verifyTimeStamp(int index) throws PkiException {
		// Uses a null TSA certificate.
		return verifyTimeStamp(index, null);
	}

	public boolean verifyTimeStamp(int index, Certificate tsaCert) throws PkiException {
		logger.debug("Enter verifyTimeStamp(int index,Certificate tsaCert),hSignedData={},index={}", hSignedData,
				index);
		boolean result;
		if (tsaCert == null) {
			// A null certificate is sent as handle 0 to the native verifyWithTimeStamp.
			result = verifyWithTimeStamp(hSignedData, index, 0);
		} else {
			tsaCert.log(logger);
			result = verifyWithTimeStamp(hSignedData, index, tsaCert.hCert);
		}
		logger.debug("Leave verifyTimeStamp(int index,Certificate tsaCert),return {}", result);
		return result;
	}

	/**
	 * 分段验证
	 *
	 * @param signBuffer 部分待验证的CMS
	 * @return 分段验证的输出
	 * @throws PkiException 验证出错
	 */
	public byte[] verifyUpdate(byte[] signBuffer) throws PkiException {
		// Feeds the whole array as one chunk.
		return verifyUpdate(signBuffer, 0, signBuffer.length);
	}

	/**
	 * 分段验证
	 *
	 * @param signBuffer 部分待验证的CMS
	 * @param offset     偏移量
	 * @param len        长度
	 * @return 分段验证的输出
	 * @throws PkiException 验证出错
	 */
	public byte[] verifyUpdate(byte[] signBuffer, int offset, int len) throws PkiException {
		logger.debug("Enter verifyUpdate(byte[] signature,int offset,int length),hSignedData={},offset={},length={}",
				new Object[] { hSignedData, offset, len });
		// offset and len choose the slice of signBuffer to feed; the native output for this chunk
		// is returned.
		byte[] result = verifyUpdate(hSignedData, signBuffer, offset, len);
		logger.debug("Leave verifyUpdate(byte[] signature,int offset,int length)");
		return result;
	}
}
