/*
 * Decrypts with a java.security PrivateKey through the JCE Cipher API, choosing the transformation
 * from a numeric algorithm code and turning the checked JCE exceptions into a PkiException.
 */
package net.belrerix.pki;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class PrivateKeyDecryptFromKeyStore implements IPrivateKeyDecrypt {
	
	private PrivateKey privateKey;
	
	public PrivateKeyDecryptFromKeyStore(PrivateKey privateKey) {
		this.privateKey = privateKey;
	}
	
	/**
	 * Only 16, 48 and 64 are mapped, to RSA with PKCS#1 padding, RSA without padding and SM2; any
	 * other code yields null and is rejected by decrypt.
	 */
	private String getDecryptAlgorithmName(int algo) {
		if(algo  == 16) {
			return "RSA/ECB/PKCS1PADDING";
		}
		else if(algo ==  48) {
			return "RSA/ECB/NOPADDING";
		}
		else if(algo == 64) {
			return "SM2";
		}
		else {
			return null;
		}
	}

	@Override
	public byte[] decrypt(int algo, Object oaepParameter, byte[] data, int offset, int length) throws PkiException {
		
		String algoname = getDecryptAlgorithmName(algo);
		
		if(algoname == null){
			throw new PkiException("unsupport decrypt algorithm "+algo);
		}
		
		try {
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(algoname);
			cipher.init(javax.crypto.Cipher.DECRYPT_MODE, this.privateKey);
			// For SM2 the slice is copied out and re-encoded with Util.encodeSM2Cipher first; RSA
			// decrypts the slice directly. Without a provider offering "SM2", getInstance fails.
			if(algo == 64) {
				
				byte[] _data = new byte[length];
				System.arraycopy(data, offset, _data, 0, length);
				
				return cipher.doFinal(Util.encodeSM2Cipher(_data));
			}
			else {
				return cipher.doFinal(data, offset, length);
			}
		} catch (NoSuchAlgorithmException e) {
			throw new PkiException(e);
		} catch (NoSuchPaddingException e) {
			throw new PkiException(e);
		} catch (InvalidKeyException e) {
			throw new PkiException(e);
		} catch (IllegalBlockSizeException e) {
			throw new PkiException(e);
		} catch (BadPaddingException e) {
			throw new PkiException(e);
		}
		
	}

}
