/*
 * Pairs a PKIHeader and a PKIBody in a two-element sequence, header first. The sequence is the
 * only state. The two-part constructor builds it in that order, and getHeader and getBody read
 * elements 0 and 1 back, wrapping each in a new object on every call.
 */
package net.belrerix.pki.encoding.asn1.pki.cmp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

public final class ProtectedPart {
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("ProtectedPart");
	private Sequence seq;
	
	public ProtectedPart(Sequence seq) throws PkiException{
		if(!type.match(seq)){
			throw new PkiException("bad ProtectedPart");
		}
		this.seq = seq;
	}
	
	public ProtectedPart(PKIHeader header, PKIBody body) throws PkiException{
		if(header == null){
			throw new PkiException("header is NULL");
		}
		if(body == null){
			throw new PkiException("body is NULL");
		}
		this.seq = new Sequence(type);
		this.seq.add(header.getASN1Object());
		this.seq.add(body.getASN1Object());
	}
	
	private ProtectedPart(byte[] data) throws PkiException{
		seq = (Sequence)ASN1Object.decode(data, type);
	}
	
	public static ProtectedPart decode(byte[] data) throws PkiException{
		return new ProtectedPart(data);
	}
	public static SequenceType getASN1Type(){
		return type;
	}
	
	public Sequence getASN1Object() throws PkiException{
		return seq;
	}
	
	public PKIBody getBody() throws PkiException{
		ASN1Object ai1 = seq.get(1);
		// The body is stored as a TaggedValue, the form PKIBody is constructed from.
		return new PKIBody((TaggedValue)ai1);
	}
	
	public PKIHeader getHeader() throws PkiException{
		ASN1Object ai0 = seq.get(0);
		return new PKIHeader((Sequence)ai0);
	}
}
