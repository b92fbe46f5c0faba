package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

/**
 * 属性证书引用列表
 * <pre>
 * SCVPACReferences ::= SEQUENCE OF ACReference 
 * </pre>
 */
public final class ACReferences
{
	private static final SequenceOfType type = (SequenceOfType) ASN1TypeManager.getInstance().get("SCVPACReferences");
	
	private ArrayList<ACReference> list;
	
	private SequenceOf seqOf;
	
	/**
	 * 
	 * @param seq sequence
	 * @throws PkiException exception
	 */
	public ACReferences(SequenceOf seq) throws PkiException
	{
		// The list is created before the type check so add() can be used while wrapping each
		// element.
		this.list = new ArrayList<ACReference>();
		if (!type.match(seq))
		{
			throw new PkiException("not ACReferences"); 
		}
		for (int i = 0, size = seq.size(); i < size; i++)
		{
			ASN1Object asn1 = seq.get(i);
			// Each element must be one of the tagged ACReference alternatives; ACReference rejects
			// anything else.
			add(new ACReference((TaggedValue)asn1));
		}
		// Keeps the decoded sequence so getASN1Object returns it unchanged instead of re-encoding.
		this.seqOf = seq;
	}
	
	/**
	 * 
	 * @param r acref
	 */
	public ACReferences(ACReference r)
	{
		// No ASN.1 object exists yet; getASN1Object builds it from the list on its first call.
		this.list = new ArrayList<ACReference>();
		this.list.add(r);
	}
	
	/**
	 * 
	 * @param encb encode
	 * @return ACReferences
	 * @throws PkiException exception
	 */
	public static ACReferences decode(byte[] encb) throws PkiException
	{
		SequenceOf seq = (SequenceOf) ASN1Object.decode(encb, type);
		return new ACReferences(seq);
	}
	
	/**
	 * 
	 * @return ASN1 type
	 */
	public static SequenceOfType getASN1Type()
	{
		return type;
	}
	
	/**
	 * 
	 * @param r acref
	 */
	public void add(ACReference r)
	{
		this.list.add(r);
		this.seqOf = null;
	}
	
	/**
	 * 
	 * @param idx index
	 * @return ACReference
	 */
	public ACReference get(int idx)
	{
		return list.get(idx);
	}
	
	public SequenceOf getASN1Object() throws PkiException
	{
		// Once decoded or built, the same object is returned on every later call until the next
		// add().
		if (this.seqOf != null)
		{
			return this.seqOf;
		}
		SequenceOf seqOf = new SequenceOf(type);
		for (int i = 0, size = this.size(); i < size; i++)
		{
			ACReference acref = this.get(i);
			seqOf.add(acref.getASN1Object());
		}
		this.seqOf = seqOf;
		return seqOf;
	}
	
	/**
	 * 
	 * @return size
	 */
	public int size()
	{
		return this.list.size();
	}
}
