/*
 * Keeps a list of RevocationInfo choices with a cached SequenceOf of type "SCVPRevocationInfos".
 * Decoding checks the type and wraps each tagged element. getASN1Object returns the cache or
 * rebuilds it from each entry's tagged value. Each add clears the cache, so what is encoded always
 * reflects the current list.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

public final class RevocationInfos {
    private static final SequenceOfType type;
    private ArrayList<RevocationInfo> list;
    private SequenceOf seqOf;

    public static RevocationInfos decode(final byte[] encoded) throws PkiException {
        final SequenceOf obj = (SequenceOf)ASN1Object.decode(encoded, RevocationInfos.type);
        return new RevocationInfos(obj);
    }

    public static SequenceOfType getASN1Type() {
        return RevocationInfos.type;
    }

    /**
     * Starts with one entry and no cache, so the first getASN1Object call builds the sequence.
     */
    public RevocationInfos(final RevocationInfo obj) {
        this.list = new ArrayList<RevocationInfo>();
        this.list.add(obj);
    }

    public RevocationInfos(final SequenceOf seqOf) throws PkiException {
        this.list = new ArrayList<RevocationInfo>();
        if (!RevocationInfos.type.match(seqOf)) {
            throw new PkiException("not RevocationInfos");
        }
        for (int n = seqOf.size(), I = 0; I < n; ++I) {
            final ASN1Object obj = seqOf.get(I);
            // Each element must be a TaggedValue because every entry is a tagged CHOICE
            // alternative; any other element fails the cast with ClassCastException.
            this.add(new RevocationInfo((TaggedValue)obj));
        }
        // Assigned after the loop because each add resets seqOf to null.
        this.seqOf = seqOf;
    }

    public void add(final RevocationInfo ri) {
        this.list.add(ri);
        this.seqOf = null;
    }

    public RevocationInfo get(final int index) {
        return this.list.get(index);
    }

    /**
     * Builds a fresh SequenceOf only when the cache was cleared by an add or never set. That
     * object is then reused until the next add.
     */
    public SequenceOf getASN1Object() throws PkiException {
        if (this.seqOf != null) {
            return this.seqOf;
        }
        final SequenceOf seqOf = new SequenceOf(RevocationInfos.type);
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
        type = (SequenceOfType)ASN1TypeManager.getInstance().get("SCVPRevocationInfos");
    }
}
