/*
 * Unwraps a wrapped key with a wrapping key under a named algorithm.
 */
package net.belrerix.pki.encoding.json.jose;

import net.belrerix.pki.PkiException;

public interface IJWEKeyUnwarp {
	byte[] keyunwrap(String wrapAlgo,byte[] wrappingKey,byte[] wrappedKey)throws PkiException;
}
