package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

/**
* PKCReference
* <pre>
PKCReference ::= CHOICE {
	cert [0] Certificate, -- from RFC 5280
	pkcRef [1] SCVPCertID }
* </pre>
*/
public final class PKCReference{

	/**
	 * cert [0] Certificate, -- from RFC 5280
	 */
	public static final int CERT_TYPE = 0;
	/**
	 * pkcRef [1] SCVPCertID
	 */
	public static final int PKCREF_TYPE = 1;
	
	/**
	 * The choice type and its two tagged alternatives are looked up once, when the class is
	 * loaded.
	 */
	private static final ChoiceType type = (ChoiceType)ASN1TypeManager.getInstance().get("SCVPPKCReference");
	private static final TaggedType certType = (TaggedType)ASN1TypeManager.getInstance().get("SCVPPKCReference.cert");
	private static final TaggedType pkcRefType = (TaggedType)ASN1TypeManager.getInstance().get("SCVPPKCReference.pkcRef");

	
	private TaggedValue value;

	/**
	 * PKCReference 制作方法
	 * @param value 符合PKCReference结构的TaggedValue
	 * @throws PkiException
	 */
	public PKCReference(TaggedValue value) throws PkiException{
		//check
		if(!type.match(value)) throw new PkiException("not PKCReference");
		this.value = value;
	}

	/**
	 * PKCReference 制作方法
	 * <pre>PKCReference ::= CHOICE {
		cert [0] Certificate, -- from RFC 5280
		pkcRef [1] SCVPCertID }</pre>
	 * @param cert cert成员
	 * @throws PkiException
	 */
	public static PKCReference NewCert(X509Certificate cert) throws PkiException{
		
		// Tag 0 carries the full certificate.
		return new PKCReference(new TaggedValue(certType, cert.getASN1Object()));

	}

	/**
	 * PKCReference 制作方法
	 * <pre>PKCReference ::= CHOICE {
		cert [0] Certificate, -- from RFC 5280
		pkcRef [1] SCVPCertID }</pre>
	 * @param hashAlgorithm 哈希算法
	 * @param certRequested 证书
	 * @param hasher 哈希实现
	 * @throws PkiException
	 */
	public static PKCReference NewPkcRef(AlgorithmIdentifier hashAlgorithm,
			X509Certificate certRequested,
			Hashable hasher) throws PkiException{
		
		return NewPkcRef(new SCVPCertID(hashAlgorithm, certRequested, hasher));

	}

	/**
	 * PKCReference 制作方法
	 * <pre>PKCReference ::= CHOICE {
		cert [0] Certificate, -- from RFC 5280
		pkcRef [1] SCVPCertID }</pre>
	 * @param pkcRef pkcRef成员
	 * @throws PkiException
	 */
	public static PKCReference NewPkcRef(SCVPCertID pkcRef) throws PkiException{
		
		// Tag 1 carries the hash-based SCVPCertID.
		return new PKCReference(new TaggedValue(pkcRefType, pkcRef.getASN1Object()));

	}

	
	/**
	 * 根据二进制数据码流恢复PKCReference
	 * @param encode 使用DER编码规则编码后的二进制数据码流
	 * @return PKCReference对象
	 * @throws PkiException
	 */
	public static PKCReference decode(byte[] encode) throws PkiException{
		TaggedValue value = (TaggedValue)ASN1Object.decode(encode, type);
		return new PKCReference(value);
	} 
	
	/**
	 * 获取PKCReference的ASN1Type
	 * @return PKCReference的ASN1Type
	 */
	public static ChoiceType getASN1Type(){
		return type;
	}

	/**
	 * 获取此PKCReference对应的内层的ASN1对象
	 * @return 此PKCReference对应的内层的ASN1对象
	 */
	public ASN1Object getASN1Object(){
		return value;
	}

	/**
	 * 获取证书成员
	 * @return 证书成员
	 * @throws PkiException
	 */
	public X509Certificate getCert() throws PkiException{
		// Returns null when the choice holds the other alternative. getPkcRef follows the same
		// rule.
		if(getType() != CERT_TYPE) return null;
		return new X509Certificate((Sequence)getValue());
	}

	/**
	 * 获取证书标志成员
	 * @return 证书标志成员
	 * @throws PkiException
	 */
	public SCVPCertID getPkcRef() throws PkiException{
		if(getType() != PKCREF_TYPE) return null;
		return new SCVPCertID((Sequence)getValue());
	}
	
	/**
	 * 获取此PKCReference对应的类型（可以通过此类型判断对应的内层的ASN1对象的类型，从而强制转换）
	 * @return 此PKCReference对应的类型
	 */
	public int getType(){
		// The tag number equals CERT_TYPE or PKCREF_TYPE and selects which getter returns
		// non-null.
		return value.getTagNumber();
	}

	/**
	 * 获取对应的内层的ASN1对象
	 * @return 对应的内层的ASN1对象
	 */
	public ASN1Object getValue(){
		return value.getInnerValue();
	}

	/**
	 * 判断证书是否匹配
	 * @param cert 待比较的证书
	 * @param hasher 哈希实现
	 * @return 匹配返回true，否则（包括出错时）返回false
	 */
	public boolean match(X509Certificate cert, Hashable hasher){
		// The cert alternative compares full DER bytes and ignores `hasher`. The pkcRef
		// alternative delegates the hash comparison. Any PkiException, such as a decode failure,
		// is reported as no match.
		try {
			if(getType() == CERT_TYPE){
				return Arrays.equals(cert.derEncode(), getCert().derEncode());
			}else{
				return getPkcRef().match(cert, hasher);
			}
		} catch (PkiException e) {
			return false;
		}
	}
}
