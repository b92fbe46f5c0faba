/*
 * Wraps a CMS EnvelopedData structure, either built from its parts or decoded from DER bytes or a
 * Sequence, with or without an outer ContentInfo, and decrypts its content. Decoding from bytes
 * tries ContentInfo first and falls back to a bare EnvelopedData. The ContentInfo OID sets isQ7,
 * which getContentInfo later uses to choose the OID when re-wrapping. Decryption needs
 * setSymEncrypter and either setCertAndPrivKey or setCertAndPrivKeys beforehand; the KDF and
 * key-unwrap objects are passed through to RecipientInfos.decrypt. decrypt recovers the content
 * key with the first recipient key that works, records that certificate for getDecryptCert, then
 * decrypts the EncryptedContentInfo.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import java.util.Arrays;
import java.util.Iterator;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Data;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.InstanceOfType;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.SetOf;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.Attributes;
import net.belrerix.pki.encoding.asn1.pki.IKDF;
import net.belrerix.pki.encoding.asn1.pki.IKeyUnwrap;
import net.belrerix.pki.encoding.asn1.pki.SymEncrypter;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.asn1.pki.X509CertificateAndPrivateKey;

public final class EnvelopedData 
{
	/**
	 * Chooses between OID and SM2_OID when the structure is wrapped in a ContentInfo, and is set
	 * from the OID when a ContentInfo is decoded.
	 */
	private boolean isQ7 = false;
	public static final String OID = "1.2.840.113549.1.7.3";
	private static final String SM2_OID = "1.2.156.10197.6.1.4.2.3";
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("EnvelopedData");
	private static final InstanceOfType contentInfoType = (InstanceOfType) ASN1TypeManager.getInstance().get("ContentInfo");
	
	/**
	 * Always holds the bare EnvelopedData sequence, even when the input was wrapped in a
	 * ContentInfo.
	 */
	private ASN1Data env;
	/**
	 * Records whether the decoded input had a ContentInfo wrapper; it is false for structures
	 * built from parts.
	 */
	private boolean isContentInfo;
	private SymEncrypter symDecrypter;
	
	private IKDF kdfObj;
	private IKeyUnwrap keyunwrapObj;
	
	private X509CertificateAndPrivateKey certAndPrivKey;
	/**
	 * Consumed by decryptSymKey; entries already tried are not revisited on a later decrypt call.
	 */
	private Iterator<X509CertificateAndPrivateKey> certAndPrivKeys;
	
	//result
	private X509Certificate cert;
	
	public EnvelopedData(int version, OriginatorInfo orginfo, RecipientInfos recipientInfos, 
						EncryptedContentInfo encInfo, Attributes unprotectedAttrs) throws PkiException
	{
		this(version, orginfo, recipientInfos, encInfo, unprotectedAttrs, false);
	}
	
	/**
	 * Fields are added in the EnvelopedData order: version, the optional originatorInfo tagged 0,
	 * recipientInfos, encryptedContentInfo and the optional unprotectedAttrs tagged 1.
	 */
	public EnvelopedData(int version, OriginatorInfo originatorInfo, RecipientInfos recipientInfos, 
									EncryptedContentInfo encInfo, Attributes unprotectedAttrs, boolean q7) throws PkiException
	{
		if (recipientInfos == null)
			throw new PkiException("recipientInfos is null");
		if (encInfo == null)
			throw new PkiException("encryptedContentInfo is null");
		Sequence seq = new Sequence(type);
		seq.add(new net.belrerix.pki.encoding.asn1.Integer(version));
		if (originatorInfo != null)
			seq.add(new TaggedValue(128, 0, true, originatorInfo.getASN1Object()));
		seq.add(recipientInfos.getASN1Object());
		seq.add(encInfo.getASN1Object());
		if (unprotectedAttrs != null)
			seq.add(new TaggedValue(128, 1, true, unprotectedAttrs.getASN1Object()));
		this.isQ7 = q7;
		this.isContentInfo = false;
		this.env = new ASN1Data("EnvelopedData", seq);
	}
	
	/**
	 * Accepts either a ContentInfo sequence, which is unwrapped, or a bare EnvelopedData sequence;
	 * anything else throws.
	 */
	public EnvelopedData(Sequence seq) throws PkiException
	{
		if (contentInfoType.match(seq))
		{
			String oid = ((ObjectIdentifier)seq.get(0)).getString();
			if (oid.equals(OID))
				this.isQ7 = false;
			else if (oid.equals(SM2_OID))
				this.isQ7 = true;
			else
				throw new PkiException("not EnvelopedData");
			// The inner EnvelopedData is taken from the ContentInfo field named "value".
			seq = (Sequence)seq.get("value");
			this.isContentInfo = true;
		}
		else
		{
			if (!type.match(seq))
				throw new PkiException("bad EnvelopedData");
			this.isContentInfo = false;
		}
		this.env = new ASN1Data("EnvelopedData", seq);
	}
	
	public EnvelopedData(byte[] data) throws PkiException
	{
		init(data, 0, data.length);
	}
	
	public EnvelopedData(byte[] data, int offset, int len) throws PkiException
	{
		init(data, offset, len);
	}
	
	public static EnvelopedData decode(byte[] code) throws PkiException
	{
		return new EnvelopedData(code);
	}
	
	/**
	 * Returns null on any decode failure, so init can retry the input as a bare EnvelopedData.
	 */
	private Sequence decodeContentInfo(byte[] data, int offset, int len)
	{
		try
		{
			return (Sequence)ASN1Object.decode(data, offset, len, contentInfoType);
		}
		catch(PkiException e)
		{
			return null;
		}
	}
	
	/**
	 * The single key set by setCertAndPrivKey is tried first, then the iterator in order; the
	 * first non-null key wins and its certificate is kept for getDecryptCert.
	 */
	private byte[] decryptSymKey() throws PkiException
	{
		RecipientInfos recipientInfos = getRecipientInfos();
		byte[] symKey;
		if (certAndPrivKey != null)
		{
			symKey = recipientInfos.decrypt(certAndPrivKey, kdfObj, keyunwrapObj);
			if (symKey != null)
			{
				cert = certAndPrivKey.getCert();
				return symKey;
			}
		}
		if (certAndPrivKeys != null)
		{
			while(certAndPrivKeys.hasNext())
			{
				X509CertificateAndPrivateKey entry = certAndPrivKeys.next();
				symKey = recipientInfos.decrypt(entry, kdfObj, keyunwrapObj);
				if (symKey != null)
				{
					cert = entry.getCert();
					return symKey;
				}
			}
		}
		throw new PkiException("no match cert");
	}
	
	public static SequenceType getASN1Type()
	{
		return type;
	}
	
	/**
	 * Range checks the slice first; for example, offset 10 and len 5 on a 12-byte array gives 15 >
	 * 12 and is rejected.
	 */
	private void init(byte[] data, int offset, int len) throws PkiException
	{
		if (data == null || offset < 0 || len <= 0)
			throw new PkiException("bad input param");
		if (offset + len > data.length)
			throw new PkiException("bad input param");
		Sequence contentInfo = decodeContentInfo(data, offset, len);
		Sequence seq;
		if (contentInfo != null)
		{
			String oid = ((ObjectIdentifier)contentInfo.get(0)).getString();
			if (oid.equals(OID))
				this.isQ7 = false;
			else if (oid.equals(SM2_OID))
				this.isQ7 = true;
			else
				throw new PkiException("not EnvelopedData");
			seq = (Sequence)contentInfo.get("value");
			this.env = new ASN1Data("EnvelopedData", seq);
			this.isContentInfo = true;
		}
		else
		{
			// The bare form is decoded against the EnvelopedData type; a null result is reported
			// as a bad encoding.
			ASN1Object tmp = ASN1Object.decode(data, offset, len, type);
			if (tmp == null)
				throw new PkiException("bad  EnvelopedData encode");
			seq = (Sequence)tmp;
			this.env = new ASN1Data("EnvelopedData", seq);
			this.isContentInfo = false;
		}
	}
	
	/**
	 * The checks run before any key work, so a missing decrypter, missing keys or absent encrypted
	 * content fail before any recipient is tried.
	 */
	public byte[] decrypt() throws PkiException
	{
		if (symDecrypter == null)
			throw new PkiException("symDecrypter is null");
		if (certAndPrivKey == null && certAndPrivKeys == null)
			throw new PkiException("certAndPrivKey and certAndPrivKeys are both null");
		EncryptedContentInfo enccontent = getEncryptedContentInfo();
		if (!enccontent.hasEncryptedContent())
			throw new PkiException("no EncryptedContent");
		byte[] symkey = decryptSymKey();
		try
		{
			byte[] plain = enccontent.decrypt(symkey, symDecrypter);
			// Wipes the content key once the plaintext has been obtained.
			Arrays.fill(symkey, (byte)0);
			return plain;
		}
		catch(PkiException e)
		{
			// Clears the recorded certificate so getDecryptCert reports nothing after a failed
			// content decryption.
			cert = null;
			throw e;
		}
	}
	
	/**
	 * Encodes either the bare structure or a freshly built ContentInfo around it, whichever form
	 * the input was.
	 */
	public byte[] encode(boolean hasContentInfo) throws PkiException
	{
		if (!hasContentInfo)
			return env.encode();
		else
			return this.getContentInfo().encode();
	}
	
	public ASN1Object getASN1Object() throws PkiException
	{
		return env.getValue();
	}
	
	/**
	 * Builds a new ContentInfo on each call, pairing the OID picked by isQ7 with the EnvelopedData
	 * under tag 0.
	 */
	public Sequence getContentInfo() throws PkiException
	{
		Sequence contentInfo = new Sequence(contentInfoType);
		contentInfo.add(isQ7 ? (new ObjectIdentifier(SM2_OID)) : (new ObjectIdentifier(OID)));
		contentInfo.add(new TaggedValue(128, 
										0, 
										false, 
										env.getValue()));
		return contentInfo;
	}
	
	public X509Certificate getDecryptCert()
	{
		return cert;
	}
	
	/**
	 * Required fields (encryptedContentInfo, recipientInfos, version) throw when missing, while
	 * the optional originatorInfo and unprotectedAttrs return null.
	 */
	public EncryptedContentInfo getEncryptedContentInfo() throws PkiException
	{
		ASN1Object val = this.env.getValue("encryptedContentInfo");
		if (val == null)
			throw new PkiException("get encryptedContentInfo fail");
		return new EncryptedContentInfo((Sequence)val);
	}
	
	public OriginatorInfo getOriginatorInfo() throws PkiException
	{
		ASN1Object val = this.env.getValue("originatorInfo.value");
		if (val == null)
			return null;
		return new OriginatorInfo((Sequence)val);
	}
	
	public RecipientInfos getRecipientInfos() throws PkiException
	{
		ASN1Object val = this.env.getValue("recipientInfos");
		if (val == null)
			throw new PkiException("get recipientInfos fail");
		return new RecipientInfos((SetOf)val);
	}
	
	public Attributes getUnprotectedAttrs() throws PkiException
	{
		ASN1Object val = this.env.getValue("unprotectedAttrs.value");
		if (val == null)
			return null;
		return new Attributes((SetOf)val);
	}
	
	public int getVersion() throws PkiException
	{
		ASN1Object val = this.env.getValue("version");
		if (val == null)
			throw new PkiException("get version fail");
		return ((net.belrerix.pki.encoding.asn1.Integer)val).getIntegerValue();
	}
	
	public boolean isContentInfo()
	{
		return this.isContentInfo;
	}
	
	public boolean isQ7()
	{//is Q7 enveloped data
		return this.isQ7;
	}
	
	/**
	 * Rejects an entry that has no PrivateKeyDecrypter.
	 */
	public void setCertAndPrivKey(X509CertificateAndPrivateKey certAndPrivKey) throws PkiException
	{
		if (certAndPrivKey.getPrivateKeyDecrypter() == null)
			throw new PkiException("no PrivateKeyDecrypter");
		this.certAndPrivKey = certAndPrivKey;
	}
	
	public void setCertAndPrivKeys(Iterator<X509CertificateAndPrivateKey> it) throws PkiException
	{
		this.certAndPrivKeys = it;
	}
	
	public void setKDFImplement(IKDF obj)
	{
		this.kdfObj = obj;
	}
	
	public void setKeyUnwrapImplement(IKeyUnwrap obj)
	{
		this.keyunwrapObj = obj;
	}
	
	public void setSymEncrypter(SymEncrypter encrypter) throws PkiException
	{
		this.symDecrypter = encrypter;
	}
}
