/*
 * Decrypts CMS enveloped data with a held certificate and private key, after checking the caller's
 * optional constraints on the ContentInfo wrapper and the content cipher. decrypt parses the input
 * and stores it in env, which getDecryptCert reads later, so decrypt must run first on the same
 * instance.
 */
package net.belrerix.pki.impl.jce;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.JCESymEncrypter;
import net.belrerix.pki.encoding.asn1.pki.X509CertificateAndPrivateKey;
import net.belrerix.pki.encoding.asn1.pki.cms.EnvelopedData;
import net.belrerix.pki.global.IEnvelopedDataDecrypt;
import net.belrerix.pki.global.X509Certificate;

public final class JCEEnvelopedDataDecrypt implements IEnvelopedDataDecrypt {

	private X509CertificateAndPrivateKey certAndPrivKey;
	private int[] acceptableAlgos;
	private Boolean isContentInfo;
	public EnvelopedData env;
	public JCEPki pki;

	public JCEEnvelopedDataDecrypt(JCEPki pki, X509CertificateAndPrivateKey certAndPrivKey,
			Boolean isContentInfo, int[] acceptableAlgos) {
		this.certAndPrivKey = certAndPrivKey;
		this.acceptableAlgos = acceptableAlgos;
		this.isContentInfo = isContentInfo;
		this.pki = pki;
	}
	
	/**
	 * Linear scan; the only caller passes an array already checked to be non-null.
	 */
	private boolean isAcceptableAlgo(int[] acceptableAlgos, int algo) {
		for(int i = 0;i < acceptableAlgos.length;i++) {
			if(acceptableAlgos[i] == algo)
				return true;
		}
		return false;
	}
	
	// 由内容加密算法OID得到算法标识，不支持的算法返回-1
	private int getAlgo(AlgorithmIdentifier alg) {
    	String oid = alg.getOid();
    	// The ids returned here match the output of
    	// EnvelopedDataEncryptInfo.getEnvelopedDataEncryptAlgoFromCrypto, so they compare directly
    	// with acceptableAlgos.
    	if(oid.equals("2.16.840.1.101.3.4.1.2")) {
    		return 2;
    	}
    	else if(oid.equals("2.16.840.1.101.3.4.1.22")) {
    		return 3;
    	}
    	else if(oid.equals("2.16.840.1.101.3.4.1.42")) {
    		return 4;
    	}
    	else if(oid.equals("1.2.840.113549.3.7")) {
    		return 1;
    	}
    	else if(oid.equals("1.3.6.1.4.1.18760.8.1")) {
    		return 5;
    	}
    	else if(oid.equals("1.3.6.1.4.1.18760.8.3")) {
    		return 7;
    	}
    	else if(oid.equals("1.3.6.1.4.1.18760.8.2")) {
    		return 6;
    	}
    	return -1;
	}	
	
	@Override
	public byte[] decrypt(byte[] buf, int offset, int len) throws PkiException {
		env = new EnvelopedData(buf,offset,len);

		// Null skips this check; true requires a ContentInfo wrapper and false requires bare
		// enveloped data.
		if(this.isContentInfo != null) {
			if(env.isContentInfo()) {
				if(!this.isContentInfo)
					throw new PkiException("envelopeddata break contentinfo constraint");
			}
			else {
				if(this.isContentInfo)
					throw new PkiException("envelopeddata break contentinfo constraint");
			}
		}

		// A null or empty list accepts any algorithm, including ones getAlgo does not recognize.
		if(acceptableAlgos != null && acceptableAlgos.length > 0) {
			int algo = getAlgo(env.getEncryptedContentInfo().getContentEncryptionAlgorithm());
			// When a list is set, an unrecognized OID is rejected before the list is searched.
			if(algo == -1) {
				throw new PkiException("unacceptable enc algo");
			}

			if(!isAcceptableAlgo(acceptableAlgos,algo)) {
				throw new PkiException("unacceptable enc algo");
			}
		}
		
		env.setSymEncrypter(new JCESymEncrypter());
		env.setCertAndPrivKey(certAndPrivKey);
		return env.decrypt();
	}
	
	@Override
	public X509Certificate getDecryptCert() throws PkiException {
		// Returns null when the parsed data yields no certificate; otherwise the ASN.1 certificate
		// is re-encoded to DER to build the JCE wrapper.
		net.belrerix.pki.encoding.asn1.pki.X509Certificate cert = env.getDecryptCert();
		if(cert == null) {
			return null;
		}
		else {
			return new JCEX509Certificate(pki,cert.derEncode());
		}
	}
}
