/*
 * Computes HMAC with an injected Hashable, which defaults to JCEHasher. The block length, looked
 * up by hash OID, sizes the padded key k0. The inner hash covers k0 XOR 0x36 bytes followed by the
 * data, and the outer hash covers k0 XOR 0x5C bytes followed by the inner result.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

public final class SoftwareHmac implements IHmac{

	private Hashable hasher;
	
	public SoftwareHmac(){
		hasher = new JCEHasher();
	}
	
	public SoftwareHmac(Hashable hasher){
		this.hasher = hasher;
	}
	
	/**
	 * Maps a hash OID to the block size in bytes that the key is padded to; any unlisted OID gives
	 * -1, which hmac turns into a PkiException.
	 */
	private int getBlockLength(String hashAlgo){
		
		// md5
		if(hashAlgo.equals("1.2.840.113549.2.5")){
			return 64;
		}
		// sha1
		if(hashAlgo.equals("1.3.14.3.2.26")){
			return 64;
		}
		// sha2
		if(hashAlgo.equals("2.16.840.1.101.3.4.2.4")){
			return 64;
		}
		if(hashAlgo.equals("2.16.840.1.101.3.4.2.1")){
			return 64;
		}
		if(hashAlgo.equals("2.16.840.1.101.3.4.2.2")){
			return 128;
		}
		if(hashAlgo.equals("2.16.840.1.101.3.4.2.3")){
			return 128;
		}
		if(hashAlgo.equals("2.16.840.1.101.3.4.2.5")){
			return 128;
		}
		if(hashAlgo.equals("2.16.840.1.101.3.4.2.6")){
			return 128;
		}
		// sha3
		if(hashAlgo.equals("2.16.840.1.101.3.4.2.7")){
			return 144;
		}
		if(hashAlgo.equals("2.16.840.1.101.3.4.2.8")){
			return 136;
		}
		if(hashAlgo.equals("2.16.840.1.101.3.4.2.9")){
			return 104;
		}
		if(hashAlgo.equals("2.16.840.1.101.3.4.2.10")){
			return 72;
		}
		// sm3
		if(hashAlgo.equals("1.2.156.10197.1.401")){
			return 64;
		}
		
		return -1;
	}

	// b=k
	// c=hash(k0 xoe ipad ,m)
	// d=k0 xoe opad
	// output hash(d,c)
	public byte[] hmac(String hashAlgo, byte[] key, byte[] data, int offset, int len) throws PkiException {
		
		int b = getBlockLength(hashAlgo);
		if(b==-1)throw new PkiException("bad hashAlgo:" + hashAlgo);
		AlgorithmIdentifier algo = AlgorithmIdentifier.CreateAlgorithmIdentifier(hashAlgo);
		byte[] k0 = new byte[b];
		
		// k0 starts zeroed, so the unused tail of the block stays zero. A key longer than b is
		// replaced by its digest, e.g. a 100-byte key with b=64 becomes its hash followed by
		// zeros; a key of b bytes or fewer is copied as is, e.g. 20 key bytes then 44 zeros.
		if(key.length > b){
			byte[] kh = hasher.hash(algo, key, 0, key.length);// k longer than b
			if(kh.length>b)throw new PkiException("hash length> block length");
			for(int i=0;i<kh.length;i++){
				k0[i] = kh[i];
			}	
		}else{ 
			for(int i=0;i<key.length;i++){ // k shorter than b
				k0[i] = key[i];
			}
		}
		
		// ipad = 0x36 
		byte[] ipad = new byte[b];
		for(int i=0;i<b;i++){
			ipad[i] = 0x36;
		}
		// opad = 0x5c
		byte[] opad = new byte[b]; 
		for(int i=0;i<b;i++){
			opad[i] = 0x5C;
		}
		
		// c=k0 xoe ipad ,m
		byte[] cData = new byte[b+len];
		for(int i=0;i<b;i++){
			cData[i] = (byte)(k0[i] ^ ipad[i]);
		}
		for(int i=0;i<len;i++){
			cData[i+b] = data[offset+i];
		}
		
		// c = hash 
		byte[] c = hasher.hash(algo, cData, 0, cData.length);
		
		// d=k0 xoe opad
		byte[] dData = new byte[b+c.length];
		for(int i=0;i<b;i++){
			dData[i] = (byte)(k0[i] ^ opad[i]);
		}
		for(int i=0;i<c.length;i++){
			dData[i+b] = c[i];
		}
		// hash(d,c)
		return hasher.hash(algo, dData, 0, dData.length);
	}

}
