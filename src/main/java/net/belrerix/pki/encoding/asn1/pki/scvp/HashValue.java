/*
 * Pairs an algorithm identifier with hash bytes as a two-component "SCVPHashValue" sequence. It is
 * built from a parsed sequence checked against the type, from an algorithm and bytes, or by
 * decoding. The getters read the "algorithm" and "value" components by name. Unlike CertReply, it
 * keeps the plain Sequence without an ASN1Data wrapper.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;

/**
 * HashValue把一个AlgorithmIdentifier和一个OctetString放在一个序列内
 * 
 */
public final class HashValue {
	private static final SequenceType type = (SequenceType) ASN1TypeManager
			.getInstance().get("SCVPHashValue");
	private Sequence seq;

	public HashValue(Sequence seq) throws PkiException {
		if (!type.match(seq))
			throw new PkiException("not HashValue");
		this.seq = seq;
	}

	/**
	 * NULL alg表示使用SHA-1算法，id-sha1作为默认值。
	 * 
	 * @param alg
	 * @param hash
	 * @throws PkiException
	 */
	public HashValue(AlgorithmIdentifier alg, byte[] hash)
			throws PkiException {
		seq = new Sequence(type);
		// Substituting a fixed default identifier means getAlgorithm never returns a missing
		// algorithm for values built here.
		if (alg == null)
			alg = AlgorithmIdentifier
					.CreateAlgorithmIdentifier("1.3.14.3.2.26");
		// The algorithm has to be added before the value because the sequence is positional.
		seq.add(alg.getASN1Object());
		seq.add(new OctetString(hash));
	}

	private HashValue(byte[] buf) throws PkiException {
		seq = (Sequence) ASN1Object.decode(buf, type);
	}

	public static HashValue decode(byte[] buf) throws PkiException {
		return new HashValue(buf);
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public ASN1Object getASN1Object() throws PkiException {
		return seq;
	}

	public AlgorithmIdentifier getAlgorithm() throws PkiException {
		// Builds a new AlgorithmIdentifier wrapper on each call.
		return new AlgorithmIdentifier((Sequence) seq.get("algorithm"));
	}

	public byte[] getValue() throws PkiException {
		return ((OctetString) seq.get("value")).getValue();
	}
}
