/*
 * Holds an open-ended recipient entry as a two-element Sequence: an object identifier naming the
 * recipient kind, then a value whose type that identifier determines. It is built from parts,
 * checked from an existing Sequence, or decoded. The getters read the elements back by position.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceWithAnyDefinedByType;

/**
 * 其他接收人信息
 * 
 *
 */
public final class OtherRecipientInfo
{
	private Sequence seq;
	private static final SequenceWithAnyDefinedByType type = (SequenceWithAnyDefinedByType)ASN1TypeManager.getInstance().get("OtherRecipientInfo");
	/**
	 * Both elements are added in order. The value is added with no null check here, unlike the
	 * optional value in OtherKeyAttribute.
	 */
	public OtherRecipientInfo(String oriType, ASN1Object oriValue) throws PkiException
	{
		this.seq = new Sequence(type);
        this.seq.add(new ObjectIdentifier(oriType));
        this.seq.add(oriValue);
	}
	
    /**
     * An existing Sequence is kept only if it matches the registered schema.
     */
    public OtherRecipientInfo(Sequence seq) throws PkiException
    {
    	if (!type.match(seq))
            throw new PkiException("not OtherRecipientInfo");

        this.seq = seq;
    }	
    private OtherRecipientInfo(byte encode[]) throws PkiException
    {
    	this.seq = (Sequence)ASN1Object.decode(encode, type);
    }
    
    public static OtherRecipientInfo decode(byte encode[]) throws PkiException
    {
    	return new OtherRecipientInfo(encode);
    }
    
    public static SequenceWithAnyDefinedByType getASN1Type()
    {
    	return type;
    }
    
    public ASN1Object getASN1Object() throws PkiException
    {
    	return this.seq;
    }
    
    /**
     * Reads element 0 as the kind identifier and returns it as a dotted string.
     */
    public String getOriType()
    {
        ASN1Object obj = this.seq.get(0);
        return ((ObjectIdentifier)obj).getString();
    }
    /**
     * Element 1 is the kind-specific value, returned as stored.
     */
    public ASN1Object getOriValue()
    {
        return this.seq.get(1);
    }
}
