/*
 * Pairs a key-agreement recipient identifier with the encrypted key meant for that recipient, as a
 * two-element Sequence. It is built from parts, checked from an existing Sequence, or decoded. The
 * getters read the elements by position.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

/**
 * 接收人加密密钥
 * 
 *
 */
public final class RecipientEncryptedKey
{
	private Sequence seq;
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("RecipientEncryptedKey");
	public RecipientEncryptedKey(Sequence seq) throws PkiException
	{
		if (!type.match(seq))
            throw new PkiException("not RecipientEncryptedKey");

        this.seq = seq;
	}
	
	/**
	 * Adds the identifier first and the key second, the order the positional getters rely on.
	 * Neither argument is null-checked here.
	 */
	public RecipientEncryptedKey(KeyAgreeRecipientIdentifier rid, byte[] encryptedKey) throws PkiException
	{
		this.seq = new Sequence(type);
		this.seq.add(rid.getASN1Object());
		this.seq.add(new OctetString(encryptedKey));
	}
	
	/**
	 * Unlike the other classes here, this byte constructor is public, and it turns a null decode
	 * result into a PkiException.
	 */
	public RecipientEncryptedKey(byte[] encoded) throws PkiException
	{
		Sequence seq = (Sequence)ASN1Object.decode(encoded, type); 
		if (seq == null)
            throw new PkiException("bad RecipientEncryptedKey encode");

        this.seq = seq;
	}
	
	public static RecipientEncryptedKey decode(byte encode[]) throws PkiException
	{
		return new RecipientEncryptedKey(encode);
	}
	
	public static SequenceType getASN1Type()
	{
		return type;
	}
	
	public Sequence getASN1Object() throws PkiException
	{
		return this.seq;
	}
	
	public byte[] getEncryptedKey() throws PkiException
	{
		// Element 1 is cast to OctetString, and its bytes are returned.
		OctetString octetString = (OctetString)this.seq.get(1);
		return octetString.getValue();
	}
	
	/**
	 * Builds a new identifier wrapper from element 0 on each call.
	 */
	public KeyAgreeRecipientIdentifier getRid() throws PkiException
	{
		return new KeyAgreeRecipientIdentifier(this.seq.get(0));
	}
	

}
