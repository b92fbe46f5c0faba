/*
 * Holds an elliptic-curve public key as a curve OID plus X and Y coordinates, together with the
 * SubjectPublicKeyInfo that carries it as an uncompressed point. One constructor builds that
 * structure from the numbers and the other parses it back; both refuse curves that getKeyBits does
 * not list and require both coordinates to be strictly positive. The coordinate width in bytes is
 * the curve's bit size rounded up to whole bytes, and that fixed width lets the point be split
 * into X and Y without length prefixes. toSubjectPublicKeyInfo hands back the stored structure
 * unchanged.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.math.BigInteger;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.ObjectIdentifierType;

public final class ECCPublicKey extends PublicKey {
    private BigInteger x;
    private BigInteger y;
    private String curve;
    /**
     * Set by both constructors; the parsing constructor keeps the caller's object instead of
     * building a new one.
     */
    private SubjectPublicKeyInfo pubkey;

    public ECCPublicKey(String curve, BigInteger x, BigInteger y) throws PkiException {
        AlgorithmIdentifier algorithmIdentifier = AlgorithmIdentifier.CreateECCPublicKeyAlgorithmIdentifier(curve);
        this.x = x;
        this.y = y;
        this.curve = curve;
        // The checks run in the order x, then y, then curve, so a non-positive x is reported even
        // when the curve is also unknown.
        if (x.signum() <= 0) {
            throw new PkiException("x is not positive");
        } else if (y.signum() > 0) {
            int keyBits = getKeyBits(curve);
            if (keyBits >= 0) {
                int coordinateLength = (keyBits + 7) / 8;
                // uncompressed point: 0x04 || X || Y
                int encodedLength = coordinateLength * 2 + 1;
                byte[] encoded = new byte[encodedLength];
                encoded[0] = 4;
                byte[] xBytes = x.toByteArray();
                byte[] yBytes = y.toByteArray();
                // toByteArray is a signed encoding, so a positive value whose top bit is set gets
                // a leading zero byte; one extra byte is tolerated only when it is that zero,
                // which is then skipped through the offset.
                int maxLength = coordinateLength + 1;
                if (xBytes.length > maxLength) {
                    throw new PkiException("x too big");
                }
                if (yBytes.length > maxLength) {
                    throw new PkiException("y too big");
                }
                int xOffset = 0;
                if (xBytes.length == maxLength) {
                    if (xBytes[0] != 0) {
                        throw new PkiException("x too big");
                    }
                    xOffset = 1;
                }
                int yOffset = 0;
                if (yBytes.length == maxLength) {
                    if (yBytes[0] != 0) {
                        throw new PkiException("y too big");
                    }
                    yOffset = 1;
                }
                // Right-aligns each coordinate in its slot and leaves zero bytes in front as
                // padding. Example with a 256-bit curve: 32-byte slots in a 65-byte array; an x of
                // 33 bytes with a leading zero skips that byte and lands at index 1, while an x of
                // 31 bytes starts at index 2 with index 1 left zero. The y slot always ends at the
                // last index of the array.
                System.arraycopy(xBytes, xOffset, encoded, maxLength - xBytes.length + xOffset, xBytes.length - xOffset);
                System.arraycopy(yBytes, yOffset, encoded, encodedLength - yBytes.length + yOffset, yBytes.length - yOffset);
                // Zero unused bits are written here, which is also what the parsing constructor
                // demands.
                this.pubkey = new SubjectPublicKeyInfo(algorithmIdentifier, new BitString(0, encoded));
            } else {
                throw new PkiException("unknown curve " + curve);
            }
        } else {
            throw new PkiException("y is not positive");
        }
    }

    public ECCPublicKey(SubjectPublicKeyInfo subjectPublicKeyInfo) throws PkiException {
        // Accepts only the EC public key algorithm OID checked below, with a parameter that can be
        // read as a named-curve OID; a missing parameter or one of another kind is refused.
        AlgorithmIdentifier algorithm = subjectPublicKeyInfo.getAlgorithm();
        String oid = algorithm.getOid();
        if (oid.equals("1.2.840.10045.2.1")) {
            if (algorithm.hasParam()) {
                ObjectIdentifier objectIdentifier = (ObjectIdentifier) algorithm.getParam().to(ObjectIdentifierType.getInstance());
                // A null result from the conversion is handled as a parameter that is not an OID.
                if (objectIdentifier != null) {
                    this.curve = objectIdentifier.getString();
                    int keyBits = getKeyBits(this.curve);
                    if (keyBits >= 0) {
                        int i = (keyBits + 7) / 8;
                        BitString subjectPublicKey = subjectPublicKeyInfo.getSubjectPublicKey();
                        if (subjectPublicKey.getUnusedBits() != 0) {
                            throw new PkiException("ecc pubkey unusedbits(" + subjectPublicKey.getUnusedBits() + ") is not zero");
                        }
                        byte[] value = subjectPublicKey.getValue();
                        // Only the uncompressed form is accepted: a 0x04 lead byte followed by
                        // exactly two fixed-width coordinates, e.g. 1 + 2 * 66 = 133 bytes for a
                        // 521-bit curve; any other lead byte or length fails here.
                        if ((i * 2) + 1 != value.length || value[0] != 4) {
                            throw new PkiException("unkown ecc pubkey");
                        }
                        byte[] xBytes = new byte[i];
                        System.arraycopy(value, 1, xBytes, 0, i);
                        // Coordinates are read as unsigned big-endian numbers, so no sign byte is
                        // expected inside the slots.
                        this.x = new BigInteger(1, xBytes);
                        byte[] yBytes = new byte[i];
                        System.arraycopy(value, i + 1, yBytes, 0, i);
                        this.y = new BigInteger(1, yBytes);
                        // An all-zero slot gives a zero coordinate, which is refused just as in
                        // the other constructor.
                        if (this.x.signum() <= 0) {
                            throw new PkiException("x is not positive");
                        } else if (this.y.signum() <= 0) {
                            throw new PkiException("y is not positive");
                        } else {
                            this.pubkey = subjectPublicKeyInfo;
                            return;
                        }
                    } else {
                        throw new PkiException("unknown curve " + objectIdentifier.getString());
                    }
                } else {
                    throw new PkiException("ecc pubkey algo param not oid");
                }
            } else {
                throw new PkiException("ecc pubkey algo has not param");
            }
        } else {
            throw new PkiException("unsuuported ecc pubkey algo oid " + oid);
        }
    }

    /**
     * Maps each supported named-curve OID to its size in bits and returns -1 for anything else,
     * which both constructors treat as an unknown curve. A curve must be listed here before either
     * constructor accepts it; several OIDs share a size, and that size alone sets the coordinate
     * width, e.g. 163 bits gives 21-byte coordinates.
     */
    private int getKeyBits(String curveOid) {
        if (curveOid.equals("1.2.156.10197.1.301")) {
            return 256;
        }
        if (curveOid.equals("1.2.840.10045.3.1.1")) {
            return 192;
        }
        if (curveOid.equals("1.3.132.0.33")) {
            return 224;
        }
        if (curveOid.equals("1.2.840.10045.3.1.7")) {
            return 256;
        }
        if (curveOid.equals("1.3.132.0.34")) {
            return 384;
        }
        if (curveOid.equals("1.3.132.0.35")) {
            return 521;
        }
        if (curveOid.equals("1.3.132.0.1")) {
            return 163;
        }
        if (curveOid.equals("1.3.132.0.15")) {
            return 163;
        }
        if (curveOid.equals("1.3.132.0.26")) {
            return 233;
        }
        if (curveOid.equals("1.3.132.0.27")) {
            return 233;
        }
        if (curveOid.equals("1.3.132.0.16")) {
            return 283;
        }
        if (curveOid.equals("1.3.132.0.17")) {
            return 283;
        }
        if (curveOid.equals("1.3.132.0.36")) {
            return 409;
        }
        if (curveOid.equals("1.3.132.0.37")) {
            return 409;
        }
        if (curveOid.equals("1.3.132.0.38")) {
            return 571;
        }
        if (curveOid.equals("1.3.132.0.39")) {
            return 571;
        }
        if (curveOid.equals("1.3.132.0.6")) {
            return 112;
        }
        if (curveOid.equals("1.3.132.0.7")) {
            return 112;
        }
        if (curveOid.equals("1.3.132.0.28")) {
            return 128;
        }
        if (curveOid.equals("1.3.132.0.29")) {
            return 128;
        }
        if (curveOid.equals("1.3.132.0.9")) {
            return 160;
        }
        if (curveOid.equals("1.3.132.0.8")) {
            return 160;
        }
        if (curveOid.equals("1.3.132.0.30")) {
            return 160;
        }
        if (curveOid.equals("1.3.132.0.31")) {
            return 192;
        }
        if (curveOid.equals("1.3.132.0.32")) {
            return 224;
        }
        if (curveOid.equals("1.3.132.0.10")) {
            return 256;
        }
        if (curveOid.equals("1.3.132.0.4")) {
            return 113;
        }
        if (curveOid.equals("1.3.132.0.5")) {
            return 113;
        }
        if (curveOid.equals("1.3.132.0.22")) {
            return 131;
        }
        if (curveOid.equals("1.3.132.0.23")) {
            return 131;
        }
        if (curveOid.equals("1.3.132.0.2")) {
            return 163;
        }
        if (curveOid.equals("1.3.132.0.24")) {
            return 193;
        }
        if (curveOid.equals("1.3.132.0.25")) {
            return 193;
        }
        if (curveOid.equals("1.3.132.0.3")) {
            return 239;
        }
        if (curveOid.equals("1.3.36.3.3.2.8.1.1.1")) {
            return 160;
        }
        if (curveOid.equals("1.3.36.3.3.2.8.1.1.2")) {
            return 160;
        }
        if (curveOid.equals("1.3.36.3.3.2.8.1.1.3")) {
            return 192;
        }
        if (curveOid.equals("1.3.36.3.3.2.8.1.1.4")) {
            return 192;
        }
        if (curveOid.equals("1.3.36.3.3.2.8.1.1.5")) {
            return 224;
        }
        if (curveOid.equals("1.3.36.3.3.2.8.1.1.6")) {
            return 224;
        }
        if (curveOid.equals("1.3.36.3.3.2.8.1.1.7")) {
            return 256;
        }
        if (curveOid.equals("1.3.36.3.3.2.8.1.1.8")) {
            return 256;
        }
        if (curveOid.equals("1.3.36.3.3.2.8.1.1.9")) {
            return 320;
        }
        if (curveOid.equals("1.3.36.3.3.2.8.1.1.10")) {
            return 320;
        }
        if (curveOid.equals("1.3.36.3.3.2.8.1.1.11")) {
            return 384;
        }
        if (curveOid.equals("1.3.36.3.3.2.8.1.1.12")) {
            return 384;
        }
        if (curveOid.equals("1.3.36.3.3.2.8.1.1.13")) {
            return 512;
        }
        if (curveOid.equals("1.3.36.3.3.2.8.1.1.14")) {
            return 512;
        }
        // Any OID matched neither above nor here yields -1.
        return curveOid.equals("1.2.250.1.223.101.256.1") ? 256 : -1;
    }

    public String getCurve() {
        return this.curve;
    }

    public BigInteger getX() {
        return this.x;
    }

    public BigInteger getY() {
        return this.y;
    }

    /**
     * Compares the stored curve OID with the same OID that getKeyBits sizes at 256 bits.
     */
    public boolean isSM2() {
        return this.curve.equals("1.2.156.10197.1.301");
    }

    @Override
    public SubjectPublicKeyInfo toSubjectPublicKeyInfo() throws PkiException {
        return this.pubkey;
    }
}
