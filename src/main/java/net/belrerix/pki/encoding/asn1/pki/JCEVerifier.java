/*
 * Verifies signatures through the JCE. init rebuilds the signer's key as a java.security key from
 * its SubjectPublicKeyInfo encoding via a KeyFactory, resolves the signature OID to a JCE name
 * (alias map first, then the built-in table) and prepares a Signature object; update feeds data
 * and verify checks the value. For SM3withSM2, when the JCE lacks the algorithm or rejects the
 * key, init instead parses the key on the SM2 curve and seeds an SM3 digest with the key's Z
 * value, and update and verify then work on that digest. All of this is per-verification state
 * held in fields, so init must precede update and verify, and one instance serves one verification
 * at a time.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.algorithm.SM3;
import net.belrerix.pki.algorithm.ecc.Curve;
import net.belrerix.pki.algorithm.ecc.ECCSignature;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.Sequence;

public final class JCEVerifier implements Verifible, MultiStepVerifible {
	/**
	 * Set by init on the JCE path. On the SM2 path sm2PublicKey is non-null as well, and update
	 * and verify give that path priority.
	 */
	private Signature signObj;

	private String keyFactoryProvider = null;
	private String signatureProvider = null;

	/**
	 * Caller-supplied aliases from OID to JCE name. They are consulted before the built-in table,
	 * so an alias can override a default mapping, and entries added later take effect at the next
	 * init.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();

	public JCEVerifier() {

	}

	/**
	 * Registering the same OID twice keeps the last name given.
	 */
	public void addSignatureAlgorithmAlias(String oid, String algo) {
		map.put(oid, algo);
	}

	/**
	 * 指定算法提供者
	 *
	 * @param signatureProvider
	 *            签名提供者
	 * @param keyFactoryProvider
	 *            密钥提供者
	 */
	public JCEVerifier(String signatureProvider, String keyFactoryProvider) {
		this.signatureProvider = signatureProvider;
		this.keyFactoryProvider = keyFactoryProvider;
	}

	/**
	 * An unknown OID is returned unchanged rather than as null, so callers spot "unknown" by
	 * comparing the result with the input. The RSASSA-PSS OID, for example, comes back as itself,
	 * and init recognises PSS by that value. Two different OIDs both yield SM3withSM2.
	 */
	private static String getDefaultSignatureAlgorithmName(String oid) {
		if (oid.equals("1.2.840.113549.1.1.5")) {
			return "SHA1withRSA";
		}
		if (oid.equals("1.2.156.10197.1.501")) {
			return "SM3withSM2";
		}
		if (oid.equals("1.2.840.113549.1.1.4")) {
			return "MD5withRSA";
		}
		if (oid.equals("1.2.840.113549.1.1.14")) {
			return "SHA224withRSA";
		}
		if (oid.equals("1.2.840.113549.1.1.11")) {
			return "SHA256withRSA";
		}
		if (oid.equals("1.2.840.113549.1.1.12")) {
			return "SHA384withRSA";
		}
		if (oid.equals("1.2.840.113549.1.1.13")) {
			return "SHA512withRSA";
		}
		if (oid.equals("1.2.840.113549.1.1.15")) {
			return "SHA512_224withRSA";
		}
		if (oid.equals("1.2.840.113549.1.1.16")) {
			return "SHA512_256withRSA";
		}
		if (oid.equals("2.16.840.1.101.3.4.3.13")) {
			return "SHA3_224withRSA";
		}
		if (oid.equals("2.16.840.1.101.3.4.3.14")) {
			return "SHA3_256withRSA";
		}
		if (oid.equals("2.16.840.1.101.3.4.3.15")) {
			return "SHA3_384withRSA";
		}
		if (oid.equals("2.16.840.1.101.3.4.3.16")) {
			return "SHA3_512withRSA";
		}
		if (oid.equals("1.2.156.10197.1.504")) {
			return "SM3withRSA";
		}
		if (oid.equals("1.2.840.113549.1.1.2")) {
			return "MD2withRSA";
		}
		if (oid.equals("1.2.840.10040.4.3")) {
			return "SHA1withDSA";
		}
		if (oid.equals("2.16.840.1.101.3.4.3.1")) {
			return "SHA224withDSA";
		}
		if (oid.equals("2.16.840.1.101.3.4.3.2")) {
			return "SHA256withDSA";
		}
		if (oid.equals("1.2.840.10045.4.1")) {
			return "SHA1withECDSA";
		}
		if (oid.equals("1.2.840.10045.4.3.1")) {
			return "SHA224withECDSA";
		}
		if (oid.equals("1.2.840.10045.4.3.2")) {
			return "SHA256withECDSA";
		}
		if (oid.equals("1.2.840.10045.4.3.3")) {
			return "SHA384withECDSA";
		}
		if (oid.equals("1.2.840.10045.4.3.4")) {
			return "SHA512withECDSA";
		}
		if (oid.equals("2.16.840.1.101.3.4.3.9")) {
			return "SHA3_224withECDSA";
		}
		if (oid.equals("2.16.840.1.101.3.4.3.10")) {
			return "SHA3_256withECDSA";
		}
		if (oid.equals("2.16.840.1.101.3.4.3.11")) {
			return "SHA3_384withECDSA";
		}
		if (oid.equals("2.16.840.1.101.3.4.3.12")) {
			return "SHA3_512withECDSA";
		}
		if (oid.equals("1.2.156.10197.1.301.1")) {
			return "SM3withSM2";
		}
		return oid;
	}

	/**
	 * Uses the same convention: an unknown OID is returned unchanged, which toPSSAlgoName detects
	 * by comparing the result with the input.
	 */
	private static String getHashAlgorithmName(String oid) {
		if (oid.equals("1.3.14.3.2.26"))
			return "SHA1";
		if (oid.equals("1.2.156.10197.1.401"))
			return "SM3";
		if (oid.equals("1.2.840.113549.2.5"))
			return "MD5";
		if (oid.equals("2.16.840.1.101.3.4.2.4"))
			return "SHA224";
		if (oid.equals("2.16.840.1.101.3.4.2.1"))
			return "SHA256";
		if (oid.equals("2.16.840.1.101.3.4.2.2"))
			return "SHA384";
		if (oid.equals("2.16.840.1.101.3.4.2.3"))
			return "SHA512";
		if (oid.equals("1.2.840.113549.2.2"))
			return "MD2";
		if (oid.equals("2.16.840.1.101.3.4.2.5"))
			return "SHA512-224";
		if (oid.equals("2.16.840.1.101.3.4.2.6"))
			return "SHA512-256";
		if (oid.equals("2.16.840.1.101.3.4.2.7"))
			return "SHA3-224";
		if (oid.equals("2.16.840.1.101.3.4.2.8"))
			return "SHA3-256";
		if (oid.equals("2.16.840.1.101.3.4.2.9"))
			return "SHA3-384";
		if (oid.equals("2.16.840.1.101.3.4.2.10"))
			return "SHA3-512";
		return oid;
	}

	/**
	 * Returns the KeyFactory algorithm name matching the key's class, or null for any other key
	 * type, which init rejects as "unknown publick key".
	 */
	public static String getKeyType(PublicKey publicKey) {
		if (publicKey instanceof RSAPublicKey) {
			return "RSA";
		} else if (publicKey instanceof DSAPublicKey) {
			return "DSA";
		} else if (publicKey instanceof ECCPublicKey) {
			return "EC";
		}
		return null;
	}

	/**
	 * An alias stored as null falls through to the built-in table, and since that table returns
	 * the OID itself for unknown values, the result is the OID whenever no name is known.
	 */
	public static String getSignatureAlgorithmName(HashMap<String, String> map, AlgorithmIdentifier alg) {
		String oid = alg.getOid();
		String algo = map.get(oid);
		if (algo != null)
			return algo;
		return getDefaultSignatureAlgorithmName(oid);
	}

	/**
	 * Non-null only after the SM2 path in init; update and verify test it first to choose their
	 * path.
	 */
	private net.belrerix.pki.algorithm.ecc.ECCPublicKey sm2PublicKey = null;
	private SM3 sm3 = null;

	/**
	 * The subject public key bit string must have no unused bits, and its bytes must parse as a
	 * point on the SM2 curve. The new SM3 digest starts with the key's Z value, so data given to
	 * update is hashed after that prefix, and verify checks the final digest.
	 */
	private void sm2Init(PublicKey publicKey) throws PkiException {
		BitString bs = publicKey.toSubjectPublicKeyInfo().getSubjectPublicKey();
		if (bs.getUnusedBits() != 0) {
			throw new PkiException("bad sm2 public key");
		}
		sm2PublicKey = net.belrerix.pki.algorithm.ecc.ECCPublicKey.Parse(Curve.getSM2Curve(),
				bs.getValue());
		if (sm2PublicKey == null) {
			throw new PkiException("bad sm2 public key");
		}
		sm3 = new SM3();
		sm3.update(sm2PublicKey.computeZ());
	}

	/**
	 * 返回RSASSA-PSS参数对应的签名算法名
	 * 
	 * @param Param
	 *            RSASSA-PSS-params
	 * @return
	 * @throws PkiException
	 */
	public static String toPSSAlgoName(ASN1Object Param) throws PkiException {
		// Builds a name such as "SHA256withRSAandMGF1" from the PSS hash algorithm alone, using
		// this class's hash table. The mask function and salt are carried separately in the spec
		// from toPSSParameterSpec.
		if (Param == null) {
			throw new PkiException("no pss param");
		}
		if (!(Param instanceof Sequence)) {
			throw new PkiException("bad pss param,not sequence");
		}
		RSASSAPSSParams ps = new RSASSAPSSParams((Sequence) Param);
		AlgorithmIdentifier hashAlgorithm = ps.getHashAlgorithm();
		String hashoid = hashAlgorithm.getOid();
		String hashAlgoName = getHashAlgorithmName(hashoid);
		if (hashoid.equals(hashAlgoName)) {
			throw new PkiException("bad pss param,unknown hash algo");
		}
		return hashAlgoName + "withRSAandMGF1";
	}

	/**
	 * 参数param 的结构定义如下： RSASSA-PSS-params ::= SEQUENCE { hashAlgorithm [0] HashAlgorithm
	 * DEFAULT sha1Identifier, maskGenAlgorithm [1] MaskGenAlgorithm DEFAULT
	 * mgf1SHA1Identifier, saltLength [2] INTEGER DEFAULT 20, trailerField [3]
	 * TrailerField DEFAULT trailerFieldBC }
	 * 
	 * @param Param
	 *            RSASSA-PSS-params
	 * @return
	 * @throws PkiException
	 */
	public static PSSParameterSpec toPSSParameterSpec(ASN1Object Param) throws PkiException {
		// Hash names here come from JCEHasher's table rather than this class's, for both the
		// message hash and the MGF1 hash; either OID being unknown is rejected. The trailer field
		// must be 1, and that same value is passed on to PSSParameterSpec.
		if (Param == null) {
			throw new PkiException("no pss param");
		}
		if (!(Param instanceof Sequence)) {
			throw new PkiException("bad pss param,not sequence");
		}
		RSASSAPSSParams ps = new RSASSAPSSParams((Sequence) Param);
		// RSASSA-PSS-params.hashAlgorithm 用于计算消息摘要
		AlgorithmIdentifier hashAlgorithm = ps.getHashAlgorithm();
		String hashoid = hashAlgorithm.getOid();
		String hashAlgoName = JCEHasher.getDefaultHashAlgorithmName(hashoid);
		if (hashoid.equals(hashAlgoName)) {
			throw new PkiException("bad pss param,unknown hash algo");
		}
		// RSASSA-PSS-params.maskGenAlgorithm.parameters 用于计算Mask
		AlgorithmIdentifier MaskGenAlgorithm = ps.getMgf1HashAlgorithm();
		String HashAlg2oid = MaskGenAlgorithm.getOid();
		String MaskAlgoName = JCEHasher.getDefaultHashAlgorithmName(HashAlg2oid);
		if (HashAlg2oid.equals(MaskAlgoName)) {
			throw new PkiException("bad mgf1 param,unknown hash algo");
		}
		// RSASSA-PSS-params.saltLength
		int saltLen = ps.getSaltLength();
		if (ps.getTrailerField() != 1) {
			throw new PkiException("bad trailerField");
		}
		return new PSSParameterSpec(hashAlgoName, "MGF1", new MGF1ParameterSpec(MaskAlgoName), saltLen, 1);
	}

	/**
	 * 初始化验证器
	 * 
	 * @param publicKey
	 *            签名者公钥
	 * @param sigAlg
	 *            签名算法
	 * @throws PkiException
	 */
	public void init(PublicKey publicKey, AlgorithmIdentifier sigAlg) throws PkiException {
		String algo = null;
		// Clears everything from a previous init first, so a failed init cannot leave an older
		// key, digest or Signature object in use by update and verify.
		sm2PublicKey = null;
		sm3 = null;
		signObj = null;
		// Built outside the try block, so a failure in encoding the key is not routed through the
		// SM2 handlers below.
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey.toSubjectPublicKeyInfo().getASN1Object().encode());
		String keytype = getKeyType(publicKey);
		if (keytype == null) {
			throw new PkiException("unknown publick key");
		}
		try {
			algo = getSignatureAlgorithmName(map, sigAlg);
			if (algo == null) {
				throw new PkiException("unknown signature algorithm " + sigAlg.getOid());
			}
			KeyFactory keyFactory = null;
			if (keyFactoryProvider != null) {
				keyFactory = KeyFactory.getInstance(keytype, keyFactoryProvider);
			} else {
				keyFactory = KeyFactory.getInstance(keytype);
			}
			java.security.PublicKey rsapublickey = keyFactory.generatePublic(keySpec);

			PSSParameterSpec spec = null;
			// RSASSA-PSS passes through the name table unchanged, so both the JCE name and the PSS
			// spec are derived from the parameters. The spec is applied after initVerify, and only
			// on this path.
			if (algo.equals("1.2.840.113549.1.1.10")) {
				// RSASSA-PSS
				ASN1Object Param = sigAlg.getParam();
				spec = toPSSParameterSpec(Param);
				algo = toPSSAlgoName(Param);
			}
			if (signatureProvider != null) {
				signObj = Signature.getInstance(algo, signatureProvider);
			} else {
				signObj = Signature.getInstance(algo);
			}
			signObj.initVerify(rsapublickey);
			if (spec != null) {
				signObj.setParameter(spec);
			}
		} catch (NoSuchAlgorithmException e) {
			// Only SM3withSM2 recovers from this and the two key exceptions below. For example, a
			// provider without SM2 support may throw NoSuchAlgorithmException from
			// Signature.getInstance, or InvalidKeySpecException when generatePublic meets the SM2
			// curve. Every other algorithm rethrows, wrapped with its cause.
			if ("SM3withSM2".equals(algo)) {
				sm2Init(publicKey);
			} else
				throw new PkiException("NoSuchAlgorithmException: " + e.getMessage(), e);
		} catch (NoSuchProviderException e) {
			throw new PkiException("NoSuchProviderException: " + e.getMessage(), e);
		} catch (InvalidKeySpecException e) {
			if ("SM3withSM2".equals(algo)) {
				sm2Init(publicKey);
			} else
				throw new PkiException("InvalidKeySpecException: " + e.getMessage(), e);
		} catch (InvalidKeyException e) {
			if ("SM3withSM2".equals(algo)) {
				sm2Init(publicKey);
			} else
				throw new PkiException("InvalidKeyException: " + e.getMessage(), e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new PkiException("InvalidAlgorithmParameterException: " + e.getMessage(), e);
		}
	}

	/**
	 * 更新签名数据
	 * 
	 * @param buf
	 * @param off
	 * @param len
	 * @throws PkiException
	 */
	public void update(byte[] buf, int off, int len) throws PkiException {
		// On the SM2 path sm3 is always set together with sm2PublicKey. On the JCE path, calling
		// before a successful init throws "init first".
		if (sm2PublicKey != null) {
			// sm2
			sm3.update(buf, off, len);
		} else {
			if (signObj == null) {
				throw new PkiException("init first");
			}

			try {
				signObj.update(buf, off, len);
			} catch (SignatureException e) {
				throw new PkiException("SignatureException: " + e.getMessage());
			}
		}
	}

	/**
	 * 验证签名值
	 * 
	 * @param publicKey
	 *            签名者公钥
	 * @param sigAlg
	 *            签名算法
	 * @param signature
	 *            签名数据
	 * @throws PkiException
	 */
	public boolean verify(PublicKey publicKey, AlgorithmIdentifier sigAlg, byte[] buf, int off, int len, byte[] signature)
			throws PkiException {
		// One-shot form: it re-runs init, so any state from an earlier init on this instance is
		// replaced.
		init(publicKey, sigAlg);
		update(buf, off, len);
		return verify(signature);
	}

	public boolean verify(byte[] signature) throws PkiException {
		if (sm2PublicKey != null) {
			// sm2
			ECCSignature ecsign = ECCSignature.parse(signature);
			if (ecsign == null)
				return false;
			return sm2PublicKey.SM2VerifyHash(sm3.doFinal(), ecsign);
		}
		if (signObj == null) {
			throw new PkiException("init first");
		}
		try {
			// After this call the JCE Signature returns to its freshly initialised state, so
			// further update calls start a new message under the same key.
			return signObj.verify(signature);
		} catch (SignatureException e) {
			throw new PkiException("SignatureException: " + e.getMessage());
		}
	}
}
