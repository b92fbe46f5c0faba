package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.asn1.pmi.AttributeCertificate;

/**
 * Identifies a certificate by a hash of its encoding plus its issuer and serial. The three fields
 * are always stored in the order hash, issuer-serial, algorithm, and the getters read them by
 * positions 0, 1 and 2.
 */
public final class SCVPCertID {
	private static final SequenceType type;
	static {
		// The type is looked up by name in the shared registry. If that entry is not a
		// SequenceType, the cast fails while the class is being initialised.
		type = (SequenceType)ASN1TypeManager.getInstance().get("SCVPCertID");
	}
	
	private Sequence seq;
	
	/**
	 * 以SEQUENCE对象建立一个SCVPCertID对象
	 * @param seq SEQUENCE对象
	 * @throws PkiException 参数不是SCVPCertID
	 */
	public SCVPCertID(Sequence seq) throws PkiException {
		if (!type.match(seq)) {
			throw new PkiException("bad SCVPCertID");
		}
		this.seq = seq;
	}
	
	/**
	 * 由证书建立一个SCVPCertID对象
	 * @param alg 证书哈希算法标识符,NULL表示使用SHA-1
	 * @param cert x509证书对象
	 * @param hash 做哈希使用的hashable(不能是NULL)
	 * @throws PkiException 参数不是SCVPCertID
	 */
	public SCVPCertID(AlgorithmIdentifier alg,
			X509Certificate cert,
			Hashable hash) throws PkiException {
		// The algorithm is always written out. A null argument therefore still yields all three
		// fields, carrying the SHA-1 identifier.
		if (alg == null) {
			alg = AlgorithmIdentifier.CreateAlgorithmIdentifier(
				"1.3.14.3.2.26");
		}
		byte[] certData = cert.derEncode();
		// The hash covers the bytes returned by derEncode, from the first to the last.
		byte[] certHash = hash.hash(alg, certData, 0, certData.length);
		
		// This can throw before seq is assigned, so a failure leaves no partly built object.
		SCVPIssuerSerial issuer = new SCVPIssuerSerial(cert);
		
		seq = new Sequence(type);
		seq.add(new OctetString(certHash));
		seq.add(issuer.getASN1Object());
		seq.add(alg.getASN1Object());
	}
	
	/**
	 * 由证书建立一个SCVPCertID对象
	 * @param alg 证书哈希算法标识符,NULL表示使用SHA-1
	 * @param cert 属性证书对象
	 * @param hash 做哈希使用的hashable(不能是NULL)
	 * @throws PkiException 参数不是SCVPCertID
	 */
	public SCVPCertID(AlgorithmIdentifier alg,
			AttributeCertificate cert,
			Hashable hash) throws PkiException {
		if (alg == null) {
			alg = AlgorithmIdentifier.CreateAlgorithmIdentifier(
				"1.3.14.3.2.26");
		}
		byte[] certData = cert.derEncode();
		byte[] certHash = hash.hash(alg, certData, 0, certData.length);
		
		// Throws PkiException when the attribute certificate has no V2 issuer name.
		SCVPIssuerSerial issuer = new SCVPIssuerSerial(cert);
		
		seq = new Sequence(type);
		seq.add(new OctetString(certHash));
		seq.add(issuer.getASN1Object());
		seq.add(alg.getASN1Object());
	}

	/**
	 * 从对象编码中解析对象
	 * @param buf 对象编码
	 * @throws PkiException 参数不是SCVPCertID
	 */
	private SCVPCertID(byte[] buf) throws PkiException {
		seq = (Sequence)ASN1Object.decode(buf, type);
	}
	
	/**
	 * 由编程者填写各个参数建立对象
	 * @param certHash 证书哈希
	 * @param iss SCVPIssuerSerial对象
	 * @param hashAlg 哈希算法标识符,NULL表示使用默认算法
	 * @throws PkiException 参数不是SCVPCertID
	 */
	public SCVPCertID(byte[] certHash, SCVPIssuerSerial iss,
			AlgorithmIdentifier hashAlg) throws PkiException {
		// Only null is rejected here. The hash length is not checked against hashAlg.
		if (certHash == null) {
			throw new PkiException("certHash is NULL");
		}
		if (iss == null) {
			throw new PkiException("issuerSerial is NULL");
		}
		AlgorithmIdentifier alg = hashAlg;
		if (alg == null) {
			alg = AlgorithmIdentifier.CreateAlgorithmIdentifier(
				"1.3.14.3.2.26");
		}
		
		seq = new Sequence(type);
		seq.add(new OctetString(certHash));
		seq.add(iss.getASN1Object());
		seq.add(alg.getASN1Object());
	}
	
	/**
	 * 从对象编码中解析对象
	 * @param buf 对象编码
	 * @return 解析出的对象
	 * @throws PkiException 参数不是SCVPCertID
	 */
	public static SCVPCertID decode(byte[] buf) throws PkiException {
		return new SCVPCertID(buf);
	}

	/**
	 * 得到该对象的ASN1类型
	 * @return ASN1类型
	 */
	public static SequenceType getASN1Type() {
		return type;
	}

	/**
	 * Returns the ASN1 object
	 * @return Sequence
	 * @throws PkiException if failed
	 */
	public Sequence getASN1Object() throws PkiException {
		return seq;
	}
	
	/**
	 * 得到证书哈希
	 * @return 证书哈希
	 * @throws PkiException 发生错误
	 */
	public byte[] getCertHash() throws PkiException {
		return ((OctetString)seq.get(0)).getValue();
	}
	
	/**
	 * 得到用于计算证书哈希使用的哈希算法
	 * @return 哈希算法标识符
	 * @throws PkiException 发生错误
	 */
	public AlgorithmIdentifier getHashAlgorithm() throws PkiException {
		ASN1Object o = seq.get(2);
		return new AlgorithmIdentifier((Sequence)o);
	}
	
	/**
	 * 得到证书的颁发者序列号组合
	 * @return SCVPIssuerSerial对象
	 * @throws PkiException 发生错误
	 */
	public SCVPIssuerSerial getIssuerSerial() throws PkiException {
		ASN1Object o = seq.get(1);
		return new SCVPIssuerSerial((Sequence)o);
	}
	
	/**
	 * 判断该证书是否和本对象相配
	 * @param cert x509证书
	 * @param hash 做哈希使用的hashable(不能是NULL)
	 * @return 如果证书和本对象相配,返回true;否则返回false
	 */
	public boolean match(X509Certificate cert,
			Hashable hash) {
		// The hash is recomputed with the stored algorithm, so the Hashable must support it. The
		// hash is compared before issuer and serial. Any PkiException, including an unsupported
		// algorithm, yields false. A null cert or hash throws NullPointerException, which is not
		// caught.
		try {
			AlgorithmIdentifier alg = getHashAlgorithm();
			byte[] certData = cert.derEncode();
			byte[] certHash = hash.hash(alg, certData, 0, certData.length);
			if (!Arrays.equals(certHash, getCertHash())) {
				return false;
			}
			SCVPIssuerSerial isss = getIssuerSerial();
			return isss.match(cert);
			
		} catch (PkiException e) {
			return false;
		}
	}
	
	/**
	 * 判断该属性证书是否和本对象相配
	 * @param cert 属性证书
	 * @param hash 做哈希使用的hashable(不能是NULL)
	 * @return 如果证书和本对象相配,返回true;否则返回false
	 */
	public boolean match(AttributeCertificate cert,
			Hashable hash) {
		// The steps run in the same order as in the X509 overload. The issuer check relies on the
		// attribute certificate's V2 issuer name.
		try {
			AlgorithmIdentifier alg = getHashAlgorithm();
			byte[] certData = cert.derEncode();
			byte[] certHash = hash.hash(alg, certData, 0, certData.length);
			if (!Arrays.equals(certHash, getCertHash())) {
				return false;
			}
			SCVPIssuerSerial isss = getIssuerSerial();
			return isss.match(cert);
			
		} catch (PkiException e) {
			return false;
		}
	}
}
