/*
 * Wraps one poll response entry as a sequence of a certReqId integer, a checkAfter integer and an
 * optional PKIFreeText reason. The sequence is the only state. Getters read it by position, and
 * the reason counts as absent when the sequence has exactly two elements.
 */
package net.belrerix.pki.encoding.asn1.pki.cmp;

import java.math.BigInteger;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Integer;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.PKIFreeText;

public final class PollRepContentItem {
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("PollRepContentItem");
	private Sequence seq;
	
	public PollRepContentItem(Sequence seq) throws PkiException{
		if(!type.match(seq)){
			throw new PkiException("bad PollRepContentItem");
		}
		this.seq = seq;
	}
	
	private PollRepContentItem(byte[] data) throws PkiException{
		seq = (Sequence)ASN1Object.decode(data, type);
	}
	
	/**
	 * 
	 * @param certReqId
	 * @param checkAfter
	 * @param reason 可以为null
	 * @throws PkiException
	 */
	public PollRepContentItem(byte[] certReqId, long checkAfter, PKIFreeText reason) throws PkiException{
		if(certReqId == null){
			throw new PkiException("certReqId is NULL");
		}
		// Zero and negative waits are refused, so an item built here always has a checkAfter of at
		// least 1.
		if(checkAfter <= 0){
			throw new PkiException("checkAfter<=0");
		}
		seq = new Sequence(type);
		// The bytes are read as big-endian two's complement: {0x01, 0x00} becomes 256 and
		// {(byte)0xFF} becomes -1.
		Integer i = new Integer(new BigInteger(certReqId));
		seq.add(i);
		i = new Integer(BigInteger.valueOf(checkAfter));
		seq.add(i);
		if(reason != null){
			seq.add(reason.getASN1Object());
		}
	}
	
	public static PollRepContentItem decode(byte[] data) throws PkiException{
		return new PollRepContentItem(data);
	}
	public static SequenceType getASN1Type(){
		return type;
	}
	
	public Sequence getASN1Object() throws PkiException{
		return seq;
	}
	
	public byte[] getCertReqId() throws PkiException{
		Integer i = (Integer)seq.get(0);
		// Returns the integer's content bytes, the same byte[] form the constructor takes.
		return i.getContentEncode();
	}
	
	public long getCheckAfter() throws PkiException{
		Integer i = (Integer)seq.get(1);
		// longValue keeps only the low 64 bits of the stored value.
		return i.getValue().longValue();
	}
	
	public PKIFreeText getReason() throws PkiException{
		if(seq.size() == 2){
			return null;
		}
		ASN1Object ai2 = seq.get(2);
		return new PKIFreeText((SequenceOf)ai2);
	}
}
