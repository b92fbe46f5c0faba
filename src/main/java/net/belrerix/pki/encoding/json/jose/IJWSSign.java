/*
 * Signs an offset/length slice of content with a named algorithm.
 */
package net.belrerix.pki.encoding.json.jose;

import net.belrerix.pki.PkiException;

public interface IJWSSign {
	public byte[] sign(String algo, byte[] content, int offset, int length)throws PkiException;
}
