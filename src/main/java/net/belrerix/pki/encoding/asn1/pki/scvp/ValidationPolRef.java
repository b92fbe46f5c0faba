package net.belrerix.pki.encoding.asn1.pki.scvp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

/**
 * Represents an SCVP ValidationPolRef element.
 */
public final class ValidationPolRef {
	/**
	 * Resolved by name once, when the class loads. It is shared by the constructors, decode and
	 * getASN1Type.
	 */
	private final static SequenceType type = (SequenceType) ASN1TypeManager
			.getInstance().get("SCVPValidationPolRef");

	/* DefaultValidationPolicy OID */
	public static final String DEFAULT_VAL_POLICY = "1.3.6.1.5.5.7.19.1";

	private Sequence seq;

	/**
	 * Returns a ValidationPolRef with a specified {@code valPolId} and
	 * {@code valPolParams}.
	 * 
	 * @param valPolId
	 *            a String representation of policy OID.
	 * @param valPolParams
	 *            OPTIONAL
	 * @see #getValPolId()
	 */
	public ValidationPolRef(String valPolId, ASN1Object valPolParams)
			throws PkiException {
		this.seq = new Sequence(type);

		// The OID is always element 0, and getValPolId casts that element to ObjectIdentifier.
		this.seq.add(new ObjectIdentifier(valPolId));
		// Without parameters the sequence keeps one element and getValPolParams returns null.
		if (null != valPolParams) {
			this.seq.add(valPolParams);
		}
	}

	/**
	 * Holds the given sequence itself once its shape matches. No copy is made.
	 */
	public ValidationPolRef(Sequence validationPolRef) throws PkiException {
		if (!type.match(validationPolRef)) {
			throw new PkiException("not ValidationPolRef");
		}
		this.seq = validationPolRef;
	}

	private ValidationPolRef(byte[] validationPolicyRef) throws PkiException {
		this.seq = (Sequence) ASN1Object.decode(validationPolicyRef, type);
	}

	/**
	 * Decodes the DER encoded bytes to the ValidationPolRef
	 * 
	 * @param validationPolicyRef
	 *            DER encoded ValidationPolRef
	 * @throws PkiException
	 *             If {@code validationPolicyRef} is not a valid ValidationPolRef
	 */
	public static ValidationPolRef decode(byte[] validationPolicyRef)
			throws PkiException {
		return new ValidationPolRef(validationPolicyRef);
	}

	/**
	 * Returns the ASN-1 ValidationPolRef type
	 */
	public static SequenceType getASN1Type() {
		return type;
	}

	/**
	 * Creates a new ValidationPolRef with the DEFAULT_VAL_POLICY OID and a null
	 * validation policy parameter.
	 * 
	 * @see ValidationPolRef#DEFAULT_VAL_POLICY
	 */
	public static ValidationPolRef newDefaultValPolicy() throws PkiException {
		// No parameters are added, so the sequence holds only the policy OID.
		return new ValidationPolRef(DEFAULT_VAL_POLICY, null);
	}

	/**
	 * Returns this instance as an ASN-1 ValidationPolRef object
	 */
	public ASN1Object getASN1Object() throws PkiException {
		return this.seq;
	}

	/**
	 * Returns a String representation of the policy OID.
	 */
	public String getValPolId() {
		return ((ObjectIdentifier) seq.get(0)).getString();
	}

	/**
	 * Returns the parameter supplied to the policy
	 */
	public ASN1Object getValPolParams() {
		if (seq.size() == 1) {
			return null;
		}
		return seq.get(1);
	}
}
