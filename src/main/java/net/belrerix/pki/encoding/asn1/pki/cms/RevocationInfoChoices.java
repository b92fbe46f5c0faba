/*
 * Holds a SET OF RevocationInfoChoice, built empty and filled with add or wrapped from a decoded
 * set; each access wraps the element in a fresh RevocationInfoChoice.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.SetOf;
import net.belrerix.pki.encoding.asn1.SetOfType;

// RevocationInfoChoices ::= SET OF RevocationInfoChoice
public final class RevocationInfoChoices
{
  /**
   * Fetched from the shared registry at class load and cast to a SET OF type.
   */
  private static final SetOfType type = (SetOfType)ASN1TypeManager.getInstance().get("RevocationInfoChoices");

  private SetOf setOf;

  public RevocationInfoChoices()
  {
    // Starts empty; unlike RecipientInfos, an empty set is also returned by getASN1Object.
    this.setOf = new SetOf(type);
  }

  public RevocationInfoChoices(SetOf setOf) throws PkiException
  {
    if( !type.match(setOf) )
      throw new PkiException("not RevocationInfoChoices");
    this.setOf = setOf;
  }

  public static SetOfType getASN1Type()
  {
    return type;
  }

  public void add(RevocationInfoChoice choice) throws PkiException
  {
    // Appends the choice's underlying object, whether a CRL SEQUENCE or a tagged value.
    this.setOf.add(choice.getASN1Object());
  }

  public RevocationInfoChoice get(int index) throws PkiException
  {
    // Re-validates the element through the checking constructor, so a non-conforming element
    // throws PkiException here.
    return new RevocationInfoChoice(this.setOf.get(index));
  }

  public int size()
  {
    return this.setOf.size();
  }

  public SetOf getASN1Object()
  {
    return this.setOf;
  }
}
