/*
 * Derives keys by PBKDF2 or an ECC KDF over Z, each named by hash algorithm.
 */
package net.belrerix.pki.encoding.json.jose;

import net.belrerix.pki.PkiException;

public interface IJWEKDF {
	byte[] pkcs5PBKDF2(String hashAlgo,byte[] P,byte[] S, int c, int dklen)throws PkiException;
	byte[] eccKDF(String hashAlgo,byte[] Z,byte[] otherInfo, int outlen)throws PkiException;
}
