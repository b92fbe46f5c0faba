/*
 * Builds and reads an ASN.1 EC private key structure: a version INTEGER 1, the private scalar as
 * OCTET STRING or INTEGER, then an optional tag 0 element holding the curve OID and an optional
 * tag 1 element holding the public key bits. The constructors differ in where the key comes from
 * and in how the scalar is stored. The getters read fields by position or by the names parameters
 * and publicKey, and getPrivateKey copes with either scalar form.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.math.BigInteger;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.algorithm.ecc.Curve;
import net.belrerix.pki.algorithm.ecc.ECCKeyPair;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

public final class ECPrivateKey {
    private static final SequenceType type = ((SequenceType) ASN1TypeManager.getInstance().get("ECPrivateKey"));
    private Sequence seq;

    /**
     * Delegates with the INTEGER choice on, so a key on the curve OID that isSM2 tests for is
     * stored as INTEGER and a key on any other curve as OCTET STRING.
     */
    public ECPrivateKey(String curveOid, byte[] privateKey, byte[] publicKey) throws PkiException {
        this(true, curveOid, privateKey, publicKey);
    }

    public ECPrivateKey(ECCKeyPair keyPair) throws PkiException {
        this(true, keyPair);
    }

    public ECPrivateKey(Sequence sequence) throws PkiException {
        if (type.match(sequence)) {
            this.seq = sequence;
            return;
        }
        throw new PkiException("not ECPrivateKey");
    }

    // When sm2AsInteger is set, an SM2 private key is stored as INTEGER instead of OCTET STRING.
    public ECPrivateKey(boolean sm2AsInteger, String curveOid, byte[] privateKey, byte[] publicKey) throws PkiException {
        this.seq = new Sequence(type);
        this.seq.add(new net.belrerix.pki.encoding.asn1.Integer(1L));
        if (!sm2AsInteger || !curveOid.equals("1.2.156.10197.1.301")) {
            this.seq.add(new OctetString(privateKey));
        } else {
            this.seq.add(new net.belrerix.pki.encoding.asn1.Integer(new BigInteger(1, privateKey)));
        }
        this.seq.add(new TaggedValue(128, 0, false, new ObjectIdentifier(curveOid)));
        // A null publicKey leaves out the tag 1 element, and getPublicKey then returns null.
        if (publicKey != null) {
            this.seq.add(new TaggedValue(128, 1, false, new BitString(0, publicKey)));
        }
    }

    public ECPrivateKey(boolean sm2AsInteger, ECCKeyPair keyPair) throws PkiException {
        // The fully qualified name is needed because this package has its own ECCPublicKey class.
        net.belrerix.pki.algorithm.ecc.ECCPublicKey publicKey = keyPair.getPublicKey();
        Curve curve = publicKey.getCurve();
        String oid = curve.getOid();
        // The curve must report an OID because it is written into the tag 0 element; a curve
        // without one is refused.
        if (oid != null) {
            BigInteger privateKey = keyPair.getPrivateKey();
            byte[] encode = publicKey.encode();
            this.seq = new Sequence(type);
            this.seq.add(new net.belrerix.pki.encoding.asn1.Integer(1L));
            if (!sm2AsInteger || !oid.equals("1.2.156.10197.1.301")) {
                // The OCTET STRING form is fixed at the curve's byte length. Example for a 256-bit
                // curve, 32 bytes: a 33-byte toByteArray with a leading zero drops that byte, a
                // 30-byte one gets two zero bytes in front, and anything longer is refused.
                int byteLength = (curve.getBits() + 7) / 8;
                byte[] byteArray = privateKey.toByteArray();
                if (byteArray.length != byteLength) {
                    byte[] padded = new byte[byteLength];
                    if (byteArray.length == byteLength + 1 && byteArray[0] == 0) {
                        System.arraycopy(byteArray, 1, padded, 0, byteLength);
                    } else if (byteArray.length < byteLength) {
                        System.arraycopy(byteArray, 0, padded, byteLength - byteArray.length, byteArray.length);
                    } else {
                        throw new PkiException("bad privatekey d length");
                    }
                    this.seq.add(new OctetString(padded));
                } else {
                    this.seq.add(new OctetString(byteArray));
                }
            } else {
                // The INTEGER form stores the scalar as it is, without padding to the curve
                // length.
                this.seq.add(new net.belrerix.pki.encoding.asn1.Integer(privateKey));
            }
            this.seq.add(new TaggedValue(128, 0, false, new ObjectIdentifier(oid)));
            // This constructor always includes the public key, encoded by the key pair's own
            // public key object.
            this.seq.add(new TaggedValue(128, 1, false, new BitString(0, encode)));
            return;
        }
        throw new PkiException("no curve oid");
    }

    /**
     * Leaves out the tag 0 curve OID entirely, so getNamedCurve returns null for keys built this
     * way; asInteger picks the scalar form for any curve.
     */
    public ECPrivateKey(boolean asInteger, byte[] privateKey, byte[] publicKey) throws PkiException {
        this.seq = new Sequence(type);
        this.seq.add(new net.belrerix.pki.encoding.asn1.Integer(1L));
        Sequence sequence;
        ASN1Object element;
        if (asInteger) {
            sequence = this.seq;
            element = new net.belrerix.pki.encoding.asn1.Integer(new BigInteger(1, privateKey));
        } else {
            sequence = this.seq;
            element = new OctetString(privateKey);
        }
        sequence.add(element);
        if (publicKey != null) {
            this.seq.add(new TaggedValue(128, 1, false, new BitString(0, publicKey)));
        }
    }

    private ECPrivateKey(byte[] encoded) throws PkiException {
        this.seq = (Sequence) ASN1Object.decode(encoded, type);
    }

    public ECPrivateKey(byte[] privateKey, byte[] publicKey) throws PkiException {
        this(false, privateKey, publicKey);
    }

    public static ECPrivateKey decode(byte[] encoded) throws PkiException {
        return new ECPrivateKey(encoded);
    }

    public static SequenceType getASN1Type() {
        return type;
    }

    public Sequence getASN1Object() {
        return this.seq;
    }

    public String getNamedCurve() throws PkiException {
        // Null when the optional parameters field is absent or holds something other than a curve
        // OID.
        TaggedValue taggedValue = (TaggedValue) this.seq.get("parameters");
        if (taggedValue == null) {
            return null;
        }
        ASN1Object innerValue = taggedValue.getInnerValue();
        if (!(innerValue instanceof ObjectIdentifier)) {
            return null;
        }
        return ((ObjectIdentifier) innerValue).getString();
    }

    public BigInteger getPrivateKey() throws PkiException {
        // Element 1 may hold either form, depending on the constructor or on the encoded bytes; an
        // OCTET STRING is read as an unsigned big-endian number.
        ASN1Object obj = this.seq.get(1);
        if (obj instanceof net.belrerix.pki.encoding.asn1.Integer) {
            return ((net.belrerix.pki.encoding.asn1.Integer) obj).getValue();
        }
        return new BigInteger(1, ((OctetString) obj).getValue());
    }

    public byte[] getPublicKey() throws PkiException {
        TaggedValue taggedValue = (TaggedValue) this.seq.get("publicKey");
        if (taggedValue == null) {
            return null;
        }
        BitString bitString = (BitString) taggedValue.getInnerValue();
        // Only whole-byte public keys are returned; a bit string with unused bits raises an error.
        if (bitString.getUnusedBits() == 0) {
            return bitString.getValue();
        }
        throw new PkiException("UnusedBits is not zero");
    }

    public int getVersion() throws PkiException {
        return ((net.belrerix.pki.encoding.asn1.Integer) this.seq.get(0)).getIntegerValue();
    }
}
