/*
 * Signs an already computed hash through the standard Java Signature API, using the private key a
 * KeyStoreDevice holds for the given certificate. The certificate must be within validity, the
 * device must hold a matching key, and the numeric algorithm must map to a name; otherwise sign
 * throws.
 */
package net.belrerix.pki;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SignatureException;

public class SignFromKeyStore implements ISignHash {
	private KeyStoreDevice device;
	public SignFromKeyStore(KeyStoreDevice device){
		this.device  = device;
	}
	
	/**
	 * Maps an algorithm code to a signature name by key family only; unlisted codes return null,
	 * which sign reports as unsupported.
	 */
	private String getSignAlgorithmName(int signAlgo){
		switch(signAlgo){
		case 1:
		case 7:
		case 2:
		case 8:
		case 3:
		case 9:
		case 4:
		case 10:
		case 5:
		case 11:
		case 6:
		case 12:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
		case 32:
		case 31:
		case 24:
			return "NONEwithRSA";
		
		case 13:
		case 14:
		case 15:
			return "NONEwithDSA";
			
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 40:
		case 41:
		case 42:
		case 43:
			return "NONEwithECDSA";
			
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 25:
		case 33:
			return "NONEwithSM2";
		}
		return null;
	}
	
	@Override
	public byte[] sign(Certificate cert,int algorithm,
			Object signParam,byte[] hashData) throws PkiException {
		//check cert isinvalidity
		if(!cert.isInValidity())
			throw new PkiException("cert not in validity");
		PrivateKey key = this.device.getPrivateKey(cert);
		if(key == null)
			throw new NonExistentException("no match keypair");
		
		String jceAlgoName = getSignAlgorithmName(algorithm);
		if(jceAlgoName == null)
			throw new PkiException("unsupport sign algorithm "+algorithm);
		
		try{
			// The NONEwithSM2 name is resolved only if an installed provider offers it; otherwise
			// NoSuchAlgorithmException is wrapped.
			java.security.Signature	sig = java.security.Signature.getInstance(jceAlgoName);
			sig.initSign(key);
			// With the NONEwith forms, hashData is signed without being hashed again, so it must
			// already be the digest.
			sig.update(hashData);			
			return sig.sign();
		}catch(NoSuchAlgorithmException e){
			throw new PkiException(e);
		}catch(InvalidKeyException e){
			throw new PkiException(e);
		}catch(SignatureException e){
			throw new PkiException(e);
		}
	}
}
