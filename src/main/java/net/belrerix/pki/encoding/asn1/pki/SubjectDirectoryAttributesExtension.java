/*
 * Holds a SequenceOf of attribute sequences typed by the registered SubjectDirectoryAttributes
 * type. The public constructor starts an empty list for add, decode parses extension bytes and
 * rejects an empty list, and get wraps each element back into an Attribute.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

public final class SubjectDirectoryAttributesExtension extends ExtensionObject{

	public SubjectDirectoryAttributesExtension()throws PkiException{
		attrs=new SequenceOf(type); 
	}
	private SubjectDirectoryAttributesExtension(byte[] extData)throws PkiException{
		attrs=(SequenceOf)ASN1Object.decode(extData, type); 
		if(attrs.size()==0)throw new PkiException("not AttributesExtension"); 
	}
	public static SubjectDirectoryAttributesExtension decode(byte[] extData)throws PkiException{
		return new SubjectDirectoryAttributesExtension(extData);
	}
	
	public static SequenceOfType getASN1Type(){
		return type; 
	}
	
	public void add(Attribute v) throws PkiException{
		attrs.add(v.getASN1Object()); 
	}
	
	public int size(){
		return attrs.size(); 
	}
	
	public Attribute get(int index) throws PkiException{
		// A new Attribute wrapper is built on every call.
		Sequence seq = (Sequence)attrs.get(index); 
		return new Attribute(seq);
	}
	
	@Override
	public ASN1Object getASN1Object() throws PkiException {
		// Returns the held list itself, so later add calls also change what a caller received
		// earlier.
		return attrs;
	}
	
	private SequenceOf attrs;
	
	private static final SequenceOfType type = 
		(SequenceOfType)ASN1TypeManager.getInstance().get("SubjectDirectoryAttributes");

}
