package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

public final class ReplyChecks
{
    private final static SequenceOfType type = (SequenceOfType)ASN1TypeManager.getInstance().get("SCVPReplyChecks");
    private ArrayList<ReplyCheck> list = new ArrayList<ReplyCheck>();
    private SequenceOf seqOf;

    /**
     * Construct a default ReplyChecks
     */
    public ReplyChecks()
    {
        // An empty list with no cached encoding; the first getASN1Object call builds an empty
        // SequenceOf.
        this.seqOf = null;
    }

    /**
     * Construct a ReplyChecks from a SequenceOf
     */
    public ReplyChecks(SequenceOf seqOf) throws PkiException
    {
        // The type check comes first so each element can be cast to Sequence in the loop.
        if(!type.match(seqOf))
            throw new PkiException("not ReplyChecks");
        int size = seqOf.size();
        for(int i = 0; i < size; i++)
        {
            Sequence seq = (Sequence)seqOf.get(i);
            this.add(new ReplyCheck(seq));
        }
        // Caches the decoded sequence so that re-encoding returns it unchanged.
        this.seqOf = seqOf;
    }

    /**
     * Decode a der encoded byte array
     * @param value the der encoded byte array
     * @return the ReplyChecks
     * @throws PkiException
     */
    public static ReplyChecks decode(byte[] value) throws PkiException
    {
        SequenceOf seq = (SequenceOf)ASN1Object.decode(value, type);
        return new ReplyChecks(seq);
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
    public void add(ReplyCheck obj)
    {
        list.add(obj);
        seqOf = null;
    }


    /**
     * Get the specified item
     * @param index starts from 0
     * @return the specified item
     */
    public ReplyCheck get(int index)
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
        // Returns the cached or decoded sequence. Only the first call after an add walks the items.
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
