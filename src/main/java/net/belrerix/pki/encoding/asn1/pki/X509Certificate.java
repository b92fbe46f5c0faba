/*
 * Holds one X.509 certificate, decoded from DER, Base64 DER or PEM input given as bytes or as
 * text. The input format is chosen from its first character, the data is decoded against the
 * shared "Certificate" ASN.1 type, and both the parsed tree and the DER bytes are kept. Getters
 * read fields from the tree by dotted paths. They throw PkiException when a required field is
 * missing, and NonExistentException when an extension or URL the caller asked for is absent.
 * equals and hashCode compare only the DER bytes. verifySignature joins getTbs, getSignature and
 * getSignatureAlgorithmIdentifier and hands the result to a caller-supplied Verifible.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import net.belrerix.pki.NonExistentException;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.Base64;
import net.belrerix.pki.encoding.asn1.ASN1Data;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1Type;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;

/**
 * X509证书
 */
public final class X509Certificate {
	
	/**
	 * A single template shared by every instance for decoding and matching. V1 to V3 are the raw
	 * values getVersion returns.
	 */
	private static final ASN1Type type = ASN1TypeManager.getInstance().get("Certificate");
	public static final int V1  = 0;
	public static final int V2  = 1;
	public static final int V3  = 2;
	
	public static SequenceType getASN1Type() {
		return (SequenceType)type;
	}
	
	/**
	 * The parsed tree that every getter reads by path.
	 */
	private ASN1Data cert;
	/**
	 * The DER bytes of the certificate. derEncode returns this array itself, and equals and
	 * hashCode depend on its contents.
	 */
	private byte[] encode;

	/**
	 * 从BASE64(DER)或PEM编码构造证书的X509Certificate对象（编码通过java.lang.String对象传入）
	 */
	public X509Certificate(String cert) throws PkiException {
		init(cert);
	}
	
	/**
	 * Copy构造函数，利用引用已构造好的Sequence构造X509Certificate对象
	 */
	public X509Certificate(Sequence o) throws PkiException {
		// The tree is accepted only if it matches the certificate type. The DER bytes are then
		// produced by re-encoding it.
		if(!type.match(o))
			throw new PkiException("bad cert");
		
		this.cert = new ASN1Data("Certificate", o);
		this.encode = o.encode();
	}

	/**
	 * 从DER、BASE64(DER)或PEM构造证书的X509Certificate对象（编码通过byte[]对象传入）
	 */
	public X509Certificate(byte[] der) throws PkiException {
		init(der, 0, der.length);
	}

	/**
	 * 从DER、BASE64(DER)或PEM构造证书的X509Certificate对象（编码通过byte[]对象传入）
	 * 
	 * @param der byte[]对象
	 * @param offset byte[]对象偏移
	 * @param length 编码字节数
	 */
	public X509Certificate(byte[] der, int offset, int length) throws PkiException {
		init(der, offset, length);
	}
	
	public static X509Certificate decode(byte[] der) throws PkiException {
		return new X509Certificate(der);
	}
	
	private void init(String cert) throws PkiException {
		byte[] der = null;
		
		// A null or empty string is rejected before its first character is read.
		if(cert == null || cert.length() == 0)
			throw new PkiException("bad input param");
		
		char c = cert.charAt(0);
		// 'M' is the first Base64 character of data starting with byte 0x30, the DER SEQUENCE tag,
		// so it is treated as bare Base64 DER. A leading '-' is treated as a PEM header.
		if(c == 'M') {
			der = Base64.decode(true, cert);
			initDer(der, 0, der.length);
		}
		else if(c == '-') {
			der = Base64.pemDecode("CERTIFICATE", cert);
			initDer(der, 0, der.length);
		}
		else
			throw new PkiException("bad cert encode");
	}
	
	private void init(byte[] cert, int offset, int length) throws PkiException {
		String s = null;
		byte[] der = null;
		
		// Rejects a null buffer, a negative offset and a zero length, then checks that the slice
		// fits inside the array.
		if(cert == null || offset < 0 || length <= 0)
			throw new PkiException("bad input param");
		
		if(offset + length > cert.length)
			throw new PkiException("bad input param");
		
		// The first byte selects the path: 0x30 is parsed directly as DER, while 'M' and '-' are
		// first turned into text and Base64- or PEM-decoded.
		if(cert[offset] == 0x30) // 0x30('0') ==> DER
			initDer(cert, offset, length);
		else if(cert[offset] == 0x4D) { // 0x4D('M') ==> be Base64 DER
			try {
				s = new String(cert, offset, length, "UTF-8");
			}
			catch(UnsupportedEncodingException e) {
				throw new PkiException("bad cert encode");
			}
			der = Base64.decode(true, s);
			initDer(der, 0, der.length);
		}
		else if(cert[offset] == 0x2d) { // 0x2d('-') ==> be PEM
			try {
				s = new String(cert, offset, length, "UTF-8");
			}
			catch(UnsupportedEncodingException e) {
				throw new PkiException("bad cert encode");
			}
			der = Base64.pemDecode("CERTIFICATE", s);
			initDer(der, 0, der.length);
		}
		else
			throw new PkiException("bad cert encode");
	}
	
	private void initDer(byte[] der, int offset, int length) throws PkiException {
		// A null result means the bytes did not decode as a certificate.
		ASN1Object obj = ASN1Object.decode(der, offset, length, type);
		if(obj == null)
			throw new PkiException("bad cert der encode");
		
		this.cert = new ASN1Data("Certificate", obj);
		// Only the given slice is copied, so encode holds exactly the certificate bytes even when
		// der is a larger buffer.
		this.encode = new byte[length];
		System.arraycopy(der, offset, this.encode, 0, length);
	}

	/**
	 * DER编码证书
	 */
	public byte[] derEncode() {
		return this.encode;
	}
	
	/**
	 * @category Object.{@link java.lang.Object#equals(Object)}
	 */
	@Override
	public boolean equals(Object o) {
		if(!(o instanceof X509Certificate))
			return false;
		X509Certificate other = (X509Certificate)o;
		// Certificates built from PEM and from DER of the same content compare equal, since only
		// the bytes are compared.
		return Arrays.equals(this.encode, other.encode);
	}
	
	@Override
	public int hashCode() {
		return Arrays.hashCode(this.encode);
	}

	/**
	 * 证书ASN1结构的抽象语法树。
	 * 
	 * @see Sequence
	 */
	public Sequence getASN1Object() {
		// Returns the same tree as getCertObject.
		return (Sequence)this.cert.getValue();
	}
	 
	public String[] getCACertUrl() throws PkiException {
		Extensions exts = getExtensions();
		if(exts == null)
			throw new NonExistentException("no extensions");
		
		// Looks up the authority information access extension, then collects every caIssuers
		// location whose GeneralName type is 6, the URI form. Locations of any other type are
		// skipped.
		Extension e = exts.get("1.3.6.1.5.5.7.1.1");
		if(e == null)
			throw new NonExistentException("no aia extension");
		
		InfoAccessExtension aia = (InfoAccessExtension)e.getExtensionObject();
		
		int asize = aia.size();
		ArrayList list = new ArrayList();
		for(int j = 0; j < asize; j++) {
			AccessDescription ad = aia.get(j);
			if(ad.getAccessMethod().equals("1.3.6.1.5.5.7.48.2")) { // caIssuers
				GeneralName gn = ad.getAccessLocation();
				
				if(gn.getType() == 6)
					list.add(gn.getURI());
			}
		}
		
		// An extension holding no caIssuers URI is reported as absent, not as an empty array.
		if(list.size() == 0)
			throw new NonExistentException("no ca issuer url in aia extension");
		
		return (String[])list.toArray(new String[0]);
	}
	
	public String[] getCRLUrl() throws PkiException {
		ArrayList list = new ArrayList();

		Extensions exts = getExtensions();
		if(exts == null)
			throw new NonExistentException("no extensions");
		
		// Looks up the CRL distribution points extension. Only points named in the fullName form
		// (type 0) are read. Points with no name or with a relative name are skipped.
		Extension e = exts.get("2.5.29.31");
		if(e == null)
			throw new NonExistentException("no crldp extension");
		
		CRLDistributionPointsExtension crldp = (CRLDistributionPointsExtension)e.getExtensionObject();
		
		int dsize = crldp.size();
		for(int i = 0; i < dsize; i++) {
			DistributionPoint dp = crldp.get(i);
			DistributionPointName dpn = dp.getDistributionPoint();
			
			if(dpn == null)
				continue;
			
			if(dpn.getType() == 0) { // fullname
				GeneralNames gns = dpn.getFullName();
				int gsize = gns.size();
				for(int j = 0; j < gsize; j++) {
					GeneralName gn = gns.get(j);
					
					if(gn.getType() == 6)
						list.add(gn.getURI());
				}
			}
		}
		
		if(list.size() == 0)
			throw new NonExistentException("no crl url in crldp extension");
		
		return (String[])list.toArray(new String[0]);
	}

	/**
	 * 证书ASN1结构的抽象语法树。
	 * 
	 * @see Sequence
	 */
	public Sequence getCertObject() {
		return (Sequence)this.cert.getValue();
	}

	/**
	 * 证书的扩展项.
	 * <p>
	 * 如果证书不包含扩展，则返回NULL.
	 * 
	 * @see Extensions
	 */
	public Extensions getExtensions() throws PkiException {
		// tbsCertificate.extensions.value的编码是SEQUENCE OF
		ASN1Object e = this.cert.getValue("tbsCertificate.extensions.value");			
		// The path ends in the value inside the tag wrapper, so a certificate without extensions
		// yields null here rather than an exception.
		if(e == null)
			return null;		
		return new Extensions((SequenceOf)e);
	}
	
	/**
	 * 证书签名算法标识的内部信息，即签名值对应的签名算法标识的内部信息
	 */
	public AlgorithmIdentifier getInnerSignatureAlgorithmIdentifier() throws PkiException{
		ASN1Object o = this.cert.getValue("tbsCertificate.signature");
		if(o == null)
			throw new PkiException("get inner signature algorithm fail");

		return new AlgorithmIdentifier((Sequence)o);
	}

	/**
	 * DN对象，标识证书的签发者
	 */
	public X500Name getIssuer() throws PkiException {
		// tbsCertificate.issuer的编码是SEQUENCE OF
		ASN1Object n = this.cert.getValue("tbsCertificate.issuer");
		if(n == null)
			throw new PkiException("get issuer fail");
		
		return new X500Name((SequenceOf)n);
	}
	
	/**
	 * 证书签发者唯一标识
	 * <p>
	 * 此字段可选，不存在时返回NULL。
	 * <p>
	 * 此字段是一个BIT STRING对象，将其字节实际值(BitString.getValue())取出即得到签发者唯一标识。
	 */
	public BitString getIssuerUniqueID() throws PkiException {
		return (BitString)this.cert.getValue("tbsCertificate.issuerUniqueID.value");
	}
	
	/**
	 * 证书的有效期（截止日期）
	 */
	public Date getNotAfter() throws PkiException {
		// tbsCertificate.validity.notAfter 的编码是 CHOICE
		ASN1Object o = this.cert.getValue("tbsCertificate.validity.notAfter");
		if(o == null)
			throw new PkiException("get notAfter fail");
		
		return new Time(o).getTime();
	}

	/**
	 * 证书的有效期（起始日期）。
	 */
	public Date getNotBefore() throws PkiException {
		// tbsCertificate.validity.notBefore 的编码是 CHOICE
		ASN1Object o = this.cert.getValue("tbsCertificate.validity.notBefore");
		if(o == null)
			throw new PkiException("get notBefore fail");
		
		return new Time(o).getTime();
	}
	
	public String getOcspUrl() throws PkiException {
		Extensions exts = getExtensions();
		if(exts == null)
			throw new NonExistentException("no extensions");
		
		// Unlike getCACertUrl, this returns the first OCSP location with a URI and ignores any
		// later ones.
		Extension e = exts.get("1.3.6.1.5.5.7.1.1");
		if(e == null)
			throw new NonExistentException("no aia extension");
		
		InfoAccessExtension aia = (InfoAccessExtension)e.getExtensionObject();
		
		int asize = aia.size();
		for(int j = 0; j < asize; j++) {
			AccessDescription ad = aia.get(j);
			if(ad.getAccessMethod().equals("1.3.6.1.5.5.7.48.1")) { // ocsp
				GeneralName gn = ad.getAccessLocation();
				
				if(gn.getType() == 6)
					return gn.getURI();
			}
		}
		
		throw new NonExistentException("no ocsp url in aia extension");
	}
	
	/**
	 * 证书签名算法标识的外部信息，即证书的最外层对应的签名算法标识的信息
	 * <p>
	 * 请不要和getSignatureAlgorithmIdentifier混淆
	 * 
	 * @see AlgorithmIdentifier
	 */
	public AlgorithmIdentifier getOutterSignatureAlgorithmIdentifier() throws PkiException {
		// Reads the algorithm outside the tbs, which is not checked against the inner copy.
		// getSignatureAlgorithmIdentifier performs that check.
		ASN1Object o = this.cert.getValue("signatureAlgorithm");
		if(o == null)
			throw new PkiException("get outter signature algorithm fail");
		
		return new AlgorithmIdentifier((Sequence)o);
	}
	
	public byte[] getSerialNumber() throws PkiException {
		ASN1Object n = this.cert.getValue("tbsCertificate.serialNumber");
		if(n == null)
			throw new PkiException("get serialNumber fail");
		
		// Returns the content bytes of the INTEGER, not a numeric value.
		return ((net.belrerix.pki.encoding.asn1.Integer)n).getContentEncode();
	}

	public byte[] getSignature() throws PkiException {
		ASN1Object n = this.cert.getValue("signature");
		if(n == null)
			throw new PkiException("get signature fail");
		
		BitString sig = (BitString)n;
		// Only a byte-aligned signature is accepted. Any unused bits cause a throw, so no bits are
		// dropped.
		if(sig.getUnusedBits() != 0)
			throw new PkiException("signature's unusedBits is not zeor " + sig.getUnusedBits());
		
		return sig.getValue();
	}
	
	/**
	 * 证书签名算法标识，即签名值对应的签名算法标识。
	 * 
	 * @see AlgorithmIdentifier
	 */
	public AlgorithmIdentifier getSignatureAlgorithmIdentifier() throws PkiException{
		ASN1Object inner = this.cert.getValue("tbsCertificate.signature");
		if(inner == null)
			throw new PkiException("get inner signature algorithm fail");
		
		ASN1Object outter = this.cert.getValue("signatureAlgorithm");
		if(outter == null)
			throw new PkiException("get outter signature algorithm fail");
		
		// The two algorithm identifiers must be equal as ASN.1 objects, or no identifier is
		// returned.
		if(!inner.equals(outter))
			throw new PkiException("inner and outter signature algorithm differ");
		
		return new AlgorithmIdentifier((Sequence)inner);
	}
	
	/**
	 * DN对象，标识证书的持有者
	 */
	public X500Name getSubject() throws PkiException {
		// tbsCertificate.subject 的编码是 SEQUENCE OF
		ASN1Object n = this.cert.getValue("tbsCertificate.subject");
		if(n == null)
			throw new PkiException("get subject fail");
		
		return new X500Name((SequenceOf)n);
		
	}
	
	/**
	 * 证书中一个公钥信息
	 */
	public SubjectPublicKeyInfo getSubjectPublicKeyInfo() throws PkiException{
		ASN1Object o = this.cert.getValue("tbsCertificate.subjectPublicKeyInfo");
		if(o == null)
			throw new PkiException("get subjectPublicKeyInfo fail");
		
		return new SubjectPublicKeyInfo((Sequence)o);
	}
	
	public BitString getSubjectUniqueID() throws PkiException {
		return (BitString)this.cert.getValue("tbsCertificate.subjectUniqueID.value");
	}
	
	/**
	 * 证书的待签名部分（即证书认证中心要签名的数据内容，里面包括了证书持有者的身份信息和公钥信息）
	 * 要验证证书是否是由证书认证服务中心CA签名，就是要验证该字段对应的签名值是否是由证书认证服务中心CA的私钥签发
	 */
	public byte[] getTbs() throws PkiException {
		ASN1Object n = this.cert.getValue("tbsCertificate");
		if(n == null)
			throw new PkiException("get tbsCertificate fail");
		
		// The tbs subtree is re-encoded from the tree rather than sliced from the stored bytes.
		return n.encode();
	}

	/**
	 * 证书的版本号，有效值为0(V1)，1(V2)和2(V3)
	 */
	public int getVersion() throws PkiException {
		// When the tree yields no version value, this throws rather than returning V1.
		ASN1Object b = this.cert.getValue("tbsCertificate.version.value");	
		if(b == null)
			throw new PkiException("get version fail");
		
		return ((net.belrerix.pki.encoding.asn1.Integer)b).getIntegerValue();
	}
	
	/**
	 * 检查证书是否在有效期内
	 * <p>
	 * 此函数将验证当前时间是否在证书的有效期
	 * 
	 * @return boolean true当前时间在证书的有效期范围内；false当前时间不在证书的有效期范围内
	 */
	public boolean isInValidity() throws PkiException {			
		Date now = new Date();
		
		return isInValidity(now);
	}
	
	/**
	 * 检测给定时间是否在证书有效期内
	 * <p>
	 * 此函数将验证指定时间是否在证书的有效期（包含notBefore和notAfter）
	 * 
	 * @param userSetTime  需要检测的时间
	 * @return true 指定时间在证书有效期内 <br>false表示时间不在
	 * @throws PkiException
	 */
	public boolean isInValidity(Date userSetTime) throws PkiException {			
		// Both bounds are inclusive: a time equal to notBefore or to notAfter counts as valid.
		if(userSetTime.before(getNotBefore()))
			return false;

		if(userSetTime.after(getNotAfter()))
			return false;

		return true;
	}
	
	public boolean isRSA() {
		try {
			String oid = getSubjectPublicKeyInfo().getAlgorithm().getOid();
			// Checks for the rsaEncryption, RSAES-OAEP and RSASSA-PSS key OIDs. Any exception
			// while reading the key info also gives false.
			if(oid.equals("1.2.840.113549.1.1.1") ||
					oid.equals("1.2.840.113549.1.1.7") || 
					oid.equals("1.2.840.113549.1.1.10"))
				return true;
		}
		catch(Exception e) {}
		
		return false;
	}
	
	public boolean isSM2() {
		try {
			// Any failure while reading the key info is reported as false rather than thrown.
			return getSubjectPublicKeyInfo().isSM2();
		}
		catch(Exception e) {
			return false;
		}
	}

	public String pemEncode() {
		// Wraps the stored DER bytes without touching the parsed tree.
		return Base64.pemEncode("CERTIFICATE", encode);
	}
	
	/**
	 * 证书签名正确性及合法性的验证
	 * @param pk  验证所需要的公钥对象（即匹配签发者私钥的公钥）
	 * @param v Verifible 的实例对象，为用户自己传入算法对应的实现
	 * @return false 失败
	 * @throws PkiException
	 */
	public boolean verifySignature(Verifible v, PublicKey pk) throws PkiException {
		byte[] tbs = this.getTbs();
		byte[] signature = this.getSignature();
		
		// The algorithm passed to the verifier must agree between the inner and outer copies, or
		// getSignatureAlgorithmIdentifier throws first.
		return v.verify(pk, this.getSignatureAlgorithmIdentifier(), tbs, 0, tbs.length, signature);
	}
}
