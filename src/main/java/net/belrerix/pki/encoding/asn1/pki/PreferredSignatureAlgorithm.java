/*
 * Wraps the ASN.1 sequence registered as "OCSPPreferredSignatureAlgorithm", which holds a
 * signature AlgorithmIdentifier followed by an optional public-key SMIMECapability. It is built
 * from parts, adopted from a matching Sequence, or decoded from bytes. The getters rebuild typed
 * wrappers from elements 0 and 1 on each call.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

public final class PreferredSignatureAlgorithm
{
	private static final SequenceType type = (SequenceType) ASN1TypeManager
			.getInstance().get("OCSPPreferredSignatureAlgorithm");

	private Sequence seq;

	/**
	 * @param seq
	 */
	public PreferredSignatureAlgorithm(Sequence seq) throws PkiException
	{
		if (!type.match(seq))
		{
			throw new PkiException("not PreferredSignatureAlgorithm");
		}
		this.seq = seq;
	}

	/**
	 * @param sigIdentifier
	 * @param pubAlgIdentifier
	 *            可为null
	 */
	public PreferredSignatureAlgorithm(AlgorithmIdentifier sigIdentifier,
			SMIMECapability pubAlgIdentifier) throws PkiException
	{
		seq = new Sequence(type);
		seq.add(sigIdentifier.getASN1Object());
		// Leaving out the second element gives a one-element sequence, which
		// getPubKeyAlgIdentifier reports as null.
		if (pubAlgIdentifier != null)
			seq.add(pubAlgIdentifier.getASN1Object());
	}

	private PreferredSignatureAlgorithm(byte[] encodedObject)
			throws PkiException
	{
		this.seq = (Sequence) ASN1Object.decode(encodedObject, type);
	}

	/**
	 * @param encodedObject
	 * @return
	 * @throws PkiException
	 */
	public static PreferredSignatureAlgorithm decode(byte[] encodedObject)
			throws PkiException
	{
		return new PreferredSignatureAlgorithm(encodedObject);
	}

	public static SequenceType getASN1Type()
	{
		return type;
	}

	public ASN1Object getASN1Object()
	{
		return seq;
	}

	/**
	 * @return the pubAlgorithm
	 * @throws PkiException
	 */
	public SMIMECapability getPubKeyAlgIdentifier() throws PkiException
	{
		// Any size other than two, such as a sequence without the key algorithm, yields null
		// instead of reading index 1.
		if (seq.size() != 2)
			return null;

		return new SMIMECapability((Sequence) seq.get(1));
	}

	/**
	 * @return the sigAlgorithm
	 * @throws PkiException
	 */
	public AlgorithmIdentifier getSigIdentifier() throws PkiException
	{
		return new AlgorithmIdentifier((Sequence) seq.get(0));
	}
}
