/*
 * Wraps the salt-and-iterations sequence, either validating a decoded one or building a new one.
 * The getters read the salt at index 0 and the iteration count at index 1, relying on that order.
 */
package net.belrerix.pki.encoding.asn1.pki.pkcs12;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

// pkcs-12PbeParams ::= SEQUENCE {
//     salt        OCTET STRING,
//     iterations  INTEGER }
public final class Pkcs12PbeParams {

	/**
	 * Registered type shared by validation, construction and getASN1Type.
	 */
	private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("Pkcs-12PbeParams");

	private Sequence seq;

	public Pkcs12PbeParams(Sequence seq) throws PkiException {
		if (!type.match(seq))
			throw new PkiException("not Pkcs-12PbeParams");
		this.seq = seq;
	}

	public Pkcs12PbeParams(byte[] salt, int iterations) throws PkiException {
		// Elements are added in schema order, which the index-based getters depend on.
		seq = new Sequence(type);
		seq.add(new OctetString(salt));
		seq.add(new net.belrerix.pki.encoding.asn1.Integer(iterations));
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public Sequence getASN1Object() {
		return seq;
	}

	public byte[] getSalt() {
		return ((OctetString) seq.get(0)).getValue();
	}

	public int getIterations() throws PkiException {
		return ((net.belrerix.pki.encoding.asn1.Integer) seq.get(1)).getIntegerValue();
	}
}
