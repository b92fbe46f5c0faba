/*
 * Verifies a detached CMS SignedData against content streamed in separately. detachedVerifyInit
 * parses and checks the structure. The first detachedVerifyUpdate locates every signer's
 * certificate and creates one VerifyHandle per SignerInfo, and each update then feeds the data to
 * all handles. detachedVerifyFinal checks each signature, matches SignerInfo details against the
 * verify options, checks a time-stamp on the first signer, and finally checks certificate
 * validity. Certificates given to addCert are used in the search, so they must be added before the
 * first update.
 */
package net.belrerix.pki.impl.jce;

import java.util.ArrayList;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.SetOf;
import net.belrerix.pki.encoding.asn1.pki.Attribute;
import net.belrerix.pki.encoding.asn1.pki.Attributes;
import net.belrerix.pki.encoding.asn1.pki.JCEHasher;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.asn1.pki.cms.CertificateSet;
import net.belrerix.pki.encoding.asn1.pki.cms.SignedData;
import net.belrerix.pki.encoding.asn1.pki.cms.SignerInfo;
import net.belrerix.pki.global.ISignedDataDetachedVerify;

public class JCESignedDataDetachedVerify implements ISignedDataDetachedVerify{
	private JCEPki pki;
	private SignedData signedData ;
	private SignedDataVerifyInfo info;
	/**
	 * Set by detachedVerifyInit and cleared by the first update, so certificates and handles are
	 * resolved once for each parsed SignedData.
	 */
	private boolean first;
	private ArrayList<SignerInfo> signerInfos;
	private VerifyHandle[] verifyHandles;
	private JCEX509Certificate[] signerCerts;
	/**
	 * Extra certificates searched together with those embedded in the SignedData when locating
	 * signer certificates.
	 */
	private ArrayList<net.belrerix.pki.encoding.asn1.pki.X509Certificate> certs = new ArrayList<net.belrerix.pki.encoding.asn1.pki.X509Certificate>();
	private Date tsaTime = null;
	
	

	public JCESignedDataDetachedVerify(JCEPki pki,
			SignedDataVerifyInfo info
			) {
		this.info = info;
		this.pki = pki;
	}



	@Override
	public void addCert(net.belrerix.pki.global.X509Certificate cert) throws PkiException {
		this.certs.add(new net.belrerix.pki.encoding.asn1.pki.X509Certificate(cert.derEncode()));
	}


	/**
	 * The first signer certificate is checked at the time-stamp time when one was verified,
	 * otherwise at the current time. Every other signer certificate is always checked at the
	 * current time.
	 */
	private void checkValidity(Date tsaTime,JCEX509Certificate[] signerCerts) throws PkiException{
		Date now = new Date();
		Date validationTime = now;
		// 使用时间戳时间验证
		if(tsaTime != null) {
			validationTime = tsaTime;
		}
		
		boolean isValid = signerCerts[0].isInValidity(validationTime);
		if (!isValid) {
			throw new PkiException("sign cert not in validity");
		}

		for(int i=1;i<signerCerts.length;i++) {
			isValid = signerCerts[i].isInValidity(now);
			if (!isValid) {
				throw new PkiException("sign cert not in validity");
			}
		}
		
		return ;
		
	}
	

	/**
	 * The result is index-aligned with signerInfos, and a missing certificate fails with its
	 * index, for example "sign cert #1 not found".
	 */
	private JCEX509Certificate[] getSignCerts() throws PkiException {
		
		//对于每一个签名者
		int signerCount = this.signerInfos.size();
		JCEX509Certificate[] signerCerts = new JCEX509Certificate[signerCount];
		JCEHasher jceHasher = new JCEHasher();
		CertificateSet certSet = this.signedData.getCertificates();
		for(int i = 0;i< signerCount;i++) {
			X509Certificate cert = this.signerInfos.get(i).getSignCert(jceHasher, certSet, this.certs.iterator());
			if(cert == null) {
				throw new PkiException("sign cert #"+i+" not found");
			}
			signerCerts[i] = new JCEX509Certificate(this.pki,cert.derEncode());
		}
		return signerCerts;
	}
	
	private VerifyHandle[] getVerifyHandles() throws PkiException{
		//对于每一个签名者
		int signerInfoCount = this.signerInfos.size();
		VerifyHandle[] handles = new VerifyHandle[signerInfoCount];
		for(int i = 0;i< signerInfoCount;i++) {
			handles[i] = new VerifyHandle(this.pki,this.signerInfos.get(i),this.signerCerts[i]);
		}
		return handles;
	}
	
	/**
	 * Returns null, without error, when there are no unsigned attributes, no time-stamp attribute,
	 * or a value set that does not hold exactly one element. Otherwise the token is verified
	 * against the signature bytes.
	 */
	public static Date verifySignatureTimeStamp(JCEPki pki,SignerInfo signerInfo) throws PkiException{
		Attributes attrs = signerInfo.getUnsignedAttrs();
		if(attrs == null) {
			return null;
		}
		Attribute attr = attrs.get("1.2.840.113549.1.9.16.2.14");
		if(attr == null) {
			return null;
		}
		SetOf value = attr.getValue();
		if(value.size() != 1) {
			return null;
		}
		byte[] timeStampToken = value.get(0).encode();
		
		Date timyStampTime = pki.verifyTimeStamp(signerInfo.getSignature(), timeStampToken);
		return timyStampTime;
	
	}

	@Override
	public byte[] attachSignatureTimeStamp() throws PkiException {
		if(this.signedData == null) {
			throw new PkiException("must verify first");
		}
		this.tsaTime = JCESignedDataDetachedSign.attachSignatureTimeStamp(this.pki,this.signedData);
		return this.signedData.encode(this.signedData.isContentInfo());
	}
	


	@Override
	public void detachedVerifyFinal() throws PkiException {
		if(this.signedData == null) {
			throw new PkiException("not call detachedVerifyInit first");
		}
		
		// A null value means no update ever ran, which also happens with empty content; at least
		// one update call, even of zero length, is needed.
		if(this.verifyHandles == null) {
			throw new PkiException("not call detachedVerifyUpdate first");
		}
		
		String contentType = this.signedData.getEncapContentInfo().getContentType();
		
		for(int i = 0;i< this.verifyHandles.length;i++) {
			this.verifyHandles[i].verify(this.signerInfos.get(i),this.signerCerts[i], contentType);
		}
		
		
		//该部分放在验签完成后处理
		
		//对于每一个签名者
		for(int i = 0;i< this.signerInfos.size();i++) {
			//验证证书和SignerInfo中的有关信息一致
			SignerInfo signerInfo = this.signerInfos.get(i);
			// Runs only after every signature has verified.
			JCESignedDataVerify.matchSignerInfo(signerInfo, this.info);		
		}
		
		// 验证时间戳是否正确
		this.tsaTime =  verifySignatureTimeStamp(this.pki,this.signedData.getSignerInfos().get(0));
		// 使用时间戳时间验证
		this.checkValidity(this.tsaTime,this.signerCerts);
		
	}



	@Override
	public void detachedVerifyInit(byte[] signedDataDer, int signedDataOffset, int signedDataLen) throws PkiException {
		// Resetting this lets a second init on the same object resolve certificates and handles
		// again for the new SignedData.
		this.first = true;
		//解析signeData
		this.signedData = new SignedData(signedDataDer,signedDataOffset,signedDataLen);
		
		//验证是否分离签名
		if (!signedData.isDetached()) {
			throw new PkiException("signeddata is not detached");
		}

		//验证签名者数量（如果为0，则是错误的）
		if (signedData.getSignerInfoCount() == 0) {
			throw new PkiException("no signerinfo");
		}
		
		
		//验证contentInfo
		if(this.info.isContentInfo != null) {
			if(signedData.isContentInfo()) {
				if(!this.info.isContentInfo) {
					throw new PkiException("signeddata break contentinfo constraint");
				}
			}else {
				if(this.info.isContentInfo) {
					throw new PkiException("signeddata break contentinfo constraint");
				}
			}
		}
		
		this.signerInfos = signedData.getSignerInfos();

		return ;
		
	}



	@Override
	public void detachedVerifyUpdate(byte[] data, int dataOffset, int dataLen) throws PkiException {
		
		if(this.signedData == null) {
			throw new PkiException("not call detachedVerifyInit first");
		}
		
		// Resolution is deferred until here so that certificates passed to addCert after init are
		// still found.
		if(this.first) {
			
			this.signerCerts = this.getSignCerts();
			this.verifyHandles = this.getVerifyHandles();

			this.first = false;
		}
		
		for(int i = 0;i< this.verifyHandles.length;i++) {
			this.verifyHandles[i].update(data, dataOffset, dataLen);
		}
	}



	@Override
	public Date getSignatureTimeStampTime() throws PkiException {
		return this.tsaTime;
	}



	@Override
	public net.belrerix.pki.global.X509Certificate getSignCert() throws PkiException{
		// Returns null until the first update has resolved the signer certificates.
		if(this.signerCerts == null) {
			return null;
		}
		if(this.signerCerts.length<1) {
			return null;
		}
		
		return this.signerCerts[0];
	}



	
}
