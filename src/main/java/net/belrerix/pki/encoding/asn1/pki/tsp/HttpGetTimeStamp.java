/*
 * Requests an RFC 3161 timestamp over HTTP for a digest and checks the reply. The caller sets the
 * hash algorithm and then calls setData or setHashValue. getTimeStamp then builds a request with a
 * fresh nonce, posts it, and checks the content type, status and signature. It also checks that
 * the imprint, nonce and policy echo the request. Only when every check passes are resp, cert and
 * tsInfo replaced, and the getters and addUnsignedAttrs read those fields.
 */
package net.belrerix.pki.encoding.asn1.pki.tsp;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Attribute;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.IHttp;
import net.belrerix.pki.encoding.asn1.pki.JCEHasher;
import net.belrerix.pki.encoding.asn1.pki.JCESecureRandomGenerator;
import net.belrerix.pki.encoding.asn1.pki.JCEVerifier;
import net.belrerix.pki.encoding.asn1.pki.SecureRandomGenerator;
import net.belrerix.pki.encoding.asn1.pki.SimpleHttp;
import net.belrerix.pki.encoding.asn1.pki.Verifible;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.asn1.pki.cms.SignedData;

/**
 * 到http协议服务器获取Timestamp
 *
 */
public final class HttpGetTimeStamp {
	
	private IHttp http = new SimpleHttp();

	private Hashable hasher = new JCEHasher();

	private Verifible verifier = new JCEVerifier();

	/**
	 * Must be set before setData, because setData hashes with it and setting it again clears
	 * hashValue.
	 */
	private AlgorithmIdentifier hashAlgorithm = null;

	/**
	 * Digest sent in the request's MessageImprint and compared against the response's imprint.
	 */
	private byte[] hashValue = null;

	private String reqPolicy = null;
	
	private SecureRandomGenerator randGenerator = JCESecureRandomGenerator.getInstance();
	
	private int nonceLength = 32; 
	
	/**
	 * Bytes of the nonce actually sent, kept so checkNonce can compare them against the value the
	 * server returns.
	 */
	private byte[] nonce;

	private TSTInfo tsInfo = null;
	
	/**
	 * Certificate handed to verifyTimeStamp. After a successful getTimeStamp it holds the token's
	 * signing certificate, so later calls on this instance pass that certificate instead of null.
	 */
	private X509Certificate cert = null;
	
	private boolean certReq = true;
	
	/**
	 * Response from the last successful getTimeStamp; it stays null until then and is left
	 * unchanged when a call fails.
	 */
	private TimeStampResp resp=null;
	
	/**
	 * 比较messageImprint是否匹配
	 * @param metimp
	 * @throws PkiException 不匹配
	 */
	private void checkMessageImprint(MessageImprint metimp) throws PkiException {
		if(!metimp.match(hashAlgorithm, hashValue))
			throw new MessageImprintMisMatchException("messageImprint mismatch");
	}

	/**
	 * 检查nonce是否匹配
	 * @param theirNonce
	 * @throws PkiException
	 */
	private void checkNonce(byte[] theirNonce) throws PkiException {
		// Arrays.equals is false when only one side is null, so once the request carried a nonce,
		// a reply without one fails here.
		if(!Arrays.equals(theirNonce, nonce))
			throw new PkiException("nonce mismatch");
	}

	/**
	 * 检查政策是否匹配
	 * @param theirPolicy
	 * @throws PkiException
	 */
	private void checkPolicy(String theirPolicy) throws PkiException {
		// With no requested policy any policy the server picks is accepted; otherwise the OID
		// strings must be equal.
		if (reqPolicy!=null && !reqPolicy.equals(theirPolicy))
			throw new PkiException("policy mismatch");
	}

	/**
	 * 检查请求数据是否完备
	 * @throws PkiException
	 */
	private void checkReqData() throws PkiException {
		if (hasher==null)
			throw new PkiException("no hasher");
		if (http==null)
			throw new PkiException("no http implement");
		if (verifier==null)
			throw new PkiException("no verifier");
		if (randGenerator==null)
			throw new PkiException("no rand generator");
		// Runs before createTimeStampReq, which reads hashAlgorithm, hashValue and randGenerator
		// directly.
		if (hashAlgorithm==null)
			throw new PkiException("no hash algorithm");
		if (hashValue==null)
			throw new PkiException("no hash value");
	}

	/**
	 * 校验tstInfo
	 * @param tstInfo
	 */
	private void checkTSTInfo(TSTInfo tstInfo) throws PkiException {
		checkMessageImprint(tstInfo.getMessageImprint());
		checkNonce(tstInfo.getNonce());
		checkPolicy(tstInfo.getPolicy());
	}
	
	/**
	 * 构造TimeStampReq
	 * @return
	 */
	private TimeStampReq createTimeStampReq() throws PkiException {
		TimeStampReqBuilder builder = new TimeStampReqBuilder();
		builder.setCertReq(true);
		builder.setMessageImprint(new MessageImprint(hashAlgorithm, hashValue));
		if(null!=reqPolicy)
			builder.setReqPolicy(reqPolicy);
		// certReq defaults to true and is changed only through setCertReq.
		builder.setCertReq(certReq);
		builder.setNonce(randGenerator, nonceLength);
		return builder.build();
	}
	
	/**
	 * 添加时间戳的非签名属性
	 * @param attr 必须一个Attribute项
	 * @throws PkiException
	 */
	public void addUnsignedAttrs(Attribute attr) throws PkiException {
		if(resp==null)
			throw new PkiException("no timestamp response");
		resp.addUnsignedAttrs(attr);
	}
	
	/**
	 * 获取TSTInfo<br>
	 * 使用前必须先调getTimeStamp
	 * @return TSTInfo，未获取时返回null
	 */
	public TSTInfo getTSTInfo() throws PkiException {
		return tsInfo;
	}

	/**
	 * 到http协议服务器获取Timestamp
	 * @param url url地址
	 * @exception PkiException 获取失败
	 */
	public Date getTimeStamp(String url) throws PkiException {
		try {
			checkReqData();
			TimeStampReq req = createTimeStampReq();
			// Stored before sending so checkTSTInfo can compare the echoed nonce against exactly
			// what went out.
			nonce = req.getNonce().toByteArray();
			
			byte[] reqData = req.derEncode();
			byte[] respData = http.postData(url, "application/timestamp-query", reqData, 0, reqData.length);
			String contentType = http.getRespContentType();
			if(!"application/timestamp-reply".equals(contentType))
				throw new PkiException("bad resp content-type:"+contentType);

			// This local shadows the field, so a response that fails a later check never becomes
			// visible through the getters.
			TimeStampResp resp = new TimeStampResp(respData);
			
			int status = resp.getStatus().getStatus();
			// Only status 0 (granted) or 1 (grantedWithMods) is accepted; for example, status 3
			// (waiting) throws.
			if(PKIStatusInfo.GRANTED!=status && PKIStatusInfo.GRANTEDWITHMODS!=status)
				throw new PkiException("bad timestamp status:"+status);
			
			SignedData token = resp.getTimeStampTokenObject();
			if(!TimeStampResp.verifyTimeStamp(token, verifier, hasher, cert))
				throw new PkiException("verify timestamp signature fail");

			X509Certificate timeStampCert = token.getSignCert(0);
			TSTInfo tstInfo = resp.getTstInfo();
			checkTSTInfo(tstInfo);
			// State is assigned only after signature and TSTInfo checks pass, so the three fields
			// always come from the same response.
			this.resp = resp;
			this.cert = timeStampCert;
			this.tsInfo = tstInfo;
			return tstInfo.getTime();
		} catch (IOException e) {
			// Network failures from the HTTP call reach callers as PkiException with the
			// IOException as cause.
			throw new PkiException("io error",e);
		}
	}
	
	/**
	 * 获取时间戳证书<br>
	 * 使用前必须先调用getTimeStamp或setTimeStampCert设置时间戳证书
	 * @return Timestamp证书，未设置时返回null
	 */
	public X509Certificate getTimeStampCert() throws PkiException {
		return cert;
	}

	/**
	 * 获取时间戳Token<br>
	 * 使用前必须先调getTimeStamp
	 * @return Token的DER编码数据
	 * @throws PkiException 未获取时间戳
	 */
	public byte[] getTimeStampToken() throws PkiException {
		if(resp==null)
			throw new PkiException("no timestamp resp,try getTimeStamp first");
		return resp.getTimeStampToken();
	}

	/**
	 * 获取时间戳Token<br>
	 * 使用前必须先调getTimeStamp
	 * @return Token的ASN1对象
	 * @throws PkiException 未获取时间戳
	 */
	public ASN1Object getTimeStampTokenASN1Object() throws PkiException {
		if(resp==null)
			throw new PkiException("no timestamp resp,try getTimeStamp first");
		return resp.getTimeStampTokenASN1Object();
	}

	/**
	 * 请求数据的certReq字段，默认为true
	 * @param includeCert
	 */
	public void setCertReq(boolean includeCert) {
		this.certReq = includeCert;
	}
	
	/**
	 * 设置要获取时间戳的hash数据
	 * @param data
	 * @throws PkiException
	 */
	public void setData(byte[] data) throws PkiException {
		// A null array throws NullPointerException at data.length before any check.
		setData(data, 0, data.length);
	}
	
	/**
	 * 设置要获取时间戳的hash数据
	 * @param data 数据
	 * @param offset 偏移
	 * @param length 长度
	 * @throws PkiException 
	 */
	public void setData(byte[] data, int offset, int length) throws PkiException {
		if(null==hasher) 
			throw new PkiException("no hasher");

		if(null==hashAlgorithm)
			throw new PkiException("no hash algorithm");
		
		hashValue = hasher.hash(hashAlgorithm, data, offset, length);
	}
	
	/**
	 * 设置hash算法
	 * @param hashAlgorithm
	 */
	public void setHashAlgorithm(AlgorithmIdentifier hashAlgorithm) {
		this.hashAlgorithm = hashAlgorithm;
		// Clears any digest made with the previous algorithm, so setData or setHashValue must be
		// called again afterwards.
		this.hashValue = null;
	}

	/**
	 * 设置hash算法实现，一般不必设置有默认值
	 * @param hasher
	 */
	public void setHashImplement(Hashable hasher) {
		this.hasher = hasher;
	}
	
	/**
	 * 设置hash值
	 * @param hashValue
	 */
	public void setHashValue(byte[] hashValue) {
		this.hashValue = hashValue;
	}

	/**
	 * 设置http实现，一般不必设置有默认值
	 * @param http
	 */
	public void setHttpImplement(IHttp http) {
		this.http = http;
	}

	/**
	 * 请求数据使用的Nonce长度，默认为32
	 * @param length nonce的字节长度
	 * @throws PkiException 如果长度小于等于0
	 */
	public void setNonceLength(int length) throws PkiException {
		if(length<=0)
			throw new PkiException("bad nonce length:"+length);
		this.nonceLength = length;
	}
	
	/**
	 * 请求数据要包含的策略id，默认为空
	 * @param policy 策略id
	 * @throws PkiException 如果policy不是合法的oid字符串
	 */
	public void setReqPolicy(String policy) throws PkiException {
		// The object is built only to validate the string, and it throws PkiException for a
		// malformed OID before the field changes.
		new ObjectIdentifier(policy);
		this.reqPolicy = policy;
	}

	/**
	 * 设置随机数产生器，一般不必设置有默认值
	 * @param generator
	 */
	public void setSecureRandomGenerator(SecureRandomGenerator generator) {
		this.randGenerator = generator;
	}
	
	/**
	 * 设置用来校验返回数据中证书
	 * @param cert
	 */
	public void setTimeStampCert(X509Certificate cert) throws PkiException {
		this.cert = cert;
	}

	/**
	 * 设置用来校验返回数据中签名的公钥实现，一般不必设置，有默认值
	 * @param verifier
	 */
	public void setVerifyImplement(Verifible verifier) {
		this.verifier = verifier;
	}
	
}
