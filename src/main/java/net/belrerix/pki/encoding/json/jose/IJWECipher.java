/*
 * Content cipher contract whose methods mirror CbcHmac: encrypt returns ciphertext and leaves the
 * tag for getTag, decrypt checks the given tag.
 */
package net.belrerix.pki.encoding.json.jose;

import net.belrerix.pki.PkiException;

public interface IJWECipher {
	//加密与解密前检查长度
	byte[] encrypt(String cekAlgo,byte[] encKey,byte[] iv,byte[] aad,byte[]ptext,int offset,int length)throws PkiException;
	byte[] decrypt(String cekAlgo, byte[] decKey, byte[] iv,byte[] aad,byte[] ctext,int offset,int length,byte[] tag)throws PkiException;
	byte[] getTag()throws PkiException;
}
