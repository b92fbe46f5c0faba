/*
 * Wraps an RSASSA-PSS-params SEQUENCE whose four fields all carry context tags [0] to [3], so each
 * getter unwraps its tag with getInnerValue before reading the value. One constructor checks a
 * decoded sequence. The other writes the hash, the mask generation and the salt length, giving
 * each hash identifier NULL parameters.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

// RSASSA-PSS-params ::= SEQUENCE {
//     hashAlgorithm      [0] HashAlgorithm    DEFAULT sha1,
//     maskGenAlgorithm   [1] MaskGenAlgorithm DEFAULT mgf1SHA1,
//     saltLength         [2] INTEGER          DEFAULT 20,
//     trailerField       [3] TrailerField     DEFAULT trailerFieldBC }
public final class RSASSAPSSParams {

	private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("RSASSA-PSS-params");
	/**
	 * The only mask generation function this class writes or accepts in getMgf1HashAlgorithm.
	 */
	private static final String MGF1_OID = "1.2.840.113549.1.1.8";

	private Sequence seq;

	public RSASSAPSSParams(Sequence seq) throws PkiException {
		if (!type.match(seq))
			throw new PkiException("not RSASSA-PSS-params");
		this.seq = seq;
	}

	/**
	 * MGF1 over mgf1HashOid, trailerField left at its default.
	 */
	public RSASSAPSSParams(String hashOid, String mgf1HashOid, int saltLength) throws PkiException {
		seq = new Sequence(type);
		AlgorithmIdentifier hash = new AlgorithmIdentifier(hashOid, net.belrerix.pki.encoding.asn1.Null.getInstance());
		AlgorithmIdentifier mgfHash = new AlgorithmIdentifier(mgf1HashOid, net.belrerix.pki.encoding.asn1.Null.getInstance());
		AlgorithmIdentifier mgf = new AlgorithmIdentifier(MGF1_OID, mgfHash.getASN1Object());
		// Each field goes under the context tag matching its [n] position in the schema.
		// trailerField [3] is never written, which leaves it at its default.
		seq.add(new TaggedValue(128, 0, false, hash.getASN1Object()));
		seq.add(new TaggedValue(128, 1, false, mgf.getASN1Object()));
		seq.add(new TaggedValue(128, 2, false, new net.belrerix.pki.encoding.asn1.Integer(saltLength)));
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public Sequence getASN1Object() {
		return seq;
	}

	public AlgorithmIdentifier getHashAlgorithm() throws PkiException {
		return new AlgorithmIdentifier((Sequence) ((TaggedValue) seq.get("hashAlgorithm")).getInnerValue());
	}

	/**
	 * The hash that MGF1 uses: the parameters of maskGenAlgorithm.
	 */
	public AlgorithmIdentifier getMgf1HashAlgorithm() throws PkiException {
		AlgorithmIdentifier mgf = new AlgorithmIdentifier(
				(Sequence) ((TaggedValue) seq.get("maskGenAlgorithm")).getInnerValue());
		if (!MGF1_OID.equals(mgf.getOid()))
			throw new PkiException("maskGenAlgorithm not MGF1");
		// MGF1's parameter holds the hash's AlgorithmIdentifier but may be stored as a generic
		// value, so it is converted with to(...) before wrapping. A maskGenAlgorithm other than
		// MGF1 has already thrown above.
		return new AlgorithmIdentifier((Sequence) mgf.getParam().to(AlgorithmIdentifier.getASN1Type()));
	}

	public int getSaltLength() throws PkiException {
		return ((net.belrerix.pki.encoding.asn1.Integer) ((TaggedValue) seq.get("saltLength")).getInnerValue())
				.getIntegerValue();
	}

	public int getTrailerField() throws PkiException {
		return ((net.belrerix.pki.encoding.asn1.Integer) ((TaggedValue) seq.get("trailerField")).getInnerValue())
				.getIntegerValue();
	}
}
