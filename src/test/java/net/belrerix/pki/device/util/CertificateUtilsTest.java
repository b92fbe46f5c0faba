/*
 * Checks how CertificateUtils.getOcspCertStatus reads an OCSP response for a user certificate,
 * under Robolectric with a plain Application. A one-time setup builds an RSA CA and a user
 * certificate it issued. It writes the CA certificate to a temporary DER file and points the roots
 * system property at it. The response helper then builds answers that differ only in signing key
 * or serial. The test expects 1 only when the CA's own key signed an answer for the user
 * certificate's serial; any other answer gives -1.
 */
package net.belrerix.pki.device.util;

import static org.junit.Assert.assertEquals;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cert.ocsp.BasicOCSPRespBuilder;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPRespBuilder;
import org.bouncycastle.cert.ocsp.RespID;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.Date;

import net.belrerix.pki.Certificate;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CertificateUtilsTest {

    /**
     * Issuer and subject of the CA certificate, issuer of the user certificate, and the responder
     * ID by name in every OCSP answer.
     */
    private static final X500Name CA = new X500Name("CN=Test CA");
    private static KeyPair caKey;
    private static X509CertificateHolder caCert;
    /**
     * DER encoding of the user certificate, serial 10, issued and signed by the CA.
     */
    private static byte[] userCert;

    @BeforeClass
    public static void certificates() throws Exception {
        // When a built native library is present, its absolute path goes into the jnipath
        // property; otherwise that property is left unset.
        File lib = new File("target/native/libBelrerixJCrypto.so");
        if (lib.isFile()) {
            System.setProperty("net.belrerix.pki.jnipath", lib.getAbsolutePath());
        }
        caKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // Validity starts one day back (86400000 ms) and ends ten days after that, so both
        // certificates are valid from yesterday through nine days ahead.
        Date from = new Date(System.currentTimeMillis() - 86400000L), to = new Date(from.getTime() + 10 * 86400000L);
        // Self-signed CA certificate with serial 1, critical basic constraints marking it a CA,
        // and key usage for signatures and certificate signing.
        caCert = new JcaX509v3CertificateBuilder(CA, BigInteger.ONE, from, to, CA, caKey.getPublic())
                .addExtension(Extension.basicConstraints, true, new BasicConstraints(true))
                .addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyCertSign))
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey.getPrivate()));
        // User certificate with serial 10 and a fresh key pair, signed by the CA key, so its
        // issuer is the CA certificate above.
        userCert = new JcaX509v3CertificateBuilder(CA, BigInteger.TEN, from, to, new X500Name("CN=User"),
                KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey.getPrivate())).getEncoded();
        File root = File.createTempFile("test-ca", ".der");
        root.deleteOnExit();
        // The roots property is set only after the file holds the CA's DER bytes, and before any
        // test runs.
        Files.write(root.toPath(), caCert.getEncoded());
        System.setProperty("net.belrerix.pki.roots", root.getAbsolutePath());
    }

    /** a successful OCSP response by the CA's name reporting serial as good, signed with key */
    private static byte[] response(PrivateKey key, BigInteger serial) throws Exception {
        // The responder is named by the CA's name, not by a key hash.
        BasicOCSPRespBuilder basic = new BasicOCSPRespBuilder(new RespID(CA));
        // The certificate ID hashes the issuer with SHA-1, using caCert as issuer, so it matches
        // the user certificate only when serial is 10.
        basic.addResponse(new CertificateID(new JcaDigestCalculatorProviderBuilder().build()
                .get(CertificateID.HASH_SHA1), caCert, serial), CertificateStatus.GOOD);
        // No certificates are attached (null), and the response is produced at the current time.
        return new OCSPRespBuilder().build(OCSPRespBuilder.SUCCESSFUL, basic.build(
                new JcaContentSignerBuilder("SHA256withRSA").build(key), null, new Date())).getEncoded();
    }

    @Test
    public void ocspStatusCountsOnlyTheIssuersAnswerForThisCertificate() throws Exception {
        Certificate cert = new Certificate(userCert);
        // A CA-signed GOOD answer for serial 10 gives 1.
        assertEquals(1, CertificateUtils.getOcspCertStatus(response(caKey.getPrivate(), BigInteger.TEN), cert));
        PrivateKey other = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
        // The same answer signed by an unrelated key gives -1.
        assertEquals(-1, CertificateUtils.getOcspCertStatus(response(other, BigInteger.TEN), cert));
        // A CA-signed answer for the CA's own serial 1 gives -1 for the user certificate.
        assertEquals(-1, CertificateUtils.getOcspCertStatus(response(caKey.getPrivate(), BigInteger.ONE), cert));
    }
}
