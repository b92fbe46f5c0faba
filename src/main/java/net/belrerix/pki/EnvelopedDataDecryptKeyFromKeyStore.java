/*
 * Finds the key-store entry whose first certificate matches a recipient identifier and decrypts
 * the encrypted symmetric key with that entry's private key. It also remembers the entry's name.
 * getDecryptCertificate then returns that entry's first certificate, or null until a decrypt call
 * has matched an entry.
 */
package net.belrerix.pki;

import java.security.PrivateKey;

public class EnvelopedDataDecryptKeyFromKeyStore implements IEnvelopedDataDecryptKey{
	private String name;
	private KeyStoreDevice device;
	
	public EnvelopedDataDecryptKeyFromKeyStore(KeyStoreDevice device){
		this.device = device;
	}
	

	public byte[] decrypt(int rid_type, byte[] rid, int symAlg, Object symAlgpInfo, byte[] encryptSymKey) throws PkiException {
		int index;
		// The loop index is also the result: a break leaves it on the matching entry, and
		// finishing the loop leaves it equal to the list size.
		for(index=0; index<device.certs.size(); index++){
			byte[][] certs = device.certs.get(index);
			if(certs.length>0){
				Certificate cert = null;
				try{
					cert = new Certificate(certs[0]);
					if(cert.match(rid_type, rid)){
						break;
					}
				}catch(PkiException e){
					// A certificate that fails to parse or match moves the search on to the next
					// entry instead of aborting it. The finally still frees it on every path,
					// including break.
					continue;
				}finally{
					if(cert != null) cert.free();
				}
			}
		}
		if(index == device.certs.size()){
			return null;
		}

		// The index found in certs also picks the name and the private key, so the three lists are
		// read as parallel.
		name = device.names.get(index);
		PrivateKey privateKey = device.privateKeys.get(index);
		IPrivateKeyDecrypt privateKeyDecrypt = new PrivateKeyDecryptFromKeyStore(privateKey);
		// SM2 ciphertext is re-encoded before decryption
		if(symAlg == 64){
			byte[] tmpEncryptSymKey = Util.decodeSM2Cipher(encryptSymKey);
			return privateKeyDecrypt.decrypt(symAlg, symAlgpInfo, tmpEncryptSymKey, 0, tmpEncryptSymKey.length);
		}
		return privateKeyDecrypt.decrypt(symAlg, symAlgpInfo, encryptSymKey, 0, encryptSymKey.length);
	}

	public Certificate getDecryptCertificate() throws PkiException {
		if(name == null) return null;
		for(int i=0; i<device.names.size(); i++){
			if(name.equals(device.names.get(i))){
				byte[][] certs = device.certs.get(i);
				if(certs.length == 0) return null;
				return new Certificate(certs[0]);
			}
		}
		return null;
	}
	
}
