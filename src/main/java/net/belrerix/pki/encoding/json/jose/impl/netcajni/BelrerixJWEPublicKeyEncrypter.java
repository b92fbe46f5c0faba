/*
 * Encrypts data for JWE with a recipient public key by re-importing the key into the software
 * pseudo-device and calling its native encryption. The constructor gets that device once and keeps
 * it until free. Each encrypt call DER-encodes the key as SubjectPublicKeyInfo, imports it,
 * encrypts, and frees the imported key in a finally block. JOSE names go either to OAEP encryption
 * with fixed parameters or, for RSA1_5 and SM2_3, to an OID and then to the OID-based encrypt.
 */
package net.belrerix.pki.encoding.json.jose.impl.netcajni;

import net.belrerix.pki.Device;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.RSAOAEPParam;
import net.belrerix.pki.Util;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.PublicKey;
import net.belrerix.pki.encoding.asn1.pki.PublicKeyEncrypter;
import net.belrerix.pki.encoding.asn1.pki.SubjectPublicKeyInfo;
import net.belrerix.pki.encoding.json.jose.IJWEPublicKeyEncrypter;

public class BelrerixJWEPublicKeyEncrypter implements PublicKeyEncrypter, Freeable, IJWEPublicKeyEncrypter {

	/**
	 * Software device shared by every encrypt call on this instance and released by free.
	 */
	private Device device;
	
	public BelrerixJWEPublicKeyEncrypter() throws PkiException {
		device = Device.getPseudoDevice();
		if (device == null)throw new PkiException("get software device fail");
	}
	
	/**
	 * Maps an OID string to the native algorithm code, or -1 for any other OID, and callers treat
	 * a negative result as unsupported. A null algo throws NullPointerException because equals is
	 * called on it.
	 */
	public static int getBelrerixPublicKeyAlgorithm(String algo) {
		
		// RSA
		if (algo.equals("1.2.840.113549.1.1.1")) {
			return 16;
		}

		// SM2
		if (algo.equals("1.2.156.10197.1.301.3")) {
			return 64;
		}
		
		return -1;
	}
	
	@Override
	public byte[] encrypt(PublicKey pubkey, AlgorithmIdentifier algo, byte[] data, int offset, int length)
			throws PkiException {
		String oid = algo.getOid();
		int belrerixAlgo = getBelrerixPublicKeyAlgorithm(oid);
		// Checked before any import, so an unsupported OID fails without touching the device.
		if (belrerixAlgo < 0) {
			throw new PkiException("unknown public key encrypt algorithm "+oid);
		}
		// The device imports keys from DER bytes, so the key is first turned into
		// SubjectPublicKeyInfo and encoded.
		SubjectPublicKeyInfo pubinfo = pubkey.toSubjectPublicKeyInfo();
		byte[] der = pubinfo.getASN1Object().encode();
		net.belrerix.pki.PublicKey pubkey2 = null;
		try {
			pubkey2 = device.importSubjectPublicKeyInfo(der);
			if (pubkey2 == null) {
				throw new PkiException("importSubjectPublicKeyInfo fail");
			}
			byte[] ret = pubkey2.encrypt(belrerixAlgo, data, offset, length);
			// SM2 cipher text is re-encoded
			if (64 == belrerixAlgo) {
				ret = Util.encodeSM2Cipher(ret);
			}
			return ret;
		} finally {
			// The imported key is native state owned by this call. Freeing it in finally releases
			// it on success and on every exception, and a null import leaves nothing to free.
			if (pubkey2 != null) pubkey2.free();
		}
	}
	
	@Override
	public byte[] encrypt(SubjectPublicKeyInfo pubinfo, String algo, byte[] data, int offset, int length) throws PkiException {
		// The two OAEP names differ only in the second RSAOAEPParam argument (1 versus 3). Both
		// use an empty label and go straight to oaepParamEncrypt, bypassing the OID lookup.
		if (algo.equals("RSA-OAEP")) {
			
			byte[] userLabel = new byte[0];
			
			RSAOAEPParam param = new RSAOAEPParam(8192, 1, userLabel) ;
			return oaepParamEncrypt(pubinfo.getPublicKey(), param, data, offset, length);
		}else if (algo.equals("RSA-OAEP-256")) {

			byte[] userLabel = new byte[0];
			
			RSAOAEPParam param = new RSAOAEPParam(8192, 3, userLabel) ;
			return oaepParamEncrypt(pubinfo.getPublicKey(), param, data, offset, length);
		}
		// RSA1_5 and SM2_3 become the two OIDs getBelrerixPublicKeyAlgorithm recognises. Any other
		// name throws.
		String algoOid = "" ;
		if (algo.equals("RSA1_5")) {
			algoOid = "1.2.840.113549.1.1.1" ;
		} else if (algo.equals("SM2_3")) {
			algoOid = "1.2.156.10197.1.301.3" ;
		} else {
			throw new PkiException("no support PublicKeyEncrypt algo"+algo) ;
		}
		
		AlgorithmIdentifier alg = AlgorithmIdentifier.CreateAlgorithmIdentifier(algoOid);
		return encrypt(pubinfo.getPublicKey(), alg, data, offset, length) ;
	}
	
	@Override
	public void free() {
		device.free();
	}
	
	/**
	 * Uses the same import, encrypt and free sequence as the OID-based encrypt, but passes the
	 * caller's OAEP parameters to rsaOaepEncrypt instead of an algorithm code.
	 */
	public byte[] oaepParamEncrypt(PublicKey pubkey, RSAOAEPParam param, byte[] data, int offset, int length) throws PkiException {
		
		SubjectPublicKeyInfo pubinfo = pubkey.toSubjectPublicKeyInfo();
		byte[] der = pubinfo.getASN1Object().encode();
		net.belrerix.pki.PublicKey pubkey2 = null;
		try {
			pubkey2 = device.importSubjectPublicKeyInfo(der);
			if (pubkey2 == null) {
				throw new PkiException("importSubjectPublicKeyInfo fail");
			}
			return pubkey2.rsaOaepEncrypt(param, data, offset, length);
		} finally {
			if (pubkey2 != null) pubkey2.free();
		}
	}	

}
