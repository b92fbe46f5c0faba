/*
 * Wraps the MQV user keying material sequence: an ephemeral public key, then optional added ukm
 * under context tag 0. Instances come from a schema-checked sequence, from decoded bytes, or from
 * a key plus optional bytes, and the getters read back by position.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.SubjectPublicKeyInfo;

public final class MQVuserKeyingMaterial {

    private static final SequenceType type;

    static {
        type = (SequenceType) ASN1TypeManager.getInstance().get(
                "MQVuserKeyingMaterial");
    }

    // MQVuserKeyingMaterial
    private Sequence seq;

    public MQVuserKeyingMaterial(Sequence data) throws PkiException {
        if (!type.match(data)) {
            throw new PkiException("not MQVuserKeyingMaterial");
        }
        this.seq = data;
    }

    public MQVuserKeyingMaterial(SubjectPublicKeyInfo ephemeralPublicKey,
            byte[] addedukm) throws PkiException {
        if (ephemeralPublicKey == null) {
            throw new PkiException("ephemeralPublicKey is NULL");
        }

        this.seq = new Sequence(type);
        seq.add(ephemeralPublicKey.getASN1Object());
        // A null addedukm leaves a one-element sequence, which getAddedukm reports as null; an
        // empty array still adds the tagged field.
        if (addedukm != null) {
            // 128 = context-specific tag class
            seq.add(new TaggedValue(128, 0,
                    false, new OctetString(addedukm)));
        }
    }

    private MQVuserKeyingMaterial(byte[] data) throws PkiException {
        this.seq = (Sequence) ASN1Object.decode(data, type);
    }

    public static MQVuserKeyingMaterial decode(byte[] data) throws PkiException {
        return new MQVuserKeyingMaterial(data);
    }

    public static SequenceType getASN1Type() {
        return type;
    }

    public Sequence getASN1Object() throws PkiException {
        return seq;
    }

    /**
     * A size of 1 means no added ukm. Otherwise element 1 is taken as the tag wrapping an octet
     * string, and its bytes are returned.
     */
    public byte[] getAddedukm() throws PkiException {
        if (seq.size() == 1) {
            return null;
        } else {
            return ((OctetString) ((TaggedValue) seq.get(1)).getInnerValue())
                    .getValue();
        }
    }

    public SubjectPublicKeyInfo getEphemeralPublicKey() throws PkiException {
        return new SubjectPublicKeyInfo(((Sequence) seq.get(0)));
    }
}
