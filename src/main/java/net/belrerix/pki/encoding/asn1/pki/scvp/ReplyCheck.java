package net.belrerix.pki.encoding.asn1.pki.scvp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

public final class ReplyCheck
{
    private final static SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("SCVPReplyCheck");
    private Sequence seq;

    /**
     * construction function
     * @param checkOid checkOid value
     * @param status status value
     * @throws PkiException
     */
    public ReplyCheck(String checkOid, int status) throws PkiException
    {
        // Element order is the check OID, then the status. getCheck reads index 0 by position.
        seq = new Sequence(type);
        seq.add(new ObjectIdentifier(checkOid));
        seq.add(new net.belrerix.pki.encoding.asn1.Integer(status));
    }

    /**
     * Keeps the given sequence after the type check; nothing is copied.
     */
    public ReplyCheck(Sequence seq) throws PkiException
    {
        if(!type.match(seq))
            throw new PkiException("not ReplyCheck");
        this.seq = seq;
    }

    private ReplyCheck(byte [] value) throws PkiException
    {
        // Decodes against the SCVPReplyCheck type, so no separate match is needed.
        seq = (Sequence)ASN1Object.decode(value, type);
    }

    /**
     * decode method
     * @param value the DER encoded data to be decoded
     * @return the ReplyCheck
     * @throws PkiException
     */
    public static ReplyCheck decode(byte[] value) throws PkiException
    {
        return new ReplyCheck(value);
    }


    /**
     * getASN1Type
     * @return the ASN1 type
     */
    public static SequenceType getASN1Type()
    {
        return type;
    }


    /**
     * getASN1Object
     * @return the ASN1Object
     * @throws PkiException
     */
    public ASN1Object getASN1Object() throws PkiException
    {
        return seq;
    }


    /**
     * Method getCheck
     * @return the object identifier to check
     */
    public String getCheck()
    {
        // Reads by position, while getStatus reads by field name; both rely on the schema order.
        ObjectIdentifier ioid = (ObjectIdentifier)seq.get(0);
        return ioid.getString();
    }


    /**
     * getStatus
     * @return the status of this object
     * @throws PkiException
     */
    public int getStatus() throws PkiException
    {
        return ((net.belrerix.pki.encoding.asn1.Integer)seq.get("status")).getIntegerValue();
    }


}
