/*
 * Wraps a PBKDF2-params SEQUENCE. One constructor checks an already decoded sequence against the
 * registered type. The other builds a new sequence from a salt, an iteration count and a PRF. The
 * getters read fields back by their ASN.1 names, and the sequence is the only state.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

// PBKDF2-params ::= SEQUENCE {
//     salt CHOICE {
//         specified OCTET STRING,
//         otherSource AlgorithmIdentifier {{PBKDF2-SaltSources}} },
//     iterationCount INTEGER (1..MAX),
//     keyLength INTEGER (1..MAX) OPTIONAL,
//     prf AlgorithmIdentifier {{PBKDF2-PRFs}} DEFAULT algid-hmacWithSHA1 }
public final class PBKDF2Params {

	/**
	 * Looked up once by name from the type registry, and shared by the match check and the
	 * building constructor.
	 */
	private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("PBKDF2-params");

	private Sequence seq;

	public PBKDF2Params(Sequence seq) throws PkiException {
		if (!type.match(seq))
			throw new PkiException("not PBKDF2-params");
		this.seq = seq;
	}

	/**
	 * Specified salt, no keyLength.
	 */
	public PBKDF2Params(byte[] salt, int iterationCount, AlgorithmIdentifier prf) throws PkiException {
		// Fields go in schema order: salt as the specified OCTET STRING choice, then
		// iterationCount, then prf. keyLength is never written, so hasKeyLength later reports
		// false.
		seq = new Sequence(type);
		seq.add(new OctetString(salt));
		seq.add(new net.belrerix.pki.encoding.asn1.Integer(iterationCount));
		seq.add(prf.getASN1Object());
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public Sequence getASN1Object() {
		return seq;
	}

	/**
	 * The specified salt, or null when the salt comes from another source.
	 */
	public byte[] getSalt() {
		// When the salt CHOICE holds otherSource, the element is not an OctetString, so null comes
		// back.
		ASN1Object salt = seq.get("salt");
		if (salt instanceof OctetString)
			return ((OctetString) salt).getValue();
		return null;
	}

	public int getIterationCount() throws PkiException {
		return ((net.belrerix.pki.encoding.asn1.Integer) seq.get("iterationCount")).getIntegerValue();
	}

	public boolean hasKeyLength() {
		return seq.get("keyLength") != null;
	}

	/**
	 * Callers should test hasKeyLength first, because an absent keyLength throws instead of
	 * returning a default.
	 */
	public int getKeyLength() throws PkiException {
		net.belrerix.pki.encoding.asn1.Integer len = (net.belrerix.pki.encoding.asn1.Integer) seq.get("keyLength");
		if (len == null)
			throw new PkiException("no keyLength");
		return len.getIntegerValue();
	}

	public AlgorithmIdentifier getPrf() throws PkiException {
		return new AlgorithmIdentifier((Sequence) seq.get("prf"));
	}
}
