package net.belrerix.pki.encoding.asn1.pki;

import java.util.List;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.AnyType;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.SetOf;
import net.belrerix.pki.encoding.asn1.SetOfType;

/**
 * <p>Attribute是一个或多个属性类型和属性类型关联的值的序列。它被CMS标准所使用。</p>
 * 
 * <p>属性在属性序列里是已确定的并且与OID表示的特殊类型的属性联系在一起。这个类支持属性类型和属性值这两种属性的操作。</p>
 * 
 * <p/><h3>抽象语法</h3>
 * <p/><code>
 * Attribute ::= SEQUENCE {
 *   type <a target='_blank' href='ObjectIdentifier.html'>ObjectIdentifier</a>,
 *   values <a target='_blank' href='SetOf.html'>SetOf</a> &lt;<a target='_blank' href='AnyType.html'>AnyType</a>&gt;}
 * </code>
 */
public final class Attribute{
	/**
	 * One ASN.1 definition shared by every instance. In the constructors the String parameter
	 * named type hides this field: this.type is this SequenceType, while a bare type is the OID
	 * string.
	 */
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("Attribute");
	/**
	 * Holds two elements: index 0 is the ObjectIdentifier and index 1 is the SetOf of values.
	 * getType and the getValue methods cast those positions directly.
	 */
	private Sequence attr;
	
	/*Attribute类型*/
	public static final String CONTENT_TYPE                  = "1.2.840.113549.1.9.3";                      //Content type	CMS
	/**
	 * The attribute type OIDs from CONTENT_TYPE down are dotted strings for the constructors' type
	 * argument. Attributes.get(String) compares them to getType() by exact String equality, so an
	 * OID written any other way will not match.
	 */
	public static final String MESSAGE_DIGEST                = "1.2.840.113549.1.9.4";                      //Message-digest	CMS
	public static final String SIGNING_TIME                  = "1.2.840.113549.1.9.5";                      //Signing time	S/MIME(UTCTime,GeneralizedTime)
	public static final String CHALLENGE_PASSWORD            = "1.2.840.113549.1.9.7";                      //Challenge password	PKCS 9(DirectoryString)
	public static final String COUNTERSIGNATURE              = "1.2.840.113549.1.9.6";                      //Countersignature(SignerInfo)	CMS
	public static final String SIGNING_CERTIFICATE    		 = "1.2.840.113549.1.9.16.2.12";         //the ESS signing certificate(ESSCertID)	S/MIME
	public static final String OTHER_SIGNING_CERTIFICATE	 = "1.2.840.113549.1.9.16.2.19";         //the ESS otherSigningCertificate(OtherSigningCertificate)	S/MIME
	public static final String SIGNING_CERTIFICATE_V2        = "1.2.840.113549.1.9.16.2.47";         //the ESS signing certificate V2 (SigningCertificateV2)	S/MIME
	public static final String SIGNATURE_POLICY_IDENTIFIER   = "1.2.840.113549.1.9.16.2.15";         //the signature policy definition reference(SignaturePolicyId)	CMS
	public static final String SIGNATURE_TIMESTAMP    		 = "1.2.840.113549.1.9.16.2.14";         //the signature timestamp(TimeStampToken)	CMS
	public static final String LONG_TERM_VALIDATION          = "0.4.0.1733.2.2";                                 //long-term validation	CMS
	public static final String MIME_TYPE                     = "0.4.0.1733.2.1";                                 //MIME-type	CMS
	public static final String ARCHIVE_TIMESTAMP_V3          = "0.4.0.1733.2.4";                                 //Archive timestamp V3	CMS
	public static final String ATS_HASH_INDEX                = "0.4.0.1733.2.5";                                 //ATS hash index	CMS
	public static final String ATS_HASH_INDEX_V3             = "0.4.0.19122.1.5";                                //ATS hash index V3	CMS
	public static final String ARCHIVE_TIMESTAMP_V2          = "1.2.840.113549.1.9.16.2.48";                        //Archive timestamp V2	CMS
	public static final String ADBE_REVOCATIONINFO_ARCHIVAL	 = "1.2.840.113583.1.1.8";                      //ADBE revocationInfoArchival	CMS
	public static final String ESC_TIMESTAMP                 = "1.2.840.113549.1.9.16.2.25";                        //ES-C timestamp	CMS
	public static final String REVOCATION_VALUES             = "1.2.840.113549.1.9.16.2.24";                        //Revocation values	CMS
	public static final String CERTIFICATE_VALUES            = "1.2.840.113549.1.9.16.2.23";                        //Certificate values	CMS
	public static final String COMPLETE_REVOCATION_REFS    	 = "1.2.840.113549.1.9.16.2.22";                        //Complete revocation refer	CMS
	public static final String COMPLETE_CERTIFICATE_REFS	 = "1.2.840.113549.1.9.16.2.21";                        //Complete Certificate refer	CMS
	public static final String CONTENT_TIMESTAMP       		 = "1.2.840.113549.1.9.16.2.20";                        //Content timestamp	CMS
	public static final String CONTENT_IDENTIFIER            = "1.2.840.113549.1.9.16.2.7";                         //Content identifier	CMS
	public static final String CERT_CRL_TIMESTAMP      		 = "1.2.840.113549.1.9.16.2.26";
	public static final String ATTRIBUTE_CERTIFICATE_REFS	 = "1.2.840.113549.1.9.16.2.44";                        //Attribute certificate refer	S/MIME
	public static final String ATTRIBUTE_REVOCATION_REFS	 = "1.2.840.113549.1.9.16.2.45";                        //Attribute revocation refer	S/MIME
	public static final String CMS_ALGORITHM_PROTECTION      = "1.2.840.113549.1.9.52";                      //CMS algorithms protection	CMS Algorithms Protection
	public static final String ACCESS_IDENTITY               = "1.3.6.1.5.5.7.10.2";                         //AccessIdentity
	public static final String CHARGING_IDENTITY             = "1.3.6.1.5.5.7.10.3";                         //ChargingIdentity
	public static final String GROUP                         = "1.3.6.1.5.5.7.10.4";                         //GroupIdentity
	public static final String ENC_ATTRS             		 = "1.3.6.1.5.5.7.10.6";                         //Encrypted attributes
	public static final String ROLE                          = "2.5.4.72";                                   //role	X.521
	public static final String COMMITMENT_TYPE_IDENTIFIER    = "1.2.840.113549.1.9.16.2.16";                        //the commitment type indication	S/MIME
	public static final String SIGNER_LOCATION               = "1.2.840.113549.1.9.16.2.17";                        //the signer location attribute	S/MIME
	public static final String SIGNER_ATTRIBUTE              = "1.2.840.113549.1.9.16.2.18";                        //set of attributes of the signer.	S/MIME
	public static final String CONTENT_HINTS                 = "1.2.840.113549.1.9.16.2.4";                         //Content hints	S/MIME
	public static final String CONTENT_REFERENCE             = "1.2.840.113549.1.9.16.2.10";                        //Content reference	S/MIME
	public static final String RANDOM_NONCE                  = "1.2.840.113549.1.9.25.3";                    //Random nonce	CMS
	public static final String SEQUENCE_NUMBER               = "1.2.840.113549.1.9.25.4";                    //Sequence number	CMS
	public static final String SERVICE_AUTH_INFO             = "1.3.6.1.5.5.7.10.1";                         //Service auth info
	public static final String SMIME_CAPABILITIES            = "1.2.840.113549.1.9.15";                      //SMimeCapabilities	CMS
	public static final String FRIENDLY_NAME                 = "1.2.840.113549.1.9.20";                      //CMS/PKCS12
	public static final String LOCAL_KEY_ID                  = "1.2.840.113549.1.9.21";                      //CMS/PKCS12
	public static final String SMIME_ENCRYPTION_KEY_PREFERENCE  = "1.2.840.113549.1.9.16.2.11"; 				//SMIMEEncryptionKeyPreference
	public static final String EXTENSION_REQUEST    		 = "1.2.840.113549.1.9.14";                      //extensionRequest PKCS 9
	public static final String CLEARANCE                     = "2.5.4.55";                                   //clearance
	public static final String RFC3281_CLEARANCE             = "2.5.1.5.55";                                 //RFC3281 clearance
	/**
	 * 构造一个<font color='red'>Attribute</font>对象
	 * @param type 类型
	 * @param value 值
	 * @throws PkiException 在构造过程中发生错误，抛出该异常
	 */
	public Attribute(String type,List<ASN1Object> value) throws PkiException {
		// this.type here is the static SequenceType. The OID is added first and the value set
		// second, matching the indices the getters read.
		attr = new Sequence(this.type);
		attr.add(new ObjectIdentifier(type));
		SetOf setOf = new SetOf(new SetOfType(AnyType.getInstance()));
		// A null list throws NullPointerException here. An empty list gives an attribute with an
		// empty value set, and getValueCount then returns 0.
		for(ASN1Object obj: value){
			setOf.add(obj);
		}
		attr.add(setOf);
	}
	
	/**
	 * 构造一个<font color='red'>Attribute</font>对象
	 * @param type 类型
	 * @param value 值
	 * @throws PkiException 在构造过程中发生错误，抛出该异常
	 */
	public Attribute(String type,ASN1Object value) throws PkiException {
		attr = new Sequence(this.type);
		attr.add(new ObjectIdentifier(type));
		SetOf setOf = new SetOf(new SetOfType(AnyType.getInstance()));
		// Wraps exactly one value, so the set has size 1.
		setOf.add(value);
		attr.add(setOf);
	}
	
	/**
	 * 构造一个<font color='red'>Attribute</font>对象
	 * @param type 类型
	 * @param value 值
	 * @throws PkiException 在构造过程中发生错误，抛出该异常
	 */
	public Attribute(String type,SetOf value) throws PkiException {
		attr = new Sequence(this.type);
		attr.add(new ObjectIdentifier(type));
		// The SetOf is used as given, without wrapping or copying. Later changes made through the
		// caller's reference appear in this attribute.
		attr.add(value);
	}
	
	/**
	 * 构造一个<font color='red'>Attribute</font>对象,value需是二进制DER编码值
	 * @param type OBJECT IDENTIFIER
	 * @param value 二进制DER编码值
	 * @throws PkiException 在构造过程中发生错误，抛出该异常
	 */
	public Attribute(String type, byte[] value) throws PkiException {
		attr = new Sequence(this.type);
		attr.add(new ObjectIdentifier(type));
		SetOf setOf = new SetOf(new SetOfType(AnyType.getInstance()));
		// The bytes must hold one complete encoding. It is decoded as AnyType and becomes the only
		// value in the set.
		setOf.add(ASN1Object.decode(value,AnyType.getInstance()));
		attr.add(setOf);
	}

	/**
	 * 根据ASN1Object对象构造Attribute对象
	 * @param obj ASN1Object对象
	 * @throws PkiException  在构造过程中发生错误，抛出该异常
	 */
	public Attribute(Sequence obj) throws PkiException{
		// Rejects a Sequence that does not fit the Attribute definition. A matching one is stored
		// by reference and is not copied.
		if(!type.match(obj))
			throw new PkiException("not Attribute");
		this.attr = obj;
	}
	
	private Attribute(byte[] code) throws PkiException {
		// The cast assumes that decoding against a SequenceType yields a Sequence.
		this.attr = (Sequence)ASN1Object.decode(code,type);
	}

	/**
	 * 根据二进编码构造一个实例
	 * @param code 二进制编码
	 * @return Attribute对象
	 * @throws PkiException 在解码过程中发生错误，抛出该异常
	 */
	public static Attribute decode(byte[] code) throws PkiException {
		// decode is the only way to reach the private byte[] constructor.
		return new Attribute(code);
	}
	
	/**
	 * 返回Attribute类型
	 * @return SequenceType对象
	 */
	public static SequenceType getASN1Type() {
		return type;
	}
	
	/**
	 * 返回内部的ASN1Object对象
	 * @return ASN1Object对象
	 * @throws PkiException 在构造ASN1Object过程中发生错误，抛出该异常
	 */
	public Sequence getASN1Object() throws PkiException {
		return attr;
	}

	/**
	 * <p>返回属性类型
	 * @return 属性类型OID
	 */
	public String getType() {
		return ((ObjectIdentifier)attr.get(0)).getString();
	}
	
	/**
	 * <p>按照指定的索引从values中返回属性值（ASN1Object）,如果该属性对应的值为多个，可按照该方法依次获取
	 * @param idx 索引
	 * @return ASN1Object对象
	 */
	public ASN1Object getValue(int idx) {
		// idx runs from 0 to getValueCount()-1.
		return ((SetOf)attr.get(1)).get(idx);
	}
	
	/**
	 * <p>返回属性值集合
	 * @return SetOf对象
	 */
	public SetOf getValue() {
		// Returns the live value set, so adding to it changes this attribute.
		return ((SetOf)attr.get(1));
	}
	
	/**
	 * <p>返回属性对应的值的个数
	 * @return 属性值的个数
	 */
	public int getValueCount() {
		return ((SetOf)attr.get(1)).size();
	}
}
