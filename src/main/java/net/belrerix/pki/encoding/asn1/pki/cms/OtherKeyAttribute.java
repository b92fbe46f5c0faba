/*
 * Holds a Sequence of an object identifier naming a key attribute, optionally followed by the
 * attribute value, whose type that identifier determines. It is built from parts, checked from an
 * existing Sequence, or decoded. The getters read elements by position.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1Type;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceWithAnyDefinedByType;

/**
 * 其它密钥属性
 * 
 *
 */
public final class OtherKeyAttribute
{
	private Sequence seq;
	private static final SequenceWithAnyDefinedByType type = (SequenceWithAnyDefinedByType)ASN1TypeManager.getInstance().get("OtherKeyAttribute");
	/**
	 * The identifier string is parsed into an ObjectIdentifier and always comes first. A null
	 * keyAttr leaves the Sequence with only that one element.
	 */
	public OtherKeyAttribute(String keyAttrId, ASN1Object keyAttr) throws PkiException
	{
		this.seq = new Sequence(type);
        this.seq.add(new net.belrerix.pki.encoding.asn1.ObjectIdentifier(keyAttrId));
        if (keyAttr != null)
            this.seq.add(keyAttr);
	}

    public OtherKeyAttribute(Sequence seq) throws PkiException
    {
    	if (!type.match(seq))
            throw new PkiException("not OtherKeyAttribute");

        this.seq = seq;
    }	
    private OtherKeyAttribute(byte encode[]) throws PkiException
    {
    	this.seq = (Sequence)ASN1Object.decode(encode, type);
    }
    
    public static OtherKeyAttribute decode(byte encode[]) throws PkiException
    {
    	return new OtherKeyAttribute(encode);
    }
    
    public static ASN1Type getASN1Type()
    {
    	return type;
    }
    public ASN1Object getASN1Object()
    {
    	return this.seq;
    }
    
    public String getKeyAttrId()
    {
        // Relies on the identifier being element 0 and casts it, then returns it as a dotted
        // string.
        ASN1Object obj = this.seq.get(0);
        return ((ObjectIdentifier)obj).getString();
    }
    public ASN1Object getKeyAttr()
    {
        // Element 1 carries the attribute value when one was supplied.
        return this.seq.get(1);
    }
}
