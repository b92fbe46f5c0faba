/*
 * Builds an attached-content CMS SignedData in one call and holds the static helpers for signed
 * attributes and certificate chains that the detached signer reuses. sign() rebuilds a
 * SignedDataBuilder from the stored options on each call, hands it the content and lets it compute
 * the signature through the private-key signer of the certificate. The result is kept so that
 * attachSignatureTimeStamp can stamp the first SignerInfo and re-encode it. Signed attributes may
 * include a signing time and a signing-certificate attribute that hashes each certificate of the
 * built chain.
 */
package net.belrerix.pki.impl.jce;

import java.util.ArrayList;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Attribute;
import net.belrerix.pki.encoding.asn1.pki.JCEHasher;
import net.belrerix.pki.encoding.asn1.pki.Time;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.asn1.pki.X509CertificateAndPrivateKey;
import net.belrerix.pki.encoding.asn1.pki.cms.ESSCertID;
import net.belrerix.pki.encoding.asn1.pki.cms.ESSCertIDv2;
import net.belrerix.pki.encoding.asn1.pki.cms.SignedData;
import net.belrerix.pki.encoding.asn1.pki.cms.SignedDataBuilder;
import net.belrerix.pki.encoding.asn1.pki.cms.Signer;
import net.belrerix.pki.encoding.asn1.pki.cms.SigningCertificate;
import net.belrerix.pki.encoding.asn1.pki.cms.SigningCertificateV2;
import net.belrerix.pki.global.ISignedDataSign;

public class JCESignedDataSign implements ISignedDataSign{
	
	private JCEPki pki;
	private X509CertificateAndPrivateKey certAndPrivateKey;
	private AlgorithmIdentifier signAlgo;
	private SignedDataSignInfo info;
	private SignedData signedData;
	private Date tsaTime = null;
	
	
	
	public JCESignedDataSign( JCEPki pki,
			X509CertificateAndPrivateKey certAndPrivateKey,
			AlgorithmIdentifier signAlgo,
			SignedDataSignInfo info
			) {
		super();
		this.pki = pki;
		this.certAndPrivateKey = certAndPrivateKey;
		this.signAlgo = signAlgo;
		this.info = info;
	}
	
	/**
	 * A SHA-1 hash algorithm gives the version-1 signing-certificate attribute; any other hash OID
	 * gives version 2, which carries hashAlgo itself.
	 */
	public static void addSigningCertHashAttribute(Signer signer,AlgorithmIdentifier hashAlgo,X509Certificate[] certPath) throws PkiException {
		// SHA-1 使用 SigningCertificate，其他使用 SigningCertificateV2
		if(hashAlgo.getOid().equals("1.3.14.3.2.26")) {
			signer.addSignedAttribute(JCESignedDataSign.newSigningCertificateAttribute(certPath));
		}else {
			signer.addSignedAttribute(JCESignedDataSign.newSigningCertificateAttributeV2(hashAlgo,certPath));
		}
	}
	
	public static void addSigningTimeAttribute(Signer signer,Date signTime) throws PkiException {
		signer.addSignedAttribute(JCESignedDataSign.newSigningTimeAttribute(signTime));
	}
	
	/**
	 * Never throws. When chain building returns null or fails with PkiException, the result is a
	 * one-element array holding only signCert, so callers can always index element 0.
	 */
	public static X509Certificate[] builderCertPath(JCEPki pki, X509Certificate signCert)  {
		X509Certificate[] certPath;
		try {
			JCEX509Certificate jceCert = new JCEX509Certificate(pki,signCert.derEncode());
			net.belrerix.pki.global.X509Certificate[] certArray = jceCert.buildCertPath();
			if(certArray == null) {
				certPath = new X509Certificate[1];
				certPath[0] = signCert;
			}else {
				int certCount = certArray.length;
				certPath = new X509Certificate[certCount];
				for (int i = 0; i < certCount; i++) {
					certPath[i] = new X509Certificate(certArray[i].derEncode());
				}
			}
		} catch (PkiException e) {
			// 无法构建证书链时，只包含签名证书
			certPath = new X509Certificate[1];
			certPath[0] = signCert;
		}
		return certPath;
	}
	
	/**
	 * Applies signer identifier type, optional signing time, optional signing-certificate
	 * attribute and the certificate inclusion option. The signer is added only after all of its
	 * attributes are in place.
	 */
	private static SignedDataBuilder createSignedDataBuilder(JCEPki pki,
			X509CertificateAndPrivateKey certAndPrivateKey,
			AlgorithmIdentifier signAlgo,
			SignedDataSignInfo info
			) throws PkiException {
		SignedDataBuilder builder = new SignedDataBuilder();
		X509Certificate signCert = certAndPrivateKey.getCert();

		// Given the key's signer, so builder.sign can compute the signature itself instead of
		// receiving a finished value.
		Signer signer = new Signer(signCert, certAndPrivateKey.getSigner());
		signer.setSignatureAlgorithm(signAlgo);
		// 2: SubjectKeyIdentifier, 1: IssuerAndSerialNumber
		if (info.useSubjectKeyId) {
			signer.setSignerIdType(2);
		} else {
			signer.setSignerIdType(1);
		}
		
		if(info.useSigningTime) {
			// The signing time is the moment the builder is created, which is fresh on each sign
			// call.
			Date signTime = new Date();
			JCESignedDataSign.addSigningTimeAttribute(signer,signTime);
		}


		X509Certificate[] certPath = null;
		if(info.hasSigningCertAttribute) {
			certPath = JCESignedDataSign.builderCertPath(pki, signCert);
			JCESignedDataSign.addSigningCertHashAttribute(signer,info.signingCertHashAlgo,certPath);
		}
		
		switch (info.includeCertOption) {
		case 1:
			// 不放证书
			builder.setIncludeSignCert(false);
			break;
		case 4:
			// 放整个证书链
			if(certPath == null ) {
				certPath = JCESignedDataSign.builderCertPath(pki, signCert);
			}
			builder.setIncludeSignCert(false);
			for (int i = 0; i < certPath.length; i++) {
				builder.addX509PublicKeyCertificate(certPath[i]);
			}
			
			break;
		case 3:
			// 放证书链（不含最后一个证书）
			if(certPath == null ) {
				certPath = JCESignedDataSign.builderCertPath(pki, signCert);
			}
			// A chain of one would contribute no certificates once the last entry is dropped, so
			// the signing certificate is included instead.
			if(certPath.length != 1) {
				builder.setIncludeSignCert(false);
				for (int i = 0; i < certPath.length - 1; i++) {
					builder.addX509PublicKeyCertificate(certPath[i]);
				}
			}else {
				builder.setIncludeSignCert(true);
			}
			
			break;
		default:
			//默认放签名证书
			builder.setIncludeSignCert(true);
			break;
		}
		
		// The builder gets its own hasher to digest the content set later in sign.
		builder.setHasher(new JCEHasher());
		builder.addSigner(signer);
		
		if(info.isQ7) { // 外部调整算法为国密Q7算法
			builder.setSM2Q7(true);
		}
		
		return builder;
	}

	/**
	 * Creates one ESSCertID per certificate, in chain order; a one-element chain yields a single
	 * entry for the signing certificate.
	 */
	private static Attribute newSigningCertificateAttribute(X509Certificate[] certs)
			throws PkiException {
		JCEHasher hasher = new JCEHasher();
		
		ArrayList<ESSCertID> essCertIDList = new ArrayList<ESSCertID>();
		for(int i=0;i<certs.length;i++) {
			ESSCertID essCertID = new ESSCertID(certs[i], hasher,true);
			essCertIDList.add(essCertID);
		}
		SigningCertificate signingCertificate = new SigningCertificate(essCertIDList, null);
		Attribute signingCertificateAttr = new Attribute("1.2.840.113549.1.9.16.2.12",signingCertificate.getASN1Object());
		return signingCertificateAttr;
	}
	
	/**
	 * Same as the version-1 attribute, except that each entry is computed with the caller's
	 * hashAlgo.
	 */
	private static Attribute newSigningCertificateAttributeV2(AlgorithmIdentifier hashAlgo,X509Certificate[] certs)
			throws PkiException {
		JCEHasher hasher = new JCEHasher();
		
		ArrayList<ESSCertIDv2> essCertIDList = new ArrayList<ESSCertIDv2>();
		for(int i=0;i<certs.length;i++) {
			ESSCertIDv2 essCertID = new ESSCertIDv2(hashAlgo,certs[i], hasher, true);
			essCertIDList.add(essCertID);
		}
		SigningCertificateV2 signingCertificate = new SigningCertificateV2(essCertIDList, null);
		Attribute signingCertificateAttr = new Attribute("1.2.840.113549.1.9.16.2.47",signingCertificate.getASN1Object());
		return signingCertificateAttr;
	}
	
	/**
	 * The Date is wrapped in the library's Time type and stored under the attribute type used for
	 * signing time.
	 */
	private static Attribute newSigningTimeAttribute(Date signingTime) throws PkiException {
		
		Time time = new Time(signingTime);
		Attribute signingTimeAttr = new Attribute("1.2.840.113549.1.9.5",time.getASN1Object());
		return signingTimeAttr;
	}
	
	@Override
	public byte[] attachSignatureTimeStamp() throws PkiException {
		if(this.signedData == null) {
			throw new PkiException("must sign first");
		}
		// Delegates to the shared helper, which stamps the first SignerInfo in place before it is
		// re-encoded.
		this.tsaTime = JCESignedDataDetachedSign.attachSignatureTimeStamp(this.pki,this.signedData);
		return this.signedData.encode(this.info.isContentInfo);
	}

	@Override
	public Date getSignatureTimeStampTime() throws PkiException {
		return this.tsaTime;
	}

	/**
	 * Every call builds a new SignedData with a new signing time and replaces the one kept for
	 * later time-stamping.
	 */
	@Override
	public byte[] sign(byte[] data, int dataOffset, int dataLen) throws PkiException {
		
		SignedDataBuilder builder = createSignedDataBuilder(this.pki,this.certAndPrivateKey,this.signAlgo,this.info);
		

		// 设置被签内容
		builder.setContent(data, dataOffset, dataLen);
		
		this.signedData = builder.sign();

		return this.signedData.encode(this.info.isContentInfo);
	}

	


}
