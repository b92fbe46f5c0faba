/*
 * Checks the PKCS#12 reader and writer against the JDK's own PKCS12 KeyStore in both directions.
 * In the first test the JDK stores a self-signed EC key and certificate. PFX.decode then parses
 * the bytes, decrypt takes the password, and the entry iterator and certificate list are read
 * back; a second decode with a wrong password must fail. In the second test PFXBuilder writes a
 * key and certificate, and KeyStore.load must read both back byte for byte. The test always
 * decrypts before reading entries.
 */
package net.belrerix.pki.encoding.asn1.pki.pkcs12;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Iterator;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.Pkcs5PBKDF2;
import net.belrerix.pki.encoding.asn1.pki.PrivateKeyInfo;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.asn1.pki.X509CertificateAndPrivateKey;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

public class PFXTest {

	@Test
	public void opensAJdkPkcs12FileOnlyWithItsPassword() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
		g.initialize(256);
		KeyPair kp = g.generateKeyPair();
		X500Name name = new X500Name("CN=Holder");
		// Self-signed: issuer and subject are the same name, the serial is 10, and it is valid
		// from now for 3600000 ms, one hour.
		java.security.cert.X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
				new JcaX509v3CertificateBuilder(name, BigInteger.TEN, new Date(), new Date(System.currentTimeMillis() + 3600000),
						name, kp.getPublic()).build(new JcaContentSignerBuilder("SHA256withECDSA").build(kp.getPrivate())));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		// The key password equals the store password, so the one password given to decrypt opens
		// everything the JDK protected.
		ks.setKeyEntry("k", kp.getPrivate(), "secret".toCharArray(), new Certificate[] { cert });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ks.store(out, "secret".toCharArray());

		PFX pfx = PFX.decode(out.toByteArray());
		pfx.decrypt("secret");
		Iterator<X509CertificateAndPrivateKey> it = pfx.getCertAndPrivateKeyIterator();
		// The certificate PFX returns must re-encode to exactly the JDK's DER bytes, and hasNext
		// being false shows that only one key entry was paired.
		assertArrayEquals(cert.getEncoded(), it.next().getCert().derEncode());
		assertFalse(it.hasNext());
		assertEquals(1, pfx.getCertList().size());

		try {
			// This password differs only in the case of one letter, so no case folding is allowed;
			// the expected message places the refusal at the MAC check.
			PFX.decode(out.toByteArray()).decrypt("Secret");
			fail("wrong password accepted");
		} catch (PkiException e) {
			assertEquals("check mac fail", e.getMessage());
		}
	}

	@Test
	public void buildsAFileTheJdkReads() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		KeyPair kp = g.generateKeyPair();
		X500Name name = new X500Name("CN=Holder");
		byte[] certDer = new JcaX509v3CertificateBuilder(name, BigInteger.TEN, new Date(),
				new Date(System.currentTimeMillis() + 3600000), name, kp.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())).getEncoded();

		// PBES2 with PBKDF2 for the key and the certificates, PKCS#12 KDF for the MAC
		byte[] p12 = new PFXBuilder().setPwd("pw").setPkcs5KDF(new Pkcs5PBKDF2())
				.addPrivateKey(PrivateKeyInfo.decode(kp.getPrivate().getEncoded()), null,
						new X509Certificate(certDer), new byte[] { 1, 2, 3 }, null)
				.build().getASN1Object().encode();

		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new ByteArrayInputStream(p12), "pw".toCharArray());
		String alias = ks.aliases().nextElement();
		// getEncoded on a private key gives PKCS#8 bytes, so the JDK must decrypt the PBES2 key
		// bag back to the same PrivateKeyInfo.
		assertArrayEquals(kp.getPrivate().getEncoded(), ks.getKey(alias, "pw".toCharArray()).getEncoded());
		assertArrayEquals(certDer, ks.getCertificate(alias).getEncoded());
	}
}
