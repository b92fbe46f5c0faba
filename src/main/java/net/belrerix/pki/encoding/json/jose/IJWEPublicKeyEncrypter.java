/*
 * Encrypts an offset/length slice of content to the given public key using a named algorithm.
 */
package net.belrerix.pki.encoding.json.jose;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.SubjectPublicKeyInfo;

public interface IJWEPublicKeyEncrypter {
	public byte[] encrypt(SubjectPublicKeyInfo pub,String algo, byte[] content, int offset, int length)throws PkiException;
}
