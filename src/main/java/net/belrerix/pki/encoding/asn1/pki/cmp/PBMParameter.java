/*
 * Holds a salt, a one-way function algorithm, an iteration count and a MAC algorithm as a
 * four-element ASN.1 sequence. The sequence is kept directly rather than through ASN1Data. Getters
 * read elements by position 0 to 3, so the order used in the building constructor must stay in
 * step with them.
 */
package net.belrerix.pki.encoding.asn1.pki.cmp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;

public final class PBMParameter {
	public static final String OID = "1.2.840.113533.7.66.13";
	private static final SequenceType type 
		= (SequenceType)ASN1TypeManager.getInstance().get("PBMParameter");
	
	private Sequence seq;

	public PBMParameter(Sequence seq) throws PkiException {
		if (!type.match(seq))
			throw new PkiException("bad PBMParameter");
		this.seq = seq;
	}

	/**
	 * Private. decode is the public way in.
	 */
	private PBMParameter(byte[] encoded) throws PkiException {
		seq = (Sequence)ASN1Object.decode(encoded, type);
	}

	/**
	 * Every field is required and the iteration count must be positive. For example, 0 or -5
	 * throws before any sequence is built.
	 */
	public PBMParameter(byte[] salt, AlgorithmIdentifier owf, 
			int iterationCount, AlgorithmIdentifier mac) throws PkiException {
		if (salt == null)
			throw new PkiException("salt is NULL");
		if (owf == null)
			throw new PkiException("owf is NULL");
		if (iterationCount <= 0)
			throw new PkiException("iterationCount<=0");
		if (mac == null)
			throw new PkiException("mac is NULL");
		// Add order sets the positions: salt 0, owf 1, iterationCount 2, mac 3. Each getter
		// depends on this.
		seq = new Sequence(type);
		seq.add(new OctetString(salt));
		seq.add(owf.getASN1Object());
		seq.add(new net.belrerix.pki.encoding.asn1.Integer(iterationCount));
		seq.add(mac.getASN1Object());
	}

	public static PBMParameter decode(byte[] encoded) throws PkiException {
		return new PBMParameter(encoded);
	}
	
	public static SequenceType getASN1Type() {
		return type;
	}

	public Sequence getASN1Object() throws PkiException {
		return this.seq;
	}

	/**
	 * Position 2 holds the iteration count written by the constructor.
	 */
	public int getIterationCount() throws PkiException {
		net.belrerix.pki.encoding.asn1.Integer tmp
			= (net.belrerix.pki.encoding.asn1.Integer)seq.get(2);
		return tmp.getIntegerValue();
	}

	public AlgorithmIdentifier getMac() throws PkiException {
		ASN1Object value = seq.get(3);
		return new AlgorithmIdentifier((Sequence)value);
	}

	public AlgorithmIdentifier getOwf() throws PkiException {
		ASN1Object value = seq.get(1);
		return new AlgorithmIdentifier((Sequence)value);
	}

	/**
	 * Position 0 holds the salt as an OctetString.
	 */
	public byte[] getSalt() throws PkiException {
		return ((OctetString)seq.get(0)).getValue();
	}
}
