/*
 * Holds a sequence of policy information items. It starts empty, is taken from a SequenceOf that
 * matches the registered CertificatePolicies type, or is decoded from bytes. Items are added in
 * their ASN.1 form and read back by index as new PolicyInformation wrappers. A SequenceOf passed
 * in is held by reference, not copied.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

public final class CertificatePolicies {
	private static final SequenceOfType type;
	private SequenceOf seqOf;

	static {
		type = (SequenceOfType) ASN1TypeManager.getInstance().get(
				"CertificatePolicies");
	}

	public CertificatePolicies() {
		seqOf = new SequenceOf(type);
	}

	public CertificatePolicies(SequenceOf seqOf) throws PkiException {
		if (!type.match(seqOf)) {
			throw new PkiException("not CertificatePolicies");
		}
		this.seqOf = seqOf;
	}

	private CertificatePolicies(byte[] bytes) throws PkiException {
		this.seqOf = (SequenceOf) ASN1Object.decode(bytes, type);
	}

	public static CertificatePolicies decode(byte[] bytes) throws PkiException {
		return new CertificatePolicies(bytes);
	}

	public static SequenceOfType getASN1Type() {
		return type;
	}

	public void add(PolicyInformation pi) throws PkiException {
		seqOf.add(pi.getASN1Object());
	}

	public PolicyInformation get(int i) throws PkiException {
		ASN1Object obj = seqOf.get(i);
		// A null element is passed on as null instead of a wrapper.
		if (obj == null) {
			return null;
		}
		return new PolicyInformation((Sequence) obj);
	}

	public ASN1Object getASN1Object() throws PkiException {
		// An empty policy list is not allowed to be encoded, so this throws until at least one
		// item has been added.
		if (this.size() == 0) {
			throw new PkiException("not CertificatePolicies");
		}
		return seqOf;
	}

	public int size() {
		return this.seqOf.size();
	}
}
