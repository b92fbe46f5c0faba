/*
 * Represents the ASN.1 CHOICE "SCVPRevocationInfo" as one TaggedValue whose tag number picks one
 * of four alternatives: a CRL, a delta CRL, an OCSP response or another revocation info. Each New
 * factory wraps its argument's ASN.1 object in the matching tagged type from the static block.
 * Each typed getter returns null unless getType equals its constant, and otherwise rebuilds the
 * object from the inner sequence.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.X509CRL;
import net.belrerix.pki.encoding.asn1.pki.ocsp.OCSPResponse;

public final class RevocationInfo {
    private static final ChoiceType type;
    private static final TaggedType crlType;
    private static final TaggedType deltacrlType;
    private static final TaggedType ocspType;
    private static final TaggedType otherType;
    /**
     * Tag numbers of the alternatives as returned by getType. Each typed getter compares against
     * the same literal, so the two must stay in step.
     */
    public static final int CRL_TYPE = 0;
    public static final int DELTACRL_TYPE = 1;
    public static final int OCSP_TYPE = 2;
    public static final int OTHER_TYPE = 3;
    private TaggedValue value;

    public static RevocationInfo decode(final byte[] encoded) throws PkiException {
        final TaggedValue obj = (TaggedValue)ASN1Object.decode(encoded, RevocationInfo.type);
        return new RevocationInfo(obj);
    }

    public static ChoiceType getASN1Type() {
        return RevocationInfo.type;
    }

    public static RevocationInfo NewCRL(final X509CRL crl) throws PkiException {
        return new RevocationInfo(new TaggedValue(RevocationInfo.crlType, crl.getASN1Object()));
    }

    public static RevocationInfo NewDeltaCRL(final X509CRL crl) throws PkiException {
        return new RevocationInfo(new TaggedValue(RevocationInfo.deltacrlType, crl.getASN1Object()));
    }

    public static RevocationInfo NewOcsp(final OCSPResponse response) throws PkiException {
        return new RevocationInfo(new TaggedValue(RevocationInfo.ocspType, response.getASN1Object()));
    }

    public static RevocationInfo NewOther(final OtherRevInfo info) throws PkiException {
        return new RevocationInfo(new TaggedValue(RevocationInfo.otherType, info.getASN1Object()));
    }

    /**
     * Every factory goes through this check, so a tagged value that does not fit the CHOICE is
     * refused with PkiException.
     */
    public RevocationInfo(final TaggedValue tobj) throws PkiException {
        if (!RevocationInfo.type.match(tobj)) {
            throw new PkiException("not RevocationInfo");
        }
        this.value = tobj;
    }

    public ASN1Object getASN1Object() {
        return this.value;
    }

    /**
     * Example: a value built by NewDeltaCRL has tag 1, so getCRL returns null while getDeltaCRL
     * returns the list. Both alternatives become X509CRL, so only the tag tells them apart.
     */
    public X509CRL getCRL() throws PkiException {
        if (this.getType() != 0) {
            return null;
        }
        return new X509CRL((Sequence)this.getValue());
    }

    public X509CRL getDeltaCRL() throws PkiException {
        if (this.getType() != 1) {
            return null;
        }
        return new X509CRL((Sequence)this.getValue());
    }

    public OCSPResponse getOcsp() throws PkiException {
        if (this.getType() != 2) {
            return null;
        }
        return new OCSPResponse((Sequence)this.getValue());
    }

    public OtherRevInfo getOther() throws PkiException {
        if (this.getType() != 3) {
            return null;
        }
        return new OtherRevInfo((Sequence)this.getValue());
    }

    public int getType() {
        return this.value.getTagNumber();
    }

    /**
     * Returns the inner object without its tag; the typed getters cast it to Sequence.
     */
    public ASN1Object getValue() {
        return this.value.getInnerValue();
    }

    static {
        type = (ChoiceType)ASN1TypeManager.getInstance().get("SCVPRevocationInfo");
        crlType = (TaggedType)ASN1TypeManager.getInstance().get("SCVPRevocationInfo.crl");
        deltacrlType = (TaggedType)ASN1TypeManager.getInstance().get("SCVPRevocationInfo.delta-crl");
        ocspType = (TaggedType)ASN1TypeManager.getInstance().get("SCVPRevocationInfo.ocsp");
        otherType = (TaggedType)ASN1TypeManager.getInstance().get("SCVPRevocationInfo.other");
    }
}
