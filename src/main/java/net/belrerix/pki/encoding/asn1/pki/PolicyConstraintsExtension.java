/*
 * Builds and reads the policy constraints certificate extension, a sequence of two optional tagged
 * integers. The constructor takes ints in which a negative number means the field is left out, and
 * the int getters return -1 for that same case. The BigInteger getters return the encoded integer
 * unchanged, or null when the field is absent.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.math.BigInteger;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

public final class PolicyConstraintsExtension extends ExtensionObject {
	private static final SequenceType type = (SequenceType) ASN1TypeManager
			.getInstance().get("PolicyConstraints");
	/**
	 * Tagged types that wrap each integer so the two optional fields can be told apart when the
	 * sequence is decoded.
	 */
	private static final TaggedType requireExplicitPolicyType = (TaggedType) ASN1TypeManager
			.getInstance().get("PolicyConstraints.requireExplicitPolicy");
	private static final TaggedType inhibitPolicyMappingType = (TaggedType) ASN1TypeManager
			.getInstance().get("PolicyConstraints.inhibitPolicyMapping");
	private Sequence seq;

	public PolicyConstraintsExtension(int requireExplicitPolicy,
			int inhibitPolicyMapping) throws PkiException {
		// At least one of the two fields must be present. Negative values for both are rejected,
		// while 0 is a valid value and is encoded.
		if (requireExplicitPolicy < 0 && inhibitPolicyMapping < 0)
			throw new PkiException(
					"either requireExplicitPolicy or inhibitPolicyMapping MUST be present");
		seq = new Sequence(type);
		if (requireExplicitPolicy >= 0)
			seq.add(new TaggedValue(requireExplicitPolicyType,
					new net.belrerix.pki.encoding.asn1.Integer(requireExplicitPolicy)));
		if (inhibitPolicyMapping >= 0)
			seq.add(new TaggedValue(inhibitPolicyMappingType,
					new net.belrerix.pki.encoding.asn1.Integer(inhibitPolicyMapping)));

	}

	/**
	 * Decoding checks the DER only against the sequence type; the at-least-one-field check of the
	 * public constructor is not repeated.
	 */
	private PolicyConstraintsExtension(byte[] der) throws PkiException {
		seq = (Sequence) ASN1Object.decode(der, type);
	}

	public static PolicyConstraintsExtension decode(byte[] der)
			throws PkiException {
		return new PolicyConstraintsExtension(der);
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public ASN1Object getASN1Object() throws PkiException {
		return seq;
	}

	/**
	 * Returns -1 when the field is absent and throws on a negative encoded value, so -1 can only
	 * mean absent.
	 */
	public int getInhibitPolicyMapping() throws PkiException {
		ASN1Object v = seq.get("inhibitPolicyMapping");
		if (v == null)
			return -1;
		int value = ((net.belrerix.pki.encoding.asn1.Integer) ((TaggedValue) v)
				.getInnerValue()).getIntegerValue();
		if (value < 0)
			throw new PkiException("inhibitPolicyMapping < 0");
		return value;
	}

	/**
	 * Unlike getInhibitPolicyMapping, this makes no sign check, so a negative encoded value is
	 * returned as is.
	 */
	public BigInteger getInhibitPolicyMappingValue() throws PkiException {
		ASN1Object v = seq.get("inhibitPolicyMapping");
		if (v == null)
			return null;
		return ((net.belrerix.pki.encoding.asn1.Integer) ((TaggedValue) v)
				.getInnerValue()).getValue();
	}

	/**
	 * Same rules as getInhibitPolicyMapping: -1 when absent, exception on a negative encoded
	 * value.
	 */
	public int getRequireExplicitPolicy() throws PkiException {
		ASN1Object v = seq.get("requireExplicitPolicy");
		if (v == null)
			return -1;
		int value = ((net.belrerix.pki.encoding.asn1.Integer) ((TaggedValue) v)
				.getInnerValue()).getIntegerValue();
		if (value < 0)
			throw new PkiException("requireExplicitPolicy < 0");
		return value;
	}

	/**
	 * Raw encoded value with no sign check, or null when the field is absent.
	 */
	public BigInteger getRequireExplicitPolicyValue() throws PkiException {
		ASN1Object v = seq.get("requireExplicitPolicy");
		if (v == null)
			return null;
		return ((net.belrerix.pki.encoding.asn1.Integer) ((TaggedValue) v)
				.getInnerValue()).getValue();
	}

}
