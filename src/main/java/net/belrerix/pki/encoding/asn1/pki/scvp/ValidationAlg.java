package net.belrerix.pki.encoding.asn1.pki.scvp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

/**
 * Represents an SCVP ValidationAlg element.
 */
public final class ValidationAlg {

	/**
	 * Looked up by name once, when the class loads. The Sequence constructor matches against it
	 * and decode is given it.
	 */
	private final static SequenceType type = (SequenceType) ASN1TypeManager
			.getInstance().get("SCVPValidationAlg");

	/* BasicValidationAlg */
	public static final String BASIC_VAL_ALG = "1.3.6.1.5.5.7.19.3";

	private Sequence seq;

	public ValidationAlg(Sequence validationAlg) throws PkiException {
		if (!type.match(validationAlg)) {
			throw new PkiException("not ValidationAlg");
		}
		this.seq = validationAlg;
	}

	/**
	 * Returns an ValidationAlg instance with a specified algorithm Id and
	 * parameters.
	 * 
	 * @param valAlgId
	 *            IN OID representing an algorithm
	 * @param params
	 *            OPTIONAL
	 */
	public ValidationAlg(String valAlgId, ASN1Object params)
			throws PkiException {
		this.seq = new Sequence(type);
		
		this.seq.add(new ObjectIdentifier(valAlgId));
		// Parameters are optional, so the sequence holds one or two elements. getParameters relies
		// on this.
		if(null != params) {
			this.seq.add(params);
		}
	}

	private ValidationAlg(byte[] valAlg) throws PkiException {
		this.seq = (Sequence) ASN1Object.decode(valAlg, type);
	}

	public static ValidationAlg decode(byte[] valAlg) throws PkiException {
		return new ValidationAlg(valAlg);
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public ASN1Object getASN1Object() throws PkiException {
		return seq;
	}

	/**
	 * Returns the parameters bound to this algorithmId
	 */
	public ASN1Object getParameters() {
		// A single element means only the algorithm OID is present.
		if(seq.size() == 1){
			return null;
		}
		return seq.get(1);
	}

	/**
	 * Returns the algorithm Id
	 * 
	 * @return algorithm Id (an OID)
	 */
	public String getValAlgId() {
		return ((ObjectIdentifier) seq.get(0)).getString();
	}
}
