/*
 * Keeps a list of PollRepContentItem objects plus a cached SEQUENCE OF built from them. The list
 * is the source of truth. add appends and clears the cache, and getASN1Object rebuilds the
 * sequence from the list only when the cache is empty.
 */
package net.belrerix.pki.encoding.asn1.pki.cmp;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

/**
 * Elements are checked against the PollRepContentItem type, and each item is wrapped as a
 * PollRepContentItem.
 */
public final class PollRepContent {
	/**
	 * Built here from the item type instead of being fetched whole from the registry.
	 */
	private static final SequenceOfType type = new SequenceOfType(ASN1TypeManager.getInstance().get("PollRepContentItem"));
	
	private SequenceOf seqOf;
	private ArrayList<PollRepContentItem> list = new ArrayList<PollRepContentItem>();
	
	public PollRepContent(){
		
	}
	
	public PollRepContent(SequenceOf seqOf) throws PkiException{
		if(!type.match(seqOf)){
			throw new PkiException("not PollRepContent");
		}
		int count = seqOf.size();
		for(int i = 0;i < count;i++){
			ASN1Object ai = seqOf.get(i);
			add(new PollRepContentItem((Sequence)ai));
		}
		// Assigned after the loop because each add clears the cache. This way the parsed sequence
		// is returned unchanged until something is added.
		this.seqOf = seqOf;
	}
	
	public static PollRepContent decode(byte[] data) throws PkiException{
		SequenceOf so = (SequenceOf)ASN1Object.decode(data, type);
		return new PollRepContent(so);
	}
	
	public static SequenceOfType getASN1Type(){
		return type;
	}
	
	public void add(PollRepContentItem pollRepContentItem) {
		list.add(pollRepContentItem);
		seqOf = null;
	}
	
	public PollRepContentItem get(int index){
		return list.get(index);
	}
	
	/**
	 * The encoded sequence is built once and then cached until an item is added.
	 */
	public SequenceOf getASN1Object() throws PkiException{
		if(seqOf != null){
			return seqOf;
		}
		// With no items, the loop adds nothing and an empty sequence is cached.
		SequenceOf so = new SequenceOf(type);
		int count = size();
		for(int i = 0;i < count;i++){
			PollRepContentItem item = get(i);
			so.add((Sequence)item.getASN1Object());
		}
		seqOf = so;
		return so;
	}
	
	public int size(){
		return list.size();
	}
}
