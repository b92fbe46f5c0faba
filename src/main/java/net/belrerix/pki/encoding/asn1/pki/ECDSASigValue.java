/*
 * Represents an ECDSA signature as a two-element ASN.1 sequence of INTEGERs r and s, and converts
 * between that form and the raw fixed-width concatenation of the two numbers. The sequence is the
 * only state; getR and getS read elements 0 and 1 from it, and encodeNonASN1 builds the raw form
 * through those readers.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.math.BigInteger;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

public final class ECDSASigValue {
    private static final SequenceType type = ((SequenceType) ASN1TypeManager.getInstance().get("ECDSA-Sig-Value"));
    private Sequence seq;

    /**
     * Zero is allowed for both values; only negatives are refused, with r checked before s.
     */
    public ECDSASigValue(BigInteger r, BigInteger s) throws PkiException {
        if (r.signum() < 0) {
            throw new PkiException("r is negative number");
        } else if (s.signum() >= 0) {
            this.seq = new Sequence(type);
            this.seq.add(new net.belrerix.pki.encoding.asn1.Integer(r));
            this.seq.add(new net.belrerix.pki.encoding.asn1.Integer(s));
        } else {
            throw new PkiException("s is negative number");
        }
    }

    public ECDSASigValue(Sequence sequence) throws PkiException {
        if (type.match(sequence)) {
            this.seq = sequence;
            return;
        }
        throw new PkiException("not ECDSASigValue");
    }

    private ECDSASigValue(byte[] encoded) throws PkiException {
        this.seq = (Sequence) ASN1Object.decode(encoded, type);
    }

    public static ECDSASigValue decode(byte[] encoded) throws PkiException {
        return new ECDSASigValue(encoded);
    }

    /**
     * Splits the input into equal halves read as unsigned big-endian numbers, e.g. 64 bytes give a
     * 32-byte r and a 32-byte s; an odd length is refused, and an empty array yields r = s = 0.
     */
    public static ECDSASigValue decodeNonASN1(byte[] encoded) throws PkiException {
        int length = encoded.length;
        if (length % 2 == 0) {
            int half = length / 2;
            byte[] rBytes = new byte[half];
            System.arraycopy(encoded, 0, rBytes, 0, half);
            BigInteger r = new BigInteger(1, rBytes);
            byte[] sBytes = new byte[half];
            System.arraycopy(encoded, half, sBytes, 0, half);
            return new ECDSASigValue(r, new BigInteger(1, sBytes));
        }
        throw new PkiException("not ECDSASigValue");
    }

    public static SequenceType getASN1Type() {
        return type;
    }

    // Encodes as r || s, each left-padded to the byte length of the given bit size.
    public byte[] encodeNonASN1(int bits) throws PkiException {
        // Example: bits 256 gives 32-byte halves and a 64-byte result; bits 521 gives 66-byte
        // halves and 132 bytes.
        int byteLength = (bits + 7) / 8;
        byte[] encoded = new byte[byteLength * 2];
        BigInteger r = getR();
        // The sign is checked again because a sequence taken from decode or the Sequence
        // constructor never passed the checks of the numeric constructor.
        if (r.signum() < 0) {
            throw new PkiException("r is negative number");
        }
        BigInteger s = getS();
        if (s.signum() < 0) {
            throw new PkiException("s is negative number");
        }
        byte[] rBytes = r.toByteArray();
        int maxLength = byteLength + 1;
        if (rBytes.length > maxLength) {
            throw new PkiException("r too big");
        }
        // A value one byte longer than the half is accepted only when that byte is the
        // sign-padding zero from toByteArray, which the copy below skips.
        if (rBytes.length == maxLength && rBytes[0] != 0) {
            throw new PkiException("r too big");
        }
        if (rBytes.length == maxLength) {
            System.arraycopy(rBytes, 1, encoded, 0, byteLength);
        } else {
            System.arraycopy(rBytes, 0, encoded, byteLength - rBytes.length, rBytes.length);
        }
        byte[] sBytes = s.toByteArray();
        if (sBytes.length > maxLength) {
            throw new PkiException("s too big");
        }
        if (sBytes.length == maxLength && sBytes[0] != 0) {
            throw new PkiException("s too big");
        }
        if (sBytes.length == maxLength) {
            System.arraycopy(sBytes, 1, encoded, byteLength, byteLength);
        } else {
            // s is right-aligned inside the second half, e.g. a 30-byte s with 32-byte halves
            // starts at offset 32 + 2 = 34.
            System.arraycopy(sBytes, 0, encoded, byteLength + (byteLength - sBytes.length), sBytes.length);
        }
        return encoded;
    }

    public Sequence getASN1Object() throws PkiException {
        return this.seq;
    }

    public BigInteger getR() throws PkiException {
        return ((net.belrerix.pki.encoding.asn1.Integer) this.seq.get(0)).getValue();
    }

    public BigInteger getS() throws PkiException {
        return ((net.belrerix.pki.encoding.asn1.Integer) this.seq.get(1)).getValue();
    }
}
