/*
 * Computes an HMAC over a slice of data by mapping the algorithm OID to a library MAC code and
 * running a native Mac once with the given key.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

/**
 * 基于 Belrerix 的消息摘要 mac 计算实现
 * 
 *
 */
public class BelrerixMac implements IMac {
	/**
	 * Unknown OIDs throw a plain PkiException here. Both SHA-1 HMAC OIDs give the same code, and
	 * the SM3 branch returns at once, which has the same effect as the shared return.
	 */
	private int getBelrerixMacAlgo(String oid) throws PkiException {
		int belrerixMacAlgo;
		if (oid.equals("1.2.840.113549.2.7")/* rfc2104-hmac/hmac-with-sha1 */ || oid.equals("1.3.6.1.5.5.8.1.2")/* ipsec-hmac-sha-1 */) {
        	belrerixMacAlgo = 262144;
        } else if (oid.equals("1.2.840.113549.2.8")/* hmac-with-sha224 */) {
        	belrerixMacAlgo = 393216;
        } else if (oid.equals("1.2.840.113549.2.9")/* hmac-with-sha256 */) {
        	belrerixMacAlgo = 524288;
        } else if (oid.equals("1.2.840.113549.2.10")/* hmac-with-sha384 */) {
        	belrerixMacAlgo = 655360;
        } else if (oid.equals("1.2.840.113549.2.11")/* hmac-with-sha512 */ ) {
    		belrerixMacAlgo = 786432;
    	} else if (oid.equals("2.16.840.1.101.3.4.2.13")/* hmacWithSHA3-224 */) {
    		belrerixMacAlgo = 2359296;
    	} else if (oid.equals("2.16.840.1.101.3.4.2.14")/* hmacWithSHA3-256 */) {
    		belrerixMacAlgo = 2621440;
    	} else if (oid.equals("2.16.840.1.101.3.4.2.15")/* hmacWithSHA3-384 */) {
    		belrerixMacAlgo = 2752512;
    	} else if (oid.equals("2.16.840.1.101.3.4.2.16")/* hmacWithSHA3-512 */) {
    		belrerixMacAlgo = 2883584;
    	} else if (oid.equals("1.2.156.10197.1.401.3.1")/* SM3Hmac */) {
    		return 1048576;
        } else {
        	throw new PkiException("unsupport mac algo:"+oid);
        }
		return belrerixMacAlgo;
	}
	
	@Override
	public byte[] mac(AlgorithmIdentifier alg, byte[] key, byte[] data,
			int offset, int length) throws PkiException {
		String oid = alg.getOid();
    	int belrerixMacAlgo = getBelrerixMacAlgo(oid);
    	// Mac.update takes the slice by offset and length, and the native Mac is freed in finally
    	// even if update or doFinal throws.
    	net.belrerix.pki.Mac mac = new net.belrerix.pki.Mac(belrerixMacAlgo, key);
		try {
			mac.update(data, offset, length);
			return mac.doFinal();
		} finally {
			mac.free();
		}
	}
	
}
