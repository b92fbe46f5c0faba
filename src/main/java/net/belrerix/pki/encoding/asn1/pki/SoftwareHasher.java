/*
 * Hashes data either in one call or in steps through init, update and digest. In one call, the OID
 * checked in hash goes to the SM3 class and any other OID to a new JCEHasher; the stepwise path
 * always uses a JCEHasher.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.algorithm.SM3;

public class SoftwareHasher implements Hashable{

	public SoftwareHasher(){
	}
	
	private JCEHasher hashObj = null;
	
	public byte[] digest() throws PkiException {
		
		if(hashObj==null)throw new PkiException("call init first");
		
		byte[] x = hashObj.digest();
		// Clearing the hasher makes a second digest or any update throw until init is called
		// again.
		hashObj = null;
		return x;
	}

	public byte[] hash(AlgorithmIdentifier algo, byte[] data, int offset, int length) throws PkiException {
		if(algo.getOid().equals("1.2.156.10197.1.401")){
			return SM3.hash(data, offset, length);
		}else{
			return new JCEHasher().hash(algo, data, offset, length);
		}
	}

	public void init(AlgorithmIdentifier algo) throws PkiException {

		JCEHasher hashObj = new JCEHasher();
		hashObj.init(algo);
		this.hashObj = hashObj;
	}

	public void update(byte[] data, int offset, int length) throws PkiException {
		
		if(hashObj==null)throw new PkiException("call init first");
		
		hashObj.update(data, offset, length);
		
	}

}
