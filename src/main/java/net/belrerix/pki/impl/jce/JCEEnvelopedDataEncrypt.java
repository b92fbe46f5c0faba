/*
 * Builds CMS enveloped data for the recipients added through addCert, using a builder configured
 * once in the constructor with JCE public-key, random and symmetric components. Add all recipients
 * before calling encrypt, because addCert can clear the Q7 flag that encrypt reads.
 */
package net.belrerix.pki.impl.jce;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.JCEPublicKeyEncrypter;
import net.belrerix.pki.encoding.asn1.pki.JCESecureRandomGenerator;
import net.belrerix.pki.encoding.asn1.pki.JCESymEncrypter;
import net.belrerix.pki.encoding.asn1.pki.cms.EnvelopedDataBuilder;
import net.belrerix.pki.global.IEnvelopedDataEncrypt;
import net.belrerix.pki.global.X509Certificate;

public final class JCEEnvelopedDataEncrypt implements IEnvelopedDataEncrypt {

	private boolean isContentInfo;
	private int certIdType;
	private EnvelopedDataBuilder builder;
	private boolean isQ7;

	public JCEEnvelopedDataEncrypt(boolean isContentInfo,int certIdType,int encAlgo, boolean isQ7) throws PkiException {
		this.isContentInfo = isContentInfo;
		this.certIdType = certIdType;
		this.isQ7 = isQ7;
		builder = new EnvelopedDataBuilder();
		builder.setEncryptAlgorithm(encAlgo);
		builder.setPublicKeyEncrypter(new JCEPublicKeyEncrypter());
		builder.setSecureRandomGenerator(JCESecureRandomGenerator.getInstance());
		builder.setSymEncrypter(new JCESymEncrypter());
	}

	@Override
	public byte[] encrypt(byte[] buf, int offset, int len) throws PkiException {
		// The builder flag is set only when every recipient added so far was SM2.
		if(isQ7)
			builder.setSM2Q7(isQ7);
		return builder.encypt(buf, offset, len).encode(isContentInfo);
	}

	@Override
	public void addCert(X509Certificate cert) throws PkiException {
		net.belrerix.pki.encoding.asn1.pki.X509Certificate c = new net.belrerix.pki.encoding.asn1.pki.X509Certificate(cert.derEncode());
		builder.addCert(c,certIdType);
		// A single non-SM2 recipient turns Q7 off for the rest of this object's life; nothing
		// turns it back on.
		if(this.isQ7) {
			if(!c.isSM2()) {
				this.isQ7 = false;
			}
		}
	}
}
