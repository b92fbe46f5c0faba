/*
 * Holds one access description as an ASN.1 Sequence of the "AccessDescription" type: an object
 * identifier for the access method, followed by a general name for the location. It is built from
 * those two parts, from an already parsed Sequence that must match the type, or by decoding bytes.
 * The getters read positions 0 and 1 back out of that same Sequence.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

// 表示一个访问描述信息(AccessDescription)
// AccessDescription ::= SEQUENCE {
//     accessMethod AccessMethod,
//     accessLocation GeneralName }
//
// AccessMethod ::= OBJECT IDENTIFIER
public final class AccessDescription {

	/**
	 * Looked up by name once when the class loads; all three constructors build, match or decode
	 * against it.
	 */
	private static final SequenceType type =
		(SequenceType)ASN1TypeManager.getInstance().get("AccessDescription");
	// AccessMethod取值
	public static final String OCSP_OID = "1.3.6.1.5.5.7.48.1";
	public static final String CAISSUERS_OID = "1.3.6.1.5.5.7.48.2";
	public static final String TIMESTAPING_OID = "1.3.6.1.5.5.7.48.3";
	public static final String CAREPOSITORY_OID = "1.3.6.1.5.5.7.48.5";

	private Sequence seq;

	public AccessDescription(final String accessMethod, final GeneralName accessLocation) throws PkiException {
		// Order matters, because the getters read the method from index 0 and the location from
		// index 1.
		seq = new Sequence(type);
		seq.add(new ObjectIdentifier(accessMethod));
		seq.add(accessLocation.getASN1Object());
	}

	public AccessDescription(final Sequence asn1Seq) throws PkiException {
		if(!type.match(asn1Seq))
			throw new PkiException("not AccessDescription");
		// The caller's Sequence itself becomes the backing field, so later edits to it show
		// through the getters.
		seq = asn1Seq;
	}

	private AccessDescription(final byte[] bv)
		throws PkiException {
		seq = (Sequence)ASN1Object.decode(bv, type);
	}
	public static AccessDescription decode(final byte[] bv)
		throws PkiException {
		return new AccessDescription(bv);
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public Sequence getASN1Object() throws PkiException {
		return seq;
	}

	public GeneralName getAccessLocation() throws PkiException {
		// Element 1 must be a TaggedValue, or the cast throws ClassCastException.
		return new GeneralName((TaggedValue) seq.get(1));
	}

	public String getAccessMethod() {
		return ((ObjectIdentifier)seq.get(0)).getString();
	}

}
