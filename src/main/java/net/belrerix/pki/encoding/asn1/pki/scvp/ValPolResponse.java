/*
 * Holds an SCVP validation-policy response as an ASN1Data wrapped around a SEQUENCE of the
 * registered SCVPValPolResponse type, and reads its components back by name. The building
 * constructors check the required arguments and turn lists of OID strings, algorithm identifiers
 * and public keys into SEQUENCE OF values through the build* helpers. They then append the
 * components in order and leave out optional ones that are null. Decoding and the Sequence
 * constructor wrap existing data instead. Each getter fetches one named component and converts it
 * back with a to* helper or a cast; only optional components yield null or a default.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Data;
import net.belrerix.pki.encoding.asn1.ASN1Exception;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.Enumerated;
import net.belrerix.pki.encoding.asn1.GeneralizedTime;
import net.belrerix.pki.encoding.asn1.Integer;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.ObjectIdentifierType;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;

public final class ValPolResponse {
	/**
	 * Values meant for the responseTypes argument and for getResponseTypes. The constructor writes
	 * whatever int it gets as an ENUMERATED and does not check it against these three.
	 */
	public static final int RESPONSE_TYPES_CACHED_ONLY = 0;
	public static final int RESPONSE_TYPES_NON_CACHED_ONLY = 1;
	public static final int RESPONSE_TYPES_CACHED_AND_NON_CACHED = 2;
	
	private static final SequenceType type;
	static {
		type = (SequenceType)ASN1TypeManager.getInstance().get("SCVPValPolResponse");
	}
	
	public static final String OID = "1.2.840.113549.1.9.16.1.13";
	
	/**
	 * Gives named access to the SEQUENCE. getValue(name) returns null for an absent optional
	 * component, which the nullable getters test for.
	 */
	private ASN1Data data;
	
	/**
	 * 由各个参数建立一个VP请求响应
	 * @param maxCVRequestVersion 接受处理的最大CV请求版本号
	 * @param maxVPRequestVersion 接受处理的最大VP请求版本号
	 * @param vpResponseVersion VP请求响应版本号,和VP请求中的版本号相同
	 * @param serverConfigurationID 服务器配置ID
	 * @param thisUpdate "现在"时间
	 * @param nextUpdate 下次更新的时间,可以为NULL
	 * @param supportedChecks 支持的证书检查
	 * @param supportedWantBacks 支持的反向数据类型
	 * @param validationPolicies 验证策略列表
	 * @param validationAlgs 验证算法列表
	 * @param authPolicies 认证策略列表
	 * @param responseTypes 响应类型,用于指定是否提供缓存响应,请见参照RESPONSE_TYPES_XXX
	 * @param defaultPolicyValues 默认的验证策略
	 * @param revocationInfoTypes 撤销信息类型
	 * @param signatureGeneration 签名算法列表
	 * @param signatureVerification 签名验证算法列表
	 * @param hashAlgorithms 哈希算法列表
	 * @param serverPublicKeys 服务器公钥
	 * @param clockSkew 时钟偏移
	 * @param requestNonce 请求中的Nonce
	 * @throws PkiException ValPolResponse数据非法
	 */
	public ValPolResponse(int maxCVRequestVersion,
			int maxVPRequestVersion,
			int vpResponseVersion,
			byte[] serverConfigurationID,
			Date thisUpdate,
			Date nextUpdate,
			CertChecks supportedChecks,
			WantBack supportedWantBacks,
			List<String> validationPolicies,
			List<String> validationAlgs,
			List<String> authPolicies,
			int responseTypes,
			ValidationPolicy defaultPolicyValues,
			BitString revocationInfoTypes,
			List<AlgorithmIdentifier> signatureGeneration,
			List<AlgorithmIdentifier> signatureVerification,
			List<String> hashAlgorithms,
			List<KeyAgreePublicKey> serverPublicKeys,
			int clockSkew,
			byte[] requestNonce) throws PkiException {
		
		// Converts the Dates to GeneralizedTime and delegates. A null thisUpdate is passed on as
		// null, so the other constructor rejects it with its usual message. A null nextUpdate just
		// leaves that optional component out.
		this(maxCVRequestVersion,
			maxVPRequestVersion,
			vpResponseVersion,
			serverConfigurationID,
			thisUpdate == null ? null : new GeneralizedTime(thisUpdate),
			nextUpdate != null ? new GeneralizedTime(nextUpdate) : null,
			supportedChecks,
			supportedWantBacks,
			validationPolicies,
			validationAlgs,
			authPolicies,
			responseTypes,
			defaultPolicyValues,
			revocationInfoTypes,
			signatureGeneration,
			signatureVerification,
			hashAlgorithms,
			serverPublicKeys,
			clockSkew,
			requestNonce);
	}

	/**
	 * 由各个参数建立一个VP请求响应
	 * @param maxCVRequestVersion 接受处理的最大CV请求版本号
	 * @param maxVPRequestVersion 接受处理的最大VP请求版本号
	 * @param vpResponseVersion VP请求响应版本号,和VP请求中的版本号相同
	 * @param serverConfigurationID 服务器配置ID
	 * @param thisUpdate "现在"时间
	 * @param nextUpdate 下次更新的时间,可以为NULL
	 * @param supportedChecks 支持的证书检查
	 * @param supportedWantBacks 支持的反向数据类型
	 * @param validationPolicies 验证策略列表
	 * @param validationAlgs 验证算法列表
	 * @param authPolicies 认证策略列表
	 * @param responseTypes 响应类型,用于指定是否提供缓存响应,请见参照RESPONSE_TYPES_XXX
	 * @param defaultPolicyValues 默认的验证策略
	 * @param revocationInfoTypes 撤销信息类型
	 * @param signatureGeneration 签名算法列表
	 * @param signatureVerification 签名验证算法列表
	 * @param hashAlgorithms 哈希算法列表
	 * @param serverPublicKeys 服务器公钥
	 * @param clockSkew 时钟偏移
	 * @param requestNonce 请求中的Nonce
	 * @throws PkiException ValPolResponse数据非法
	 */
	public ValPolResponse(int maxCVRequestVersion,
			int maxVPRequestVersion,
			int vpResponseVersion,
			byte[] serverConfigurationID,
			GeneralizedTime thisUpdate,
			GeneralizedTime nextUpdate,
			CertChecks supportedChecks,
			WantBack supportedWantBacks,
			List<String> validationPolicies,
			List<String> validationAlgs,
			List<String> authPolicies,
			int responseTypes,
			ValidationPolicy defaultPolicyValues,
			BitString revocationInfoTypes,
			List<AlgorithmIdentifier> signatureGeneration,
			List<AlgorithmIdentifier> signatureVerification,
			List<String> hashAlgorithms,
			List<KeyAgreePublicKey> serverPublicKeys,
			int clockSkew,
			byte[] requestNonce) throws PkiException {
		
		// Arguments are checked before any SEQUENCE is built, and the call stops at the first null
		// in this order. serverPublicKeys, nextUpdate and requestNonce are the object arguments
		// allowed to be null.
		if (serverConfigurationID == null) {
			throw new PkiException("serverConfigurationID is NULL");
		}
		if (thisUpdate == null) {
			throw new PkiException("thisUpdate is NULL");
		}
		if (supportedChecks == null) {
			throw new PkiException("supportedChecks is NULL");
		}
		if (supportedWantBacks == null) {
			throw new PkiException("supportedWantBacks is NULL");
		}
		if (validationPolicies == null) {
			throw new PkiException("validationPolicies is NULL");
		}
		if (validationAlgs == null) {
			throw new PkiException("validationAlgs is NULL");
		}
		if (authPolicies == null) {
			throw new PkiException("authPolicies is NULL");
		}
		if (defaultPolicyValues == null) {
			throw new PkiException("defaultPolicyValues is NULL");
		}
		if (revocationInfoTypes == null) {
			throw new PkiException("revocationInfoTypes is NULL");
		}
		if (signatureVerification == null) {
			throw new PkiException("signatureVerification is NULL");
		}
		if (signatureGeneration == null) {
			throw new PkiException("signatureGeneration is NULL");
		}
		if (hashAlgorithms == null) {
			throw new PkiException("hashAlgorithms is NULL");
		}
		// The hash list is the only list that must hold at least one entry. The policy, algorithm
		// and auth lists may be empty.
		if (hashAlgorithms.size() == 0) {
			throw new PkiException("hashAlgorithms is empty");
		}
		// The add order below is the component order. Optional components are omitted, not padded,
		// so any component after a missing one sits one position earlier in the SEQUENCE.
		Sequence seq = new Sequence(type);
		seq.add(new Integer(maxCVRequestVersion));
		seq.add(new Integer(maxVPRequestVersion));
		seq.add(new Integer(vpResponseVersion));
		// The configuration ID bytes are read as a big-endian two's-complement number. For
		// example, {0x01, 0x02} becomes 258, a first byte of 0x80 or more gives a negative value,
		// and an empty array makes BigInteger throw NumberFormatException.
		seq.add(new Integer(new BigInteger(serverConfigurationID)));
		seq.add(thisUpdate);
		if (nextUpdate != null) {
			seq.add(nextUpdate);
		}
		seq.add(supportedChecks.getASN1Object());
		seq.add(supportedWantBacks.getASN1Object());
		// true lets these three lists be empty. Only the hash list below is built with false.
		seq.add(buildOidList(true, validationPolicies));
		seq.add(buildOidList(true, validationAlgs));
		seq.add(buildOidList(true, authPolicies));
		seq.add(new Enumerated(responseTypes));
		seq.add(defaultPolicyValues.getASN1Object());
		seq.add(revocationInfoTypes);
		seq.add(buildAlgorithmIdentifierList(signatureGeneration));
		seq.add(buildAlgorithmIdentifierList(signatureVerification));
		seq.add(buildOidList(false, hashAlgorithms));
		if (serverPublicKeys != null) {
			seq.add(buildKeyAgreePublicKeyList(serverPublicKeys));
		}
		seq.add(new Integer(clockSkew));
		if (requestNonce != null) {
			seq.add(new OctetString(requestNonce));
		}
		data = new ASN1Data("SCVPValPolResponse", seq);
	}
	
	/**
	 * 从SEQUENCE对象建立对象
	 * @param seq SEQUENCE对象
	 * @throws PkiException ValPolResponse数据非法
	 */
	public ValPolResponse(Sequence seq) throws PkiException {
		// The SEQUENCE is matched against the type before wrapping. decode instead passes the same
		// type to ASN1Object.decode.
		if (!type.match(seq)) {
			throw new PkiException("bad CVRequest");
		}
		data = new ASN1Data("SCVPValPolResponse", seq);
	}
	
	/**
	 * 解析数据
	 * @param buf 数据
	 * @throws PkiException ValPolResponse数据非法
	 */
	private ValPolResponse(byte[] buf) throws PkiException {
		Sequence seq = (Sequence)ASN1Object.decode(buf, type);
		data = new ASN1Data("SCVPValPolResponse", seq);
	}
	
	private SequenceOf buildAlgorithmIdentifierList(List<AlgorithmIdentifier> list) throws PkiException {
		// A fresh SEQUENCE OF type is built around the registered AlgorithmIdentifier element type
		// on each call. Elements keep the list's order.
		SequenceOf seqof = new SequenceOf(new SequenceOfType(
			ASN1TypeManager.getInstance().get("AlgorithmIdentifier")));
		for (AlgorithmIdentifier ai : list) {
			seqof.add(ai.getASN1Object());
		}
		return seqof;
	}
	
	private SequenceOf buildKeyAgreePublicKeyList(List<KeyAgreePublicKey> list) throws PkiException {
		// This local type shadows the static field. It is the SEQUENCE OF type registered for the
		// serverPublicKeys component.
		SequenceOfType type = (SequenceOfType)ASN1TypeManager.getInstance()
			.get("SCVPValPolResponse.serverPublicKeys");
		SequenceOf seqof = new SequenceOf(type);
		for (KeyAgreePublicKey pk : list) {
			seqof.add(pk.getASN1Object());
		}
		return seqof;
	}
	
	private SequenceOf buildOidList(boolean emptyAble, List<String> list) throws ASN1Exception {
		SequenceOf seqof;
		// With emptyAble false, the SEQUENCE OF type also gets the argument 1. That branch is used
		// only for the hash list, which the constructor has already required to hold at least one
		// OID.
		if (emptyAble) {
			seqof = new SequenceOf(new SequenceOfType(
				ObjectIdentifierType.getInstance()));
		} else {
			seqof = new SequenceOf(new SequenceOfType(
				ObjectIdentifierType.getInstance(), 1));
		}
		// Strings are converted in list order, so the encoded sequence keeps the caller's order.
		for (String oid : list) {
			seqof.add(new ObjectIdentifier(oid));
		}
		return seqof;
	}
	
	/**
	 * 从数据中获取对象
	 * @param buf 数据
	 * @return 提取的对象
	 * @throws PkiException ValPolResponse数据非法
	 */
	public static ValPolResponse decode(byte[] buf) throws PkiException {
		return new ValPolResponse(buf);
	}
	
	/**
	 * 得到该对象的ASN1类型
	 * @return ASN1类型
	 */
	public static SequenceType getASN1Type() {
		return type;
	}

	/**
	 * The to* helpers reverse the build* helpers. Each element is cast to its expected ASN.1 class
	 * and wrapped, so an element of another class fails with ClassCastException rather than
	 * PkiException.
	 */
	private ArrayList<AlgorithmIdentifier> toAlgorithmIdentifierList(SequenceOf seqof) throws PkiException {
		ArrayList<AlgorithmIdentifier> list = new ArrayList<AlgorithmIdentifier>();
		int cnt = seqof.size();
		for (int i = 0; i < cnt; i++) {
			list.add(new AlgorithmIdentifier((Sequence)seqof.get(i)));
		}
		return list;
	}
	
	private ArrayList<KeyAgreePublicKey> toKeyAgreePublicKeyList(SequenceOf seqof) throws PkiException {
		ArrayList<KeyAgreePublicKey> list = new ArrayList<KeyAgreePublicKey>();
		int cnt = seqof.size();
		for (int i = 0; i < cnt; i++) {
			list.add(new KeyAgreePublicKey((Sequence)seqof.get(i)));
		}
		return list;
	}

	private ArrayList<String> toOidList(SequenceOf seqof) throws PkiException {
		ArrayList<String> list = new ArrayList<String>();
		int cnt = seqof.size();
		for (int i = 0; i < cnt; i++) {
			list.add(((ObjectIdentifier)seqof.get(i)).getString());
		}
		return list;
	}
	
	/**
	 * 得到VP响应的ASN1对象
	 * @return VP响应的ASN1对象
	 * @throws PkiException 获取时出现错误
	 */
	public ASN1Object getASN1Object() throws PkiException {
		return data.getValue();
	}
	
	/**
	 * 得到认证策略列表
	 * @return 认证策略列表
	 * @throws PkiException 获取时出现错误
	 */
	public ArrayList<String> getAuthPolicies() throws PkiException {
		return toOidList((SequenceOf)data.getValue("authPolicies"));
	}
	
	/**
	 * 得到时钟偏移
	 * @return 时钟偏移,未设置时返回默认值10
	 * @throws PkiException 获取时出现错误
	 */
	public int getClockSkew() throws PkiException {
		ASN1Object o = data.getValue("clockSkew");
		// Absent only in decoded or wrapped data, because the building constructor always writes
		// clockSkew.
		if (o == null) {
			return 10;
		}
		return  ((Integer)o).getIntegerValue();
	}
	
	/**
	 * 获取默认的验证策略
	 * @return 默认的验证策略
	 * @throws PkiException 获取时出现错误
	 */
	public ValidationPolicy getDefaultPolicyValues() throws PkiException {
		ASN1Object o = data.getValue("defaultPolicyValues");
		return new ValidationPolicy((Sequence)o);
	}
	
	/**
	 * 得到哈希算法列表
	 * @return 哈希算法列表
	 * @throws PkiException 获取时出现错误
	 */
	public ArrayList<String> getHashAlgorithms() throws PkiException {
		return toOidList((SequenceOf)data.getValue("hashAlgorithms"));
	}

	/**
	 * 得到接受处理的最大CV请求版本号
	 * @return 接受处理的最大CV请求版本号
	 * @throws PkiException 获取时出现错误
	 */
	public int getMaxCVRequestVersion() throws PkiException {
		return ((Integer)data.getValue("maxCVRequestVersion")).getIntegerValue();
	}

	/**
	 * 得到接受处理的最大VP请求版本号
	 * @return 接受处理的最大VP请求版本号
	 * @throws PkiException 获取时出现错误
	 */
	public int getMaxVPRequestVersion() throws PkiException {
		return ((Integer)data.getValue("maxVPRequestVersion")).getIntegerValue();
	}
	
	/**
	 * 获得下次更新时间,如果NULL则返回null
	 * @return 下次更新时间,如果NULL则返回null
	 * @throws PkiException 获取时出现错误
	 */
	public Date getNextUpdate() throws PkiException {
		ASN1Object o = data.getValue("nextUpdate");
		if (o == null) {
			return null;
		}
		return ((GeneralizedTime)o).getTime();
	}
	
	/**
	 * 得到请求Nonce,如果NULL则返回null
	 * @return 请求Nonce,如果NULL则返回null
	 * @throws PkiException 获取时出现错误
	 */
	public byte[] getRequestNonce() throws PkiException {
		ASN1Object o = data.getValue("requestNonce");
		if (o == null) {
			return null;
		}
		return ((OctetString)o).getValue();
	}
	
	/**
	 * 获取响应类型,响应类型用于指定是否提供缓存响应,请见参照RESPONSE_TYPES_XXX
	 * @return 响应类型
	 */
	public int getResponseTypes() throws PkiException {
		return ((Enumerated)data.getValue("responseTypes")).getIntegerValue();
	}

	/**
	 * 获得撤销信息类型
	 * @return 撤销信息类型
	 */
	public BitString getRevocationInfoTypes() throws PkiException {
		return (BitString)data.getValue("revocationInfoTypes");
	}
	
	/**
	 * 得到服务器采用的配置ID
	 * @return 服务器采用的配置ID
	 * @throws PkiException 获取时出现错误
	 */
	public byte[] getServerConfigurationID() throws PkiException {
		// Returns the content octets of the stored INTEGER, not the array given to the
		// constructor.
		return ((Integer)data.getValue("serverConfigurationID")).getContentEncode();
	}
	
	/**
	 * 得到服务器公钥,如果不存在则返回NULL
	 * @return 服务器公钥,如果不存在则返回NULL
	 * @throws PkiException 获取时出现错误
	 */
	public ArrayList<KeyAgreePublicKey> getServerPublicKeys() throws PkiException {
		ASN1Object o = data.getValue("serverPublicKeys");
		// null means the component is absent. A present but empty SEQUENCE OF gives an empty
		// ArrayList instead.
		if (o == null) {
			return null;
		}
		return toKeyAgreePublicKeyList((SequenceOf)o);
	}
	
	/**
	 * 获取签名算法列表
	 * @return 签名算法列表
	 */
	public ArrayList<AlgorithmIdentifier> getSignatureGeneration() throws PkiException {
		return toAlgorithmIdentifierList((SequenceOf)data.getValue("signatureGeneration"));
	}
	
	/**
	 * 得到签名验证算法列表
	 * @return 签名验证算法列表
	 * @throws PkiException 获取时出现错误
	 */
	public ArrayList<AlgorithmIdentifier> getSignatureVerification() throws PkiException {
		return toAlgorithmIdentifierList((SequenceOf)data.getValue("signatureVerification"));
	}
	
	/**
	 * 得到支持的验证证书检查方式
	 * @return 支持的验证证书检查方式
	 * @throws PkiException 发生错误
	 */
	public CertChecks getSupportedChecks() throws PkiException {
		ASN1Object o = data.getValue("supportedChecks");
		// No null check here: this getter and the other getters without one assume their component
		// is present, as the building constructor always writes it.
		return new CertChecks((SequenceOf)o);
	}
	
	/**
	 * 得到支持的反向响应数据类型
	 * @return 支持的反向响应数据类型
	 * @throws PkiException 发生错误
	 */
	public WantBack getSupportedWantBacks() throws PkiException {
		ASN1Object o = data.getValue("supportedWantBacks");
		return new WantBack((SequenceOf)o);
	}
	
	/**
	 * 得到"现在"时间
	 * @return "现在"时间
	 * @throws PkiException 获取时出现错误
	 */
	public Date getThisUpdate() throws PkiException {
		return ((GeneralizedTime)data.getValue("thisUpdate")).getTime();
	}

	/**
	 * 获得验证算法列表
	 * @return 验证算法列表
	 * @throws PkiException 得到时出现错误
	 */
	public ArrayList<String> getValidationAlgs() throws PkiException {
		return toOidList((SequenceOf)data.getValue("validationAlgs"));
	}

	/**
	 * 获得验证策略列表
	 * @return 验证策略列表
	 * @throws PkiException 得到时出现错误
	 */
	public ArrayList<String> getValidationPolicies() throws PkiException {
		return toOidList((SequenceOf)data.getValue("validationPolicies"));
	}
	
	/**
	 * 获取VP请求响应版本号
	 * @return VP请求响应版本号
	 * @throws PkiException 获取时出现错误
	 */
	public int getVpResponseVersion() throws PkiException {
		return ((Integer)data.getValue("vpResponseVersion")).getIntegerValue();
	}
}
