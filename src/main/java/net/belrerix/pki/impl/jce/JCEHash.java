/*
 * Wraps a JCA MessageDigest chosen by hash OID, translating known OIDs to standard algorithm
 * names; callers feed data with update and read the digest with doFinal.
 */
package net.belrerix.pki.impl.jce;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.belrerix.pki.global.IHash;

public final class JCEHash implements IHash {
    private MessageDigest md;

    public JCEHash(String oid) throws NoSuchAlgorithmException {
        md = MessageDigest.getInstance(getHashAlgorithmName(oid));
    }

    /**
     * An unknown OID is returned unchanged, so getInstance is asked for the OID string itself and
     * throws NoSuchAlgorithmException unless a provider registers that alias. SM3 likewise needs a
     * provider that supplies it.
     */
    private String getHashAlgorithmName(String oid) {
        if (oid.equals("1.3.14.3.2.26"))
            return "SHA-1";
        if (oid.equals("1.2.156.10197.1.401"))
            return "SM3";
        if (oid.equals("1.2.840.113549.2.5"))
            return "MD5";
        if (oid.equals("2.16.840.1.101.3.4.2.4"))
            return "SHA-224";
        if (oid.equals("2.16.840.1.101.3.4.2.1"))
            return "SHA-256";
        if (oid.equals("2.16.840.1.101.3.4.2.2"))
            return "SHA-384";
        if (oid.equals("2.16.840.1.101.3.4.2.3"))
            return "SHA-512";
        if (oid.equals("1.2.840.113549.2.2"))
            return "MD2";
        if (oid.equals("2.16.840.1.101.3.4.2.5"))
            return "SHA-512/224";
        if (oid.equals("2.16.840.1.101.3.4.2.6"))
            return "SHA-512/256";
        if (oid.equals("2.16.840.1.101.3.4.2.7"))
            return "SHA3-224";
        if (oid.equals("2.16.840.1.101.3.4.2.8"))
            return "SHA3-256";
        if (oid.equals("2.16.840.1.101.3.4.2.9"))
            return "SHA3-384";
        if (oid.equals("2.16.840.1.101.3.4.2.10"))
            return "SHA3-512";
        return oid;
    }

    @Override
    public byte[] doFinal() {
        // MessageDigest.digest resets the digest, so the same object can hash new data after each
        // doFinal.
        return md.digest();
    }

    @Override
    public void update(byte[] data, int offset, int len) {
        md.update(data, offset, len);
    }

}
