/*
 * Covers three parts of path checking: the directory-name constraint checker with a maximum, the
 * PolicyTree intersection and policy-mapping steps, and repeated verification of one chain. bc()
 * builds BouncyCastle names, whose encodings are decoded into this package's X500Name. issue()
 * builds a certificate valid for about an hour, signed with SHA256withRSA, and adds a critical CA
 * basic-constraints extension when ca is set. The last test reuses one validator three times on
 * the same root-CA-user chain, so state kept between verify calls must not break a later run.
 */
package net.belrerix.pki.encoding.asn1.pki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

public class X509CertificatePathValidatorTest {

	private static org.bouncycastle.asn1.x500.X500Name bc(String dn) {
		return new org.bouncycastle.asn1.x500.X500Name(dn);
	}

	@Test
	public void directoryNameMaximumBoundsTheDepth() throws Exception {
		X500Name base = X500Name.decode(bc("C=CN").getEncoded());
		// The subtree has minimum 0 and maximum 1, so the base C=CN itself passes, while
		// C=CN,O=A,OU=B, two RDNs deeper, is refused.
		GeneralSubtree[] upToOneMore = { new GeneralSubtree(GeneralName.NewDirectoryName(base), 0, 1) };
		DirectoryNameConstraintsChecker c = DirectoryNameConstraintsChecker.getInstance();
		assertTrue(c.check(true, upToOneMore, null, base));
		assertFalse(c.check(true, upToOneMore, null, X500Name.decode(bc("C=CN,O=A,OU=B").getEncoded())));
	}

	private static PolicyTree tree(String... oids) throws Exception {
		CertificatePolicies cp = new CertificatePolicies();
		for (String oid : oids)
			cp.add(new PolicyInformation(oid));
		PolicyTree t = new PolicyTree();
		t.procCertificatePolicies(false, cp, false);
		return t;
	}

	private static PolicyMappingsExtension map(String... pairs) throws Exception {
		PolicyMappingsExtension m = new PolicyMappingsExtension();
		for (int i = 0; i < pairs.length; i += 2)
			m.add(new PolicyMapping(pairs[i], pairs[i + 1]));
		return m;
	}

	@Test
	public void policyTreeKeepsMappedAndDropsDeletedPolicies() throws Exception {
		// 2.5.29.32.0 is anyPolicy; the other three identifiers are test values.
		String any = "2.5.29.32.0", a = "1.2.3.1", b = "1.2.3.2", x = "1.2.3.9";
		PolicyTree t = tree(any, a);
		// Intersecting with {a} leaves a as the first policy in the set.
		t.intersection(new String[] { a });
		assertEquals(a, t.getPolicySet().get(0).getPolicyIdentifier());
		t = tree(a, b);
		// Mapping a to x in the last certificate's mappings leaves one policy in the set.
		t.procLastPolicyMappings(map(a, x));
		assertEquals(1, t.getPolicySet().size());
		t = tree(any, a);
		t.procPolicyMappings(map(a, x, b, x));
		// With anyPolicy present, mapping both a and b to x gives three nodes at level 1 of the
		// tree.
		assertEquals(3, t.tree.get(1).size());
	}

	private static X509Certificate issue(String subject, KeyPair key, String issuer, KeyPair by, boolean ca)
			throws Exception {
		// Every certificate has serial 1 and is valid from a minute ago until an hour ahead.
		JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(bc(issuer), BigInteger.ONE,
				new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 3600000),
				bc(subject), key.getPublic());
		if (ca)
			b.addExtension(org.bouncycastle.asn1.x509.Extension.basicConstraints, true, new BasicConstraints(true));
		return new X509Certificate(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(by.getPrivate())).getEncoded());
	}

	@Test
	public void oneValidatorVerifiesAChainAgain() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		KeyPair root = g.generateKeyPair(), ca = g.generateKeyPair();
		X509Certificate[] chain = { issue("CN=Root", root, "CN=Root", root, true),
				issue("CN=CA", ca, "CN=Root", root, true), issue("CN=User", g.generateKeyPair(), "CN=CA", ca, false) };
		X509CertificatePathValidator v = new X509CertificatePathValidator();
		for (int i = 0; i < 3; i++)
			v.verify(chain);
	}
}
