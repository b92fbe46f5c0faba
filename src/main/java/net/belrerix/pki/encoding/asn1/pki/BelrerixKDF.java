/*
 * Derives key material from a shared secret or password, choosing the algorithm by the kdfScheme
 * OID. The ECC KDF OIDs go to Util.eccKDF with a hash code. PBKDF2 goes to Util.pkcs5PBKDF2 after
 * its salt, iteration count, optional key length and PRF are read from its parameters. Any other
 * OID throws UnsupportedException. getHashAlgoFromPrf turns the PRF OID into the hash code given
 * to PBKDF2.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.UnsupportedException;
import net.belrerix.pki.Util;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.Sequence;

/**
 * 软件实现的密钥派生算法<br>
 */
public class BelrerixKDF implements IKDF {
	/**
	 * Unknown PRF OIDs give -1. These codes are the same hash codes that BelrerixHasher uses, for
	 * example SM3 28672.
	 */
	private int getHashAlgoFromPrf(String prf) {
		int hashAlg;
		
		// Example: PRF "1.2.840.113549.2.9" gives 16384, and an OID outside this list gives -1,
		// which kdf rejects.
		if(prf.equals("1.2.840.113549.2.7")) hashAlg = 8192;			// SHA1
		else if(prf.equals("1.2.840.113549.2.8")) hashAlg = 12288;		// SHA224
		else if(prf.equals("1.2.840.113549.2.9")) hashAlg = 16384;		// SHA256
		else if(prf.equals("1.2.840.113549.2.10")) hashAlg = 20480;		// SHA384
		else if(prf.equals("1.2.840.113549.2.11")) hashAlg = 24576;		// SHA512
		
		else if(prf.equals("1.2.840.113549.2.12")) hashAlg = 32768;		// SHA-512/224
		else if(prf.equals("1.2.840.113549.2.13")) hashAlg = 36864;		// SHA-512/256
		else if(prf.equals("2.16.840.1.101.3.4.2.13")) hashAlg = 40960;	// SHA3-224
		else if(prf.equals("2.16.840.1.101.3.4.2.14")) hashAlg = 45056;	// SHA3-256
		else if(prf.equals("2.16.840.1.101.3.4.2.15")) hashAlg = 49152;	// SHA3-384
		else if(prf.equals("2.16.840.1.101.3.4.2.16")) hashAlg = 53248;	// SHA3-512
		
		else if(prf.equals("1.2.156.10197.1.401.3.1")) hashAlg = 28672;	// SM3
		else hashAlg = -1;
		
		return hashAlg;
	}
	
	public byte[] kdf(AlgorithmIdentifier kdfScheme,byte[] z,byte[] otherInfo,int klen) throws PkiException {
		String kdfOID = kdfScheme.getOid();

		// Each pair of OIDs maps to one hash code, and the first argument 5 is the same in every
		// branch. Example: "1.3.132.1.11.1" passes 16384, the code that BelrerixHasher uses for
		// SHA256.
		if(kdfOID.equals("1.3.133.16.840.63.0.3")||kdfOID.equals("1.3.133.16.840.63.0.2")) {
			return Util.eccKDF(5,8192, z, otherInfo, klen);
		} else if(kdfOID.equals("1.3.132.1.14.0")||kdfOID.equals("1.3.132.1.11.0")) {
			return Util.eccKDF(5,12288, z, otherInfo, klen);
		} else if(kdfOID.equals("1.3.132.1.14.1")||kdfOID.equals("1.3.132.1.11.1")) {
			return Util.eccKDF(5,16384, z, otherInfo, klen);
		} else if(kdfOID.equals("1.3.132.1.14.2")||kdfOID.equals("1.3.132.1.11.2")) {
			return Util.eccKDF(5,20480, z, otherInfo, klen);
		} else if(kdfOID.equals("1.3.132.1.14.3")||kdfOID.equals("1.3.132.1.11.3")) {
			return Util.eccKDF(5,24576, z, otherInfo, klen);
		} else if(kdfOID.equals("1.2.840.113549.1.5.12")) {
			ASN1Object keyDeriveParam = kdfScheme.getParam();	//PBKDF2-params参数
			if(keyDeriveParam==null) throw new PkiException("PBKDF2 no param");
			PBKDF2Params pkcs5KeyDeriveParam = new PBKDF2Params((Sequence)keyDeriveParam.to(PBKDF2Params.getASN1Type()));

			byte[] salt = pkcs5KeyDeriveParam.getSalt();
			if(salt==null) throw new PkiException("PBKDF2 param no salt value");
			int iter = pkcs5KeyDeriveParam.getIterationCount();
			// keyLength is optional; when present it must equal klen, so keyLength 32 with a klen
			// of 16 throws.
			if(pkcs5KeyDeriveParam.hasKeyLength()){
				int len = pkcs5KeyDeriveParam.getKeyLength();
				if(len!=klen) throw new PkiException("keyLength mismatch");
			}
			AlgorithmIdentifier prfAlgId = pkcs5KeyDeriveParam.getPrf();
			int hashAlg = getHashAlgoFromPrf(prfAlgId.getOid());
			if(hashAlg==-1) throw new PkiException("unsupport prf:"+prfAlgId.getOid());
			
			// z is passed here as the password input to PBKDF2.
			return Util.pkcs5PBKDF2(hashAlg,z,salt,iter,klen);
		} else {
			throw new UnsupportedException("unsupport kdf algo:" + kdfOID);
		}
	}

}
