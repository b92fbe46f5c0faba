/*
 * Represents one policy mapping, a sequence of an issuer-domain policy OID followed by a
 * subject-domain policy OID, and reads the two back by position.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

public final class PolicyMapping {
	private static final SequenceType type = (SequenceType) ASN1TypeManager
			.getInstance().get("PolicyMapping");
	private Sequence seq;

	/**
	 * Rejects mapping a policy to itself and any use of anyPolicy on either side before the
	 * sequence is built.
	 */
	public PolicyMapping(String issuerDomainPolicy,
			String subjectDomainPolicy) throws PkiException {
		if (issuerDomainPolicy.equals(subjectDomainPolicy)) {
			throw new PkiException("issuerDomainPolicy==subjectDomainPolicy");
		}
		if (issuerDomainPolicy.equals(PolicyInformation.ANYPOLICY_OID)) {
			throw new PkiException("issuerDomainPolicy is AnyPolicy");
		}
		if (subjectDomainPolicy.equals(PolicyInformation.ANYPOLICY_OID)) {
			throw new PkiException("subjectDomainPolicy is AnyPolicy");
		}
		seq = new Sequence(type);
		seq.add(new ObjectIdentifier(issuerDomainPolicy));
		seq.add(new ObjectIdentifier(subjectDomainPolicy));
	}

	/**
	 * Only the schema is checked here and in the DER constructor; the same-policy and anyPolicy
	 * checks of the string constructor are not repeated.
	 */
	public PolicyMapping(Sequence map) throws PkiException {
		if (!type.match(map)) {
			throw new PkiException("not PolicyMapping");
		}
		this.seq = map;
	}

	private PolicyMapping(byte[] der) throws PkiException {
		seq = (Sequence) ASN1Object.decode(der, type);
	}

	public static PolicyMapping decode(byte[] der) throws PkiException {
		return new PolicyMapping(der);
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public ASN1Object getASN1Object() {
		return seq;
	}

	/**
	 * Element 0 holds the issuer-domain policy, and element 1 holds the subject-domain policy.
	 */
	public String getIssuerDomainPolicy() {
		return ((ObjectIdentifier) seq.get(0)).getString();
	}

	public String getSubjectDomainPolicy() {
		return ((ObjectIdentifier) seq.get(1)).getString();
	}

}
