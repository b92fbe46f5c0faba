/*
 * Holds an SCVP status as an ASN.1 SEQUENCE of an enumerated status code and an optional UTF-8
 * error message; the integer constants supply the code values. An instance is built from a code
 * and optional text, adopted from a matched sequence, or decoded from bytes. The getters read the
 * fields by the names statusCode and errorMessage, not by position.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Enumerated;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.UTF8String;

public final class ResponseStatus {
    private static final SequenceType type;
    /**
     * Values are not consecutive and not declared in numeric order. They fall in the groups 0-1,
     * 10-12, 20-32, 40, 50-57 and 63-64, so look a code up by value.
     */
    public static final int OKAY = 0;
    public static final int SKIP_UNRECOGNIZED_ITEMS = 1;
    public static final int TOO_BUSY = 10;
    public static final int INVALID_REQUEST = 11;
    public static final int INTERNAL_ERROR = 12;
    public static final int ABORT_UNRECOGNIZED_ITEMS = 22;
    public static final int BAD_SIGNATURE_OR_MAC = 24;
    public static final int UNABLE_TO_DECODE = 25;
    public static final int NOT_AUTHORIZED = 26;
    public static final int UNRECOGNIZED_VAL_ALG = 51;
    public static final int UNRECOGNIZED_VAL_POL = 50;
    public static final int UNRECOGNIZED_CRIT_QUERY_EXT = 63;
    public static final int BAD_STRUCTURE = 20;
    public static final int UNSUPPORTED_VERSION = 21;
    public static final int UNRECOGNIZED_SIG_KEY = 23;
    public static final int UNSUPPORTED_CHECKS = 27;
    public static final int UNSUPPORTED_WANT_BACKS = 28;
    public static final int UNSUPPORTED_SIGNATURE_OR_MAC = 29;
    public static final int INVALID_SIGNATURE_OR_MAC = 30;
    public static final int PROTECTED_RESPONSE_UNSUPPORTED = 31;
    public static final int UNRECOGNIZED_RESPONDER_NAME = 32;
    public static final int RELAYING_LOOP = 40;
    public static final int UNRECOGNIZED_CRIT_REQUEST_EXT = 64;
    public static final int FULL_REQUEST_IN_RESPONSE_UNSUPPORTED = 52;
    public static final int FULL_POL_RESPONSE_UNSUPPORTED = 53;
    public static final int INHIBIT_POLICY_MAPPING_UNSUPPORTED = 54;
    public static final int REQUIRE_EXPLICIT_POLICY_UNSUPPORTED = 55;
    public static final int INHIBIT_ANY_POLICY_UNSUPPORTED = 56;
    public static final int VALIDATION_TIME_UNSUPPORTED = 57;
    private Sequence seq;

    public static ResponseStatus decode(final byte[] encoded) throws PkiException {
        return new ResponseStatus(encoded);
    }

    public static SequenceType getASN1Type() {
        return ResponseStatus.type;
    }

    /**
     * A null desc leaves only the code in the sequence, and getErrorMessage then returns null. For
     * example, new ResponseStatus(TOO_BUSY, null) holds just the enumerated value 10. The code is
     * not checked against the constants.
     */
    public ResponseStatus(final int code, final String desc) throws PkiException {
        (this.seq = new Sequence(ResponseStatus.type)).add(new Enumerated(code));
        if (desc != null) {
            this.seq.add(new UTF8String(desc));
        }
    }

    public ResponseStatus(final Sequence seq) throws PkiException {
        if (!ResponseStatus.type.match(seq)) {
            throw new PkiException("not ResponseStatus");
        }
        this.seq = seq;
    }

    private ResponseStatus(final byte[] encoded) throws PkiException {
        this.seq = (Sequence)ASN1Object.decode(encoded, ResponseStatus.type);
    }

    public ASN1Object getASN1Object() throws PkiException {
        return this.seq;
    }

    /**
     * The named lookup yields null when the optional message is absent, and that null is passed on
     * instead of being cast.
     */
    public String getErrorMessage() throws PkiException {
        final ASN1Object obj = this.seq.get("errorMessage");
        if (obj == null) {
            return null;
        }
        return ((UTF8String)obj).getString();
    }

    public int getStatusCode() throws PkiException {
        return ((Enumerated)this.seq.get("statusCode")).getIntegerValue();
    }

    static {
        type = (SequenceType)ASN1TypeManager.getInstance().get("SCVPResponseStatus");
    }
}
