/*
 * Pairs a required list of revocation information with an optional certificate bundle in an ASN.1
 * SEQUENCE of type "SCVPRevInfoWantBack". Position 0 holds the RevocationInfos and position 1,
 * when present, the CertBundle. The getters rely on this layout and rebuild the wrapper objects
 * from the stored SequenceOf elements on every call.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;

public final class RevInfoWantBack {
    private static final SequenceType type;
    private Sequence seq;

    public static RevInfoWantBack decode(final byte[] encoded) throws PkiException {
        return new RevInfoWantBack(encoded);
    }

    public static SequenceType getASN1Type() {
        return RevInfoWantBack.type;
    }

    public RevInfoWantBack(final Sequence seq) throws PkiException {
        if (!RevInfoWantBack.type.match(seq)) {
            throw new PkiException("not RevInfoWantBack");
        }
        this.seq = seq;
    }

    public RevInfoWantBack(final RevocationInfos revinfos, final CertBundle extraCerts) throws PkiException {
        // revinfos is refused when null because getRevocationInfo reads element 0 with no check. A
        // null extraCerts just leaves the sequence one element long.
        if (revinfos == null) {
            throw new PkiException("no revocationInfo");
        }
        (this.seq = new Sequence(RevInfoWantBack.type)).add(revinfos.getASN1Object());
        if (extraCerts != null) {
            this.seq.add(extraCerts.getASN1Object());
        }
    }

    private RevInfoWantBack(final byte[] encoded) throws PkiException {
        this.seq = (Sequence)ASN1Object.decode(encoded, RevInfoWantBack.type);
    }

    public ASN1Object getASN1Object() throws PkiException {
        return this.seq;
    }

    public CertBundle getExtraCerts() throws PkiException {
        // A one-element sequence means the optional bundle is absent, so null is returned instead
        // of reading index 1.
        if (this.seq.size() == 1) {
            return null;
        }
        return new CertBundle((SequenceOf)this.seq.get(1));
    }

    public RevocationInfos getRevocationInfo() throws PkiException {
        return new RevocationInfos((SequenceOf)this.seq.get(0));
    }

    static {
        type = (SequenceType)ASN1TypeManager.getInstance().get("SCVPRevInfoWantBack");
    }
}
