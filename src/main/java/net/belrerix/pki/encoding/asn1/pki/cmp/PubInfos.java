/*
 * Holds a SEQUENCE OF SinglePubInfo directly, with no separate list or cache. add therefore writes
 * straight into the stored sequence, and getASN1Object always reflects it. When the instance wraps
 * a caller's sequence, later adds change that same object.
 */
package net.belrerix.pki.encoding.asn1.pki.cmp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

public final class PubInfos {
	private static final SequenceOfType type = new SequenceOfType(ASN1TypeManager.getInstance().get("SinglePubInfo"),1);
	private SequenceOf seqOf;
	
	public PubInfos(SequenceOf seqOf) throws PkiException{
		if(!type.match(seqOf)){
			throw new PkiException("bad PubInfos");
		}
		this.seqOf = seqOf;
	}
	
	/**
	 * Building from scratch needs a first item, so an instance made this way is never empty.
	 */
	public PubInfos(SinglePubInfo singlePubInfo) throws PkiException{
		seqOf = new SequenceOf(type);
		seqOf.add(singlePubInfo.getASN1Object());
	}
	
	private PubInfos(byte[] data) throws PkiException{
		seqOf = (SequenceOf)ASN1Object.decode(data, type);
	}
	
	public static PubInfos decode(byte[] data) throws PkiException{
		return new PubInfos(data);
	}
	public static SequenceOfType getASN1Type(){
		return type;
	}
	
	public void add(SinglePubInfo singlePubInfo) throws PkiException{
		seqOf.add(singlePubInfo.getASN1Object());
	}
	
	public SinglePubInfo get(int index) throws PkiException{
		// Out-of-range indexes, whether negative or at least size(), give null instead of an
		// exception. Each call wraps the element in a new SinglePubInfo.
		if(index < 0 || index >= size()){
			return null;
		}
		return new SinglePubInfo((Sequence)seqOf.get(index));
	}
	
	public SequenceOf getASN1Object() throws PkiException{
		return seqOf;
	}
	
	public int size(){
		return seqOf.size();
	}

}
