/*
 * Carries one recipient's part of a JWE: the encrypted key text, an optional unprotected header,
 * the key-management algorithm name, a certificate id type and a certificate. The builder reads
 * the algorithm and header values when placing them into compact headers. A
 * certificate-with-private-key pair and a decrypted key can be attached later through chaining
 * setters.
 */
package net.belrerix.pki.encoding.json.jose;

import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.json.JSON;
import net.belrerix.pki.encoding.json.JSONString;

public class JWERecipientInfo {
  private String encrypted_key;
  private Header unprotectedHeader; // aes-gcm key wrap or PBES2 key and ECDH-ES
  private String cekAlgoName;
  /**
   * 0 until the constructor sets it; the builder passes it to Utils.addCertInfo together with the
   * certificate.
   */
  private int certIdType = 0;
  private net.belrerix.pki.encoding.asn1.pki.X509Certificate cert;
  private JWEX509CertificateAndPrivateKey certAndPrivateKey = null;
  private byte[] decrytKey;
  public JWERecipientInfo(
          Header unprotectedHeader, String encryptedKey,
          String cekAlgoName , int certidtype,
          X509Certificate cert)
  {
      this.unprotectedHeader=unprotectedHeader;
      this.encrypted_key=encryptedKey;
      this.cekAlgoName=cekAlgoName;
      this.certIdType=certidtype;
      this.cert = cert;
  }
  public String getCekAlgo()
  {
      return this.cekAlgoName;
  }

  public X509Certificate getCert()
  {
      // 优先返回证书与私钥对象中的证书
      if(this.certAndPrivateKey != null)
          return this.certAndPrivateKey.getCert();
      return this.cert;
  }

  public int getCertIdType()
  {
      return this.certIdType;
  }

  public byte[] getDecryptKey()
  {
      return this.decrytKey;
  }

  public String getEncryptedKey()
  {
      return this.encrypted_key;
  }
  
  public Header getUnProtectHeader()
  {
	  return this.unprotectedHeader;
  }
  
  /**
   * Null when no header was given; otherwise whatever the header holds under that name.
   */
  public JSON getUnProtectedHeader(String name)
  {
      if(this.unprotectedHeader == null)
          return null;
      else
    	  return this.unprotectedHeader.getHeaderJsonValue(name);
  }

  public String getUnProtectedHeaderString(String name)
  {
      if(this.unprotectedHeader == null)
          return null;
      else
      {
          // Any value that is not a JSONString gives null rather than text.
          if(this.unprotectedHeader.getHeaderJsonValue(name) instanceof JSONString)
              return ((JSONString)this.unprotectedHeader.getHeaderJsonValue(name)).getString();
          else
              return null;
      }
  }

  public JWEX509CertificateAndPrivateKey getX509CertificateAndPrivateKey()
  {
      return this.certAndPrivateKey;
  }

  /**
   * Stores the array itself and returns this for chaining.
   */
  public JWERecipientInfo setDecryptKey(byte[] data)
  {
      this.decrytKey = data;
      return this;
  }

  public JWERecipientInfo setX509CertificateAndPrivateKey(JWEX509CertificateAndPrivateKey data)
  {
      this.certAndPrivateKey = data;
      return this;
  }
}
