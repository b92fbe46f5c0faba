/*
 * Checks that Signer, when the signature is made outside it, hands out the same signed attributes
 * it later puts into the SignerInfo. The attributes are encoded for the id-data content type and a
 * SHA-256 digest. The SignerInfo is then built from a 256-byte signature value, and the two
 * encodings are compared.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;

import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

import org.junit.Test;

public class SignerTest {

	private static final String DATA = "1.2.840.113549.1.7.1";

	/** the signed attributes handed out for an outside signature are the ones its SignerInfo carries */
	@Test
	public void outsideSignatureKeepsTheSignedAttributes() throws Exception {
		Signer signer = new Signer(new X509Certificate(new String(Files.readAllBytes(
				Paths.get("src/test/resources/belrerix/bridge/test-cert.pem")), StandardCharsets.US_ASCII)), null);
		// 1.2.840.113549.1.1.11 is sha256WithRSAEncryption, given NULL parameters.
		signer.setSignatureAlgorithm(AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam("1.2.840.113549.1.1.11"));
		byte[] digest = MessageDigest.getInstance("SHA-256").digest("contract".getBytes(StandardCharsets.UTF_8));
		byte[] signed = signer.getSignedAttributesEncode(DATA, digest);
		// The signature bytes themselves are not checked; only the attribute encoding is compared.
		SignerInfo info = signer.setSignatureValue(DATA, digest, new byte[256]);
		assertArrayEquals(signed, info.getSignedAttrs().getASN1Object().encode());
	}
}
