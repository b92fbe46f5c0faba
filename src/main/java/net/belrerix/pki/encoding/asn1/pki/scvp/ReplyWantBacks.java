/*
 * Keeps a list of ReplyWantBack entries with a cached SequenceOf of type "SCVPReplyWantBacks". An
 * instance starts empty or from a type-checked SequenceOf whose elements are each wrapped as a
 * ReplyWantBack. getASN1Object returns the cache when present and otherwise rebuilds it from the
 * list. Each add clears the cache. An instance with no adds encodes as an empty SequenceOf.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

public final class ReplyWantBacks {
    private static final SequenceOfType type;
    private ArrayList<ReplyWantBack> list;
    private SequenceOf seqOf;

    public static ReplyWantBacks decode(final byte[] encoded) throws PkiException {
        final SequenceOf obj = (SequenceOf)ASN1Object.decode(encoded, ReplyWantBacks.type);
        return new ReplyWantBacks(obj);
    }

    public static SequenceOfType getASN1Type() {
        return ReplyWantBacks.type;
    }

    public ReplyWantBacks() {
        this.list = new ArrayList<ReplyWantBack>();
    }

    public ReplyWantBacks(final SequenceOf seqOf) throws PkiException {
        this.list = new ArrayList<ReplyWantBack>();
        if (!ReplyWantBacks.type.match(seqOf)) {
            throw new PkiException("not ReplyWantBacks");
        }
        for (int n = seqOf.size(), I = 0; I < n; ++I) {
            final ASN1Object obj = seqOf.get(I);
            this.add(new ReplyWantBack((Sequence)obj));
        }
        // Assigned after the loop because every add in the loop resets seqOf to null.
        this.seqOf = seqOf;
    }

    public void add(final ReplyWantBack wantback) {
        this.list.add(wantback);
        this.seqOf = null;
    }

    /**
     * Delegates to ArrayList, so an index outside 0 to size()-1 throws IndexOutOfBoundsException.
     */
    public ReplyWantBack get(final int index) {
        return this.list.get(index);
    }

    /**
     * Example: after decoding three entries and then adding a fourth, the cache is null, so a new
     * SequenceOf of four is built from each entry's getASN1Object and kept until the next add.
     */
    public SequenceOf getASN1Object() throws PkiException {
        if (this.seqOf != null) {
            return this.seqOf;
        }
        final SequenceOf seqOf = new SequenceOf(ReplyWantBacks.type);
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
        type = (SequenceOfType)ASN1TypeManager.getInstance().get("SCVPReplyWantBacks");
    }
}
