/*
 * Stand-in for the Java half of the BelrerixJCrypto native library (stubs/native/BelrerixJCrypto.c):
 * the CMS SignedData and EnvelopedData objects, private-key hash signing and key decryption, done
 * with BouncyCastle. The C side holds one of these state objects per native handle and hands each
 * native call of net.belrerix.pki.SignedData / EnvelopedData / KeyPair / Signature on to the static
 * methods here. Signing goes through the ISignHash callback the Java code registers (the device),
 * decryption of the content key through its IEnvelopedDataDecryptKey callback. Segmented signing
 * (signInit/signUpdate/signFinal) and detached verification (detachedVerifyInit/Update/Final) gather
 * the content and do the work as a whole at the end.
 * The pseudo device's temporary SM2 key pairs (new or imported, SM2 decryption of a GM/T 0009 cipher) and a
 * certificate's path up to the run's trusted roots are here too.
 */
package net.belrerix.standin;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.IEnvelopedDataDecryptKey;
import net.belrerix.pki.ISignHash;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.Signature;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class JCryptoStandIn {

    private static final Provider BC = new BouncyCastleProvider();

    // SignedData attribute ids (net.belrerix.pki.SignedData)
    private static final int SIGNER_COUNT = 1, DETACHED = 2, SIGN_ALGO = 3, INCLUDE_CERT_OPTION = 7,
            VERIFY_VALIDITY = 14, VERIFY_LEVEL = 41;

    /** one SignedData handle */
    public static final class Cms {
        final boolean sign;
        final Map<Long, Integer> ints = new HashMap<>();
        ISignHash signer;
        byte[] signCert;
        CMSSignedData decoded;
        /** the content of a segmented signing (signInit .. signFinal) or detached verification */
        ByteArrayOutputStream tbs;
        byte[] detachedSignature;
        final List<byte[]> signerCerts = new ArrayList<>();

        Cms(boolean sign) {
            this.sign = sign;
        }

        int get(int type, int index, int def) {
            Integer v = ints.get(((long) type << 32) | (index & 0xffffffffL));
            return v == null ? def : v;
        }
    }

    /** one EnvelopedData handle */
    public static final class Env {
        final boolean enc;
        final List<byte[]> recipients = new ArrayList<>();
        int algo = 0x04;
        IEnvelopedDataDecryptKey key;
        final ByteArrayOutputStream in = new ByteArrayOutputStream();
        boolean done;
        byte[] decryptCert;

        Env(boolean enc) {
            this.enc = enc;
        }
    }

    private JCryptoStandIn() {
    }

    private static PkiException fail(String what, Exception e) {
        return e instanceof PkiException ? (PkiException) e : new PkiException(what + ": " + e.getMessage());
    }

    private static byte[] part(byte[] data, int off, int len) {
        byte[] b = new byte[len];
        System.arraycopy(data, off, b, 0, len);
        return b;
    }

    // ------------------------------------------------------------------ SignedData

    public static Object newSignedData(boolean sign) {
        return new Cms(sign);
    }

    public static void setInt(Object h, int type, int index, int value) {
        ((Cms) h).ints.put(((long) type << 32) | (index & 0xffffffffL), value);
    }

    public static int getInt(Object h, int type, int index) throws PkiException {
        Cms s = (Cms) h;
        if (type == SIGNER_COUNT) return s.decoded == null ? 0 : s.decoded.getSignerInfos().size();
        if (type == DETACHED && s.decoded != null) return s.decoded.isDetachedSignature() ? 1 : 0;
        return s.get(type, index, 0);
    }

    public static void setSignCallback(Object h, ISignHash signer) {
        ((Cms) h).signer = signer;
    }

    public static void setSignCert(Object h, byte[] der) {
        ((Cms) h).signCert = der;
    }

    private static String signatureName(int algo) {
        switch (algo) {
            case 2: return "SHA1withRSA";
            case 3: return "SHA224withRSA";
            case 4: return "SHA256withRSA";
            case 5: return "SHA384withRSA";
            case 6: return "SHA512withRSA";
            case 18: return "SHA256withECDSA";
            case 25: return "SM3withSM2";
            default: return null;
        }
    }

    /** a CMS SignedData over tbs, its signature value made by the registered ISignHash (the device) */
    public static byte[] sign(Object h, byte[] tbs, int off, int len) throws PkiException {
        final Cms s = (Cms) h;
        final int algo = s.get(SIGN_ALGO, 0, 0);
        String name = signatureName(algo);
        if (s.signer == null || s.signCert == null) throw new PkiException("no sign device or certificate");
        if (name == null) throw new PkiException("unsupported sign algorithm " + algo);
        try {
            final Certificate cert = new Certificate(s.signCert);
            final AlgorithmIdentifier sigAlg = new DefaultSignatureAlgorithmIdentifierFinder().find(name);
            ContentSigner signer = new ContentSigner() {
                private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

                public AlgorithmIdentifier getAlgorithmIdentifier() {
                    return sigAlg;
                }

                public OutputStream getOutputStream() {
                    return buf;
                }

                public byte[] getSignature() {
                    try {
                        Signature sig = new Signature(s.signer, cert, algo, null);
                        try {
                            sig.update(buf.toByteArray());
                            return sig.sign();
                        } finally {
                            sig.free();
                        }
                    } catch (PkiException e) {
                        throw new IllegalStateException(e.getMessage(), e);
                    }
                }
            };
            X509CertificateHolder holder = new X509CertificateHolder(s.signCert);
            CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
            gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                    new JcaDigestCalculatorProviderBuilder().setProvider(BC).build()).build(signer, holder));
            if (s.get(INCLUDE_CERT_OPTION, -1, 4) != 1) {
                gen.addCertificate(holder);
            }
            boolean detached = s.get(DETACHED, -1, 0) != 0;
            return gen.generate(new CMSProcessableByteArray(part(tbs, off, len)), !detached).getEncoded(ASN1Encoding.DER);
        } catch (IllegalStateException e) {
            throw new PkiException(e.getMessage());
        } catch (Exception e) {
            throw fail("sign fail", e);
        }
    }

    /** segmented signing: the content is gathered and signed as a whole by signFinal */
    public static byte[] signInit(Object h) {
        ((Cms) h).tbs = new ByteArrayOutputStream();
        return new byte[0];
    }

    public static byte[] signUpdate(Object h, byte[] tbs, int off, int len) throws PkiException {
        Cms s = (Cms) h;
        if (s.tbs == null) throw new PkiException("signInit not called");
        s.tbs.write(tbs, off, len);
        return new byte[0];
    }

    public static byte[] signFinal(Object h) throws PkiException {
        Cms s = (Cms) h;
        if (s.tbs == null) throw new PkiException("signInit not called");
        byte[] tbs = s.tbs.toByteArray();
        s.tbs = null;
        return sign(h, tbs, 0, tbs.length);
    }

    private static CMSSignedData decode(byte[] data, int off, int len) {
        try {
            return new CMSSignedData(part(data, off, len));
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isSign(byte[] data, int off, int len) {
        return decode(data, off, len) != null;
    }

    public static boolean isDetachedSign(byte[] data, int off, int len) {
        CMSSignedData d = decode(data, off, len);
        return d != null && d.isDetachedSignature();
    }

    /** checks every signer against its certificate in the message; false for a bad signature */
    private static boolean verifySigners(Cms s, CMSSignedData d) throws PkiException {
        s.decoded = d;
        s.signerCerts.clear();
        boolean ok = true;
        try {
            for (SignerInformation si : d.getSignerInfos().getSigners()) {
                @SuppressWarnings("unchecked")
                Collection<X509CertificateHolder> certs = d.getCertificates().getMatches(si.getSID());
                if (certs.isEmpty()) throw new PkiException("sign certificate not found");
                X509CertificateHolder cert = certs.iterator().next();
                s.signerCerts.add(cert.getEncoded());
                if (s.get(VERIFY_LEVEL, -1, 1) == 0) continue;
                if (s.get(VERIFY_VALIDITY, -1, 0) != 0 && !cert.isValidOn(new java.util.Date())) {
                    throw new PkiException("sign certificate not in validity");
                }
                ok &= si.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(cert));
            }
        } catch (PkiException e) {
            throw e;
        } catch (org.bouncycastle.cms.CMSSignerDigestMismatchException e) {
            return false;
        } catch (Exception e) {
            throw fail("verify fail", e);
        }
        return ok;
    }

    /** the content of an attached SignedData when every signature holds, null when one does not */
    public static byte[] verify(Object h, byte[] data, int off, int len) throws PkiException {
        CMSSignedData d = decode(data, off, len);
        if (d == null) throw new PkiException("bad SignedData encode");
        if (d.isDetachedSignature()) throw new PkiException("detached SignedData");
        return verifySigners((Cms) h, d) ? (byte[]) d.getSignedContent().getContent() : null;
    }

    public static boolean detachedVerify(Object h, byte[] tbs, int off, int len, byte[] signed) throws PkiException {
        CMSSignedData d = decode(signed, 0, signed.length);
        if (d == null) throw new PkiException("bad SignedData encode");
        try {
            d = new CMSSignedData(new CMSProcessableByteArray(part(tbs, off, len)), signed);
        } catch (Exception e) {
            throw fail("bad SignedData encode", e);
        }
        return verifySigners((Cms) h, d);
    }

    /** segmented detached verification: the content is gathered (as in signInit) and checked as a whole */
    public static void detachedVerifyInit(Object h, byte[] signed, int off, int len) {
        Cms s = (Cms) h;
        s.detachedSignature = part(signed, off, len);
        s.tbs = new ByteArrayOutputStream();
    }

    public static void detachedVerifyUpdate(Object h, byte[] tbs, int off, int len) throws PkiException {
        Cms s = (Cms) h;
        if (s.detachedSignature == null) throw new PkiException("detachedVerifyInit not called");
        s.tbs.write(tbs, off, len);
    }

    public static void detachedVerifyFinal(Object h) throws PkiException {
        Cms s = (Cms) h;
        if (s.detachedSignature == null) throw new PkiException("detachedVerifyInit not called");
        byte[] tbs = s.tbs.toByteArray(), signed = s.detachedSignature;
        s.tbs = null;
        s.detachedSignature = null;
        if (!detachedVerify(h, tbs, 0, tbs.length, signed)) throw new PkiException("verify fail");
    }

    public static byte[] signerCert(Object h, int index) {
        List<byte[]> certs = ((Cms) h).signerCerts;
        return index >= 0 && index < certs.size() ? certs.get(index) : null;
    }

    public static byte[] encode(Object h) throws PkiException {
        Cms s = (Cms) h;
        if (s.decoded == null) throw new PkiException("no SignedData");
        try {
            return s.decoded.getEncoded(ASN1Encoding.DER);
        } catch (Exception e) {
            throw fail("encode fail", e);
        }
    }

    // ------------------------------------------------------------------ EnvelopedData

    public static Object newEnvelopedData(boolean enc) {
        return new Env(enc);
    }

    public static void addRecipient(Object h, byte[] certDer) {
        ((Env) h).recipients.add(certDer);
    }

    public static void setEncryptAlgorithm(Object h, int algo) throws PkiException {
        if (contentAlgorithm(algo) == null) throw new PkiException("unsupported encrypt algorithm " + algo);
        ((Env) h).algo = algo;
    }

    public static int getEncryptAlgorithm(Object h) {
        return ((Env) h).algo;
    }

    private static ASN1ObjectIdentifier contentAlgorithm(int algo) {
        switch (algo) {
            case 0x03: return CMSAlgorithm.DES_EDE3_CBC;
            case 0x04: return CMSAlgorithm.AES128_CBC;
            case 0x05: return CMSAlgorithm.AES192_CBC;
            case 0x06: return CMSAlgorithm.AES256_CBC;
            case 0x09: return new ASN1ObjectIdentifier("1.2.156.10197.1.104.2");
            default: return null;
        }
    }

    public static byte[] encrypt(Object h, byte[] data, int off, int len) throws PkiException {
        Env e = (Env) h;
        if (e.recipients.isEmpty()) throw new PkiException("no recipient certificate");
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509", BC);
            CMSEnvelopedDataGenerator gen = new CMSEnvelopedDataGenerator();
            for (byte[] der : e.recipients) {
                X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(der));
                gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(cert).setProvider(BC));
            }
            return gen.generate(new CMSProcessableByteArray(part(data, off, len)),
                    new JceCMSContentEncryptorBuilder(contentAlgorithm(e.algo)).setProvider(BC).build())
                    .getEncoded();
        } catch (Exception x) {
            throw fail("encrypt fail", x);
        }
    }

    public static void setDecryptKey(Object h, IEnvelopedDataDecryptKey key) {
        ((Env) h).key = key;
    }

    public static void decryptInit(Object h) {
        Env e = (Env) h;
        e.in.reset();
        e.done = false;
    }

    /** takes the envelope; once it is whole, opens the content key through the key object and returns the content */
    public static byte[] decryptUpdate(Object h, byte[] data, int off, int len) throws PkiException {
        Env e = (Env) h;
        e.in.write(data, off, len);
        ContentInfo ci;
        try {
            ci = ContentInfo.getInstance(ASN1Primitive.fromByteArray(e.in.toByteArray()));
        } catch (Exception incomplete) {
            return new byte[0];
        }
        e.done = true;
        org.bouncycastle.asn1.cms.EnvelopedData env;
        try {
            env = org.bouncycastle.asn1.cms.EnvelopedData.getInstance(ci.getContent());
        } catch (Exception x) {
            throw new PkiException("bad EnvelopedData encode");
        }
        if (e.key == null) throw new PkiException("no decrypt key");
        byte[] cek = null;
        for (int i = 0; i < env.getRecipientInfos().size() && cek == null; i++) {
            RecipientInfo ri = RecipientInfo.getInstance(env.getRecipientInfos().getObjectAt(i));
            if (!(ri.getInfo() instanceof KeyTransRecipientInfo)) continue;
            KeyTransRecipientInfo kt = (KeyTransRecipientInfo) ri.getInfo();
            RecipientIdentifier rid = kt.getRecipientIdentifier();
            int ridType;
            byte[] ridValue;
            try {
                if (rid.isTagged()) {
                    ridType = IEnvelopedDataDecryptKey.RID_TYPE_KEYID;
                    ridValue = ASN1OctetString.getInstance(rid.getId()).getOctets();
                } else {
                    ridType = IEnvelopedDataDecryptKey.RID_TYPE_ISSUERNAME_AND_SN;
                    ridValue = IssuerAndSerialNumber.getInstance(rid.getId()).getEncoded(ASN1Encoding.DER);
                }
            } catch (Exception x) {
                throw fail("bad recipient", x);
            }
            String keyAlg = kt.getKeyEncryptionAlgorithm().getAlgorithm().getId();
            int mechanism = keyAlg.startsWith("1.2.156.10197.1.301") ? 64 : 16;
            cek = e.key.decrypt(ridType, ridValue, mechanism, null, kt.getEncryptedKey().getOctets());
        }
        if (cek == null) {
            net.belrerix.pki.Util.setLastError(-38);
            throw new PkiException("no decrypt key matches a recipient");
        }
        Certificate cert = e.key.getDecryptCertificate();
        if (cert != null) {
            e.decryptCert = cert.derEncode();
            cert.free();
        }
        EncryptedContentInfo eci = env.getEncryptedContentInfo();
        AlgorithmIdentifier alg = eci.getContentEncryptionAlgorithm();
        String oid = alg.getAlgorithm().getId();
        String cipher = oid.startsWith("2.16.840.1.101.3.4.1") ? "AES"
                : oid.equals("1.2.840.113549.3.7") ? "DESede" : oid.startsWith("1.2.156.10197.1.104") ? "SM4" : null;
        if (cipher == null) throw new PkiException("unsupported content encryption algorithm " + oid);
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance(cipher + "/CBC/PKCS5Padding", BC);
            c.init(javax.crypto.Cipher.DECRYPT_MODE, new SecretKeySpec(cek, cipher),
                    new IvParameterSpec(ASN1OctetString.getInstance(alg.getParameters()).getOctets()));
            return c.doFinal(eci.getEncryptedContent().getOctets());
        } catch (Exception x) {
            throw fail("decrypt fail", x);
        }
    }

    public static void decryptFinal(Object h) throws PkiException {
        Env e = (Env) h;
        if (!e.done) throw new PkiException("EnvelopedData incomplete");
    }

    public static byte[] decryptCert(Object h) {
        return ((Env) h).decryptCert;
    }

    /** GM/T 0009 SM2Cipher {x, y, hash, cipher} to 04|X|Y|C2|C3 */
    public static byte[] sm2CipherFromDer(int type, byte[] der) throws PkiException {
        try {
            org.bouncycastle.asn1.ASN1Sequence seq = org.bouncycastle.asn1.ASN1Sequence.getInstance(der);
            byte[] xy = org.bouncycastle.util.Arrays.concatenate(new byte[]{4},
                    fixed32(org.bouncycastle.asn1.ASN1Integer.getInstance(seq.getObjectAt(0)).getValue()),
                    fixed32(org.bouncycastle.asn1.ASN1Integer.getInstance(seq.getObjectAt(1)).getValue()));
            return org.bouncycastle.util.Arrays.concatenate(xy,
                    ASN1OctetString.getInstance(seq.getObjectAt(3)).getOctets(),
                    ASN1OctetString.getInstance(seq.getObjectAt(2)).getOctets());
        } catch (Exception e) {
            throw fail("bad SM2Cipher encode", e);
        }
    }

    // ------------------------------------------------------------------ keys of the key device

    /** a signature over a hash value (RSA PKCS#1 v1.5 with the DigestInfo of the algorithm's hash) */
    public static byte[] signHash(PrivateKey key, int algo, byte[] hash) throws PkiException {
        String name = signatureName(algo);
        if (name == null || !name.endsWith("RSA")) throw new PkiException("unsupported hash sign algorithm " + algo);
        try {
            AlgorithmIdentifier digest = new DefaultDigestAlgorithmIdentifierFinder()
                    .find(new DefaultSignatureAlgorithmIdentifierFinder().find(name));
            java.security.Signature sig = java.security.Signature.getInstance("NONEwithRSA", BC);
            sig.initSign(key);
            // PKCS#1 v1.5 (RFC 8017 9.2): the digest algorithm's parameters are NULL
            sig.update(new DigestInfo(new AlgorithmIdentifier(digest.getAlgorithm(), DERNull.INSTANCE), hash).getEncoded(ASN1Encoding.DER));
            return sig.sign();
        } catch (Exception e) {
            throw fail("sign fail", e);
        }
    }

    /** the key pair's private-key decryption: 16 RSA PKCS#1 v1.5, 64 SM2 (a GM/T 0009 SM2Cipher) */
    public static byte[] privateDecrypt(PrivateKey key, int algo, byte[] data, int off, int len) throws PkiException {
        if (algo == 64) {
            byte[] c = sm2CipherFromDer(0, part(data, off, len));
            try {
                org.bouncycastle.crypto.engines.SM2Engine sm2 =
                        new org.bouncycastle.crypto.engines.SM2Engine(org.bouncycastle.crypto.engines.SM2Engine.Mode.C1C2C3);
                sm2.init(false, org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil.generatePrivateKeyParameter(key));
                return sm2.processBlock(c, 0, c.length);
            } catch (Exception e) {
                throw fail("decrypt fail", e);
            }
        }
        if (algo != 16) throw new PkiException("unsupported decrypt algorithm " + algo);
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding", BC);
            c.init(javax.crypto.Cipher.DECRYPT_MODE, key);
            return c.doFinal(data, off, len);
        } catch (Exception e) {
            throw fail("decrypt fail", e);
        }
    }

    /** the certificate's signature algorithm as net.belrerix.pki.Signature's id */
    public static int certSignAlgo(byte[] der) throws PkiException {
        String oid;
        try {
            oid = new X509CertificateHolder(der).getSignatureAlgorithm().getAlgorithm().getId();
        } catch (Exception e) {
            throw fail("bad certificate", e);
        }
        switch (oid) {
            case "1.2.840.113549.1.1.4": return Signature.MD5WITHRSA;
            case "1.2.840.113549.1.1.5": return Signature.SHA1WITHRSA;
            case "1.2.840.113549.1.1.14": return Signature.SHA224WITHRSA;
            case "1.2.840.113549.1.1.11": return Signature.SHA256WITHRSA;
            case "1.2.840.113549.1.1.12": return Signature.SHA384WITHRSA;
            case "1.2.840.113549.1.1.13": return Signature.SHA512WITHRSA;
            case "1.2.840.10045.4.1": return Signature.ECDSAWITHSHA1;
            case "1.2.840.10045.4.3.2": return Signature.ECDSAWITHSHA256;
            case "1.2.840.10045.4.3.3": return Signature.ECDSAWITHSHA384;
            case "1.2.840.10045.4.3.4": return Signature.ECDSAWITHSHA512;
            case "1.2.156.10197.1.501": return Signature.SM3WITHSM2;
            default: throw new PkiException("unsupported sign algorithm " + oid);
        }
    }

    /** certificate attributes: 58 the OCSP url (empty when none), as hex 96 the IssuerAndSerialNumber
     *  encode, 66 the subject key id */
    public static byte[] certAttribute(byte[] der, int attrib) throws PkiException {
        try {
            X509CertificateHolder c = new X509CertificateHolder(der);
            byte[] value;
            if (attrib == 58) {
                org.bouncycastle.asn1.x509.AuthorityInformationAccess aia =
                        org.bouncycastle.asn1.x509.AuthorityInformationAccess.fromExtensions(c.getExtensions());
                for (org.bouncycastle.asn1.x509.AccessDescription d
                        : aia == null ? new org.bouncycastle.asn1.x509.AccessDescription[0] : aia.getAccessDescriptions()) {
                    if (d.getAccessMethod().equals(org.bouncycastle.asn1.x509.AccessDescription.id_ad_ocsp)
                            && d.getAccessLocation().getTagNo() == org.bouncycastle.asn1.x509.GeneralName.uniformResourceIdentifier) {
                        return d.getAccessLocation().getName().toString().getBytes("US-ASCII");
                    }
                }
                return new byte[0];
            }
            if (attrib == 62) { /* EXTKEYUSAGE: the purposes' OIDs, each ending in 0, then 0 */
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                org.bouncycastle.asn1.x509.ExtendedKeyUsage eku =
                        org.bouncycastle.asn1.x509.ExtendedKeyUsage.fromExtensions(c.getExtensions());
                if (eku != null) {
                    for (org.bouncycastle.asn1.x509.KeyPurposeId k : eku.getUsages()) {
                        out.write(k.getId().getBytes("US-ASCII"));
                        out.write(0);
                    }
                }
                out.write(0);
                return out.toByteArray();
            }
            if (attrib == 96) {
                value = new IssuerAndSerialNumber(c.getIssuer(), c.getSerialNumber()).getEncoded(ASN1Encoding.DER);
            } else {
                Extension ext = c.getExtension(Extension.subjectKeyIdentifier);
                if (ext == null) throw new PkiException("no subject key identifier");
                value = ASN1OctetString.getInstance(ext.getParsedValue()).getOctets();
            }
            return org.bouncycastle.util.encoders.Hex.toHexString(value).toUpperCase().getBytes("US-ASCII");
        } catch (Exception e) {
            throw fail("bad certificate", e);
        }
    }
    // ------------------------------------------------------------------ SM2 keys and the certificate request

    private static final org.bouncycastle.asn1.x9.X9ECParameters SM2 =
            org.bouncycastle.asn1.gm.GMNamedCurves.getByName("sm2p256v1");

    private static byte[] fixed32(java.math.BigInteger v) {
        byte[] b = org.bouncycastle.util.BigIntegers.asUnsignedByteArray(32, v);
        return b;
    }

    /** a key pair of the pseudo device: a new SM2 pair */
    public static java.security.KeyPair sm2KeyPair() throws PkiException {
        try {
            java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("EC", BC);
            g.initialize(new org.bouncycastle.jce.spec.ECNamedCurveGenParameterSpec("sm2p256v1"));
            return g.generateKeyPair();
        } catch (Exception e) {
            throw fail("generate key pair fail", e);
        }
    }

    /** an SM2 key pair imported to the pseudo device from its 32-byte private value; null for anything else */
    public static java.security.KeyPair importSm2KeyPair(byte[] blob) {
        if (blob == null || blob.length != 32) return null;
        java.math.BigInteger d = new java.math.BigInteger(1, blob);
        if (d.signum() == 0 || d.compareTo(SM2.getN()) >= 0) return null;
        try {
            org.bouncycastle.jce.spec.ECNamedCurveParameterSpec spec =
                    org.bouncycastle.jce.ECNamedCurveTable.getParameterSpec("sm2p256v1");
            java.security.KeyFactory f = java.security.KeyFactory.getInstance("EC", BC);
            return new java.security.KeyPair(
                    f.generatePublic(new org.bouncycastle.jce.spec.ECPublicKeySpec(SM2.getG().multiply(d).normalize(), spec)),
                    f.generatePrivate(new org.bouncycastle.jce.spec.ECPrivateKeySpec(d, spec)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The certificate's path up to a trusted root, root first: the roots are the DER files the run names in
     * the system property net.belrerix.pki.roots (separated by the path separator). null when no trusted root
     * is reached.
     */
    public static byte[][] certPath(byte[] der) {
        try {
            List<X509CertificateHolder> roots = new ArrayList<>();
            for (String f : System.getProperty("net.belrerix.pki.roots", "").split(java.io.File.pathSeparator)) {
                if (!f.isEmpty()) roots.add(new X509CertificateHolder(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(f))));
            }
            java.util.LinkedList<byte[]> path = new java.util.LinkedList<>();
            X509CertificateHolder c = new X509CertificateHolder(der);
            path.addFirst(der);
            for (int depth = 0; depth < 8; depth++) {
                X509CertificateHolder issuer = null;
                for (X509CertificateHolder r : roots) {
                    if (r.getSubject().equals(c.getIssuer()) && c.isSignatureValid(
                            new org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder().setProvider(BC).build(r))) {
                        issuer = r;
                    }
                }
                if (issuer == null) return null;
                if (java.util.Arrays.equals(issuer.getEncoded(), c.getEncoded())) break;
                path.addFirst(issuer.getEncoded());
                c = issuer;
                if (c.getSubject().equals(c.getIssuer())) break;
            }
            return path.toArray(new byte[0][]);
        } catch (Exception e) {
            return null;
        }
    }

    /** an SM2 key as the library's key blob: "_PUBKEY_", algo 4, length 69, curve 7, 04 X Y */
    public static byte[] sm2Blob(java.security.PublicKey key) {
        java.security.spec.ECPoint w = ((java.security.interfaces.ECPublicKey) key).getW();
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(85);
        b.put("_PUBKEY_".getBytes()).putInt(4).putInt(69).putInt(7).put((byte) 4);
        b.put(fixed32(w.getAffineX())).put(fixed32(w.getAffineY()));
        return b.array();
    }

    /** a public key from its SubjectPublicKeyInfo or from an SM2 key blob; null when it is neither */
    public static java.security.PublicKey publicKeyOf(byte[] data) {
        try {
            if (data.length == 85 && new String(data, 0, 8, "US-ASCII").equals("_PUBKEY_")) {
                org.bouncycastle.math.ec.ECPoint q = SM2.getCurve().decodePoint(java.util.Arrays.copyOfRange(data, 20, 85));
                org.bouncycastle.jce.spec.ECNamedCurveParameterSpec spec =
                        org.bouncycastle.jce.ECNamedCurveTable.getParameterSpec("sm2p256v1");
                return java.security.KeyFactory.getInstance("EC", BC)
                        .generatePublic(new org.bouncycastle.jce.spec.ECPublicKeySpec(q, spec));
            }
            java.security.spec.X509EncodedKeySpec spec = new java.security.spec.X509EncodedKeySpec(data);
            for (String alg : new String[]{"RSA", "EC"}) {
                try {
                    return java.security.KeyFactory.getInstance(alg, BC).generatePublic(spec);
                } catch (Exception ignore) {
                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /** SM2's Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA); hash 28672 (SM3) only */
    public static byte[] sm2Z(java.security.PublicKey key, int hashAlgo, byte[] id) throws PkiException {
        if (hashAlgo != net.belrerix.pki.Hash.SM3) throw new PkiException("unsupported Z hash " + hashAlgo);
        java.security.spec.ECPoint w = ((java.security.interfaces.ECPublicKey) key).getW();
        org.bouncycastle.crypto.digests.SM3Digest d = new org.bouncycastle.crypto.digests.SM3Digest();
        int bits = id.length * 8;
        d.update((byte) (bits >> 8));
        d.update((byte) bits);
        d.update(id, 0, id.length);
        for (java.math.BigInteger v : new java.math.BigInteger[]{SM2.getCurve().getA().toBigInteger(),
                SM2.getCurve().getB().toBigInteger(), SM2.getG().getAffineXCoord().toBigInteger(),
                SM2.getG().getAffineYCoord().toBigInteger(), w.getAffineX(), w.getAffineY()}) {
            byte[] b = fixed32(v);
            d.update(b, 0, b.length);
        }
        byte[] z = new byte[32];
        d.doFinal(z, 0);
        return z;
    }

    /** a certificate request under construction: its subject */
    public static final class Req {
        org.bouncycastle.asn1.x500.X500Name subject;
    }

    public static Object newCertReq() {
        return new Req();
    }

    /** an LDAP subject lists the most specific name first (CN=..,O=..,C=..) */
    public static boolean setSubject(Object h, boolean ldap, byte[] subject) {
        try {
            String s = new String(subject, "UTF-8");
            ((Req) h).subject = new org.bouncycastle.asn1.x500.X500Name(
                    ldap ? org.bouncycastle.asn1.x500.style.RFC4519Style.INSTANCE
                            : org.bouncycastle.asn1.x500.style.BCStyle.INSTANCE, s);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** the PKCS#10 request for the key (SubjectPublicKeyInfo), signed through the device's signHash:
     *  25 SM3withSM2 (the hash of Z and the request info) */
    public static byte[] signCertReq(Object h, net.belrerix.pki.ICertReqSignHash signHash, byte[] spki, int algo)
            throws PkiException {
        if (algo != 25) throw new PkiException("unsupported request algorithm " + algo);
        Req req = (Req) h;
        if (req.subject == null) throw new PkiException("no subject");
        try {
            org.bouncycastle.asn1.pkcs.CertificationRequestInfo info = new org.bouncycastle.asn1.pkcs.CertificationRequestInfo(
                    req.subject, org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(spki),
                    new org.bouncycastle.asn1.DERSet());
            byte[] tbs = info.getEncoded(ASN1Encoding.DER);
            byte[] z = signHash.ComputeSM2Z(net.belrerix.pki.Hash.SM3);
            org.bouncycastle.crypto.digests.SM3Digest d = new org.bouncycastle.crypto.digests.SM3Digest();
            d.update(z, 0, z.length);
            d.update(tbs, 0, tbs.length);
            byte[] e = new byte[32];
            d.doFinal(e, 0);
            byte[] sig = signHash.sign(25, null, e);
            if (sig == null) throw new PkiException("sign fail");
            return new org.bouncycastle.asn1.pkcs.CertificationRequest(info,
                    new AlgorithmIdentifier(org.bouncycastle.asn1.gm.GMObjectIdentifiers.sm2sign_with_sm3),
                    new org.bouncycastle.asn1.DERBitString(sig)).getEncoded(ASN1Encoding.DER);
        } catch (PkiException e) {
            throw e;
        } catch (Exception e) {
            throw fail("request fail", e);
        }
    }
}
