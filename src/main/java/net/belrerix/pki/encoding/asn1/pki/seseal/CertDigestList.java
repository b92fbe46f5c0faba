/*
 * Holds a list of CertDigestObj entries for the "SES_CertDigestList" type. A list can start empty
 * and be filled with add, or be read from a matching SequenceOf or from DER bytes. When it is read
 * from ASN.1, the source SequenceOf is kept, and getASN1Object returns it as is.
 */
package net.belrerix.pki.encoding.asn1.pki.seseal;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

public final class CertDigestList {
	private static final SequenceOfType type = 
			(SequenceOfType)ASN1TypeManager.getInstance().get("SES_CertDigestList");
	
	private SequenceOf seqOf;
	private ArrayList<CertDigestObj> list=new ArrayList<CertDigestObj>();
	
	public CertDigestList(){
	}
	
	/**
	 * Each element must be a Sequence that passes CertDigestObj's own type check; otherwise
	 * construction throws.
	 */
	public CertDigestList(SequenceOf seqOf) throws PkiException{
		if(!type.match(seqOf)){
			throw new PkiException("not SES_CertDigestList");
		}
		
		int size=seqOf.size();
		for(int i=0;i<size;i++){
			Sequence seq=(Sequence)seqOf.get(i);
			this.add(new CertDigestObj(seq));
		}
		this.seqOf=seqOf;
	}
	
	public static CertDigestList decode(byte []derEncode) throws PkiException{
		return new CertDigestList(derEncode);
	}
	
	/**
	 * Here the input is validated by decoding against type rather than by a separate match call.
	 * The elements are then wrapped exactly as in the public constructor.
	 */
	private CertDigestList(byte []derEncode) throws PkiException{
		this.seqOf=(SequenceOf)ASN1Object.decode(derEncode, type);
		int size=this.seqOf.size();
		for(int i=0;i<size;i++){
			Sequence seq=(Sequence)this.seqOf.get(i);
			this.add(new CertDigestObj(seq));
		}
	}
	
	public static SequenceOfType getASN1Type() {
		return type;
	}
	
	public void add(CertDigestObj certDigest){
		this.list.add(certDigest);
	}
	
	public CertDigestObj get(int index) {
		return list.get(index);
	}
	
	/**
	 * For a list built with add, a new SequenceOf is assembled on every call and is not cached.
	 */
	public SequenceOf getASN1Object() throws PkiException {
		if(this.seqOf!=null){
			return this.seqOf;
		}
		
		SequenceOf seqOf=new SequenceOf(type);
		int size=this.size();
		for(int i=0;i<size;i++){
			seqOf.add(this.get(i).getASN1Object());
		}
		return seqOf;
	}
	
	public int size(){
		return this.list.size();
	}
}
