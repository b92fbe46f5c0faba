/*
 * Keeps a list of certReqId values as raw integer bytes, plus a cached SEQUENCE OF in which each
 * id sits alone inside a one-field sequence. Parsing copies each inner integer's content bytes
 * into the list. add appends and clears the cache, and getASN1Object rebuilds from the list when
 * the cache is empty.
 */
package net.belrerix.pki.encoding.asn1.pki.cmp;

import java.math.BigInteger;
import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Integer;
import net.belrerix.pki.encoding.asn1.IntegerType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.SequenceType;

public final class PollReqContent {
	private static final SequenceOfType type = (SequenceOfType)ASN1TypeManager.getInstance().get("PollReqContent");
	
	private SequenceOf seqOf;
	private ArrayList<byte[]> list = new ArrayList<byte[]>();
	
	public PollReqContent(){
		
	}
	
	public PollReqContent(SequenceOf seqOf) throws PkiException{
		if(!type.match(seqOf)){
			throw new PkiException("not PollReqContent");
		}
		int count = seqOf.size();
		for(int i = 0;i < count;i++){
			add(((Integer)(((Sequence)seqOf.get(i))).get(0)).getContentEncode());
		}
		// Assigned after the loop because add clears the cache, so the parsed sequence is returned
		// as-is until an id is added.
		this.seqOf = seqOf;
	}
	
	public static PollReqContent decode(byte[] data) throws PkiException{
		SequenceOf so = (SequenceOf)ASN1Object.decode(data, type);
		return new PollReqContent(so);
	}
	
	public static SequenceOfType getASN1Type(){
		return type;
	}
	
	public void add(byte[] certReqId) {
		list.add(certReqId);
		seqOf = null;
	}
	
	public byte[] get(int index){
		return list.get(index);
	}
	
	/**
	 * Built once and then cached until an id is added.
	 */
	public SequenceOf getASN1Object() throws PkiException{
		if(seqOf != null){
			return seqOf;
		}
		SequenceOf so = new SequenceOf(type);
		// Each rebuild makes a fresh one-field element type, a single integer named certReqId,
		// which all elements of that rebuild share.
		SequenceType sType = new SequenceType();
		sType.add("certReqId", IntegerType.getInstance());
		int count = size();
		for(int i = 0;i < count;i++){
			Sequence seq = new Sequence(sType);
			// Read as big-endian two's complement, the same reading PollRepContentItem applies.
			Integer reqId = new Integer(new BigInteger(get(i)));
			seq.add(reqId);
			so.add(seq);
		}
		seqOf = so;
		return so;
	}
	
	public int size(){
		return list.size();
	}
}
