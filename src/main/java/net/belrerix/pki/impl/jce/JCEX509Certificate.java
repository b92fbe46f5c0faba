/*
 * Wraps one parsed X.509 certificate and answers questions about it through the JCE: subject and
 * issuer name attributes, subjectAltName entries, key usage, key size, a numeric certificate
 * class, and path building and validation against the root and CA lists held by the owning JCEPki.
 * Each constructor parses the certificate once and caches a public-key type code and a key-usage
 * bit mask. The factory methods for signing, verifying and encrypting are gated by that mask, and
 * most also by the validity period. When the JCE provider cannot handle the SM2 algorithms, they
 * fall back to in-library SM2 objects. Signing and decrypting need a private key, either passed in
 * or loaded later through getPrivateKey.
 */
package net.belrerix.pki.impl.jce;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import net.belrerix.pki.Freeable;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.algorithm.ecc.Curve;
import net.belrerix.pki.algorithm.ecc.ECCPublicKey;
import net.belrerix.pki.encoding.Hex;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.BMPString;
import net.belrerix.pki.encoding.asn1.BMPStringType;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.IA5String;
import net.belrerix.pki.encoding.asn1.IA5StringType;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.ObjectIdentifierType;
import net.belrerix.pki.encoding.asn1.PrintableString;
import net.belrerix.pki.encoding.asn1.PrintableStringType;
import net.belrerix.pki.encoding.asn1.UTF8String;
import net.belrerix.pki.encoding.asn1.UTF8StringType;
import net.belrerix.pki.encoding.asn1.VisibleString;
import net.belrerix.pki.encoding.asn1.VisibleStringType;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.AttributeTypeAndValue;
import net.belrerix.pki.encoding.asn1.pki.BasicConstraintsExtension;
import net.belrerix.pki.encoding.asn1.pki.DSAPublicKey;
import net.belrerix.pki.encoding.asn1.pki.ExtKeyUsageExtension;
import net.belrerix.pki.encoding.asn1.pki.Extension;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.GeneralName;
import net.belrerix.pki.encoding.asn1.pki.GeneralNames;
import net.belrerix.pki.encoding.asn1.pki.GeneralNamesExtension;
import net.belrerix.pki.encoding.asn1.pki.JCEPrivateKeyDecrypter;
import net.belrerix.pki.encoding.asn1.pki.JCESigner;
import net.belrerix.pki.encoding.asn1.pki.JCEVerifier;
import net.belrerix.pki.encoding.asn1.pki.NamedBitStringExtension;
import net.belrerix.pki.encoding.asn1.pki.OctetStringExtension;
import net.belrerix.pki.encoding.asn1.pki.OtherName;
import net.belrerix.pki.encoding.asn1.pki.PublicKey;
import net.belrerix.pki.encoding.asn1.pki.RSAPublicKey;
import net.belrerix.pki.encoding.asn1.pki.RelativeDistinguishedName;
import net.belrerix.pki.encoding.asn1.pki.SubjectPublicKeyInfo;
import net.belrerix.pki.encoding.asn1.pki.X500Name;
import net.belrerix.pki.encoding.asn1.pki.X509CertificateAndPrivateKey;
import net.belrerix.pki.encoding.asn1.pki.X509CertificatePathBuilder;
import net.belrerix.pki.encoding.asn1.pki.X509CertificatePathValidator;
import net.belrerix.pki.global.IHash;
import net.belrerix.pki.global.IPrivateKeyDecrypt;
import net.belrerix.pki.global.IPublicKeyEncrypt;
import net.belrerix.pki.global.ISign;
import net.belrerix.pki.global.IVerify;
import net.belrerix.pki.global.RevokeInfo;
import net.belrerix.pki.global.UnsupportedException;
import net.belrerix.pki.global.X509Certificate;

public final class JCEX509Certificate extends X509Certificate {
    /**
     * Certificate paired with its signer and decrypter; stays null for certificates parsed from
     * PEM or DER until getPrivateKey loads the key.
     */
    private X509CertificateAndPrivateKey certAndPrivateKey;
    private PrivateKey privateKey;
    /**
     * Code from getPublicKeyType, fixed at construction; getKeyType maps it to a JCA key
     * algorithm, and the SM2 fallbacks accept only code 2.
     */
    private int publicKeyType;
    private net.belrerix.pki.encoding.asn1.pki.X509Certificate cert;
    private JCEPki pki;
    private RevokeInfo revokeInfo = null;
    /**
     * Key-usage bit mask from getKeyUsage, where bit i is named bit i of the extension, or -1 when
     * the extension is absent. Since -1 has every bit set, a certificate without key usage passes
     * every usage check below.
     */
    private int ku;

    /**
     * Returns null unless the key is on the SM2 curve (type 2) and the key bit string has no
     * unused bits; otherwise parses the raw point bytes against the SM2 curve.
     */
    private SM2Encrypt createSM2Encrypt() throws PkiException {
        if (this.publicKeyType != 2) {
            return null;
        } else if (this.cert.getSubjectPublicKeyInfo().getSubjectPublicKey().getUnusedBits() != 0) {
            return null;
        } else {
            ECCPublicKey pk = ECCPublicKey.Parse(Curve.getSM2Curve(), this.cert.getSubjectPublicKeyInfo().getSubjectPublicKey().getValue());
            return new SM2Encrypt(pk);
        }
    }

    /**
     * Same checks and point parsing as createSM2Encrypt, but builds a verifier for the SM2
     * fallback in newVerifyObject.
     */
    private SM2Verify createSM2Verify() throws PkiException {
        if (this.publicKeyType != 2) {
            return null;
        } else if (this.cert.getSubjectPublicKeyInfo().getSubjectPublicKey().getUnusedBits() != 0) {
            return null;
        } else {
            ECCPublicKey pk = ECCPublicKey.Parse(Curve.getSM2Curve(), this.cert.getSubjectPublicKeyInfo().getSubjectPublicKey().getValue());
            return new SM2Verify(pk);
        }
    }

    /**
     * Appends the string value only when the attribute type OID matches exactly; non-matching
     * attributes are ignored.
     */
    private void getAttribute(List<String> list, AttributeTypeAndValue typeAndValue, String oid) throws PkiException {
        if (typeAndValue.getType().equals(oid)) {
            list.add(typeAndValue.getStringValue());
        }

    }

    /**
     * A multi-valued RDN can hold several attributes, so every one of them is checked in order.
     */
    private void getAttribute(List<String> list, RelativeDistinguishedName rdn, String oid) throws PkiException {
        int size = rdn.size();

        for (int i = 0; i < size; ++i) {
            this.getAttribute(list, rdn.get(i), oid);
        }

    }

    /**
     * Walks the RDNs from last to first, so the first match collected comes from the last RDN in
     * the encoded name.
     */
    private void getAttribute(List<String> list, X500Name name, String oid) throws PkiException {
        for (int i = name.size() - 1; i >= 0; --i) {
            this.getAttribute(list, name.get(i), oid);
        }

    }

    /**
     * Returns the first match in the reversed RDN order built by getAttribute, or null when the
     * attribute is absent.
     */
    private String getAttributeString(X500Name name, String oid) throws PkiException {
        List<String> list = new ArrayList();
        this.getAttribute(list, name, oid);
        return list.size() == 0 ? null : list.get(0);
    }

    /**
     * Returns null rather than an empty array when nothing matches, which callers such as
     * getCertClass test for.
     */
    private String[] getAttributeStringArray(X500Name name, String oid) throws PkiException {
        List<String> list = new ArrayList();
        this.getAttribute(list, name, oid);
        return list.size() == 0 ? null : list.toArray(new String[0]);
    }

    /**
     * Fallback classification from the issuer alone, used only after the extension checks in the
     * public getCertClass find nothing. The issuer DER is hex-encoded in upper case and compared
     * against fixed issuer encodings in groups: the first group gives 12, the second 9, the third
     * and fourth choose between 6, 8 and 9 from the subject CN and O, the fifth gives 10, and
     * anything else gives 0.
     */
    private int getCertClass(byte[] issuerDERName) {
        String issuerHex = Hex.encode(true, issuerDERName);
        // Upper-case hex is required, since each compared encoding is written in capitals and
        // String.equals is case sensitive.
        if (!issuerHex.equals("307B310B300906035504061302434E31243022060355040A131B4E4554434120436572746966696361746520417574686F72697479311F301D060355040B1316436F6465205369676E696E6720436C61737341204341312530230603550403131C4E4554434120436F6465205369676E696E6720436C61737341204341") && !issuerHex.equals("308189310B300906035504061302434E310E300C060355040A13054E455443413131302F060355040B1328436C617373422054657374696E6720616E64204576616C756174696F6E20436F64655369676E4341313730350603550403132E4E4554434120436C617373422054657374696E6720616E64204576616C756174696F6E20436F64655369676E4341")) {
            if (!issuerHex.equals("3077310B300906035504061302434E31243022060355040A131B4E4554434120436572746966696361746520417574686F72697479311D301B060355040B1314496E646976696475616C20436C61737341204341312330210603550403131A4E4554434120496E646976696475616C20436C61737341204341") && !issuerHex.equals("30818D310B300906035504061302434E310E300C060355040A13054E4554434131333031060355040B132A436C617373422054657374696E6720616E64204576616C756174696F6E20496E646976696475616C434131393037060355040313304E4554434120436C617373422054657374696E6720616E64204576616C756174696F6E20496E646976696475616C4341") && !issuerHex.equals("3058310B300906035504061302434E31243022060355040A0C1B4E4554434120436572746966696361746520417574686F726974793123302106035504030C1A434353204E45544341204C3320496E646976696475616C204341")) {
                if (!issuerHex.equals("307B310B300906035504061302434E31243022060355040A131B4E4554434120436572746966696361746520417574686F72697479311F301D060355040B13164F7267616E697A6174696F6E20436C61737341204341312530230603550403131C4E45544341204F7267616E697A6174696F6E20436C61737341204341") && !issuerHex.equals("308191310B300906035504061302434E310E300C060355040A13054E4554434131353033060355040B132C436C617373422054657374696E6720616E64204576616C756174696F6E204F7267616E697A6174696F6E4341313B3039060355040313324E4554434120436C617373422054657374696E6720616E64204576616C756174696F6E204F7267616E697A6174696F6E4341") && !issuerHex.equals("305A310B300906035504061302434E31243022060355040A0C1B4E4554434120436572746966696361746520417574686F726974793125302306035504030C1C434353204E45544341204C33204F7267616E697A6174696F6E204341")) {
                    if (!issuerHex.equals("3052310B300906035504061302434E31243022060355040A0C1B4E4554434120436572746966696361746520417574686F72697479311D301B06035504030C14434353204E45544341204C322053756231204341") && !issuerHex.equals("3052310B300906035504061302434E31243022060355040A0C1B4E4554434120436572746966696361746520417574686F72697479311D301B06035504030C14434353204E45544341204C312053756231204341")) {
                        if (!issuerHex.equals("306F310B300906035504061302434E31243022060355040A131B4E4554434120436572746966696361746520417574686F7269747931193017060355040B131053657276657220436C61737341204341311F301D060355040313164E455443412053657276657220436C61737341204341") && !issuerHex.equals("308185310B300906035504061302434E310E300C060355040A13054E45544341312F302D060355040B1326436C617373422054657374696E6720616E64204576616C756174696F6E205365727665724341313530330603550403132C4E4554434120436C617373422054657374696E6720616E64204576616C756174696F6E205365727665724341") && !issuerHex.equals("3054310B300906035504061302434E31243022060355040A0C1B4E4554434120436572746966696361746520417574686F72697479311F301D06035504030C16434353204E45544341204C3320446576696365204341")) {
                            return 0;
                        }

                        return 10;
                    }

                    // In this group, a missing CN gives 6, a missing O gives 9, and a single CN
                    // equal to O gives 6. For example, CN "X" with O "X" gives 6, while CN "X"
                    // with O "Y" gives 8.
                    String[] cn;
                    try {
                        // Any failure reading the subject names makes the class 0 rather than
                        // propagating an exception.
                        cn = this.getCN();
                    } catch (Exception e) {
                        return 0;
                    }

                    if (cn == null) {
                        return 6;
                    }

                    String o;
                    try {
                        o = this.getO();
                    } catch (Exception e) {
                        return 0;
                    }

                    if (o == null) {
                        return 9;
                    }

                    if (cn.length == 1 && cn[0].equals(o)) {
                        return 6;
                    }

                    return 8;
                }

                // Unlike the group below it, a missing O here does not give 9: it falls through to
                // 8, because the equality test requires O to be non-null.
                String[] cn;
                try {
                    cn = this.getCN();
                } catch (Exception e) {
                    return 0;
                }

                if (cn == null) {
                    return 6;
                }

                String o;
                try {
                    o = this.getO();
                } catch (Exception e) {
                    return 0;
                }

                if (o != null && cn.length == 1 && cn[0].equals(o)) {
                    return 6;
                }

                return 8;
            }

            return 9;
        }

        return 12;
    }

    /**
     * Tag 2 selects dNSName entries; other GeneralName kinds are skipped.
     */
    private void getDNSInGeneralName(List<String> list, GeneralName gn) throws PkiException {
        if (gn.getType() == 2) {
            list.add(gn.getDNSName());
        }

    }

    private void getDNSInGeneralNames(List<String> list, GeneralNames gn) throws PkiException {
        int size = gn.size();

        for (int i = 0; i < size; ++i) {
            this.getDNSInGeneralName(list, gn.get(i));
        }

    }

    private void getDNSInSubjectAltName(List<String> list) throws PkiException {
        Extension ext = this.getExtension("2.5.29.17");
        if (ext != null) {
            GeneralNamesExtension sanExt = (GeneralNamesExtension) ext.getExtensionObject();
            this.getDNSInGeneralNames(list, sanExt.getGeneralNames());
        }
    }

    /**
     * Tag 1 selects rfc822Name (email) entries.
     */
    private void getEmailInGeneralName(List<String> list, GeneralName gn) throws PkiException {
        if (gn.getType() == 1) {
            list.add(gn.getRFC822Name());
        }

    }

    private void getEmailInGeneralNames(List<String> list, GeneralNames gn) throws PkiException {
        int size = gn.size();

        for (int i = 0; i < size; ++i) {
            this.getEmailInGeneralName(list, gn.get(i));
        }

    }

    private void getEmailInSubjectAltName(List<String> list) throws PkiException {
        Extension ext = this.getExtension("2.5.29.17");
        if (ext != null) {
            GeneralNamesExtension sanExt = (GeneralNamesExtension) ext.getExtensionObject();
            this.getEmailInGeneralNames(list, sanExt.getGeneralNames());
        }
    }

    /**
     * Returns null both when the certificate has no extensions block and when the OID is not
     * present in it.
     */
    private Extension getExtension(String oid) throws PkiException {
        Extensions exts = this.cert.getExtensions();
        return exts == null ? null : exts.get(oid);
    }

    /**
     * Tag 7 selects iPAddress entries. Four bytes are printed as dotted decimal, with each signed
     * byte lifted into 0..255 (byte -1 becomes 255). Sixteen bytes are printed as 32 upper-case
     * hex digits, with a colon between each two-digit byte pair. Any other length throws "bad ip".
     */
    private void getIPInGeneralName(List<String> list, GeneralName gn) throws PkiException {
        if (gn.getType() == 7) {
            byte[] ip = gn.getIPAddress();
            StringBuilder sb = new StringBuilder();
            int i;
            if (ip.length == 4) {
                i = ip[0];
                sb.append(i < 0 ? i + 256 : i);
                sb.append(".");
                i = ip[1];
                sb.append(i < 0 ? i + 256 : i);
                sb.append(".");
                i = ip[2];
                sb.append(i < 0 ? i + 256 : i);
                sb.append(".");
                i = ip[3];
                sb.append(i < 0 ? i + 256 : i);
            } else {
                if (ip.length != 16) {
                    throw new PkiException("bad ip");
                }

                char[] hex = Hex.encode(true, ip).toCharArray();

                // The loop stops one pair short so that no trailing colon is written; the last
                // pair is appended after it, using the index the loop leaves behind.
                for (i = 0; i < hex.length - 2; i += 2) {
                    sb.append(hex[i]);
                    sb.append(hex[i + 1]);
                    sb.append(":");
                }

                sb.append(hex[i]);
                sb.append(hex[i + 1]);
            }

            list.add(sb.toString());
        }

    }

    private void getIPInGeneralNames(List<String> list, GeneralNames gn) throws PkiException {
        int size = gn.size();

        for (int i = 0; i < size; ++i) {
            this.getIPInGeneralName(list, gn.get(i));
        }

    }

    private void getIPInSubjectAltName(List<String> list) throws PkiException {
        Extension ext = this.getExtension("2.5.29.17");
        if (ext != null) {
            GeneralNamesExtension gnExt = (GeneralNamesExtension) ext.getExtensionObject();
            this.getIPInGeneralNames(list, gnExt.getGeneralNames());
        }
    }

    /**
     * Maps a public-key type code to the JCA KeyFactory algorithm. Codes 6, 7 and 8 and unknown
     * codes, including -1, give null, which makes the encrypt and verify factories throw.
     */
    private String getKeyType(int pubKeyType) {
        switch(pubKeyType) {
            case 1:
                return "RSA";
            case 2:
            case 3:
            case 4:
            case 5:
            case 10:
                return "EC";
            case 6:
            case 7:
            case 8:
            default:
                return null;
            case 9:
                return "DSA";
        }
    }

    private int getKeyUsage(net.belrerix.pki.encoding.asn1.pki.X509Certificate cert) throws PkiException {
        Extensions exts = cert.getExtensions();
        if (exts == null) {
            return -1;
        } else {
            Extension ext = exts.get("2.5.29.15");
            if (ext == null) {
                return -1;
            } else {
                NamedBitStringExtension kuExt = (NamedBitStringExtension) ext.getExtensionObject();
                int ku = 0;

                for (int i = 0; i < 9; ++i) {
                    if (kuExt.isSet(i)) {
                        ku |= 1 << i;
                    }
                }

                return ku;
            }
        }
    }

    /**
     * Translates an encryption algorithm OID into a Cipher transformation; an unknown OID is
     * returned unchanged and handed to Cipher.getInstance as-is.
     */
    private static String getPublicKeyEncryptAlgorithmName(String asymCipherAlgo) {
        if (asymCipherAlgo.equals("1.2.840.113549.1.1.1")) {
            return "RSA/ECB/PKCS1Padding";
        } else if (asymCipherAlgo.equals("1.2.156.10197.1.301.3")) {
            return "SM2/ECB/NoPadding";
        } else {
            return asymCipherAlgo;
        }
    }

    /**
     * Classifies the SubjectPublicKeyInfo algorithm. The RSA-family OIDs give 1, 7 or 6, OID
     * 1.2.840.10046.2.1 gives 8 and DSA gives 9. For the three EC algorithm OIDs, the named-curve
     * parameter decides: the SM2 curve gives 2, P-256 gives 3, P-384 gives 4, P-521 gives 5 and
     * P-224 gives 10. A missing parameter or an unknown OID gives -1.
     */
    private int getPublicKeyType(net.belrerix.pki.encoding.asn1.pki.X509Certificate cert) throws PkiException {
        AlgorithmIdentifier ai = cert.getSubjectPublicKeyInfo().getAlgorithm();
        String oid = ai.getOid();
        if (oid.equals("1.2.840.113549.1.1.1")) {
            return 1;
        } else if (oid.equals("1.2.840.113549.1.1.7")) {
            return 7;
        } else if (oid.equals("1.2.840.113549.1.1.10")) {
            return 6;
        } else if (oid.equals("1.2.840.10046.2.1")) {
            return 8;
        } else if (oid.equals("1.2.840.10040.4.1")) {
            return 9;
        } else {
            if (!oid.equals("1.2.840.10045.2.1") && !oid.equals("1.3.132.1.13") && !oid.equals("1.3.132.1.12")) {
                return -1;
            } else {
                ASN1Object param = ai.getParam();
                if (param == null) {
                    return -1;
                } else {
                    // The parameter is read as a named-curve OID; explicit curve parameters would
                    // fail this conversion.
                    oid = ((ObjectIdentifier) param.to(ObjectIdentifierType.getInstance())).getString();
                    if (oid.equals("1.2.156.10197.1.301")) {
                        return 2;
                    } else if (oid.equals("1.2.840.10045.3.1.7")) {
                        return 3;
                    } else if (oid.equals("1.3.132.0.34")) {
                        return 4;
                    } else if (oid.equals("1.3.132.0.35")) {
                        return 5;
                    } else {
                        return oid.equals("1.3.132.0.33") ? 10 : -1;
                    }
                }
            }
        }
    }

    /**
     * Maps signature algorithm OIDs to JCA Signature names. Two OIDs map to SM3withSM2, and that
     * name is what triggers the SM2 fallback in newVerifyObject. Unknown OIDs are returned
     * unchanged.
     */
    private static String getSignatureAlgorithmName(String asymSignAlgo) {
        if (asymSignAlgo.equals("1.2.840.113549.1.1.5")) {
            return "SHA1withRSA";
        } else if (asymSignAlgo.equals("1.2.156.10197.1.501")) {
            return "SM3withSM2";
        } else if (asymSignAlgo.equals("1.2.840.113549.1.1.4")) {
            return "MD5withRSA";
        } else if (asymSignAlgo.equals("1.2.840.113549.1.1.14")) {
            return "SHA224withRSA";
        } else if (asymSignAlgo.equals("1.2.840.113549.1.1.11")) {
            return "SHA256withRSA";
        } else if (asymSignAlgo.equals("1.2.840.113549.1.1.12")) {
            return "SHA384withRSA";
        } else if (asymSignAlgo.equals("1.2.840.113549.1.1.13")) {
            return "SHA512withRSA";
        } else if (asymSignAlgo.equals("1.2.840.113549.1.1.15")) {
            return "SHA512_224withRSA";
        } else if (asymSignAlgo.equals("1.2.840.113549.1.1.16")) {
            return "SHA512_256withRSA";
        } else if (asymSignAlgo.equals("2.16.840.1.101.3.4.3.13")) {
            return "SHA3_224withRSA";
        } else if (asymSignAlgo.equals("2.16.840.1.101.3.4.3.14")) {
            return "SHA3_256withRSA";
        } else if (asymSignAlgo.equals("2.16.840.1.101.3.4.3.15")) {
            return "SHA3_384withRSA";
        } else if (asymSignAlgo.equals("2.16.840.1.101.3.4.3.16")) {
            return "SHA3_512withRSA";
        } else if (asymSignAlgo.equals("1.2.156.10197.1.504")) {
            return "SM3withRSA";
        } else if (asymSignAlgo.equals("1.2.840.113549.1.1.2")) {
            return "MD2withRSA";
        } else if (asymSignAlgo.equals("1.2.840.10040.4.3")) {
            return "SHA1withDSA";
        } else if (asymSignAlgo.equals("2.16.840.1.101.3.4.3.1")) {
            return "SHA224withDSA";
        } else if (asymSignAlgo.equals("2.16.840.1.101.3.4.3.2")) {
            return "SHA256withDSA";
        } else if (asymSignAlgo.equals("1.2.840.10045.4.1")) {
            return "SHA1withECDSA";
        } else if (asymSignAlgo.equals("1.2.840.10045.4.3.1")) {
            return "SHA224withECDSA";
        } else if (asymSignAlgo.equals("1.2.840.10045.4.3.2")) {
            return "SHA256withECDSA";
        } else if (asymSignAlgo.equals("1.2.840.10045.4.3.3")) {
            return "SHA384withECDSA";
        } else if (asymSignAlgo.equals("1.2.840.10045.4.3.4")) {
            return "SHA512withECDSA";
        } else if (asymSignAlgo.equals("2.16.840.1.101.3.4.3.9")) {
            return "SHA3_224withECDSA";
        } else if (asymSignAlgo.equals("2.16.840.1.101.3.4.3.10")) {
            return "SHA3_256withECDSA";
        } else if (asymSignAlgo.equals("2.16.840.1.101.3.4.3.11")) {
            return "SHA3_384withECDSA";
        } else if (asymSignAlgo.equals("2.16.840.1.101.3.4.3.12")) {
            return "SHA3_512withECDSA";
        } else {
            return asymSignAlgo.equals("1.2.156.10197.1.301.1") ? "SM3withSM2" : asymSignAlgo;
        }
    }

    /**
     * Tag 0 selects otherName entries, and only those whose type OID matches the UPN OID are
     * decoded, with the value read as a UTF8String.
     */
    private void getUPNInGeneralName(List<String> list, GeneralName gn) throws PkiException {
        if (gn.getType() == 0) {
            OtherName other = gn.getOtherName();
            if (other.getType().equals("1.3.6.1.4.1.311.20.2.3")) {
                UTF8String upn = (UTF8String) other.getValue().to(UTF8StringType.getInstance());
                list.add(upn.getString());
            }
        }

    }

    private void getUPNInGeneralNames(List<String> list, GeneralNames gn) throws PkiException {
        int size = gn.size();

        for (int i = 0; i < size; ++i) {
            this.getUPNInGeneralName(list, gn.get(i));
        }

    }

    private void getUPNInSubjectAltName(List<String> list) throws PkiException {
        Extension ext = this.getExtension("2.5.29.17");
        if (ext != null) {
            GeneralNamesExtension sanExt = (GeneralNamesExtension) ext.getExtensionObject();
            this.getUPNInGeneralNames(list, sanExt.getGeneralNames());
        }
    }

    private boolean isCACert() {
        try {
            Extension ext = this.getExtension("2.5.29.19");
            return ext == null ? false : ((BasicConstraintsExtension) ext.getExtensionObject()).isCA();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Used when the private key is already known. The signing and decrypting factories can then be
     * used without calling getPrivateKey.
     */
    public JCEX509Certificate(JCEPki pki, X509CertificateAndPrivateKey certAndPrivateKey, PrivateKey privateKey) throws PkiException {
        this.pki = pki;
        this.privateKey = privateKey;
        this.certAndPrivateKey = certAndPrivateKey;
        this.cert = certAndPrivateKey.getCert();
        this.publicKeyType = this.getPublicKeyType(this.cert);
        this.ku = this.getKeyUsage(this.cert);
    }

    /**
     * Parses a PEM certificate with no key attached; the constructor throws if parsing fails or if
     * the key-usage extension has an unexpected form.
     */
    public JCEX509Certificate(JCEPki pki, String certPem) throws PkiException {
        this.pki = pki;
        this.cert = new net.belrerix.pki.encoding.asn1.pki.X509Certificate(certPem);
        this.publicKeyType = this.getPublicKeyType(this.cert);
        this.certAndPrivateKey = null;
        this.privateKey = null;
        this.ku = this.getKeyUsage(this.cert);
    }

    /**
     * Parses the whole array as one DER certificate.
     */
    public JCEX509Certificate(JCEPki pki, byte[] certDer) throws PkiException {
        this(pki, certDer, 0, certDer.length);
    }

    public JCEX509Certificate(JCEPki pki, byte[] certDer, int startIndex, int length) throws PkiException {
        this.pki = pki;
        this.cert = new net.belrerix.pki.encoding.asn1.pki.X509Certificate(certDer, startIndex, length);
        this.publicKeyType = this.getPublicKeyType(this.cert);
        this.certAndPrivateKey = null;
        this.privateKey = null;
        this.ku = this.getKeyUsage(this.cert);
    }

    /**
     * Builds a chain to one of the JCEPki root certificates, using its CA certificates as
     * intermediates. Root and CA entries that fail to parse are skipped silently. It throws when
     * no roots are configured or no path is found. Only the first path found is used, and each
     * element is re-wrapped by DER round-trip into a new JCEX509Certificate.
     */
    public X509Certificate[] buildCertPath() throws PkiException {
        X509CertificatePathBuilder builder = new X509CertificatePathBuilder();
        builder.setMaxPathCount(1);
        ArrayList<String> rootCerts = this.pki.getRootCerts();
        if (rootCerts != null && rootCerts.size() != 0) {
            int i;
            for (i = 0; i < rootCerts.size(); ++i) {
                try {
                    builder.addRootCert(new net.belrerix.pki.encoding.asn1.pki.X509Certificate(rootCerts.get(i)));
                } catch (PkiException e) {
                }
            }

            ArrayList<String> caCerts = this.pki.getCACerts();
            if (caCerts != null) {
                for (i = 0; i < caCerts.size(); ++i) {
                    try {
                        builder.addCACert(new net.belrerix.pki.encoding.asn1.pki.X509Certificate(caCerts.get(i)));
                    } catch (PkiException e) {
                    }
                }
            }

            ArrayList<net.belrerix.pki.encoding.asn1.pki.X509Certificate[]> paths = builder.build(this.cert);
            if (paths.size() == 0) {
                throw new PkiException("build cert path fail");
            } else {
                net.belrerix.pki.encoding.asn1.pki.X509Certificate[] path = (net.belrerix.pki.encoding.asn1.pki.X509Certificate[]) paths.get(0);
                X509Certificate[] x = new X509Certificate[path.length];

                for (i = 0; i < path.length; ++i) {
                    x[i] = new JCEX509Certificate(this.pki, path[i].derEncode());
                }

                return x;
            }
        } else {
            throw new PkiException("no root cert");
        }
    }

    /**
     * Hashes the DER encoding with the named algorithm. The hash object is freed in the finally
     * block even when update or doFinal throws, provided it implements Freeable.
     */
    public byte[] computeThumbprint(String hashAlgo) throws PkiException {
        byte[] cert = this.derEncode();
        IHash hash = null;

        byte[] thumbprint;
        try {
            hash = this.pki.getHashObject(hashAlgo);
            hash.update(cert, 0, cert.length);
            thumbprint = hash.doFinal();
        } finally {
            if (hash instanceof Freeable) {
                ((Freeable)hash).free();
            }

        }

        return thumbprint;
    }

    public byte[] derEncode() throws PkiException {
        return this.cert.derEncode();
    }

    /**
     * Returns this same instance, so any private key loaded later through getPrivateKey is visible
     * through every reference.
     */
    public JCEX509Certificate dup() {
        return this;
    }

    public String getC() throws PkiException {
        return this.getAttributeString(this.cert.getSubject(), "2.5.4.6");
    }

    public String[] getCN() throws PkiException {
        return this.getAttributeStringArray(this.cert.getSubject(), "2.5.4.3");
    }

    public X509CertificateAndPrivateKey getCertAndPrivateKey() {
        return this.certAndPrivateKey;
    }

    /**
     * Returns a numeric class chosen by the first rule that matches. A certificate whose issuer
     * and subject DER are equal gives 1 if it verifies under its own public key, or 2 otherwise
     * (including on any error). A CA gives 3. After that, the extended key usages, a string
     * extension, DNS or IP subjectAltNames and finally the issuer-based table are tried in turn.
     */
    public int getCertClass() throws PkiException {
        byte[] issuerDERName = this.cert.getIssuer().getASN1Object().encode();
        byte[] subjectDERName = this.cert.getSubject().getASN1Object().encode();
        if (Arrays.equals(issuerDERName, subjectDERName)) {
            try {
                JCEVerifier verify = new JCEVerifier();
                PublicKey pk = this.cert.getSubjectPublicKeyInfo().getPublicKey();
                if (pk == null) {
                    return 2;
                } else {
                    byte[] tbs = this.cert.getTbs();
                    return verify.verify(pk, this.cert.getSignatureAlgorithmIdentifier(), tbs, 0, tbs.length, this.cert.getSignature()) ? 1 : 2;
                }
            } catch (Exception e) {
                return 2;
            }
        } else {
            if (this.isCACert()) {
                return 3;
            } else {
                String[] extKeyUsage = this.getExtKeyUsage();
                int i;
                if (extKeyUsage != null) {
                    // Entries are examined in certificate order, and each entry is tested against
                    // all four OIDs before moving on. So if the first entry is serverAuth (3.1),
                    // the result is 10 even if OCSP signing (3.9) comes later.
                    for(i = 0; i < extKeyUsage.length; ++i) {
                        if (extKeyUsage[i].equals("1.3.6.1.5.5.7.3.9")) {
                            return 5;
                        }

                        if (extKeyUsage[i].equals("1.3.6.1.5.5.7.3.8")) {
                            return 4;
                        }

                        if (extKeyUsage[i].equals("1.3.6.1.5.5.7.3.3")) {
                            return 12;
                        }

                        if (extKeyUsage[i].equals("1.3.6.1.5.5.7.3.1")) {
                            return 10;
                        }
                    }
                }

                // A string-valued private extension: "001" gives 6, "003" gives 8 and "004" gives
                // 9; other values fall through to the name checks.
                String certTypeExt = this.getStringExtension("1.3.6.1.4.1.18760.1.12.12.2");
                if (certTypeExt != null) {
                    if (certTypeExt.equals("001")) {
                        return 6;
                    }

                    if (certTypeExt.equals("003")) {
                        return 8;
                    }

                    if (certTypeExt.equals("004")) {
                        return 9;
                    }
                }

                // Any DNS or IP subjectAltName marks the certificate as class 10 before the issuer
                // table is consulted.
                String[] dns = this.getDNS();
                if (dns != null && dns.length > 0) {
                    return 10;
                } else {
                    String[] ip = this.getIP();
                    if (ip != null && ip.length > 0) {
                        return 10;
                    } else {
                        return this.getCertClass(issuerDERName);
                    }
                }
            }
        }
    }

    public String[] getDNS() throws PkiException {
        List<String> list = new ArrayList();
        this.getDNSInSubjectAltName(list);
        return list.size() == 0 ? null : list.toArray(new String[0]);
    }

    /**
     * Collects subjectAltName rfc822 names first and then emailAddress attributes from the subject
     * (reverse RDN order), so duplicates are kept. Returns null when there are none.
     */
    public String[] getEmail() throws PkiException {
        List<String> list = new ArrayList();
        this.getEmailInSubjectAltName(list);
        this.getAttribute(list, this.cert.getSubject(), "1.2.840.113549.1.9.1");
        return list.size() == 0 ? null : list.toArray(new String[0]);
    }

    public String[] getExtKeyUsage() throws PkiException {
        Extension ext = this.getExtension("2.5.29.37");
        if (ext == null) {
            return null;
        } else {
            ExtKeyUsageExtension exku = (ExtKeyUsageExtension) ext.getExtensionObject();
            int n = exku.size();
            String[] oids = new String[n];

            for (int i = 0; i < n; ++i) {
                oids[i] = exku.get(i);
            }

            return oids;
        }
    }

    public String[] getIP() throws PkiException {
        List<String> list = new ArrayList();
        this.getIPInSubjectAltName(list);
        return list.size() == 0 ? null : list.toArray(new String[0]);
    }

    public String getIssuer() throws PkiException {
        return this.cert.getIssuer().getLdapName();
    }

    public String getIssuerC() throws PkiException {
        return this.getAttributeString(this.cert.getIssuer(), "2.5.4.6");
    }

    public String[] getIssuerCN() throws PkiException {
        return this.getAttributeStringArray(this.cert.getIssuer(), "2.5.4.3");
    }

    public String getIssuerL() throws PkiException {
        return this.getAttributeString(this.cert.getIssuer(), "2.5.4.7");
    }

    public String getIssuerO() throws PkiException {
        return this.getAttributeString(this.cert.getIssuer(), "2.5.4.10");
    }

    public String[] getIssuerOU() throws PkiException {
        return this.getAttributeStringArray(this.cert.getIssuer(), "2.5.4.11");
    }

    public String getIssuerST() throws PkiException {
        return this.getAttributeString(this.cert.getIssuer(), "2.5.4.8");
    }

    public PrivateKey getJCEPrivateKey() {
        return this.privateKey;
    }

    public int getKeyUsage() {
        return this.ku;
    }

    public String getL() throws PkiException {
        return this.getAttributeString(this.cert.getSubject(), "2.5.4.7");
    }

    public String getO() throws PkiException {
        return this.getAttributeString(this.cert.getSubject(), "2.5.4.10");
    }

    public String[] getOU() throws PkiException {
        return this.getAttributeStringArray(this.cert.getSubject(), "2.5.4.11");
    }

    /**
     * Loads the private key through JCEPki from this certificate's DER and the password, but only
     * when the key or the pairing is missing. It then rebuilds the pairing with a JCE signer and
     * decrypter so both stay consistent. Once both are set, later calls do nothing, whatever
     * password is given.
     */
    public void getPrivateKey(String passwd) throws PkiException {
        if (this.certAndPrivateKey == null || this.privateKey == null) {
            this.privateKey = this.pki.getPrivateKey(this.derEncode(), passwd);
            this.certAndPrivateKey = new X509CertificateAndPrivateKey(this.cert, new JCESigner(this.privateKey), new JCEPrivateKeyDecrypter(this.privateKey));
        }
    }

    /**
     * Returns the modulus bit length for the RSA-family OIDs. For DSA it returns the bit length of
     * p, but only when parameters are present. For the EC OIDs it returns a fixed size per named
     * curve; for example, 1.3.132.0.35 gives 521. Everything else gives -1.
     */
    public int getPublicKeyBits() throws PkiException {
        SubjectPublicKeyInfo spki = this.cert.getSubjectPublicKeyInfo();
        AlgorithmIdentifier ai = spki.getAlgorithm();
        String oid = ai.getOid();
        BigInteger p;
        if (!oid.equals("1.2.840.113549.1.1.1") && !oid.equals("1.2.840.113549.1.1.7") && !oid.equals("1.2.840.113549.1.1.10")) {
            if (oid.equals("1.2.840.10040.4.1") && ai.hasParam()) {
                p = ((DSAPublicKey) spki.getPublicKey()).getP();
                return p.bitLength();
            } else if (!oid.equals("1.2.840.10045.2.1") && !oid.equals("1.3.132.1.13") && !oid.equals("1.3.132.1.12")) {
                return -1;
            } else {
                ASN1Object param = ai.getParam();
                if (param == null) {
                    return -1;
                } else {
                    oid = ((ObjectIdentifier)param.to(ObjectIdentifierType.getInstance())).getString();
                    if (oid.equals("1.2.156.10197.1.301")) {
                        return 256;
                    } else if (oid.equals("1.2.840.10045.3.1.7")) {
                        return 256;
                    } else if (oid.equals("1.3.132.0.34")) {
                        return 384;
                    } else if (oid.equals("1.3.132.0.35")) {
                        return 521;
                    } else {
                        return oid.equals("1.3.132.0.33") ? 224 : -1;
                    }
                }
            }
        } else {
            p = ((RSAPublicKey) spki.getPublicKey()).getModulus();
            return p.bitLength();
        }
    }

    public int getPublicKeyType() {
        return this.publicKeyType;
    }

    public RevokeInfo getRevokeInfo() throws PkiException {
        return this.revokeInfo;
    }

    public String getST() throws PkiException {
        return this.getAttributeString(this.cert.getSubject(), "2.5.4.8");
    }

    public String getSerialNumber() throws PkiException {
        return Hex.encode(true, this.cert.getSerialNumber());
    }

    /**
     * Decodes the raw extension value as one of five ASN.1 string types and returns its text.
     * Returns null when the extension is absent, and throws when the decoded object is none of
     * those types.
     */
    public String getStringExtension(String oid) throws PkiException {
        Extension ext = this.getExtension(oid);
        if (ext == null) {
            return null;
        } else {
            byte[] value = ext.getExtensionValue();
            ChoiceType choiceType = new ChoiceType();
            choiceType.add("printable", PrintableStringType.getInstance());
            choiceType.add("ia5", IA5StringType.getInstance());
            choiceType.add("visible", VisibleStringType.getInstance());
            choiceType.add("bmp", BMPStringType.getInstance());
            choiceType.add("utf8", UTF8StringType.getInstance());
            ASN1Object DBString = ASN1Object.decode(value, choiceType);
            if (DBString instanceof PrintableString) {
                return ((PrintableString)DBString).getString();
            } else if (DBString instanceof IA5String) {
                return ((IA5String)DBString).getString();
            } else if (DBString instanceof VisibleString) {
                return ((VisibleString)DBString).getString();
            } else if (DBString instanceof BMPString) {
                return ((BMPString)DBString).getString();
            } else if (DBString instanceof UTF8String) {
                return ((UTF8String)DBString).getString();
            } else {
                throw new PkiException("unknown type");
            }
        }
    }

    public String getSubject() throws PkiException {
        return this.cert.getSubject().getLdapName();
    }

    public byte[] getSubjectPublicKeyIdentifier() throws PkiException {
        Extension ext = this.getExtension("2.5.29.14");
        if (ext == null) {
            return null;
        } else {
            OctetStringExtension osExt = (OctetStringExtension) ext.getExtensionObject();
            return osExt.getValue();
        }
    }

    /**
     * Returns only the first UPN found in subjectAltName, or null.
     */
    public String getUPN() throws PkiException {
        List<String> list = new ArrayList();
        this.getUPNInSubjectAltName(list);
        return list.size() == 0 ? null : list.get(0);
    }

    public Date getValidityEnd() throws PkiException {
        return this.cert.getNotAfter();
    }

    public Date getValidityStart() throws PkiException {
        return this.cert.getNotBefore();
    }

    /**
     * Requires key-usage bit 2 or 3 (mask 12). A mask of -1, meaning no extension, also passes.
     * Unlike the encrypt and sign paths, the validity period is not checked here.
     */
    public IPrivateKeyDecrypt newPrivateKeyDecryptObject() throws PkiException {
        if ((this.ku & 12) == 0) {
            throw new PkiException("not enc cert");
        } else {
            String encAlgo = this.pki.getPublicKeyEncryptAlgo(this.publicKeyType);
            if (encAlgo == null) {
                throw new PkiException("getPublicKeyEncryptAlgo fail");
            } else {
                encAlgo = getPublicKeyEncryptAlgorithmName(encAlgo);
                if (this.privateKey == null) {
                    throw new PkiException("no private key");
                } else {
                    return new JCEPrivateKeyDecrypt(encAlgo, this.privateKey);
                }
            }
        }
    }

    /**
     * Requires key-usage bit 2 or 3 and a certificate inside its validity period. Returns null
     * when JCEPki offers no encryption algorithm for this key type. The public key is rebuilt from
     * the encoded SubjectPublicKeyInfo through a KeyFactory.
     */
    public IPublicKeyEncrypt newPublicKeyEncryptObject() throws PkiException {
        if ((this.ku & 12) == 0) {
            throw new PkiException("not enc cert");
        } else if (!this.isInValidity()) {
            throw new PkiException("not in validity");
        } else {
            String encAlgoOid = this.pki.getPublicKeyEncryptAlgo(this.publicKeyType);
            if (encAlgoOid == null) {
                return null;
            } else {
                String encAlgo = getPublicKeyEncryptAlgorithmName(encAlgoOid);
                if (encAlgo == null) {
                    throw new PkiException("getPublicKeyEncryptAlgorithmName fail");
                } else {
                    byte[] bytes = this.cert.getSubjectPublicKeyInfo().getASN1Object().encode();
                    X509EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(bytes);
                    String keyType = this.getKeyType(this.publicKeyType);
                    if (keyType == null) {
                        throw new PkiException("get public key type fail");
                    } else {
                        try {
                            KeyFactory keyFactory = KeyFactory.getInstance(keyType);
                            java.security.PublicKey publicKey = keyFactory.generatePublic(encodedKeySpec);
                            Cipher cipher = Cipher.getInstance(encAlgo);
                            // Mode 1 is Cipher.ENCRYPT_MODE.
                            cipher.init(1, publicKey);
                            return new JCEPublicKeyEncrypt(cipher);
                        } catch (NoSuchAlgorithmException e) {
                            // Each JCE failure is rethrown, except for the SM2 transformation,
                            // which falls back to createSM2Encrypt; that fallback itself returns
                            // null when the key is not on the SM2 curve.
                            if (!"SM2/ECB/NoPadding".equals(encAlgo)) {
                                throw new PkiException(e);
                            } else {
                                return this.createSM2Encrypt();
                            }
                        } catch (InvalidKeyException e) {
                            if (!"SM2/ECB/NoPadding".equals(encAlgo)) {
                                throw new PkiException(e);
                            } else {
                                return this.createSM2Encrypt();
                            }
                        } catch (NoSuchPaddingException e) {
                            if (!"SM2/ECB/NoPadding".equals(encAlgo)) {
                                throw new PkiException(e);
                            } else {
                                return this.createSM2Encrypt();
                            }
                        } catch (InvalidKeySpecException e) {
                            if (!"SM2/ECB/NoPadding".equals(encAlgo)) {
                                throw new PkiException(e);
                            } else {
                                return this.createSM2Encrypt();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Requires at least one of key-usage bits 0, 1, 5 or 6 (mask 99 = 1+2+32+64). For example,
     * mask 5 passes, since 5 & 99 = 1. The certificate must also be in its validity period, and a
     * private key must be present.
     */
    public ISign newSignObject() throws PkiException {
        if ((this.ku & 99) == 0) {
            throw new PkiException("not sign cert");
        } else if (!this.isInValidity()) {
            throw new PkiException("cert not in validity");
        } else {
            AlgorithmIdentifier algo = this.pki.getSignatureAlgo(this.publicKeyType);
            if (algo == null) {
                throw new PkiException("getSignatureAlgo fail");
            } else {
                String signAlgo = getSignatureAlgorithmName(algo.getOid());
                if (this.privateKey == null) {
                    throw new PkiException("no private key");
                } else {
                    return new JCESign(signAlgo, this.privateKey);
                }
            }
        }
    }

    /**
     * Uses the default signature algorithm JCEPki assigns to this key type, and skips the validity
     * check when JCEPki is configured not to verify validity.
     */
    public IVerify newVerifyObject() throws PkiException {
        AlgorithmIdentifier algo = this.pki.getSignatureAlgo(this.publicKeyType);
        return this.newVerifyObject(algo, !this.pki.isVerifyValidity());
    }

    /**
     * Returns null for a null algorithm before any usage check. Otherwise it applies the same
     * usage mask as newSignObject, then checks validity unless ignoreValidity is set. A public-key
     * type with no JCA key algorithm throws before any provider lookup.
     */
    public IVerify newVerifyObject(AlgorithmIdentifier algo, boolean ignoreValidity) throws PkiException {
        if (algo == null) {
            return null;
        } else if ((this.ku & 99) == 0) {
            throw new PkiException("not sign cert");
        } else if (!ignoreValidity && !this.isInValidity()) {
            throw new PkiException("cert not in validity");
        } else {
            String signAlgo = null;
            byte[] bytes = this.cert.getSubjectPublicKeyInfo().getASN1Object().encode();
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bytes);
            String keyType = this.getKeyType(this.publicKeyType);
            if (keyType == null) {
                throw new PkiException("unkown public key type");
            } else {
                try {
                    signAlgo = getSignatureAlgorithmName(algo.getOid());
                    KeyFactory keyFactory = KeyFactory.getInstance(keyType);
                    java.security.PublicKey publicKey = keyFactory.generatePublic(keySpec);
                    Signature signature = Signature.getInstance(signAlgo);
                    signature.initVerify(publicKey);
                    return new JCEVerify(signature);
                } catch (NoSuchAlgorithmException e) {
                    // Provider errors fall back to the in-library SM2 verifier only when the
                    // mapped name is SM3withSM2; every other algorithm rethrows as PkiException.
                    if (!"SM3withSM2".equals(signAlgo)) {
                        throw new PkiException(e);
                    } else {
                        return this.createSM2Verify();
                    }
                } catch (InvalidKeySpecException e) {
                    if (!"SM3withSM2".equals(signAlgo)) {
                        throw new PkiException(e);
                    } else {
                        return this.createSM2Verify();
                    }
                } catch (InvalidKeyException e) {
                    if (!"SM3withSM2".equals(signAlgo)) {
                        throw new PkiException(e);
                    } else {
                        return this.createSM2Verify();
                    }
                }
            }
        }
    }

    public String pemEncode() throws PkiException {
        return this.cert.pemEncode();
    }

    /**
     * Flag bit 1 (revocation checking) is rejected with UnsupportedException. Otherwise it builds
     * a path and passes it to a validator, which uses the JCE verifier and JCEPki's extension
     * processor. It returns 1 once validator.verify returns without throwing.
     */
    public int verify(int verifyFlags) throws PkiException {
        if ((verifyFlags & 1) != 0) {
            throw new UnsupportedException("unsupport verify revoke");
        } else {
            X509Certificate[] x = this.buildCertPath();
            X509CertificatePathValidator validator = new X509CertificatePathValidator();
            validator.setVerifier(new JCEVerifier());
            validator.addExtensionProcessor(this.pki.getIgnoreExtension());
            net.belrerix.pki.encoding.asn1.pki.X509Certificate[] path = new net.belrerix.pki.encoding.asn1.pki.X509Certificate[x.length];

            // The path elements are re-parsed from DER because the validator works on the ASN.1
            // certificate type, not on the X509Certificate wrappers returned by buildCertPath.
            for (int i = 0; i < x.length; ++i) {
                path[i] = new net.belrerix.pki.encoding.asn1.pki.X509Certificate(x[i].derEncode());
            }

            validator.verify(path);
            return 1;
        }
    }
}
