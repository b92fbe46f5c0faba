/*
 * Produces a detached CMS SignedData by streaming the content through either a digest or a JCE
 * Signature, then building the structure around the resulting signature value. The constructor
 * chooses the mode. When a signing-time or signing-certificate attribute is wanted, data fed to
 * detachedSignUpdate is hashed, and detachedSignFinal signs the encoded signed attributes that
 * carry that digest. Otherwise the data goes straight into a Signature that the constructor
 * initialised. Calls must run as constructor, any number of updates, detachedSignFinal, then
 * optionally attachSignatureTimeStamp. The static time-stamp helpers are shared with the attached
 * signer and the verifier.
 */
package net.belrerix.pki.impl.jce;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Date;

import net.belrerix.pki.Freeable;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.AnyType;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Attribute;
import net.belrerix.pki.encoding.asn1.pki.Attributes;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.asn1.pki.cms.SignedData;
import net.belrerix.pki.encoding.asn1.pki.cms.SignedDataBuilder;
import net.belrerix.pki.encoding.asn1.pki.cms.Signer;
import net.belrerix.pki.encoding.asn1.pki.cms.SignerInfo;
import net.belrerix.pki.global.IGetTimeStamp;
import net.belrerix.pki.global.IHash;
import net.belrerix.pki.global.ISignedDataDetachedSign;

public class JCESignedDataDetachedSign implements ISignedDataDetachedSign{
	
	
	private JCEPki pki;
	private PrivateKey privateKey;
	private JCEX509Certificate cert;
	private AlgorithmIdentifier signAlgo;
	private SignedDataSignInfo info;
	/**
	 * Selects the mode for the whole object: when true only hasher is set, and when false only
	 * signature is set, so the other field stays null.
	 */
	private boolean hasSignedAttr;
	private Signature signature;
	private IHash hasher;
	private SignedData signedData;
	/**
	 * Stays null until attachSignatureTimeStamp succeeds; it then holds the time reported by the
	 * time-stamp service.
	 */
	private Date tsaTime = null;
	

	
	public JCESignedDataDetachedSign( JCEPki pki,
			JCEX509Certificate cert,
			AlgorithmIdentifier signAlgo,
			SignedDataSignInfo info
			) throws PkiException {
		this.pki= pki;
		// Checked before anything else is set up, so a certificate without its private key fails
		// at construction rather than at the final signing step.
		this.privateKey = cert.getJCEPrivateKey();
		if(this.privateKey == null) {
			throw new PkiException("no private key");
		}
		this.cert = cert;
		this.signAlgo = signAlgo;
		this.info = info;
		
		
		// Either attribute forces the signature to cover the encoded signed attributes instead of
		// the raw content, so at this stage the content is only digested.
		if (info.hasSigningCertAttribute 
				|| info.useSigningTime) {
			hasSignedAttr = true;
			String hashAlgo = getHashAlgoFromSignatureAlgo(signAlgo);
			IHash hasher = pki.getHashObject(hashAlgo);
			if (hasher == null) {
				throw new PkiException("create hash object fail");
			}
			this.hasher = hasher;
		}else {
			hasSignedAttr = false;
			// Initialised here so that every detachedSignUpdate call can stream bytes straight
			// into it.
			this.signature = this.createSignatureObject();
		}
	}

	private Signature createSignatureObject() throws PkiException {
		Signature sign;
		try {
			// The algorithm is looked up by the OID string of signAlgo; a provider that does not
			// know it raises NoSuchAlgorithmException, which is rethrown as "bad sign algo".
			sign = Signature.getInstance(this.signAlgo.getOid());
			sign.initSign(this.privateKey);
		} catch (NoSuchAlgorithmException e) {
			throw new PkiException("bad sign algo",e);
			
		} catch (InvalidKeyException e) {
			throw new PkiException("bad private key",e);
		}
		return sign;
	}
	
	/**
	 * Passes a null private-key signer because the signature value is computed in this class and
	 * handed to the builder afterwards.
	 */
	private Signer createSigner(X509Certificate signCert
			, Date signTime
			, X509Certificate[] certPath
			) throws PkiException {
		Signer signer = new Signer(signCert, null);
		signer.setSignatureAlgorithm(this.signAlgo);
		// 2: SubjectKeyIdentifier, 1: IssuerAndSerialNumber
		signer.setSignerIdType(this.info.useSubjectKeyId ? 2 : 1);
		
		if(this.info.useSigningTime) {
			JCESignedDataSign.addSigningTimeAttribute(signer,signTime);
		}
		
		if(this.info.hasSigningCertAttribute) {
			JCESignedDataSign.addSigningCertHashAttribute(signer, this.info.signingCertHashAlgo, certPath);
		}

		return signer;
	}
	
	
	
	/**
	 * Maps each listed RSA or ECDSA signature OID, and the other single OIDs, to the OID of its
	 * digest; any other OID yields null.
	 */
	private String getHashAlgoFromSignatureAlgo(AlgorithmIdentifier signAlgo) {
		String oid = signAlgo.getOid();
		if (oid.equals("1.2.840.113549.1.1.5")
				|| oid.equals("1.2.840.10045.4.1")
				) {
			// SHA-1
			return "1.3.14.3.2.26";
		}else if (oid.equals("1.2.840.113549.1.1.14")
				|| oid.equals("1.2.840.10045.4.3.1")
				) {
			// SHA-224
			return "2.16.840.1.101.3.4.2.4";
		}else if (oid.equals("1.2.840.113549.1.1.11")
				|| oid.equals("1.2.840.10045.4.3.2")
				) {
			// SHA-256
			return "2.16.840.1.101.3.4.2.1";
		}else if (oid.equals("1.2.840.113549.1.1.12")
				|| oid.equals("1.2.840.10045.4.3.3")
				) {
			// SHA-384
			return "2.16.840.1.101.3.4.2.2";
		}else if (oid.equals("1.2.840.113549.1.1.13")
				|| oid.equals("1.2.840.10045.4.3.4")
				) {
			// SHA-512
			return "2.16.840.1.101.3.4.2.3";
		}else if (oid.equals("1.2.840.113549.1.1.15")) {
			// SHA-512/224
			return "2.16.840.1.101.3.4.2.5";
		}else if (oid.equals("1.2.840.113549.1.1.16")) {
			// SHA-512/256
			return "2.16.840.1.101.3.4.2.6";
		}else if (oid.equals("2.16.840.1.101.3.4.3.15")
				|| oid.equals("2.16.840.1.101.3.4.3.11")
				) {
			// SHA3-384
			return "2.16.840.1.101.3.4.2.9";
		}else if (oid.equals("2.16.840.1.101.3.4.3.16")
				|| oid.equals("2.16.840.1.101.3.4.3.12")
				) {
			// SHA3-512
			return "2.16.840.1.101.3.4.2.10";
		}else if (oid.equals("1.2.156.10197.1.501")){
			// SM3
			return "1.2.156.10197.1.401";
		}
		
		return null;
	}

	/**
	 * Requests a token over the given bytes. The service object is freed in the finally block, so
	 * it is released even when getToken or getTime throws.
	 */
	private static TimeStampRespInfo getTimeStamp(JCEPki jcePki, byte[] data) throws PkiException {
		IGetTimeStamp getTimeStamp = null;
		TimeStampRespInfo timeStampRespInfo = new TimeStampRespInfo();
		try {
			getTimeStamp = jcePki.getGetTimeStampObject() ;
			timeStampRespInfo.token = getTimeStamp.getToken(data, 0, data.length);
			timeStampRespInfo.time = getTimeStamp.getTime();
		} finally {
			if(getTimeStamp instanceof Freeable) {
				((Freeable)getTimeStamp).free();
			}
		}
		return timeStampRespInfo;
		
	}

	private static Attribute newSignatureTimeStampAttribute(byte[] timeStampToken) throws PkiException {
		
		ASN1Object tsToken = ASN1Object.decode(timeStampToken, AnyType.getInstance());
		Attribute attr = new Attribute("1.2.840.113549.1.9.16.2.14", tsToken);
		return attr;
	}
	
	/**
	 * Copies every old unsigned attribute except earlier time-stamp attributes, then appends the
	 * new one, so stamping twice still leaves exactly one; for example, [A, TS, B] becomes [A, B,
	 * newTS].
	 */
	private static Attributes newUnsignedAttributes(Attributes oldUnsignedAttrs, Attribute timeStampAttr) throws PkiException {
		Attributes unsignedAttrs = new Attributes();
		if(oldUnsignedAttrs != null) {
			int count = oldUnsignedAttrs.size();
			for(int i=0;i< count;i++) {
				Attribute oldAttr = oldUnsignedAttrs.get(i);
				if( !oldAttr.getType().equals("1.2.840.113549.1.9.16.2.14")) {
					unsignedAttrs.add(oldAttr);
				}
			}
		}
		unsignedAttrs.add(timeStampAttr);
		return unsignedAttrs;
	}
	
	/**
	 * Only the first SignerInfo is stamped, and the token covers its signature bytes. The
	 * SignerInfo is updated in place, so re-encoding the same SignedData includes the token.
	 */
	public static Date attachSignatureTimeStamp(JCEPki jcePki,SignedData signedData) throws PkiException {
		ArrayList<SignerInfo> signerInfos = signedData.getSignerInfos();
		SignerInfo signerInfo = signerInfos.get(0);
		TimeStampRespInfo timeStampRespInfo = JCESignedDataDetachedSign.getTimeStamp(jcePki, signerInfo.getSignature());
	    JCESignedDataDetachedSign.updateSignatureTimeStampAttribute(signerInfo, timeStampRespInfo.token);
	    return timeStampRespInfo.time;
	}
	
	
	private static void updateSignatureTimeStampAttribute(SignerInfo signerInfo, byte[] timeStampToken) throws PkiException {
		Attributes oldUnsignedAttrs = signerInfo.getUnsignedAttrs();
		Attribute timeStampAttr = JCESignedDataDetachedSign.newSignatureTimeStampAttribute(timeStampToken);
		Attributes unsignedAttrs = JCESignedDataDetachedSign.newUnsignedAttributes(oldUnsignedAttrs,timeStampAttr);
		signerInfo.updateUnsignedAttrs(unsignedAttrs);
	}
	
	/**
	 * The digest is null in the mode without signed attributes; detachedSignFinal passes it
	 * through unchanged.
	 */
	private SignedData sign(byte[] digest) throws PkiException {
		SignedDataBuilder builder = new SignedDataBuilder();
		
		net.belrerix.pki.encoding.asn1.pki.X509Certificate signCert = new net.belrerix.pki.encoding.asn1.pki.X509Certificate(this.cert.derEncode());
		// A single timestamp is captured so that both Signer objects built below embed the same
		// signing time.
		Date signTime = new Date();
		X509Certificate[] certPath = null
				;
		// The chain is only built here when the signing-certificate attribute needs it; the cases
		// below build it themselves if still null.
		if(this.info.hasSigningCertAttribute) {
			certPath = JCESignedDataSign.builderCertPath(this.pki, signCert);
		}
		
		// 创建签名者（用于计算签名属性编码）
		Signer signer = createSigner(signCert,
				signTime,
				certPath
				);
		
		//!!!!! 设置签名值之前，先设置其他选项
		//设置是否分离签名
		builder.setDetached(true);
		
		//设置包含哪些证书
		switch (this.info.includeCertOption) {
		case 1:
			// 不放证书
			builder.setIncludeSignCert(false);
			break;
		case 4:
			// 放整个证书链
			if(certPath == null ) {
				certPath = JCESignedDataSign.builderCertPath(this.pki, signCert);
			}
			builder.setIncludeSignCert(false);
			for (int i = 0; i < certPath.length; i++) {
				builder.addX509PublicKeyCertificate(certPath[i]);
			}
			
			break;
		case 3:
			// 放证书链（不含最后一个证书）
			if(certPath == null ) {
				certPath = JCESignedDataSign.builderCertPath(this.pki, signCert);
			}
			// With a chain of three, entries 0 and 1 are added and the last is left out. A chain
			// of one would add nothing, so the signing certificate is included instead.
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
			// 只放签名证书
			builder.setIncludeSignCert(false);
			builder.addX509PublicKeyCertificate(signCert);
			break;
		}
		
		
		//设置被签数据类型
		String contentType;
		if(this.info.isQ7) { // 外部调整算法为国密Q7算法
			builder.setSM2Q7(true);
			contentType = "1.2.156.10197.6.1.4.2.1";
		}else {
			contentType = "1.2.840.113549.1.7.1";
		}
		
		
		//设置签名值
		byte[] signature;
		// The signed attributes are encoded with the content type and digest, and that encoding is
		// what gets signed. A new Signature is created because the signature field is null in this
		// mode.
		if(this.hasSignedAttr) {
			byte[] signedAttributes;
			signedAttributes = signer.getSignedAttributesEncode(contentType, digest);
			Signature sign = this.createSignatureObject();
			try {
				sign.update(signedAttributes);
				signature = sign.sign();
			} catch (Exception e) {
				throw new PkiException("sign fail",e);
			} 
		}else {
			try {
				// No attributes: the Signature has already received all the content through
				// detachedSignUpdate, so only the final sign step remains.
				signature = this.signature.sign();
			} catch (SignatureException e) {
				throw new PkiException("sign fail",e);
			} 
		}

		// 添加签名者
		Signer signer2 = createSigner(signCert,
				signTime,
				certPath
				);
		// This second Signer is built from the same certificate, time and chain, so its attributes
		// match the encoding that was signed above.
		builder.addSigner(signer2);
		
		// 完成，获取签名数据
		if(this.hasSignedAttr) {
			// With attributes the builder receives both the digest and the signature; without them
			// it gets only the raw signature value.
			return builder.setSignatureValue(digest, signature);
		} else {
			return builder.setSignatureValue(signature);
		}
		
		
	}

	/**
	 * Keeps the SignedData so that attachSignatureTimeStamp can add a token and re-encode it
	 * later.
	 */
	@Override
	public byte[] detachedSignFinal() throws PkiException {
		byte[] digest = null;
		if(this.hasSignedAttr) {
			digest = hasher.doFinal();
		}
		this.signedData = sign(digest);
		
		return  this.signedData.encode(this.info.isContentInfo);
		
	}

	@Override
	public void detachedSignUpdate(byte[] data, int dataOffset, int dataLen) throws PkiException {
		// Routes the bytes to the digest or to the Signature according to the mode fixed in the
		// constructor.
		if(this.hasSignedAttr) {
			hasher.update(data, dataOffset, dataLen);
		}else {
			try {
				signature.update(data, dataOffset, dataLen);
			} catch (SignatureException e) {
				throw new PkiException("sign update fail",e);
			}
		}
		
	}

	@Override
	public byte[] attachSignatureTimeStamp() throws PkiException {
		// The time-stamp request covers the signature value, so a SignedData must exist from
		// detachedSignFinal first.
		if(this.signedData == null) {
			throw new PkiException("must sign first");
		}
		this.tsaTime = JCESignedDataDetachedSign.attachSignatureTimeStamp(this.pki,this.signedData);
		return this.signedData.encode(this.info.isContentInfo);
	}

	@Override
	public Date getSignatureTimeStampTime() throws PkiException {
		return this.tsaTime;
	}
}
