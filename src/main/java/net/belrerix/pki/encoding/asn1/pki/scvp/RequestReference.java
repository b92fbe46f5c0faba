/*
 * Represents the ASN.1 CHOICE "SCVPRequestReference" as one TaggedValue whose tag number selects
 * the alternative: 0 holds a HashValue digest of a request, 1 holds the full CVRequest. The
 * factory methods wrap the inner value in the matching tagged type and pass it through the
 * constructor's type check. The getters unwrap it and return null when the other alternative is
 * held. match tests a candidate request against whichever form is stored.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Hashable;

public final class RequestReference {
    private static final ChoiceType type;
    private static final TaggedType requestHashType;
    private static final TaggedType fullRequestType;
    /**
     * Tag numbers returned by getType; getFullRequest, getRequestHash and match compare against
     * these same literals.
     */
    public static final int REQUESTHASH_TYPE = 0;
    public static final int FULLREQUEST_TYPE = 1;
    private TaggedValue value;

    public static RequestReference decode(final byte[] encoded) throws PkiException {
        final TaggedValue obj = (TaggedValue)ASN1Object.decode(encoded, RequestReference.type);
        return new RequestReference(obj);
    }

    public static ChoiceType getASN1Type() {
        return RequestReference.type;
    }

    public static RequestReference NewFullRequest(final CVRequest request) throws PkiException {
        return new RequestReference(new TaggedValue(RequestReference.fullRequestType, request.getASN1Object()));
    }

    /**
     * Hashes the request's whole encoding, from offset 0 over its full length, with algo. The
     * algorithm is stored with the digest so that match can recompute the digest the same way
     * later.
     */
    public static RequestReference NewRequestHash(final AlgorithmIdentifier algo, final CVRequest request, final Hashable hashable) throws PkiException {
        final byte[] encoded = request.getASN1Object().encode();
        final byte[] digest = hashable.hash(algo, encoded, 0, encoded.length);
        final HashValue hv = new HashValue(algo, digest);
        return NewRequestHash(hv);
    }

    public static RequestReference NewRequestHash(final HashValue hv) throws PkiException {
        return new RequestReference(new TaggedValue(RequestReference.requestHashType, hv.getASN1Object()));
    }

    public RequestReference(final TaggedValue value) throws PkiException {
        if (!RequestReference.type.match(value)) {
            throw new PkiException("not RequestReference");
        }
        this.value = value;
    }

    public ASN1Object getASN1Object() {
        return this.value;
    }

    public CVRequest getFullRequest() throws PkiException {
        if (this.getType() != 1) {
            return null;
        }
        return new CVRequest((Sequence)this.getValue());
    }

    public HashValue getRequestHash() throws PkiException {
        if (this.getType() != 0) {
            return null;
        }
        return new HashValue((Sequence)this.getValue());
    }

    public int getType() {
        return this.value.getTagNumber();
    }

    public ASN1Object getValue() {
        return this.value.getInnerValue();
    }

    /**
     * For tag 1 the two request encodings are compared byte by byte, and hashable is not used.
     * Otherwise the request's encoding is hashed with the algorithm recorded in the stored
     * HashValue and the digests are compared. Any exception ends in false, such as a null
     * hashable, or the null from getRequestHash when the tag is neither 0 nor 1.
     */
    public boolean match(final CVRequest request, final Hashable hashable) {
        try {
            if (this.getType() == 1) {
                final byte[] a = request.getASN1Object().encode();
                final byte[] b = this.getFullRequest().getASN1Object().encode();
                return Arrays.equals(a, b);
            }
            final byte[] encoded = request.getASN1Object().encode();
            final HashValue hv = this.getRequestHash();
            final byte[] digest = hashable.hash(hv.getAlgorithm(), encoded, 0, encoded.length);
            return Arrays.equals(digest, hv.getValue());
        }
        catch (Exception ex) {
            return false;
        }
    }

    static {
        type = (ChoiceType)ASN1TypeManager.getInstance().get("SCVPRequestReference");
        requestHashType = (TaggedType)ASN1TypeManager.getInstance().get("SCVPRequestReference.requestHash");
        fullRequestType = (TaggedType)ASN1TypeManager.getInstance().get("SCVPRequestReference.fullRequest");
    }
}
