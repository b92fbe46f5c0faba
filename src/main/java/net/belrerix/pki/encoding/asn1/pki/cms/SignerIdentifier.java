/*
 * Wraps a CMS signer identifier as one of two ASN.1 forms: an IssuerAndSerialNumber sequence, or a
 * [0]-tagged octet string holding a subject key identifier. Instances come from a certificate, an
 * already parsed object checked against the registered choice type, the two factory methods, or
 * decoding. The form is never stored separately; getType and both getters infer it from whether
 * the held value is a Sequence, and match compares the held data with a given certificate.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.Extension;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.OctetStringExtension;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

/**
 * SignerIdentifier ::= CHOICE {
 *             issuerAndSerialNumber	IssuerAndSerialNumber,
 *             subjectKeyIdentifier	[0]	SubjectKeyIdentifier }
 */
public final class SignerIdentifier {
	public static final int ISSUER_SN_TYPE = 1;
	public static final int SUBJECT_KEYID_TYPE = 2;
	
	/**
	 * Looked up once from the shared type registry when the class loads; the ASN1Object
	 * constructor and decode both check input against it.
	 */
	private static final ChoiceType type = (ChoiceType)(ASN1TypeManager.getInstance().get("SignerIdentifier"));
	/**
	 * Holds either a Sequence (issuer and serial) or a TaggedValue (key identifier); every
	 * accessor branches on which one it is.
	 */
	private ASN1Object value;
	
	public SignerIdentifier(int type, X509Certificate cert) throws PkiException {
		if(type != ISSUER_SN_TYPE && type != SUBJECT_KEYID_TYPE)
			throw new PkiException("bad type " + type);
		
		if(type == ISSUER_SN_TYPE)
			this.value = (new IssuerAndSerialNumber(cert)).getASN1Object();
		else{
			// A certificate without extensions, or without the key identifier extension, raises an
			// exception instead of yielding an empty identifier.
			Extensions exts = cert.getExtensions();
			if(exts == null)
				throw new PkiException("cert has not subject key identifier extension");
			// subjectKeyIdentifier extension
			Extension e = exts.get("2.5.29.14");
			if(e == null)
				throw new PkiException("cert has not subject key identifier extension");
			OctetStringExtension ose = (OctetStringExtension)e.getExtensionObject();
			// context-specific [0]
			this.value = new TaggedValue(128, 0, true, ose.getASN1Object());
		}
	}
	
	public SignerIdentifier(ASN1Object value) throws PkiException {
		if(!type.match(value))
			throw new PkiException("not SignerIdentifier");
		
		this.value = value;
	}

	private SignerIdentifier(byte[] encoded) throws PkiException {
		this.value = ASN1Object.decode(encoded, type);
	}
	
	public static SignerIdentifier NewIssuerAndSerialNumber(IssuerAndSerialNumber iasn) throws PkiException {
		return new SignerIdentifier(iasn.getASN1Object());
	}
	
	public static SignerIdentifier NewSubjectKeyIdentifier(byte[] skid) throws PkiException {
		// Builds the same tagged shape as the certificate constructor, so getSubjectKeyIdentifier
		// can unwrap values from either path.
		return new SignerIdentifier(new TaggedValue(128, 0, true, new OctetString(skid)));
	}
	
	public static SignerIdentifier decode(byte[] encoded) throws PkiException {
		return new SignerIdentifier(encoded);
	}
	
	public static ChoiceType getASN1Type(){
		return type;
	}
	
	public ASN1Object getASN1Object(){
		return value;
	}
	
	/**
	 * 如果getType获取为ISSUER_SN_TYPE，那么本方法返回内部的IssuerAndSerialNumber对象
	 * @return 内部的IssuerAndSerialNumber对象
	 */
	public IssuerAndSerialNumber getIssuerAndSerialNumber() throws PkiException {
		if(value instanceof Sequence)
			return new IssuerAndSerialNumber((Sequence)value);
		else
			return null;
	}
	
	/**
	 * 如果getType获取为SUBJECT_KEYID_TYPE，那么本方法返回内部数据对象
	 * @return 内部数据
	 */
	public byte[] getSubjectKeyIdentifier() throws PkiException {
		// Any non-Sequence value is taken to be the tagged form, and the octet string inside the
		// tag is returned.
		if(value instanceof Sequence)
			return null;
		else{
			TaggedValue tv = (TaggedValue)value;
			OctetString os = (OctetString)tv.getInnerValue();
			return os.getValue();
		}
	}
	
	public int getType() {
		// Example: a value from NewIssuerAndSerialNumber is a Sequence and gives ISSUER_SN_TYPE
		// (1); anything else gives SUBJECT_KEYID_TYPE (2).
		return (value instanceof Sequence) ? ISSUER_SN_TYPE : SUBJECT_KEYID_TYPE;
	}
	
	/**
	 * 判断本对象的内容是否与给定证书中的信息一致
	 */
	public boolean match(X509Certificate target){
		if(target == null)
			return false;
		
		try{
			if(getType() == (ISSUER_SN_TYPE)){
				IssuerAndSerialNumber iasn = getIssuerAndSerialNumber();
				if(iasn == null)
					return false;
				else
					return iasn.match(target);
			}else{
				// The key identifier form matches only if the target has the same extension with
				// byte-for-byte equal contents; a missing extension gives false.
				Extensions exts = target.getExtensions();
				if(exts == null)
					return false;
				
				Extension e = exts.get("2.5.29.14");
				if(e == null)
					return false;
				else{
					OctetStringExtension ose = (OctetStringExtension)e.getExtensionObject();
					return Arrays.equals(ose.getValue(), this.getSubjectKeyIdentifier());
				}
			}
		}catch(PkiException e){
			// Decoding errors are reported as a non-match instead of being thrown.
			return false;
		}
	}
}
