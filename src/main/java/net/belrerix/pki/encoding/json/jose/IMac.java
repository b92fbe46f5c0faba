/*
 * Computes a named MAC over content under macKey; CbcHmac truncates the result.
 */
package net.belrerix.pki.encoding.json.jose;

import net.belrerix.pki.PkiException;

public interface IMac {
	byte[] mac(String macAlgo,byte[] content,byte[] macKey)throws PkiException;
}
