/*
 * Wraps one ASN.1 CHOICE value whose alternative is told apart by its tag number: tag 0 carries a
 * GeneralNames sequence and tag 1 a RelativeDistinguishedName set. Instances come from an already
 * matched TaggedValue, from one of the two factory methods, or from decoding bytes, and every path
 * ends with the single TaggedValue field set. getType and getValue expose the tag and the inner
 * object, and the typed getters rebuild the wrapper class for the alternative in use, returning
 * null when the other alternative is held.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SetOf;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

public final class DistributionPointName {
    public static final int FULLNAME_TYPE = 0;
    public static final int NAMERELATIVETOISSUER_TYPE = 1;
    /**
     * All three type descriptors are fetched by name from the shared type manager when the class
     * loads, so those names must already be registered there before the class is first touched.
     */
    private static final ChoiceType type = (ChoiceType) ASN1TypeManager.getInstance().get("DistributionPointName");
    private static final TaggedType fullNameType = (TaggedType) ASN1TypeManager.getInstance().get("DistributionPointName.fullName");
    private static final TaggedType nameRelativeToCRLIssuerType = (TaggedType) ASN1TypeManager.getInstance().get("DistributionPointName.nameRelativeToCRLIssuer");
    private TaggedValue value;

    /**
     * Rejects any tagged value that the CHOICE type does not match, so the casts in the typed
     * getters can rely on one of the two known alternatives.
     */
    public DistributionPointName(TaggedValue value) throws PkiException {
        if (type.match(value)) {
            this.value = value;
            return;
        }
        throw new PkiException("not DistributionPointName");
    }

    private DistributionPointName(GeneralNames generalNames) throws PkiException {
        this.value = new TaggedValue(fullNameType, generalNames.getASN1Object());
    }

    private DistributionPointName(RelativeDistinguishedName relativeDistinguishedName) throws PkiException {
        this.value = new TaggedValue(nameRelativeToCRLIssuerType, relativeDistinguishedName.getASN1Object());
    }

    private DistributionPointName(byte[] encoded) throws PkiException {
        // The decoded object is cast to TaggedValue because every alternative of this CHOICE is a
        // tagged type.
        this.value = (TaggedValue) ASN1Object.decode(encoded, type);
    }

    public static DistributionPointName NewFullName(GeneralNames generalNames) throws PkiException {
        return new DistributionPointName(generalNames);
    }

    public static DistributionPointName NewNameRelativeToCRLIssuer(RelativeDistinguishedName relativeDistinguishedName) throws PkiException {
        return new DistributionPointName(relativeDistinguishedName);
    }

    public static DistributionPointName decode(byte[] encoded) throws PkiException {
        return new DistributionPointName(encoded);
    }

    public static ChoiceType getASN1Type() {
        return type;
    }

    public ASN1Object getASN1Object() {
        return this.value;
    }

    /**
     * Compares against the raw tag, where 0 is the same value as FULLNAME_TYPE; a name built with
     * NewNameRelativeToCRLIssuer therefore returns null here instead of failing on the cast.
     */
    public GeneralNames getFullName() throws PkiException {
        if (getType() != 0) {
            return null;
        }
        return new GeneralNames((SequenceOf) getValue());
    }

    public RelativeDistinguishedName getNameRelativeToCRLIssuer() throws PkiException {
        // 1 is the same value as NAMERELATIVETOISSUER_TYPE, so only the tag 1 alternative reaches
        // the SetOf cast.
        if (getType() != 1) {
            return null;
        }
        return new RelativeDistinguishedName((SetOf) getValue());
    }

    public int getType() {
        return this.value.getTagNumber();
    }

    public ASN1Object getValue() {
        return this.value.getInnerValue();
    }
}
