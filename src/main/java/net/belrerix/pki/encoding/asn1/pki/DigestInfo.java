/*
 * Wraps a DigestInfo sequence whose element 0 is the digest algorithm identifier and element 1 is
 * the digest as an OCTET STRING. Instances come from an OID (given a NULL parameter), from an
 * AlgorithmIdentifier, from an already-typed Sequence checked with match, or from DER bytes via
 * decode. The getters read the two elements back by position.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

public final class DigestInfo {

	private static final SequenceType type = (SequenceType) ASN1TypeManager
			.getInstance().get("DigestInfo");

	private Sequence info;

	public static SequenceType getASN1Type() {
		return type;
	}

	public Sequence getASN1Object() throws PkiException {
		return info;
	}

	/**
	 * Returns the raw digest bytes held in element 1.
	 */
	public byte[] getDigest() throws PkiException {
		OctetString digest = (OctetString) info.get(1);
		return digest.getValue();
	}

	public AlgorithmIdentifier getDigestAlgorithm() throws PkiException {
		Sequence algoId = (Sequence) info.get(0);
		return new AlgorithmIdentifier(algoId);
	}

	/**
	 * The algorithm identifier is built with an explicit NULL parameter rather than with no
	 * parameter.
	 */
	public DigestInfo(String digestAlgoOid, byte[] digest) throws PkiException {
		this.info = new Sequence(type);
		this.info.add(AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam(
				digestAlgoOid).getASN1Object());
		this.info.add(new OctetString(digest));
	}

	public DigestInfo(Sequence info) throws PkiException {
		if (type.match(info)) {
			this.info = info;
		} else {
			throw new PkiException("not DigestInfo");
		}
	}

	public DigestInfo(AlgorithmIdentifier digestAlgo, byte[] digest)
			throws PkiException {
		this.info = new Sequence(type);
		this.info.add(digestAlgo.getASN1Object());
		this.info.add(new OctetString(digest));
	}

	private DigestInfo(byte[] encoded) throws PkiException {
		this.info = (Sequence) ASN1Object.decode(encoded, type);
	}

	public static DigestInfo decode(byte[] encoded) throws PkiException {
		return new DigestInfo(encoded);
	}
}
