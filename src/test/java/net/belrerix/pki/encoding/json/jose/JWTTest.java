/*
 * Checks the JWS path. JWTBuilder MACs a claims set with HMAC-SHA256 through JCEMac, JWT.decode
 * parses the compact string, and verifyMac accepts only the original key. A second test checks
 * that a claims set encoded once picks up a later change.
 */
package net.belrerix.pki.encoding.json.jose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import net.belrerix.pki.encoding.json.jose.impl.jce.JCEMac;

import org.junit.Test;

public class JWTTest {

	/**
	 * 32 ASCII bytes, or 256 bits, the output size of HMAC-SHA256.
	 */
	private static final byte[] KEY = "0123456789abcdef0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

	@Test
	public void macsClaimsAndVerifiesOnlyWithTheSameKey() throws Exception {
		JWTClaimsSet claims = new JWTClaimsSet();
		claims.setIssuerClaim("yst");
		String jwt = JWTBuilder.getInstance(JWT.TYPE_JWS).setClaimsSet(claims).setKey(KEY, JWS.HMAC_SHA256)
				.setMacImplement(new JCEMac()).mac().encode();
		// The compact form is header, payload and MAC joined by two dots.
		assertEquals(3, jwt.split("\\.").length);

		JWT back = JWT.decode(jwt);
		back.setMacImplement(new JCEMac());
		assertEquals("yst", back.getClaimsSet().getIssuerClaim());
		assertTrue(back.verifyMac(KEY));
		byte[] other = KEY.clone();
		// Flipping the low bit turns the first byte '0' (0x30) into '1' (0x31), giving a key one
		// bit away that must fail.
		other[0] ^= 1;
		assertFalse(back.verifyMac(other));
	}

	@Test
	public void encodesClaimsSetAgainAfterAChange() throws Exception {
		JWTClaimsSet claims = new JWTClaimsSet();
		claims.setIssuerClaim("yst");
		// This first encode comes before the change, so the later encode must reflect
		// setSubjectClaim rather than repeat this result.
		claims.encode();
		claims.setSubjectClaim("user");
		assertEquals("user", new JWTClaimsSet(claims.encode()).getSubjectClaim());
	}
}
