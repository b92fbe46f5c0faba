/*
 * Checks that SealBuilder signs with the time most recently set. A GMT 0031 stamp is built and
 * signed with a test certificate and a PKCS#8 RSA key read from PEM resources. The seal builder is
 * signed once with an earlier time, then set to a new time and signed again. The second seal must
 * verify, and it must carry the new time to the millisecond.
 */
package net.belrerix.pki.encoding.asn1.pki.seseal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Date;

import net.belrerix.pki.encoding.asn1.pki.JCEHasher;
import net.belrerix.pki.encoding.asn1.pki.JCESigner;
import net.belrerix.pki.encoding.asn1.pki.JCEVerifier;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

import org.junit.Test;

public class SealBuilderTest {

	private static final String SHA256_RSA = "1.2.840.113549.1.1.11";

	/** a time set again before the next seal is the time that seal carries, under a valid signature */
	@Test
	public void aTimeSetAgainIsSignedAndCarried() throws Exception {
		String dir = "src/test/resources/belrerix/bridge/";
		X509Certificate cert = new X509Certificate(new String(Files.readAllBytes(Paths.get(dir + "test-cert.pem")), StandardCharsets.US_ASCII));
		String pem = new String(Files.readAllBytes(Paths.get(dir + "test-key.pem")), StandardCharsets.US_ASCII);
		// The PEM armour lines are stripped and the MIME decoder skips the line breaks, leaving
		// the PKCS#8 DER bytes.
		JCESigner signer = new JCESigner(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
				Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", "")))));
		// Rounded down to whole seconds so the time read back can equal it exactly; for example,
		// 12345 ms becomes 12000 ms.
		long now = System.currentTimeMillis() / 1000 * 1000;
		Stamp stamp = StampBuilder.getInstance(Stamp.GMT_0031).setVersion(2).setVid("v").setId("1").setType(1).setName("seal")
				.setCreateDate(new Date(now)).setValidStart(new Date(now - 86400000L)).setValidEnd(new Date(now + 86400000L))
				.setPicture("png", new byte[] { 1, 2, 3 }, 0, 3).addCert(cert).sign(cert, signer, SHA256_RSA);
		SealBuilder builder = SealBuilder.getInstance(Seal.GMT_0031).setVersion(2).setStamp(stamp).setPropertyInfo("p")
				.setTime(new Date(now - 60000));
		byte[] doc = "contract".getBytes(StandardCharsets.UTF_8);
		// The first seal, signed with the time one minute back, is discarded; only the builder's
		// later state matters.
		builder.sign(doc, cert, signer, new JCEHasher(), SHA256_RSA);
		Seal seal = builder.setTime(new Date(now)).sign(doc, cert, signer, new JCEHasher(), SHA256_RSA);
		assertTrue(seal.verifySignature(new JCEVerifier()));
		// The seal carries now and not the earlier time, so setTime after a sign replaces the
		// time.
		assertEquals(now, seal.getTime().getTime());
	}
}
