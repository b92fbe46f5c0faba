/*
 * Wraps one policy information entry: a sequence whose first element is the policy OID and whose
 * optional second element is a list of policy qualifiers. Instances come from an OID with or
 * without qualifiers, from a sequence that must match the schema, or from DER bytes.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;

public final class PolicyInformation {
	/**
	 * OID of the special anyPolicy identifier, which PolicyMapping also checks against.
	 */
	public static final String ANYPOLICY_OID = "2.5.29.32.0";
	private static final SequenceType type = (SequenceType) ASN1TypeManager
			.getInstance().get("PolicyInformation");
	private Sequence seq;

	public PolicyInformation(String policyIdentifier) throws PkiException {
		seq = new Sequence(type);
		seq.add(new ObjectIdentifier(policyIdentifier));
	}

	public PolicyInformation(String policyIdentifier,
			PolicyQualifiers policyQualifiers) throws PkiException {
		seq = new Sequence(type);
		seq.add(new ObjectIdentifier(policyIdentifier));
		// A null qualifiers argument gives the same one-element sequence as the single-argument
		// constructor.
		if (policyQualifiers != null)
			seq.add(policyQualifiers.getASN1Object());
	}

	public PolicyInformation(Sequence pi) throws PkiException {
		if (!type.match(pi)) {
			throw new PkiException("not PolicyInformation");
		}
		this.seq = pi;
	}

	private PolicyInformation(byte[] der) throws PkiException {
		seq = (Sequence) ASN1Object.decode(der, type);
	}

	public static PolicyInformation decode(byte[] der) throws PkiException {
		return new PolicyInformation(der);
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public ASN1Object getASN1Object() throws PkiException {
		return seq;
	}

	public String getPolicyIdentifier() {
		return ((ObjectIdentifier) (seq.get(0))).getString();
	}

	/**
	 * A null second element means no qualifiers were encoded, and it is reported as null rather
	 * than as an empty list.
	 */
	public PolicyQualifiers getPolicyQualifiers() throws PkiException {
		ASN1Object v = seq.get(1);
		if (v == null)
			return null;
		return new PolicyQualifiers((SequenceOf) v);
	}
}
