/*
 * Builds a CMS SignedData structure from content, signers, certificates, CRLs and OCSP responses
 * gathered through the add and set methods. A caller fills the builder first. It then calls
 * sign(), which computes a SignerInfo for every signer over the content, or one of the
 * setSignatureValue overloads, which wrap a signature made elsewhere for exactly one signer. Both
 * paths build the encapsulated content info and choose a version. They also collect digest
 * algorithms without duplicates, optionally append signer certificates, and turn the stored lists
 * into certificate and revocation sets. These finishing calls can change the certificate list,
 * content type and SM2Q7 flag, so a reused builder carries those changes forward.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.X509CRL;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.asn1.pki.ocsp.OCSPResponse;

public class SignedDataBuilder {

    /**
     * List order sets the order of SignerInfo entries and of the signer certificates appended when
     * includeSignCert is true.
     */
    private ArrayList<Signer> signers = new ArrayList<Signer>();

    /**
     * When true, the encapsulated content info holds only the content type, though sign() still
     * computes signatures over the content.
     */
    private boolean isDetached = false;

    private boolean includeSignCert = true;

    private ArrayList<X509Certificate> certs = new ArrayList<X509Certificate>();

    private ArrayList<X509CRL> crls = new ArrayList<X509CRL>();

    private ArrayList<OCSPResponse> ocsps = new ArrayList<OCSPResponse>();

    /**
     * Defaults to the standard PKCS#7/CMS data type; getVersion and getEncapsulatedContentInfo
     * compare against this exact string.
     */
    private String contentType = "1.2.840.113549.1.7.1";

    /**
     * Used only while content is null; an object set through setContentObject takes precedence in
     * both getTbs and getEncapsulatedContentInfo.
     */
    private byte[] tbs;

    private ASN1Object content;

    private boolean usePKCS7 = false;

    private boolean isQ7 = false;

    /**
     * Needed only when some signer has a signed attribute for the content type; checkCompleteness
     * throws otherwise.
     */
    private Hashable hasher;

    public void addCRL(X509CRL crl) throws PkiException {
        this.crls.add(crl);
    }

    public void addOCSP(OCSPResponse ocspr) throws PkiException {
        this.ocsps.add(ocspr);
    }

    public void addSigner(Signer signer) throws PkiException {
        this.signers.add(signer);
    }

    public void addX509PublicKeyCertificate(X509Certificate cert) throws PkiException {
        this.certs.add(cert);
    }

    public void setContent(byte[] content) throws PkiException {
        // Stores the caller's array itself, so later changes the caller makes to it change what
        // sign() signs.
        this.tbs = content;
    }

    public void setContent(byte[] content, int start, int length) throws PkiException {
        // Copies just the given range, e.g. a 10-byte array with start 2 and length 4 keeps bytes
        // 2 to 5; a negative length or an out-of-range span throws.
        this.tbs = new byte[length];
        System.arraycopy(content, start, this.tbs, 0, length);
    }

    /*
     * 设置待签名的ASN1对象
     * 默认情况下签名数据为该对象的DER编码（含tag和length）,
     * 如 构造string "123456" 在调用setContentObject后,签名的inputdata为 04 06 31 32 33 34 35 36
     */
    public void setContentObject(ASN1Object asn1object) throws PkiException {
        this.content = asn1object;
    }

    public void setContentType(String oid) throws PkiException {
        // The object is built only to check the string and is then discarded; the field changes
        // only if that construction returns normally.
        new ObjectIdentifier(oid);
        this.contentType = oid;
    }

    public void setDetached(boolean isDetached) {
        this.isDetached = isDetached;
    }

    public void setHasher(Hashable hasher) {
        this.hasher = hasher;
    }

    public void setIncludeSignCert(boolean include) {
        this.includeSignCert = include;
    }

    public void setSM2Q7(boolean sm2q7) {
        this.isQ7 = sm2q7;
    }

    /**
     * Requires exactly one signer. Unlike sign(), it runs no completeness check and uses isQ7 as
     * set, without narrowing it by certificate type.
     */
    public SignedData setSignatureValue(final byte[] sigData) throws PkiException {
        EncapsulatedContentInfo eci = getEncapsulatedContentInfo();
        SignerInfos sis = new SignerInfos();
        int version = getVersion();

        int signerCount = this.signers.size();
        if (signerCount != 1) {
            throw new PkiException("signer count must be one");
        }

        SignerInfo signerInfo = this.signers.get(0).setSignatureValue(this.isQ7, sigData);
        sis.add(signerInfo);
        AlgorithmIdentifiers dais = getDigestAlgorithmIdentifiers(sis);

        // Adds each signer's certificate to the builder's own list unless an equal one is already
        // there, so repeated calls don't duplicate it.
        if (this.includeSignCert) {
            for (int i = 0; i < signerCount; i++) {
                X509Certificate cert = this.signers.get(i).getCert();
                if (!hasX509PublicKeyCert(cert)) {
                    this.addX509PublicKeyCertificate(cert);
                }
            }
        }

        CertificateSet css = this.toCerts();
        RevocationInfoChoices revocs = this.toCrls();

        return new SignedData(version, dais, eci, css, revocs, sis);
    }

    /**
     * Same flow as the one-argument overload, but the signer also receives the content type and a
     * caller-supplied SM3 hash to build its SignerInfo.
     */
    public SignedData setSignatureValue(final byte[] sigData, final byte[] sm3hash) throws PkiException {
        EncapsulatedContentInfo eci = getEncapsulatedContentInfo();
        SignerInfos sis = new SignerInfos();
        int version = getVersion();

        int signerCount = this.signers.size();
        if (signerCount != 1) {
            throw new PkiException("signer count must be one");
        }

        SignerInfo signerInfo = this.signers.get(0).setSignatureValue(this.isQ7, this.contentType, sigData, sm3hash);
        sis.add(signerInfo);
        AlgorithmIdentifiers dais = getDigestAlgorithmIdentifiers(sis);

        if (this.includeSignCert) {
            for (int i = 0; i < signerCount; i++) {
                X509Certificate cert = this.signers.get(i).getCert();
                if (!hasX509PublicKeyCert(cert)) {
                    this.addX509PublicKeyCertificate(cert);
                }
            }
        }

        CertificateSet css = this.toCerts();
        RevocationInfoChoices revocs = this.toCrls();

        return new SignedData(version, dais, eci, css, revocs, sis);
    }

    /*
     * 方法含义为呼叫方需要DER编码之后的结果，并且去除了tag和tlv的octetdata
     * 没有DER的结构 如 构造string "123456" 在调用setContentObject后,签名的inputdata为 31 32 33 34 35 36
     */
    public void setUsePKCS7(boolean use) {
        this.usePKCS7 = use;
    }

    /*
     * sign.
     *
     * @return SignedData object.
     */
    public SignedData sign() throws PkiException {
        checkCompleteness();
        // The narrowing checks only certificates added so far, because signer certificates are
        // appended later in this method. An empty list counts as all SM2, and the narrowed value
        // stays in the field.
        this.isQ7 = this.isQ7 && this.isAllSm2Cert(); // SM2Q7 没有RSA，仅当SM2Q7传入的证书列表中全部为SM2证书才对结构签SM2Q7
        EncapsulatedContentInfo eci = this.getEncapsulatedContentInfo();
        SignerInfos sis = new SignerInfos();
        int version = getVersion();

        int signerCount = this.signers.size();
        if (signerCount > 0) {
            // Computed once and shared by every signer, so all signatures cover the same bytes.
            byte[] tbs = getTbs();
            for (int i = 0; i < signerCount; i++) {
                SignerInfo signerInfo = this.signers.get(i).sign(this.contentType, tbs, this.hasher, this.isQ7);
                sis.add(signerInfo);
            }
        }
        AlgorithmIdentifiers dais = getDigestAlgorithmIdentifiers(sis);

        if (this.includeSignCert) {
            for (int i = 0; i < signerCount; i++) {
                X509Certificate cert = this.signers.get(i).getCert();
                if (!hasX509PublicKeyCert(cert)) {
                    this.addX509PublicKeyCertificate(cert);
                }
            }
        }

        CertificateSet css = this.toCerts();
        RevocationInfoChoices revocs = this.toCrls();
        return new SignedData(version, dais, eci, css, revocs, sis, this.isQ7);
    }

    /**
     * Keeps one entry per OID, in order of first appearance, and ignores parameters; two signers
     * both using the same digest yield a single entry.
     */
    private AlgorithmIdentifiers getDigestAlgorithmIdentifiers(SignerInfos sis) throws PkiException {
        AlgorithmIdentifiers ais = new AlgorithmIdentifiers();
        for (int i = 0; i < sis.size(); i++) {
            AlgorithmIdentifier alg = sis.get(i).getDigestAlgorithm();
            if (!hasDigestAlgorithmIdentifier(ais, alg)) {
                ais.add(alg);
            }
        }
        return ais;
    }

    private EncapsulatedContentInfo getEncapsulatedContentInfo() throws PkiException {
        // Only the default data type is swapped, and the field keeps the new value, so later
        // signer calls see it; a custom content type is left alone.
        if (this.isQ7 && this.contentType.equals("1.2.840.113549.1.7.1")) {
            this.contentType = "1.2.156.10197.6.1.4.2.1";
        }

        if (this.isDetached) {
            return new EncapsulatedContentInfo(this.contentType);
        } else if (this.content != null) {
            // With usePKCS7 the object itself is embedded; otherwise its full DER encoding is
            // embedded as bytes.
            if (this.usePKCS7) {
                return new EncapsulatedContentInfo(this.contentType, this.content);
            } else {
                return new EncapsulatedContentInfo(this.contentType, this.content.encode());
            }
        } else {
            return new EncapsulatedContentInfo(this.contentType, this.tbs);
        }
    }

    /**
     * Returns the bytes signers hash: only the content octets under usePKCS7, the full encoding
     * otherwise, or the raw tbs array when no object is set.
     */
    private byte[] getTbs() throws PkiException {
        if (this.content != null) {
            if (this.usePKCS7) {
                return this.content.getASN1Type().encodeContent(this.content);
            } else {
                return this.content.encode();
            }
        } else {
            return this.tbs;
        }
    }

    /*
     * getVersion.
     *
     * @return version.
     */
    private int getVersion() throws PkiException {
        // Rules apply in order and the first match wins. Example: one OCSP response plus a
        // version-3 signer gives 5. With no OCSP, version-1 signers and a custom content type, the
        // result is 3, or 1 if usePKCS7 is set.
        if (this.isQ7) {
            return 1;
        }

        if (this.ocsps.size() > 0) {
            return 5;
        }

        int signerCount = this.signers.size();

        for (int i = 0; i < signerCount; i++) {
            int version = this.signers.get(i).getVersion();
            if (version == 3) {
                return 3;
            }
        }

        if (this.usePKCS7) {
            return 1;
        } else if (!this.contentType.equals("1.2.840.113549.1.7.1")) {
            return 3;
        }
        return 1;
    }

    /**
     * Matches by OID string alone, so identifiers differing only in parameters count as the same.
     */
    private boolean hasDigestAlgorithmIdentifier(AlgorithmIdentifiers ais, AlgorithmIdentifier alg) throws PkiException {
        for (int i = 0; i < ais.size(); i++) {
            if (ais.get(i).getOid().equals(alg.getOid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Relies on X509Certificate.equals, so a duplicate is caught only as that method defines
     * equality.
     */
    private boolean hasX509PublicKeyCert(X509Certificate cert) throws PkiException {
        int certCount = this.certs.size();
        for (int i = 0; i < certCount; i++) {
            if (this.certs.get(i).equals(cert)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With signers, some content must be set and a hasher must exist if any signer has a signed
     * attribute for the content type. Without signers, a certificates-only result still needs at
     * least one certificate or CRL; OCSP responses alone don't satisfy it.
     */
    private void checkCompleteness() throws PkiException {
        if (this.signers.size() != 0) {
            if (this.tbs == null && this.content == null) {
                throw new PkiException("no content");
            }
            for (int i = 0; i < this.signers.size(); i++) {
                if (this.signers.get(i).hasSignedAttribute(this.contentType) && this.hasher == null) {
                    throw new PkiException("no hasher");
                }
            }
        } else {
            if (this.certs.size() == 0 && this.crls.size() == 0) {
                throw new PkiException("no certs and crls");
            }
        }
    }

    /**
     * Returns true for an empty list.
     */
    private boolean isAllSm2Cert() {
        for (int i = 0; i < this.certs.size(); ++i) {
            if (!this.certs.get(i).isSM2()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns null rather than an empty set when no certificates are stored.
     */
    private CertificateSet toCerts() throws PkiException {
        int certCount = this.certs.size();
        if (certCount == 0) {
            return null;
        }
        CertificateSet cs = new CertificateSet();
        for (int i = 0; i < certCount; i++) {
            cs.add(new CertificateChoices(this.certs.get(i)));
        }
        return cs;
    }

    /**
     * CRLs come first, then each OCSP response wrapped as an other-format revocation entry; null
     * is returned when both lists are empty.
     */
    private RevocationInfoChoices toCrls() throws PkiException {
        int crlCount = this.crls.size();
        int ocspCount = this.ocsps.size();
        if (crlCount == 0 && ocspCount == 0) {
            return null;
        }
        RevocationInfoChoices ris = new RevocationInfoChoices();
        for (int i = 0; i < crlCount; i++) {
            ris.add(new RevocationInfoChoice(this.crls.get(i)));
        }
        for (int i = 0; i < ocspCount; i++) {
            ris.add(new RevocationInfoChoice(OtherRevocationInfoFormat.NewOCSPResponse(this.ocsps.get(i))));
        }
        return ris;
    }
}
