/*
 * Wraps a signature-based proof of possession held as one ASN.1 sequence: an optional explicitly
 * tagged POPOSigningKeyInput, then an AlgorithmIdentifier, then a BitString signature. Instances
 * come from a sequence matched against the registered type, from encoded bytes through decode, or
 * from parts. Every getter reads the stored sequence by position, and hasPoposkInput sets the
 * offset. verify chooses the public key and the signed bytes from a CertTemplate and the optional
 * input, then hands the check to a Verifible.
 */
package net.belrerix.pki.encoding.asn1.pki.cmp;

import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.PublicKey;
import net.belrerix.pki.encoding.asn1.pki.SubjectPublicKeyInfo;
import net.belrerix.pki.encoding.asn1.pki.Verifible;
import net.belrerix.pki.encoding.asn1.pki.X500Name;

public class POPOSigningKey {
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("POPOSigningKey");
	private Sequence seq;
	
	public POPOSigningKey(Sequence seq) throws PkiException{
		if(!type.match(seq)){
			throw new PkiException("bad POPOSigningKey");
		}
		this.seq = seq;
	}
	
	public POPOSigningKey(POPOSigningKeyInput poposkInput, AlgorithmIdentifier algorithmIdentifier, BitString signature) throws PkiException{
		if(algorithmIdentifier == null){
			throw new PkiException("algorithmIdentifier is NULL");
		}
		if(signature == null){
			throw new PkiException("signature is NULL");
		}
		seq = new Sequence(type);
		if(poposkInput != null){
			// context-specific [0], explicit
			seq.add(new TaggedValue(128,0,true,poposkInput.getASN1Object()));
		}
		seq.add(algorithmIdentifier.getASN1Object());
		seq.add(signature);
	}
	
	public POPOSigningKey(POPOSigningKeyInput poposkInput, AlgorithmIdentifier algorithmIdentifier, byte[] signature) throws PkiException{
		// Wraps the raw bytes with 0 as the unused-bit count, the only form getSignature later
		// accepts.
		this(poposkInput,algorithmIdentifier,new BitString(0,signature));
	}
	
	private POPOSigningKey(byte[] data) throws PkiException{
		seq = (Sequence)ASN1Object.decode(data, type);
	}
	
	public static POPOSigningKey decode(byte[] data) throws PkiException{
		return new POPOSigningKey(data);
	}
	public static SequenceType getASN1Type(){
		return type;
	}
	
	/**
	 * Only the tagged input can be absent. Three elements mean it is present and two mean it is
	 * not, so every positional getter shifts by one on this test.
	 */
	private boolean hasPoposkInput(){
		return seq.size() == 3;
	}
	
	public Sequence getASN1Object() throws PkiException {
		return seq;
	}
	
	public AlgorithmIdentifier getAlgorithmIdentifier() throws PkiException{
		ASN1Object ai = hasPoposkInput() ? seq.get(1) : seq.get(0);
		return new AlgorithmIdentifier((Sequence)ai);
	}
	
	public POPOSigningKeyInput getPoposkInput() throws PkiException{
		if(!hasPoposkInput()){
			return null;
		}
		ASN1Object ai0 = seq.get(0);
		return new POPOSigningKeyInput((Sequence)(((TaggedValue)ai0).getInnerValue()));
	}
	
	public byte[] getSignature() throws PkiException{
		BitString b = getSignatureObject();
		// Trailing padding bits cannot be returned as whole bytes, so such a signature is rejected
		// instead of being truncated.
		if(b.getUnusedBits() != 0){
			throw new PkiException("bitstring has unsusedbits");
		}
		return b.getValue();
	}
	
	public BitString getSignatureObject() throws PkiException{
		return (BitString)(hasPoposkInput() ? seq.get(2) : seq.get(1));
	}
	
    public boolean verify(CertTemplate didCertTemplate,Verifible other) throws PkiException{
    	POPOSigningKeyInput poposkInput = getPoposkInput();
    	X500Name subject = null;
    	SubjectPublicKeyInfo ctSpki = null;
    	SubjectPublicKeyInfo pisSpki = null;
    	
    	if(didCertTemplate != null){
    		subject = didCertTemplate.getSubject();
    		ctSpki = didCertTemplate.getSubjectPublicKeyInfo();
    	}
    	PublicKey pk;
    	byte[] signedData;
    	// Without an input, the template must carry both subject and public key. The template's
    	// own encoding is then the signed data, and its key does the check.
    	if(poposkInput == null){
    		if(didCertTemplate == null){
    			throw new PkiException("no certTemplate and poposkInput");
    		}
    		if(subject == null || ctSpki == null){
    			throw new PkiException("no poposkInput and (no subject or no public key)");
    		}
    		signedData = didCertTemplate.getASN1Object().encode();
    		pk = ctSpki.getPublicKey();
    	}else{
    		pisSpki = poposkInput.getPublicKey();
    		// Keys are compared by their full encodings, so two encodings that differ in any byte
    		// count as a mismatch.
    		if(ctSpki != null && 
        			!Arrays.equals(ctSpki.getASN1Object().encode(), pisSpki.getASN1Object().encode())){
        		throw new PkiException("the public key in certTemplate and poposkInput mismatch");
        	}
    		// For example, a template with subject and key plus an input makes the template
    		// encoding the signed data. A template missing either one, or no template at all,
    		// makes the input encoding the signed data. The key always comes from the input on
    		// this branch.
    		signedData = (subject==null || ctSpki==null) ? poposkInput.getASN1Object().encode() : didCertTemplate.getASN1Object().encode();
    		pk = pisSpki.getPublicKey();
    	}
    	byte[] signature = getSignature();
		return other.verify(pk, getAlgorithmIdentifier(), signedData, 0, signedData.length, signature);
	}
	
}
