/*
 * Pairs a recipient certificate with the matching private-key capability: an IJWEKeyAgreement for
 * ECDH or an IJWEPrivateKeyDecrypter for key transport.
 */
package net.belrerix.pki.encoding.json.jose;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

public class JWEX509CertificateAndPrivateKey {
	private X509Certificate cert;
	private IJWEPrivateKeyDecrypter decrypter;
	private IJWEKeyAgreement keyAgreementObj;
	/**
	 * Each constructor sets exactly one capability, so the getter for the other one returns null.
	 */
	public JWEX509CertificateAndPrivateKey(X509Certificate cert,
			IJWEKeyAgreement keyAgreementObj) throws PkiException {
		if (cert == null || keyAgreementObj== null) {
			throw new PkiException("cert  or IJWEKeyAgreement is null");
		}
		this.cert = cert;
		this.keyAgreementObj = keyAgreementObj;
	}
	public JWEX509CertificateAndPrivateKey(X509Certificate cert,
			IJWEPrivateKeyDecrypter privateKeyDecryper) throws PkiException {
		if (cert == null || privateKeyDecryper == null) {
			throw new PkiException("cert  or privateKeyDecryper is null");
		}
		this.cert = cert;
		this.decrypter = privateKeyDecryper;
	}
	public X509Certificate getCert() {
		return cert;
	}

	public IJWEKeyAgreement getKeyAgreementObject() {
		return keyAgreementObj;
	}

	public IJWEPrivateKeyDecrypter getPrivateKeyDecrypter() {
		return decrypter;
	}
}
