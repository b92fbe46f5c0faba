/*
 * Signs JWS input with a private key pair, turning JWS alg names into native signature settings.
 * The constructor keeps the result of dup on the caller's key pair, and free releases it. sign
 * sends the PS names to an RSA-PSS Signature built from parameters and every other name through
 * getAlgo to a code-based Signature. ECDSA and SM2 results are then converted from DER to
 * fixed-width r||s. getAlgo is also used by the verifier.
 */
package net.belrerix.pki.encoding.json.jose.impl.netcajni;

import net.belrerix.pki.Freeable;
import net.belrerix.pki.KeyPair;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.RSAPSSParam;
import net.belrerix.pki.Signature;
import net.belrerix.pki.encoding.asn1.pki.ECDSASigValue;
import net.belrerix.pki.encoding.json.jose.IJWSSign;

public class BelrerixJWSSigner implements IJWSSign, Freeable {
	/**
	 * Result of keypair.dup(), used by every sign call and released by free.
	 */
	private KeyPair keypair;
	
	public BelrerixJWSSigner(KeyPair keypair) throws PkiException {
		this.keypair = keypair.dup();
		if (this.keypair == null) {
			throw new PkiException("keypair dup fail");
		}
	}
	
	/**
	 * Maps RS, ES and SM2_1 names to native codes and returns -1 otherwise. PS names are absent
	 * because sign and the verifier handle them before calling this.
	 */
	public static int getAlgo(String alg) {
		if (alg.equals("RS256")) {
			return 4;
		}else if (alg.equals("RS384")) {
			return 5;
		}else if (alg.equals("RS512")) {
			return 6;
		}else if (alg.equals("ES256")) {
			return 18;
		}else if (alg.equals("ES384")) {
			return 19;
		}else if (alg.equals("ES512")) {
			return 20;
		}else if (alg.equals("SM2_1")) {
			return 25;
		}
		
		return -1;
	}
	
	@Override
	public void free() {
		keypair.free();
	}
	
	@Override
	public byte[] sign(String alg, byte[] digest, int offset, int length) throws PkiException {
		
		int algo = 0;
		boolean rsapss = false;
		boolean ecc = false;
		int rsapssAlgoFlag = 0;
		int rsapssHashAlgo = 0;
		int rsapssSaltByte = 0;
		int eccBits = 0;
		// Each PS variant uses a salt length equal to its hash size in bytes, for example PS384
		// gives 384/8 = 48.
		if (alg.equals("PS256")) {
			rsapss = true;
			rsapssAlgoFlag = 16384;
			rsapssHashAlgo = 3;
			rsapssSaltByte = 32;
		}else if (alg.equals("PS384")) {
			rsapss = true;
			rsapssAlgoFlag = 20480;
			rsapssHashAlgo = 4;
			rsapssSaltByte = 48;
		}else if (alg.equals("PS512")) {
			rsapss = true;
			rsapssAlgoFlag = 24576;
			rsapssHashAlgo = 5;
			rsapssSaltByte = 64;
		} else if (alg.equals("ES256") || alg.equals("SM2_1")) {
			ecc = true;
			eccBits = 256;
		}else if (alg.equals("ES384")) {
			ecc = true;
			eccBits = 384;
		}else if (alg.equals("ES512")) {
			ecc = true;
			// eccBits is 521 rather than 512 because ES512 is defined on the P-521 curve.
			eccBits = 521;
		}
		
		if (rsapss) {
			Signature sig = null;
			try {
				RSAPSSParam param = new RSAPSSParam(rsapssAlgoFlag, rsapssHashAlgo, rsapssSaltByte);
				sig = new Signature(param, keypair);
				sig.update(digest, offset, length);
				return sig.sign();
			} finally {
				// Signature wraps native state, so it is freed even when sign throws.
				if (sig != null) sig.free();
			}
		}
		
		// Unknown names such as HS256 reach this point with rsapss false and fail on getAlgo's -1.
		algo = BelrerixJWSSigner.getAlgo(alg);
		
		if (algo < 0) {
			throw new PkiException("unknown signature algorithm "+alg);
		}
		
		Signature sig = null;
		try {
			sig = new Signature(algo, keypair);
			sig.update(digest, offset, length);
			byte[] sigdata = sig.sign();
			// JWS uses the raw r||s form instead of the ASN.1 encoding
			if (ecc) {
				ECDSASigValue ecdsa = ECDSASigValue.decode(sigdata);
				sigdata = ecdsa.encodeNonASN1(eccBits);
			}
			return sigdata;
		} finally {
			if (sig != null) sig.free();
		}
	}

}
