/*
 * Wraps one RevocationInfoChoice: a CRL stored as its bare SEQUENCE, or another format stored
 * under tag [1]. getType tells the two apart by that representation alone, so the wrapping chosen
 * by each constructor is what later decides the reported kind.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.X509CRL;

// RevocationInfoChoice ::= CHOICE {
//     crl CertificateList,
//     other [1] IMPLICIT OtherRevocationInfoFormat }
public final class RevocationInfoChoice
{
  /**
   * Values returned by getType; they are not ASN.1 tag numbers.
   */
  public static final int CRL_TYPE = 1;
  public static final int OTHER_TYPE = 2;

  private static final ChoiceType type = (ChoiceType)ASN1TypeManager.getInstance().get("RevocationInfoChoice");

  private ASN1Object value;

  /**
   * Validates a decoded value against the choice type; the other two constructors build a value
   * without calling match.
   */
  public RevocationInfoChoice(ASN1Object obj) throws PkiException
  {
    if( !type.match(obj) )
      throw new PkiException("not RevocationInfoChoice");
    this.value = obj;
  }

  public RevocationInfoChoice(X509CRL crl)
  {
    // Stores the CRL's own ASN.1 object, a SEQUENCE, which getType reports as CRL_TYPE.
    this.value = crl.getASN1Object();
  }

  public RevocationInfoChoice(OtherRevocationInfoFormat other) throws PkiException
  {
    // Wraps the other format under tag number 1, the [1] alternative, which getType reports as
    // OTHER_TYPE.
    this.value = new TaggedValue(128, 1, true, other.getASN1Object());
  }

  public static ChoiceType getASN1Type()
  {
    return type;
  }

  public ASN1Object getASN1Object()
  {
    return this.value;
  }

  /**
   * CRL_TYPE for a CertificateList, OTHER_TYPE for the [1] alternative.
   */
  public int getType()
  {
    // Any non-SEQUENCE value counts as OTHER_TYPE, since the tagged alternative is the only other
    // form stored.
    return (this.value instanceof Sequence) ? CRL_TYPE : OTHER_TYPE;
  }
}
