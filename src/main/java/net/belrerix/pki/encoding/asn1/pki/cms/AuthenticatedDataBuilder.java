/*
 * Builds a CMS AuthenticatedData structure. Callers set recipients, MAC algorithm, content and
 * optional attributes through chained setters, then call mac(). mac() checks the configuration,
 * draws a random MAC key and computes the MAC over either the raw content or the DER-encoded
 * authenticated attributes. It then wraps that key once for every recipient. Recipient
 * certificates are sorted by key usage into a key-transport list and a key-agreement list, each
 * kept index-aligned with a parallel list of identifier types. setMacAlgorithm also resets the key
 * length, so setMacKeyLength only takes effect when called after it.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import java.util.ArrayList;
import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Attribute;
import net.belrerix.pki.encoding.asn1.pki.Attributes;
import net.belrerix.pki.encoding.asn1.pki.Extension;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.IKDF;
import net.belrerix.pki.encoding.asn1.pki.IKeyAgreement;
import net.belrerix.pki.encoding.asn1.pki.IKeyWrap;
import net.belrerix.pki.encoding.asn1.pki.IMac;
import net.belrerix.pki.encoding.asn1.pki.JCEHasher;
import net.belrerix.pki.encoding.asn1.pki.JCEPublicKeyEncrypter;
import net.belrerix.pki.encoding.asn1.pki.JCESecureRandomGenerator;
import net.belrerix.pki.encoding.asn1.pki.NamedBitStringExtension;
import net.belrerix.pki.encoding.asn1.pki.PublicKeyEncrypter;
import net.belrerix.pki.encoding.asn1.pki.SecureRandomGenerator;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

public final class AuthenticatedDataBuilder
{
  /**
   * Selector values for setMacAlgorithm. getMacAlgorithm maps each to a MAC AlgorithmIdentifier
   * and getMacKeyLength to a default key length; getKeyAgreementkeyEncryptionAlgorithm maps each
   * to a key-encryption identifier for key-agreement recipients.
   */
  public static final int HMAC_SHA1 = 1;
  public static final int HMAC_SHA224 = 2;
  public static final int HMAC_SHA256 = 3;
  public static final int HMAC_SHA384 = 4;
  public static final int HMAC_SHA512 = 5;
  public static final int HMAC_SHA3_224 = 6;
  public static final int HMAC_SHA3_256 = 7;
  public static final int HMAC_SHA3_384 = 8;
  public static final int HMAC_SHA3_512 = 9;
  public static final int HMAC_SM3 = 10;
  /**
   * Recipient identifier choices accepted by addCert; any other value is rejected with "bad
   * certIdType".
   */
  public static final int ISSUER_SN_TYPE = 1;
  public static final int SUBJECT_KEYID_TYPE = 2;
  
  /**
   * Parallel to certs: entry i holds, as an Integer, the identifier type for certificate i.
   */
  private ArrayList certIdTypes;
  private ArrayList certs;
  private int macAlgo;
  private int macKeyLength;
  private ArrayList authAttrs;
  private byte[] content;
  private ArrayList unauthAttrs;
  private String contentType;

  private AlgorithmIdentifier digestAlgorithm;
  private PublicKeyEncrypter publicKeyEncrypter;
  private IMac macObj;
  private Hashable hasher;

  /**
   * Parallel lists for key-agreement recipients, index-aligned the same way as certIdTypes and
   * certs.
   */
  private ArrayList keyAgreementCertIdTypes;
  private ArrayList keyAgreementCerts;
  private IKeyAgreement keyAgreementObj;
  private IKDF kdfObj;
  private IKeyWrap keywrapObj;
  private SecureRandomGenerator randGenerator;
  private boolean useCMSAlgorithmProtection;

  public AuthenticatedDataBuilder()
  {
    certIdTypes = new ArrayList();
    certs = new ArrayList();
    // -1 marks "not set"; checkCompleteness rejects a negative algorithm and a non-positive key
    // length.
    macAlgo = -1;
    macKeyLength = -1;
    authAttrs = new ArrayList();
    unauthAttrs = new ArrayList();
    // Default content type. While it stays this value and neither authenticated attributes nor
    // algorithm protection are requested, the MAC covers the content directly.
    contentType = "1.2.840.113549.1.7.1";
    keyAgreementCertIdTypes = new ArrayList();
    keyAgreementCerts = new ArrayList();
    useCMSAlgorithmProtection = false;
  }

  /**
   * Called first by mac() and throws on the first missing piece, so no key is generated for an
   * incomplete setup. At least one recipient of either kind is required. The key-agreement, KDF
   * and key-wrap implementations are only demanded once a key-agreement certificate has been
   * added.
   */
  private void checkCompleteness() throws PkiException
  {
    if( this.certs.size()==0 && this.keyAgreementCerts.size()==0 )
      throw new PkiException("no recipientInfos");
    if( this.macAlgo<0 )
      throw new PkiException("no macAlgorithm");
    if( this.macKeyLength<=0 )
      throw new PkiException("bad macKeyLength");
    if( this.macObj==null )
      throw new PkiException("no mac implement");
    if( this.content==null )
      throw new PkiException("no content");
    // A digest algorithm is needed only when authenticated attributes will be built, because their
    // message-digest attribute hashes the content.
    if( hasAuthAttribute() && this.digestAlgorithm==null )
      throw new PkiException("no digestAlgorithm");
    if( this.keyAgreementCerts.size()>0 )
    {
      if( this.keyAgreementObj==null )
        throw new PkiException("no keyAgreementObj");
      if( this.kdfObj==null )
        throw new PkiException("no kdfObj");
      if( this.keywrapObj==null )
        throw new PkiException("no keywrapObj");
    }
  }

  /**
   * Relies on mac() having set randGenerator first; macKeyLength is a byte count, e.g. 32 for
   * HMAC_SHA256.
   */
  private byte[] genKey() throws PkiException
  {
    return randGenerator.generate(this.macKeyLength);
  }

  public static AuthenticatedDataBuilder getInstance()
  {
    return new AuthenticatedDataBuilder();
  }

  // add the recipient info of the KeyAgreement type
  private RecipientInfo getKeyAgreementRecipientInfo(int certIdType, X509Certificate cert, byte[] shareKey) throws PkiException
  {
    // Draws a fresh 32 random bytes for each recipient as the ukm passed to the key-agreement
    // builder.
    byte[] ukm = randGenerator.generate(32);
    AlgorithmIdentifier keyEncryptionAlgorithm = getKeyAgreementkeyEncryptionAlgorithm();
    KeyAgreeRecipientInfo keyAgreeInfo = KeyAgreeRecipientInfo.buildECCKeyAgreeRecipientInfo(
      this.keyAgreementObj, this.kdfObj, this.keywrapObj, shareKey, ukm, keyEncryptionAlgorithm, cert, certIdType );
    return RecipientInfo.newKari(keyAgreeInfo);
  }

  /**
   * Picks the key-agreement scheme identifier from the MAC selector and gives it a nested
   * AlgorithmIdentifier as parameters; the 384- and 512-bit selectors get different nested
   * identifiers. HMAC_SM3 has no case here and reaches the exception, so it cannot be combined
   * with key-agreement recipients.
   */
  private AlgorithmIdentifier getKeyAgreementkeyEncryptionAlgorithm() throws PkiException
  {
    switch( this.macAlgo )
    {
    case HMAC_SHA1:
      {
        AlgorithmIdentifier algoId = AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.1.5");
        return new AlgorithmIdentifier("1.3.133.16.840.63.0.2", algoId.getASN1Object() );
      }
    case HMAC_SHA224:
    case HMAC_SHA3_224:
      {
        AlgorithmIdentifier algoId = AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.1.5");
        return new AlgorithmIdentifier("1.3.132.1.11.0", algoId.getASN1Object() );
      }
    case HMAC_SHA256:
    case HMAC_SHA3_256:
      {
        AlgorithmIdentifier algoId = AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.1.5");
        return new AlgorithmIdentifier("1.3.132.1.11.1", algoId.getASN1Object() );
      }
    case HMAC_SHA384:
    case HMAC_SHA3_384:
      {
        AlgorithmIdentifier algoId = AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.1.25");
        return new AlgorithmIdentifier("1.3.132.1.11.2", algoId.getASN1Object() );
      }
    case HMAC_SHA512:
    case HMAC_SHA3_512:
      {
        AlgorithmIdentifier algoId = AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.1.45");
        return new AlgorithmIdentifier("1.3.132.1.11.3", algoId.getASN1Object() );
      }
    default:
      throw new PkiException("unknown algo");
    }
  }

  /**
   * Maps the selector to the identifier that is passed to the MAC implementation and stored in the
   * output. The SHA-2 selectors other than SHA-1 use the NullParam factory; the others use the
   * plain one.
   */
  private AlgorithmIdentifier getMacAlgorithm() throws PkiException
  {
    switch( this.macAlgo )
    {
    case HMAC_SHA1:
      return AlgorithmIdentifier.CreateAlgorithmIdentifier("1.3.6.1.5.5.8.1.2");
    case HMAC_SM3:
      return AlgorithmIdentifier.CreateAlgorithmIdentifier("1.2.156.10197.1.401.3.1");
    case HMAC_SHA224:
      return AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam("1.2.840.113549.2.8");
    case HMAC_SHA256:
      return AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam("1.2.840.113549.2.9");
    case HMAC_SHA384:
      return AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam("1.2.840.113549.2.10");
    case HMAC_SHA512:
      return AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam("1.2.840.113549.2.11");
    case HMAC_SHA3_224:
      return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.13");
    case HMAC_SHA3_256:
      return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.14");
    case HMAC_SHA3_384:
      return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.15");
    case HMAC_SHA3_512:
      return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.16");
    default:
      throw new PkiException("unsupport mac Algorithm");
    }
  }

  /**
   * Default key length in bytes: 32 for SHA-1, the 224- and 256-bit variants and SM3, 48 for
   * 384-bit, 64 for 512-bit. The -1 result tells setMacAlgorithm the selector is unknown.
   */
  private int getMacKeyLength(int macAlgo)
  {
    switch( macAlgo )
    {
    case HMAC_SHA1:
    case HMAC_SHA224:
    case HMAC_SHA256:
    case HMAC_SHA3_224:
    case HMAC_SHA3_256:
    case HMAC_SM3:
      return 32;
    case HMAC_SHA384:
    case HMAC_SHA3_384:
      return 48;
    case HMAC_SHA512:
    case HMAC_SHA3_512:
      return 64;
    default:
      return -1;
    }
  }

  // add the recipient info of the KeyTransport type
  private RecipientInfo getRecipientInfo(int certIdType, X509Certificate cert, byte[] shareKey) throws PkiException
  {
    // Creates the default encrypter lazily on first use and keeps it for all later recipients and
    // calls.
    if( this.publicKeyEncrypter==null )
    {
      this.publicKeyEncrypter = new JCEPublicKeyEncrypter();
    }
    KeyTransRecipientInfo keyTransInfo = new KeyTransRecipientInfo(certIdType, cert, shareKey, this.publicKeyEncrypter);
    return new RecipientInfo(keyTransInfo.getASN1Object());
  }

  /**
   * Wraps the same MAC key for every recipient: all key-transport recipients first in insertion
   * order, then all key-agreement recipients.
   */
  private RecipientInfos getRecipientInfos(byte[] key) throws PkiException
  {
    final int certss = this.certs.size();
    RecipientInfos rets = new RecipientInfos();
    for( int i=0; i<certss; i++)
    {
      RecipientInfo info = getRecipientInfo(((Integer)this.certIdTypes.get(i)).intValue(), (X509Certificate)this.certs.get(i), key);
      rets.add(info);
    }

    final int kcerts = this.keyAgreementCerts.size();
    for( int i=0; i<kcerts; i++ )
    {
      RecipientInfo info = getKeyAgreementRecipientInfo( ((Integer)this.keyAgreementCertIdTypes.get(i)).intValue(),
        (X509Certificate)this.keyAgreementCerts.get(i), key);
      rets.add(info);
    }
    return rets;
  }
  
  /**
   * Returns 0 whatever recipients or attributes are configured.
   */
  private int getVersion() throws PkiException
  {
    return 0;
  }

  /**
   * Authenticated attributes are needed when the content type differs from the default, when
   * algorithm protection is on, or when the caller added any. For example, default type,
   * protection off and an empty list give false, and the MAC then covers the bare content.
   */
  private boolean hasAuthAttribute() throws PkiException
  {
    if( !this.contentType.equals("1.2.840.113549.1.7.1") )
    {
      return true;
    }
    if( this.useCMSAlgorithmProtection )
    {
      return true;
    }
    if( this.authAttrs.size()==0 )
    {
      return false;
    }
    return true;
  }

  /**
   * Duplicates are matched on certificate equality plus identifier type, so the same certificate
   * added once per type yields two recipients.
   */
  private boolean hasCert(X509Certificate cert, int certIdTyoe)
  {
    for( int i=0; i<this.certs.size(); i++ )
    {
      if( ((X509Certificate)this.certs.get(i)).equals(cert) )
      {
        if( ((Integer)this.certIdTypes.get(i)).intValue()==certIdTyoe )
          return true;
      }
    }
    return false;
  }

  private boolean hasKeyAgreementCert(X509Certificate cert, int certIdTyoe)
  {
    for( int i=0; i<this.keyAgreementCerts.size(); i++ )
    {
      if( ((X509Certificate)this.keyAgreementCerts.get(i)).equals(cert) )
      {
        if( ((Integer)this.keyAgreementCertIdTypes.get(i)).intValue()==certIdTyoe )
          return true;
      }
    }
    return false;
  }

  private boolean isEncCert(X509Certificate cert)
  {
    try
    {
      Extensions extensions = cert.getExtensions();
      if( extensions==null )
        return true;
      Extension extension = extensions.get("2.5.29.15");
      if( extension==null )
        return true;
      NamedBitStringExtension bsext = (NamedBitStringExtension)extension.getExtensionObject();
      if( bsext.isSet(2) )
        return true;
    }
    catch(PkiException e)
    {
    }
    return false;
  }

  /**
   * Same test as isEncCert but for key-usage bit 4 (keyAgreement). Because addCert tries isEncCert
   * first, a certificate without key usage always goes to key transport and never reaches this
   * list.
   */
  private boolean isKeyAgreementCert(X509Certificate cert)
  {
    try
    {
      Extensions extensions = cert.getExtensions();
      if( extensions==null )
        return true;
      Extension extension = extensions.get("2.5.29.15");
      if( extension==null )
        return true;
      NamedBitStringExtension bsext = (NamedBitStringExtension)extension.getExtensionObject();
      if( bsext.isSet(4) )
        return true;
    }
    catch(PkiException e)
    {
    }
    return false;
  }

  private Attribute toAlgorithmProtectionAttribute(AlgorithmIdentifier digestAlgorithm, AlgorithmIdentifier macAlgorithm) throws PkiException
  {
    CMSAlgorithmProtection p = CMSAlgorithmProtection.newMacAlgorithmProtection(digestAlgorithm, macAlgorithm);
    return new Attribute("1.2.840.113549.1.9.52", p.getASN1Object());
  }

  /**
   * Returns null when no authenticated attributes apply. Otherwise it returns a fresh set holding
   * the caller's attributes, and mac() appends the generated ones to that set, so authAttrs itself
   * never grows across repeated mac() calls.
   */
  private Attributes toAuthAttributes() throws PkiException
  {
    if( !hasAuthAttribute() )
      return null;
    Attributes attributes = new Attributes(true);
    for( int i=0; i<this.authAttrs.size(); i++ )
    {
      attributes.add((Attribute) this.authAttrs.get(i));
    }
    return attributes;
  }

  /**
   * Null when empty, so the optional field is left out of the output.
   */
  private Attributes toUnauthAttrs() throws PkiException
  {
    if( this.unauthAttrs.size()==0 )
      return null;
    Attributes attributes = new Attributes();
    for( int i=0; i<this.unauthAttrs.size(); i++ )
    {
      attributes.add((Attribute) this.unauthAttrs.get(i));
    }
    return attributes;
  }

  public AuthenticatedDataBuilder addAuthAttributes(Attribute attr) throws PkiException
  {
    this.authAttrs.add(attr);
    return this;
  }

  public AuthenticatedDataBuilder addCert(X509Certificate cert) throws PkiException
  {
    return addCert(cert, ISSUER_SN_TYPE);
  }

  /**
   * The certificate must be inside its validity period at the time it is added. It is then routed
   * to key transport if its key usage allows encipherment, else to key agreement, else rejected.
   * Re-adding a certificate with the same identifier type changes nothing.
   */
  public AuthenticatedDataBuilder addCert(X509Certificate cert, int certIdType) throws PkiException
  {
    if( certIdType!=ISSUER_SN_TYPE && certIdType!=SUBJECT_KEYID_TYPE )
      throw new PkiException("bad certIdType");
    if( !cert.isInValidity() )
      throw new PkiException("cert is not in validity");
    if( isEncCert(cert) )
    {
      if( hasCert(cert, certIdType) )
        return this;
      // The paired adds keep certIdTypes and certs index-aligned, which getRecipientInfos depends
      // on.
      this.certIdTypes.add(new Integer(certIdType));
      this.certs.add(cert);
    }
    else if( isKeyAgreementCert(cert) )
    {
      if( hasKeyAgreementCert(cert, certIdType) )
        return this;
      this.keyAgreementCertIdTypes.add(new Integer(certIdType));
      this.keyAgreementCerts.add(cert);
    }
    else
      throw new PkiException("not encrypt certificate");
    return this;
  }

  public AuthenticatedDataBuilder addUnauthAttributes(Attribute attr) throws PkiException
  {
    this.unauthAttrs.add(attr);
    return this;
  }

  /**
   * Order matters here: completeness check, then the random generator, then the key, the MAC and
   * the recipient wrapping. The key is zeroed only after every recipient has wrapped it.
   */
  public AuthenticatedData mac() throws PkiException
  {
    checkCompleteness();
    // randGenerator is only assigned here, so the JCE generator is used; it must exist before
    // genKey and before each recipient's ukm is drawn.
    if( this.randGenerator==null )
      this.randGenerator = JCESecureRandomGenerator.getInstance();

    int version = getVersion();
    byte[] mackey = genKey();
    AlgorithmIdentifier macAlgorithm = getMacAlgorithm();
    byte[] hmac;
    Attributes authAttributes = toAuthAttributes();
    if( authAttributes==null )
    {
      // Without authenticated attributes the MAC covers the content bytes directly.
      hmac = this.macObj.mac(macAlgorithm, mackey, this.content, 0, this.content.length);
    }
    else
    {
      if( this.hasher==null )
        this.hasher = new JCEHasher();
      // Falls back to a JCE hasher when none was set; the digest becomes the message-digest
      // attribute below.
      byte[] md = this.hasher.hash(this.digestAlgorithm, this.content, 0, this.content.length);
      // The content-type and message-digest attributes are appended after the caller's attributes
      // and before encoding.
      authAttributes.add(new Attribute( "1.2.840.113549.1.9.3", new ObjectIdentifier(this.contentType) ) );
      authAttributes.add(new Attribute( "1.2.840.113549.1.9.4", new OctetString(md) ) );
      if( this.useCMSAlgorithmProtection )
      {
        authAttributes.add( toAlgorithmProtectionAttribute(this.digestAlgorithm, macAlgorithm) );
      }
      // With attributes present, the MAC covers their DER encoding instead of the content; the
      // content is still bound through its digest.
      byte[] attrEncoded = authAttributes.getASN1Object().encode();
      hmac = this.macObj.mac(macAlgorithm, mackey, attrEncoded, 0, attrEncoded.length);
    }
    EncapsulatedContentInfo encapContentInfo = new EncapsulatedContentInfo(this.contentType, this.content);
    RecipientInfos recipientInfos = getRecipientInfos(mackey);
    // Clears the local key bytes once all recipients have wrapped them.
    Arrays.fill(mackey, (byte)0);
    return new AuthenticatedData( version, null, recipientInfos, macAlgorithm, 
      this.digestAlgorithm, encapContentInfo, authAttributes, hmac, toUnauthAttrs() );
  }

  public AuthenticatedDataBuilder setContent(byte[] content) throws PkiException
  {
    this.content = content;
    return this;
  }

  /**
   * Copies len bytes starting at off, whereas setContent(byte[]) keeps the caller's array, so
   * later changes to the source array don't affect this copy.
   */
  public AuthenticatedDataBuilder setContent(byte[] content, int off, int len) throws PkiException
  {
    this.content = new byte[len];
    System.arraycopy(content, off, this.content, 0, len);
    return this;
  }

  public AuthenticatedDataBuilder setContentType(String oid) throws PkiException
  {
    // parsing validates the OID
    ObjectIdentifier oidTemp = new ObjectIdentifier(oid);
    // Stored as the given string. hasAuthAttribute compares it textually with the default, so any
    // other string forces authenticated attributes.
    this.contentType = oid;
    return this;
  }

  public AuthenticatedDataBuilder setDigestAlgorithm(AlgorithmIdentifier digestAlgorithm) throws PkiException
  {
    this.digestAlgorithm = digestAlgorithm;
    return this;
  }

  public AuthenticatedDataBuilder setHasher(Hashable hasher) throws PkiException
  {
    this.hasher = hasher;
    return this;
  }

  public AuthenticatedDataBuilder setKDFImplement(IKDF kdf)
  {
    this.kdfObj = kdf;
    return this;
  }

  public AuthenticatedDataBuilder setKeyAgreementImplement(IKeyAgreement keyAgreementObj)
  {
    this.keyAgreementObj = keyAgreementObj;
    return this;
  }

  public AuthenticatedDataBuilder setKeyWrapImplement(IKeyWrap keywrapObj)
  {
    this.keywrapObj = keywrapObj;
    return this;
  }

  /**
   * Also overwrites any key length set earlier. An unknown selector is stored before the
   * exception, but its key length of -1 would still fail checkCompleteness.
   */
  public AuthenticatedDataBuilder setMacAlgorithm(int macAlgo) throws PkiException
  {
    this.macAlgo = macAlgo;
    this.macKeyLength = getMacKeyLength(macAlgo);
    if( this.macKeyLength<0 )
      throw new PkiException("bad macAlgo");
    return this;
  }

  public AuthenticatedDataBuilder setMacImplement(IMac macImpl)
  {
    this.macObj = macImpl;
    return this;
  }

  /**
   * Rounds up to a multiple of 8 bytes, e.g. 20 becomes 24 and 32 stays 32. A value of 0 stays 0
   * and is rejected later by checkCompleteness.
   */
  public AuthenticatedDataBuilder setMacKeyLength(int macKeyLength) throws PkiException
  {
    int mod = macKeyLength%8;
    if( mod!=0 )
      macKeyLength = macKeyLength+8-mod;
    this.macKeyLength = macKeyLength;
    return this;
  }

  public AuthenticatedDataBuilder setPublicKeyEncrypter(PublicKeyEncrypter publicKeyEncrypter) throws PkiException
  {
    this.publicKeyEncrypter = publicKeyEncrypter;
    return this;
  }

  public AuthenticatedDataBuilder setUseCMSAlgorithmProtection(boolean use)
  {
    this.useCMSAlgorithmProtection = use;
    return this;
  }
}
