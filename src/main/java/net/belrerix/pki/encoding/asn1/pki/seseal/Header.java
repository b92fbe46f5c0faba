/*
 * Wraps the stamp header sequence of identifier, version and vid, and reads each value by
 * position; a header built from values always carries the identifier "ES".
 */
package net.belrerix.pki.encoding.asn1.pki.seseal;

import java.math.BigInteger;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.IA5String;
import net.belrerix.pki.encoding.asn1.Integer;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

public final class Header {
	private final static ASN1TypeManager manager=ASN1TypeManager.getInstance();
	private final static SequenceType type=(SequenceType)manager.get("SES_Header");
	private Sequence seq;
	public Header(int version,String vid) throws PkiException {
		seq=new Sequence(type);
		// isSEStamp compares index 0 with this same text, so headers built here always pass that
		// test.
		seq.add(new IA5String("ES"));
		seq.add(new Integer(version));
		seq.add(new IA5String(vid));
	}
	/**
	 * Accepts only a sequence that matches the header type and throws otherwise.
	 */
	public Header(Sequence sequence) throws PkiException {
		if(type.match(sequence)){
			seq=sequence;
		}else{
			throw new PkiException("not SES_Header");
		}
	}
	private Header(byte[] der) throws PkiException {
		seq=(Sequence)ASN1Object.decode(der,type);
	}
	public static Header decode(byte[] der) throws PkiException {
		return new Header(der);
	}
	public static SequenceType getASN1Type(){
		return type;
	}
	public Sequence getASN1Object() throws PkiException {
		return seq;
	}
	public String getId() throws PkiException {
		IA5String id=(IA5String)seq.get(0);
		return id.getString();
	}
	public int getVersion() throws PkiException {
		Integer version=(Integer)seq.get(1);
		return version.getIntegerValue();
	}
	/**
	 * Reads the same element as getVersion, but returns the full BigInteger value instead of an
	 * int.
	 */
	public BigInteger getVersionValue() throws PkiException {
		Integer version=(Integer)seq.get(1);
		return version.getValue();
	}
	public String getVid() throws PkiException {
		IA5String id=(IA5String)seq.get(2);
		return id.getString();
	}
	/**
	 * Reports false instead of throwing when the identifier cannot be read.
	 */
	public boolean isSEStamp(){
		try {
			return this.getId().equals("ES");
		} catch (PkiException e) {
			return false;
		}
	}
}
