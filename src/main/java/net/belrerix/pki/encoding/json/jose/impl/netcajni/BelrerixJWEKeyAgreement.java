/*
 * Wraps a native key agreement for JWE ECDH. generateTempEccKeyPair asks it for a temporary key
 * pair on the named curve and returns the public key. ecdhkeyAgreement combines the key it holds
 * with the other side's public key. The wrapped object lives in a public field and is released by
 * free.
 */
package net.belrerix.pki.encoding.json.jose.impl.netcajni;

import net.belrerix.pki.Freeable;
import net.belrerix.pki.KeyPair;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.BelrerixKeyAgreement;
import net.belrerix.pki.encoding.asn1.pki.SubjectPublicKeyInfo;
import net.belrerix.pki.encoding.json.jose.IJWEKeyAgreement;

public class BelrerixJWEKeyAgreement implements IJWEKeyAgreement, Freeable{

	public BelrerixJWEKeyAgreement() {
		
		this.keyAgreementImplment = new BelrerixKeyAgreement();
	}
	
	public BelrerixJWEKeyAgreement(KeyPair keyPair) throws PkiException {

		this.keyAgreementImplment = new BelrerixKeyAgreement(keyPair);
	}

	@Override
	public byte[] ecdhkeyAgreement(SubjectPublicKeyInfo otherPublic) throws PkiException {
		
		// The agreement algorithm is fixed, so only the other side's public key varies between
		// calls.
		AlgorithmIdentifier algo = AlgorithmIdentifier.CreateAlgorithmIdentifier("1.3.132.1.11.1");
		return this.keyAgreementImplment.keyAgreement(algo, otherPublic.getPublicKey());
	}

	@Override
	public void free() {

		this.keyAgreementImplment.free();
	}

	@Override
	public SubjectPublicKeyInfo generateTempEccKeyPair(String curve) throws PkiException {
		
		// The curve name becomes an ECC public-key identifier, and only the generated public key
		// comes back, converted to SubjectPublicKeyInfo.
		AlgorithmIdentifier alg = AlgorithmIdentifier.CreateECCPublicKeyAlgorithmIdentifier(curve);
		net.belrerix.pki.encoding.asn1.pki.PublicKey keyPair = this.keyAgreementImplment.generateTempKeyPair(alg);
		
		return keyPair.toSubjectPublicKeyInfo();
	}
	
	public BelrerixKeyAgreement keyAgreementImplment;
}
