/*
 * Turns bytes into Base64 text and back, and wraps that text in PEM armour. All public methods go
 * through the package-private encode and decode, which take a java.util.Base64 encoder or decoder;
 * Base64Url reuses them with the URL alphabet. Encoding copies the slice, encodes it in one piece
 * and then splits the text into lines. Decoding strips or refuses whitespace, hands the rest to
 * the decoder and turns the decoder's errors into PkiException.
 */
package net.belrerix.pki.encoding;

import net.belrerix.pki.PkiException;

/**
 * Base64 (RFC 4648 section 4) and PEM armour, in pure Java.
 */
public final class Base64
{
	private Base64()
	{
	}

	public static String encode(byte[] data)
	{
		// Gives the standard form: padded, on one line, with no trailing separator. For example,
		// the single byte 1 gives "AQ==".
		return encode(true, false, 0, null, data, 0, data.length);
	}

	/**
	 * @param padding append '=' up to a multiple of four characters
	 * @param endWithSeparator end the text with lineSeparator as well
	 * @param lineLength characters per line, 0 for one line
	 * @param lineSeparator text between lines ("\n" when null)
	 */
	public static String encode(boolean padding, boolean endWithSeparator, int lineLength,
			String lineSeparator, byte[] data, int offset, int length)
	{
		return encode(java.util.Base64.getEncoder(), padding, endWithSeparator, lineLength,
				lineSeparator, data, offset, length);
	}

	static String encode(java.util.Base64.Encoder encoder, boolean padding, boolean endWithSeparator,
			int lineLength, String lineSeparator, byte[] data, int offset, int length)
	{
		// Copies data from offset to offset+length first, so an out-of-range slice fails here with
		// an IndexOutOfBoundsException from System.arraycopy.
		byte[] part = new byte[length];
		System.arraycopy(data, offset, part, 0, length);
		if (!padding)
			encoder = encoder.withoutPadding();
		String s = encoder.encodeToString(part);
		String sep = (lineSeparator == null) ? "\n" : lineSeparator;
		if (lineLength <= 0)
			return endWithSeparator ? s + sep : s;
		StringBuilder sb = new StringBuilder();
		// Cuts the finished text every lineLength characters. For example, 100 characters at a
		// line length of 64 give a 64-character line, the separator, then the remaining 36
		// characters.
		for (int i = 0; i < s.length(); i += lineLength)
		{
			if (i > 0)
				sb.append(sep);
			sb.append(s, i, Math.min(s.length(), i + lineLength));
		}
		if (endWithSeparator)
			sb.append(sep);
		return sb.toString();
	}

	/**
	 * @param ignoreWhitespace skip spaces, tabs and line breaks; otherwise they are refused
	 */
	public static byte[] decode(boolean ignoreWhitespace, String text) throws PkiException
	{
		return decode(java.util.Base64.getDecoder(), ignoreWhitespace, true, text);
	}

	static byte[] decode(java.util.Base64.Decoder decoder, boolean ignoreWhitespace,
			boolean paddingOptional, String text) throws PkiException
	{
		if (text == null)
			throw new PkiException("base64 decode fail");
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == ' ' || c == '\t' || c == '\r' || c == '\n')
			{
				if (!ignoreWhitespace)
					throw new PkiException("base64 decode fail");
				continue;
			}
			sb.append(c);
		}
		// The length check runs only when padding is required. Whitespace is already gone at this
		// point, so "AQ==\n" counts as 4 characters and passes.
		if (!paddingOptional && sb.length() % 4 != 0)
			throw new PkiException("base64 decode fail");
		try
		{
			return decoder.decode(sb.toString());
		}
		catch (IllegalArgumentException e)
		{
			throw new PkiException("base64 decode fail", e);
		}
	}

	public static String pemEncode(String label, byte[] data)
	{
		return "-----BEGIN " + label + "-----\n"
				+ encode(true, true, 64, "\n", data, 0, data.length)
				+ "-----END " + label + "-----\n";
	}

	public static byte[] pemDecode(String label, String pem) throws PkiException
	{
		String begin = "-----BEGIN " + label + "-----";
		String end = "-----END " + label + "-----";
		int b = pem.indexOf(begin);
		if (b < 0)
			throw new PkiException("not PEM " + label);
		// Searches for the END line only after the BEGIN line, so text outside the first pair is
		// ignored. The lines between are joined by decode, which skips whitespace.
		int e = pem.indexOf(end, b + begin.length());
		if (e < 0)
			throw new PkiException("not PEM " + label);
		return decode(true, pem.substring(b + begin.length(), e));
	}
}
