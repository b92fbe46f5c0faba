/*
 * Builds one self-signed RSA 2048 certificate with BouncyCastle before the tests, then parses its
 * DER with this package's X509Certificate. The tests check the subject's LDAP form, the dNSName
 * alternative name and the validity period. They also check signature verification with
 * JCEVerifier against the certificate's own key, and refusal after one flipped bit. Finally, equal
 * certificates and equal subject names must collapse in a HashSet.
 */
package net.belrerix.pki.encoding.asn1.pki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;
import java.util.HashSet;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

public class X509CertificateTest {

	/**
	 * Shared by all tests; each test parses its own X509Certificate, and the tamper test changes a
	 * clone.
	 */
	private static byte[] der;

	@BeforeClass
	public static void makeCertificate() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		KeyPair kp = g.generateKeyPair();
		// The same name is issuer and subject, so the certificate verifies with its own public
		// key.
		X500Name name = new X500Name("CN=Test User,O=Test Org,C=CN");
		JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(7),
				new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 3600000),
				name, kp.getPublic());
		b.addExtension(Extension.subjectAlternativeName, false,
				new GeneralNames(new GeneralName(GeneralName.dNSName, "sign.example.test")));
		der = b.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())).getEncoded();
	}

	@Test
	public void parsesSubjectAndAltName() throws Exception {
		X509Certificate cert = new X509Certificate(der);
		// The LDAP form lists the RDNs in the reverse of their build order: C first, CN last.
		assertEquals("C=CN,O=Test Org,CN=Test User", cert.getSubject().getLdapName());
		GeneralNamesExtension san = (GeneralNamesExtension) cert.getExtensions()
				.get(net.belrerix.pki.encoding.asn1.pki.Extension.SUBJECT_ALTNAME_OID).getExtensionObject();
		assertEquals(1, san.getGeneralNames().size());
		// Type 2 is the dNSName choice.
		assertEquals(2, san.getGeneralNames().get(0).getType());
		assertEquals("sign.example.test", san.getGeneralNames().get(0).getDNSName());
		assertTrue(cert.isInValidity());
	}

	@Test
	public void verifiesItsSignatureAndRefusesATamperedOne() throws Exception {
		X509Certificate cert = new X509Certificate(der);
		PublicKey pk = cert.getSubjectPublicKeyInfo().getPublicKey();
		assertTrue(cert.verifySignature(new JCEVerifier(), pk));

		byte[] bad = der.clone();
		bad[bad.length - 1] ^= 0x01; // last byte of the signature BIT STRING
		assertFalse(new X509Certificate(bad).verifySignature(new JCEVerifier(), pk));
	}

	@Test
	public void equalCertificatesAndNamesHashAlike() throws Exception {
		HashSet<Object> set = new HashSet<Object>();
		set.add(new X509Certificate(der));
		set.add(new X509Certificate(der));
		set.add(new X509Certificate(der).getSubject());
		set.add(new X509Certificate(der).getSubject());
		// Two equal certificates count once and two equal subjects count once, so a size of 2
		// needs equals and hashCode to agree within each type.
		assertEquals(2, set.size());
	}
}
