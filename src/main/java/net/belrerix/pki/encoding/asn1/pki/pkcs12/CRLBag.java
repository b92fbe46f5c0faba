/*
 * Wraps a PKCS#12 CRLBag: an OID naming the CRL format plus the value under context tag [0]. An
 * instance is built from an id and value, checked from an existing sequence, or decoded from DER.
 * The X.509 helpers convert a CRL to and from the OCTET STRING form used with X509CRL_OID.
 */
package net.belrerix.pki.encoding.asn1.pki.pkcs12;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1Type;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.InstanceOfType;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.X509CRL;

/**
 * CRLBag ::= SEQUENCE {
 *   crlId BAG-TYPE.&id ({CRLTypes}),
 *   crlValue [0] EXPLICIT BAG-TYPE.&Type ({CRLTypes} {@code @}crlId)
 * }
 *
 */
public final class CRLBag {
	/**
	 * x509CRL OBJECT IDENTIFIER ::=
	 *   { iso(1) member-body(2) us(840) rsadsi(113549) pkcs(1) pkcs-9(9) 23 1 }
	 *
	 * x509CRL BAG-TYPE ::= {OCTET STRING IDENTIFIED BY {x509CRL}}
	 *
	 * The x509CRL bag type contains a X.509 CRL. The x509CRL field contains a DER encoded
	 * X.509 CRL.
	 */
	public static final String X509CRL_OID = "1.2.840.113549.1.9.23.1";

	private static final InstanceOfType type = (InstanceOfType) ASN1TypeManager.getInstance().get("CRLBag");

	private Sequence seq;

	/**
	 * Any OID and value are accepted here; only NewX509CRL and getX509CRL tie the id to the OCTET
	 * STRING form.
	 */
	public CRLBag(String crlId, ASN1Object crlValue) throws PkiException {
		seq = new Sequence(type);
		seq.add(new ObjectIdentifier(crlId));
		// 128 = context-specific tag class
		seq.add(new TaggedValue(128, 0, false, crlValue));
	}

	public CRLBag(Sequence seq) throws PkiException {
		if(!type.match(seq))
			throw new PkiException("not CRLBag");
		this.seq = seq;
	}

	private CRLBag(byte[] der) throws PkiException {
		seq = (Sequence) ASN1Object.decode(der, type);
	}

	/**
	 * The CRL's DER bytes become the content of an OCTET STRING under the x509CRL id.
	 */
	public static CRLBag NewX509CRL(X509CRL crl) throws PkiException {
		return new CRLBag(X509CRL_OID, new OctetString(crl.derEncode()));
	}

	public static CRLBag decode(byte[] der) throws PkiException {
		return new CRLBag(der);
	}

	public static ASN1Type getASN1Type() {
		return type;
	}

	public Sequence getASN1Object() {
		return seq;
	}

	public String getCrlId() throws PkiException {
		ObjectIdentifier oid = (ObjectIdentifier) seq.get(0);
		return oid.getString();
	}

	public ASN1Object getCrlValue() throws PkiException {
		// A sequence holding only the id yields null instead of an index error.
		if(seq.size() == 1)
			return null;
		TaggedValue crlValue = (TaggedValue) seq.get(1);
		return crlValue.getInnerValue();
	}

	public X509CRL getX509CRL() throws PkiException {
		// Another bag type gives null, but the right id with a non-OCTET STRING value throws, so
		// callers can tell "not X.509" from malformed data.
		if(!getCrlId().equals(X509CRL_OID))
			return null;

		ASN1Object crlValue = getCrlValue();
		if(!(crlValue instanceof OctetString))
			throw new PkiException("bad asn1object,not OctetString");

		return new X509CRL(((OctetString) crlValue).getValue());
	}
}
