/*
 * Wraps PBES2 parameters, either by validating an existing Sequence or by building one from two
 * AlgorithmIdentifiers. The getters read by position, 0 for the key derivation function and 1 for
 * the encryption scheme, and wrap each in a new AlgorithmIdentifier.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

// PBES2-params ::= SEQUENCE {
//     keyDerivationFunc AlgorithmIdentifier {{PBES2-KDFs}},
//     encryptionScheme AlgorithmIdentifier {{PBES2-Encs}} }
public final class PBES2Params {

	private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("PBES2-params");

	private Sequence seq;

	public PBES2Params(Sequence seq) throws PkiException {
		if (!type.match(seq))
			throw new PkiException("not PBES2-params");
		this.seq = seq;
	}

	public PBES2Params(AlgorithmIdentifier keyDerivationFunc, AlgorithmIdentifier encryptionScheme)
			throws PkiException {
		seq = new Sequence(type);
		// Added in this order so the positions match the ASN.1 definition and the getters.
		// Swapping these calls would make getKeyDerivationFunc return the encryption scheme.
		seq.add(keyDerivationFunc.getASN1Object());
		seq.add(encryptionScheme.getASN1Object());
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public Sequence getASN1Object() {
		return seq;
	}

	public AlgorithmIdentifier getKeyDerivationFunc() throws PkiException {
		return new AlgorithmIdentifier((Sequence) seq.get(0));
	}

	public AlgorithmIdentifier getEncryptionScheme() throws PkiException {
		return new AlgorithmIdentifier((Sequence) seq.get(1));
	}
}
