/*
 * Checks SM3.hash against two published example digests, compared as lower-case hex strings. The
 * messages are the three bytes "abc" and sixteen repeats of "abcd".
 */
package net.belrerix.pki.algorithm;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import net.belrerix.pki.encoding.Hex;

import org.junit.Test;

public class SM3Test {

	@Test
	public void hashesTheStandardExamples() {
		// GB/T 32905-2016 appendix A, examples 1 and 2
		assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
				Hex.encode(false, SM3.hash("abc".getBytes(StandardCharsets.US_ASCII))));
		// Sixteen repeats of four bytes make a 64-byte message, exactly one 512-bit SM3 block
		// before padding.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 16; i++)
			sb.append("abcd");
		assertEquals("debe9ff92275b8a138604889c18e5a4d6fdb70e5387e5765293dcba39c0c5732",
				Hex.encode(false, SM3.hash(sb.toString().getBytes(StandardCharsets.US_ASCII))));
	}
}
