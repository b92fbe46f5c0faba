/*
 * Encrypts with a public key. The SM2 encryption OID is handled here through the ECC key and the
 * instance's random generator, and every other algorithm goes to a new JCEPublicKeyEncrypter.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

public class SoftwarePublicKeyEncrypter implements PublicKeyEncrypter{

	private JCESecureRandomGenerator rand =new JCESecureRandomGenerator(); 
	
	private byte[]sm2Encrypt(PublicKey publicKey,byte[] data, int offset,int length)throws PkiException{
		
		net.belrerix.pki.algorithm.ecc.ECCPublicKey eccPub =SoftwareVerifier.ToSM2PublicKey(publicKey); 
		
		byte[] input=new byte[length];
		System.arraycopy(data, offset, input, 0, length); 
		
		net.belrerix.pki.algorithm.ecc.SM2Cipher c=eccPub.SM2Encrypt(input, rand);
		
		// The private copy of the plaintext is overwritten with zeros once the cipher object
		// exists.
		for(int i=0;i<length;i++)input[i]=0;
		return c.encode(); 
	}
	@Override
	public byte[] encrypt(PublicKey publicKey, AlgorithmIdentifier algorithm,
			byte[] data, int offset, int length) throws PkiException {
		
		if(algorithm.getOid().equals("1.2.156.10197.1.301.3")){
			return sm2Encrypt(publicKey,data, offset, length);
		}else{
			return new JCEPublicKeyEncrypter().encrypt(publicKey,algorithm, data, offset, length); 
		}
	}

}
