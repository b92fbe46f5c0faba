/*
 * Wraps an attribute certificate issuer CHOICE, which is either an untagged GeneralNames sequence
 * for v1Form or a tagged value carrying a V2Form. The form held is decided only by whether the
 * value is a TaggedValue. The V2Form wrapper is built once at construction, so getV2Form returns
 * it without reparsing.
 */
package net.belrerix.pki.encoding.asn1.pmi;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Exception;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.GeneralNames;

public final class AttCertIssuer {
	public static final int V1FORM=1;
	public static final int V2FORM=2;
	
	private static final ChoiceType type=(ChoiceType)ASN1TypeManager.getInstance().get("AttCertIssuer");
	private static final TaggedType v2FormTagType=(TaggedType)ASN1TypeManager.getInstance().get("AttCertIssuer.v2Form");
	
	private ASN1Object value;
	private V2Form v2Form;
	
	public AttCertIssuer(ASN1Object seq)throws PkiException
	{
		if(!type.match(seq))
			throw new PkiException("not AttCertIssuer");
		this.value=seq;
		// A tagged value here is taken to be v2Form, and its inner value is cast to Sequence. For
		// the v1 form, v2Form stays null.
		if(seq instanceof TaggedValue)
		{
			v2Form=new V2Form((Sequence)(((TaggedValue)seq).getInnerValue()));
		}
	}
	
	private AttCertIssuer(V2Form v2Form)throws ASN1Exception{
		if(v2Form==null)
			throw new ASN1Exception("v2Form is NULL");
		this.v2Form=v2Form;
		// Wraps the V2Form's encoding in the tag defined by the "AttCertIssuer.v2Form" schema
		// entry, so getType reports V2FORM.
		this.value=new TaggedValue(v2FormTagType,v2Form.getASN1Object());
	}
	
	public static AttCertIssuer NewV2Form(V2Form v2Form)throws PkiException
	{
		return new AttCertIssuer(v2Form);
	}
	
	public static AttCertIssuer decode(byte[] der)throws PkiException
	{
		ASN1Object obj=ASN1Object.decode(der, type);
		return new AttCertIssuer(obj);
	}
	
	public static ChoiceType getASN1Type()
	{
		return type;
	}
	
	public ASN1Object getASN1Object()
	{
		return value;
	}
	
	public int getType(){
		if(value instanceof TaggedValue)
			return V2FORM;
		else
			return V1FORM;
	}
	
	/**
	 * Returns null for a v2Form issuer rather than throwing, so callers must check the result or
	 * call getType first.
	 */
	public GeneralNames getV1Form()throws PkiException
	{
		if(this.getType()!=V1FORM)
			return null;
		return new GeneralNames((SequenceOf)value);
	}
	
	public V2Form getV2Form()
	{
		return v2Form;
	}
}
