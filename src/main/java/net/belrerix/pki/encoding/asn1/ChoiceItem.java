/*
 * Holds one named alternative: a name paired with its ASN1Type.
 */
package net.belrerix.pki.encoding.asn1;

public class ChoiceItem {
	public String name;
	public ASN1Type type;

	public ChoiceItem(String name, ASN1Type type) {
		super();
		this.name = name;
		this.type = type;
	}

}
