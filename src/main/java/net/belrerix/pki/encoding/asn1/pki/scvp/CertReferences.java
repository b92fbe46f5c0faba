/*
 * Wraps the "SCVPCertReferences" choice: a list of PKC references under tag [0] or a list of AC
 * references under tag [1]. The factories tag the list's encoding with the matching field type.
 * The getters unwrap the tag and rebuild the list from the inner SequenceOf.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

/**
 * CertReferences ::= CHOICE {
 *  pkcRefs [0] PKCReferences,
 *  acRefs [1] ACReferences }
 */
public final class CertReferences{

	private TaggedValue value;

	private static final ChoiceType type=(ChoiceType)ASN1TypeManager.getInstance().get("SCVPCertReferences");
	private static final TaggedType pkcRefsType=(TaggedType)ASN1TypeManager.getInstance().get("SCVPCertReferences.pkcRefs");
	private static final TaggedType acRefsType=(TaggedType)ASN1TypeManager.getInstance().get("SCVPCertReferences.acRefs");

	public CertReferences(TaggedValue v) throws PkiException{
		if(!type.match(v))throw new PkiException("not CertReferences");
		this.value=v;
	}

	public static CertReferences NewACRefs(ACReferences acRefs) throws PkiException{
		TaggedValue v=new TaggedValue(acRefsType,acRefs.getASN1Object());
		return new CertReferences(v);
	}

	public static CertReferences NewPkcRefs(PKCReferences pkcRefs) throws PkiException{
		TaggedValue v=new TaggedValue(pkcRefsType,pkcRefs.getASN1Object());
		return new CertReferences(v);
	}

	public static CertReferences decode(byte[] data) throws PkiException{
		TaggedValue v=(TaggedValue)ASN1Object.decode(data, type);
		return new CertReferences(v);
	}

	public static ChoiceType getASN1Type(){
		return type;
	}

	/**
	 * Returns null when the value holds PKC references. Otherwise the inner element is cast to
	 * SequenceOf and given to the ACReferences constructor, which builds a new object on each
	 * call.
	 */
	public ACReferences getACRefs() throws PkiException{
		if(getType()!=ACREFS_TYPE)return null;
		return new ACReferences((SequenceOf)getValue());
	}

	public ASN1Object getASN1Object(){
		return value;
	}

	public PKCReferences getPkcRefs() throws PkiException{
		if(getType()!=PKCREFS_TYPE)return null;
		return new PKCReferences((SequenceOf)getValue());
	}

	/**
	 * The raw tag number serves as the type: tag [0] equals PKCREFS_TYPE and tag [1] equals
	 * ACREFS_TYPE.
	 */
	public int getType(){
		return value.getTagNumber();
	}

	public ASN1Object getValue(){
		return value.getInnerValue();
	}

	public static final int PKCREFS_TYPE=0;
	public static final int ACREFS_TYPE=1;
}
