/*
 * Extension value that holds a SEQUENCE OF AccessDescription under the AuthorityInfoAccessSyntax
 * type. It is built empty and filled with add, or decoded from bytes. Elements are stored as ASN.1
 * objects and wrapped again as AccessDescription on each get.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

public final class InfoAccessExtension extends ExtensionObject {
	
	private static final SequenceOfType type=(SequenceOfType)ASN1TypeManager.getInstance().get("AuthorityInfoAccessSyntax");
	
	private SequenceOf seqOf;
	
	public InfoAccessExtension(){
		seqOf=new SequenceOf(type);
	}
	
	private InfoAccessExtension(byte[] b) throws PkiException{
		seqOf=(SequenceOf)ASN1Object.decode(b,type);
	}
		
	public static InfoAccessExtension decode(byte[] b) throws PkiException{
		return new InfoAccessExtension(b);
	}
	
	public static SequenceOfType getASN1Type(){
		return type;
	}
	
	public void add(AccessDescription ad) throws PkiException{
		seqOf.add(ad.getASN1Object());
	}
	
	/**
	 * Returns null when the underlying list gives null for index i. Otherwise the element is cast
	 * to Sequence and wrapped anew.
	 */
	public AccessDescription get(int i) throws PkiException{
		ASN1Object o=seqOf.get(i);
		if(o==null)
			return null;
		return new AccessDescription((Sequence)o);
	}
	
	/**
	 * An empty list is refused, so at least one AccessDescription must be added before the object
	 * is taken for encoding.
	 */
	public ASN1Object getASN1Object() throws PkiException {
		if(size()==0)
			throw new PkiException("not InfoAccessExtension");
		return seqOf;
	}
	
	public int size(){
		return seqOf.size();
	}
}
