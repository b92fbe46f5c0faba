/*
 * Wraps an ASN.1 GeneralSubtree sequence that holds a base GeneralName, a tagged minimum and an
 * optional tagged maximum. An instance comes from one of three places: a parsed Sequence that must
 * match the registered type, encoded bytes passed to decode, or values that the public constructor
 * encodes. The getters read fields straight out of the same Sequence, so the object is only a view
 * over it. A missing maximum or minimum is reported as -1 by the int getters and as null by the
 * BigInteger getters.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.math.BigInteger;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

public final class GeneralSubtree {
	
	/**
	 * The type descriptors are looked up once, by name, from the shared type manager. The two
	 * tagged types wrap the minimum and maximum values when a subtree is built from values.
	 */
	private static final SequenceType type=(SequenceType)ASN1TypeManager.getInstance().get("GeneralSubtree");
	private static final TaggedType minimumType=(TaggedType)ASN1TypeManager.getInstance().get("GeneralSubtree.minimum");
	private static final TaggedType maximumType=(TaggedType)ASN1TypeManager.getInstance().get("GeneralSubtree.maximum");
	
	private Sequence s;
	
	public GeneralSubtree(Sequence s) throws PkiException{
		if(!type.match(s))
			throw new PkiException("not GeneralSubtree");
		this.s=s;
	}
	
	/**
	 * A negative maximum means no upper bound, so the maximum field is left out. For example,
	 * (base,0,-1) gives a two-element sequence, while (base,2,1) throws because 1<2. The minimum
	 * is always written, even when it is 0.
	 */
	public GeneralSubtree(GeneralName base,int minimum,int maximum) throws PkiException{
		if(minimum<0)
			throw new PkiException("minimum must >=0");
		if(maximum>=0&&maximum<minimum)
			throw new PkiException("maximum must >=minimum");
			
		s=new Sequence(type);
		s.add(base.getASN1Object());
		s.add(new TaggedValue(minimumType,new net.belrerix.pki.encoding.asn1.Integer(minimum)));
		if(maximum>=0)
			s.add(new TaggedValue(maximumType,new net.belrerix.pki.encoding.asn1.Integer(maximum)));	
	}	
	
	private GeneralSubtree(byte[] b) throws PkiException{		
		s=(Sequence)ASN1Object.decode(b,type);		
	}		

	public static GeneralSubtree decode(byte[] b) throws PkiException{		
		return new GeneralSubtree(b);		
	}
	
	public static SequenceType getASN1Type(){
		return type;
	}
	
	public ASN1Object getASN1Object() throws PkiException{
		return s;
	}
	
	public GeneralName getBase() throws PkiException{
		// The base is taken as the first element and cast to TaggedValue, so the Sequence must
		// hold it in that form.
		return new GeneralName((TaggedValue)s.get(0));
	}
	
	/**
	 * Returns -1 when the optional maximum is absent. A present value that reads as negative
	 * throws, so it cannot be mistaken for that marker.
	 */
	public int getMaximum() throws PkiException{
		ASN1Object tmp=s.get("maximum");
		if(tmp==null)
			return -1;
		
		int value=((net.belrerix.pki.encoding.asn1.Integer)((TaggedValue)tmp).getInnerValue()).getIntegerValue();
		if(value<0)
			throw new PkiException("maximum < 0");
		return value;
	}
	
	/**
	 * This variant gives the full BigInteger value, and gives null rather than -1 when the field
	 * is absent.
	 */
	public BigInteger getMaximumValue() throws PkiException{
		ASN1Object tmp=s.get("maximum");
		if(tmp==null)
			return null;
		
		return ((net.belrerix.pki.encoding.asn1.Integer)((TaggedValue)tmp).getInnerValue()).getValue();
	}
	
	/**
	 * The minimum is looked up by name, so a decoded sequence without it yields -1 here and null
	 * from getMinimumValue.
	 */
	public int getMinimum() throws PkiException{
		ASN1Object tmp=s.get("minimum");
		if(tmp==null)
			return -1;
		
		int value=((net.belrerix.pki.encoding.asn1.Integer)((TaggedValue)tmp).getInnerValue()).getIntegerValue();
		if(value<0)
			throw new PkiException("minimum < 0");
		return value;
	}
	
	public BigInteger getMinimumValue() throws PkiException{
		ASN1Object tmp=s.get("minimum");
		if(tmp==null)
			return null;
		
		return ((net.belrerix.pki.encoding.asn1.Integer)((TaggedValue)tmp).getInnerValue()).getValue();
	}
}
