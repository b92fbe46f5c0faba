/*
 * Wraps a two-element Sequence of the registered SubjectPublicKeyInfo type, with the algorithm
 * identifier at index 0 and the key bit string at index 1. Constructors decode bytes, validate a
 * given Sequence, or build the pair from an algorithm and a key. getPublicKey then picks a key
 * class from the algorithm OID, and isSM2 tests the curve parameter.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.ObjectIdentifierType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.Unknown;

public final class SubjectPublicKeyInfo {
	
	public SubjectPublicKeyInfo(byte[] data) throws PkiException{

		Sequence spki = (Sequence)ASN1Object.decode(data, type);
		if(spki==null)throw new PkiException("bad SubjectPublicKeyInfo encode");
		seq  = spki;
	}
	
	public SubjectPublicKeyInfo(AlgorithmIdentifier algorithm,ASN1Object key)throws PkiException{
		seq = new Sequence(type);
		seq.add(algorithm.getASN1Object());
		// The key object is encoded, and that encoding becomes the bit string's content.
		BitString bitString = new BitString(0, key.encode());
		seq.add(bitString);
	}
	
	public SubjectPublicKeyInfo(AlgorithmIdentifier algorithm,BitString key)throws PkiException{
		seq = new Sequence(type);
		seq.add(algorithm.getASN1Object());
		seq.add(key);
	}
	
	public SubjectPublicKeyInfo(AlgorithmIdentifier algorithm,byte[] key) throws PkiException{
		this(algorithm,new BitString(0, key));
	}
	
    public SubjectPublicKeyInfo(Sequence spki)throws PkiException{
		// The Sequence is kept only if it matches the type, so a wrong shape fails here rather
		// than in a later getter.
		if(!type.match(spki)) throw new PkiException("not SubjectPublicKeyInfo");	
		this.seq=spki; 
    }
    
	public static SubjectPublicKeyInfo decode(byte[] data) throws PkiException{
		
		return new SubjectPublicKeyInfo(data);
	}
	
	public static SequenceType getASN1Type(){
		
		return type; 
	}
	
	public Sequence getASN1Object() throws PkiException{ 
		
		return seq; 
	}
	
	public AlgorithmIdentifier getAlgorithm() throws PkiException{

		return new AlgorithmIdentifier((Sequence)seq.get(0));
	}
	public PublicKey getPublicKey() throws PkiException{
		AlgorithmIdentifier alg = getAlgorithm();
		String oid = alg.getOid(); 
		
		// Three OIDs give RSAPublicKey and three give ECCPublicKey. The OID tested next gives
		// DSAPublicKey only when parameters are present; without them it falls through, like any
		// unlisted OID, to UnknownPublicKey.
		if(oid.equals("1.2.840.113549.1.1.1")||
		   oid.equals("1.2.840.113549.1.1.7") ||
	       oid.equals("1.2.840.113549.1.1.10")){
			return new RSAPublicKey(this);			
		}
		if(oid.equals("1.2.840.10045.2.1")||
		   oid.equals("1.3.132.1.12") ||
		   oid.equals("1.3.132.1.13")){
			return new ECCPublicKey(this);			
		}

		if(oid.equals("1.2.840.10040.4.1")){
			if(alg.hasParam()){
				return new DSAPublicKey(this);
			}
		}
		return new UnknownPublicKey(this);
	}
	public BitString getSubjectPublicKey() throws PkiException{ 
		
		return (BitString)seq.get(1);
	}
	
	public boolean isSM2(){
		
		// Any PkiException while reading the algorithm or its parameter yields false, so this
		// method never throws a checked exception.
		try{
			 AlgorithmIdentifier algorithm=getAlgorithm();
			 
			 if(!algorithm.getOid().equals("1.2.840.10045.2.1")) return false; 
			 
			 ASN1Object o=algorithm.getParam(); 
			 // The parameter may come back undecoded, so it is converted to an object identifier
			 // before the comparison.
			 if(o instanceof Unknown){
				 o=((Unknown)o).to(ObjectIdentifierType.getInstance());
			 }
			 if(o instanceof ObjectIdentifier){
				 return ((ObjectIdentifier)o).getString().equals("1.2.156.10197.1.301"); 
			 }else{
				return false; 
			 }
		} catch (PkiException e) {
			return false;
		}
	}
	
	private Sequence seq;
	private static final SequenceType type = 
		(SequenceType)ASN1TypeManager.getInstance().get("SubjectPublicKeyInfo");
}
