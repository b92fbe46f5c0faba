/*
 * Wraps key k under key-encryption key kek with a named algorithm.
 */
package net.belrerix.pki.encoding.json.jose;

import net.belrerix.pki.PkiException;

public interface IJWEKeyWrap {
	byte[] keywrap(String wrapAlgo, byte[] kek,byte[] k)throws PkiException;
}
