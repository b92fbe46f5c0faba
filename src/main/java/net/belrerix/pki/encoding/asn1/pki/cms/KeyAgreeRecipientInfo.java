/*
 * Builds, parses and uses a CMS KeyAgreeRecipientInfo, keeping the encoded sequence in an ASN1Data
 * wrapper that the getters read by field path. buildECCKeyAgreeRecipientInfo does the sender's
 * side. It makes an ephemeral key pair with the recipient certificate's algorithm and agrees a
 * shared secret with the certificate's public key. It then runs the KDF over that secret and the
 * DER of an ECCCMSSharedInfo to get a key-encryption key sized by getKekBits, wraps the
 * content-encryption key with it, and assembles a version-3 structure holding one recipient
 * encrypted key. decrypt repeats the agreement and KDF for one indexed entry, using the originator
 * key stored in the structure. match records the index of the first entry whose identifier fits a
 * certificate, and getMatchIndex reports that index afterwards.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import java.util.Arrays;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Data;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.GeneralizedTime;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.ObjectIdentifierType;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Extension;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.IKDF;
import net.belrerix.pki.encoding.asn1.pki.IKeyAgreement;
import net.belrerix.pki.encoding.asn1.pki.IKeyUnwrap;
import net.belrerix.pki.encoding.asn1.pki.IKeyWrap;
import net.belrerix.pki.encoding.asn1.pki.OctetStringExtension;
import net.belrerix.pki.encoding.asn1.pki.PublicKey;
import net.belrerix.pki.encoding.asn1.pki.SubjectPublicKeyInfo;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

public final class KeyAgreeRecipientInfo {

    /**
     * Schema type looked up once by name from the shared type manager; it validates sequences
     * handed to the constructor and drives decoding of raw bytes.
     */
    private static final SequenceType type;

    static {
        type = (SequenceType) ASN1TypeManager.getInstance().get(
                "KeyAgreeRecipientInfo");
    }

    /**
     * Index of the entry found by the last successful match; it stays -1 until a match succeeds,
     * and a failed match leaves the earlier value in place.
     */
    private int index = -1;

    // KeyAgreeRecipientInfo
    private ASN1Data data;

    /**
     * Assembles the fields in schema order: version, originator under tag 0, optional ukm under
     * tag 1, key-encryption algorithm, then the encrypted keys. The version is written as given,
     * without any check.
     */
    public KeyAgreeRecipientInfo(int version,
            OriginatorIdentifierOrKey originator, byte[] ukm,
            AlgorithmIdentifier keyEncryptionAlgorithm,
            RecipientEncryptedKeys recipientEncryptedKeys) throws PkiException {
        if (originator == null) {
            throw new PkiException("originator is NULL");
        }
        if (keyEncryptionAlgorithm == null) {
            throw new PkiException("keyEncryptionAlgorithm is NULL");
        }
        if (recipientEncryptedKeys == null) {
            throw new PkiException("recipientEncryptedKeys is NULL");
        }

        Sequence temp = new Sequence(type);
        temp.add(new net.belrerix.pki.encoding.asn1.Integer(version));
        // 128 = context-specific tag class
        temp
                .add(new TaggedValue(128, 0,
                        false, originator.getASN1Object()));
        // A null ukm leaves tag 1 out entirely, so getUkm later returns null; an empty array still
        // produces the tagged field.
        if (ukm != null) {
            temp.add(new TaggedValue(128, 1,
                    false, new OctetString(ukm)));
        }
        temp.add(keyEncryptionAlgorithm.getASN1Object());
        temp.add(recipientEncryptedKeys.getASN1Object());

        data = new ASN1Data("KeyAgreeRecipientInfo", temp);
    }

    /**
     * Only a sequence that matches the schema is accepted; any other input raises PkiException.
     */
    public KeyAgreeRecipientInfo(Sequence data) throws PkiException {
        if (!type.match(data)) {
            throw new PkiException("not KeyAgreeRecipientInfo");
        }

        this.data = new ASN1Data("KeyAgreeRecipientInfo", data);
    }

    /**
     * Reached only through decode; the cast relies on decoding against a sequence type yielding a
     * Sequence.
     */
    private KeyAgreeRecipientInfo(byte[] data) throws PkiException {
        Sequence temp = (Sequence) ASN1Object.decode(data, type);
        this.data = new ASN1Data("KeyAgreeRecipientInfo", temp);
    }

    public static KeyAgreeRecipientInfo buildECCKeyAgreeRecipientInfo(
            IKeyAgreement keyAgreementObj, IKDF kdfObj, IKeyWrap keywrapObj,
            byte[] cek, byte[] ukm,
            AlgorithmIdentifier keyEncryptionAlgorithm, X509Certificate cert,
            int rid_chioce) throws PkiException {
        return buildECCKeyAgreeRecipientInfo(keyAgreementObj, kdfObj,
                keywrapObj, cek, ukm, keyEncryptionAlgorithm, cert, rid_chioce,
                null, null);
    }

    /**
     * rid_chioce 1 identifies the recipient by issuer and serial number taken from cert. 2 uses
     * the certificate's subject key identifier, together with the optional date and attribute. Any
     * other value throws. date and attribute only affect choice 2, and ukm may be null.
     */
    public static KeyAgreeRecipientInfo buildECCKeyAgreeRecipientInfo(
            IKeyAgreement keyAgreementObj, IKDF kdfObj, IKeyWrap keywrapObj,
            byte[] cek, byte[] ukm,
            AlgorithmIdentifier keyEncryptionAlgorithm, X509Certificate cert,
            int rid_chioce, Date date, OtherKeyAttribute attribute)
            throws PkiException {
        if (keyAgreementObj == null) {
            throw new PkiException("keyAgreementObj is null");
        }
        if (cert == null) {
            throw new PkiException("cert is null");
        }
        if (keyEncryptionAlgorithm == null) {
            throw new PkiException("keyEncryptionAlgorithm is null");
        }
        if (cek == null) {
            throw new PkiException("cek is null");
        }
        if (kdfObj == null) {
            throw new PkiException("kdfObj is null");
        }
        if (keywrapObj == null) {
            throw new PkiException("keywrapObj is null");
        }

        SubjectPublicKeyInfo recipient_public_key_info = cert
                .getSubjectPublicKeyInfo();
        // The ephemeral key is generated with the certificate's own algorithm identifier, so its
        // parameters follow the recipient's key; the returned public key becomes the originator
        // field below.
        PublicKey originator_private_key = keyAgreementObj
                .generateTempKeyPair(recipient_public_key_info.getAlgorithm());
        // The raw shared secret z only feeds the KDF and is not stored in the structure.
        byte[] z = keyAgreementObj.keyAgreement(keyEncryptionAlgorithm,
                recipient_public_key_info.getPublicKey());

        // originator
        OriginatorIdentifierOrKey originator = OriginatorIdentifierOrKey
                .NewOriginatorPublicKey(originator_private_key
                        .toSubjectPublicKeyInfo());

        RecipientKeyIdentifier rkid;
        KeyAgreeRecipientIdentifier karid;
        // rid
        if (rid_chioce == 1) {
            // IssuerAndSerialNumber
            IssuerAndSerialNumber iasn = new IssuerAndSerialNumber(cert);
            karid = KeyAgreeRecipientIdentifier
                    .NewIssuerAndSerialNumber(iasn);
        } else if (rid_chioce == 2) {
            // SubjectKeyIdentifier
            Extensions exts = cert.getExtensions();
            if (exts == null) {
                throw new PkiException(
                        "cert has not subject key identifier extension");
            }

            // The extension is looked up by its dotted OID. A certificate with no extensions, or
            // without this one, cannot use choice 2, and the cast below expects the extension
            // value to have been parsed as an octet string.
            Extension ext = exts.get("2.5.29.14");
            if (ext == null) {
                throw new PkiException(
                        "cert has not subject key identifier extension");
            }

            byte[] subjectKeyIdentifier = ((OctetStringExtension) ext
                    .getExtensionObject()).getValue();
            GeneralizedTime t = null;
            if (date != null) {
                t = new GeneralizedTime(date);
            }
            rkid = new RecipientKeyIdentifier(subjectKeyIdentifier, t,
                    attribute);
            karid = KeyAgreeRecipientIdentifier.NewRecipientKeyIdentifier(rkid);
        } else {
            String err = "bad certId:" + rid_chioce;
            throw new PkiException(err);
        }

        // Shared info is built from the full key-encryption algorithm and the ukm; decrypt must
        // build identical bytes, or the derived key-encryption key will differ.
        ECCCMSSharedInfo cms_shared_info = ECCCMSSharedInfo.buildSharedInfo(
                keyEncryptionAlgorithm, ukm);

        // The key-encryption algorithm's parameter must itself be an AlgorithmIdentifier naming
        // the wrap algorithm; that inner identifier sets the key-encryption key length and is what
        // keywrap receives.
        ASN1Object cek_wrap = keyEncryptionAlgorithm.getParam();
        if (cek_wrap == null) {
            throw new PkiException("keyEncryptionAlgorithm no param");
        }
        Sequence cek_wrap_algo = (Sequence) cek_wrap
                .to(AlgorithmIdentifier.getASN1Type());
        AlgorithmIdentifier algo = new AlgorithmIdentifier(cek_wrap_algo);
        int kekBits = getKekBits(algo);
        // Rounds bits up to whole bytes: 128 gives (128+7)/8 = 16 and 192 gives 24.
        int kekBytes = (kekBits + 7) / 8;
        byte[] kek = kdfObj.kdf(keyEncryptionAlgorithm, z, cms_shared_info
                .getASN1Object().encode(), kekBytes);

        byte[] encryptedKey = keywrapObj.keywrap(algo, kek, cek);
        // The key-encryption key is zeroed as soon as wrapping is done; the caller's cek array is
        // left untouched.
        Arrays.fill(kek, (byte) 0);

        RecipientEncryptedKey recipientEncryptedKey = new RecipientEncryptedKey(
                karid, encryptedKey);

        RecipientEncryptedKeys recipientEncryptedKeys = new RecipientEncryptedKeys();
        recipientEncryptedKeys.add(recipientEncryptedKey);

        // The version is fixed at 3, with the single wrapped key as the only recipient entry.
        return new KeyAgreeRecipientInfo(3, originator, ukm,
                keyEncryptionAlgorithm, recipientEncryptedKeys);
    }

    public static KeyAgreeRecipientInfo decode(byte[] data) throws PkiException {
        return new KeyAgreeRecipientInfo(data);
    }

    public static SequenceType getASN1Type() {
        return type;
    }

    /**
     * Compares the exact dotted OID string against five known wrap algorithms, three of which map
     * to 192 bits. Anything else, including an OID spelled with different formatting, throws.
     */
    public static int getKekBits(AlgorithmIdentifier algo) throws PkiException {
        String algo_oid = algo.getOid();
        if (algo_oid.equals("2.16.840.1.101.3.4.1.5")) {
            return 128;
        } else if (algo_oid.equals("2.16.840.1.101.3.4.1.25")) {
            return 192;
        } else if (algo_oid.equals("2.16.840.1.101.3.4.1.45")) {
            return 256;
        } else if (algo_oid.equals("1.2.840.113549.1.9.16.3.6")) {
            return 192;
        } else if (algo_oid.equals("1.2.840.113549.1.9.16.3.11")) {
            return 192;
        }

        throw new PkiException("unknown keywrap algo:" + algo_oid);
    }

    /**
     * recipientIndex selects an entry, typically the one from getMatchIndex after match. cert
     * contributes only its public key algorithm parameter, which is used to check or complete the
     * originator key. Returns the unwrapped content-encryption key.
     */
    public byte[] decrypt(int recipientIndex, X509Certificate cert,
            IKeyAgreement keyAgreementObj, IKDF kdfObj, IKeyUnwrap keyunwrapObj)
            throws PkiException {
        if (cert == null) {
            throw new PkiException("cert is null");
        }
        if (keyAgreementObj == null) {
            throw new PkiException("keyAgreementObj is null");
        }
        if (kdfObj == null) {
            throw new PkiException("kdfObj is null");
        }
        if (keyunwrapObj == null) {
            throw new PkiException("keyunwrapObj is null");
        }

        RecipientEncryptedKey recipientEncryptedKey = getRecipientEncryptedKeys()
                .get(recipientIndex);

        OriginatorIdentifierOrKey originator = getOriginator();
        byte[] ukm = getUkm();
        AlgorithmIdentifier keyEncryptionAlgorithm = getKeyEncryptionAlgorithm();

        SubjectPublicKeyInfo originator_public_key_info = originator
                .getOriginatorKey();

        // Only the originator-public-key choice is usable here; when the originator is given in
        // another form, getOriginatorKey returns null and decryption stops.
        if (originator_public_key_info == null) {
            throw new PkiException("originatorKey no key");
        }

        AlgorithmIdentifier originator_public_key_algo = originator_public_key_info
                .getAlgorithm();

        // The certificate's algorithm parameter has to convert to an OID; it is the reference the
        // originator key is checked against.
        ASN1Object algoParam = cert.getSubjectPublicKeyInfo().getAlgorithm()
                .getParam();
        if (algoParam == null) {
            throw new PkiException("no cert spki algorithm param");
        }
        ObjectIdentifier standard_bits = (ObjectIdentifier) algoParam
                .to(ObjectIdentifierType.getInstance());

        // When the originator key carries its own non-NULL parameter, it must equal the
        // certificate's OID. When the parameter is absent or NULL, the key is rebuilt with the
        // certificate's parameter, so the key passed to keyAgreement carries one.
        if (originator_public_key_algo.hasParam()
                && !originator_public_key_algo.hasNullParam()) {

            ObjectIdentifier originator_oid = ((ObjectIdentifier) originator_public_key_algo
                    .getParam().to(ObjectIdentifierType.getInstance()));
            if (!originator_oid.getString().equals(standard_bits.getString())) {
                throw new PkiException(
                        "originatorKey bad key,match curve");
            }

        } else {
            AlgorithmIdentifier algo = new AlgorithmIdentifier(
                    originator_public_key_algo.getOid(), algoParam);
            originator_public_key_info = new SubjectPublicKeyInfo(algo,
                    originator_public_key_info.getSubjectPublicKey());
        }

        byte[] z = keyAgreementObj.keyAgreement(keyEncryptionAlgorithm,
                originator_public_key_info.getPublicKey());

        ECCCMSSharedInfo cms_shared_info = ECCCMSSharedInfo.buildSharedInfo(
                keyEncryptionAlgorithm, ukm);

        byte[] encryptedKey = recipientEncryptedKey.getEncryptedKey();

        ASN1Object cek_wrap = keyEncryptionAlgorithm.getParam();
        if (cek_wrap == null) {
            throw new PkiException("keyEncryptionAlgorithm no param");
        }
        Sequence cek_wrap_algo = (Sequence) cek_wrap
                .to(AlgorithmIdentifier.getASN1Type());

        AlgorithmIdentifier algo = new AlgorithmIdentifier(cek_wrap_algo);

        int kekBits = getKekBits(algo);
        int kekBytes = (kekBits + 7) / 8;

        byte[] kek = kdfObj.kdf(keyEncryptionAlgorithm, z, cms_shared_info
                .getASN1Object().encode(), kekBytes);

        // The first unwrap uses the wrap identifier exactly as encoded. On failure, the other
        // encoding of "no parameters" is tried (absent becomes NULL, NULL becomes absent). The
        // outer algorithm and shared info are rebuilt with it, because the shared info embeds that
        // identifier and so changes the derived key. A wrap identifier with real parameters gets
        // no retry, and the original exception is rethrown.
        try {
            encryptedKey = keyunwrapObj.keyunwrap(algo, kek, encryptedKey);
        } catch (PkiException e) {
            AlgorithmIdentifier algo_choice2;
            if (algo.hasParam() == false) {
                algo_choice2 = AlgorithmIdentifier
                        .CreateAlgorithmIdentifierNullParam(algo.getOid());
            } else if (algo.hasNullParam()) {
                algo_choice2 = AlgorithmIdentifier.CreateAlgorithmIdentifier(algo.getOid());
            } else {
                Arrays.fill(kek, (byte) 0);
                throw e;
            }
            AlgorithmIdentifier key_algo = new AlgorithmIdentifier(
                    keyEncryptionAlgorithm.getOid(), algo_choice2.getASN1Object());

            ECCCMSSharedInfo cms_shared_info2 = ECCCMSSharedInfo
                    .buildSharedInfo(key_algo, ukm);

            // The first key-encryption key is cleared before the variable is reassigned, since the
            // reference to it is lost afterwards.
            Arrays.fill(kek, (byte) 0);

            kek = kdfObj.kdf(key_algo, z,
                    cms_shared_info2.getASN1Object().encode(), kekBytes);

            encryptedKey = keyunwrapObj.keyunwrap(algo_choice2, kek,
                    encryptedKey);
        }

        // On success the key-encryption key is zeroed; encryptedKey now holds the unwrapped
        // content-encryption key, not the stored ciphertext.
        Arrays.fill(kek, (byte) 0);
        return encryptedKey;
    }

    public ASN1Object getASN1Object() throws PkiException {
        return data.getValue();
    }

    public AlgorithmIdentifier getKeyEncryptionAlgorithm() throws PkiException {
        // Field paths follow the schema names; the ".value" suffix used by the other getters
        // reaches inside the tagged fields.
        ASN1Object obj = (ASN1Object) data.getValue("keyEncryptionAlgorithm");
        return new AlgorithmIdentifier((Sequence) obj);
    }

    public int getMatchIndex() {
        return this.index;
    }

    public OriginatorIdentifierOrKey getOriginator() throws PkiException {
        ASN1Object oiok = (ASN1Object) data.getValue("originator.value");
        return new OriginatorIdentifierOrKey(oiok);
    }

    public RecipientEncryptedKeys getRecipientEncryptedKeys()
            throws PkiException {
        ASN1Object recipientEncryptedKeys = (ASN1Object) data
                .getValue("recipientEncryptedKeys");
        return new RecipientEncryptedKeys((SequenceOf) recipientEncryptedKeys);
    }

    /**
     * Returns null when the optional tag 1 field was not present.
     */
    public byte[] getUkm() throws PkiException {
        ASN1Object ukm = (ASN1Object) data.getValue("ukm.value");

        return ukm == null ? null : ((OctetString) ukm).getValue();
    }

    public int getVersion() throws PkiException {
        return ((net.belrerix.pki.encoding.asn1.Integer) data.getValue("version"))
                .getIntegerValue();
    }

    /**
     * Entries are checked in order, and the first hit is stored in index. A PkiException while
     * reading any entry makes the whole call return false.
     */
    public boolean match(X509Certificate cert) {
        try {
            RecipientEncryptedKeys recipientEncryptedKeys = getRecipientEncryptedKeys();

            for (int i = 0, c = recipientEncryptedKeys.size(); i < c; ++i) {
                if (recipientEncryptedKeys.get(i).getRid().match(cert)) {
                    index = i;
                    return true;
                }
            }
            return false;
        } catch (PkiException ex) {
            return false;
        }
    }
}
