/*
 * Wraps PKCS#12 MacData: a DigestInfo MAC, a salt and an iteration count. An instance is built
 * from parts, checked from an existing sequence, or decoded from DER. Getters read by position,
 * and a missing iteration count is reported as 1.
 */
package net.belrerix.pki.encoding.asn1.pki.pkcs12;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.DigestInfo;

/**
 * MacData ::=  SEQUENCE {
 *   mac DigestInfo,
 *   macSalt OCTET STRING,
 *   iterations INTEGER DEFAULT 1
 * }
 *
 */
public final class MacData {
	private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("MacData");
	private Sequence macData;

	public MacData(Sequence macData) throws PkiException {
		if(!type.match(macData))
			throw new PkiException("not MacData");
		this.macData = macData;
	}

	public MacData(DigestInfo mac, byte[] macSalt, int iterations) throws PkiException {
		// Zero or negative counts are rejected before anything is built.
		if(iterations <= 0)
			throw new PkiException("iterations is not positive");
		macData = new Sequence(type);
		macData.add(mac.getASN1Object());
		macData.add(new OctetString(macSalt));
		// This constructor always writes the count, so sequences built here have three elements
		// even when iterations is 1.
		macData.add(new net.belrerix.pki.encoding.asn1.Integer(iterations));
	}

	private MacData(byte[] der) throws PkiException {
		macData = (Sequence) ASN1Object.decode(der, type);
	}

	public static MacData decode(byte[] der) throws PkiException {
		return new MacData(der);
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public Sequence getASN1Object() throws PkiException {
		return macData;
	}

	public int getIterations() throws PkiException {
		// The ASN.1 integer is converted to an int.
		return getIterationsObject().getIntegerValue();
	}

	public net.belrerix.pki.encoding.asn1.Integer getIterationsObject() throws PkiException {
		// Decoded or wrapped data may leave out the count, which defaults to 1, so a two-element
		// sequence gets a new Integer of 1 instead of an index error.
		if(macData.size() == 2)
			return new net.belrerix.pki.encoding.asn1.Integer(1L);
		return (net.belrerix.pki.encoding.asn1.Integer) macData.get(2);
	}

	public DigestInfo getMac() throws PkiException {
		return new DigestInfo((Sequence) macData.get(0));
	}

	public byte[] getMacSalt() throws PkiException {
		return ((OctetString) macData.get(1)).getValue();
	}

}
