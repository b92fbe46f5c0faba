/*
 * Holds the value of the preferred-signature-algorithms extension as a sequence-of list. Entries
 * are appended with add and read back by index. Each read wraps the stored sequence in a new
 * PreferredSignatureAlgorithm. An instance starts empty from the no-argument constructor or is
 * filled by decode.
 */
package net.belrerix.pki.encoding.asn1.pki.ocsp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.pki.ExtensionObject;
import net.belrerix.pki.encoding.asn1.pki.PreferredSignatureAlgorithm;

public final class PreferredSignatureAlgorithmsExtension extends ExtensionObject {
	private static final SequenceOfType type = (SequenceOfType) ASN1TypeManager.getInstance()
			.get("OCSPPreferredSignatureAlgorithms");

	private SequenceOf seqOf;

	public PreferredSignatureAlgorithmsExtension() {
		seqOf = new SequenceOf(type);
	}

	private PreferredSignatureAlgorithmsExtension(byte[] data) throws PkiException {
		// Parses the bytes against the OCSPPreferredSignatureAlgorithms type; the cast assumes a
		// SequenceOf results.
		seqOf = (SequenceOf) ASN1Object.decode(data, type);
	}

	public static PreferredSignatureAlgorithmsExtension decode(byte[] data) throws PkiException {
		return new PreferredSignatureAlgorithmsExtension(data);
	}

	public static SequenceOfType getASN1Type() {
		return type;
	}

	public void add(PreferredSignatureAlgorithm algo) throws PkiException {
		seqOf.add(algo.getASN1Object());
	}

	public PreferredSignatureAlgorithm get(int i) throws PkiException {
		ASN1Object obj = seqOf.get(i);

		// A null element from the list is passed back as null instead of being wrapped.
		if (obj == null) {
			return null;
		}

		// Each call builds a fresh wrapper around the stored element.
		return new PreferredSignatureAlgorithm((Sequence) obj);
	}

	@Override
	public ASN1Object getASN1Object() throws PkiException {
		return seqOf;
	}

	public int size() {
		return seqOf.size();
	}
}
