/*
 * Wraps an ASN.1 SEQUENCE OF registered as "SCVPReplyObjects", keeping its entries as CertReply
 * objects in a list next to a cached SequenceOf. Decoding runs from bytes to a SequenceOf to this
 * wrapper; the constructor checks the type and wraps each element. Encoding runs the other way
 * through getASN1Object, which rebuilds the SequenceOf from the list only when nothing is cached.
 * Every add clears the cache, so the list stays authoritative and the cache is only a shortcut.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

public final class ReplyObjects {
    private static final SequenceOfType type;
    private ArrayList<CertReply> list;
    /**
     * Cached encoding of the list. It is null after the single-entry constructor and after any
     * add, so the next getASN1Object call rebuilds it.
     */
    private SequenceOf seqOf;

    public static ReplyObjects decode(final byte[] encoded) throws PkiException {
        final SequenceOf obj = (SequenceOf)ASN1Object.decode(encoded, ReplyObjects.type);
        return new ReplyObjects(obj);
    }

    public static SequenceOfType getASN1Type() {
        return ReplyObjects.type;
    }

    public ReplyObjects(final CertReply obj) {
        this.list = new ArrayList<CertReply>();
        this.list.add(obj);
    }

    public ReplyObjects(final SequenceOf seqOf) throws PkiException {
        this.list = new ArrayList<CertReply>();
        if (!ReplyObjects.type.match(seqOf)) {
            throw new PkiException("not ReplyObjects");
        }
        for (int n = seqOf.size(), I = 0; I < n; ++I) {
            final ASN1Object obj = seqOf.get(I);
            this.add(new CertReply((Sequence)obj));
        }
        // Set only after the loop because each add inside it resets seqOf to null; assigning it
        // earlier would drop the decoded sequence.
        this.seqOf = seqOf;
    }

    public void add(final CertReply cr) {
        this.list.add(cr);
        this.seqOf = null;
    }

    public CertReply get(final int index) {
        return this.list.get(index);
    }

    /**
     * Returns the stored SequenceOf when there is one. Otherwise it builds one from the list and
     * reuses it on later calls until the next add.
     */
    public SequenceOf getASN1Object() throws PkiException {
        if (this.seqOf != null) {
            return this.seqOf;
        }
        final SequenceOf seqOf = new SequenceOf(ReplyObjects.type);
        for (int n = this.size(), I = 0; I < n; ++I) {
            seqOf.add(this.get(I).getASN1Object());
        }
        this.seqOf = seqOf;
        return this.seqOf;
    }

    public int size() {
        return this.list.size();
    }

    static {
        type = (SequenceOfType)ASN1TypeManager.getInstance().get("SCVPReplyObjects");
    }
}
