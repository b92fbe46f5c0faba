/*
 * Represents a Holder sequence whose members are each wrapped in a context tag: 0 for the base
 * certificate ID, 1 for the entity name and 2 for the object digest info. The parsing constructor
 * dispatches on each member's tag number. The building constructor adds only the non-null parts,
 * in tag order. decode chains DER decoding and parsing, and the sequence is kept alongside the
 * fields for getASN1Object.
 */
package net.belrerix.pki.encoding.asn1.pmi;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.GeneralNames;

public class Holder {
    private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("Holder");
    private static final TaggedType baseCertificateIDType
            = (TaggedType) ASN1TypeManager.getInstance().get("Holder.baseCertificateID");
    private static final TaggedType entityNameType
            = (TaggedType) ASN1TypeManager.getInstance().get("Holder.entityName");
    private static final TaggedType objectDigestInfoType
            = (TaggedType) ASN1TypeManager.getInstance().get("Holder.objectDigestInfo");
    private IssuerSerial baseCertificateID;
    private GeneralNames entityName;
    private ObjectDigestInfo objectDigestInfo;
    private Sequence value;

    public Holder(Sequence value) throws PkiException {
        if (!type.match(value))
            throw new PkiException("not Holder");
        this.value = value;

        // At most three members are allowed, one for each known tag.
        if (value != null && value.size() > 3)
            throw new PkiException("Bad sequence size: " + value.size());

        for (int i = 0; value != null && i < value.size(); i++) {
            // Members are identified by tag number, not position; a sequence holding only tag 1
            // sets entityName and leaves the other two null.
            TaggedValue tv = (TaggedValue) value.get(i);
            switch (tv.getTagNumber()) {
            case 0:
                baseCertificateID = new IssuerSerial((Sequence) tv.getInnerValue());
                break;
            case 1:
                entityName = new GeneralNames((SequenceOf) tv.getInnerValue());
                break;
            case 2:
                objectDigestInfo = new ObjectDigestInfo((Sequence) tv.getInnerValue());
                break;
            default:
                // This is an IllegalArgumentException rather than a PkiException, so callers that
                // catch only PkiException will not catch it.
                throw new IllegalArgumentException("unknown tag in Holder");
            }
        }
    }

    /**
     * Any of the three may be null, and with all three null the result is an empty sequence.
     */
    public Holder(IssuerSerial baseCertificateID, GeneralNames entityName, ObjectDigestInfo objectDigestInfo) throws PkiException {
        this.baseCertificateID = baseCertificateID;
        this.entityName = entityName;
        this.objectDigestInfo = objectDigestInfo;

        // Parts are added in tag order 0, 1, 2 and each is wrapped in its own tagged type.
        value = new Sequence(type);
        if (this.baseCertificateID != null)
            value.add(new TaggedValue(baseCertificateIDType, this.baseCertificateID.getASN1Object()));
        if (this.entityName != null)
            value.add(new TaggedValue(entityNameType, this.entityName.getASN1Object()));
        if (this.objectDigestInfo != null)
            value.add(new TaggedValue(objectDigestInfoType, this.objectDigestInfo.getASN1Object()));
    }

    public static Holder decode(byte[] der) throws PkiException {
        ASN1Object temp = ASN1Object.decode(der, type);
        // The match is checked again after decoding, before the cast to Sequence.
        if (!type.match(temp))
            throw new PkiException("not Holder");
        return new Holder((Sequence) temp);
    }

    public static SequenceType getASN1Type() {
        return type;
    }

    public ASN1Object getASN1Object() {
        return value;
    }

    public IssuerSerial getBaseCertificateID() {
        return baseCertificateID;
    }

    public GeneralNames getEntityName() {
        return entityName;
    }

    public ObjectDigestInfo getObjectDigestInfo() {
        return objectDigestInfo;
    }
}
