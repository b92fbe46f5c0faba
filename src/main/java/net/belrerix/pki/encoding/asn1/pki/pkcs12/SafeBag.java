/*
 * Wraps one PKCS#12 bag: an OID naming the bag kind, a value under explicit tag [0], and optional
 * attributes. Decoded bags are checked against the registered type. New bags come from the general
 * constructor or from the three factories, which pick the OID and wrap the value; certificates and
 * CRLs are first placed in CertBag or CRLBag. Readers get the value still undecoded and must
 * choose its type from getBagId.
 */
package net.belrerix.pki.encoding.asn1.pki.pkcs12;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.SetOf;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.Attributes;
import net.belrerix.pki.encoding.asn1.pki.EncryptedPrivateKeyInfo;
import net.belrerix.pki.encoding.asn1.pki.X509CRL;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

// SafeBag ::= SEQUENCE {
//     bagId          BAG-TYPE.&id ({PKCS12BagSet}),
//     bagValue       [0] EXPLICIT BAG-TYPE.&Type({PKCS12BagSet}{@bagId}),
//     bagAttributes  SET OF PKCS12Attribute OPTIONAL }
public final class SafeBag {

	public static final String PKCS8SHROUDEDKEYBAG_OID = "1.2.840.113549.1.12.10.1.2";
	public static final String CERTBAG_OID = "1.2.840.113549.1.12.10.1.3";
	public static final String CRLBAG_OID = "1.2.840.113549.1.12.10.1.4";

	private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("SafeBag");

	private Sequence seq;

	public SafeBag(Sequence seq) throws PkiException {
		if (!type.match(seq))
			throw new PkiException("not SafeBag");
		this.seq = seq;
	}

	public SafeBag(String bagId, ASN1Object bagValue, Attributes bagAttributes) throws PkiException {
		seq = new Sequence(type);
		seq.add(new ObjectIdentifier(bagId));
		// Context-specific tag 0 around the value, as the [0] EXPLICIT field requires.
		seq.add(new TaggedValue(128, 0, false, bagValue));
		// Null or empty attributes are left out entirely, so such a bag reads back with
		// getBagAttributes returning null.
		if (bagAttributes != null && bagAttributes.size() > 0)
			seq.add(bagAttributes.getASN1Object());
	}

	public static SafeBag NewPKCS8ShroudedKey(EncryptedPrivateKeyInfo key, Attributes attrs) throws PkiException {
		return new SafeBag(PKCS8SHROUDEDKEYBAG_OID, key.getASN1Object(), attrs);
	}

	public static SafeBag NewCert(X509Certificate cert, Attributes attrs) throws PkiException {
		return new SafeBag(CERTBAG_OID, CertBag.NewX509Certificate(cert).getASN1Object(), attrs);
	}

	public static SafeBag NewCRL(X509CRL crl, Attributes attrs) throws PkiException {
		return new SafeBag(CRLBAG_OID, CRLBag.NewX509CRL(crl).getASN1Object(), attrs);
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public Sequence getASN1Object() {
		return seq;
	}

	public String getBagId() {
		// Index 0 is the bagId in both decoded and newly built bags.
		return ((ObjectIdentifier) seq.get(0)).getString();
	}

	/**
	 * The value inside the [0] tag, still undecoded (ANY).
	 */
	public ASN1Object getBagValue() {
		return ((TaggedValue) seq.get(1)).getInnerValue();
	}

	/**
	 * Null when the bag has no attributes.
	 */
	public Attributes getBagAttributes() throws PkiException {
		// Looked up by field name because the attribute set is optional and may be absent.
		SetOf attrs = (SetOf) seq.get("bagAttributes");
		if (attrs == null)
			return null;
		return new Attributes(attrs);
	}
}
