/*
 * Exercises JCEPki backed by a PKCS12 key store file. A helper writes one self-signed RSA key and
 * certificate under alias "sign" to a temporary file, then passes its path, password and alias to
 * init as JSON. The tests get a user certificate and fetch its private key with the store
 * password. They then sign and verify, envelope between two such stores, check that a wrong
 * password is refused, and check SHA-512/t digest lengths on an instance that was never
 * initialised.
 */
package net.belrerix.pki.impl.jce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.global.Pki;
import net.belrerix.pki.global.X509Certificate;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JCEPkiTest {

	/**
	 * TemporaryFolder gives each test fresh files and deletes them afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each call makes a new key pair and a new file, so two calls give two unrelated identities,
	 * as the envelope test needs.
	 */
	private JCEPki pkiWithKeyStore() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		KeyPair kp = g.generateKeyPair();
		X500Name name = new X500Name("CN=Signer,C=CN");
		// Valid from a minute ago for an hour, so the certificate is already inside its validity
		// period when used; issuer equals subject, and it carries a subject key identifier.
		java.security.cert.X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
				new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(System.currentTimeMillis() - 60000),
						new Date(System.currentTimeMillis() + 3600000), name, kp.getPublic())
						.addExtension(Extension.subjectKeyIdentifier, false,
								new JcaX509ExtensionUtils().createSubjectKeyIdentifier(kp.getPublic()))
						.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setKeyEntry("sign", kp.getPrivate(), "pw".toCharArray(), new Certificate[] { cert });
		File f = tmp.newFile();
		FileOutputStream out = new FileOutputStream(f);
		ks.store(out, "pw".toCharArray());
		out.close();

		JCEPki pki = new JCEPki();
		// Backslashes in the path are doubled so that a Windows path stays a valid JSON string:
		// C:\tmp becomes C:\\tmp.
		pki.init("{\"keystoreName\":\"" + f.getAbsolutePath().replace("\\", "\\\\")
				+ "\",\"keystorePwd\":\"pw\",\"keystoreSignAlias\":\"sign\"}");
		return pki;
	}

	@Test
	public void signsWithTheKeyStoreKeyAndVerifies() throws Exception {
		JCEPki pki = pkiWithKeyStore();
		X509Certificate cert = pki.getUserCert(Pki.USERCERT_TYPE_SIGN, null, null);
		// The private key is fetched with the store password before signing;
		// refusesAWrongKeyStorePassword shows the same call throwing for another password.
		cert.getPrivateKey("pw");
		byte[] data = "data to sign".getBytes(StandardCharsets.UTF_8);

		byte[] signed = pki.signedDataSign(false, cert, data);
		// Verification returns the signer's certificate, which must match the signing one by DER
		// and by subject.
		X509Certificate signer = pki.signedDataVerify(data, signed);
		assertArrayEquals(cert.derEncode(), signer.derEncode());
		assertEquals(cert.getSubject(), signer.getSubject());

		// One letter differs from the signed data, so verify must throw "tbs mismatch" rather than
		// return a signer.
		byte[] other = "data to sigm".getBytes(StandardCharsets.UTF_8);
		try {
			pki.signedDataVerify(other, signed);
			fail("other data accepted");
		} catch (PkiException e) {
			assertEquals("tbs mismatch", e.getMessage());
		}
	}

	@Test
	public void envelopesForTheRecipientOnly() throws Exception {
		JCEPki alice = pkiWithKeyStore();
		JCEPki bob = pkiWithKeyStore();
		X509Certificate aliceCert = alice.getUserCert(Pki.USERCERT_TYPE_ENCRYPT, null, null);
		aliceCert.getPrivateKey("pw");
		X509Certificate bobCert = bob.getUserCert(Pki.USERCERT_TYPE_ENCRYPT, null, null);
		bobCert.getPrivateKey("pw");
		byte[] secret = "for alice".getBytes(StandardCharsets.UTF_8);

		// Bob encrypts to Alice's certificate; only Alice's store holds the matching key.
		byte[] env = bob.envelopedDataEncrypt(aliceCert, secret);
		assertArrayEquals(secret, alice.envelopedDataDecrypt(aliceCert, env));
		try {
			// Bob's own certificate is not a recipient of env, so decryption stops with "no match
			// cert".
			bob.envelopedDataDecrypt(bobCert, env);
			fail("decrypted by a certificate it was not made for");
		} catch (PkiException e) {
			assertEquals("no match cert", e.getMessage());
		}
	}

	@Test
	public void refusesAWrongKeyStorePassword() throws Exception {
		JCEPki pki = pkiWithKeyStore();
		X509Certificate cert = pki.getUserCert(Pki.USERCERT_TYPE_SIGN, null, null);
		try {
			// Any PkiException passes; its message is not checked.
			cert.getPrivateKey("wrong");
			fail("wrong password accepted");
		} catch (PkiException e) {
			// the key store refuses the key
		}
	}

	@Test
	public void hashesWithSha512t() throws Exception {
		// Hashing needs no init. doFinal without update hashes empty input, and 28 and 32 bytes
		// are the sizes SHA-512/t gives for t = 224 and t = 256.
		assertEquals(28, new JCEPki().getHashObject("2.16.840.1.101.3.4.2.5").doFinal().length);
		assertEquals(32, new JCEPki().getHashObject("2.16.840.1.101.3.4.2.6").doFinal().length);
	}
}
