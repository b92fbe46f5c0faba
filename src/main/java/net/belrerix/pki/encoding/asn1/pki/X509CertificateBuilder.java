/*
 * Collects the fields of an X.509 certificate through setters and, in sign, turns them into a
 * signed Certificate. sign calls buildTbs, which first runs checkCompleteness and then adds the
 * TBSCertificate fields in order: version, serial, signature algorithm, issuer name, validity,
 * subject name, public key, and then any unique IDs and extensions that were set. The issuer name
 * is the subject of the issuer certificate passed to the constructor; without one, the subject
 * name is reused, which makes the certificate self-signed. The setters check the version current
 * at the time they are called, and checkCompleteness repeats those checks at signing. So lowering
 * the version after setting IDs or extensions still fails when sign is called.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.math.BigInteger;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

/**
  * X509证书创建类
*/

public final class X509CertificateBuilder
{
	/** X.509证书中TBSCertificate类型的ASN.1定义 */
    private static final SequenceType tbsType = (SequenceType)ASN1TypeManager.getInstance().get("TBSCertificate");
	
	/** X.509证书中Certificate类型的ASN.1定义 */
    private static final SequenceType certType = (SequenceType)ASN1TypeManager.getInstance().get("Certificate");
	
	/** X.509证书中TBSCertificate.version类型的ASN.1定义 */
    private static final TaggedType versionType = (TaggedType)ASN1TypeManager.getInstance().get("TBSCertificate.version");
	
	/** X.509证书中Validity类型的ASN.1定义 */
    private static final SequenceType validityType = (SequenceType)ASN1TypeManager.getInstance().get("Validity");
	
	/** X.509证书中TBSCertificate.issuerUniqueID类型的ASN.1定义 */
    private static final TaggedType issuerIdType = (TaggedType)ASN1TypeManager.getInstance().get("TBSCertificate.issuerUniqueID");
	
	/** X.509证书中TBSCertificate.subjectUniqueID类型的ASN.1定义 */
    private static final TaggedType subjectIdType = (TaggedType)ASN1TypeManager.getInstance().get("TBSCertificate.subjectUniqueID");
	
	/** X.509证书中TBSCertificate.extensions类型的ASN.1定义 */
    private static final TaggedType extsType = (TaggedType)ASN1TypeManager.getInstance().get("TBSCertificate.extensions");
	
	/** 证书扩展项 */
	private Extensions exts = null;
	
	/** issuerUniqueID */
	private BitString issuerId = null;
	
	/** 证书截止日期 */
	private Date notAfter = null;
	
	/** 证书起始日期 */
	private Date notBefore = null;
	
	/** 证书公钥 */
	private SubjectPublicKeyInfo pubkey = null;
	
	/** 证书序列号 */
	private BigInteger serialNumber = null;
	
	/** 证书主体 */
	private X500Name subject = null;

	/** subjectUniqueID */
	private BitString subjectId = null;
	
	/** 证书版本号 */
	private int version = 2;
	
	/** 证书颁发者证书，为空表示自签名 */
	private X509Certificate issuer = null;
	
	/**
	 * 新建证书创建类
	*/
	public X509CertificateBuilder()
	{
	}

	/**
	 * 新建证书创建类
	 * @param issuer 颁发者证书实例
	*/
	public X509CertificateBuilder(X509Certificate issuer) throws PkiException
	{
		// A non-null issuer makes buildTbs take the issuer name from this certificate's subject
		// instead of using the new certificate's own subject.
		if (issuer == null)
			throw new PkiException("issuer is null");
		
		this.issuer = issuer;
	}

	/**
	 * 创建证书的TBS数据
	 * @param signAi 签名算法
	 * @return TBSCertificate实例
	*/
	private Sequence buildTbs(AlgorithmIdentifier signAi) throws PkiException
	{
		// Runs before any building, so a missing serial, date, subject or key raises a
		// PkiException instead of a null dereference further down.
		checkCompleteness();
		
		Sequence tbs = new Sequence(tbsType);
		
		// The version is always written, even the default 2 (v3), wrapped in the tagged type
		// loaded for TBSCertificate.version.
		tbs.add(new TaggedValue(versionType, new net.belrerix.pki.encoding.asn1.Integer(version)));
		
		tbs.add(new net.belrerix.pki.encoding.asn1.Integer(serialNumber));
		
		// The same algorithm identifier is written again in the outer Certificate by sign, so the
		// two copies always agree.
		tbs.add(signAi.getASN1Object());
		
		// The subject name is encoded once and reused both as the issuer in the self-signed case
		// and as the subject field below.
		SequenceOf iss = subject.getASN1Object();
		if (issuer != null)
			tbs.add(issuer.getSubject().getASN1Object());
		else
			tbs.add(iss);
			
		// Validity has to sit between the issuer and the subject to keep the TBSCertificate order.
		tbs.add(buildValidity());
		
		tbs.add(iss);
		tbs.add(pubkey.getASN1Object());
		
		// Each optional field is added only when set, always in the order issuerUniqueID,
		// subjectUniqueID, extensions. Each one is wrapped in its own tagged type, which lets a
		// decoder tell them apart.
		if (issuerId != null)
			tbs.add(new TaggedValue(issuerIdType, issuerId));
		if (subjectId != null)
			tbs.add(new TaggedValue(subjectIdType, subjectId));
		if (exts != null)
			tbs.add(new TaggedValue(extsType, exts.getASN1Object()));
			
		return tbs;
	}

	/**
	 * 创建证书的有效期
	 * @return Validity实例
	*/
	private Sequence buildValidity() throws PkiException
	{
		Sequence validity = new Sequence(validityType);
		
		// Time wraps each Date, with notBefore first and notAfter second. checkCompleteness has
		// already ensured that both are non-null and correctly ordered.
		validity.add(new Time(notBefore).getASN1Object());
		validity.add(new Time(notAfter).getASN1Object());
		
		return validity;
	}

	/**
	 * 检查证书数据是否完整
	*/
	private void checkCompleteness() throws PkiException
	{
		if (serialNumber == null)
			throw new PkiException("no serialNumber");
		if (notBefore == null)
			throw new PkiException("no notBefore");
		if (notAfter == null)
			throw new PkiException("no notAfter");
		// Date.after is strict, so equal dates pass and a validity period of a single instant is
		// accepted.
		if (notBefore.after(notAfter))
			throw new PkiException("notBefore after notAfter");
		if (subject == null)
			throw new PkiException("no subject");
		if (pubkey == null)
			throw new PkiException("no pubkey");
		// Version 0 is v1, which has no unique ID fields. This repeats the setter check because
		// setVersion may have lowered the version after the ID was set.
		if (issuerId != null && version == 0)
			throw new PkiException("v1 certificate has issuerUniqueID");
		if (subjectId != null && version == 0)
			throw new PkiException("v1 certificate has subjectUniqueID");
		if (exts != null)
		{
			// Extensions are only allowed when the version is 2, meaning v3.
			if (version == 0 || version == 1)
				throw new PkiException("v1 v2 certificate has extensions");
				
			// Compares every pair of extension OIDs. For example, with three extensions, i=0 is
			// checked against j=1 and j=2, so each pair is compared twice, once from each side.
			// The first repeated OID aborts with a PkiException.
			int size = exts.size();
			for (int i  = 0; i < size; ++i)
			{
				String id = exts.get(i).getOid();
				for (int j = 0; j < size; ++j)
				{
					if (i != j)
					{
						if (id.equals(exts.get(j).getOid()))
							throw new PkiException("certificate has duplicate extension" + id);
					}
				}
			}
		}
	}
	
	/**
	 * 获得序列号
	 * @return 若未设置则返回NULL
	*/
	public byte[] getSerialNumber()
	{
		// Returns null rather than throwing when no serial has been set yet.
		if (serialNumber == null)
			return null;

		// toByteArray gives the two's-complement form. A positive serial whose top bit is set
		// therefore gains a leading zero byte: setPositiveSerialNumber({0x80}) later returns
		// {0x00, 0x80}.
		return serialNumber.toByteArray();
	}
	
	/**
	 * 设置扩展项
	 * @param exts 扩展项实例
	*/
	public void setExtensions(Extensions exts) throws PkiException
	{
		// Passing null clears the extensions and is allowed at any version.
		if (exts != null)
		{
			if (version == 0 || version == 1)
				throw new PkiException("v1 v2 certificate has extensions");
		}
		
		this.exts = exts;
	}
	
	/**
	 * 设置颁发者唯一标识
	 * @param id 颁发者唯一标识
	*/
	public void setIssuerUniqueID(BitString id) throws PkiException
	{
		// Passing null clears the ID at any version; a non-null ID is refused only for v1.
		if (id != null && version == 0)
			throw new PkiException("v1 certificate has issuerUniqueID");
		
		issuerId = id;
	}
	
	/**
	 * 设置失效时间
	 * @param d 失效时间
	*/
	public void setNotAfter(Date d) throws PkiException
	{
		if (d == null)
			throw new PkiException("notAfter is null");
		
		notAfter = d;
	}
	
	/**
	 * 设置生效时间
	 * @param d 生效时间
	*/
	public void setNotBefore(Date d) throws PkiException
	{
		if (d == null)
			throw new PkiException("notBefore is null");
		
		notBefore = d;
	}
	
	/**
	 * 设置正数序列号
	 * @param num 序列号数据
	*/
	public void setPositiveSerialNumber(byte[] num) throws PkiException
	{
		if (num == null || num.length == 0)
			throw new PkiException("serialNumber is null");
		
		// Signum 1 reads the bytes as an unsigned magnitude, so {0xFF} becomes 255 rather than -1.
		serialNumber = new BigInteger(1, num);
	}
	
	/**
	 * 设置序列号
	 * @param num 序列号数据
	*/
	public void setSerialNumber(byte[] num) throws PkiException
	{
		if (num == null || num.length == 0)
			throw new PkiException("serialNumber is null");
		
		// The bytes are read as two's complement, so a first byte of 0x80 or more gives a negative
		// serial; for example, {0xFF} becomes -1.
		serialNumber = new BigInteger(num);
	}
	
	/**
	 * 设置主体
	 * @param subj 主体
	*/
	public void setSubject(X500Name subj) throws PkiException
	{
		if (subj == null)
			throw new PkiException("subject is null");
		
		subject = subj;
	}
	
	/**
	 * 设置主体公钥
	 * @param key 主体公钥
	*/
	public void setSubjectPublicKeyInfo(SubjectPublicKeyInfo key) throws PkiException
	{
		if (key == null)
			throw new PkiException("pubkey is null");
		
		pubkey = key;
	}
	
	/**
	 * 设置主体唯一标识
	 * @param id 主体唯一标识
	*/
	public void setSubjectUniqueID(BitString id) throws PkiException
	{
		if (id != null && version == 0)
			throw new PkiException("v1 certificate has subjectUniqueID");
		
		subjectId = id;
	}
	
	/**
	 * 设置证书版本号
	 * @param v 版本号，0、1、2分别表示v1、v2、v3
	*/
	public void setVersion(int v) throws PkiException
	{
		// Only 0, 1 and 2 (v1, v2, v3) are accepted. IDs or extensions that are already set are
		// not rechecked here; checkCompleteness catches any conflict at signing.
		if (v == 2 || v == 0 || v == 1)
			version = v;
		else
			throw new PkiException("bad version " + v);
	}
	
	/**
	 * 签发证书
	 * @param signer 签发者
	 * @param signAi 签名算法
	 * @return 签好的证书实例
	*/
	public X509Certificate sign(Signable signer, AlgorithmIdentifier signAi) throws PkiException
	{
		if (signer == null)
			throw new PkiException("signer is null");
		if (signAi == null)
			throw new PkiException("signAlgo is null");
		
		// The TBS is encoded once. Those exact bytes are what the signer signs, and the same
		// object is then placed in the certificate, so signature and content match.
		ASN1Object tbs = buildTbs(signAi);
		byte[] encodeTbs = tbs.encode();
		
		// The whole encoding is passed, from offset 0 for its full length.
		byte[] sign = signer.sign(signAi, encodeTbs, 0, encodeTbs.length);
		
		// Certificate holds the TBS, the signature algorithm and the signature value, in that
		// order.
		Sequence cert = new Sequence(certType);
		cert.add(tbs);
		cert.add(signAi.getASN1Object());
		cert.add(new BitString(0, sign));
		
		return new X509Certificate(cert);
	}
}
