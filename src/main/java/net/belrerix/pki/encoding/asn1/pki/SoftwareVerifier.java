/*
 * Verifies signatures either in one call or in steps: init picks the path, update feeds data and
 * verify(signature) finishes. For the SM2 signature OID, the key is parsed with ToSM2PublicKey, an
 * SM3 digest starts with the key's Z value, and the parsed signature is checked against the final
 * hash. Any other OID goes to a JCEVerifier. Whether sm2PublicKey is null decides the live path,
 * so init must come first, and a new init switches paths.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.algorithm.SM3;
import net.belrerix.pki.algorithm.ecc.Curve;
import net.belrerix.pki.algorithm.ecc.ECCSignature;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.ObjectIdentifierType;

public class SoftwareVerifier implements Verifible,MultiStepVerifible{
	
	public SoftwareVerifier(){		
	}
	
	/**
	 * Accepts only a key whose algorithm OID matches the one checked below and whose parameter
	 * decodes to the curve OID compared here. It then parses the bit string contents as a point on
	 * the SM2 curve, and each failed check throws PkiException.
	 */
	public static net.belrerix.pki.algorithm.ecc.ECCPublicKey ToSM2PublicKey(PublicKey publicKey)throws PkiException{
		
		SubjectPublicKeyInfo spki=publicKey.toSubjectPublicKeyInfo();
		
		AlgorithmIdentifier algorithm=spki.getAlgorithm(); 
		if(!algorithm.getOid().equals("1.2.840.10045.2.1"))throw new PkiException("bad sm2 publickey"); 
		if(!algorithm.hasParam())throw new PkiException("unknown sm2 publickey"); 
		
		ASN1Object o=algorithm.getParam().to(ObjectIdentifierType.getInstance()); 
		if(o==null) throw new PkiException("unknown sm2 publickey"); 
		if(!((ObjectIdentifier)o).getString().equals("1.2.156.10197.1.301")){
			throw new PkiException("not sm2 publickey");
		}
		
	    net.belrerix.pki.algorithm.ecc.ECCPublicKey eccPub =net.belrerix.pki.algorithm.ecc.ECCPublicKey.Parse(Curve.getSM2Curve(), spki.getSubjectPublicKey().getValue());
	    
	    if(eccPub==null) throw new PkiException("bad sm2 publickey");
	    
	    return eccPub; 
	}
	
	
	@Override
	public void init(PublicKey publickey, AlgorithmIdentifier algorithm) throws PkiException {
	
		if(algorithm.getOid().equals("1.2.156.10197.1.501")){
			sm2PublicKey = ToSM2PublicKey(publickey);
			sm3=new SM3();
			// Z enters the digest ahead of any message data passed to update.
			byte[] z = sm2PublicKey.computeZ(); 
			sm3.update(z); 
			return ;
		}		
		sm2PublicKey = null;
		verifier = new JCEVerifier();
		verifier.init(publickey, algorithm);
		return ;
	}

	@Override
	public void update(byte[] data, int offset, int length)
			throws PkiException {
		
		// Before any init both fields are null, so this falls through to the init-first error.
		if(sm2PublicKey!=null){
			sm3.update(data,offset,length);
			return ; 
		}
		
		if(verifier==null) throw new PkiException("init first");
		verifier.update(data, offset, length);
	}

	@Override
	public boolean verify(PublicKey publickey, AlgorithmIdentifier algorithm,
			byte[] data, int offset, int length, byte[] signature)
			throws PkiException {
		
		init(publickey,algorithm); 
		update(data,offset,length); 
		return verify(signature);
	}

	@Override
	public boolean verify(byte[] signature) throws PkiException {
		
		
		if(sm2PublicKey != null){
			
			byte[] hash = sm3.doFinal();
			
			ECCSignature sig =ECCSignature.parse(signature);
			if(sig==null)throw new PkiException("bad sm2 signature format"); 
			
			return sm2PublicKey.SM2VerifyHash(hash, sig);
			
		}else{
			
			if(this.verifier==null)throw new PkiException("init first");
			
			return this.verifier.verify(signature);
		}
	}

	private net.belrerix.pki.algorithm.ecc.ECCPublicKey sm2PublicKey=null;
	private SM3 sm3=null; 
	private JCEVerifier verifier=null; 
}
