/*
 * Collects PolicyMapping entries into the policy mappings extension sequence. Mappings are
 * appended with add and wrapped again as new PolicyMapping objects by get, and the sequence can be
 * encoded only once it holds at least one entry.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

public final class PolicyMappingsExtension extends ExtensionObject {
	private static final SequenceOfType type = (SequenceOfType) ASN1TypeManager
			.getInstance().get("PolicyMappings");
	private SequenceOf seqOf;

	public PolicyMappingsExtension() {
		seqOf = new SequenceOf(type);
	}

	private PolicyMappingsExtension(byte[] der) throws PkiException {
		seqOf = (SequenceOf) ASN1Object.decode(der, type);
	}

	public static PolicyMappingsExtension decode(byte[] der)
			throws PkiException {
		return new PolicyMappingsExtension(der);
	}

	public static SequenceOfType getASN1Type() {
		return type;
	}

	public void add(PolicyMapping mapping) throws PkiException {
		seqOf.add(mapping.getASN1Object());
	}

	/**
	 * Each call builds a new PolicyMapping, which rechecks the element against its schema; a null
	 * element yields null.
	 */
	public PolicyMapping get(int index) throws PkiException {
		ASN1Object v = seqOf.get(index);
		if (v == null)
			return null;
		return new PolicyMapping((Sequence) v);
	}

	/**
	 * An empty sequence is refused, so at least one add must come before the extension is encoded.
	 */
	public ASN1Object getASN1Object() throws PkiException {
		if (size() == 0)
			throw new PkiException("not PolicyMappings");
		return seqOf;
	}

	public int size() {
		return seqOf.size();
	}

}
