/*
 * Keeps a SET OF algorithm identifiers, built empty and filled with add or wrapped from a decoded
 * set, and converts elements to and from AlgorithmIdentifier on each access.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.SetOf;
import net.belrerix.pki.encoding.asn1.SetOfType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;

// DigestAlgorithmIdentifiers ::= SET OF DigestAlgorithmIdentifier
public final class AlgorithmIdentifiers
{
  /**
   * The schema type is the component type registered under the SignedData digestAlgorithms field
   * name, so values built here match that field.
   */
  private static final SetOfType type = (SetOfType)ASN1TypeManager.getInstance().get("SignedData.digestAlgorithms");

  private SetOf setOf;

  public AlgorithmIdentifiers()
  {
    // Starts an empty set bound to the schema type, ready for add.
    this.setOf = new SetOf(type);
  }

  public AlgorithmIdentifiers(SetOf setOf) throws PkiException
  {
    // A decoded set is kept only if it matches the schema type.
    if( !type.match(setOf) )
      throw new PkiException("not AlgorithmIdentifiers");
    this.setOf = setOf;
  }

  public static SetOfType getASN1Type()
  {
    return type;
  }

  public void add(AlgorithmIdentifier alg) throws PkiException
  {
    // Appends the identifier's underlying ASN.1 object, so later changes to that object show in
    // this set.
    this.setOf.add(alg.getASN1Object());
  }

  public AlgorithmIdentifier get(int index) throws PkiException
  {
    // Builds a fresh wrapper on each call; the cast assumes every element is a SEQUENCE, and
    // AlgorithmIdentifier may reject it.
    return new AlgorithmIdentifier((Sequence)this.setOf.get(index));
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
