/*
 * Holds the IV, ciphertext and tag of a JWE's encrypted content and runs both directions through
 * an IJWECipher. getEncryptedContentInfo draws an IV whose length depends on the content
 * algorithm, encrypts, and then reads the tag from the cipher. decryptEncryptedContentInfo feeds
 * the stored parts back to the cipher. The getters return each part base64url-encoded.
 */
package net.belrerix.pki.encoding.json.jose;

import net.belrerix.pki.PkiException;

public class JWEEncryptedContentInfo {
  private byte[] iv = null;
  private byte[] cipher = null;
  private byte[] tag = null;
  public JWEEncryptedContentInfo(byte[] iv, byte[] cipher, byte[] tag)
  {
      this.iv = iv;
      this.cipher = cipher;
      this.tag = tag;
  }
  /**
   * Fails before calling the cipher if any part is null; the whole ciphertext from offset 0 is
   * decrypted, with the stored tag passed alongside.
   */
  private byte[] decryptContent(String algo,byte[] cek, byte[] aad, IJWECipher decryptor) throws PkiException
  {
      // 必须保证cipher,iv,tag, 都不能为空
      if(this.cipher == null || this.tag == null || this.iv == null)
          throw new PkiException("decryptContentByAESGcm fail  chiperdata invalid");
      byte[] res = decryptor.decrypt(algo,cek, this.iv, aad, this.cipher, 0, this.cipher.length, this.tag);
      return res;
  }
  private static JWEEncryptedContentInfo encryptedContent(String algo, byte[] raw,
                                                          byte[] cek, byte[] iv,
                                                          byte[] aad, IJWECipher encryptor) throws PkiException
  {
      byte[] cipher = encryptor.encrypt(algo,cek, iv, aad, raw, 0, raw.length);
      // getTag takes no arguments, so it is read directly after encrypt on the same encryptor.
      byte[] tag = encryptor.getTag();
      return new JWEEncryptedContentInfo(iv, cipher, tag);
  }

  private static byte[] genCEKIV(String algo, IRandomGenerator random) throws PkiException
  {
      // CBC-style algorithms get 16 bytes and GCM algorithms get 12; for example, A192GCM yields a
      // 12-byte IV, and any other name throws.
      int len = 16;
      //"A128CBC-HS256" “A192CBC-HS384” “A256CBC-HS512”  
      if(algo.equals("A128CBC-HS256")||algo.equals("A192CBC-HS384")||algo.equals("A256CBC-HS512")||algo.equals("SM4CBC-HSM3"))
    		  len = 16;
      else if (algo.equals("A128GCM")||algo.equals("A192GCM")||algo.equals("A256GCM"))
    	  len = 12;
      else
    	  throw new PkiException("genCEKIV fail by bad algo" + algo);
      return random.generate(len);
  }
  public static JWEEncryptedContentInfo getEncryptedContentInfo(String algo, byte[] rawData, byte[] cek, byte[] aad, IJWECipher encryptor, IRandomGenerator random) throws PkiException
  {
      return encryptedContent(algo, rawData, cek, genCEKIV(algo, random), aad, encryptor);
  }

  public byte[] decryptEncryptedContentInfo(String algo, byte[]cek, byte[] aad, IJWECipher decryptor) throws PkiException
  {
      return decryptContent(algo, cek, aad, decryptor);
  }

  public String getChiperEncode()
  {
      return Utils.getBase64URLEncode(this.cipher);
  }

  public String getIvEncode()
  {
      return Utils.getBase64URLEncode(this.iv);
  }


  public String getTagEncode()
  {
      return Utils.getBase64URLEncode(this.tag);
  }
}
