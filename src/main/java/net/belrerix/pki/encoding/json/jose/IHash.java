/*
 * Hash hook taking an algorithm name, with constants for the supported names, applied to the
 * offset and length slice of content.
 */
package net.belrerix.pki.encoding.json.jose;

import net.belrerix.pki.PkiException;

public interface IHash {
	public static final String SHA1 = "SHA1";
	public static final String SHA256 = "SHA256";
	public static final String SHA384 = "SHA384";
	public static final String SHA512 = "SHA512";
	public static final String SM3 = "SM3";
	byte[] hash(String hashAlgoName, byte[] content, int offset, int length)throws PkiException;
}
