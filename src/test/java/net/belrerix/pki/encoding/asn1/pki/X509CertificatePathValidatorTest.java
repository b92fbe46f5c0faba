package net.belrerix.pki.encoding.asn1.pki;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class X509CertificatePathValidatorTest {

	private static org.bouncycastle.asn1.x500.X500Name bc(String dn) {
		return new org.bouncycastle.asn1.x500.X500Name(dn);
	}

	@Test
	public void directoryNameMaximumBoundsTheDepth() throws Exception {
		X500Name base = X500Name.decode(bc("C=CN").getEncoded());
		GeneralSubtree[] upToOneMore = { new GeneralSubtree(GeneralName.NewDirectoryName(base), 0, 1) };
		DirectoryNameConstraintsChecker c = DirectoryNameConstraintsChecker.getInstance();
		assertTrue(c.check(true, upToOneMore, null, base));
		assertFalse(c.check(true, upToOneMore, null, X500Name.decode(bc("C=CN,O=A,OU=B").getEncoded())));
	}
}
