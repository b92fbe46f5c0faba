/*
 * Wraps the CMSAlgorithmProtection attribute value: a sequence holding a digest algorithm followed
 * by exactly one of a [1]-tagged signature algorithm or a [2]-tagged MAC algorithm. Instances come
 * from an existing Sequence, from DER bytes via decode, or from the two factory methods. Each of
 * these paths rejects a value with neither or both optional fields. The getters read fields by
 * name from the sequence and build new AlgorithmIdentifier objects on every call.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;

public final class CMSAlgorithmProtection
{
  private Sequence seq;
  /**
   * Schema looked up once and shared by all instances; match and decode check structure against
   * it.
   */
  private final static SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("CMSAlgorithmProtection");

  public CMSAlgorithmProtection(Sequence seq) throws PkiException
  {
    if( !type.match(seq) )
      throw new PkiException("not CMSAlgorithmProtection");
    // A schema match alone allows both optional fields to be absent or both present; this size
    // test enforces exactly one. For example, size 2 is the digest plus one algorithm.
    if( seq.size()==1 )
      throw new PkiException("no signatureAlgorithm and macAlgorithm");
    if( seq.size()==3 )
      throw new PkiException("has signatureAlgorithm and macAlgorithm");
    this.seq = seq;
  }

  /**
   * Shared by both factories; exactly one of signatureAlgorithm and macAlgorithm must be non-null.
   */
  private CMSAlgorithmProtection(AlgorithmIdentifier digestAlgorithm, AlgorithmIdentifier signatureAlgorithm, AlgorithmIdentifier macAlgorithm) throws PkiException
  {
    if( signatureAlgorithm==null && macAlgorithm==null )
      throw new PkiException("no signatureAlgorithm and macAlgorithm");
    if( signatureAlgorithm!=null && macAlgorithm!=null )
      throw new PkiException("has signatureAlgorithm and macAlgorithm");
    this.seq = new Sequence(type);
    this.seq.add( digestAlgorithm.getASN1Object() );
    if( signatureAlgorithm!=null )
    {
      // context-specific tag [1]
      TaggedValue val = new TaggedValue(128, 1, true, signatureAlgorithm.getASN1Object());
      this.seq.add(val);
    }
    if( macAlgorithm!=null )
    {
        // context-specific tag [2]
        TaggedValue val = new TaggedValue(128, 2, true, macAlgorithm.getASN1Object());
        this.seq.add(val);
    }
  }

  private CMSAlgorithmProtection(byte[] encoding) throws PkiException
  {
    // Decodes against the schema, then applies the same size rule as the public constructor.
    seq = (Sequence)ASN1Object.decode(encoding, type);
    if( seq.size()==1 )
      throw new PkiException("no signatureAlgorithm and macAlgorithm");
    if( seq.size()==3 )
      throw new PkiException("has signatureAlgorithm and macAlgorithm");
  }

  public static CMSAlgorithmProtection decode(byte[] encoding) throws PkiException
  {
    return new CMSAlgorithmProtection(encoding);
  }

  public static SequenceType getASN1Type()
  {
    return type;
  }

  public static CMSAlgorithmProtection newMacAlgorithmProtection(AlgorithmIdentifier digestAlgorithm, AlgorithmIdentifier macAlgorithm) throws PkiException
  {
    return new CMSAlgorithmProtection(digestAlgorithm, null, macAlgorithm);
  }

  public static CMSAlgorithmProtection newSignAlgorithmProtection(AlgorithmIdentifier digestAlgorithm, AlgorithmIdentifier signatureAlgorithm) throws PkiException
  {
    return new CMSAlgorithmProtection(digestAlgorithm, signatureAlgorithm, null);
  }

  public ASN1Object getASN1Object() throws PkiException
  {
    return seq;
  }

  public AlgorithmIdentifier getDigestAlgorithm() throws PkiException
  {
    Sequence seq = (Sequence)this.seq.get("digestAlgorithm");
    return new AlgorithmIdentifier(seq);
  }

  /**
   * Returns null for the signature variant; otherwise unwraps the tagged value to reach the inner
   * AlgorithmIdentifier sequence.
   */
  public AlgorithmIdentifier getMacAlgorithm() throws PkiException
  {
    TaggedValue value = (TaggedValue)this.seq.get("macAlgorithm");
    if( value==null )
      return null;
    Sequence s = (Sequence)value.getInnerValue();
    return new AlgorithmIdentifier(s);
  }

  /**
   * Counterpart of getMacAlgorithm for the [1] field; returns null for the MAC variant.
   */
  public AlgorithmIdentifier getSignatureAlgorithm() throws PkiException
  {
    TaggedValue value = (TaggedValue)this.seq.get("signatureAlgorithm");
    if( value==null )
      return null;
    Sequence s = (Sequence)value.getInnerValue();
    return new AlgorithmIdentifier(s);
  }
}
