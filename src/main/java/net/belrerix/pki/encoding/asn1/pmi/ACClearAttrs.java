/*
 * Holds a three-element sequence of issuer name, serial number and attribute list, which is either
 * wrapped after a schema check, built from parts or decoded from DER. Getters read by position 0,
 * 1 and 2. match compares the issuer and serial against an attribute certificate.
 */
package net.belrerix.pki.encoding.asn1.pmi;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.Attribute;
import net.belrerix.pki.encoding.asn1.pki.GeneralName;
import net.belrerix.pki.encoding.asn1.pki.GeneralNames;

public final class ACClearAttrs{

	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("ACClearAttrs");
	
	private Sequence seq;
	
	public ACClearAttrs(Sequence seq)throws PkiException
	{
		if(!type.match(seq))
			throw new PkiException("not ACClearAttrs");
		this.seq=seq;
	}
	
	public ACClearAttrs(GeneralName acIssuer,byte[] serialNumber,List<Attribute> attrs)
			throws PkiException
	{
		seq=new Sequence(type);
		seq.add(acIssuer.getASN1Object());
		// The bytes are read as a big-endian two's-complement number, so {0x01,0x00} is 256 and
		// {0x80} is -128. An empty array makes BigInteger throw NumberFormatException.
		net.belrerix.pki.encoding.asn1.Integer serial=new net.belrerix.pki.encoding.asn1.Integer(new BigInteger(serialNumber));
		seq.add(serial);
		SequenceOf atSeq=new SequenceOf(new SequenceOfType(Attribute.getASN1Type()));
		for(Attribute at:attrs)
			atSeq.add(at.getASN1Object());
		seq.add(atSeq);
	}
	
	private ACClearAttrs(byte[] data)throws PkiException
	{
		seq=(Sequence)ASN1Object.decode(data, type);
	}
	
	public static ACClearAttrs decode(byte data[])throws PkiException
	{
		return new ACClearAttrs(data);
	}
	
	public static SequenceType getASN1Type()
	{
		return type;
	}
	
	public GeneralName getACIssuer()throws PkiException
	{
		// The first element is cast to TaggedValue, so an issuer name stored as any other object
		// raises ClassCastException.
		return new GeneralName((TaggedValue)seq.get(0));
	}
	
	public byte[] getACSerial()throws PkiException
	{
		// Returns the content bytes of the integer, the same form
		// AttributeCertificate.getSerialNumber returns, which lets match compare the two with
		// Arrays.equals.
		return ((net.belrerix.pki.encoding.asn1.Integer)seq.get(1)).getContentEncode();
	}
	
	public Sequence getASN1Object()
	{
		return seq;
	}
	
	public ArrayList<Attribute> getAttrs()throws PkiException
	{
		ArrayList<Attribute> attrs=new ArrayList<Attribute>();
		SequenceOf atSeq=(SequenceOf)seq.get(2);
		for(int i=0,len=atSeq.size();i<len;i++)
		{
			attrs.add(new Attribute((Sequence)atSeq.get(i)));
		}
		return attrs;
	}
	
	/**
	 * Matches only when four things hold: the serial content bytes are equal, the certificate's
	 * v2Form issuer has exactly one name, both that name and this issuer are directory names, and
	 * those names compare equal. Any PkiException, including one from a certificate whose issuer
	 * is not v2Form, yields false instead of propagating.
	 */
	public boolean match(AttributeCertificate attrcert)
	{
		try{
			if(!Arrays.equals(this.getACSerial(), attrcert.getSerialNumber()))
				return false;
			GeneralNames acIssuers=attrcert.getV2IssuerName();
			if(acIssuers.size()!=1)
				return false;
			GeneralName gn=acIssuers.get(0);
			// 4 = directoryName
			if(gn.getType()!=4)
				return false;
			GeneralName acIssuer=this.getACIssuer();
			if(acIssuer.getType()!=4)
				return false;
			return (gn.getDirectoryName().equals(acIssuer.getDirectoryName()));
		}catch(PkiException e)
		{
			return false;
		}
	}
}
