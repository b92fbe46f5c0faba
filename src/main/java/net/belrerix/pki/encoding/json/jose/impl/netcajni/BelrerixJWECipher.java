/*
 * Encrypts and decrypts JWE content by dispatching on the algorithm name. The four CBC-HMAC names
 * go to a CbcHmac built from this package's CBC cipher and MAC, and the six GCM names go to a
 * native AES-GCM cipher. Encrypt stores the authentication tag in a field that getTag returns, so
 * a caller must read the tag after each encrypt and before the next one. Decrypt takes the tag as
 * an argument and leaves the field alone. Any other name throws.
 */
package net.belrerix.pki.encoding.json.jose.impl.netcajni;

import net.belrerix.pki.Cipher;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.json.jose.CbcHmac;
import net.belrerix.pki.encoding.json.jose.IJWECipher;

public class BelrerixJWECipher implements IJWECipher {

	/**
	 * Sets the key, then the GCM parameters, then the direction, before the single cipher call.
	 * The native cipher is freed even on failure. tagByte is a length in bytes, and both callers
	 * pass 16.
	 */
	private byte[] aesGcm(boolean encrypt, byte[] key, byte[] iv, byte[] ad,
			int tagByte, byte[] input, int offset, int length) throws PkiException {
		Cipher cipher = null;;
		try {
			cipher = new Cipher(109051904);
			cipher.setKey(key);
			cipher.setGcmParam(tagByte, iv, ad);

			cipher.init(encrypt);
			return cipher.cipher(input, offset, length);
		} finally {
			if (cipher != null)
				cipher.free();
		}
	}
	
	/**
	 * Only the name picks the required length: A192GCM and A192GCMKW both need 24 bytes, so a
	 * 16-byte key under A192GCM throws.
	 */
	private void checkGcmKeyLength(String algo, byte[] key) throws PkiException {
		if (key == null)
			throw new PkiException("no key");
		if (algo.equals("A128GCM") || algo.equals("A128GCMKW")) {
			if (key.length != 16)
				throw new PkiException("bad key length");
		} else if (algo.equals("A192GCM") || algo.equals("A192GCMKW")) {
			if (key.length != 24)
				throw new PkiException("bad key length");
		} else if (algo.equals("A256GCM") || algo.equals("A256GCMKW")) {
			if (key.length != 32)
				throw new PkiException("bad key length");
		} else
			throw new PkiException("bad algo");
	}
	
	private CbcHmac newCBCHMAC() {
		return new CbcHmac(new BelrerixCBCCipher(), new BelrerixMac());
	}
	

	@Override
	public byte[] decrypt(String algo, byte[] key, byte[] iv, byte[] authData2,
			byte[] input, int offset, int length, byte[] tag) throws PkiException {
		if (algo.equals("A128CBC-HS256") || algo.equals("A192CBC-HS384") || algo.equals("A256CBC-HS512") || algo.equals("SM4CBC-HSM3")) {
			CbcHmac cbchamc = newCBCHMAC();
			return cbchamc.decrypt(algo, key, iv, authData2, input, offset, length, tag);
		} else if (algo.equals("A128GCM") || algo.equals("A192GCM") || algo.equals("A256GCM") || algo.equals("A128GCMKW") || algo.equals("A192GCMKW") || algo.equals("A256GCMKW")) {
			checkGcmKeyLength(algo, key);
			// GCM needs a 12-byte IV and a 16-byte tag (128/8). Any other length throws before a
			// cipher is created.
			if(iv == null)
				throw new PkiException("no iv");
			if (iv.length != 12)
				throw new PkiException("bad iv length");
			if(tag == null)
				throw new PkiException("no tag");
			if(tag.length != 128/8)
				throw new PkiException("bad tag length");
			
			int tagByte = 16;

			byte[] authData = authData2;//You must set authData to be null if algorithm is A128GCMKW,A192GCMKW or A256GCMKW
			if (algo.equals("A128GCMKW") || algo.equals("A192GCMKW") || algo.equals("A256GCMKW"))
				authData = null;

			// the tag is appended to the ciphertext before decryption
			byte[] input2 = new byte[length+tag.length];
			// For length 100 and a 16-byte tag, input2 is 116 bytes long: the ciphertext range
			// fills bytes 0 to 99 and the tag fills bytes 100 to 115.
			System.arraycopy(input, offset, input2, 0, length);
			System.arraycopy(tag, 0, input2, length, tag.length);
			return aesGcm(false, key, iv, authData, tagByte, input2, 0, input2.length);

		}
		else
			throw new PkiException("unsupport algo");
	}

	@Override
	public byte[] encrypt(String algo, byte[] key, byte[] iv, byte[] authData2,
			byte[] input, int offset, int length) throws PkiException {
		if (algo.equals("A128CBC-HS256") || algo.equals("A192CBC-HS384") || algo.equals("A256CBC-HS512") || algo.equals("SM4CBC-HSM3")) {
			
			
			CbcHmac cbchamc = newCBCHMAC();
			byte[] d = cbchamc.encrypt(algo, key, iv, authData2, input, offset, length);
			this.tag = cbchamc.getTag();
			return d;
		} else if (algo.equals("A128GCM")||algo.equals("A192GCM") || algo.equals("A256GCM")|| algo.equals("A128GCMKW")||algo.equals("A192GCMKW") || algo.equals("A256GCMKW")) {
			checkGcmKeyLength(algo, key);
			if(iv == null)
				throw new PkiException("no iv");
			if (iv.length != 12)
				throw new PkiException("bad iv length");
			// 128 is in bits, and every use divides it by 8 to get 16 bytes.
			int tagByte = 128;
			
			byte[] authData = authData2;//You must set authData to be null if algorithm is A128GCMKW,A192GCMKW or A256GCMKW
			if (algo.equals("A128GCMKW") || algo.equals("A192GCMKW") || algo.equals("A256GCMKW"))
				authData = null;
			
			byte[] d = aesGcm(true, key, iv, authData, tagByte / 8, input, offset, length);

			// Guards the split below, because an output shorter than 16 bytes would give a
			// negative array size.
			if (d.length < tagByte / 8)
				throw new PkiException("encrypt fail,tag too short");
			
			// the output ends with the tag, split it from the ciphertext
			byte[] ret = new byte[d.length-tagByte / 8];
			// A 116-byte output from 100 bytes of plaintext splits into 100 returned bytes and a
			// 16-byte tag kept for getTag.
			System.arraycopy(d, 0, ret, 0, ret.length);
			
			this.tag = new byte[tagByte / 8];
			System.arraycopy(d, ret.length, this.tag, 0, this.tag.length);
			return ret;
		}
		else
				throw new PkiException("unsupport algo");
	}
	
	@Override
	public byte[] getTag() throws PkiException {
		
		return this.tag;
	}

	/**
	 * Null until the first encrypt, and each later encrypt replaces it in both branches.
	 */
	private byte[] tag;

}
