/*
 * Wraps a native certificate-path verifier addressed by the handle hCertVerify. A caller creates
 * it and feeds it trust material: root and CA certificates, CRLs as bytes or handles, OCSP
 * responses and signer certificates, and extensions to ignore. The caller then sets options, a
 * parameter string and a verification time, and calls verify. Afterwards getCertPath, the policy
 * getters, getPublicKey and getRevokeInfo read the results. The public methods log, check nulls or
 * convert Strings and Dates to bytes, then pass the handle to the matching native method. verify
 * turns the native code and status into one STATUS_ value, and free releases the handle once, with
 * finalize as a fallback.
 */
package net.belrerix.pki;

import java.io.UnsupportedEncodingException;
import java.util.Date;

/** 证书路径验证对象*/
public final class CertVerify implements Freeable {
	static {
		// Loads the native library before any native method of this class can run, including from
		// the handle-wrapping constructor.
		Util.loadJNI();
	}
	
	/** 证书未被吊销 */
	public static final int CERT_STATUS_UNREVOKED = 1;
	
	/** 路径验证结果：CA证书已被吊销*/
	public static final int STATUS_CA_REVOKED = -2;
	
	/** 路径验证结果：证书已被吊销*/
	public static final int STATUS_REVOKED = 0;
	
	/** 路径验证结果：证书未被吊销*/
	public static final int STATUS_UNREVOKED = 1;
	
	/** 路径验证结果：无法判定证书状态*/
	public static final int STATUS_UNDETERMINED = -1;
	
	/** 路径验证结果：未知错误*/
	public static final int STATUS_OTHER_ERROR = -1000;
	
	/** 路径验证结果：构建证书路径失败*/
	public static final int STATUS_BULID_CERTPATH_FAIL = -1001 ;
	
	/** 路径验证结果：验证证书路径失败*/
	public static final int STATUS_VERIFY_CERTPATH_FAIL = -1002;
	
	/** 路径验证结果：不在证书有效期内*/
	public static final int STATUS_NOT_IN_VALIDITY = -1003;
	
	/** 路径验证结果：无信任的根证书*/
	public static final int STATUS_NO_ROOTCERT = -1004;

	/** 路径验证结果：无证书吊销信息*/
	public static final int STATUS_NO_REVOKE_INFO = -1005;
	
	/** 路径验证结果：无CA证书吊销信息*/
	public static final int STATUS_NO_CA_REVOKE_INFO = -1006;
	
	/** 支持V1版证书*/
	public static final int OPTION_USEV1CERT = 0x00000001;
	
	/** 使用所有添加的CA证书构建证书路径*/
	public static final int OPTION_USEALLCACERT = 0x00000002;
	
	/** 忽略所有扩展*/
	public static final int OPTION_IGNOREALLEXT = 0x00000004;
	
	/** 验证CA证书吊销*/
	public static final int OPTION_VERIFYCAREVOKE = 0x00000010;
	
	/** 验证用户证书吊销*/
	public static final int OPTION_VERIFYEEREVOKE = 0x00000008;
	
	/** 在线获取CA证书*/
	public static final int OPTION_ONLINE_GETCACERT = 0x00000020;
	
	/** 在线获取吊销信息*/
	public static final int OPTION_ONLINE_GETREVOKEINFO = 0x00000040;
	
	/** 不验证证书的有效期*/
	public static final int OPTION_NOT_VERIFY_TIME = 0x00000080;
	
	/** 验证AKID和SKID是否匹配*/
	public static final int OPTION_CHECK_AKID = 0x00000100;
	
	/** 使用GSMA的NameConstraints规则*/
	public static final int OPTION_USE_GSMA_NAMECONSTRAINTS = 0x00000200;
	
	/** 使用系统证书库*/
	public static final int OPTION_USE_SYSTEM_CERT_STORE = 0x00000800;
	
	/** 本地对象句柄值 */
	private long hCertVerify = 0;
	
	/** 路径验证结果 */
	private int verifyreturn;
	
	/** 证书吊销时间 */
	private Date revtime;
	
	/** 临时证书吊销时间（二进制形式） */
	private byte[] revtimevalue;
	
	/** 临时证书吊销原因 */
	private int reason;
	
	private final Logger logger= LoggerFactory.getLogger(CertVerify.class);
	
	/**
	 * 创建证书验证对象。
	 * 
	 * <p>验证选项参见 {@link #setOption(int)}
	 * @throws PkiException 表示创建失败
	 */
	public CertVerify() throws PkiException {
		logger.debug("Enter CertVerify()");
		// newCertVerify returns 0 on failure, and the constructor throws rather than leaving a
		// zero handle that every later native call would receive.
		if ((hCertVerify = newCertVerify()) == 0) {
			logger.error("Leave CertVerify() fail,newCertVerify return 0");
			throw new PkiException("newCertVerify fail");
		}
		logger.debug("Leave CertVerify(),hCertVerify={}",new Long(hCertVerify));
	}
	
	/**
	 * Wraps an existing handle instead of allocating one, and presets the revocation time and
	 * reason that getRevokeInfo reports. free and finalize later pass this handle to
	 * freeCertVerify, so this object takes over releasing it.
	 */
	public CertVerify(long hCert,int reason,Date time) throws PkiException{
		this.hCertVerify = hCert;
		this.revtime = time;
		this.reason = reason;
	}

	/**
	 * Each native method below that works on the verifier takes its handle as the first argument;
	 * certificate, CRL and key handles travel as long values taken from their Java wrappers.
	 */
	private native static long newCertVerify();

	private native static void addCACert(long hCertVerify, long hcert);

	private native static void addCRL(long hCertVerify, long crlHandle);
	
	private native static void addCRL(long hCertVerify,byte[] crl, int offset, int length);

	private native static void addIgnoreExtension(long hCertVerify,byte[] oid);

	private native static void addOCSP(long hCertVerify, byte[] ocsp,
			int offset, int length, long ocspCertHandle) ;

	private native static void addOCSPCert(long hCertVerify,
            long hIssuerCert, long hOcspCert) ;

	private native static void addRootCert(long hCertVerify, long hcert);

	/**
	 * 释放CRL句柄。
	 * 
	 * @param crlHandle CRL句柄
	 */
	public native static void freeCRL(long crlHandle);

	/**
	 * Public and static, so a raw verifier handle can be released without an instance.
	 */
	public native static void freeCertVerify(long hCertVerify);

	private native static byte[][] getAuthPolicySet(long hCertVerify);

	private native static long[] getCertPath(long hCertVerify);

	/**
	 * Folds the native return code and status into one result. A code of 1 means the path was
	 * processed, and the status (revoked, unrevoked, CA revoked, undetermined) is passed through
	 * unchanged. Any other code maps to one failure constant and the status is dropped. For
	 * example, returnValue -13 with status 1 gives STATUS_VERIFY_CERTPATH_FAIL (-1002), and an
	 * unlisted code such as -1 gives STATUS_OTHER_ERROR (-1000).
	 */
	private int getCertStatus(int returnValue,int status){
		if (returnValue == 1) {
			return status;
		}
		else if (returnValue == -12) {
			return STATUS_BULID_CERTPATH_FAIL;
		}
		else if (returnValue == -13) {
			return STATUS_VERIFY_CERTPATH_FAIL;
		}
		else if (returnValue == -14) {
			return STATUS_NOT_IN_VALIDITY;
		}
		else if (returnValue == -28) {
			return STATUS_NO_ROOTCERT;
		}
		else if (returnValue == -29) {
			return STATUS_NO_REVOKE_INFO;
		}
		else if (returnValue == -30) {
			return STATUS_NO_CA_REVOKE_INFO;
		}
		else {
			return STATUS_OTHER_ERROR;
		}
	}

	/**
	 * Decodes each OID byte array as UTF-8, keeping the order, and one failing entry aborts the
	 * whole conversion with PkiException. An empty outer array gives an empty String array.
	 */
	private String[] getPolicySet(byte[][] PolicySet) throws PkiException {
		String[] p = new String[PolicySet.length];
		for (int i = 0; i < PolicySet.length; i++) {
			try {
				p[i] = new String(PolicySet[i], "UTF-8");
			} catch (UnsupportedEncodingException e) {
				logger.error("PolictSet {i} oid bad encode",new Integer(i),e);
				throw new PkiException("bad policy set oid");
			}
		}
		return p;
	}

	private native static long getPublicKey(long hCertVerify, int flag);

	private native static RevokeInfoSource[] getRevokeInfoSource(long hCertVerify, int flag);

	private native static byte[][] getUserPolicySet(long hCertVerify);

	public native static long newCRL(byte[] crl, int offset, int len);
	
	private native static void setOption(long hCertVerify, int option);

	private native static void setParam(long hCertVerify,byte[] param);

	private native static void setVerifyTime(long hCertVerify, byte[] time);

	/**
	 * Unlike the other natives this one is an instance method, so the native side has this object.
	 * The Java code never assigns verifyreturn after resetting it, nor revtimevalue, yet verify
	 * reads both after this call.
	 */
	private native int verify(long hCertVerify, long hCert);
	
	/**
	 * 添加用于构建证书路径的CA证书。
	 * @see #addRootCert(Certificate)
	 * @param cert 要添加的CA证书
	 * @throws PkiException 表示操作失败,可能cert参数错误
	 */
	public void addCACert(Certificate cert) throws PkiException {
		logger.debug("Enter addCACert(Certificate cert),hCertVerify={}",new Long(hCertVerify));
		// Checking for null here gives a PkiException instead of a NullPointerException at
		// cert.hCert.
		if (cert==null){
			logger.error("Leave addCACert(Certificate cert) fail,cert is null");
			throw new PkiException("addCACert fail,cert is null");
		}
		// cert.log runs only when debug logging is on, sparing its cost otherwise.
		if (logger.isDebugEnabled()) {
			cert.log(logger);
		}
		// Only cert.hCert is passed; this class keeps no reference to the Certificate object
		// itself.
		addCACert(hCertVerify, cert.hCert);
		logger.debug("Leave addCACert(Certificate cert),hCert={}",new Long(cert.hCert));
	}

	/**
	 * 向证书验证对象添加CRL句柄。
	 * 
	 * <p>一个验证对象可以添加多个CRL。
	 * 
	 * @param crlHandle
	 *            CRL句柄
	 * @throws PkiException
	 *             表示操作失败,可能CRL句柄错误
	 * @see #newCRL(byte[], int, int)
	 */
	public void addCRL(long crlHandle) throws PkiException {
		logger.debug("Enter addCRL(long crlHandle),hCertVerify={},crlHandle={}",new Object[]{new Long(hCertVerify),new Long(crlHandle)});
		// crlHandle is not checked; newCRL produces such handles and freeCRL is the matching
		// release call.
		addCRL(hCertVerify, crlHandle);
		logger.debug("Leave addCRL(long crlHandle)");
	}

	/**
	 * 向证书验证对象添加CRL信息。<p>
	 * 一个验证对象可以添加多个CRL。
	 * @param crl CRL信息
	 * @throws PkiException 表示操作失败,可能crl参数错误
	 */
	public void addCRL(byte[] crl) throws PkiException {
		// Uses the whole array, and a null crl throws NullPointerException at crl.length before
		// any native call.
		addCRL(crl,0,crl.length);
	}
	
	/**
	 * 向证书验证对象添加CRL信息。<p>
	 * 一个验证对象可以添加多个CRL。
	 * @param crl CRL信息
	 * @param offset 有效数据起始偏移，0表示crl的第1个字节是有效数据起始
	 * @param length 有效数据长度，该参数应与offset对应正确，以免数据越界。
	 * @throws PkiException 表示操作失败,可能crl参数错误
	 */
	public void addCRL(byte[] crl,int offset,int length) throws PkiException {
		logger.debug("Enter addCRL(byte[] crl,int offset,int len),hCertVerify={},offset={},len={}",new Object[]{new Long(hCertVerify),new Integer(offset),new Integer(length)});
		// offset and length are passed unchecked, so the caller must keep offset+length within
		// crl.length.
		addCRL(hCertVerify,crl,offset,length);
		logger.debug("Leave addCRL(byte[] crl,int offset,int len)");
	}

	/**
	 * 添加证书路径验证时要忽略的扩展。
	 * 
	 * @param oid
	 *            要忽略的扩展对应的OID
	 * @throws PkiException
	 *             表示操作失败
	 */
	public void addIgnoreExtension(String oid) throws PkiException {
		logger.debug("Enter addIgnoreExtension(String oid),hCertVerify={},oid={}",new Long(this.hCertVerify),oid);
		byte[] o;
		try {
			// getBytes replaces characters outside ASCII with '?' rather than rejecting them, and
			// a null oid throws NullPointerException.
			o = oid.getBytes("ASCII");
		} catch (UnsupportedEncodingException e) {
			logger.debug("Leave addIgnoreExtension(String oid) fail,bad oid");
			throw new PkiException("oid encode ascii fail");
		}
		addIgnoreExtension(hCertVerify, o);
		logger.debug("Leave addIgnoreExtension(String oid)");
	}

	/**
	 * 增加OCSP信息
	 * 
	 * @param ocsp
	 *            OCSP信息
	 * 
	 * @throws PkiException 表示操作失败，
	 *             可能原因是<code>ocsp</code>参数错误
	 * 
	 */
	public void addOCSP(byte[] ocsp) throws PkiException {
		// Covers the whole array with no signer certificate, and a null ocsp throws
		// NullPointerException at ocsp.length.
		addOCSP(ocsp,0,ocsp.length,null);
	}
	
	public void addOCSP(byte[] ocsp,int offset,int length) throws PkiException {
		addOCSP(ocsp,offset,length,null);
	}

	/**
	 * 增加OCSP信息
	 * 
	 * @param ocsp
	 *            OCSP信息
	 * @param offset
	 *            有效数据起始偏移，0表示ocsp的第1个字节是有效数据起始
	 * @param length
	 *            有效数据长度，该应与offset配合是正确的值。
	 * @param ocspCert
	 *            和该OCSP应答对应的证书,如果没有可以为null
	 * @throws PkiException
	 *             表示操作失败，可能原因是<code>ocsp</code>参数错误
	 */
	public void addOCSP(byte[] ocsp,int offset,int length,Certificate ocspCert) throws PkiException {
		logger.debug("addOCSP(byte[] ocsp,int offset,int len,Certificate ocspCert),hCertVerify={},offset={},len={}",new Object[]{new Long(this.hCertVerify),new Integer(offset),new Integer(length)});
		// A missing signer certificate is sent to the native call as handle 0.
		if (ocspCert==null){
			addOCSP(hCertVerify,ocsp,offset,length,0);
		}else{
			if (logger.isDebugEnabled()) {
				ocspCert.log(logger);
			}
			logger.debug("ocspCert hCert={}",new Long(ocspCert.hCert));
			addOCSP(hCertVerify,ocsp,offset,length,ocspCert.hCert);
		}
		logger.debug("addOCSP(byte[] ocsp,int offset,int len,Certificate ocspCert)");
	}
	
	public void addOCSP(byte[] ocsp,Certificate ocspCert) throws PkiException {
		addOCSP(ocsp,0,ocsp.length,ocspCert);
	}
	
	/**
	 * 为证书验证对象设置OCSP签名证书及其颁发者证书。
	 * 
	 * @param issuerCert
	 *            OCSP签名证书的颁发机构证书，不能为null
	 * @param ocspCert
	 *            OCSP签名证书，不能为null
	 * @throws PkiException
	 *             表示操作失败，可能是参数错误
	 */
	public void addOCSPCert(Certificate issuerCert,Certificate ocspCert)
			throws PkiException {
		logger.debug("Enter addOCSPCert(Certificate issuerCert,Certificate ocspCert),hCertVerify={}",new Long(this.hCertVerify));
		// Both certificates are checked before the native call, so it only runs with two real
		// handles. issuerCert is already logged before ocspCert is checked.
		if (issuerCert==null){
			logger.error("Leave addOCSPCert(Certificate issuerCert,Certificate ocspCert) fail,issuerCert is null");
			throw new PkiException("issuerCert is null");
		}
		if (logger.isDebugEnabled()) {
			issuerCert.log(logger);
		}
		if (ocspCert==null){
			logger.error("Leave addOCSPCert(Certificate issuerCert,Certificate ocspCert) fail,ocspCert is null");
			throw new PkiException("ocspCert is null");
		}
		if (logger.isDebugEnabled()) {
			ocspCert.log(logger);
		}
		addOCSPCert(hCertVerify, issuerCert.hCert,ocspCert.hCert);
		logger.debug("Leave addOCSPCert(Certificate issuerCert,Certificate ocspCert)");
	}

	/**
	 * 添加信任的根证书。
	 * 
	 * @param cert
	 *            信任的根证书
	 * @throws PkiException
	 *             表示操作失败,可能cert参数错误
	 * @see #addCACert(Certificate)
	 */
	public void addRootCert(Certificate cert) throws PkiException {
		logger.debug("Enter addRootCert(Certificate cert),hCertVerify={}",new Long(hCertVerify));
		// Same checks as addCACert, but the certificate goes into the trusted root set.
		if (cert==null){
			logger.error("Leave addRootCert(Certificate cert) fail,cert is null");
			throw new PkiException("addRootCert fail,cert is null");
		}
		if (logger.isDebugEnabled()) {
			cert.log(logger);
		}
		addRootCert(hCertVerify, cert.hCert);
		logger.debug("Leave addRootCert(Certificate cert),hCert={}",new Long(cert.hCert));
	}

	@Override
	public void finalize() throws Throwable {
		// super.finalize runs in the finally block even if free throws.
		try {
			synchronized (this) {
				free();
			}
		} finally {
			super.finalize();
		}
	}

	/**
	 * 释放证书验证对象
	 */
	@Override
	public void free() {
		logger.debug("Enter free()");
		// Zeroing the handle after release turns later free calls, including the one from
		// finalize, into no-ops, so this object releases the handle at most once.
		if (hCertVerify != 0) {
			logger.debug("hCertVerify={}",new Long(hCertVerify));
			freeCertVerify(hCertVerify);
			hCertVerify = 0;
		}
		logger.debug("Leave free()");
	}

	/**
	 * 获取Auth验证策略
	 * 
	 * @return 验证策略
	 * @throws PkiException
	 *             表示操作失败
	 */
	public String[] getAuthPolicySet() throws PkiException {
		logger.debug("Enter getAuthPolicySet(),hCertVerify={}",new Long(hCertVerify));
		byte[][] policySet = getAuthPolicySet(hCertVerify);
		// A null result from the native call is returned as null, not as an empty array.
		if (policySet==null){
			logger.debug("Leave getAuthPolicySet(),return null");
			return null;
		}
		String[] p = getPolicySet(policySet);
		logger.debug("Leave getAuthPolicySet()");
		return p;
	}

	/**
	 * 证书验证结束后从该方法获取证书路径。<br>
	 * 
	 * @return 证书路径，如果获取失败，返回null。
	 * @see #verify(Certificate)
	 */
	public Certificate[] getCertPath() throws PkiException {
		logger.debug("Enter getCertPath(),hCertVerify={}",new Long(hCertVerify));
		// Meant for use after verify; a null handle array from the native call is reported as
		// null.
		long[] chs = getCertPath(hCertVerify);
		if (chs == null) {
			logger.debug("Leave getCertPath(),return null");
			return null;
		}
		Certificate[] certs = new Certificate[chs.length];
		try {
			int i = 0;
			for (; i < chs.length; i++) {
				try {
					// Wraps handles in order. If wrapping handle i fails, the Certificate objects
					// 0..i-1 are freed and the raw handles after i are freed directly, then the
					// exception is rethrown.
					certs[i] = new Certificate(chs[i]);
				} catch (Exception e) {
					for (int j = 0; j < i; j++) {
						certs[j].free();
					}
					for (int j = i + 1; j < chs.length; j++) {
						Certificate.freeCert(chs[j]);
					}
					throw e;
				}
				certs[i].log(logger);
			}
			logger.debug("Leave getCertPath()");
			return certs;
		} catch (Exception e){
			logger.warn("getCertPath() catch exception",e);
			logger.debug("Leave getCertPath(),return null");
			return null;
		}
	}

	/**
	 * 获取证书公钥.
	 * 
	 * @param flag
	 *            所选取的公钥类型标志
	 * 
	 * @return 如果成功，则返回证书公钥对象.
	 *         如果失败，返回null.
	 * 
	 * @throws PkiException
	 *             表示操作失败
	 */
	public PublicKey getPublicKey(int flag) throws PkiException {
		logger.debug("Enter getPublicKey(int purpose),hCertVerify={},purpose={}",new Long(hCertVerify),new Integer(flag));
		long hPubKey = getPublicKey(hCertVerify, flag);
		// A zero handle from the native call means no key for this flag and gives null.
		if (hPubKey == 0) {
			logger.debug("Leave getPublicKey(int purpose),return null");
			return null;
		}
		try{
			PublicKey pub = new PublicKey(hPubKey);
			logger.debug("Leave getPublicKey(int purpose),hPublicKey={}",new Long(hPubKey));
			return pub;
		}catch(Exception e){
			logger.warn("getPublicKey(int purpose) catch exception",e);
			logger.debug("Leave getPublicKey(int purpose),return null"); 
		}
		// Reached only when the PublicKey constructor threw; the raw handle is freed here and null
		// is returned.
		PublicKey.freePublicKey(hPubKey);
		return null;
	}

	public RevokeInfo getRevokeInfo() {
		logger.debug("Enter getRevokeInfo(),hCertVerify={}",new Long(hCertVerify));
		// revtime is null until verify reports a revoked result or the wrapping constructor sets
		// it.
		RevokeInfo result = new RevokeInfo(revtime, reason);		
		logger.debug("Leave getRevokeInfo()");			
		return result;
	}
	
	public RevokeInfoSource[] getRevokeInfoSource(int option) throws PkiException {
		// Passes option straight through, with no logging and no handling of a null result.
		return getRevokeInfoSource(hCertVerify,option);
	}

	/**
	 * 获取用户验证策略
	 * 
	 * @return 验证策略
	 * @throws PkiException
	 *             表示操作失败
	 */
	public String[] getUserPolicySet() throws PkiException {
		logger.debug("Enter getUserPolicySet(),hCertVerify={}",new Long(hCertVerify));
		byte[][] policySet = getUserPolicySet(hCertVerify);
		if (policySet==null){
			logger.debug("Leave getUserPolicySet(),return null");
			return null;
		}
		String[] p = getPolicySet(policySet);
		logger.debug("Leave getUserPolicySet()");
		return p;
	}

	/**
	 * 设定证书路径验证选项。
	 * 
	 * @param option 所选取的验证选项，取值<br>
	 * {@link #OPTION_USEV1CERT}<br>
	 * {@link #OPTION_USEV1CERT} | {@link #OPTION_USEALLCACERT}<br>
	 * {@link #OPTION_USEALLCACERT} | {@link #OPTION_VERIFYCAREVOKE} | {@link #OPTION_VERIFYEEREVOKE}<br>
	 * {@link #OPTION_ONLINE_GETCACERT} | {@link #OPTION_ONLINE_GETREVOKEINFO}
	 * ...
	 * @throws PkiException 表示操作失败
	 */
	public void setOption(int option) throws PkiException {
		logger.debug("Enter setOption(int option),hCertVerify={},option={}",new Long(hCertVerify),new Integer(option));
		// option is a bit mask built with |. For example, OPTION_USEALLCACERT |
		// OPTION_VERIFYCAREVOKE | OPTION_VERIFYEEREVOKE = 0x02 | 0x10 | 0x08 = 0x1A.
		setOption(hCertVerify, option);
		logger.debug("Leave setOption(int option)");
	}
	
	/**
	 * 设置验证参数。
	 * 
	 * @param param 验证参数
	 * @throws PkiException 表示操作失败
	 */
	public void setParam(String param) throws PkiException {
		logger.debug("Enter setParam(String param),hCertVerify={},param={}",new Long(hCertVerify),param);
		byte[] p;
		try {
			// The parameter is sent as UTF-8 bytes, and a null param throws NullPointerException.
			p = param.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.debug("Leave setParam(String param) fail");
			throw new PkiException("param encode utf-8 fail");
		}
		setParam(hCertVerify,p);
		logger.debug("Leave setParam(String param)");
	}
	/**
	 * 设置验证证书有效性所用的时间。
	 * 
	 * @param time 验证证书的有效性时间
	 * @throws PkiException 表示操作失败
	 */
	public void setVerifyTime(Date time) throws PkiException {
		logger.debug("Enter setVerifyTime(Date time),hCertVerify={},time={}",new Long(hCertVerify),time);
		// Util.EncodeUTCTime converts the Date into the byte form that the native setter takes.
		byte[] data = Util.EncodeUTCTime(time);
		setVerifyTime(hCertVerify, data);
		logger.debug("Leave setVerifyTime(Date time)");
	}

	/**
	 * 验证证书路径，请事先通过addXXX方法，加入相关验证信息和证书，包括根证书和CA证书，CRL等。<br>
	 * 
	 * @param cert 待验证的证书
	 * @return 证书路径验证后返回的结果
	 * {@link #STATUS_UNREVOKED}
	 * {@link #STATUS_REVOKED}
	 * {@link #STATUS_CA_REVOKED}
	 * {@link #STATUS_BULID_CERTPATH_FAIL}
	 * {@link #STATUS_VERIFY_CERTPATH_FAIL}
	 * {@link #STATUS_NO_REVOKE_INFO}
	 * {@link #STATUS_NO_CA_REVOKE_INFO}
	 * {@link #STATUS_NO_ROOTCERT}
	 * {@link #STATUS_NOT_IN_VALIDITY}
	 * {@link #STATUS_OTHER_ERROR}
	 * @throws PkiException 表示操作失败
	 * @see #getCertPath()
	 */
	public int verify(Certificate cert) throws PkiException {
		logger.debug("Enter verify(Certificate cert),hCertVerify={}",new Long(hCertVerify));
		// verifyreturn is reset to -1, so if the native call leaves it untouched, getCertStatus
		// maps it to STATUS_OTHER_ERROR instead of reusing an earlier call's code.
		verifyreturn = -1;
		if (cert==null){
			logger.error("Leave verify(Certificate cert) fail,cert is null");
			throw new PkiException("verify fail,cert is null"); 
		}
		if (logger.isDebugEnabled()) {
			cert.log(logger);
		}
		// The returned status is the revocation status; the native return code is read separately
		// from verifyreturn.
		int status = verify(hCertVerify, cert.hCert);
		logger.debug("verify finish,return value={},status={}",new Integer(verifyreturn),new Integer(status));
		int result = getCertStatus(verifyreturn,status);
		// Only a revoked or CA-revoked result decodes revtimevalue into revtime. verify never
		// clears revtime, so after a later non-revoked result it still holds the earlier time.
		if (result == STATUS_REVOKED || result == STATUS_CA_REVOKED){
			revtime = Util.UTCTimeDecode(revtimevalue);
			logger.debug("Revoked Time: {},Reason: {}",revtime,new Integer(reason));
		}
		logger.debug("Leave verify(Certificate cert),hCert={},return {}",new Long(cert.hCert),new Integer(result));

		return result;
	}
	
}
