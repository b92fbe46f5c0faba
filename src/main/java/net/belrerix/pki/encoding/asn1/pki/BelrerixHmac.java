package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.Mac;
import net.belrerix.pki.PkiException;

/**
 * 软件实现的HMAC算法<br>
 */
public final class BelrerixHmac implements IHmac {

	/** 根据ObjectID返回Netca的HMAC算法值<br>
	 * @param oid 算法
	 * @return 内部算法值
	 */
	private int getBelrerixHmacAlgorithm(String oid) {
		// Unknown OIDs give -1. These HMAC codes differ from BelrerixHasher's hash codes for the same
		// OID, for example SHA1 262144 versus 8192.
		int alg;

		if(oid.equals("1.3.14.3.2.26")) alg = 262144;					// sha1
		else if(oid.equals("1.2.156.10197.1.401"))	alg = 1048576;		//sm3	
		else if(oid.equals("1.2.840.113549.2.5")) alg = 131072;			// md5
		else if(oid.equals("2.16.840.1.101.3.4.2.4")) alg = 393216;	// SHA224
		else if(oid.equals("2.16.840.1.101.3.4.2.1")) alg = 524288;	// SHA256
		else if(oid.equals("2.16.840.1.101.3.4.2.2")) alg = 655360;	// SHA384
		else if(oid.equals("2.16.840.1.101.3.4.2.3")) alg = 786432;	// SHA512
		
		else if(oid.equals("2.16.840.1.101.3.4.2.5")) alg = 1310720;	// SHA-512/224
		else if(oid.equals("2.16.840.1.101.3.4.2.6")) alg = 1572864;	// SHA-512/256
		else if(oid.equals("2.16.840.1.101.3.4.2.7")) alg = 2359296;	// SHA3/224
		else if(oid.equals("2.16.840.1.101.3.4.2.8")) alg = 2621440;	// SHA3/256
		else if(oid.equals("2.16.840.1.101.3.4.2.9")) alg = 2752512;	// SHA3/384
		else if(oid.equals("2.16.840.1.101.3.4.2.10")) alg = 2883584;	// SHA3/512
		else alg=-1;
		
		return alg;
	}

	public byte[] hmac(String algoOid, byte[] key, byte[] data, int off,int len) throws PkiException {
		int algo = getBelrerixHmacAlgorithm(algoOid);
		if(algo==-1) throw new PkiException("unsupport hash algo oid:"+algoOid);
		Mac hmac = null;
		try {
			// The Mac is freed in finally even when update or doFinal throws.
			hmac = new Mac(algo,key);
			hmac.update(data,off,len);
			return hmac.doFinal();
		} finally {
			if(hmac!=null) hmac.free();
		}
	}
}
