/*
 * Builds, parses, encodes and verifies a CMS authenticated-data structure held as one ASN.1
 * sequence in authData, which every getter reads by field path. Instances come from the
 * field-by-field constructor, from an already decoded sequence, or from bytes, where a ContentInfo
 * wrapper is tried first and the bare structure second, with isContentInfo recording which form
 * was found. Before verify(), callers set a MAC implementation and at least one certificate and
 * private key pair, plus optional key-derivation, key-unwrap and hash implementations. verify()
 * then recovers the MAC key through the recipient infos, computes the MAC over either the content
 * or the authenticated attributes, and compares it with the stored MAC, keeping the certificate
 * whose key succeeded.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Data;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.InstanceOfType;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.ObjectIdentifierType;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.OctetStringType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.SetOf;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Attribute;
import net.belrerix.pki.encoding.asn1.pki.Attributes;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.IKDF;
import net.belrerix.pki.encoding.asn1.pki.IKeyUnwrap;
import net.belrerix.pki.encoding.asn1.pki.IMac;
import net.belrerix.pki.encoding.asn1.pki.JCEHasher;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.asn1.pki.X509CertificateAndPrivateKey;

public class AuthenticatedData {
	/**
	 * Content-type identifier a ContentInfo must carry to be accepted as this structure;
	 * getContentInfo() writes it when wrapping.
	 */
	public static final String OID = "1.2.840.113549.1.9.16.1.2";
	/**
	 * Schema types are looked up once by name from the shared type manager; the casts in the
	 * static block fail at class load if the registered types have other classes.
	 */
	private static final SequenceType type;
	private static final InstanceOfType contentInfoType;

	static {
		ASN1TypeManager manager = ASN1TypeManager.getInstance();
		type = (SequenceType)manager.get("AuthenticatedData");
		contentInfoType = (InstanceOfType)manager.get("ContentInfo");
	}
	
	/**
	 * The whole structure as a named ASN.1 value; every getter navigates it by field path and
	 * builds a fresh wrapper on each call.
	 */
	private ASN1Data authData;
	/**
	 * True only when the input was a ContentInfo wrapper; set by both decoding paths and false
	 * after the field constructor.
	 */
	private boolean isContentInfo;
	/**
	 * Key pair tried first by decryptKey(), before any in certAndPrivKeys.
	 */
	private X509CertificateAndPrivateKey certAndPrivKey; //缓存证书私钥对,用于解密
	private IKeyUnwrap keyunwrapObj;
	private IKDF kdfObj;
	private IMac macObj; //macObj用于计算MAC
	private Hashable hasher;
	/**
	 * Fallback key pairs; decryptKey() advances this iterator and never resets it, so pairs
	 * already passed are not visited again by a later call.
	 */
	private Iterator<X509CertificateAndPrivateKey> certAndPrivKeys;
	/**
	 * Certificate of the pair that recovered the key; stays null until verify() reaches that step.
	 */
	private X509Certificate cert; //找到的匹配的证书
	

	/**
	 * Required fields are checked before anything is built; digestAlgorithm is needed only when
	 * authenticated attributes are present, because verify() then hashes the content.
	 */
	public AuthenticatedData(int version, OriginatorInfo originatorInfo, RecipientInfos recipientInfos,
							 AlgorithmIdentifier macAlgorithm, AlgorithmIdentifier digestAlgorithm, EncapsulatedContentInfo encapContentInfo,
							 Attributes authenticatedAttributes, byte[] mac, Attributes unauthenticatedAttributes) throws PkiException {
		if (recipientInfos == null) {
			throw new PkiException("recipientInfos is null");
		}
		if (macAlgorithm == null) {
			throw new PkiException("macAlgorithm is null");
		}
		if (encapContentInfo == null) {
			throw new PkiException("encapContentInfo is null");
		}
		if (!encapContentInfo.isEncapsulatedContentInfo()) {
			throw new PkiException("bad encapContentInfo");
		}
		if (mac == null) {
			throw new PkiException("encapContentInfo is null");
		}
		if (authenticatedAttributes != null && digestAlgorithm == null) {
			throw new PkiException("has authAttrs,but digestAlgorithm is null");
		}
		
		// Elements are added in the structure's field order; each optional part is skipped when
		// null or wrapped with its own tag number, 0 originatorInfo, 1 digestAlgorithm, 2
		// authAttrs, 3 unauthAttrs, so the getters can find them by name.
		Sequence seq = new Sequence(type);
		seq.add(new net.belrerix.pki.encoding.asn1.Integer(version));
		if (originatorInfo != null) {
			seq.add(new TaggedValue(128, 0, true, originatorInfo.getASN1Object()));
		}
		seq.add(recipientInfos.getASN1Object());
		seq.add(macAlgorithm.getASN1Object());
		if (digestAlgorithm != null) {
			seq.add(new TaggedValue(128, 1, true, digestAlgorithm.getASN1Object()));
		}
		seq.add(encapContentInfo.getASN1Object());
		if (authenticatedAttributes != null) {
			seq.add(new TaggedValue(128, 2, true, authenticatedAttributes.getASN1Object()));
		}
		seq.add(new OctetString(mac));
		if (unauthenticatedAttributes != null) {
			seq.add(new TaggedValue(128, 3, true, unauthenticatedAttributes.getASN1Object()));
		}

		this.isContentInfo = false;
		this.authData = new ASN1Data("AuthenticatedData", seq);
	}

	/**
	 * 构造AuthenticatedData对象,用于直接用于验证
	 * 
	 * @param seq ContentInfo或AuthenticatedData结构
	 */
	public AuthenticatedData(Sequence seq) throws PkiException {
		// A ContentInfo is unwrapped only if its type identifier equals OID; anything else must
		// match the bare schema. Unlike the byte constructors, this path does not check the
		// encapsulated content info.
		if (contentInfoType.match(seq)) {
			String oid = ((ObjectIdentifier)seq.get(0)).getString();
			if (!oid.equals(OID)) {
				throw new PkiException("not AuthenticatedData");
			}
			// Replaces the wrapper with its inner value so authData holds the bare structure in
			// both cases.
			seq = (Sequence)seq.get("value");
			this.isContentInfo = true;
		}
		else {
			if (!type.match(seq)) {
				throw new PkiException("bad AuthenticatedData");
			}
			this.isContentInfo = false;
		}
		this.authData = new ASN1Data("AuthenticatedData", seq);
	}
	
	public AuthenticatedData(byte[] in) throws PkiException {
		this(in,0,in.length);
	}
	public AuthenticatedData(byte[] in,int offset,int length) throws PkiException {
		this.init(in, offset, length);
	}
	
	public static AuthenticatedData decode(byte[] in) throws PkiException {
		return new AuthenticatedData(in);
	}
	
	/**
	 * A decoding failure becomes null so init() can fall back to decoding the bare structure.
	 */
	private Sequence decodeContentInfo(byte[] in,int offset,int length) {
		//不是ContentInfo时返回null
		try {
			return (Sequence)ASN1Object.decode(in, offset, length,contentInfoType);
		}
		catch(PkiException e) {
			return null;
		}
	}
	
	/**
	 * Asks the recipient infos to recover the MAC key with each pair in turn, the single pair
	 * first and then each remaining iterator entry; a null result means that pair did not match.
	 * Throws when no pair succeeds.
	 */
	private byte[] decryptKey() throws PkiException {
		RecipientInfos recipInfos = this.getRecipientInfos();
		
		//恢复内容加密密钥
		byte[] contentEncryptKey = null;
		if (certAndPrivKey != null) {
			contentEncryptKey = recipInfos.decrypt(certAndPrivKey,kdfObj, keyunwrapObj);
			if (contentEncryptKey != null) {
				this.cert = certAndPrivKey.getCert();
				return contentEncryptKey;
			}	
		}
		
		if (certAndPrivKeys != null) {
			X509CertificateAndPrivateKey certAndPrivKey;
			while(certAndPrivKeys.hasNext()) {
				certAndPrivKey = certAndPrivKeys.next();
				contentEncryptKey = recipInfos.decrypt(certAndPrivKey, kdfObj,keyunwrapObj);
				if (contentEncryptKey != null) {
					this.cert = certAndPrivKey.getCert();
					return contentEncryptKey;
				}
			}			
		}
		throw new PkiException("no match cert");
	}

	public static SequenceType getASN1Type() {
		return type;
	}
	
	/**
	 * Rejects null input, a negative offset, a zero or negative length, and ranges past the end;
	 * for example offset 10 with length 20 needs at least 30 bytes.
	 */
	private void init(byte[] in,int offset,int length) throws PkiException {
		if (in == null || offset < 0 || length <= 0) {
			throw new PkiException("bad input param");
		}		
		if (offset + length > in.length) {
			throw new PkiException("bad input param");
		}		
			
		Sequence seq = decodeContentInfo(in, offset, length);				
		if (seq != null) { //是一个ContentInfo类型			
			String oid = ((ObjectIdentifier)seq.get(0)).getString();
			if (!oid.equals(OID)) {
				throw new PkiException("not AuthenticatedData");
			}
			seq = (Sequence)seq.get("value");
			this.isContentInfo = true;
		}		
		else { //直接的数据
			ASN1Object obj = ASN1Object.decode(in, offset, length,type);
			// A null result from the bare-schema decode is reported as a bad encoding.
			if (obj == null) {
				throw new PkiException("bad  AuthenticatedData encode");
			}
			seq = (Sequence)obj;
			this.isContentInfo = false;
		}
		
		this.authData = new ASN1Data("AuthenticatedData", seq);
		
		// Parsed input must also carry a well-formed encapsulated content info, since verify()
		// reads its content and content type.
		EncapsulatedContentInfo eci = getEncapContentInfo();
		if (!eci.isEncapsulatedContentInfo()) {
			throw new PkiException("bad encapContentInfo");
		}
	}

	/**
	 * Two identifiers match when their encodings are byte-equal, or when the OIDs agree and one
	 * side has no parameters while the other has none or an explicit NULL. For example, the same
	 * OID with NULL parameters on one side and absent parameters on the other matches, while two
	 * differing non-NULL parameter values do not.
	 */
	private boolean matchAlgorithm(AlgorithmIdentifier algo1, AlgorithmIdentifier algo2) throws PkiException {
		if (Arrays.equals(algo1.getASN1Object().encode(), algo2.getASN1Object().encode())) {
			return true;
		}
		//看看算法是不是一致
		if (!algo1.getOid().equals(algo2.getOid())) {
			return false;
		}
		//参数是不是一致
		boolean isparam1 = algo1.hasParam();
		boolean isparam2 = algo2.hasParam();
		
		//一方没参数,另一方没参数或者参数是NULL
		if (!isparam1 && (!isparam2 || algo2.hasNullParam())) {
			return true;
		}
			
		return !isparam2 && (!isparam1 || algo1.hasNullParam());
	}

	//验证CMSAlgorithmProtection属性
	private void matchAlgorithmProtection(Attributes attrs) throws PkiException {
		// The attribute is optional, and nothing is checked when it is absent. When present it
		// must hold exactly one value that parses as the protection structure, name a MAC
		// algorithm and no signature algorithm, and both its algorithms must match this
		// structure's own by matchAlgorithm().
		Attribute attr = attrs.get("1.2.840.113549.1.9.52");
		if (attr == null){
			return;
		}
		SetOf valueSet = attr.getValue();
		if (valueSet.size() != 1) {
			throw new PkiException("bad CMSAlgorithmProtection Attribute");
		}
		ASN1Object value = valueSet.get(0).to(CMSAlgorithmProtection.getASN1Type());
		if (value == null) {
			throw new PkiException("bad CMSAlgorithmProtection Attribute");
		}
		CMSAlgorithmProtection cmsAlgorithmProtect = new CMSAlgorithmProtection((Sequence)value);
		AlgorithmIdentifier dgstAlgo = cmsAlgorithmProtect.getDigestAlgorithm(); 
		AlgorithmIdentifier macAlgo = cmsAlgorithmProtect.getMacAlgorithm();
		if (macAlgo == null) {
			throw new PkiException("bad CMSAlgorithmProtection Attribute,no macalgo");
		}
		if (cmsAlgorithmProtect.getSignatureAlgorithm() != null) {
			throw new PkiException("bad CMSAlgorithmProtection Attribute,has signalgo");
		}
		if (!matchAlgorithm(dgstAlgo,this.getDigestAlgorithm())){
			throw new PkiException("CMSAlgorithmProtection Attribute,hash algo mismatch");
		}
		if (!matchAlgorithm(macAlgo,this.getMacAlgorithm())) {
			throw new PkiException("CMSAlgorithmProtection Attribute,mac algo mismatch");
		}
	}
	/**
	 * Checks run in a fixed order: content type, then message digest against the freshly computed
	 * hash, then algorithm protection. Any failure throws rather than returning false.
	 */
	private void verifyAuthAttrs(Attributes authAttrs,byte[] digestValue) throws PkiException {
		Attribute contentTypeAttr = authAttrs.get("1.2.840.113549.1.9.3");
		if (contentTypeAttr == null) {
			throw new PkiException("no content-type attribute");
		}
		verifyContentTypeAttribute(contentTypeAttr);
		
		//再验证消息摘要属性
		Attribute mdAttr = authAttrs.get("1.2.840.113549.1.9.4");
		if (mdAttr == null) {
			throw new PkiException("no message digest attribute");
		}
		verifyMessageDigestAttribute(mdAttr,digestValue);
		
		matchAlgorithmProtection(authAttrs);
	}
	
	private void verifyContentTypeAttribute(Attribute ctAttr) throws PkiException {
		// Exactly one value is allowed, and it must equal the content type of the encapsulated
		// content info.
		if (ctAttr.getValueCount() != 1) {
			throw new PkiException("bad content-type attribute");
		}
		ASN1Object oidObj = ctAttr.getValue(0).to(ObjectIdentifierType.getInstance());
		String oid = ((ObjectIdentifier)oidObj).getString();
		if (!oid.equals(getEncapContentInfo().getContentType())) {
			throw new PkiException("content-type mismatch"); 
		}
	}
	
	private void verifyMessageDigestAttribute(Attribute mdAttr,byte[] digestValue) throws PkiException {
		ASN1Object md;
		// The single octet-string value must equal, byte for byte, the digest that verify()
		// computed over the content.
		if (mdAttr.getValueCount() != 1) {
			throw new PkiException("bad message digest attribute");
		}
		md = mdAttr.getValue(0).to(OctetStringType.getInstance());
		if (!Arrays.equals(((OctetString)md).getValue(), digestValue)) {
			throw new PkiException("message digest mismatch");
		}
	}
	
	/**
	 * 
	 * @param getContentInfo true 返回ContentInfo数据
	 */
	public byte[] encode(boolean getContentInfo) throws PkiException {
		// With false the bare structure is encoded; with true a new ContentInfo wrapper is built,
		// whatever form the input had.
		if (!getContentInfo) {
			return this.authData.encode();
		}
		else {
			return this.getContentInfo().encode();
		}
	}
	
	public ASN1Object getASN1Object() throws PkiException {
		return this.authData.getValue();
	}
	
	public Attributes getAuthAttrs() throws PkiException {
		// The path reaches the value inside the tagged field; null means this optional field is
		// absent.
		ASN1Object obj = this.authData.getValue("authAttrs.value");
		if (obj == null) {
			return null;
		}
		return new Attributes((SetOf)obj);
	}
	
	public Sequence getContentInfo() throws PkiException {
		// Wraps the current structure under OID with tag number 0, building a new sequence on each
		// call.
		Sequence seq = new Sequence(contentInfoType);
		seq.add(new ObjectIdentifier(OID));
		seq.add(new TaggedValue(128,0, false, authData.getValue()));
		return seq;
	}
	
	public X509Certificate getDecryptCert() {
		// Null until verify() has recovered the key.
		return this.cert;
	}
	
	public AlgorithmIdentifier getDigestAlgorithm() throws PkiException {
		// Optional field that returns null when absent; verify() treats that as an error only when
		// authenticated attributes exist.
		ASN1Object obj = this.authData.getValue("digestAlgorithm.value");
		if (obj == null) {
			return null;
		}
		return new AlgorithmIdentifier((Sequence)obj);
	}
	
	public EncapsulatedContentInfo getEncapContentInfo() throws PkiException {
		// Required fields such as this one throw when missing, unlike the optional getters, which
		// return null.
		ASN1Object obj = this.authData.getValue("encapContentInfo");
		if (obj == null) {
			throw new PkiException("get encapContentInfo fail");
		}
		EncapsulatedContentInfo encapContentInfo = new EncapsulatedContentInfo((Sequence)obj);
		return encapContentInfo;
	}
	
	public byte[] getMac() throws PkiException {
		ASN1Object obj = this.authData.getValue("mac");
		if (obj == null) {
			throw new PkiException("get mac fail");
		}
		return ((OctetString)obj).getValue();
	}
	
	public AlgorithmIdentifier getMacAlgorithm() throws PkiException {
		ASN1Object obj = this.authData.getValue("macAlgorithm");
		if (obj == null) {
			throw new PkiException("get macAlgorithm fail");
		}
		return new AlgorithmIdentifier((Sequence)obj);
	}
	
	public OriginatorInfo getOriginatorInfo() throws PkiException {
		ASN1Object obj = this.authData.getValue("originatorInfo.value");
		if (obj == null) {
			return null;
		}
		OriginatorInfo originatorInfo = new OriginatorInfo((Sequence)obj);
		return originatorInfo;
	}
	
	public RecipientInfos getRecipientInfos() throws PkiException {
		ASN1Object obj = this.authData.getValue("recipientInfos");
		if (obj == null) {
			throw new PkiException("get recipientInfos fail");
		}
		RecipientInfos recipInfos = new RecipientInfos((SetOf)obj);
		return recipInfos;
	}
	
	public Attributes getUnauthAttrs() throws PkiException {
		ASN1Object obj = this.authData.getValue("unauthAttrs.value");
		if (obj == null) {
			return null;
		}
		return new Attributes((SetOf)obj);
	}
	
	public int getVersion() throws PkiException {
		ASN1Object obj = this.authData.getValue("version");
		if (obj == null) {
			throw new PkiException("get version fail");
		}
		return ((net.belrerix.pki.encoding.asn1.Integer)obj).getIntegerValue();
	}
	
	public boolean isContentInfo() {
		return this.isContentInfo;
	}
	
	public void setCertAndPrivKey(X509CertificateAndPrivateKey certAndPrivKey) throws PkiException {
		// A pair without a private-key decrypter is rejected here rather than during verify().
		if (certAndPrivKey.getPrivateKeyDecrypter() == null) {
			throw new PkiException("no PrivateKeyDecrypter");
		}
		this.certAndPrivKey = certAndPrivKey;
	}
	
	public void setCertAndPrivKeys(Iterator<X509CertificateAndPrivateKey> certAndPrivKeys) throws PkiException {
		// No check is made here; verify() reads the iterator lazily, and only when the single pair
		// fails.
		this.certAndPrivKeys = certAndPrivKeys;
	}
	
	public void setHasher(Hashable hasher) {
		// Optional; when unset, verify() creates and keeps a JCEHasher the first time
		// authenticated attributes need hashing.
		this.hasher = hasher;
	}

	public void setKDFImplement(IKDF kdfObj) {
		this.kdfObj = kdfObj;
	}

	public void setKeyUnwrapImplement(IKeyUnwrap keyunwrapObj) {
		this.keyunwrapObj = keyunwrapObj;
	}

	public void setMacImplement(IMac macObj) {
		this.macObj = macObj;
	}
	
	/**
	 * Returns false only when the recomputed MAC differs from the stored one; missing setup, a key
	 * that cannot be recovered, or failed attribute checks throw instead.
	 */
	public boolean verify() throws PkiException {
		//检查参数有效性
		if (this.macObj == null) {
			throw new PkiException("macObj is null");	
		}
		// At least one key source is required before any decoding work starts.
		if (this.certAndPrivKey == null && this.certAndPrivKeys == null) {
			throw new PkiException("certAndPrivKey and certAndPrivKeys are both null");
		}
		EncapsulatedContentInfo encapContentInfo = this.getEncapContentInfo();
		if (!encapContentInfo.isEncapsulatedContentInfo()) {
			throw new PkiException("bad EncapsulatedContentInfo");
		}
		byte[] tbsData = encapContentInfo.getTbs();
		AlgorithmIdentifier dgstAlgo = null;
		AlgorithmIdentifier macAlgo = this.getMacAlgorithm();
		
		Attributes authAttrs = this.getAuthAttrs();
		
		// The key is recovered before the branch so it can be zeroed on the error paths below as
		// well as after the MAC.
		byte[] contentEncryptKey = this.decryptKey();
		byte[] mac = null;
		// Without authenticated attributes the MAC covers the raw content, which is allowed only
		// for the plain data content type. With them, the content is hashed, the attributes are
		// checked against that hash, and the MAC covers the attributes' encoding instead.
		if (authAttrs == null) {
			if (!encapContentInfo.getContentType().equals("1.2.840.113549.1.7.1")) {
				Arrays.fill(contentEncryptKey, (byte)0);
				throw new PkiException("eContentInfo content-type not data,but no authAttrs");
			}
			mac = this.macObj.mac(macAlgo, contentEncryptKey, tbsData, 0, tbsData.length); 
		}
		else { //有authAttrs属性,需要使用hash
			dgstAlgo = getDigestAlgorithm();
			if (dgstAlgo == null) {
				Arrays.fill(contentEncryptKey, (byte)0);
				throw new PkiException("no digestAlgorithm");
			}
			
			if (hasher == null) {
				hasher = new JCEHasher();
			}
			
			byte[] hash = hasher.hash(dgstAlgo, tbsData, 0, tbsData.length);
			verifyAuthAttrs(authAttrs, hash);
			
			byte[] authAttrsData = authAttrs.getASN1Object().encode();
			mac = this.macObj.mac(macAlgo, contentEncryptKey, authAttrsData, 0, authAttrsData.length); 
		}
		
		// Key bytes are cleared once the MAC has been computed.
		Arrays.fill(contentEncryptKey, (byte)0);
		
		byte[] macInPkcs7 = this.getMac();
		// MessageDigest.isEqual returns true only when both arrays have the same length and the
		// same bytes.
		return MessageDigest.isEqual(macInPkcs7, mac);
	}
}
