/*
 * Holds one CertificateChoices value, either a plain certificate sequence or a tagged alternative,
 * and records which alternative it is as one of the *_TYPE constants. When parsing or decoding,
 * the type is derived from the ASN.1 object; when wrapping an X509Certificate, it is set directly.
 * getX509PublicKeyCert converts back to a certificate only for the plain alternative.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

public final class CertificateChoices
{
  /**
   * Alternative codes; getCertType maps tag numbers 0 to 3 onto codes 2 to 5.
   */
  public static final int CERT_TYPE = 1;
  public static final int PKCS6_CERT_TYPE = 2;
  public static final int ATTRIBUTE_CERT_V1_TYPE = 3;
  public static final int ATTRIBUTE_CERT_V2_TYPE = 4;
  public static final int OTHER_CERT_TYPE = 5;
  private int certType;
  private ASN1Object value;

  private static final ChoiceType type = (ChoiceType)ASN1TypeManager.getInstance().get("CertificateChoices");

  /**
   * Checks the object against the registered CertificateChoices schema before deriving its type.
   */
  public CertificateChoices(ASN1Object obj) throws PkiException
  {
    if( !type.match(obj) )
      throw new PkiException("not CertificateChoices");
    this.value = obj;
    this.certType = getCertType();
  }

  public CertificateChoices(X509Certificate cert)
  {
    this.value = cert.getASN1Object();
    this.certType = CERT_TYPE;
  }

  private CertificateChoices(byte[] encoding) throws PkiException
  {
    this.value = ASN1Object.decode(encoding, type);
    this.certType = getCertType();
  }

  public static CertificateChoices decode(byte[] encoding) throws PkiException
  {
    return new CertificateChoices(encoding);
  }

  public static ChoiceType getASN1Type()
  {
    return type;
  }

  /**
   * An untagged Sequence is the plain certificate; otherwise the tag number is offset by 2. For
   * example, tag [0] gives 2 (PKCS6_CERT_TYPE) and tag [3] gives 5 (OTHER_CERT_TYPE).
   */
  private int getCertType()
  {
    if( this.value instanceof Sequence )
      return CERT_TYPE;
    TaggedValue tv = (TaggedValue)this.value;
    int dd = tv.getTagNumber()+2;
    return dd;
       
  }

  public ASN1Object getASN1Object()
  {
    return this.value;
  }

  public int getType()
  {
    return this.certType;
  }

  /**
   * Returns null for tagged alternatives and when the sequence fails to parse as a certificate, so
   * callers must check for null.
   */
  public X509Certificate getX509PublicKeyCert()
  {
    if( this.certType!=CERT_TYPE )
      return null;
    try
    {
      return new X509Certificate((Sequence)this.value);
    }
    catch(PkiException e)
    {
      return null;
    }
  }
}
