/*
 * Holds a PKCS#12 AuthenticatedSafe as a typed SEQUENCE OF ContentInfo. The no-argument
 * constructor starts an empty list that callers fill with add. A list can also be wrapped after a
 * type check or decoded from DER. Each read wraps the stored element in a new ContentInfo.
 */
package net.belrerix.pki.encoding.asn1.pki.pkcs12;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.pki.cms.ContentInfo;

/**
 * AuthenticatedSafe ::= SEQUENCE OF ContentInfo
 *
 */
public final class AuthenticatedSafe {
	private static final SequenceOfType type = (SequenceOfType) ASN1TypeManager.getInstance().get("AuthenticatedSafe");
	private SequenceOf seqOf;

	public AuthenticatedSafe() {
		seqOf = new SequenceOf(type);
	}

	public AuthenticatedSafe(SequenceOf seqOf) throws PkiException {
		if(!type.match(seqOf))
			throw new PkiException("not AuthenticatedSafe");
		this.seqOf = seqOf;
	}

	private AuthenticatedSafe(byte[] der) throws PkiException {
		this.seqOf = (SequenceOf) ASN1Object.decode(der, type);
	}

	public static AuthenticatedSafe decode(byte[] der) throws PkiException {
		return new AuthenticatedSafe(der);
	}

	public static SequenceOfType getASN1Type() {
		return type;
	}

	/**
	 * Stores the ContentInfo's ASN.1 form, so later reads return fresh wrappers around that
	 * element.
	 */
	public void add(ContentInfo ci) throws PkiException {
		seqOf.add(ci.getASN1Object());
	}

	public ContentInfo get(int index) throws PkiException {
		// Each element is cast to a Sequence. Index checks are left to SequenceOf.get.
		return new ContentInfo((Sequence) seqOf.get(index));
	}

	public SequenceOf getASN1Object() throws PkiException {
		return seqOf;
	}

	public int size() {
		return seqOf.size();
	}

}
