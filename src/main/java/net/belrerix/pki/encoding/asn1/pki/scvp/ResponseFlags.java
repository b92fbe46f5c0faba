/*
 * Models the SCVP response flags as a SEQUENCE of four tagged booleans, held in an ASN1Data
 * wrapper named "SCVPResponseFlags" so the getters can find fields by name instead of position. An
 * instance comes from a matched sequence, from decoded bytes, or from four booleans written in
 * parameter order. getASN1Object returns the wrapped sequence unchanged.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Data;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

public final class ResponseFlags {
    private static final SequenceType type;
    private ASN1Data data;

    public static ResponseFlags decode(final byte[] encoded) throws PkiException {
        return new ResponseFlags(encoded);
    }

    public static SequenceType getASN1Type() {
        return ResponseFlags.type;
    }

    public ResponseFlags(final Sequence seq) throws PkiException {
        if (!ResponseFlags.type.match(seq)) {
            throw new PkiException("bad ResponseFlags");
        }
        this.data = new ASN1Data("SCVPResponseFlags", seq);
    }

    public ResponseFlags(final boolean cacheResponse, final boolean fullRequest, final boolean responseProtect, final boolean responseValidationPolByRef) throws PkiException {
        final Sequence seq = new Sequence(ResponseFlags.type);
        // 128 sets the context-specific class in the ASN.1 identifier and the second argument is
        // the tag number, so cacheResponse becomes [0] and responseValidationPolByRef becomes [3].
        seq.add(new TaggedValue(128, 0, true, net.belrerix.pki.encoding.asn1.Boolean.valueOf(cacheResponse)));
        seq.add(new TaggedValue(128, 1, true, net.belrerix.pki.encoding.asn1.Boolean.valueOf(fullRequest)));
        seq.add(new TaggedValue(128, 2, true, net.belrerix.pki.encoding.asn1.Boolean.valueOf(responseProtect)));
        seq.add(new TaggedValue(128, 3, true, net.belrerix.pki.encoding.asn1.Boolean.valueOf(responseValidationPolByRef)));
        this.data = new ASN1Data("SCVPResponseFlags", seq);
    }

    private ResponseFlags(final byte[] encoded) throws PkiException {
        final Sequence seq = (Sequence)ASN1Object.decode(encoded, ResponseFlags.type);
        this.data = new ASN1Data("SCVPResponseFlags", seq);
    }

    public ASN1Object getASN1Object() throws PkiException {
        return this.data.getValue();
    }

    /**
     * Reads the Boolean found at path cachedResponse.value through ASN1Data. A path that does not
     * resolve to a Boolean fails in the cast.
     */
    public boolean getCachedResponse() throws PkiException {
        return ((net.belrerix.pki.encoding.asn1.Boolean)this.data.getValue("cachedResponse.value")).isTrue();
    }

    public boolean getFullRequestInResponse() throws PkiException {
        return ((net.belrerix.pki.encoding.asn1.Boolean)this.data.getValue("fullRequestInResponse.value")).isTrue();
    }

    public boolean getProtectResponse() throws PkiException {
        return ((net.belrerix.pki.encoding.asn1.Boolean)this.data.getValue("protectResponse.value")).isTrue();
    }

    public boolean getResponseValidationPolByRef() throws PkiException {
        return ((net.belrerix.pki.encoding.asn1.Boolean)this.data.getValue("responseValidationPolByRef.value")).isTrue();
    }

    static {
        type = (SequenceType)ASN1TypeManager.getInstance().get("SCVPResponseFlags");
    }
}
