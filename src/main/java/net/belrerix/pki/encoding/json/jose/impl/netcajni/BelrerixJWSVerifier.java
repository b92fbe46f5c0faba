/*
 * Verifies a JWS signature against a public key given as SubjectPublicKeyInfo. Each call gets the
 * pseudo-device and imports the key into it. It then builds either an RSA-PSS Signature from PS
 * parameters or a code-based one via BelrerixJWSSigner.getAlgo, mirroring the signer's mapping.
 * For ECDSA and SM2 the raw r||s value is re-encoded as ASN.1 before the native verify. The
 * device, imported key and Signature are freed together in one finally block.
 */
package net.belrerix.pki.encoding.json.jose.impl.netcajni;

import net.belrerix.pki.Device;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.PublicKey;
import net.belrerix.pki.RSAPSSParam;
import net.belrerix.pki.Signature;
import net.belrerix.pki.encoding.asn1.pki.ECDSASigValue;
import net.belrerix.pki.encoding.asn1.pki.SubjectPublicKeyInfo;
import net.belrerix.pki.encoding.json.jose.IJWSVerify;

public class BelrerixJWSVerifier implements IJWSVerify {
	
	@Override
	public boolean verifySignature(SubjectPublicKeyInfo pubinfo, String alg, byte[] digest, byte[] signature) throws PkiException {
		// The PS parameters must match those in BelrerixJWSSigner.sign, or signatures produced
		// there will not verify.
		boolean rsapss = false;
		int rsapssAlgoFlag = 0;
		int rsapssHashAlgo = 0;
		int rsapssSaltByte = 0;
		boolean ecc = false;
		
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
		} else if (alg.equals("ES256") || alg.equals("SM2_1") || alg.equals("ES384") || alg.equals("ES512")) {
			ecc = true;
		}
		
		Device device = Device.getPseudoDevice();
		if (device == null) {
			throw new PkiException("get software device fail");
		}
		PublicKey pubkey = device.importSubjectPublicKeyInfo(pubinfo.getASN1Object().encode());
		if (pubkey == null) {
			// The device is freed by hand here because this early exit comes before the try whose
			// finally would release it.
			device.free();
			throw new PkiException("importSubjectPublicKeyInfo fail");
		}

		Signature sig = null; 
		try {
			if (rsapss) {
				RSAPSSParam param = new RSAPSSParam(rsapssAlgoFlag, rsapssHashAlgo, rsapssSaltByte);
				sig = new Signature(param,pubkey);
				sig.update(digest);
				return sig.verify(signature);
			}else {
				int algo = BelrerixJWSSigner.getAlgo(alg);
				// This throw is inside the try, so for non-PSS names it is caught below and the
				// call returns false.
				if (algo < 0) {
					throw new PkiException("unknown signature algorithm "+alg);
				}
				// convert the raw r||s form back to ASN.1
				if (ecc) {
					ECDSASigValue ecdsa = ECDSASigValue.decodeNonASN1(signature);
					signature = ecdsa.getASN1Object().encode(); 
				}
				sig = new Signature(algo,pubkey);
				sig.update(digest);
				return sig.verify(signature);
			}
		}catch(PkiException e){
			// only the non-PSS path reports failures as an invalid signature
			if (rsapss) {
				throw e;
			}
			// A PkiException from decodeNonASN1 on a malformed raw value also ends here as false.
			return false;
		}
		finally {
			device.free();
			pubkey.free();
			if (sig != null) sig.free();
		}
	}

}
