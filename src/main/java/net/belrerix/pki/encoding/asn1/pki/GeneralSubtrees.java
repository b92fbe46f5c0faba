/*
 * Holds a SEQUENCE OF GeneralSubtree. It can be built empty and filled with add, wrapped around a
 * SequenceOf that matches the type, or decoded from bytes. Elements are stored as ASN.1 objects
 * and wrapped again as GeneralSubtree on each get.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

public final class GeneralSubtrees {
	
	private static final SequenceOfType type=(SequenceOfType)ASN1TypeManager.getInstance().get("GeneralSubtrees");
	
	private SequenceOf seqOf;
	
	public GeneralSubtrees(){
		seqOf=new SequenceOf(type);
	}
	
	public GeneralSubtrees(SequenceOf seqOf) throws PkiException{
		if(!type.match(seqOf))
			throw new PkiException("not GeneralSubtrees");
		this.seqOf=seqOf;
	}	
	
	private GeneralSubtrees(byte[] b) throws PkiException{		
		seqOf=(SequenceOf)ASN1Object.decode(b,type);		
	}		
	
	public static GeneralSubtrees decode(byte[] b) throws PkiException{		
		return new GeneralSubtrees(b);		
	}
	
	public static SequenceOfType getASN1Type(){
		return type;
	}
	
	public void add(GeneralSubtree b) throws PkiException{
		seqOf.add(b.getASN1Object());
	}
	
	/**
	 * Returns null when the underlying list gives null for index i. Each call builds a new
	 * wrapper, whose constructor checks the element against the GeneralSubtree type.
	 */
	public GeneralSubtree get(int i) throws PkiException{
		ASN1Object o=seqOf.get(i);
		if(o==null)
			return null;
		return new GeneralSubtree((Sequence)o);
	}
	
	/**
	 * An empty list is refused, so at least one subtree must be added before the object is taken
	 * for encoding.
	 */
	public ASN1Object getASN1Object() throws PkiException{
		if(size()==0)
			throw new PkiException("not GeneralSubtrees");
		return seqOf;
	}
	
	public int size(){
		return seqOf.size();
	}
}
