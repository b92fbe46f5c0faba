/*
 * Decrypts JWE encrypted keys with the private key of a duplicated key pair. The string overload
 * handles the two OAEP names itself through rsaOaepDecrypt. It sends RSA1_5 and SM2_3 to the
 * identifier overload, which gets a native algorithm code from BelrerixJWEPublicKeyEncrypter and
 * decrypts with it. free releases the duplicate, not the caller's key pair.
 */
package net.belrerix.pki.encoding.json.jose.impl.netcajni;

import net.belrerix.pki.Freeable;
import net.belrerix.pki.KeyPair;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.RSAOAEPParam;
import net.belrerix.pki.Util;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.PrivateKeyDecrypter;
import net.belrerix.pki.encoding.json.jose.IJWEPrivateKeyDecrypter;

public class BelrerixJWEPrivateKeyDecrypter implements PrivateKeyDecrypter, Freeable, IJWEPrivateKeyDecrypter {

	public BelrerixJWEPrivateKeyDecrypter(KeyPair keyPair) throws PkiException
	{
		this.keypair = keyPair.dup();
		if(this.keypair == null)
			throw new PkiException("keypair dup fail");
	}

	@Override
	public void free() {
	  keypair.free();
	}

	@Override
	public byte[] decrypt(String algo, byte[] input, int offset, int length)
			throws PkiException {
		if(algo.equals("RSA-OAEP"))
		{
			// The two OAEP branches differ only in the second RSAOAEPParam argument, and both pass
			// an empty byte array as the third.
			return this.keypair.rsaOaepDecrypt(new RSAOAEPParam(8192, 1, new byte[0]), input, offset, length);
		}
		else if(algo.equals("RSA-OAEP-256"))
		{
			return this.keypair.rsaOaepDecrypt(new RSAOAEPParam(8192, 3, new byte[0]), input, offset, length);
		}else if(algo.equals("RSA1_5")){
			
			return this.decrypt(AlgorithmIdentifier.CreateAlgorithmIdentifier("1.2.840.113549.1.1.1"), input, offset, length);
		}else if(algo.equals("SM2_3")){
			
			return this.decrypt(AlgorithmIdentifier.CreateAlgorithmIdentifier("1.2.156.10197.1.301.3"), input, offset, length);
		}else{
			
			throw new PkiException("no support PublicKeyEncrypt algo" + algo);
		}
	}
	
	@Override
	public byte[] decrypt(AlgorithmIdentifier algo, byte[] input, int offset, int length) throws PkiException {
	
		String algoOid = algo.getOid();
		int belrerixAlgo = BelrerixJWEPublicKeyEncrypter.getBelrerixPublicKeyAlgorithm(algoOid);
		
		// A negative code means the OID is unknown. The code 64 selects the branch that decodes
		// the SM2 ciphertext first, and any other code decrypts the range directly.
		if(belrerixAlgo < 0){
			
			throw new PkiException("unknown public key encrypt algorithm " + algoOid);
		}
		else if(belrerixAlgo == 64){
			
			// SM2 ciphertext has to be decoded before decryption
			byte[] inputBytes = null;
			// A range covering the whole array is decoded as is, without a copy. Otherwise, offset
			// 4 and length 100 copy bytes 4 to 103 into a new 100-byte array.
			if(offset == 0 && length == input.length){
				
				inputBytes = Util.decodeSM2Cipher(input);
			}
			else{
				byte[] tempInput = new byte[length];
				System.arraycopy(input, offset, tempInput, 0, length);
				inputBytes = Util.decodeSM2Cipher(tempInput);
			}
			return this.keypair.decrypt(belrerixAlgo, inputBytes);
		}
		else{
			return this.keypair.decrypt(belrerixAlgo, input, offset, length);
		}
	}

	private KeyPair keypair;

}
