package net.belrerix.pki.encoding.asn1.pki.pkcs12;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.Base64;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1Type;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.IA5String;
import net.belrerix.pki.encoding.asn1.InstanceOfType;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

/**
 * CertBag ::= SEQUENCE {
 *   certId BAG-TYPE.&id ({CertTypes}),
 *   certValue [0] EXPLICIT BAG-TYPE.&Type ({CertTypes} {@code @}certId)
 * }
 *
 */
public final class CertBag {
	/**
	 * x509Certificate OBJECT IDENTIFIER ::=
	 *   { iso(1) member-body(2) us(840) rsadsi(113549) pkcs(1) pkcs-9(9) 22 1 }
	 *
	 * x509Certificate BAG-TYPE ::= {OCTET STRING IDENTIFIED BY {x509Certificate}}
	 *
	 * The x509Certificate bag type contains a X.509 certificate. The x509Certificate field
	 * contains a DER encoded X.509 certificate.
	 */
	public static final String X509CERTIFICATE_OID = "1.2.840.113549.1.9.22.1";

	/**
	 * sdsiCertificate OBJECT IDENTIFIER ::=
	 *   { iso(1) member-body(2) us(840) rsadsi(113549) pkcs(1) pkcs-9(9) 22 2 }
	 *
	 * sdsiCertificates BAG-TYPE ::= {IA5String IDENTIFIED BY {sdsiCertificate}}
	 *
	 * The sdsiCertificates bag type contains a SDSI certificate. The sdsiCertificate field is a
	 * BASE64 encoded SDSI certificate.
	 */
	public static final String SDSICERTIFICATE_OID = "1.2.840.113549.1.9.22.2";

	private static final InstanceOfType type = (InstanceOfType) ASN1TypeManager.getInstance().get("CertBag");

	private Sequence seq;

	/**
	 * The certId is not checked against certValue. The typed getters return null when the id does
	 * not match and throw when the value has the wrong type.
	 */
	public CertBag(String certId, ASN1Object certValue) throws PkiException {
		seq = new Sequence(type);
		seq.add(new ObjectIdentifier(certId));
		// 128 = context-specific tag class
		seq.add(new TaggedValue(128, 0, false, certValue));
	}

	public CertBag(Sequence seq) throws PkiException {
		if(!type.match(seq))
			throw new PkiException("not CertBag");
		this.seq = seq;
	}

	private CertBag(byte[] der) throws PkiException {
		seq = (Sequence) ASN1Object.decode(der, type);
	}

	/**
	 * The raw bytes are stored as Base64 text in an IA5String, and getSdsiCertificate decodes them
	 * back. For example, 3 bytes become 4 characters.
	 */
	public static CertBag NewSdsiCertificate(byte[] cert) throws PkiException {
		return new CertBag(SDSICERTIFICATE_OID, new IA5String(Base64.encode(cert)));
	}

	public static CertBag NewX509Certificate(X509Certificate cert) throws PkiException {
		return new CertBag(X509CERTIFICATE_OID, new OctetString(cert.derEncode()));
	}

	public static CertBag decode(byte[] der) throws PkiException {
		return new CertBag(der);
	}

	public static ASN1Type getASN1Type() {
		return type;
	}

	public Sequence getASN1Object() {
		return seq;
	}

	public String getCertId() throws PkiException {
		ObjectIdentifier oid = (ObjectIdentifier) seq.get(0);
		return oid.getString();
	}

	/**
	 * Returns null when the sequence holds only certId and has no tagged value.
	 */
	public ASN1Object getCertValue() throws PkiException {
		if(seq.size() == 1)
			return null;
		TaggedValue certValue = (TaggedValue) seq.get(1);
		return certValue.getInnerValue();
	}

	/**
	 * Returns null for any other certId. It throws when the value is missing or is not an
	 * IA5String, because instanceof is false for null.
	 */
	public byte[] getSdsiCertificate() throws PkiException {
		if(!getCertId().equals(SDSICERTIFICATE_OID))
			return null;

		ASN1Object certValue = getCertValue();
		if(!(certValue instanceof IA5String))
			throw new PkiException("bad asn1object,not IA5String");

		return Base64.decode(true, ((IA5String) certValue).getString());
	}

	/**
	 * Returns null for any other certId. It throws when the value is missing or is not an OCTET
	 * STRING.
	 */
	public X509Certificate getX509Certificate() throws PkiException {

		if(!getCertId().equals(X509CERTIFICATE_OID))
			return null;

		ASN1Object certValue = getCertValue();
		if(!(certValue instanceof OctetString))
			throw new PkiException("bad asn1object,not OctetString");

		return new X509Certificate(((OctetString) certValue).getValue());
	}
}
