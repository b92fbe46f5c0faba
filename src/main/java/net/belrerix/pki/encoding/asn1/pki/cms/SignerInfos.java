/*
 * Holds the SET OF SignerInfo of a CMS structure as an ASN.1 SetOf, built empty, supplied after a
 * type check, or decoded from bytes. add stores each SignerInfo's ASN.1 form, and get rebuilds a
 * SignerInfo from the element at an index, so the set holds only encoded objects.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SetOf;
import net.belrerix.pki.encoding.asn1.SetOfType;

/**
 * SignerInfos ::= SET OF SignerInfo
 */
public final class SignerInfos {
	private static final SetOfType type = (SetOfType)(ASN1TypeManager.getInstance().get("SignerInfos"));
	private SetOf infos;
	
	public SignerInfos() {
		this.infos = new SetOf(type, true);
	}
	
	public SignerInfos(SetOf set) throws PkiException {
		if(!type.match(set))
			throw new PkiException("not SignerInfos");
		
		this.infos = set;
	}
	
	private SignerInfos(byte[] encoded) throws PkiException {
		this.infos = (SetOf)ASN1Object.decode(encoded, type);
	}
	
	public static SignerInfos decode(byte[] encoded) throws PkiException {
		return new SignerInfos(encoded);
	}
	
	public static SetOfType getASN1Type(){
		return type;
	}
	
	public void add(SignerInfo si) throws PkiException {
		infos.add(si.getASN1Object());
	}
	
	public SignerInfo get(int index) throws PkiException {
		// Each call builds a new SignerInfo from the stored Sequence; index bounds are left to
		// SetOf.
		return new SignerInfo((Sequence)infos.get(index));
	}
	
	public SetOf getASN1Object(){
		return infos;
	}
	
	public int size(){
		return infos.size();
	}
}
