/*
 * Wraps a key with a symmetric key-wrap algorithm chosen by OID. getAlgo maps the OID to a library
 * code, isHmacKey marks the HMAC variants and matchKeyLength checks the wrapping key size; keywrap
 * runs these in that order and hands the result to Util.keywrap. The three static helpers are
 * public and are also used by BelrerixKeyUnwrap.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.UnsupportedException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.IntegerType;

/**
 * 基于 Belrerix 的密钥包装实现
 * 
 *
 */
public class BelrerixKeyWrap implements IKeyWrap {
	/**
	 * Returns the library algorithm code for a key-wrap OID, or -1 when the OID is unknown. All
	 * AES variants share one code and both 3DES variants share another, so the key size is
	 * enforced only by matchKeyLength.
	 */
	public static int getAlgo(String oid) {
		int algo = -1;
		
		if(oid.equals("2.16.840.1.101.3.4.1.5") /* aes128-wrap */ ) {
			algo = 37748736;
		} else if(oid.equals("2.16.840.1.101.3.4.1.25") /* aes192-wrap */ ) {
			algo = 37748736;
		} else if(oid.equals("2.16.840.1.101.3.4.1.45") /* aes256-wrap */ ) {
			algo = 37748736;
		} else if(oid.equals("1.2.840.113549.1.9.16.3.12") /*hmac-with-aes-wrap*/) {
			algo = 37748736;
		} else if(oid.equals("1.2.840.113549.1.9.16.3.6") /* des-ede3-wrap */ ) {
			algo = 12582912;
		} else if(oid.equals("1.2.840.113549.1.9.16.3.11") /*hmac-with-3des-wrap*/) {
			algo = 12582912;
		} else if(oid.equals("1.2.840.113549.1.9.16.3.7") /* rc2-wrap */ ) {
			algo = 29360128;
		} else {
			algo = -1;
		}
		
		return algo;
	}
	
	/**
	 * True only for the two HMAC-with-wrap OIDs; the result is passed as the bHmacKey argument
	 * next to the shared algorithm code.
	 */
	public static boolean isHmacKey(String oid) {
		boolean bHmacKey = false;
		if(oid.equals("1.2.840.113549.1.9.16.3.12") /*hmac-with-aes-wrap*/) {
			bHmacKey = true;
		} else if(oid.equals("1.2.840.113549.1.9.16.3.11") /*hmac-with-3des-wrap*/) {
			bHmacKey = true;
		}
		return bHmacKey;
	}
	
	/**
	 * Checks the key's byte length against the OID. For example, aes192-wrap with a 16-byte key
	 * gives false, while hmac-with-aes-wrap accepts 16, 24 or 32 bytes; unknown OIDs give false.
	 */
	public static boolean matchKeyLength(AlgorithmIdentifier alg, int length) {
		String sOi = alg.getOid();
		if(sOi.equals("2.16.840.1.101.3.4.1.5") /* aes128-wrap */ ) {
			return length==16;
		} else if(sOi.equals("2.16.840.1.101.3.4.1.25") /* aes192-wrap */ ) {
			return length==24;
		} else if(sOi.equals("2.16.840.1.101.3.4.1.45") /* aes256-wrap */ ) {
			return length==32;
		} else if(sOi.equals("1.2.840.113549.1.9.16.3.12") /*hmac-with-aes-wrap*/) {
			return length==16 || length==24 || length==32;
		} else if(sOi.equals("1.2.840.113549.1.9.16.3.6") /* des-ede3-wrap */ ) {
			return length==24;
		} else if(sOi.equals("1.2.840.113549.1.9.16.3.11") /*hmac-with-3des-wrap*/) {
			return length==24;
		} else if(sOi.equals("1.2.840.113549.1.9.16.3.7") /* rc2-wrap */ ) {
			// For rc2-wrap the expected length comes from the integer parameter. A missing
			// parameter, one that does not convert to an integer, or any value other than 160, 120
			// or 58 gives false.
			ASN1Object param = alg.getParam();
			if(param==null) {
				return false;
			}
			try {
				param = param.to(IntegerType.getInstance());
				net.belrerix.pki.encoding.asn1.Integer integer = (net.belrerix.pki.encoding.asn1.Integer)param;
				int effKeySize = integer.getIntegerValue();
				if(effKeySize == 160) { // RC2-40
					return length==5;
				} else if(effKeySize == 120) { //RC2-64
					return length==8;
				} else if(effKeySize == 58) { //RC2-128
					return length==16;
				}
				return false;
			} catch(PkiException e) {
				return false;
			}
		} else {
			return false;
		}
	}
	
	@Override
	public byte[] keywrap(AlgorithmIdentifier alg, byte[] key, byte[] data)
			throws PkiException {
		String sOi = alg.getOid();
		// The OID is checked before the key length, so an unknown algorithm is reported as such
		// rather than as a length error.
		int algo = getAlgo(sOi);
		if(algo<0) {
			throw new UnsupportedException("unsupport keywrap algo:"+sOi);
		}
		boolean bHmacKey = isHmacKey(sOi);
		if(!matchKeyLength(alg, key.length)) {
			throw new UnsupportedException("bad or unsupport key length");
		}
		return net.belrerix.pki.Util.keywrap(algo, bHmacKey, key, data);
	}

}
