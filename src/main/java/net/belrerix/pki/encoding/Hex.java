/*
 * Converts bytes to hex text in upper or lower case and parses hex text of either case back to
 * bytes. Parsing throws PkiException on an odd length or a non-hex character.
 */
package net.belrerix.pki.encoding;

import net.belrerix.pki.PkiException;

/**
 * Hexadecimal text of bytes, two digits a byte.
 */
public final class Hex
{
	private static final char[] UPPER = "0123456789ABCDEF".toCharArray();
	private static final char[] LOWER = "0123456789abcdef".toCharArray();

	private Hex()
	{
	}

	public static String encode(boolean upperCase, byte[] data)
	{
		char[] digits = upperCase ? UPPER : LOWER;
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++)
		{
			// Masking after the shift undoes sign extension. For example, byte 0xAB is -85;
			// shifted right by 4 it gives -6, and & 0x0F then yields 10, which is digit 'A'.
			out[2 * i] = digits[(data[i] >> 4) & 0x0F];
			out[2 * i + 1] = digits[data[i] & 0x0F];
		}
		return new String(out);
	}

	public static byte[] decode(String hex) throws PkiException
	{
		if (hex.length() % 2 != 0)
			throw new PkiException("bad hex string");
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++)
		{
			int h = Character.digit(hex.charAt(2 * i), 16);
			int l = Character.digit(hex.charAt(2 * i + 1), 16);
			if (h < 0 || l < 0)
				throw new PkiException("bad hex string");
			// For example, "aB" gives h=10 and l=11, so (10<<4)|11 is 0xAB.
			out[i] = (byte) ((h << 4) | l);
		}
		return out;
	}
}
