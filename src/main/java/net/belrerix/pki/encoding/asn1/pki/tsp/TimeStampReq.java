/*
 * Wraps a TimeStampReq ASN.1 sequence that is either assembled from values or accepted from a
 * matching or decoded sequence. Fields are read back from that same sequence. The building
 * constructors append elements in a fixed order: version, message imprint, then the optional
 * policy OID, nonce, certReq flag and tagged extensions. Optional elements are omitted rather than
 * added empty. Getters fetch optional fields by name and return null or false when a field is
 * absent, and fetch the version and message imprint by position 0 and 1.
 */
package net.belrerix.pki.encoding.asn1.pki.tsp;

import java.math.BigInteger;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.SecureRandomGenerator;

public final class TimeStampReq {
    public static final int V1 = 1;
    /**
     * The type is resolved once by name and is shared by building, matching, decoding and
     * getASN1Type.
     */
    private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("TimeStampReq");
    private Sequence seq;

    public TimeStampReq(int version, MessageImprint mi, String reqPolicy,
            BigInteger nonce, boolean certReq, Extensions exts)
            throws PkiException {
        // The message imprint is the only required argument. Every other field may be null or
        // false and is then left out of the sequence.
        if (mi == null)
            throw new PkiException("messageImprint is null");

        // The add order mirrors the field order of the type, which is why getVersion and
        // getMessageImprint can read positions 0 and 1.
        seq = new Sequence(type);
        seq.add(new net.belrerix.pki.encoding.asn1.Integer(version));
        seq.add(mi.getASN1Object());

        if (reqPolicy != null)
            seq
                    .add(new ObjectIdentifier(reqPolicy));

        if (nonce != null)
            seq.add(new net.belrerix.pki.encoding.asn1.Integer(nonce));

        // certReq is encoded only when true. A false flag is omitted, and isCertReq reads that
        // absence as false.
        if (certReq)
            seq.add(net.belrerix.pki.encoding.asn1.Boolean.True);

        if (exts != null)
            seq.add(new TaggedValue(128, 0, true, exts
                    .getASN1Object()));
    }

    public TimeStampReq(Sequence seq) throws PkiException 
    {
        // The given sequence is only checked against the type and then kept as is, so later
        // getters read that same object.
        if (!type.match(seq))
            throw new PkiException("not TimeStampReq");

        this.seq = seq;
    }

    public TimeStampReq(MessageImprint mi, String reqPolicy,
            SecureRandomGenerator sr, boolean certReq, Extensions exts)
            throws PkiException {
        if (mi == null)
            throw new PkiException("messageImprint is null");

        seq = new Sequence(type);
        // The version is fixed at 1 here, unlike the other building constructor, which takes it as
        // a parameter.
        seq.add(new net.belrerix.pki.encoding.asn1.Integer(1L));
        seq.add(mi.getASN1Object());

        if (reqPolicy != null)
            seq
                    .add(new ObjectIdentifier(reqPolicy));

        if (sr != null) {
            // Draws a 20-byte nonce only when a generator is given. A null generator leaves the
            // nonce out.
            byte[] r = sr.generate(20);
            // Clearing the top bit of the first byte keeps the two's-complement BigInteger
            // non-negative. For example, a first byte of 0x9A becomes 0x1A.
            r[0] &= 0x7f;
            seq.add(new net.belrerix.pki.encoding.asn1.Integer(
                    new BigInteger(r)));
        }

        if (certReq)
            seq.add(net.belrerix.pki.encoding.asn1.Boolean.True);

        if (exts != null)
            seq.add(new TaggedValue(128, 0, true, exts
                    .getASN1Object()));
    }

    public TimeStampReq(byte[] code) throws PkiException {
        // Decodes the whole array. A null array throws NullPointerException at code.length.
        this(code, 0, code.length);
    }

    public TimeStampReq(byte[] code, int offset, int len)
            throws PkiException {
        // A null decode result is turned into an exception. Otherwise the result is assumed to be
        // a Sequence.
        ASN1Object o = ASN1Object.decode(code, offset, len, type);
        if (o == null)
            throw new PkiException("not TimeStampReq");

        seq = (Sequence) o;
    }

    public static TimeStampReq decode(byte[] code) throws PkiException 
    {
        return new TimeStampReq(code);
    }

    public static SequenceType getASN1Type() 
    {
        return (type);
    }

    public byte[] derEncode() throws PkiException {
        return seq.encode();
    }

    public Sequence getASN1Object() 
    {
        return seq;
    }

    public Extensions getExtensions() throws PkiException {
        // The extensions element is found by name. The cast below assumes it is a tagged value
        // holding a SequenceOf.
        ASN1Object exts = seq.get("extensions");
        if (exts == null)
            return null;

        return new Extensions((SequenceOf) ((TaggedValue) exts)
                .getInnerValue());
    }

    public MessageImprint getMessageImprint()
            throws PkiException 
    {
        // Position 1 holds the message imprint because both building constructors add version and
        // imprint first.
        return new MessageImprint(
                (Sequence) this.seq.get(1));
    }

    public BigInteger getNonce() throws PkiException {
        // A request without a nonce yields null, which TSTInfoBuilder.setTimeStampReq relies on to
        // skip the nonce.
        ASN1Object nonce = seq.get("nonce");
        if (nonce == null)
            return null;

        return ((net.belrerix.pki.encoding.asn1.Integer) nonce)
                .getValue();
    }

    public String getReqPolicy() throws PkiException {
        ASN1Object policy = seq.get("reqPolicy");
        if (policy == null)
            return null;

        // The policy comes back as the OID's string form, which setTimeStampReq compares against
        // its list of allowed policies.
        return ((ObjectIdentifier) policy).getString();
    }

    public int getVersion() throws PkiException {
        return ((net.belrerix.pki.encoding.asn1.Integer) seq.get(0))
                .getIntegerValue();
    }

    public boolean isCertReq() 
    {
        ASN1Object b = seq.get("certReq");
        if (b == null)
            return false;

        return ((net.belrerix.pki.encoding.asn1.Boolean) b).isTrue();
    }
}
