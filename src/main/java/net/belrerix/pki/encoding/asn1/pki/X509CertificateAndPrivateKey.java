/*
 * Pairs a certificate with handles for private-key operations: signing, decryption and key
 * agreement. The constructor requires a certificate and at least one non-null handle. The getters
 * return the stored references, and any single handle may be null.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

/**
 * 封装了证书和私钥的对象
 */
public final class X509CertificateAndPrivateKey {
	private X509Certificate cert;
	private Signable signer;
	private PrivateKeyDecrypter decrypter;
	private IKeyAgreement keyAgreementObj;
	
	public X509CertificateAndPrivateKey(X509Certificate mycert, Signable signer, PrivateKeyDecrypter decrypter) throws PkiException {
		// Delegates with no key-agreement handle, so signer or decrypter must then be non-null.
		this(mycert, signer, decrypter, null);
	}
	
	public X509CertificateAndPrivateKey(X509Certificate mycert, Signable signer, PrivateKeyDecrypter decrypter, IKeyAgreement agreeObj) throws PkiException {
		if(mycert == null)
			throw new PkiException("cert is null");
		
		if(signer == null && decrypter == null && agreeObj == null)
			throw new PkiException("signer, decrypter and keyAgreementObj are all null");
		
		this.cert = mycert;
		this.signer = signer;
		this.decrypter = decrypter;
		this.keyAgreementObj = agreeObj;
	}
	
	public X509Certificate getCert() {
		return this.cert;
	}
	
	public IKeyAgreement getKeyAgreementObject() {
		return this.keyAgreementObj;
	}
	
	public PrivateKeyDecrypter getPrivateKeyDecrypter() { 
		return this.decrypter;
	}
	
	public Signable getSigner() {
		return this.signer;
	}
}
