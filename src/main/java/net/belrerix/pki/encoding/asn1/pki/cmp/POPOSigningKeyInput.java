/*
 * Holds the signed input of a signing-key proof as a two-element sequence: an authInfo choice
 * followed by a SubjectPublicKeyInfo. The order is fixed, so getAuthInfo reads element 0 and
 * getPublicKey reads element 1. POPOSigningKey.verify uses both the public key and the encoding of
 * the whole sequence.
 */
package net.belrerix.pki.encoding.asn1.pki.cmp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.SubjectPublicKeyInfo;

public final class POPOSigningKeyInput {
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("POPOSigningKeyInput");
	private Sequence seq;
	
	public POPOSigningKeyInput(Sequence seq) throws PkiException{
		if(!type.match(seq)){
			throw new PkiException("bad POPOSigningKeyInput");
		}
		this.seq = seq;
	}
	
	public POPOSigningKeyInput(POPOSigningKeyInputAuthInfo authInfo, SubjectPublicKeyInfo publicKey) throws PkiException{
		if(authInfo == null){
			throw new PkiException("authInfo is NULL");
		}
		if(publicKey == null){
			throw new PkiException("publicKey is NULL");
		}
		// Built in schema order, authInfo first, because the getters read by position.
		seq = new Sequence(type);
		seq.add(authInfo.getASN1Object());
		seq.add(publicKey.getASN1Object());
	}
	
	private POPOSigningKeyInput(byte[] data) throws PkiException{
		seq = (Sequence)ASN1Object.decode(data, type);
	}
	
	public static POPOSigningKeyInput decode(byte[] data) throws PkiException{
		return new POPOSigningKeyInput(data);
	}
	public static SequenceType getASN1Type(){
		return type;
	}
	public Sequence getASN1Object(){
		return seq;
	}
	
	public POPOSigningKeyInputAuthInfo getAuthInfo() throws PkiException{
		ASN1Object ai = seq.get(0);
		// Passes the raw element, since the choice may be either a tagged sender or an untagged
		// MAC sequence.
		return new POPOSigningKeyInputAuthInfo(ai);
	}
	
	public SubjectPublicKeyInfo getPublicKey() throws PkiException{
		ASN1Object ai = seq.get(1);
		return new SubjectPublicKeyInfo((Sequence)ai);
	}
}
