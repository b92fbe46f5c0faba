/*
 * Wraps a native time-stamp object referenced by hTimeStamp, used either to build a request or to
 * parse and verify a received token. The no-argument constructor creates an empty native object
 * for the setters to fill. Each setter passes its value to the native side, and most also keep a
 * Java copy that the getters return. The other constructors and the static getTimeStamp and
 * verifyTimeStamp factories get a handle from native parsing or verification, then call init to
 * copy the token's values into fields. A non-null token field marks those fields as loaded. free
 * releases the handle and the issuer certificate, and finalize calls it as a fallback.
 */
package net.belrerix.pki;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

/**
 * 时间戳类
 */
public final class TimeStamp implements Freeable{
	static{
		// Runs Util.loadJNI once at class initialisation, so it comes before every constructor and
		// static call in this class, native ones included.
		Util.loadJNI();
	}
	/**
	 * 响应状态：成功
	 */
	public static final int RESP_STATUS_GRANTED=0;
	/**
	 * 响应状态：成功，但是有修改
	 */
	public static final int RESP_STATUS_GRANTEDWITHMODS=1;
	/**
	 * 时间戳请求被拒绝
	 */
	public static final int RESP_STATUS_REJECTION=2;
	/**
	 * 时间戳请求在等待队列中
	 */
	public static final int RESP_STATUS_WAITING=3;
	/**
	 * 打印时间戳服务器警告信息
	 */
	public static final int RESP_STATUS_REVOCATIONWARNING=4;
	/**
	 * 打印时间戳服务器吊销信息
	 */
	public static final int RESP_STATUS_REVOCATIONNOTIFICATION=5;
	/**
	 * 接收到的响应数据无效
	 */
	public static final int RESP_STATUS_BADRESP=-1;
	/**
	 * 接收到的时间戳证书无效
	 */
	public static final int RESP_STATUS_BADTSACERT=-2;
	/**
	 * 不附加一次性随机数
	 */
	public static final int NONCE_FLAG_NONE = 0x01;

	/**
	 * 使用随机一次性随机数
	 */
	public static final int NONCE_FLAG_RANDOM = 0x02;

	/**
	 * 使用固定的一次性随机数
	 */
	public static final int NONCE_FLAG_FIX = 0x03;

	/**
	 * JNI内部使用的时间戳句柄
	 */
	private long hTimeStamp=0;
	/**
	 * 时间戳服务器名称
	 */
	private String tsaName;
	/**
	 * 时间戳服务器URL
	 */
	private URL tsaURL;
	/**
	 * 消息摘要算法
	 */
	private int hashAlgo=-1;
	/**
	 * 时间戳策略
	 */
	private String policy;
	/**
	 * 时间戳摘要值
	 */
	private byte[] hash;
	/**
	 * 时间戳令牌
	 */
	private byte[] token;
	/**
	 * 签发时间
	 */
	private Date time;
	/**
	 * 时间戳序列号
	 */
	private String serialNumber;
	/**
	 * 时间戳签发者证书
	 */
	private Certificate cert;
	//响应状态-1未响应，0：成功，1：成功，但做过修改，2：拒绝，3：等待，4：撤销告警，5：撤销公告
	private int respStatus = -1;

	private final Logger logger = LoggerFactory.getLogger(TimeStamp.class);

	/**
	 * 生成一个空的TimeStamp对象
	 * @throws PkiException
	 */
	public TimeStamp() throws PkiException  {
		logger.debug("Enter TimeStamp()");
		hTimeStamp=newTimeStamp();  //在jni端生成空的时间戳对象
		// Zero means no native object was created; throwing here keeps an object with a zero
		// handle from reaching the caller.
		if(0==hTimeStamp){
			logger.debug("Leave TimeStamp(),newTimeStamp=0");
			throw new JniException("New TimeStamp Fail");
		}
		logger.debug("Leave TimeStamp(),hTimeStamp={}",new Long(hTimeStamp));
	}

	/**
	 * Adopts a handle it did not create and loads its fields through init. On failure it clears
	 * the field but does not free the handle, because getTimeStamp and verifyTimeStamp free it in
	 * their own catch blocks; freeing it here too would release it twice.
	 */
	public TimeStamp(long hTimeStamp) throws PkiException{
		this.hTimeStamp=hTimeStamp;
		try {
			init(this.hTimeStamp);
		} catch (PkiException e) {
			// With the field at zero, a later free or finalize on this half-built object skips
			// freeTimeStamp and leaves the release to the caller.
			this.hTimeStamp = 0;
			throw e;
		}
	}

	/**
	 * Copies a parsed or verified token's values from the native handle into fields; any exception
	 * leaves the fields set so far in place and goes to the calling constructor.
	 */
	private void init(long hTimeStamp) throws PkiException {
		// A token that reaches init counts as granted, so status 0 is stored without asking native
		// code; once token is set below, getResponse returns this value directly.
		respStatus = 0;
		hashAlgo=getHashAlgo(hTimeStamp);
		hash=getHashValue(hTimeStamp);
		time=Util.UTCTimeDecode(getTime(hTimeStamp));
		byte[] bSN=getSN(hTimeStamp);
		try {
			// UTF-8 is a charset every Java platform must support, which is why the catch below is
			// not expected to run.
			this.serialNumber = new String(bSN,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			//never get here
			throw new PkiException("get serialNumber fail");
		}
		byte[] bPolicy=getPolicy(hTimeStamp);
		try {
			this.policy = new String(bPolicy,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			//never get here
			throw new PkiException("get policy fail");
		}
		// token is the field that getResponse, getSerialNumber, getTime and getTsaCertificate test
		// to decide the fields are loaded.
		token=getToken(hTimeStamp);
		long certHandle = getCert(hTimeStamp);
		// A zero certificate handle aborts init, so every object finished through init holds an
		// issuer certificate for getTsaCertificate to clone.
		if(0==certHandle){
			throw new PkiException("get tsa cert fail");
		}
		// The Certificate takes the handle and frees it itself if it fails.
		this.cert=new Certificate(certHandle);
	}

	public TimeStamp(SignedData signedData,byte[] bTimeStamp) throws PkiException{
		// Reading bTimeStamp.length means a null array throws NullPointerException here, before
		// any native call.
		this(signedData,bTimeStamp,0,bTimeStamp.length);
	}

	/**
	 * Verifies the token against the SignedData's native handle. Unlike the handle-taking
	 * constructor, this one created the handle, so it frees it itself if init fails.
	 */
	public TimeStamp(SignedData signedData,byte[] bTimeStamp,int offset,int length) throws PkiException{
		logger.debug("Enter TimeStamp(SignedData signedData,byte[] token,int offset,int length),offset={},length={}",new Integer(offset),new Integer(length));
		long verifyTimeStamp = verifyTimeStamp(signedData.hSignedData,bTimeStamp,offset,length);
		this.hTimeStamp=verifyTimeStamp;
		if(0==this.hTimeStamp){
			logger.debug("Leave TimeStamp(SignedData signedData,byte[] token,int offset,int length),verifyTimeStamp return 0");
			throw new JniException("verify timestamp fail");
		}
		try {
			init(verifyTimeStamp);
		} catch (PkiException e) {
			freeTimeStamp(this.hTimeStamp);
			// Zeroing after the free keeps free and finalize from releasing the same handle again.
			this.hTimeStamp = 0;
			throw e;
		}
		logger.debug("Leave TimeStamp(SignedData signedData,byte[] token,int offset,int length),hTimeStamp={}",new Long(this.hTimeStamp));
	}

	/**
	 * 验证时间戳令牌
	 * @param bTimeStamp		时间戳令牌
	 * @throws PkiException
	 */
	public TimeStamp(byte[] bTimeStamp,Certificate cert) throws PkiException{
		this(bTimeStamp,0,bTimeStamp.length,cert);
	}
	/**
	 * 验证时间戳令牌
	 * @param bTimeStamp		时间戳令牌
	 * @param cert				时间戳服务器证书
	 * @throws PkiException
	 */
	public TimeStamp(byte[] bTimeStamp,int offset,int length,Certificate cert) throws PkiException{
		logger.debug("Enter TimeStamp (byte[] token,int offset,int length,Certificate cert),offset={},length={}",new Integer(offset),new Integer(length));
		// A null cert is passed to native code as handle 0; only a non-null cert is logged.
		if(cert != null){
			cert.log(this.logger);
			this.hTimeStamp = VerifyTimeStamp(bTimeStamp,offset,length,cert.hCert);
		}
		else{
			this.hTimeStamp = VerifyTimeStamp(bTimeStamp,offset,length,0);
		}
		if(0==this.hTimeStamp){
			logger.debug("Leave TimeStamp (byte[] token,int offset,int length,Certificate cert),VerifyTimeStamp=0");
			throw new JniException("verify timestamp fail");
		}
		try {
			init(this.hTimeStamp);
		} catch (PkiException e) {
			// The handle was created in this constructor, so it is freed here before the exception
			// is rethrown.
			freeTimeStamp(this.hTimeStamp);
			this.hTimeStamp = 0;
			throw e;
		}
		logger.debug("Leave TimeStamp (byte[] token,int offset,int length,Certificate cert),hTimeStamp={}",new Long(this.hTimeStamp));
	}
	/**
	 * 添加时间戳服务器证书<br>
	 * 将tsaCert添加到时间戳证书链
	 * @param tsaCert			时间戳服务器证书
	 * @throws PkiException
	 */
	public static void addTsaCert(Certificate tsaCert) throws PkiException{
		// A static method cannot reach the instance logger field, so it gets its own.
		Logger logger = LoggerFactory.getLogger(TimeStamp.class);
		logger.debug("Enter addTsaCert(Certificate cert)");
		if(tsaCert != null){
			tsaCert.log(logger);
		}
		// Unlike setTsaCert, this call takes no time-stamp handle, so it is not tied to any one
		// TimeStamp object; null goes across as 0.
		addTSACert(tsaCert==null?0:tsaCert.hCert);
		logger.debug("Leave addTsaCert(Certificate cert)");
	}
	/**
	 * Long results below are native handles. The Java callers treat 0 from newTimeStamp, getCert,
	 * getSignedData and the two verify calls used by the constructors as failure.
	 */
	private static native long newTimeStamp();
	/**
	 * Called from free and from the failure paths of the constructors and static factories.
	 */
	public static native void freeTimeStamp(long hTimeStamp);
	private static native long getCert(long hTimeStamp);
	private static native long getSignedData(long hTimeStamp);
	private static native int getAccuracySeconds(long hTimeStamp);
	private static native int getAccuracyMillis(long hTimeStamp);
	private static native int getAccuracyMicros(long hTimeStamp);
	private static native boolean getCertReq(long hTimeStamp);
	private static native int getHashAlgo(long hTimeStamp);
	private static native byte[] getHashValue(long hTimeStamp);
	private static native int getResp(long hTimeStamp);
	private static native byte[] getNonce(long hTimeStamp);
	private static native byte[] getPolicy(long hTimeStamp);
	private static native byte[] getReqEncode(long hTimeStamp);
	private static native byte[] getSN(long hTimeStamp);
	private static native byte[] getTSTInfo(long hTimeStamp);
	private static native byte[] getTime(long hTimeStamp);
	private static native byte[] getToken(long hTimeStamp);
	private static native void setHashAlgo(long hTimeStamp,int iAlgo);
	private static native void setCertReq(long hTimeStamp,int iReq);
	private static native void setHashValue(long hTimeStamp,byte[] bHashValue);
	private static native void setNonce(long hTimeStamp,int nFlags,byte[] bNonce);
	private static native void setPolicy(long hTimeStamp,byte[] bPolicy);
	private static native void setTSA(long hTimeStamp,byte[] bTSA);
	private static native void setTSACert(long hTimeStamp,long hCert);
	private static native void addReqExt(long hTimeStamp,byte[] oid,boolean critical,byte[] value);
	private static native void addTSACert(long hCert);
	private static native long getTimeStampHandle(byte[] bToken,int offset,int length);
	private static native long VerifyTimeStamp(byte[] bToken, int offset, int length, long hCert);
	private static native long verifyTimeStamp(long hSignedData,byte[] bToken,int offset,int length);

	/**
	 * 解析时间戳
	 * @param bToken		时间戳令牌
	 * @return	一个TimeStamp对象
	 * @throws PkiException
	 */
	public static TimeStamp getTimeStamp(byte[] bToken) throws PkiException{
		return getTimeStamp(bToken,0,bToken.length);
	}
	/**
	 * 解析时间戳
	 * @param bToken		时间戳令牌
	 * @return	一个TimeStamp对象
	 * @throws PkiException
	 */
	public static TimeStamp getTimeStamp(byte[] bToken,int offset,int length) throws PkiException{
		Logger logger = LoggerFactory.getLogger(TimeStamp.class);
		logger.debug("Enter getTimeStamp(byte[] data,int offset,int length),offset={},length={}",new Integer(offset),new Integer(length));
		// The handle from getTimeStampHandle belongs to the new object on success. If the
		// constructor throws, it is freed in the catch below, because that constructor leaves
		// freeing to its caller.
		long hTimeStamp = getTimeStampHandle(bToken,offset,length);
		try{
			TimeStamp timeStamp=new TimeStamp(hTimeStamp);
			logger.debug("Leave getTimeStamp(byte[] data,int offset,int length),hTimeStamp={}",new Long(hTimeStamp));
			return timeStamp;
		}catch(PkiException e){
			freeTimeStamp(hTimeStamp);
			logger.debug("Leave getTimeStamp(byte[] data,int offset,int length),throw exception",e);
			throw e;
		}
	}
	/**
	 * 获取时间戳令牌
	 * @param data			时间戳请求/应答
	 * @return	时间戳令牌
	 * @throws PkiException
	 */
	public static native byte[]  getTimeStampTokenFromResponse(byte[] data)throws PkiException;
	private static native long verifyTimeStampHandle(byte[] bData,int dataOffset,int dataLen,byte[] bTimeStamp,int timeStampOffset,int timeStampLen) ;
	/**
	 * 验证时间戳
	 * @param data			原文
	 * @param bTimeStamp	时间戳令牌
	 * @return	时间戳对象
	 * @throws PkiException
	 */
	public static TimeStamp verifyTimeStamp(byte[] data,int dataOffset,int dataLen,byte[] bTimeStamp,int timeStampOffset,int timeStampLen)throws PkiException{
		Logger logger = LoggerFactory.getLogger(TimeStamp.class);
		logger.debug("Enter verifyTimeStamp(byte[] data,int offset,int length,byte[] token,int tokenOffset,int tokenLen),offset={},length={},tokenOffset={},tokenLen={}",new Object[]{new Integer(dataOffset),new Integer(dataLen),new Integer(timeStampOffset),new Integer(timeStampLen)});
		// Same ownership rule as getTimeStamp: the verified handle passes to the new object, or is
		// freed here when construction fails.
		long hTimeStamp = verifyTimeStampHandle(data,dataOffset,dataLen,bTimeStamp,timeStampOffset,timeStampLen);
		try{
			TimeStamp timeStamp=new TimeStamp(hTimeStamp);
			logger.debug("Leave verifyTimeStamp(byte[] data,int offset,int length,byte[] token,int tokenOffset,int tokenLen),hTimeStamp={}",new Long(hTimeStamp));
			return timeStamp;
		}catch(PkiException e){
			freeTimeStamp(hTimeStamp);
			logger.debug("Leave verifyTimeStamp(byte[] data,int offset,int length,byte[] token,int tokenOffset,int tokenLen),throw exception",e);
			throw e;
		}
	}
	/**
	 * 验证时间戳
	 * @param bData			原文
	 * @param bTimeStamp	时间戳令牌
	 * @return	时间戳对象
	 * @throws PkiException
	 */
	public static TimeStamp verifyTimeStamp(byte[] bData,byte[] bTimeStamp)throws PkiException{
		return verifyTimeStamp(bData,0,bData.length,bTimeStamp,0,bTimeStamp.length);
	}
	/**
	 * 添加请求扩展域
	 * @param oid			扩展项对象ID
	 * @param critical		是否为关键扩展项
	 * @param value			扩展项值
	 * @throws PkiException
	 */
	public void addReqExt(String oid,boolean critical,byte[] value) throws PkiException{
		byte[] bOID;
		logger.debug("Enter addReqExt(String oid,boolean critical,byte[] extValue),hTimeStamp={},oid={},critical={}",new Object[]{new Long(this.hTimeStamp),oid,Boolean.valueOf(critical)});
		try {
			// The OID string goes to native code as ASCII bytes. The catch fires only if the
			// platform lacks the named charset, and a null oid throws NullPointerException here.
			bOID = oid.getBytes("ASCII");
		} catch (UnsupportedEncodingException e) {
			throw new PkiException("Bad oid,not ascii encode");
		}
		addReqExt(this.hTimeStamp,bOID,critical,value);
		logger.debug("Leave addReqExt(String oid,boolean critical,byte[] extValue)");
	}

	/**
	 * Fallback release when the object is collected without an explicit free. super.finalize runs
	 * even if free throws.
	 */
	@Override
	public void finalize() throws Throwable{
		try{
			synchronized(this){
				this.free();
			}
		}
		finally{
			super.finalize();
		}
	}
	@Override
	public void free() {
		logger.debug("Enter free()");
		// The zero check makes free idempotent, so a second call, or a finalize after an explicit
		// free, only logs.
		if(0!=hTimeStamp){
			logger.debug("hTimeStamp={}",new Long(hTimeStamp));
			freeTimeStamp(hTimeStamp);
			// After this, native-backed getters pass handle 0. getHashAlgorithm returns -1,
			// getMessageImprint, getPolicy and getToken return null, and getSerialNumber, getTime
			// and getTsaCertificate throw.
			hTimeStamp=0;
			tsaName = null;
			tsaURL = null;
			hashAlgo = -1;
			policy = null;
			hash = null;
			token = null;
			time = null;
			if (this.cert != null) {
				this.cert.free();
			}
			cert = null;
		}
		logger.debug("Leave free()");
	}

	/**
	 * Accuracy, cert-request flag, nonce, request encoding and TSTInfo are not cached; each of
	 * these getters asks the native handle on every call.
	 */
	public int getAccuracyMicros() throws PkiException{
		logger.debug("Enter getAccuracyMicros(),hTimeStamp={}",new Long(hTimeStamp));
		int r = getAccuracyMicros(hTimeStamp);
		logger.debug("Leave getAccuracyMicros(),return {}",new Integer(r));
		return r;
	}
	public int getAccuracyMillis() throws PkiException{
		logger.debug("Enter getAccuracyMillis(),hTimeStamp={}",new Long(hTimeStamp));
		int r = getAccuracyMillis(hTimeStamp);
		logger.debug("Leave getAccuracyMillis(),return {}",new Integer(r));
		return r;
	}
	public int getAccuracySeconds() throws PkiException{
		logger.debug("Enter getAccuracySeconds(),hTimeStamp={}",new Long(hTimeStamp));
		int r = getAccuracySeconds(hTimeStamp);
		logger.debug("Leave getAccuracySeconds(),return {}",new Integer(r));
		return r;
	}

	public boolean getCertReq() throws PkiException{
		logger.debug("Enter getCertReq(),hTimeStamp={}",new Long(hTimeStamp));
		boolean b = getCertReq(this.hTimeStamp);
		logger.debug("Leave getCertReq()");
		return b;
	}
	/**
	 * 获取摘要算法
	 * @return	摘要算法 Algorithm.ALGO_TYPE_*
	 */
	public int getHashAlgorithm(){
		logger.debug("Enter getHashAlgorithm(),hTimeStamp={}",new Long(hTimeStamp));
		logger.debug("Leave getHashAlgorithm(),return {}",new Integer(this.hashAlgo));
		return hashAlgo;
	}
	/**
	 * Returns the stored array itself, so a caller who changes it changes what later calls return;
	 * null until init or setMessageImprint fills it.
	 */
	public byte[] getMessageImprint(){
		logger.debug("Enter getMessageImprint(),hTimeStamp={}",new Long(hTimeStamp));
		logger.debug("Leave getMessageImprint()");
		return hash;
	}
	public byte[] getNonce() throws PkiException{
		logger.debug("Enter getNonce(),hTimeStamp={}",new Long(hTimeStamp));
		byte[] r = getNonce(hTimeStamp);
		logger.debug("Leave getNonce()");
		return r;
	}
	/**
	 * 获取时间戳策略
	 * @return	时间戳策略，如果无此项则返回null
	 */
	public String getPolicy(){
		logger.debug("Enter getPolicy(),hTimeStamp={}",new Long(hTimeStamp));
		logger.debug("Leave getPolicy(),return {}",this.policy);
		return policy;
	}
	/**
	 * 返回请求数据，DER编码
	 * @return	返回请求数据
	 * @throws PkiException
	 */
	public byte[] getReqEncode() throws PkiException{
		logger.debug("Enter getReqEncode(),hTimeStamp={}",new Long(hTimeStamp));
		byte[] r = getReqEncode(hTimeStamp);
		logger.debug("Leave getReqEncode()");
		return r;
	}
	/**
	 * 获取响应状态，返回时间戳状态<br>
	 * 定义如下：<br>
	 * RESP_STATUS_GRANTED      0 成功<br>
	 *
	 * RESP_STATUS_GRANTEDWITHMODS 1  成功，但是有修改<br>
	 *
	 * RESP_STATUS_REJECTION       2  时间戳请求被拒绝<br>
	 *
	 * RESP_STATUS_WAITING       3  时间戳请求在等待队列中<br>
	 *
	 * RESP_STATUS_REVOCATIONWARNING    4 打印时间戳服务器警告信息<br>
	 *
	 * RESP_STATUS_REVOCATIONNOTIFICATION  5 打印时间戳服务器吊销信息<br>
	 *
	 * RESP_STATUS_BADRESP       -1 接收到的响应数据无效<br>
	 *
	 * RESP_STATUS_BADTSACERT    -2 接收到的时间戳证书无效<br>
	 *
	 * @return	响应状态
	 * @throws PkiException
	 */
	public int getResponse() throws PkiException{
		this.logger.debug("Enter getResponse(),hTimeStamp={}",new Long(hTimeStamp));
		// A non-null token means the fields are already loaded, so the stored status is returned
		// without a native call.
		if(this.token!=null){
			this.logger.debug("Leave getResponse(),return {}",new Integer(this.respStatus));
			return respStatus;
		}
		this.respStatus=getResp(this.hTimeStamp);
		// Only status 0 (granted) or 1 (granted with modifications) loads the fields. A status of
		// 2 (rejection) is stored and returned with token still null, so the next call asks native
		// code again.
		if(this.respStatus==0||this.respStatus==1){
			this.time=Util.UTCTimeDecode(getTime(hTimeStamp));
			this.logger.debug("TimeStamp={}",this.time);
			byte[] bSN=getSN(hTimeStamp);
			try {
				this.serialNumber = new String(bSN,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				//never get here
				this.logger.error("getResponse() throw exception",e);
				this.logger.debug("Leave getResponse()");
				throw new PkiException("时间戳序列号编码出错");
			}
			byte[] bPolicy=getPolicy(hTimeStamp);
			try {
				this.policy = new String(bPolicy,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				//never get here
				this.logger.error("getResponse() throw exception",e);
				this.logger.debug("Leave getResponse()");
				throw new PkiException("时间戳策略编码出错");
			}
			// token is set before the certificate is fetched, so both failure paths below reset it
			// to null; otherwise the next call would take the early return with no certificate
			// loaded.
			this.token=getToken(hTimeStamp);
			long certHandle = getCert(hTimeStamp);
			if(0==certHandle){
				this.logger.debug("Leave getResponse(),getCert=0");
				this.token=null;
				throw new PkiException("获取时间戳证书出错");
			}
			try{
				this.cert=new Certificate(certHandle);
			}catch(PkiException e){
				this.logger.error("getResponse() throw exception",e);
				this.logger.debug("Leave getResponse()");
				this.token=null;
				throw e;
			}
		}
		this.logger.debug("Leave getResponse(),return {}",new Integer(this.respStatus));
		return respStatus;
	}
	/**
	 * 获取响应的时间戳序列号
	 * @return	时间戳序列号
	 * @throws PkiException
	 */
	public String getSerialNumber() throws PkiException{
		logger.debug("Enter getSerialNumber(),hTimeStamp={}",new Long(hTimeStamp));
		// A null token means neither init nor a granted getResponse has loaded the fields, so the
		// guard refuses to return the serial number.
		if (this.token == null) {
			logger.error("no timestamp token");
			logger.debug("Leave getSerialNumber()");
			throw new PkiException("没有时间戳");
		}
		logger.debug("Leave getSerialNumber(),return {}",serialNumber);
		return this.serialNumber;
	}
	/**
	 * 获取时间戳令牌的签名数据<br>
	 * PKI框架内使用的SignedData类对象，可以进行签名值验证操作
	 * @return	SignedData类对象
	 * @throws PkiException
	 */
	public SignedData getSignedData() throws PkiException{
		logger.debug("Enter getSignedData(),hTimeStamp={}",new Long(hTimeStamp));
		// Each call wraps a fresh native SignedData handle. The method returns null rather than
		// throwing when the handle is 0 or the SignedData constructor fails.
		long signedData = getSignedData(this.hTimeStamp);
		if(0!=signedData){
			try{
				SignedData sd=new SignedData(signedData);
				logger.debug("Leave getSignedData(),return {}",new Long(signedData));
				return sd;
			}catch(Exception e){
				logger.error("catch getSignedData() exception",e);
			}
		}
		logger.debug("Leave getSignedData(),return null");
		return null;
	}

	public byte[] getTSTInfo() throws PkiException{
		logger.debug("Enter getTSTInfo(),hTimeStamp={}",new Long(hTimeStamp));
		byte[] r = getTSTInfo(hTimeStamp);
		logger.debug("Leave getTSTInfo()");
		return r;
	}
	/**
	 * 获取响应的签发时间
	 * @return	签发时间
	 * @throws PkiException
	 */
	public Date getTime() throws PkiException{
		logger.debug("Enter getTime(),hTimeStamp={}",new Long(hTimeStamp));
		// Same token guard as getSerialNumber.
		if (this.token == null) {
			logger.error("no timestamp token");
			logger.debug("Leave getTime()");
			throw new PkiException("没有时间戳");
		}
		logger.debug("Leave getTime(),return {}",this.time);
		return this.time;
	}
	/**
	 * 获取时间戳令牌
	 * @return	时间戳令牌
	 */
	public byte[] getToken(){
		// Unguarded: null while no token is loaded, otherwise the stored array itself.
		logger.debug("Enter getToken(),hTimeStamp={}",new Long(hTimeStamp));
		logger.debug("Leave getToken()");
		return this.token;
	}
	/**
	 * 获取时间戳签发者证书
	 * @return	时间戳签发者证书
	 * @throws PkiException
	 */
	public Certificate getTsaCertificate() throws PkiException{
		logger.debug("Enter getTsaCertificate(),hTimeStamp={}",new Long(hTimeStamp));
		if (this.token == null) {
			logger.error("no timestamp token");
			logger.debug("Leave getTsaCertificate()");
			throw new PkiException("没有时间戳");
		}
		Certificate cert;
		try {
			// Returns a clone of the stored issuer certificate; if cloning is not supported, it
			// logs a warning and returns null.
			cert = (Certificate) this.cert.clone();
		} catch (CloneNotSupportedException e) {
			logger.warn("Leave getTsaCertificate(),catch exception,return null",e);
			return null ;
		}
		logger.debug("Leave getTsaCertificate()");
		if(cert != null){
			cert.log(logger);
		}
		return cert;
	}
	/**
	 * 获取时间戳服务器名称
	 * @return	时间戳服务器名称，如没有设置返回null
	 */
	public String getTsaName(){
		// Set only by setTsaName; init does not fill it from a token.
		logger.debug("Enter getTsaName(),hTimeStamp={}",new Long(hTimeStamp));
		logger.debug("Leave getTsaName(),return {}",this.tsaName);
		return tsaName;
	}
	/**
	 * 获取时间戳服务器URL
	 * @return	时间戳服务器URL，如没有设置返回null
	 */
	public URL getTsaURL(){
		// Set only by setTsaURL.
		logger.debug("Enter getTsaURL(),hTimeStamp={}",new Long(hTimeStamp));
		logger.debug("Leave getTsaURL(),return {}",this.tsaURL);
		return this.tsaURL;
	}
	/**
	 * TSA是否附加证书<br>
	 * 如设置为false，响应时间戳中的timeStampToken中的SignedData中将没有证书
	 * @param certReq			true：请求证书，false：不请求
	 * @throws PkiException
	 */
	public void setCertReq(boolean certReq) throws PkiException{
		logger.debug("Enter setCertReq(boolean value),hTimeStamp={},value={}",new Long(hTimeStamp),new Boolean(certReq));
		// Sent to native code as 1 for true, 0 for false.
		setCertReq(hTimeStamp,certReq?1:0);
		logger.debug("Leave setCertReq(boolean value)");
	}
	/**
	 * 设置摘要算法
	 * @param algo				指定摘要算法 Algorithm.ALGO_TYPE_*
	 * @throws PkiException
	 */
	public void setHashAlgorithm(int algo) throws PkiException{
		logger.debug("Enter setHashAlgorithm(int algo),hTimeStamp={},algo={}",new Long(hTimeStamp),new Integer(algo));
		setHashAlgo(this.hTimeStamp,algo);
		// Mirrors the value so getHashAlgorithm needs no native call.
		this.hashAlgo=algo;
		logger.debug("Leave setHashAlgorithm(int algo)");
	}
	/**
	 * 设置摘要值
	 * @param hash				摘要值
	 * @throws PkiException
	 */
	public void setMessageImprint(byte[] hash) throws PkiException{
		setMessageImprint(hash,0,hash.length);
	}

	/**
	 * 设置摘要值
	 * @param hash				摘要值
	 * @throws PkiException
	 */
	public void setMessageImprint(byte[] hash,int offset,int length) throws PkiException{
		logger.debug("Enter setMessageImprint(byte[] data,int offset,int length),hTimeStamp={},offset={},length={}",new Object[]{new Long(hTimeStamp),new Integer(offset),new Integer(length)});
		// Copies length bytes from offset into a new array; for example, offset 4 and length 32
		// copy hash[4] through hash[35]. A range past the array's end throws
		// ArrayIndexOutOfBoundsException before anything reaches native code.
		byte[] bHash = new byte[length];
		for(int i=0;i<length;i++){
			bHash[i] = hash[offset++];
		}
		setHashValue(this.hTimeStamp,bHash);
		this.hash=bHash;
		logger.debug("Leave setMessageImprint(byte[] data,int offset,int length)");
	}
	/**
	 * 设置随机数
	 * @param nonce				随机数
	 * @throws PkiException
	 */
	public void setNonce(int flags,byte[] nonce) throws PkiException{
		logger.debug("Enter setNonce(int flag,byte[] nonce),hTimeStamp={},flag={}",new Long(hTimeStamp),new Integer(flags));
		// flags goes to native code unchecked, with the NONCE_FLAG_* constants as its defined
		// values. The array is not kept in a field, so getNonce reads it back from the handle.
		setNonce(this.hTimeStamp,flags,nonce);
		logger.debug("Leave setNonce(int flag,byte[] nonce)");
	}
	/**
	 * 设置时间戳策略
	 * @param policy			时间戳策略
	 * @throws PkiException
	 */
	public void setPolicy(String policy) throws PkiException{
		logger.debug("Enter setPolicy(String policy),hTimeStamp={},policy={}",new Long(hTimeStamp),policy);
		byte[] bPolicy;
		try {
			// The policy is sent as ASCII bytes, while init and getResponse decode the policy they
			// read back as UTF-8.
			bPolicy = policy.getBytes("ASCII");
		} catch (UnsupportedEncodingException e1) {
			logger.error("setPolicy(String policy) throw exception",e1);
			logger.debug("Leave setPolicy(String policy)");
			throw new PkiException("ASCII编码出错");
		}
		setPolicy(this.hTimeStamp,bPolicy);
		this.policy=policy;
		logger.debug("Leave setPolicy(String policy)");
	}

	/**
	 * 设置时间戳服务器证书<br>
	 * 用于验证返回的时间戳证书
	 * @param cert				TSA证书
	 * @throws PkiException
	 */
	public void setTsaCert(Certificate cert) throws PkiException{
		logger.debug("Enter setCertReq(Certificate cert),hTimeStamp={}",new Long(hTimeStamp));
		if(cert != null){
			cert.log(this.logger);
		}
		// Only the handle is passed, and null becomes 0. No reference to cert is kept, and
		// getTsaCertificate returns the issuer certificate loaded from a token, not this one.
		setTSACert(this.hTimeStamp,cert==null?0:cert.hCert);
		logger.debug("Leave setCertReq(Certificate cert)");
	}
	/**
	 * 设置时间戳服务器名称
	 * @param name				名称
	 * @throws PkiException
	 */
	public void setTsaName(String name) throws PkiException{
		logger.debug("Enter setTsaName(String name),hTimeStamp={},name={}",new Long(hTimeStamp),name);
		byte[] bTSA;
		try {
			bTSA = name.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.error("setTsaName(String name) throw exception",e);
			logger.debug("Leave setTsaName(String name)");
			throw new PkiException("UTF-8编码出错");
		}
		// setTsaURL writes through the same setTSA, yet each method keeps its own Java field.
		setTSA(this.hTimeStamp,bTSA);
		this.tsaName=name;
		// Reads the algorithm back from the handle after setting the name, so a value set earlier
		// with setHashAlgorithm can be replaced in the field.
		this.hashAlgo = getHashAlgo(this.hTimeStamp);
		logger.debug("Leave setTsaName(String name),hashAlgo={}",new Integer(hashAlgo));
	}

	/**
	 * 设置时间戳服务器URL
	 * @param url				URL
	 * @throws PkiException
	 */
	public void setTsaURL(String url) throws PkiException{
		try {
			// Parsing with java.net.URL first turns a malformed string into PkiException before
			// anything reaches the handle.
			setTsaURL(new URL(url));
		} catch (MalformedURLException e) {
			logger.error("setTsaURL(String url) throw exception",e);
			throw new PkiException("错误的URL");
		}
	}
	/**
	 * 设置时间戳服务器URL
	 * @param url				URL
	 * @throws PkiException
	 */
	public void setTsaURL(URL url) throws PkiException{
		logger.debug("Enter setTsaURL(URL url),hTimeStamp={},url={}",new Long(hTimeStamp),url);
		byte[] bTSA;
		try {
			// The URL goes to native code as the UTF-8 bytes of its toString form.
			bTSA = url.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.error("setTsaURL(URL url) throw exception",e);
			logger.debug("Leave setTsaURL(URL url),url={}");
			throw new PkiException("UTF-8编码出错");
		}
		setTSA(this.hTimeStamp,bTSA);
		this.tsaURL=url;
		logger.debug("Leave setTsaURL(URL url),url={}");
	}

}
