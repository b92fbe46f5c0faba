/*
 * Performs authenticated encryption following JWE's CBC-with-HMAC composite, also accepting an
 * SM4CBC-HSM3 name. The supplied key is split into a MAC key (front) and an encryption key (rest);
 * content goes through the injected ICbcCipher, and the injected IMac computes a tag over AAD, IV,
 * ciphertext and the AAD bit length as 8 big-endian bytes, truncated to the algorithm's tag
 * length. encrypt stores the tag in an instance field read through getTag, so callers must call
 * getTag after encrypt and before the next encrypt on the same instance. decrypt checks the tag in
 * constant time before deciphering.
 */
package net.belrerix.pki.encoding.json.jose;

import java.security.MessageDigest;
import java.util.Arrays;

import net.belrerix.pki.PkiException;

public class CbcHmac {
	private IMac mac = null;
	private ICbcCipher cbc = null;
	public CbcHmac(ICbcCipher cipher,IMac mac)
	{
		this.cbc = cipher;
		this.mac = mac;
	}
	/**
	 * Big-endian 64-bit encoding; 256 gives 00 00 00 00 00 00 01 00.
	 */
	private byte[] encodeint8be(long value)
	{
  		byte[] ret = new byte[8];
  		ret[0] = (byte)((value >>> 56) & 0xff);
  		ret[1] = (byte)((value >>> 48) & 0xff);
  		ret[2] = (byte)((value >>> 40) & 0xff);
  		ret[3] = (byte)((value >>> 32) & 0xff);
  		ret[4] = (byte)((value >>> 24) & 0xff);
  		ret[5] = (byte)((value >>> 16) & 0xff);
  		ret[6] = (byte)((value >>> 8) & 0xff);
  		ret[7] = (byte)((value >>> 0) & 0xff);
  		return ret;
	}
	/**
	 * Encryption key bytes per algorithm name; an unknown name throws, which stops encrypt and
	 * decrypt before any key material is copied.
	 */
	private int getEncKeyLenFromCEKAlgo(String cekAlgo) throws PkiException
	{
		if(cekAlgo.equals("A128CBC-HS256") || cekAlgo.equals("SM4CBC-HSM3")){
			return 16;
		} else if(cekAlgo.equals("A192CBC-HS384")){
			return 24;
		}else if(cekAlgo.equals("A256CBC-HS512")){
			return 32;
		}else {
			throw new PkiException("no support Cek algo " + cekAlgo);
		}
	}
	
	/**
	 * Returns 16 for any name; unknown names have already been rejected by getEncKeyLenFromCEKAlgo
	 * earlier in both callers.
	 */
	private int getIVLenFromCEKAlgo(String cekAlgo) throws PkiException
	{
		return 16;
	}
	
	private String getMacAlgoName(String cekAlgo) throws PkiException
	{
		if(cekAlgo.equals("A128CBC-HS256")) {
			return "HS256";
		} else if(cekAlgo.equals("A192CBC-HS384")){
			return "HS384";
		}else if(cekAlgo.equals("A256CBC-HS512")){
			return "HS512";
		}else if(cekAlgo.equals("SM4CBC-HSM3")){
			return "HSM3";
		}
		else {
			throw new PkiException("no support Cek algo " + cekAlgo);
		}
	}
	
	private int getMacKeyLenFromCEKAlgo(String cekAlgo) throws PkiException
	{
		if(cekAlgo.equals("A128CBC-HS256")) {
			return 16;
		} else if(cekAlgo.equals("A192CBC-HS384")) {
			return 24;
		}else if(cekAlgo.equals("A256CBC-HS512")) {
			return 32;
		}else if(cekAlgo.equals("SM4CBC-HSM3")) {
			return 16;
		}else {
			throw new PkiException("no support Cek algo " + cekAlgo);
		}
	}
	/**
	 * Truncated tag length, equal to the MAC key length for each name.
	 */
	private int getMacLengthFromCEKAlgo(String cekAlgo) throws PkiException
	{
		if(cekAlgo.equals("A128CBC-HS256")) {
			return 16;
		}else if(cekAlgo.equals("A192CBC-HS384")) {
			return 24;
		}else if(cekAlgo.equals("A256CBC-HS512"))
		{
			return 32;
		}else if(cekAlgo.equals("SM4CBC-HSM3"))
		{
			return 16;
		}else {
			throw new PkiException("no support Cek algo " + cekAlgo);
		}
	}
	private byte[] tag;
	public byte[] decrypt(String cekAlgo, byte[] key, byte[] iv, byte[] aad, byte[] ctext, int offset, int length, byte[] tag) throws PkiException
	{
		if(key == null)
			throw new PkiException("key is null");
		int encKeyLen = this.getEncKeyLenFromCEKAlgo(cekAlgo);
		// Example: A128CBC-HS256 needs 16 encryption bytes, so a 32-byte key yields macKeyLen 16
		// and passes, while a 24-byte key gives 8 and is rejected.
		int macKeyLen = key.length - encKeyLen;
		if(macKeyLen != this.getMacKeyLenFromCEKAlgo(cekAlgo))
			throw new PkiException("bad key length");
		if(iv == null)
			throw new PkiException("iv is null");
		if(iv.length != this.getIVLenFromCEKAlgo(cekAlgo))
			throw new PkiException("bad iv length");
		
		if(tag == null)
			throw new PkiException("tag is null");
		int maclen = this.getMacLengthFromCEKAlgo(cekAlgo);
		if(tag.length != maclen)
			throw new PkiException("bad tag length");
		
		byte[] encKey = new byte[encKeyLen];
		byte[] macKey = new byte[macKeyLen];
		try{
			// MAC key comes from the front of the key and encryption key from the rest; encrypt
			// splits the same way, so both must change together.
			System.arraycopy(key, 0, macKey, 0, macKeyLen);
			System.arraycopy(key, macKeyLen, encKey, 0, encKeyLen);
			
			int alen = (aad==null)?0:aad.length;
			// The length field counts AAD bits, so 5 AAD bytes give 40; multiplying by 8L avoids
			// int overflow.
			byte[] mlen = this.encodeint8be(alen*8L);
			// MAC input is AAD, then IV, then the ciphertext slice, then the 8-byte length;
			// encrypt builds the same layout from its own ciphertext.
			byte[] macData = new byte[alen + iv.length + length + mlen.length];
			if(aad != null)
				System.arraycopy(aad, 0, macData, 0, aad.length);
			System.arraycopy(iv, 0, macData, alen, iv.length);
			System.arraycopy(ctext, offset, macData, alen + iv.length, length);
			System.arraycopy(mlen, 0, macData, alen + iv.length + length, mlen.length);
			byte[] macTag = this.mac.mac(this.getMacAlgoName(cekAlgo), macData, macKey);
			byte[] mTag = new byte[maclen];
			System.arraycopy(macTag, 0, mTag, 0, maclen);
			
			// MessageDigest.isEqual does not stop at the first differing byte, and deciphering
			// only happens after the tag matches.
			if(!MessageDigest.isEqual(mTag, tag))
				throw new PkiException("decryptContentByCBCHMac fail,authenticated tag fail");
			return this.cbc.cipher(false, cekAlgo, encKey, iv, ctext, offset, length);
		}finally{
			Arrays.fill(encKey, (byte)0);
			Arrays.fill(macKey, (byte)0);
		}
	}
	public byte[] decrypt(String cekAlgo,byte[] key,byte[] iv,byte[] aad,byte[] ctext,byte[] tag) throws PkiException {
		return this.decrypt(cekAlgo, key, iv, aad, ctext, 0, ctext.length, tag);
	}
	public byte[] encrypt(String cekAlgo,byte[] key,byte[] iv,byte[] aad,byte[] ptext) throws PkiException {
		return this.encrypt(cekAlgo, key, iv, aad, ptext, 0, ptext.length);
	}
	public byte[] encrypt(String cekAlgo,byte[] key,byte[] iv,byte[] aad,byte[] ptext,int offset,int length) throws PkiException {
		if(key == null)
			throw new PkiException("key is null");
		int encKeyLen = this.getEncKeyLenFromCEKAlgo(cekAlgo);
		int macKeyLen = key.length - encKeyLen;
		if(macKeyLen != this.getMacKeyLenFromCEKAlgo(cekAlgo))
			throw new PkiException("bad key length");
		if(iv == null)
			throw new PkiException("iv is null");
		if(iv.length != this.getIVLenFromCEKAlgo(cekAlgo))
			throw new PkiException("bad iv length");
		byte[] encKey = new byte[encKeyLen];
		byte[] macKey = new byte[macKeyLen];
		try{
			System.arraycopy(key, 0, macKey, 0, macKeyLen);
			System.arraycopy(key, macKeyLen, encKey, 0, encKeyLen);
			int alen = (aad==null)?0:aad.length;
			// The MAC covers this ciphertext, not the plaintext.
			byte[] cipher = this.cbc.cipher(true, cekAlgo, encKey, iv, ptext, offset, length);
			byte[] mlen = this.encodeint8be(alen*8L);
			byte[] macData = new byte[alen + iv.length + cipher.length + mlen.length];
			if(aad != null)
				System.arraycopy(aad, 0, macData, 0, aad.length);
			System.arraycopy(iv, 0, macData, alen, iv.length);
			System.arraycopy(cipher, 0, macData, alen + iv.length, cipher.length);
			System.arraycopy(mlen, 0, macData, alen + iv.length + cipher.length, mlen.length);
			byte[] macTag = this.mac.mac(this.getMacAlgoName(cekAlgo), macData, macKey);
			int maclen = this.getMacLengthFromCEKAlgo(cekAlgo);
			// Overwrites the tag left by any earlier encrypt; decrypt never touches this field
			// because its tag parameter shadows it.
			tag = new byte[maclen];
			System.arraycopy(macTag, 0, tag, 0, maclen);
			return cipher;
		}finally{
			Arrays.fill(encKey, (byte)0);
			Arrays.fill(macKey, (byte)0);
		}
	}
	public byte[] getTag() throws PkiException
	{
		return this.tag;
	}
}
