/*
 * Copies the fields of a Certificate into plain Java fields once, in the constructor, so later
 * reads need no further calls on the certificate. It reads, in turn, the subject and issuer names
 * and their parts, key usage, algorithms, serial number, validity dates, a display-name attribute,
 * the DER bytes and four hex thumbprints. Each call that may throw PkiException is wrapped on its
 * own, so a failure leaves only that field at its default of null or zero while the rest are still
 * filled. Two helpers test bits of the stored key usage.
 */
package net.belrerix.pki.crypto.android.constant;

import java.util.Date;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.Hex;

public class BelrerixCertInfo {
    private byte[] derEncode;

    private String issuer;
    private String issuerC;
    private String issuerCN;
    private String issuerEmail;
    private String issuerL;
    private String issuerO;
    private String issuerOU;
    private String issuerST;

    /**
     * Raw bit set tested by isEncCert and isSignCert; it stays 0 if the certificate reports none.
     */
    private int keyusage;

    private int pubKeyAlgo;

    private int pubKeyBits;

    private int signAlgo;
    private String sn;
    private String subject;
    private String subjectC;
    private String subjectCN;
    private String subjectDisplayName;
    private String subjectEmail;
    private String subjectL;
    private String subjectO;
    private String subjectOU;
    private String subjectST;

    private String thumbprintMD5;
    private String thumbprintSHA1;
    private String thumbprintSHA256;
    private String thumbprintSHA512;
    private Date validityEnd;

    private Date validityStart;

    /**
     * parseCert runs only here, and the class has no setters, so every value is fixed at
     * construction time.
     */
    public BelrerixCertInfo(Certificate cert) {
        parseCert(cert);
    }

    private void parseCert(Certificate c) {
        try {
            subject = c.getSubject();
        } catch (PkiException e) {
            e.printStackTrace();
        }
        // Calls without a try, such as these name parts and derEncode, can throw no PkiException
        // here, since the code would not compile otherwise. Any unchecked exception they raise
        // still aborts the constructor.
        subjectCN = c.getSubjectCN();

        subjectEmail = c.getSubjectEmail();

        subjectOU = c.getSubjectOU();

        subjectO = c.getSubjectO();

        subjectL = c.getSubjectL();

        subjectST = c.getSubjectST();

        subjectC = c.getSubjectC();

        try {
            issuer = c.getIssuer();
        } catch (PkiException e) {
            e.printStackTrace();
        }

        issuerCN = c.getIssuerCN();

        issuerEmail = c.getIssuerEmail();

        issuerOU = c.getIssuerOU();

        issuerO = c.getIssuerO();

        issuerL = c.getIssuerL();

        issuerST = c.getIssuerST();

        issuerC = c.getIssuerC();

        keyusage = c.getKeyUsage();

        try {
            signAlgo = c.getSignAlgorithm();
        } catch (PkiException e) {
            e.printStackTrace();
        }

        try {
            sn = c.getSerialNumber();
        } catch (PkiException e) {
            e.printStackTrace();
        }

        try {
            validityStart = c.getValidityStart();
        } catch (PkiException e) {
            e.printStackTrace();
        }

        try {
            validityEnd = c.getValidityEnd();
        } catch (PkiException e) {
            e.printStackTrace();
        }

        try {
            // 主题显示名属性
            subjectDisplayName = c.getAttribute(16);
        } catch (PkiException e) {
            e.printStackTrace();
        }

        // The DER bytes are kept exactly as the certificate returns them, and the getter hands out
        // that same array.
        derEncode = c.derEncode();

        try {
            pubKeyBits = c.getPublicKeyBits();
        } catch (PkiException e) {
            e.printStackTrace();
        }

        try {
            pubKeyAlgo = c.getPublicKeyAlgorithm();
        } catch (PkiException e) {
            e.printStackTrace();
        }

        try {
            // The argument selects which digest is computed. The raw bytes are hex-encoded into
            // the field matching its name, and a failure leaves that field null.
            byte[]  digest=c.computeThumbprint(8192);
            thumbprintSHA1= Hex.encode(false,digest);
        } catch (PkiException e) {
            e.printStackTrace();
        }

        try {
            byte[]  digest=c.computeThumbprint(16384);
            thumbprintSHA256=Hex.encode(false,digest);
        } catch (PkiException e) {
            e.printStackTrace();
        }


        try {
            byte[]  digest=c.computeThumbprint(4096);
            thumbprintMD5= Hex.encode(false,digest);
        } catch (PkiException e) {
            e.printStackTrace();
        }

        try {
            byte[]  digest=c.computeThumbprint(24576);
            thumbprintSHA512=Hex.encode(false,digest);
        } catch (PkiException e) {
            e.printStackTrace();
        }
    }

    public byte[] getDerEncode() {
        return derEncode;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getIssuerC() {
        return issuerC;
    }

    public String getIssuerCN() {
        return issuerCN;
    }

    public String getIssuerEmail() {
        return issuerEmail;
    }

    public String getIssuerL() {
        return issuerL;
    }

    public String getIssuerO() {
        return issuerO;
    }

    public String getIssuerOU() {
        return issuerOU;
    }

    public String getIssuerST() {
        return issuerST;
    }

    /**
     * Returns the raw bits; use isEncCert and isSignCert to test them.
     */
    public int getKeyusage() {
        return keyusage;
    }

    public int getPubKeyAlgo() {
        return pubKeyAlgo;
    }

    public int getPubKeyBits() {
        return pubKeyBits;
    }

    public int getSignAlgo() {
        return signAlgo;
    }

    public String getSn() {
        return sn;
    }

    public String getSubject() {
        return subject;
    }

    public String getSubjectC() {
        return subjectC;
    }

    public String getSubjectCN() {
        return subjectCN;
    }

    public String getSubjectDisplayName() {
        return subjectDisplayName;
    }

    public String getSubjectEmail() {
        return subjectEmail;
    }

    public String getSubjectL() {
        return subjectL;
    }

    public String getSubjectO() {
        return subjectO;
    }

    public String getSubjectOU() {
        return subjectOU;
    }

    public String getSubjectST() {
        return subjectST;
    }

    public String getThumbprintMD5() {
        return thumbprintMD5;
    }

    public String getThumbprintSHA1() {
        return thumbprintSHA1;
    }

    public String getThumbprintSHA256() {
        return thumbprintSHA256;
    }

    public String getThumbprintSHA512() {
        return thumbprintSHA512;
    }

    public Date getValidityEnd() {
        return validityEnd;
    }

    public Date getValidityStart() {
        return validityStart;
    }

    public boolean isEncCert() {
        // True when bit value 8 or 4 is set. For keyusage 12 both are set, giving true, while
        // keyusage 1 gives false here.
        return (keyusage & 8) != 0|| (keyusage & 4) != 0;
    }

    public boolean isSignCert() {
        // Only bit value 1 counts, so keyusage 1 or 13 gives true and keyusage 12 gives false. A
        // certificate can satisfy this test and isEncCert at once, as 13 does.
        return (keyusage & 1) != 0;
    }
}
