/*
 * Holds a two-element ASN.1 SEQUENCE of type "SCVPReplyWantBack": an object identifier naming the
 * want-back, then an octet string with its value. The public constructors either build the
 * sequence from an OID string and bytes or adopt a given sequence after a type match. The getters
 * read the elements by position, 0 for the identifier and 1 for the value.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

public final class ReplyWantBack {
    private static final SequenceType type;
    private Sequence seq;

    public static ReplyWantBack decode(final byte[] encoded) throws PkiException {
        return new ReplyWantBack(encoded);
    }

    public static SequenceType getASN1Type() {
        return ReplyWantBack.type;
    }

    public ReplyWantBack(final String wb, final byte[] value) throws PkiException {
        (this.seq = new Sequence(ReplyWantBack.type)).add(new ObjectIdentifier(wb));
        this.seq.add(new OctetString(value));
    }

    public ReplyWantBack(final Sequence seq) throws PkiException {
        if (!ReplyWantBack.type.match(seq)) {
            throw new PkiException("not ReplyWantBack");
        }
        this.seq = seq;
    }

    /**
     * Unlike the Sequence constructor, there is no match call here; the result depends only on
     * ASN1Object.decode being given this type.
     */
    private ReplyWantBack(final byte[] encoded) throws PkiException {
        this.seq = (Sequence)ASN1Object.decode(encoded, ReplyWantBack.type);
    }

    public ASN1Object getASN1Object() throws PkiException {
        return this.seq;
    }

    public byte[] getValue() throws PkiException {
        return ((OctetString)this.seq.get(1)).getValue();
    }

    public String getWb() {
        return ((ObjectIdentifier)this.seq.get(0)).getString();
    }

    static {
        type = (SequenceType)ASN1TypeManager.getInstance().get("SCVPReplyWantBack");
    }
}
