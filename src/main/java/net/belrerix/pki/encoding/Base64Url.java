/*
 * Reuses Base64's shared encode and decode with the URL-safe java.util.Base64 encoder and decoder.
 * As a result, '-' and '_' replace '+' and '/', while line splitting, padding and whitespace rules
 * stay the same.
 */
package net.belrerix.pki.encoding;

import net.belrerix.pki.PkiException;

/**
 * Base64 with the URL and file name safe alphabet (RFC 4648 section 5), as JOSE uses it.
 */
public final class Base64Url
{
	private Base64Url()
	{
	}

	/**
	 * Same parameters as Base64.encode.
	 */
	public static String encode(boolean padding, boolean endWithSeparator, int lineLength,
			String lineSeparator, byte[] data, int offset, int length)
	{
		return Base64.encode(java.util.Base64.getUrlEncoder(), padding, endWithSeparator, lineLength,
				lineSeparator, data, offset, length);
	}

	/**
	 * @param ignoreWhitespace skip spaces, tabs and line breaks; otherwise they are refused
	 * @param paddingOptional accept text without the trailing '='
	 */
	public static byte[] decode(boolean ignoreWhitespace, boolean paddingOptional, String text)
			throws PkiException
	{
		// Unlike Base64.decode, this lets the caller choose paddingOptional. With false, text
		// whose length after whitespace removal is not a multiple of four is refused.
		return Base64.decode(java.util.Base64.getUrlDecoder(), ignoreWhitespace, paddingOptional, text);
	}
}
