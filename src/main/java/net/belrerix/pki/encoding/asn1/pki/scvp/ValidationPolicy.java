package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.util.ArrayList;
import java.util.List;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Data;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.BitStringType;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.ObjectIdentifierType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

/**
 * Represents an SCVP validation policy.
 */
public final class ValidationPolicy {

	/**
	 * The field paths read by the getters, such as "validationAlg.value", must match the names in
	 * this type's definition.
	 */
	private final static SequenceType type = (SequenceType) ASN1TypeManager
			.getInstance().get("SCVPValidationPolicy");

	private ASN1Data data;

	/**
	 * Returns a ValidationPolicy with the provided attributes. All arguments
	 * except {@code validationPolRef} are optional and omitted when
	 * <code>null</code>.
	 * 
	 * @param validationPolRef
	 *            validation policy reference
	 * @param validationAlg
	 *            the validation algorithm
	 * @param userPolicySet
	 *            user policy set (must not be empty if supplied)
	 * @param inhibitAnyPolicy
	 *            inhibit any policy flag value
	 * @param inhibitPolicyMapping
	 *            inhibit policy mapping flag value
	 * @param requireExplicitPolicy
	 *            require explicit policy flag value
	 * @param trustAnchors
	 *            the trust anchors
	 * @param keyUsages
	 *            key usage bit patterns
	 * @param extendedKeyUsages
	 *            extended key usage object identifiers
	 * @param specifiedKeyUsages
	 *            specified key usage object identifiers
	 * @throws PkiException
	 *             if {@code validationPolRef} is <code>null</code> or
	 *             {@code userPolicySet} is empty
	 * @see ValidationPolRef
	 * @see ValidationAlg
	 * @see PKCReferences
	 */
	public ValidationPolicy(ValidationPolRef validationPolRef,
			ValidationAlg validationAlg, List<String> userPolicySet,
			Boolean inhibitAnyPolicy, Boolean inhibitPolicyMapping,
			Boolean requireExplicitPolicy, PKCReferences trustAnchors,
			List<BitString> keyUsages, List<String> extendedKeyUsages,
			List<String> specifiedKeyUsages) throws PkiException {
		// validationPolRef is the only mandatory field. getValidationPolRef reads it without a
		// null check.
		if (null == validationPolRef) {
			throw new PkiException("validationPolRef is NULL");
		}
		// Rejected here with its own message. buildSequeceOfOid(false, ...) also requires at least
		// one entry.
		if (null != userPolicySet && userPolicySet.size() == 0) {
			throw new PkiException("userPolicySet is empty");
		}
		Sequence seq = new Sequence(type);
		// Optional fields follow in ascending tag order, 0 to 8. Each tag number must stay paired
		// with the field name its getter reads.
		seq.add(validationPolRef.getASN1Object());

		/* 128: context-specific tag class */
		if (null != validationAlg) {
			seq.add(new TaggedValue(128, 0,
					true, validationAlg.getASN1Object()));
		}
		if (null != userPolicySet) {
			seq.add(new TaggedValue(128, 1,
					true, buildSequeceOfOid(false, userPolicySet)));
		}
		// Boolean.FALSE is still encoded. Only null omits the field, so the matching getter can
		// return true, false or null.
		if (null != inhibitPolicyMapping) {
			seq.add(new TaggedValue(128, 2,
					true, net.belrerix.pki.encoding.asn1.Boolean
							.valueOf(inhibitPolicyMapping.booleanValue())));
		}
		if (null != requireExplicitPolicy) {
			seq.add(new TaggedValue(128, 3,
					true, net.belrerix.pki.encoding.asn1.Boolean
							.valueOf(requireExplicitPolicy.booleanValue())));
		}
		if (null != inhibitAnyPolicy) {
			seq.add(new TaggedValue(128, 4,
					true, net.belrerix.pki.encoding.asn1.Boolean
							.valueOf(inhibitAnyPolicy.booleanValue())));
		}
		if (null != trustAnchors) {
			seq.add(new TaggedValue(128, 5,
					true, trustAnchors.getASN1Object()));
		}
		// No minimum size is set for key usages, so an empty list is encoded as an empty sequence.
		if (null != keyUsages) {
			seq.add(new TaggedValue(128, 6,
					true, buildKeyUsages(keyUsages)));
		}
		if (null != extendedKeyUsages) {
			// true allows an empty list here, unlike userPolicySet.
			seq.add(new TaggedValue(128, 7,
					true, buildSequeceOfOid(true, extendedKeyUsages)));
		}
		if (null != specifiedKeyUsages) {
			seq.add(new TaggedValue(128, 8,
					true, buildSequeceOfOid(true, specifiedKeyUsages)));
		}
		// The registered name lets the getters address fields by path.
		this.data = new ASN1Data("SCVPValidationPolicy", seq);
	}

	/**
	 * Returns a ValidationPolicy object from a {@link Sequence}
	 * 
	 * @param seq
	 *            an sequence
	 * @throws PkiException
	 *             if this Sequence is not a ValidationPolicy
	 */
	public ValidationPolicy(Sequence seq) throws PkiException {
		// Holds the given sequence itself once it matches the type.
		if (!type.match(seq)) {
			throw new PkiException("bad ValidationPolicy");
		}
		this.data = new ASN1Data("SCVPValidationPolicy", seq);
	}

	private ValidationPolicy(byte[] validationPolicy) throws PkiException {
		Sequence seq = (Sequence) ASN1Object.decode(validationPolicy, type);
		this.data = new ASN1Data("SCVPValidationPolicy", seq);
	}

	private SequenceOf buildKeyUsages(List<BitString> keyUsages)
			throws PkiException {
		SequenceOf sequenceOfkeyUsages = new SequenceOf(new SequenceOfType(
				BitStringType.getInstance()));
		// Bit strings are added in list order, unchanged.
		for (BitString bs : keyUsages) {
			sequenceOfkeyUsages.add(bs);
		}
		return sequenceOfkeyUsages;
	}

	/**
	 * allowEmptySopy false passes a minimum of one element to the sequence type. true sets no
	 * minimum.
	 */
	private SequenceOf buildSequeceOfOid(boolean allowEmptySopy,
			List<String> oids) throws PkiException {
		SequenceOf seqOfOid;
		if (allowEmptySopy) {
			seqOfOid = new SequenceOf(new SequenceOfType(
					ObjectIdentifierType.getInstance()));
		} else {
			seqOfOid = new SequenceOf(new SequenceOfType(
					ObjectIdentifierType.getInstance(), 1));
		}
		for (String oid : oids) {
			seqOfOid.add(new ObjectIdentifier(oid));
		}
		return seqOfOid;
	}

	/**
	 * Returns a ValidationPolicy decoded from the specified DER encoded bytes.
	 * 
	 * @param validationPolicy
	 *            DER encoded ValidationPolicy
	 * @return the decoded ValidationPolicy
	 * @throws PkiException
	 *             if {@code validationPolicy} is not a valid ValidationPolicy
	 */
	public static ValidationPolicy decode(byte[] validationPolicy)
			throws PkiException {
		return new ValidationPolicy(validationPolicy);
	}

	/**
	 * Returns the ASN-1 ValidationPolicy type
	 * 
	 * @return the ASN-1 ValidationPolicy type
	 */
	public static SequenceType getASN1Type() {
		return type;
	}

	/**
	 * Keeps the encoded order and returns an empty list for an empty sequence.
	 */
	private ArrayList<String> toOidList(SequenceOf seqOfOid) throws PkiException{
		int size = seqOfOid.size();
		ArrayList<String> oids = new ArrayList<String>();
		for(int i=0; i<size; i++){
			ObjectIdentifier oid = (ObjectIdentifier) seqOfOid.get(i);
			oids.add(oid.getString());
		}
		return oids;
	}
	
	/**
	 * Returns this ValidationPolicy as an ASN-1 Sequence
	 * 
	 * @return this ValidationPolicy as an ASN-1 Sequence
	 */
	public ASN1Object getASN1Object() throws PkiException {
		return data.getValue();
	}

	/**
	 * Returns the extended key usages supplied to the policy
	 * 
	 * @return the extended key usages as a list of OIDs in String format, or
	 *         <code>null</code> if none were supplied
	 */
	public ArrayList<String> getExtendedKeyUsages() throws PkiException {
		// null means the field was absent. A present but empty field gives an empty list.
		ASN1Object obj = data.getValue("extendedKeyUsages.value");
		if(null == obj){
			return null;
		}
		return toOidList((SequenceOf)obj);
	}

	/**
	 * Returns the inhibit any policy flag value
	 * 
	 * @return the inhibit any policy flag value or <code>null</code> if none
	 *         was supplied
	 */
	public Boolean getInhibitAnyPolicy() throws PkiException {
		ASN1Object obj = data.getValue("inhibitAnyPolicy.value");
		if(null == obj){
			return null;
		}
		// The ASN.1 boolean is autoboxed into java.lang.Boolean.
		return ((net.belrerix.pki.encoding.asn1.Boolean) obj)
		.isTrue();
	}

	/**
	 * Returns the inhibit policy mapping flag value
	 * 
	 * @return the inhibit policy mappping flag value or <code>null</code> if
	 *         none was supplied
	 */
	public Boolean getInhibitPolicyMapping() throws PkiException {
		ASN1Object obj = data.getValue("inhibitPolicyMapping.value");
		if(null == obj){
			return null;
		}
		return ((net.belrerix.pki.encoding.asn1.Boolean)obj)
				.isTrue();
	}

	/**
	 * Returns the key usage bit patterns supplied to the policy
	 * 
	 * @return the key usage bit patterns supplied to the policy or
	 *         <code>null</code> if none were supplied
	 */
	public ArrayList<BitString> getKeyUsages() throws PkiException {
		ASN1Object obj = data.getValue("keyUsages.value");
		if(null == obj){
			return null;
		}
		ArrayList<BitString> keyUsage = new ArrayList<BitString>();
		SequenceOf keyUsages = (SequenceOf) obj;
		int size = keyUsages.size();
		for(int i=0; i< size; i++){
			keyUsage.add((BitString) keyUsages.get(i));
		}
		return keyUsage;
	}

	/**
	 * Returns the require explicit policy flag value.
	 * 
	 * @return the require explicit policy flat value or <code>null</code> if
	 *         none was supplied
	 */
	public Boolean getRequireExplicitPolicy() throws PkiException {
		ASN1Object obj = data.getValue("requireExplicitPolicy.value");
		if(null == obj){
			return null;
		}
		return ((net.belrerix.pki.encoding.asn1.Boolean)obj).isTrue();
	}

	/**
	 * Returns the specified key usage OIDs supplied to the policy
	 * 
	 * @return the specified key usage OIDs supplied to the policy or
	 *         <code>null</code> if none were
	 */
	public ArrayList<String> getSpecifiedKeyUsages() throws PkiException {
		ASN1Object obj = data.getValue("specifiedKeyUsages.value");
		if(null == obj){
			return null;
		}
		return toOidList((SequenceOf)obj);
	}

	/**
	 * Returns the trust anchor references
	 * 
	 * @return the trust anchor references or <code>null</code> if none were
	 *         set
	 */
	public PKCReferences getTrustAnchors() throws PkiException {
		ASN1Object obj = data.getValue("trustAnchors.value");
		if(null == obj){
			return null;
		}
		return new PKCReferences((SequenceOf) obj);
	}

	/**
	 * Returns the user policy set field
	 * 
	 * @return the user policy set field or <code>null</code> if none were set
	 */
	public ArrayList<String> getUserPolicySet() throws PkiException {
		ASN1Object obj = data.getValue("userPolicySet.value");
		if(null == obj){
			return null;
		}
		return toOidList((SequenceOf) obj);
	}

	/**
	 * Returns the validation algorithm supplied to the policy
	 * 
	 * @return the validation algorithm supplied to the policy or
	 *         <code>null</code> if none was supplied
	 */
	public ValidationAlg getValidationAlg() throws PkiException {
		ASN1Object obj = data.getValue("validationAlg.value");
		if(null == obj){
			return null;
		}
		return new ValidationAlg((Sequence)obj);
	}

	/**
	 * Returns a reference to a Validation Policy
	 * 
	 * @return a reference to a Validation Policy
	 */
	public ValidationPolRef getValidationPolRef() throws PkiException {
		// No null check is needed: every constructor and decode path requires this field, so it is
		// always present.
		ASN1Object obj = data.getValue("validationPolRef");
		return new ValidationPolRef((Sequence) obj);
	}

}
