/*
 * Produces JWS signatures through a JCE signer built from one of several private-key forms. It
 * reuses the verifier's table to turn the JWS algorithm name into an algorithm identifier. For
 * elliptic-curve names, the DER signature from the signer is re-encoded to the fixed-width form
 * JWS carries.
 */
package net.belrerix.pki.encoding.json.jose.impl.jce;

import java.security.PrivateKey;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.algorithm.ecc.ECCKeyPair;
import net.belrerix.pki.encoding.asn1.pki.ECDSASigValue;
import net.belrerix.pki.encoding.asn1.pki.JCESigner;
import net.belrerix.pki.encoding.asn1.pki.PrivateKeyInfo;
import net.belrerix.pki.encoding.json.jose.IJWSSign;

public class JCEJWSSigner implements IJWSSign {
	private JCESigner jceSigner = null;

	public JCEJWSSigner(PrivateKey signerPrivateKey) {
		jceSigner = new JCESigner(signerPrivateKey);
	}

	public JCEJWSSigner(ECCKeyPair signerKeyPair) {
		jceSigner = new JCESigner(signerKeyPair);
	}

	public JCEJWSSigner(PrivateKeyInfo signerPrivateKey) throws PkiException {
		jceSigner = new JCESigner(signerPrivateKey);
	}

	public JCEJWSSigner(PrivateKeyInfo signerPrivateKey, String alias) throws PkiException {
		jceSigner = new JCESigner(signerPrivateKey, alias);
	}

	public void addSignatureAlgorithmAlias(String signAlgoAlias, String keyType) {
		jceSigner.addSignatureAlgorithmAlias(signAlgoAlias, keyType);
	}

	@Override
	public byte[] sign(String signAlgo, byte[] messageToSign, int off, int len) throws PkiException {
		// An unknown name throws here, during argument evaluation, before any signing work.
		byte[] signature = jceSigner.sign(JCEJWSVerifier.getAlgorithmIdentifierAlgo(signAlgo), messageToSign, off, len);
		int bits;
		boolean isECDSA;
		// SM2_1 shares the 256-bit width of ES256.
		if (signAlgo.equals("ES256") || signAlgo.equals("SM2_1")) {
			isECDSA = true;
			bits = 256;
		} else if (signAlgo.equals("ES384")) {
			isECDSA = true;
			bits = 384;
		} else if (signAlgo.equals("ES512")) {
			isECDSA = true;
			// 521, not 512: ES512 uses the P-521 curve, so each of R and S takes 66 bytes under
			// JWS.
			bits = 521;
		} else {
			// RS and PS signatures are returned exactly as the signer produced them.
			isECDSA = false;
			bits = 0;
		}
		// JWS carries EC signatures as fixed-length R||S instead of DER
		if (isECDSA) {
			ECDSASigValue sigValue = ECDSASigValue.decode(signature);
			return sigValue.encodeNonASN1(bits);
		}
		return signature;
	}

}
