/*
 * Models the two-way authInfo choice: a sender name carried as an implicit [0] tagged value, or a
 * PKMACValue carried as a plain sequence. The stored object alone tells the cases apart, because
 * only the sender form is a TaggedValue. getType, getSender and getPublicKeyMAC all branch on that
 * test, and the two getters return null for the branch that is not held.
 */
package net.belrerix.pki.encoding.asn1.pki.cmp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.GeneralName;

public final class POPOSigningKeyInputAuthInfo {
	private static final ChoiceType type = (ChoiceType)ASN1TypeManager.getInstance().get("POPOSigningKeyInput.authInfo");
	
	/**
	 * These are the values getType returns; they are not read from the encoding.
	 */
	public static final int PUBLICKEY_MAC_TYPE = 2;
	public static final int SENDER_TYPE = 1;
	
	private ASN1Object value;
	
	public POPOSigningKeyInputAuthInfo(ASN1Object object) throws PkiException{
		if(!type.match(object)){
			throw new PkiException("not POPOSigningKeyInputAuthInfo");
		}
		value = object;
	}
	
	public POPOSigningKeyInputAuthInfo(GeneralName sender) throws PkiException{
		// context-specific [0], implicit
		value = new TaggedValue(128,0,false,sender.getASN1Object());
	}
	
	public POPOSigningKeyInputAuthInfo(PKMACValue pkMACValue) throws PkiException{
		value = pkMACValue.getASN1Object();
	}
	
	private POPOSigningKeyInputAuthInfo(byte[] data) throws PkiException{
		value = ASN1Object.decode(data, type);
	}
	
	public static POPOSigningKeyInputAuthInfo decode(byte[] data) throws PkiException{
		return new POPOSigningKeyInputAuthInfo(data);
	}
	
	public static ChoiceType getASN1Type(){
		return type;
	}
	
	public ASN1Object getASN1Object(){
		return value;
	}
	
	public PKMACValue getPublicKeyMAC() throws PkiException{
		if(value instanceof TaggedValue){
			return null;
		}
		return new PKMACValue((Sequence)value);
	}
	
	public GeneralName getSender() throws PkiException{
		if(!(value instanceof TaggedValue)){
			return null;			
		}
		TaggedValue oc = (TaggedValue)value;
		// Strips the [0] tag and casts the inner value to TaggedValue, the form GeneralName is
		// constructed from.
		return new GeneralName((TaggedValue)oc.getInnerValue());
	}
	
	public int getType(){
		if(value instanceof TaggedValue){
			return SENDER_TYPE;
		}
		return PUBLICKEY_MAC_TYPE;
	}
}
