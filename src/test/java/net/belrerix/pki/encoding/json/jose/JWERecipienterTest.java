/*
 * Checks a compact-serialized JWE round trip where the content key is wrapped with AES-128-GCM key
 * wrap. The wrapping iv and tag must travel in the token, so the same 16-byte key can unwrap it
 * and decrypt the content.
 */
package net.belrerix.pki.encoding.json.jose;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;

import net.belrerix.pki.encoding.json.jose.impl.jce.JCEJWECipher;

import org.junit.Test;

public class JWERecipienterTest {

	/**
	 * 16 ASCII bytes, the 128-bit key used both for wrapping and unwrapping.
	 */
	private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

	/** a key wrapped with AES-GCM carries its iv and tag, so the recipient unwraps it */
	@Test
	public void gcmWrappedKeyIsUnwrappedByTheRecipient() throws Exception {
		byte[] data = "contract".getBytes(StandardCharsets.UTF_8);
		String jwe = JWEBuilder.getInstance(JWE.COMPACT_SERIALIZATION).setContentEncAlgo(JWE.CONTENT_ENC_ALGO_AES_128_GCM)
				.addRecipienter(JWERecipienter.getInstance().setKey(KEY, JWE.ENCRYPT_CEK_ALGO_AES_128_GCM_KEYWRAP))
				.setSymEncrypter(new JCEJWECipher()).encrypt(data).encode();

		JWE back = JWE.decode(JWE.COMPACT_SERIALIZATION, jwe);
		// A decoded JWE needs its cipher set again before decrypt.
		back.setSymEncrypter(new JCEJWECipher());
		back.getRecipientInfo(0).setDecryptKey(KEY);
		assertArrayEquals(data, back.decrypt());
	}
}
