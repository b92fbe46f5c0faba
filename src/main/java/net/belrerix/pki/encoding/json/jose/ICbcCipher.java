/*
 * CBC cipher hook for CbcHmac; the flag selects enciphering or deciphering.
 */
package net.belrerix.pki.encoding.json.jose;

import net.belrerix.pki.PkiException;

public interface ICbcCipher {
	byte[] cipher(boolean encrypt, String cekAlgo, byte[] key, byte[] iv, byte[] content, int offset, int length)throws PkiException;
}
