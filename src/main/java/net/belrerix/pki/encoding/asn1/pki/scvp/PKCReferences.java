package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

public final class PKCReferences
{
    /**
     * Looked up by schema name once per class load; every construct, decode and encode in this
     * class checks against or builds this one type.
     */
    private final static SequenceOfType type = (SequenceOfType)ASN1TypeManager.getInstance().get("SCVPPKCReferences");
    private ArrayList<PKCReference> list = new ArrayList<PKCReference>();
    private SequenceOf seqOf;


    /**
     * Construct a PKCReferences from a SequenceOf
     */
    public PKCReferences(SequenceOf seqOf) throws PkiException
    {
        // The type check runs before the loop so that each element can be cast to TaggedValue
        // without a per-item check.
        if(!type.match(seqOf))
            throw new PkiException("not PKCReferences");
        int size = seqOf.size();
        for(int i = 0; i < size; i++)
        {
            TaggedValue tv = (TaggedValue)seqOf.get(i);
            add(new PKCReference(tv));
        }
        // Caches the decoded sequence, so getASN1Object returns this exact object instead of
        // re-encoding the items.
        this.seqOf = seqOf;
    }


    /**
     * Construct a PKCReferences holding one item
     */
    public PKCReferences(PKCReference obj)
    {
        // Leaves seqOf null, so the encoding is built on the first getASN1Object call.
        list.add(obj);
    }


    /**
     * Decode a der encoded byte array
     * @param value the der encoded byte array
     * @return the PKCReferences
     * @throws PkiException
     */
    public static PKCReferences decode(byte[] value) throws PkiException
    {
        SequenceOf seq = (SequenceOf)ASN1Object.decode(value, type);
        return new PKCReferences(seq);
    }


    /**
     * Get ASN1 Type
     * @return the ASN1 Type
     */
    public static SequenceOfType getASN1Type()
    {
        return type;
    }


    /**
     * Add a item
     * @param obj the item
     */
    public void add(PKCReference obj)
    {
        list.add(obj);
        seqOf = null;
    }


    /**
     * Get the specified item
     * @param index starts from 0
     * @return the specified item
     */
    public PKCReference get(int index)
    {
        return list.get(index);
    }


    /**
     * get ASN1Object
     * @return the ASN1Object
     * @throws PkiException
     */
    public SequenceOf getASN1Object() throws PkiException
    {
        // Once built or decoded, the cached sequence is returned as it is; the items are read again
        // only after an add.
        if(seqOf != null)
            return seqOf;
        SequenceOf seqOf = new SequenceOf(type);
        int size = this.size();
        for(int i = 0; i < size; i++)
            seqOf.add(get(i).getASN1Object());
        this.seqOf = seqOf;
        return seqOf;
    }


    /**
     * Get the size of the list
     * @return the size of the list
     */
    public int size()
    {
        return list.size();
    }

}
