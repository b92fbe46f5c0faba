/*
 * Verifies an attached CMS SignedData. verify() parses the input and checks every SignerInfo
 * signature, passing in the certificates added with addCert. It then applies the
 * SignedDataVerifyInfo policy to each signer, verifies the first signer's signature time stamp,
 * checks the signing certificates' validity periods and returns the encapsulated content. The
 * parsed SignedData and the time-stamp time stay in fields, so getSignCert, getSignerCount and
 * attachSignatureTimeStamp depend on verify having run first. Certificates only take part in
 * verification if addCert is called before verify.
 */
package net.belrerix.pki.impl.jce;

import java.util.ArrayList;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SetOf;
import net.belrerix.pki.encoding.asn1.Unknown;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Attribute;
import net.belrerix.pki.encoding.asn1.pki.Attributes;
import net.belrerix.pki.encoding.asn1.pki.JCEHasher;
import net.belrerix.pki.encoding.asn1.pki.JCEVerifier;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.asn1.pki.cms.ESSCertIDv2;
import net.belrerix.pki.encoding.asn1.pki.cms.SignedData;
import net.belrerix.pki.encoding.asn1.pki.cms.SignerInfo;
import net.belrerix.pki.encoding.asn1.pki.cms.SigningCertificateV2;
import net.belrerix.pki.global.ISignedDataVerify;

public class JCESignedDataVerify implements ISignedDataVerify {
	
	private JCEPki pki;
	private SignedDataVerifyInfo info;
	private SignedData signedData;
	/**
	 * Extra certificates from addCert, handed to SignedData.verify as an iterator at verify time.
	 */
	private ArrayList<X509Certificate> certs = new ArrayList<X509Certificate>();
	/**
	 * Time of the first signer's signature time stamp, set by verify or attachSignatureTimeStamp;
	 * it may stay null.
	 */
	private Date tsaTime = null;

	public JCESignedDataVerify(JCEPki pki, SignedDataVerifyInfo info) {
		this.info = info;
		this.pki = pki;
	}

	/**
	 * The first signer's certificate is checked at certTime, which falls back to now when null.
	 * Every other signer's certificate is checked at the current time, because verify only checks
	 * the first signer's time stamp.
	 */
	private void checkValidity(Date certTime) throws PkiException {
		Date now = new Date();
		if (certTime == null)
			certTime = now;
		
		int n = signedData.getSignerInfoCount();
		X509Certificate cert = signedData.getSignCert(0);
		if (!isInValidity(cert, certTime))
			throw new PkiException("sign cert not in validity");  //签名证书不在有效期内
		for (int i = 1; i < n; ++i) {
			cert = signedData.getSignCert(i);
			if (!isInValidity(cert, now))
				throw new PkiException("sign cert not in validity");
		}
	}
	
	/**
	 * Maps a digest OID to this library's integer hash ID, returning -1 for any OID not listed.
	 * The IDs are compared with acceptableSigningCertHashAlgo, and SignedDataSignInfo maps the
	 * same IDs back to the same OIDs.
	 */
	public static int getCryptoHashAlgo(AlgorithmIdentifier algo) throws PkiException {
		String oid = algo.getOid();
		if (oid.equals("1.3.14.3.2.26"))
			return 8192;
		else if (oid.equals("2.16.840.1.101.3.4.2.4"))
			return 12288;
		else if (oid.equals("2.16.840.1.101.3.4.2.1"))
			return 16384;
		else if (oid.equals("2.16.840.1.101.3.4.2.2"))
			return 20480;
		else if (oid.equals("2.16.840.1.101.3.4.2.3"))
			return 24576;
		else if (oid.equals("2.16.840.1.101.3.4.2.5"))
			return 32768;
		else if (oid.equals("2.16.840.1.101.3.4.2.6"))
			return 36864;
		else if (oid.equals("2.16.840.1.101.3.4.2.7"))
			return 40960;
		else if (oid.equals("2.16.840.1.101.3.4.2.8"))
			return 45056;
		else if (oid.equals("2.16.840.1.101.3.4.2.9"))
			return 49152;
		else if (oid.equals("2.16.840.1.101.3.4.2.10"))
			return 53248;
		else if (oid.equals("1.2.156.10197.1.401"))
			return 28672;
		else
			return -1;
	}

	/**
	 * Returns -1 when there are no signed attributes, when there is no SigningCertificateV2
	 * attribute, when the attribute holds other than one value, or when that value is neither
	 * Unknown nor a Sequence.
	 */
	public static int getSigningCertV2HashAlgo(SignerInfo signerInfo) throws PkiException {
		Attributes attrs = signerInfo.getSignedAttrs();
		if (attrs == null) 
			return -1;  // if there is no signed attributes, there must be no signing cert attribute
		for (int i = 0; i < attrs.size(); ++i) {
			Attribute attr = attrs.get(i);
			if (attr.getType().equals("1.2.840.113549.1.9.16.2.47")) {
				SetOf setOf = attr.getValue();
				if (setOf.size() != 1)
					return -1;
				ASN1Object obj = setOf.get(0);
				// An undecoded value is converted with the registered SigningCertificateV2 type
				// before it is wrapped.
				if (obj instanceof Unknown)
					obj = ((Unknown) obj).to(ASN1TypeManager.getInstance().get("SigningCertificateV2"));
				else if (!(obj instanceof Sequence))
					return -1;
				SigningCertificateV2 signingCert = new SigningCertificateV2((Sequence) obj);
				// Only the first certificate ID is examined, so its hash algorithm stands for the
				// whole attribute.
				ESSCertIDv2 certID = (ESSCertIDv2) signingCert.getCerts().get(0);
				return getCryptoHashAlgo(certID.getHashAlgorithm());
			}
		}
		return -1;  // if there is no signing cert attribute, return -1
	}

	/**
	 * Only signed attributes are searched for the first-version signing-certificate type; unsigned
	 * attributes are never looked at.
	 */
	public static boolean hasSigningCertAttribute(SignerInfo signerInfo) throws PkiException {
		Attributes attrs = signerInfo.getSignedAttrs();
		if (attrs == null)
			return false;
		for (int i = 0; i < attrs.size(); ++i) {
			Attribute attr = attrs.get(i);
			if (attr.getType().equals("1.2.840.113549.1.9.16.2.12"))
				return true;
		}
		return false;
	}

	public static boolean hasSigningCertAttributeV2(SignerInfo signerInfo) throws PkiException {
		Attributes attrs = signerInfo.getSignedAttrs();
		if (attrs == null)
			return false;
		for (int i = 0; i < attrs.size(); ++i) {
			Attribute attr = attrs.get(i);
			if (attr.getType().equals("1.2.840.113549.1.9.16.2.47"))
				return true;
		}
		return false;
	}


	/**
	 * Both ends are inclusive: a time equal to notBefore or notAfter counts as valid.
	 */
	private boolean isInValidity(X509Certificate cert, Date now) throws PkiException {
		return !(now.before(cert.getNotBefore()) || now.after(cert.getNotAfter()));
	}

	/**
	 * The algorithm is resolved to an ID by JCEPki. An unrecognised algorithm (-1) is rejected
	 * before the list is searched, even if -1 were listed.
	 */
	public static boolean matchSignatureAlgo(AlgorithmIdentifier algo, int[] acceptableAlgos)
			throws PkiException {
		int algoID = JCEPki.getCryptoSignatureAlgo(algo);
		if (algoID == -1)
			return false;
		for (int i = 0; i < acceptableAlgos.length; ++i) {
			if (acceptableAlgos[i] == algoID)
				return true;
		}
		return false;
	}

	/**
	 * Throws on the first breach, and a null or empty policy field skips its check.
	 * hasSigningCertAttribute false forbids both signing-certificate attributes. Null or true
	 * allows them, and when a hash list is given, each attribute present must use a listed hash.
	 * True also requires at least one of the two attributes.
	 */
	public static void matchSignerInfo(SignerInfo signerInfo, SignedDataVerifyInfo info)
			throws PkiException {
		if (info.acceptableAlgos != null && info.acceptableAlgos.length > 0) {
			AlgorithmIdentifier algo = signerInfo.getTrueSignatureAlgorithm();
			if (!matchSignatureAlgo(algo, info.acceptableAlgos))
				throw new PkiException("unsupport sign algo "
						+ algo.getOid()); // 不支持的签名算法
		}

		if (info.hasSigningCertAttribute != null && !info.hasSigningCertAttribute) {
			if (hasSigningCertAttribute(signerInfo))
				throw new PkiException("has signingcert attribute"); // 签名值携带了SigningCert属性
			if (hasSigningCertAttributeV2(signerInfo))
				throw new PkiException(
						"has signingcertv2 attribute"); // 签名值携带了SigningCertV2属性
		} else {
			if (info.acceptableSigningCertHashAlgo != null
					&& info.acceptableSigningCertHashAlgo.length > 0) {
				if (hasSigningCertAttribute(signerInfo)) {
					// the SigningCertificate attribute always uses SHA-1
					if (!matchSigningCertHashAlgo(8192,
							info.acceptableSigningCertHashAlgo))
						throw new PkiException(
								"signingcert attribute unacceptable"); // 不支持的signingcert
																		// 摘要算法
				}
				// An unknown or unparsable V2 hash becomes -1, which matchSigningCertHashAlgo
				// rejects, so the signer fails.
				if (hasSigningCertAttributeV2(signerInfo)) {
					if (!matchSigningCertHashAlgo(getSigningCertV2HashAlgo(signerInfo),
							info.acceptableSigningCertHashAlgo))
						throw new PkiException(
								"signingcertv2 attribute unacceptable"); // 不支持的signingcertv2
																		// 摘要算法
				}
			}
		}

		if (info.hasSigningCertAttribute != null && info.hasSigningCertAttribute) {
			if (!(hasSigningCertAttribute(signerInfo) || hasSigningCertAttributeV2(signerInfo)))
				throw new PkiException(
						"no signingcert attribute and signingcertv2 attribute"); // 签名值缺少SigningCert（V2）属性
		}

	}

	/**
	 * -1 stands for an unknown algorithm and is rejected before the list is searched.
	 */
	public static boolean matchSigningCertHashAlgo(int algo, int[] acceptableSigningCertHashAlgo)
			throws PkiException {
		if (algo == -1)
			return false;
		int i = 0;
		while (i < acceptableSigningCertHashAlgo.length) {
			if (acceptableSigningCertHashAlgo[i] == algo)
				return true;
			++i;
		}
		return false;
	}
	
	@Override
	public void addCert(net.belrerix.pki.global.X509Certificate tbsCert) throws PkiException {
		// Re-encoded to DER and parsed into this package's certificate type, the type
		// SignedData.verify takes.
		certs.add(new X509Certificate(tbsCert.derEncode()));
	}

	@Override
	public byte[] attachSignatureTimeStamp() throws PkiException {
		// Needs the SignedData parsed by verify. After the time stamp is attached, the structure
		// is re-encoded, keeping the ContentInfo wrapper if it had one.
		if (signedData == null)
			throw new PkiException("must verify first");  //SignedDataVerify对象状态错误，必须先调用verify
		tsaTime = JCESignedDataDetachedSign.attachSignatureTimeStamp(pki, signedData);
		return signedData.encode(signedData.isContentInfo());
	}

	@Override
	public net.belrerix.pki.global.X509Certificate getSignCert() throws PkiException {
		if (signedData == null)
			return null;
		// The first signer's certificate is converted to a JCEX509Certificate; null is returned
		// before verify or when it cannot be found.
		X509Certificate cert = signedData.getSignCert(0);
		if (cert == null)
			return null;
		return new JCEX509Certificate(pki, cert.derEncode());
	}

	@Override
	public Date getSignatureTimeStampTime() throws PkiException {
		return tsaTime;
	}

	public int getSignerCount() throws PkiException  {
		// -1 signals that verify has not run yet.
		if (signedData == null)
			return -1;
		return signedData.getSignerInfoCount();
	}

	@Override
	public byte[] verify(byte[] signature, int signatureOff, int signatureLen) throws PkiException {
		// Stored before any check, so getSignCert and getSignerCount reflect this input even when
		// a later check throws.
		signedData = new SignedData(signature, signatureOff, signatureLen);
		
		// Only attached data is handled, because the return value is the content carried inside
		// the SignedData.
		if (signedData.isDetached())
			throw new PkiException("signeddata is detached");

		int n = signedData.getSignerInfoCount();
		if (n == 0)
			throw new PkiException("no signerinfo");

		// check whether signedData contain contentinfo
		if (info.isContentInfo != null) {
			if (signedData.isContentInfo()) {
				if (!info.isContentInfo)
					throw new PkiException("signeddata break contentinfo constraint");
			} else {
				if (info.isContentInfo)
					throw new PkiException("signeddata break contentinfo constraint");
			}
		}
		
		// A single hasher and verifier are reused for all signers.
		JCEHasher hash = new JCEHasher();
		JCEVerifier v = new JCEVerifier();
		// Every signature is checked before any policy rule, so a bad signature is reported ahead
		// of a policy mismatch.
		for (int i = 0; i < n; ++i) {
			if (!signedData.verify(i, v, hash, certs.iterator()))
				throw new PkiException("verify signerinfo #"
						+ i + " fail");
		}
		ArrayList<SignerInfo> signerInfos = signedData.getSignerInfos();
		for (int i = 0; i < signerInfos.size(); ++i)
			matchSignerInfo(signerInfos.get(i), info);
		
		// The time from the first signer's time stamp, possibly null, then drives the first
		// certificate's validity check.
		tsaTime = JCESignedDataDetachedVerify.verifySignatureTimeStamp(pki, signedData.getSignerInfos().get(0));
		checkValidity(tsaTime);
		
		return signedData.getEncapContentInfo().getTbs();
	}

}
