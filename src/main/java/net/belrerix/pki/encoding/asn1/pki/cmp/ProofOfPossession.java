/*
 * Represents the four-way proof-of-possession choice, each alternative held as a TaggedValue whose
 * tag number identifies the choice. Values come from a tagged value matched against the registered
 * choice type, from decode, or from the four factories. The factories wrap the inner object in
 * that alternative's registered tagged type, then pass it through the same matching constructor.
 * Readers branch on getType, which returns the tag number, and return null when a different
 * alternative is held.
 */
package net.belrerix.pki.encoding.asn1.pki.cmp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.Null;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

public final class ProofOfPossession {
	/**
	 * getType returns the raw tag number, so each constant is correct only while it equals the tag
	 * of the matching alternative in the registered types.
	 */
	public static final int KEYAGREEMENT_TYPE = 3;
	public static final int KEYENCIPHERMENT_TYPE = 2;
	public static final int RAVERIFIED_TYPE = 0;
	public static final int SIGNATURE_TYPE = 1;
	
	private static final ChoiceType type = (ChoiceType)ASN1TypeManager.getInstance().get("ProofOfPossession");
	/**
	 * Per-alternative tagged types, used only by the factories to build the tag around the inner
	 * value.
	 */
	private static final TaggedType raVerifiedType = (TaggedType)ASN1TypeManager.getInstance().get("ProofOfPossession.raVerified");
	private static final TaggedType signatureType = (TaggedType)ASN1TypeManager.getInstance().get("ProofOfPossession.signature");
	private static final TaggedType keyEnciphermentType = (TaggedType)ASN1TypeManager.getInstance().get("ProofOfPossession.keyEncipherment");
	private static final TaggedType keyAgreementType = (TaggedType)ASN1TypeManager.getInstance().get("ProofOfPossession.keyAgreement");
	
	private TaggedValue value;
	
	public ProofOfPossession(TaggedValue value) throws PkiException{
		if(!type.match(value)){
			throw new PkiException("not ProofOfPossession");
		}
		this.value = value;
	}
	
	public static ProofOfPossession NewKeyAgreement(POPOPrivKey inner)  throws PkiException{
		TaggedValue tv = new TaggedValue(keyAgreementType,inner.getASN1Object());
		return new ProofOfPossession(tv);
	}
	
	public static ProofOfPossession NewKeyEncipherment(POPOPrivKey inner) throws PkiException{
		TaggedValue tv = new TaggedValue(keyEnciphermentType,inner.getASN1Object());
		return new ProofOfPossession(tv);
	}
	
	public static ProofOfPossession NewRAVerified() throws PkiException{
		// The raVerified alternative carries only a Null, and no getter reads it; compare getType
		// with RAVERIFIED_TYPE instead.
		TaggedValue tv = new TaggedValue(raVerifiedType,Null.getInstance());
		return new ProofOfPossession(tv);
	}
	
	public static ProofOfPossession NewSignature(POPOSigningKey inner)  throws PkiException{
		TaggedValue tv = new TaggedValue(signatureType,inner.getASN1Object());
		return new ProofOfPossession(tv);
	}
	
	public static ProofOfPossession decode(byte[] data) throws PkiException{
		TaggedValue tv = (TaggedValue)ASN1Object.decode(data,type);
		return new ProofOfPossession(tv);
	}
	
	public static ChoiceType getASN1Type(){
		return type;
	}
	public ASN1Object getASN1Object(){
		return value;
	}
	
	public POPOPrivKey getKeyAgreement() throws PkiException{
		if(getType() != KEYAGREEMENT_TYPE){
			return null;
		}
		// The inner value of this alternative is itself tagged, the form POPOPrivKey is
		// constructed from.
		return new POPOPrivKey((TaggedValue)getValue());
	}
	
	public POPOPrivKey getKeyEncipherment() throws PkiException{
		if(getType() != KEYENCIPHERMENT_TYPE){
			return null;
		}
		return new POPOPrivKey((TaggedValue)getValue());
	}
	
	public POPOSigningKey getSignature() throws PkiException{
		if(getType() != SIGNATURE_TYPE){
			return null;
		}
		// The signature alternative holds the POPOSigningKey sequence directly under the tag.
		return new POPOSigningKey((Sequence)getValue());
	}
	
	public int getType(){
		return value.getTagNumber();
	}
	
	public ASN1Object getValue(){
		return value.getInnerValue();
	}

}
