/*
 * Read-only view of a decoded IssuingDistributionPoint extension value. The only way in is decode,
 * which parses the bytes against the named SequenceType. Each getter then looks up a component by
 * its ASN.1 name. An absent optional component gives null, and an absent BOOLEAN component gives
 * false, matching its DEFAULT FALSE.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.Boolean;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

// IssuingDistributionPoint ::= SEQUENCE {
//     distributionPoint          [0] DistributionPointName OPTIONAL,
//     onlyContainsUserCerts      [1] BOOLEAN DEFAULT FALSE,
//     onlyContainsCACerts        [2] BOOLEAN DEFAULT FALSE,
//     onlySomeReasons            [3] ReasonFlags OPTIONAL,
//     indirectCRL                [4] BOOLEAN DEFAULT FALSE,
//     onlyContainsAttributeCerts [5] BOOLEAN DEFAULT FALSE }
public final class IssuingDistributionPointExtension extends ExtensionObject {

	private static final SequenceType type =
		(SequenceType) ASN1TypeManager.getInstance().get("IssuingDistributionPoint");

	private Sequence seq;

	/**
	 * Private, so instances come only from decode.
	 */
	private IssuingDistributionPointExtension(byte[] b) throws PkiException {
		seq = (Sequence) ASN1Object.decode(b, type);
	}

	public static IssuingDistributionPointExtension decode(byte[] b) throws PkiException {
		return new IssuingDistributionPointExtension(b);
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public ASN1Object getASN1Object() throws PkiException {
		return seq;
	}

	public DistributionPointName getDistributionPoint() throws PkiException {
		// A null here means the optional component is absent from the decoded sequence.
		TaggedValue value = (TaggedValue) seq.get("distributionPoint");
		if (value == null)
			return null;
		// Explicit [0] around the DistributionPointName CHOICE, itself a tagged value.
		return new DistributionPointName((TaggedValue) value.getInnerValue());
	}

	public BitString getOnlySomeReasons() {
		TaggedValue value = (TaggedValue) seq.get("onlySomeReasons");
		if (value == null)
			return null;
		// The [3] tag wraps a BitString of reason flags, which is returned unparsed.
		return (BitString) value.getInnerValue();
	}

	public boolean isOnlyContainsUserCerts() {
		return isTrue("onlyContainsUserCerts");
	}

	public boolean isOnlyContainsCACerts() {
		return isTrue("onlyContainsCACerts");
	}

	public boolean isIndirectCRL() {
		return isTrue("indirectCRL");
	}

	public boolean isOnlyContainsAttributeCerts() {
		return isTrue("onlyContainsAttributeCerts");
	}

	/**
	 * Shared by the four flags: an absent component counts as false, and a present one is
	 * unwrapped from its tag and read. For example, a value with only indirectCRL [4] TRUE gives
	 * true from isIndirectCRL and false from the other three.
	 */
	private boolean isTrue(String name) {
		TaggedValue value = (TaggedValue) seq.get(name);
		return value != null && ((Boolean) value.getInnerValue()).isTrue();
	}
}
