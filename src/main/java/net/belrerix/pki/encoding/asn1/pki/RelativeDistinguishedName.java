/*
 * Wraps one RDN, a SET OF AttributeTypeAndValue, with indexed access and an LDAP string form. get
 * wraps the element afresh on every call. getLdapName chains the elements in set order and lets
 * each AttributeTypeAndValue write its part using the caller's name map.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.util.Map;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SetOf;
import net.belrerix.pki.encoding.asn1.SetOfType;

// RelativeDistinguishedName ::= SET SIZE (1..MAX) OF AttributeTypeAndValue
public final class RelativeDistinguishedName {

	private static final SetOfType type =
		(SetOfType) ASN1TypeManager.getInstance().get("RelativeDistinguishedName");

	private SetOf setOf;

	public RelativeDistinguishedName(SetOf setOf) throws PkiException {
		if (!type.match(setOf))
			throw new PkiException("not RelativeDistinguishedName");
		this.setOf = setOf;
	}

	public static SetOfType getASN1Type() {
		return type;
	}

	public AttributeTypeAndValue get(int index) throws PkiException {
		return new AttributeTypeAndValue((Sequence) setOf.get(index));
	}

	public int size() {
		return setOf.size();
	}

	public SetOf getASN1Object() throws PkiException {
		// Refuses to hand out an empty set, because the type requires SIZE (1..MAX).
		if (size() == 0)
			throw new PkiException("not RelativeDistinguishedName");
		return setOf;
	}

	/**
	 * Appends the LDAP form of the set: its attributes joined by '+' (RFC 4514).
	 */
	public void getLdapName(StringBuilder ldapName, Map<String, String> maps) throws PkiException {
		int sz = size();
		// The separator goes before every element except the first, so two attributes come out as
		// "a+b".
		for (int i = 0; i < sz; i++) {
			if (i > 0)
				ldapName.append("+");
			get(i).getLdapName(ldapName, maps);
		}
	}
}
