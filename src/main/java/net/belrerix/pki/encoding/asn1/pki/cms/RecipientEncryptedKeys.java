/*
 * An ordered list of RecipientEncryptedKey entries, backed by a SequenceOf whose element schema is
 * the registered RecipientEncryptedKey type. It starts empty, is checked from an existing
 * SequenceOf, or is decoded. add appends an entry's Sequence, and get wraps an element again on
 * the way out.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

/**
 * 接收人加密密钥列表
 * 
 *
 */
public final class RecipientEncryptedKeys
{
	private SequenceOf seqOf;
	/**
	 * The list schema is built here by wrapping the element schema, not looked up under a list
	 * name of its own.
	 */
	private static final SequenceOfType type = new SequenceOfType(ASN1TypeManager.getInstance().get("RecipientEncryptedKey"));
	
	public RecipientEncryptedKeys()
	{
		this.seqOf = new SequenceOf(type);
	}
	public RecipientEncryptedKeys(SequenceOf seqOf) throws PkiException
	{
		if (!type.match(seqOf))
            throw new PkiException("not RecipientEncryptedKeys");

        this.seqOf = seqOf;
	}
	
	private RecipientEncryptedKeys(byte encode[]) throws PkiException
	{
		this.seqOf = (SequenceOf)ASN1Object.decode(encode, type);
	}
	public static RecipientEncryptedKeys decode(byte encode[]) throws PkiException
	{
		return new RecipientEncryptedKeys(encode);
	}
	
	public static SequenceOfType getASN1Type()
	{
		return type;
	}
	
	public SequenceOf getASN1Object() throws PkiException
	{
		return this.seqOf;
	}
	
	public int size()
	{
		return this.seqOf.size();
	}
	/**
	 * Appends the entry's underlying Sequence, so the list keeps insertion order.
	 */
	public void add(RecipientEncryptedKey recipientEncryptedKey) throws PkiException
	{
		this.seqOf.add(recipientEncryptedKey.getASN1Object());
	}
	/**
	 * Each call builds a new entry wrapper, which checks the element against the entry schema. The
	 * behaviour for an index out of range is left to SequenceOf.
	 */
	public RecipientEncryptedKey get(int index) throws PkiException
	{
		return new RecipientEncryptedKey( (Sequence)this.seqOf.get(index));
	}
}
