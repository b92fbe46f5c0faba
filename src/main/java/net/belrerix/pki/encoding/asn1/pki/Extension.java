/*
 * Represents one X.509-style extension as an ASN.1 Sequence holding an OID, a critical flag and an
 * OCTET STRING that carries the DER encoding of the extension's value. An instance is built from
 * parts, taken from an existing Sequence after a type check, or decoded from bytes; each way ends
 * with one `seq` that all getters read by position or component name. The static registry half
 * maps each known OID string to the ASN.1 type of its value (`getExtensionType`) and, per
 * instance, to the typed `ExtensionObject` decoder for that value (`getExtensionObject`). Both
 * lookups compare the OID with `equals` down a fixed chain of branches, so they must be kept in
 * step when an OID is added.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1Type;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitStringType;
import net.belrerix.pki.encoding.asn1.Boolean;
import net.belrerix.pki.encoding.asn1.EnumeratedType;
import net.belrerix.pki.encoding.asn1.GeneralizedTimeType;
import net.belrerix.pki.encoding.asn1.IntegerType;
import net.belrerix.pki.encoding.asn1.NullType;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.ObjectIdentifierType;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.OctetStringType;
import net.belrerix.pki.encoding.asn1.PrintableStringType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.UTF8StringType;
import net.belrerix.pki.encoding.asn1.pki.ocsp.AcceptableResponsesExtension;
import net.belrerix.pki.encoding.asn1.pki.ocsp.CrlIDExtension;
import net.belrerix.pki.encoding.asn1.pki.ocsp.PreferredSignatureAlgorithmsExtension;
import net.belrerix.pki.encoding.asn1.pki.ocsp.ServiceLocatorExtension;
import net.belrerix.pki.encoding.asn1.pmi.AAControlsExtension;
import net.belrerix.pki.encoding.asn1.pmi.TargetInformationExtension;

/**
 * Each instance wraps a single Sequence, and the static members act as a shared table from OID to
 * value type for every instance.
 */
public final class Extension
{
	//CERT EXTENSION
	public static final String KEYUSAGE_OID = "2.5.29.15";
	public static final String CRLNUMBER_OID = "2.5.29.20";
	public static final String CRLREASONS_OID = "2.5.29.21";
	public static final String HOLDINSTRUCTION_CODE_OID = "2.5.29.23";
	public static final String INVALID_DATE_OID = "2.5.29.24";
	public static final String DELTACRLINDICATOR_OID = "2.5.29.27";
	public static final String ISSUINGDISTRIBUTIONPOINT_OID = "2.5.29.28";
	public static final String CERTIFICATEISSUER_OID = "2.5.29.29";
	public static final String NAME_CONSTRAINTS_OID = "2.5.29.30";
	public static final String CRLDISTRIBUTIONPOINTS_OID = "2.5.29.31";
	public static final String CERTPOLICIES_OID = "2.5.29.32";
	public static final String POLICYMAPPINGS_OID = "2.5.29.33";
	/**
	 * Its value is decoded as an ASN.1 NULL, like the two OCSP no-check and extended-revoked OIDs.
	 */
	public static final String NOREVAVAIL_OID = "2.5.29.56";
	
	public static final String AUTHORITY_KEYIDENTIFIER_OID = "2.5.29.35";
	public static final String SUBJECT_KEYIDENTIFIER_OID = "2.5.29.14";
	public static final String PRIVATEKEY_USAGEPERIOD_OID = "2.5.29.16";
	public static final String SUBJECT_ALTNAME_OID = "2.5.29.17";
	public static final String ISSUER_ALTNAME_OID = "2.5.29.18";
	public static final String SUBJECT_DIRECTORY_ATTRIBUTES_OID = "2.5.29.9";
	public static final String BASIC_CONSTRAINTS_OID = "2.5.29.19";
	public static final String POLICY_CONSTRAINTS_OID = "2.5.29.36";
	public static final String EXTKEYUSAGE_OID = "2.5.29.37";
	
	/**
	 * Its value uses the same CRLDistributionPoints type and decoder as CRLDISTRIBUTIONPOINTS_OID.
	 */
	public static final String FRESHESTCRL_OID = "2.5.29.46";
	public static final String INHIBIT_ANYPOLICY_OID = "2.5.29.54";
	public static final String TARGETINFOMATION_OID = "2.5.29.55";
	
	//INTERNET X509 PKI EXTENSIONS
	public static final String AUTHORITYINFOACCESS_OID = "1.3.6.1.5.5.7.1.1";
	public static final String SUBJECTINFOACCESS_OID = "1.3.6.1.5.5.7.1.11";
	

	//SMIME EXTENSION
	public static final String SMIME_CAPABILITIES_OID = "1.2.840.113549.1.9.15";
	
	//STATIC GOVERNMENT PKE EXTENSIONS
	public static final String SGP_EXPIRATIONDATE_OID="2.23.146.1.2.0.1";
	/**
	 * This OID and the next both decode their value as an INTEGER through IntegerExtension.
	 */
	public static final String SGP_TOTALPARTIALCRLNUMBER_OID="2.23.146.1.2.0.2";
	public static final String SGP_PARTIALCRLNUMBER_OID="2.23.146.1.2.0.3";
	
	//BELRERIX EXTENSION
	public static final String BELRERIX_ZHLTAX_TAXPAYERCODE_OID="1.3.6.1.4.1.18760.1.12.2";
	/**
	 * The three ZHLTAX OIDs are decoded as UTF8String values.
	 */
	public static final String BELRERIX_ZHLTAX_CORPORATECODE_OID="1.3.6.1.4.1.18760.1.12.3";
	public static final String BELRERIX_ZHLTAX_REVENUECODE_OID="1.3.6.1.4.1.18760.1.12.4";
	/**
	 * Unlike the neighbouring Belrerix OIDs, this one has its own ASN.1 type,
	 * BelrerixPrevCertThumbPrint.
	 */
	public static final String BELRERIX_PREV_CERT_THUMBPRINT_OID="1.3.6.1.4.1.18760.1.12.1";//颁发给下级证书的证书摘要信息
	/**
	 * This OID is decoded as a UTF8String, while the OID above it goes through
	 * BelrerixPrevCertThumbPrintExtension.
	 */
	public static final String BELRERIX_PREV_CERT_THUMBPRINT2_OID="1.3.6.1.4.1.18760.1.12.5";//颁发给下级证书的证书摘要信息
	public static final String BELRERIX_CERT_SOURCE_OID="1.3.6.1.4.1.18760.1.12.6";//证书来源信息
	public static final String BELRERIX_ENTITYUNIQUEID_OID="1.3.6.1.4.1.18760.1.12.11";//证书持有者唯一标识
	public static final String BELRERIX_ETAX_TAXCODE_OID="1.3.6.1.4.1.18760.1.13.1";//税号
	public static final String BELRERIX_USERCERTSERVICEID_OID="1.3.6.1.4.1.18760.1.14";//UTF-8字符串
	public static final String BELRERIX_ENTERPRISEID_ITEMS_OID="1.3.6.1.4.1.18760.1.15";//统一社会信用代码等
	
	/**
	 * This OID and BELRERIX_ENTERPRISEID_ITEMS_OID both decode through BelrerixIdentificationItems.
	 */
	public static final String BELRERIX_IDENTIFY_ITEMS_OID="1.3.6.1.4.1.18760.1.16";//用户身份标识信息，IdentifyItems,包含IdentityCode等
	/**
	 * 身份证号
	 */
	public static final String IDENTITYCODE_OID="1.2.156.10260.4.1.1";
	/**
	 * 保险号
	 */
	public static final String INSURANCENUMBER_OID="1.2.156.10260.4.1.2";
	/**
	 * 工商注册号
	 */
	public static final String ICREGISTERATIONNUMBER_OID="1.2.156.10260.4.1.3";
	/**
	 * 组织机构代码
	 */
	public static final String ORGANIZATIONCODE_OID="1.2.156.10260.4.1.4";
	/**
	 * 税号
	 */
	public static final String TAXATIONNUMBER_OID="1.2.156.10260.4.1.5";


	//OCSP EXTENSION
	public static final String OCSP_NONCE_OID = "1.3.6.1.5.5.7.48.1.2";
	public static final String OCSP_CRLID_OID = "1.3.6.1.5.5.7.48.1.3";
	public static final String OCSP_ACCRPTABLERESPONSE_OID = "1.3.6.1.5.5.7.48.1.4";
	/**
	 * Its value is decoded as NULL, so only the presence of the extension carries information.
	 */
	public static final String OCSP_NOCHECK_OID = "1.3.6.1.5.5.7.48.1.5";
	
	/**
	 * Its value is read as GeneralizedTime, sharing a branch with INVALID_DATE_OID.
	 */
	public static final String OCSP_ARCHIVE_CUTOFF_OID = "1.3.6.1.5.5.7.48.1.6";
	public static final String OCSP_SERVICE_LOCATOR_OID = "1.3.6.1.5.5.7.48.1.7";
	public static final String OCSP_PREFERRED_SIGNATURE_ALGORITHMS_OID = "1.3.6.1.5.5.7.48.1.8";
	public static final String OCSP_EXTENDED_REVOKED_OID = "1.3.6.1.5.5.7.48.1.9";

	//PMI EXTENSION
	public static final String PROXYING_OID = "1.3.6.1.5.5.7.1.10";
	/**
	 * This string is identical to PROXYING_OID, so a check against either constant matches the
	 * same OID. That OID and TARGETINFOMATION_OID share the ProxyInfo type and the
	 * TargetInformationExtension decoder.
	 */
	public static final String AC_PROXYING_OID = "1.3.6.1.5.5.7.1.10";
	public static final String AACONTROLS_OID = "1.3.6.1.5.5.7.1.6";
	public static final String AC_AUDITIDENTITY_OID = "1.3.6.1.5.5.7.1.4";
	
	
	/**
	 * This is the shared type registry; every named type used in the lookups below is fetched from
	 * it by name.
	 */
	private static final ASN1TypeManager manager = ASN1TypeManager.getInstance();
	/**
	 * This is the ASN.1 definition of the Extension Sequence. Every constructor either builds a
	 * Sequence of this type or checks or decodes input against it.
	 */
	private static final SequenceType type = (SequenceType) manager.get("Extension");
	
	/**
	 * Element 0 is the OID and the last element is the OCTET STRING value; `getOid` and
	 * `getExtensionValue` depend on that order.
	 */
	private Sequence seq;
	
	/**
	 * 创建扩展
	 * @param oid 扩展OID
	 * @param critical 是否为关键扩展
	 * @param extensionObject 扩展对象
	 * @throws PkiException
	 */
	public Extension(String oid, boolean critical, ExtensionObject extensionObject) throws PkiException
	{
		// Elements are added in schema order: OID, critical, then value. The getters read by
		// position, so this order must not change.
		this.seq = new Sequence(type);
		this.seq.add(new ObjectIdentifier(oid));
		// The flag is always written explicitly here, even when false, so `isCritical` finds it on
		// extensions built by this class.
		this.seq.add(critical?Boolean.True:Boolean.False);
		// The object's DER encoding becomes the contents of the OCTET STRING, so a later
		// `getExtensionValue` returns exactly these bytes.
		this.seq.add(new OctetString(extensionObject.encode()));
	}
	
	
	/**
	 * 创建扩展
	 * @param oid 扩展OID
	 * @param critical 是否为关键扩展
	 * @param extensionValue 扩展值的编码
	 * @throws PkiException
	 */
	public Extension(String oid, boolean critical, byte[] extensionValue) throws PkiException
	{
		// The caller's bytes are wrapped as given; nothing checks them against the type
		// `getExtensionType(oid)` would give.
		this.seq = new Sequence(type);
		this.seq.add(new ObjectIdentifier(oid));
		this.seq.add(critical?Boolean.True:Boolean.False);
		this.seq.add(new OctetString(extensionValue));
	}
	
	/**
	 * 使用ASN1序列创建扩展
	 * @param seq ASN1序列，符合Extension的ASN1类型
	 * @throws PkiException
	 */
	public Extension(Sequence seq) throws PkiException
	{
		// The Sequence is rejected unless it fits the Extension type, which gives the positional
		// getters the layout they expect. On success the caller's object is kept itself rather
		// than a copy.
		if(!type.match(seq))
			throw new PkiException("not Extension");
		this.seq = seq;
	}
	
	/**
	 * 从扩展的编码构造
	 * @param encoding 扩展的编码
	 * @throws PkiException
	 */
	private Extension(byte[] encoding) throws PkiException
	{
		// Decoding against `type` parses and checks the encoding in one step; the cast relies on a
		// Sequence type decoding to a Sequence.
		this.seq = (Sequence)ASN1Object.decode(encoding, type);
	}
	
	/**
	 * 从扩展的编码构造
	 * @param encoding 扩展的编码
	 * @return 编码的扩展对象
	 * @throws PkiException
	 */
	public static Extension decode(byte[] encoding) throws PkiException
	{
		// The public factory just runs the private byte constructor, so decoding failures surface
		// as its PkiException.
		return new Extension(encoding);
	}

	/**
	 * 获取ASN1扩展类型
	 * @return ASN1扩展类型
	 */
	public static SequenceType getASN1Type()
	{
		// The same shared instance used for construction and matching is returned.
		return type;
	}
	
	/**
	 * 根据扩展OID获取ASN1类型
	 * @param oid 扩展的OID
	 * @return 扩展OID对应的ASN1类型
	 */
	public static ASN1Type getExtensionType(String oid)
	{
		if(oid.equals(AUTHORITY_KEYIDENTIFIER_OID))return manager.get("AuthorityKeyIdentifier");
		else if(oid.equals(SUBJECT_KEYIDENTIFIER_OID) || 
				oid.equals(OCSP_NONCE_OID) ||
				oid.equals(AC_AUDITIDENTITY_OID))return OctetStringType.getInstance();
		else if(oid.equals(KEYUSAGE_OID))return BitStringType.getInstance();
		else if(oid.equals(PRIVATEKEY_USAGEPERIOD_OID))return manager.get("PrivateKeyUsagePeriod");
		else if(oid.equals(CERTPOLICIES_OID))return manager.get("CertificatePolicies");
		else if(oid.equals(POLICYMAPPINGS_OID))return manager.get("PolicyMappings");
		else if(oid.equals(SUBJECT_ALTNAME_OID) || oid.equals(ISSUER_ALTNAME_OID))return manager.get("GeneralNames");
		else if(oid.equals(SUBJECT_DIRECTORY_ATTRIBUTES_OID))return manager.get("SubjectDirectoryAttributes");
		else if(oid.equals(BASIC_CONSTRAINTS_OID))return manager.get("BasicConstraints");
		else if(oid.equals(NAME_CONSTRAINTS_OID))return manager.get("NameConstraints");
		else if(oid.equals(POLICY_CONSTRAINTS_OID))return manager.get("PolicyConstraints");
		else if(oid.equals(CRLDISTRIBUTIONPOINTS_OID))return manager.get("CRLDistributionPoints");
		else if(oid.equals(EXTKEYUSAGE_OID))return manager.get("ExtKeyUsageSyntax");
		else if(oid.equals(INHIBIT_ANYPOLICY_OID))return IntegerType.getInstance();
		else if(oid.equals(FRESHESTCRL_OID))return manager.get("CRLDistributionPoints");
		else if(oid.equals(CRLNUMBER_OID))return IntegerType.getInstance();
		else if(oid.equals(ISSUINGDISTRIBUTIONPOINT_OID))return manager.get("IssuingDistributionPoint");
		else if(oid.equals(DELTACRLINDICATOR_OID))return IntegerType.getInstance();
		else if(oid.equals(CRLREASONS_OID))return EnumeratedType.getInstance();
		else if(oid.equals(CERTIFICATEISSUER_OID))return manager.get("GeneralNames");
		else if(oid.equals(HOLDINSTRUCTION_CODE_OID))return ObjectIdentifierType.getInstance();
		else if(oid.equals(INVALID_DATE_OID) || 
				oid.equals(OCSP_ARCHIVE_CUTOFF_OID))return GeneralizedTimeType.getInstance();
		else if(oid.equals(AUTHORITYINFOACCESS_OID))return manager.get("AuthorityInfoAccessSyntax");
		else if(oid.equals(SUBJECTINFOACCESS_OID))return manager.get("SubjectInfoAccessSyntax");
		else if(oid.equals(BELRERIX_PREV_CERT_THUMBPRINT_OID))return manager.get("BelrerixPrevCertThumbPrint");
		else if(oid.equals(BELRERIX_ZHLTAX_TAXPAYERCODE_OID) || 
				oid.equals(BELRERIX_ZHLTAX_CORPORATECODE_OID) ||
				oid.equals(BELRERIX_ZHLTAX_REVENUECODE_OID)||
				oid.equals(BELRERIX_PREV_CERT_THUMBPRINT2_OID)||
				oid.equals(BELRERIX_CERT_SOURCE_OID)||
				oid.equals(BELRERIX_ENTITYUNIQUEID_OID)||
				oid.equals(BELRERIX_USERCERTSERVICEID_OID))return UTF8StringType.getInstance();
		else if(oid.equals(OCSP_NOCHECK_OID)||
				oid.equals(OCSP_EXTENDED_REVOKED_OID)||
				oid.equals(NOREVAVAIL_OID))return NullType.getInstance();
		else if(oid.equals(SMIME_CAPABILITIES_OID))return manager.get("SMIMECapabilities");
		else if(oid.equals(OCSP_CRLID_OID))return manager.get("OCSPCrlID");
		else if(oid.equals(OCSP_ACCRPTABLERESPONSE_OID))return manager.get("OCSPAcceptableResponses");
		else if(oid.equals(OCSP_SERVICE_LOCATOR_OID))return manager.get("OCSPServiceLocator");
		else if(oid.equals(OCSP_PREFERRED_SIGNATURE_ALGORITHMS_OID))return manager.get("OCSPPreferredSignatureAlgorithms");
		else if(oid.equals(BELRERIX_ENTERPRISEID_ITEMS_OID)||
				oid.equals(BELRERIX_IDENTIFY_ITEMS_OID))return manager.get("BelrerixIdentificationItems");
		else if(oid.equals(SGP_TOTALPARTIALCRLNUMBER_OID)||
				oid.equals(SGP_PARTIALCRLNUMBER_OID))return IntegerType.getInstance();//命名大整型
		else if(oid.equals(SGP_EXPIRATIONDATE_OID))return Time.getASN1Type();
		else if(oid.equals(INSURANCENUMBER_OID)||
				oid.equals(ICREGISTERATIONNUMBER_OID)||
				oid.equals(ORGANIZATIONCODE_OID)||
				oid.equals(TAXATIONNUMBER_OID))return PrintableStringType.getInstance();
		else if(oid.equals(TARGETINFOMATION_OID)||
				oid.equals(AC_PROXYING_OID))return manager.get("ProxyInfo");
		else if(oid.equals(AACONTROLS_OID))return manager.get("AAControls");
		// Any OID not matched above gives null rather than an exception, so callers must check for
		// null before using the type.
		return null;
	}
	
	
	/**
	 * 获取扩展的ASN1编码
	 * @return 扩展的ASN1编码
	 * @throws PkiException
	 */
	public Sequence getASN1Object() throws PkiException
	{
		// The held Sequence is returned directly, so changes made through it change this
		// Extension.
		return seq;
	}
	
	/**
	 * 获取扩展对象
	 * @return 扩展对象
	 * @throws PkiException
	 */
	public ExtensionObject getExtensionObject() throws PkiException
	{
		// The OID selects the decoder and the raw inner encoding is what that decoder parses; both
		// come from the held Sequence.
		final String oid = getOid();
		final byte[] value = getExtensionValue();
		
		if(oid.equals(AUTHORITY_KEYIDENTIFIER_OID))return AuthorityKeyIdentifierExtension.decode(value);
		else if(oid.equals(SUBJECT_KEYIDENTIFIER_OID) || 
				
				oid.equals(OCSP_NONCE_OID) ||	
				oid.equals(AC_AUDITIDENTITY_OID))return OctetStringExtension.decode(value);
		else if(oid.equals(KEYUSAGE_OID))return NamedBitStringExtension.decode(value);
		else if(oid.equals(PRIVATEKEY_USAGEPERIOD_OID))return PrivateKeyUsagePeriodExtension.decode(value);
		else if(oid.equals(CERTPOLICIES_OID))return CertificatePoliciesExtension.decode(value);
		else if(oid.equals(POLICYMAPPINGS_OID))return PolicyMappingsExtension.decode(value);
		else if(oid.equals(SUBJECT_ALTNAME_OID))return GeneralNamesExtension.decode(value);
		else if(oid.equals(ISSUER_ALTNAME_OID))return GeneralNamesExtension.decode(value);
		else if(oid.equals(SUBJECT_DIRECTORY_ATTRIBUTES_OID))return SubjectDirectoryAttributesExtension.decode(value);
		else if(oid.equals(BASIC_CONSTRAINTS_OID))return BasicConstraintsExtension.decode(value);
		else if(oid.equals(NAME_CONSTRAINTS_OID))return NameConstraintsExtension.decode(value);
		else if(oid.equals(POLICY_CONSTRAINTS_OID))return PolicyConstraintsExtension.decode(value);
		else if(oid.equals(CRLDISTRIBUTIONPOINTS_OID))return CRLDistributionPointsExtension.decode(value);
		else if(oid.equals(EXTKEYUSAGE_OID))return ExtKeyUsageExtension.decode(value);
		else if(oid.equals(INHIBIT_ANYPOLICY_OID))return IntegerExtension.decode(value);
		else if(oid.equals(FRESHESTCRL_OID))return CRLDistributionPointsExtension.decode(value);
		else if(oid.equals(CRLNUMBER_OID))return IntegerExtension.decode(value);
		else if(oid.equals(ISSUINGDISTRIBUTIONPOINT_OID))return IssuingDistributionPointExtension.decode(value);
		else if(oid.equals(DELTACRLINDICATOR_OID))return IntegerExtension.decode(value);
		else if(oid.equals(CRLREASONS_OID))return EnumeratedExtension.decode(value);
		else if(oid.equals(CERTIFICATEISSUER_OID))return GeneralNamesExtension.decode(value);
		else if(oid.equals(HOLDINSTRUCTION_CODE_OID))return ObjectIdentifierExtension.decode(value);
		else if(oid.equals(INVALID_DATE_OID)||
				oid.equals(OCSP_ARCHIVE_CUTOFF_OID))return GeneralizedTimeExtension.decode(value);
		else if(oid.equals(AUTHORITYINFOACCESS_OID))return InfoAccessExtension.decode(value);
		else if(oid.equals(SUBJECTINFOACCESS_OID))return InfoAccessExtension.decode(value);
		else if(oid.equals(BELRERIX_PREV_CERT_THUMBPRINT_OID))return BelrerixPrevCertThumbPrintExtension.decode(value);
		else if(oid.equals(BELRERIX_ZHLTAX_TAXPAYERCODE_OID) || 
				oid.equals(BELRERIX_ZHLTAX_CORPORATECODE_OID) ||
				oid.equals(BELRERIX_ZHLTAX_REVENUECODE_OID)||
				oid.equals(BELRERIX_PREV_CERT_THUMBPRINT2_OID)||
				oid.equals(BELRERIX_CERT_SOURCE_OID)||
				oid.equals(BELRERIX_ENTITYUNIQUEID_OID)||
				oid.equals(BELRERIX_USERCERTSERVICEID_OID))return UTF8StringExtension.decode(value);
		else if(oid.equals(OCSP_NOCHECK_OID)||
				oid.equals(OCSP_EXTENDED_REVOKED_OID)||
				oid.equals(NOREVAVAIL_OID))return NullExtension.decode(value);
		else if(oid.equals(SMIME_CAPABILITIES_OID))return SMIMECapabilitiesExtension.decode(value);
		else if(oid.equals(OCSP_CRLID_OID))return CrlIDExtension.decode(value);
		else if(oid.equals(OCSP_ACCRPTABLERESPONSE_OID))return AcceptableResponsesExtension.decode(value);
		else if(oid.equals(OCSP_SERVICE_LOCATOR_OID))return ServiceLocatorExtension.decode(value);
		else if(oid.equals(OCSP_PREFERRED_SIGNATURE_ALGORITHMS_OID))return PreferredSignatureAlgorithmsExtension.decode(value);
		else if(oid.equals(BELRERIX_ENTERPRISEID_ITEMS_OID)||
				oid.equals(BELRERIX_IDENTIFY_ITEMS_OID))return BelrerixIdentificationItemsExtension.decode(value);
		else if(oid.equals(SGP_TOTALPARTIALCRLNUMBER_OID)||
				oid.equals(SGP_PARTIALCRLNUMBER_OID))return IntegerExtension.decode(value);//命名大整型
		else if(oid.equals(SGP_EXPIRATIONDATE_OID))return TimeExtension.decode(value);
		else if(oid.equals(INSURANCENUMBER_OID)||
				oid.equals(ICREGISTERATIONNUMBER_OID)||
				oid.equals(ORGANIZATIONCODE_OID)||
				oid.equals(TAXATIONNUMBER_OID))return PrintableStringExtension.decode(value);
		else if(oid.equals(TARGETINFOMATION_OID)||
				oid.equals(AC_PROXYING_OID))return TargetInformationExtension.decode(value);
		else if(oid.equals(AACONTROLS_OID))return  AAControlsExtension.decode(value);
		else throw new PkiException("unkonwn extension");
	}
	
	/**
	 * 获取扩展值
	 * @return 扩展的值
	 * @throws PkiException
	 */
	public byte[] getExtensionValue() throws PkiException
	{
		// Reading the last element instead of a fixed index finds the value whether the Sequence
		// has two elements or three.
		return ((OctetString)seq.get(seq.size()-1)).getValue();
	}

	/**
	 * 获取扩展的OID
	 * @return 扩展的OID
	 * @throws PkiException
	 */
	public String getOid() throws PkiException
	{
		// Position 0 always holds the OID in a Sequence that matched or was decoded against
		// `type`.
		final ObjectIdentifier objid = (ObjectIdentifier)seq.get(0);
		// The dotted string form is what the `equals` checks against the OID constants compare
		// with.
		return objid.getString();
	}
	
	
	/**
	 * 扩展是否是关键扩展
	 * @return true则为关键扩展
	 * @throws PkiException
	 */
	public boolean isCritical() throws PkiException
	{
		// The element is found by its component name in the Extension type rather than by
		// position.
		ASN1Object obj = seq.get("critical");
		// When the critical element is absent, this throws instead of returning false.
		if(obj==null)
			throw new PkiException("bad Extension,not critical");
		return ((Boolean)obj).isTrue();
	}
}
