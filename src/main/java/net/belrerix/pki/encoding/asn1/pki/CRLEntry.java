/*
 * Wraps one CRL entry sequence, laid out by position as serial number, revocation time and
 * optional extensions. An entry is either checked against the registered CRLEntry type, decoded
 * from bytes, or built from parts. The getters read back elements 0, 1 and 2.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.math.BigInteger;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;

public final class CRLEntry {
	private static final SequenceType type;
	private Sequence entry;
	

	static {
		type=(SequenceType)ASN1TypeManager.getInstance().get("CRLEntry");
	}
	public CRLEntry(Sequence obj)throws PkiException {
		if(!type.match(obj)) {
			throw new PkiException("bad crl entry");
		}
		entry=obj;
	}
	private CRLEntry(byte[] bytes)throws PkiException {
		entry=(Sequence)ASN1Object.decode(bytes, type);
	}
	public CRLEntry(byte[] serialNumber,Date revocationDate,Extensions entryExtensions)throws PkiException {
		entry=new Sequence(type);
		// The serial bytes are read as a signed big-endian two's-complement number, so a first
		// byte of 0x80 or above gives a negative serial.
		entry.add(new net.belrerix.pki.encoding.asn1.Integer(new BigInteger(serialNumber)));
		entry.add(new Time(revocationDate).getASN1Object());
		// With no extensions the sequence has only two elements.
		if(entryExtensions!=null) {
			entry.add(entryExtensions.getASN1Object());
		}
	}
	public static CRLEntry decode(byte[] bytes)throws PkiException {
		return new CRLEntry(bytes);
	}
	
	public static SequenceType getASN1Type() {
		return type;
	}
	
	public Sequence getASN1Object() throws PkiException {
		return entry;
	}
	public Extensions getExtensions() throws PkiException {
		// A null from get(2) is passed on as null, meaning the entry carries no extensions.
		ASN1Object obj=entry.get(2);
		if(obj==null) {
			return null;
		}
		return new Extensions((SequenceOf)obj);
	}
	public Date getRevocationDate() throws PkiException {
		return new Time(entry.get(1)).getTime();
	}
	public byte[] getSerialNumber() throws PkiException {
		return ((net.belrerix.pki.encoding.asn1.Integer)entry.get(0)).getContentEncode();
	}
}
