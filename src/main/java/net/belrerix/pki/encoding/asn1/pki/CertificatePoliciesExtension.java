/*
 * Presents a CertificatePolicies list as an extension object. Decoding goes through the same
 * registered CertificatePolicies type and wraps the result. getASN1Object delegates to the list,
 * so an extension holding no policies throws when it is encoded.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

public final class CertificatePoliciesExtension extends ExtensionObject {
	private static final SequenceOfType type;
	private CertificatePolicies policies;

	static {
		type = (SequenceOfType) ASN1TypeManager.getInstance().get(
				"CertificatePolicies");
	}

	public CertificatePoliciesExtension(CertificatePolicies policies) {
		// The list is held by reference, so later adds through getCertificatePolicies change what
		// gets encoded.
		this.policies = policies;
	}

	private CertificatePoliciesExtension(byte[] bytes) throws PkiException {
		ASN1Object obj = ASN1Object.decode(bytes, type);
		this.policies = new CertificatePolicies((SequenceOf) obj);
	}

	public static CertificatePoliciesExtension decode(byte[] bytes)
			throws PkiException {
		return new CertificatePoliciesExtension(bytes);
	}

	public static SequenceOfType getASN1Type() {
		return type;
	}


	public ASN1Object getASN1Object() throws PkiException {
		return policies.getASN1Object();
	}

	public CertificatePolicies getCertificatePolicies() {
		return policies;
	}
}
