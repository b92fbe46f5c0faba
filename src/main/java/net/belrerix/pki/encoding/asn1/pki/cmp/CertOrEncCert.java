/*
 * Represents the CertOrEncCert CHOICE as a single TaggedValue whose tag number says which
 * alternative is held. NewCertificate and NewEncryptedCert wrap their argument in the matching
 * tagged type and pass it through the checking constructor; decode does the same for bytes.
 * getType returns the tag number. getCertificate and getEncryptedValue compare it with
 * CERTIFICATE_TYPE (0) and ENCRYPTED_CERT_TYPE (1) and return null when the other alternative is
 * held.
 */
package net.belrerix.pki.encoding.asn1.pki.cmp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

/** 
 * CertOrEncCert类 
*/
public final class CertOrEncCert 
{
	/** 类型：证书 */
	public static final int CERTIFICATE_TYPE = 0;
	
	/** 类型：加密的证书 */
	public static final int ENCRYPTED_CERT_TYPE = 1;

	/** ASN.1中CertOrEncCert类型定义 */
    private static final ChoiceType type = (ChoiceType)ASN1TypeManager.getInstance().get("CertOrEncCert");
    
    /** CertOrEncCert类的certificate类型的ASN.1类型定义 */
    private static final TaggedType certificateType = (TaggedType)ASN1TypeManager.getInstance().get("CertOrEncCert.certificate");
    
    /** CertOrEncCert类的encryptedCert类型的ASN.1类型定义 */
    private static final TaggedType encryptedCertType = (TaggedType)ASN1TypeManager.getInstance().get("CertOrEncCert.encryptedCert");
	
	/** 编码数据 */
	private TaggedValue value = null;
	
	/**
	 * 新建CertOrEncCert类
	 * @param d ASN.1编码数据
	*/
	public CertOrEncCert(TaggedValue d) throws PkiException
	{
		// Values that do not match the CHOICE type are rejected, so factory results and decoded
		// values pass the same check.
		if (!type.match(d))
			throw new PkiException("not CertOrEncCert");
			
		value = d;
	}
	
	/**
	 * 创建证书类型CertOrEncCert
	 * @param d 证书实例
	 */
	public static CertOrEncCert NewCertificate(X509Certificate d) throws PkiException
	{
		// d must be non-null: a null certificate fails on getASN1Object with a
		// NullPointerException, not a PkiException.
		return new CertOrEncCert(new TaggedValue(certificateType, d.getASN1Object()));
	}
	
	/**
	 * 创建加密证书类型CertOrEncCert
	 * @param d 加密证书实例
	 */
	public static CertOrEncCert NewEncryptedCert(EncryptedValue d) throws PkiException
	{
		return new CertOrEncCert(new TaggedValue(encryptedCertType, d.getASN1Object()));
	}
	
	/**
	 * 解析CertOrEncCert
	 * @param d ASN.1编码数据
	 */
	public static CertOrEncCert decode(byte[] d) throws PkiException
	{
		// The decoded object is cast to TaggedValue and then checked again by the constructor.
		TaggedValue v = (TaggedValue)ASN1Object.decode(d, type);
		return new CertOrEncCert(v);
	}
	
	/**
	 * 返回CertOrEncCert类型定义
	*/
	public static ChoiceType getASN1Type()
	{
		return type;
	}
	
	/**
	 * 返回CertOrEncCert的ASN.1对象
	 * @return CertOrEncCert的ASN.1对象
	*/
	public ASN1Object getASN1Object()
	{
		return value;
	}

	/**
	 * 返回证书
	 * @return 证书
	*/
	public X509Certificate getCertificate() throws PkiException
	{
		// Returns null instead of throwing when the encrypted alternative is held, so callers
		// should check getType or test for null.
		if (getType() != CERTIFICATE_TYPE)
			return null;
			
		// The content under the tag is cast to Sequence, the form X509Certificate takes.
		return new X509Certificate((Sequence)getValue());
	}

	/**
	 * 获得加密证书
	 * @return 加密证书数据
	*/
	public EncryptedValue getEncryptedValue() throws PkiException
	{
		if (getType() != ENCRYPTED_CERT_TYPE)
			return null;
			
		// Mirrors getCertificate: null unless the tag number equals ENCRYPTED_CERT_TYPE.
		return new EncryptedValue((Sequence)getValue());
	}
	
	/**
	 * 返回类型
	 * @return 类型
	*/
	public int getType()
	{
		// The tag number alone decides the type; a value tagged 1, for example, reports
		// ENCRYPTED_CERT_TYPE.
		return value.getTagNumber();
	}
	
	/**
	 * 返回内部的ASN.1编码数据
	 * @return 内部的ASN.1编码数据
	*/
	public ASN1Object getValue()
	{
		// Returns the content under the tag, without the tag itself.
		return value.getInnerValue();
	}
}
