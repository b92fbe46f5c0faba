/*
 * Builds a CMS signed-data with BouncyCastle, signed under a self-signed RSA certificate that
 * expired ten days ago, and expects verification at level 1 to throw a PkiException.
 */
package net.belrerix.pki.crypto.android.interfaces.impl;

import static org.junit.Assert.fail;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Collections;
import java.util.Date;

import net.belrerix.pki.PkiException;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignedDataVerifyImplTest {

    @BeforeClass
    public static void nativeLibrary() {
        // Uses the built native library when the file exists.
        File lib = new File("target/native/libBelrerixJCrypto.so");
        if (lib.isFile()) {
            System.setProperty("net.belrerix.pki.jnipath", lib.getAbsolutePath());
        }
    }

    @Test
    public void levelOneStillRejectsAnExpiredSignerCertificate() throws Exception {
        // A fresh RSA key pair signs both the certificate and the data.
        KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(key.getPrivate());
        X500Name name = new X500Name("CN=Expired Signer");
        // One day is 24 × 3600 × 1000 = 86,400,000 ms; the L suffix keeps the arithmetic in long.
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        // Issuer and subject are the same name and the same key signs, so the certificate is
        // self-signed. It was valid from 20 days ago until 10 days ago.
        X509CertificateHolder cert = new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                new Date(now - 20 * day), new Date(now - 10 * day), name, key.getPublic()).build(signer);
        CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
        // no signed attributes, so no signing time that would itself be checked against the validity
        gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                .setDirectSignature(true)
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(key.getPrivate()), cert));
        // The certificate is embedded, so the verifier finds the signer's certificate inside the
        // message.
        gen.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
        byte[] data = "abc".getBytes("US-ASCII");
        // true encapsulates "abc" in the structure, and the same bytes are also passed to the
        // verifier.
        byte[] signed = gen.generate(new CMSProcessableByteArray(data), true).getEncoded();

        SignedDataVerifyImpl verify = new SignedDataVerifyImpl();
        // Even at level 1 the expiry check must apply, as the test name says.
        verify.setVerifyLevel(1);
        try {
            // Any exception other than PkiException propagates and fails the test, and returning
            // normally reaches fail.
            verify.signedDataVerify(data, signed);
            fail("an expired signer certificate was accepted");
        } catch (PkiException expected) {
        }
    }
}
