/*
 * Builds and reads a CMS KeyTransRecipientInfo stored as one four-element sequence: version,
 * recipient identifier, key-encryption algorithm and encrypted key. The certificate-based
 * constructors choose the key-encryption algorithm from the certificate's public key algorithm and
 * encrypt the content-encryption key with the supplied encrypter. They then fill the sequence
 * through init. The getters read fields back by position, and decrypt passes the stored key and
 * algorithm to a private-key decrypter.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.ObjectIdentifierType;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.Unknown;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.PrivateKeyDecrypter;
import net.belrerix.pki.encoding.asn1.pki.PublicKeyEncrypter;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

public final class KeyTransRecipientInfo {

    private static final SequenceType type;

    static {
        type = (SequenceType) ASN1TypeManager.getInstance().get(
                "KeyTransRecipientInfo");
    }

    // KeyTransRecipientInfo
    private Sequence seq;

    /**
     * The version is derived from rid_choice: 1 gives version 0, and any other value gives 2. The
     * whole cek is encrypted, so it must not be null.
     */
    public KeyTransRecipientInfo(int rid_choice, X509Certificate cert,
            byte[] cek, PublicKeyEncrypter publicKeyEncrypter)
            throws PkiException {
        if (publicKeyEncrypter == null) {
            throw new PkiException("publicKeyEncrypter is null");
        }
        RecipientIdentifier rid = new RecipientIdentifier(rid_choice, cert);
        AlgorithmIdentifier keyEncryptionAlgorithm = getKeyEncryptionAlgorithm(cert);
        byte[] encryptedKey = publicKeyEncrypter.encrypt(cert
                .getSubjectPublicKeyInfo().getPublicKey(),
                keyEncryptionAlgorithm, cek, 0, cek.length);
        init(rid_choice == 1 ? 0 : 2, rid, keyEncryptionAlgorithm, encryptedKey);

    }

    /**
     * Same as the constructor above, except that the caller's version is written unchecked
     * whatever rid_choice is.
     */
    public KeyTransRecipientInfo(int version, int rid_choice,
            X509Certificate cert, byte[] cek, PublicKeyEncrypter publicKeyEncrypter)
            throws PkiException {
        if (publicKeyEncrypter == null) {
            throw new PkiException("publicKeyEncrypter is null");
        }
        RecipientIdentifier rid = new RecipientIdentifier(rid_choice, cert);
        AlgorithmIdentifier keyEncryptionAlgorithm = getKeyEncryptionAlgorithm(cert);
        byte[] encryptedKey = publicKeyEncrypter.encrypt(cert
                .getSubjectPublicKeyInfo().getPublicKey(),
                keyEncryptionAlgorithm, cek, 0, cek.length);
        init(version, rid, keyEncryptionAlgorithm, encryptedKey);

    }

    public KeyTransRecipientInfo(int version, RecipientIdentifier rid,
            AlgorithmIdentifier keyEncryptionAlgorithm, byte[] encryptedKey)
            throws PkiException {
        init(version, rid, keyEncryptionAlgorithm, encryptedKey);
    }

    /**
     * The sequence must match the schema and is kept by reference, so later getters read the
     * caller's object.
     */
    public KeyTransRecipientInfo(Sequence seq) throws PkiException {
        if (!type.match(seq)) {
            throw new PkiException("not KeyTransRecipientInfo");
        }
        this.seq = seq;
    }

    private KeyTransRecipientInfo(byte[] data) throws PkiException {
        this.seq = (Sequence) ASN1Object.decode(data, type);
    }

    public static KeyTransRecipientInfo decode(byte[] data) throws PkiException {
        return new KeyTransRecipientInfo(data);
    }

    public static SequenceType getASN1Type() {
        return type;
    }

    /**
     * Recognises just two cases. An RSA key yields the same OID with a NULL parameter. An EC key
     * whose parameter names one particular curve OID yields a fixed encryption OID with a NULL
     * parameter. The parameter may arrive already parsed as an ObjectIdentifier or as Unknown that
     * still needs converting; every other key or curve throws.
     */
    private AlgorithmIdentifier getKeyEncryptionAlgorithm(X509Certificate cert)
            throws PkiException {
        AlgorithmIdentifier algo = cert.getSubjectPublicKeyInfo()
                .getAlgorithm();
        String algo_oid = algo.getOid();
        if (algo_oid.equals("1.2.840.113549.1.1.1")) { // rsa
            return AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam(algo_oid);
        } else if (algo_oid.equals("1.2.840.10045.2.1")) { //ecc
            ASN1Object algo_param = algo.getParam();
            if (algo_param instanceof ObjectIdentifier) {
                if (((ObjectIdentifier) algo_param).getString().equals(
                        "1.2.156.10197.1.301")) {
                    return AlgorithmIdentifier
                            .CreateAlgorithmIdentifierNullParam("1.2.156.10197.1.301.3");
                }
            } else if (algo_param instanceof Unknown) {
                ObjectIdentifier param_oid = (ObjectIdentifier) algo_param
                        .to(ObjectIdentifierType.getInstance());
                if (param_oid.getString().equals("1.2.156.10197.1.301")) {
                    return AlgorithmIdentifier
                            .CreateAlgorithmIdentifierNullParam("1.2.156.10197.1.301.3");
                }
            }
        }
        throw new PkiException("unknown pubkey algorithm");
    }

    /**
     * Rejects null inputs, then lays out positions 0 to 3, the order that getVersion, getRid,
     * getKeyEncryptionAlgorithm and getEncryptedKey index into.
     */
    private void init(int version, RecipientIdentifier rid,
            AlgorithmIdentifier keyEncryptionAlgorithm, byte[] encryptedKey)
            throws PkiException {
        if (rid == null) {
            throw new PkiException("rid is null");
        }
        if (keyEncryptionAlgorithm == null) {
            throw new PkiException("keyEncryptionAlgorithm is null");
        }
        if (encryptedKey == null) {
            throw new PkiException("encryptedKey is null");
        }

        this.seq = new Sequence(type);
        seq.add(new net.belrerix.pki.encoding.asn1.Integer(version));
        seq.add(rid.getASN1Object());
        seq.add(keyEncryptionAlgorithm.getASN1Object());
        seq.add(new OctetString(encryptedKey));
    }

    public byte[] decrypt(PrivateKeyDecrypter privateKeyDecrypter)
            throws PkiException {
        if (privateKeyDecrypter == null) {
            throw new PkiException("decrypter is null");
        }

        byte[] enc_key = getEncryptedKey();
        // The full encrypted key and the stored algorithm go to the decrypter, and its output is
        // returned unchanged.
        byte[] dec_key = privateKeyDecrypter.decrypt(
                getKeyEncryptionAlgorithm(), enc_key, 0, enc_key.length);

        return dec_key;
    }

    public Sequence getASN1Object() throws PkiException {
        return seq;
    }

    public byte[] getEncryptedKey() throws PkiException {
        OctetString ek = (OctetString) seq.get(3);
        return ek.getValue();
    }

    public AlgorithmIdentifier getKeyEncryptionAlgorithm() throws PkiException {
        return new AlgorithmIdentifier((Sequence) seq.get(2));
    }

    public RecipientIdentifier getRid() throws PkiException {
        return new RecipientIdentifier((ASN1Object) seq.get(1));
    }

    public int getVersion() throws PkiException {
        return ((net.belrerix.pki.encoding.asn1.Integer) seq.get(0)).getIntegerValue();
    }

    /**
     * Any PkiException while reading or comparing the identifier counts as no match.
     */
    public boolean match(X509Certificate cert) {
        try {
            return getRid().match(cert);
        } catch (PkiException ex) {
            return false;
        }
    }
}
