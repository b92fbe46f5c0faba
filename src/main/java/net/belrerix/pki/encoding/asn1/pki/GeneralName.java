/*
 * Wraps one GeneralName CHOICE value, always held as a TaggedValue whose tag number identifies the
 * alternative. Callers either check getType first or call a typed getter. A typed getter returns
 * null when the alternative differs and otherwise casts the inner value to the type that
 * alternative carries. Only the directoryName alternative can be built here, from an X500Name.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.IA5String;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

// GeneralName ::= CHOICE {
//     otherName                 [0] OtherName,
//     rfc822Name                [1] IA5String,
//     dNSName                   [2] IA5String,
//     x400Address               [3] ORAddress,
//     directoryName             [4] Name,
//     ediPartyName              [5] EDIPartyName,
//     uniformResourceIdentifier [6] IA5String,
//     iPAddress                 [7] OCTET STRING,
//     registeredID              [8] OBJECT IDENTIFIER }
public final class GeneralName {

	/**
	 * Both types are looked up in ASN1TypeManager by name when the class loads.
	 */
	private static final ChoiceType type = (ChoiceType) ASN1TypeManager.getInstance().get("GeneralName");
	private static final TaggedType directoryNameType =
		(TaggedType) ASN1TypeManager.getInstance().get("GeneralName.directoryName");

	private TaggedValue value;

	public GeneralName(TaggedValue value) throws PkiException {
		if (!type.match(value))
			throw new PkiException("not GeneralName");
		this.value = value;
	}

	public static GeneralName NewDirectoryName(X500Name name) throws PkiException {
		// Wraps the name's ASN.1 object in the [4] directoryName tag, then passes it through the
		// same match check as any decoded value.
		return new GeneralName(new TaggedValue(directoryNameType, name.getASN1Object()));
	}

	public static ChoiceType getASN1Type() {
		return type;
	}

	public ASN1Object getASN1Object() {
		return value;
	}

	/**
	 * The tag number of the chosen alternative, 0 (otherName) to 8 (registeredID).
	 */
	public int getType() {
		return value.getTagNumber();
	}

	public OtherName getOtherName() throws PkiException {
		if (getType() != 0)
			return null;
		// The otherName content is a SEQUENCE, handed to OtherName, which checks it against its
		// own type again.
		return new OtherName((Sequence) value.getInnerValue());
	}

	public String getRFC822Name() throws PkiException {
		return getIA5String(1);
	}

	public String getDNSName() throws PkiException {
		return getIA5String(2);
	}

	public X500Name getDirectoryName() throws PkiException {
		if (getType() != 4)
			return null;
		// A Name is a SEQUENCE OF, so the inner value is cast to SequenceOf.
		return new X500Name((SequenceOf) value.getInnerValue());
	}

	public String getURI() throws PkiException {
		return getIA5String(6);
	}

	public byte[] getIPAddress() throws PkiException {
		if (getType() != 7)
			return null;
		return ((OctetString) value.getInnerValue()).getValue();
	}

	private String getIA5String(int tagNumber) throws PkiException {
		// Shared by rfc822Name (1), dNSName (2) and URI (6). For example, a value tagged 2 gives
		// its string from getDNSName and null from getURI and getRFC822Name.
		if (getType() != tagNumber)
			return null;
		return ((IA5String) value.getInnerValue()).getString();
	}
}
