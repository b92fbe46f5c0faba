/*
 * Wraps a PKCS#8 PrivateKeyInfo sequence and answers three questions: whether it holds an SM2 key,
 * whether a certificate carries its public half, and how to seal it into an
 * EncryptedPrivateKeyInfo. Fields are read by position, with element 1 the algorithm and element 2
 * the key octets. The inner key is decoded on each call as an RSAPrivateKey or an ECPrivateKey.
 * Encryption derives a key through the supplied IKDF, encrypts this sequence's DER with the
 * supplied SymEncrypter, and records the salt, IV and algorithm choices in PBES2 parameters.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.algorithm.ecc.ECCKeyPair;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.ObjectIdentifierType;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.Unknown;

// PrivateKeyInfo ::= SEQUENCE {
//     version                   Version,
//     privateKeyAlgorithm       PrivateKeyAlgorithmIdentifier,
//     privateKey                PrivateKey,
//     attributes           [0]  IMPLICIT Attributes OPTIONAL }
//
// PrivateKey ::= OCTET STRING (RSAPrivateKey or ECPrivateKey)
public final class PrivateKeyInfo {

	private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("PrivateKeyInfo");
	/**
	 * isSM2 and match compare against these algorithm OIDs; SM2_CURVE_OID is the curve parameter
	 * that isSM2 looks for.
	 */
	private static final String EC_OID = "1.2.840.10045.2.1";
	private static final String SM2_CURVE_OID = "1.2.156.10197.1.301";
	private static final String RSA_OID = "1.2.840.113549.1.1.1";

	private Sequence seq;

	public PrivateKeyInfo(Sequence seq) throws PkiException {
		if (!type.match(seq))
			throw new PkiException("not PrivateKeyInfo");
		this.seq = seq;
	}

	private PrivateKeyInfo(byte[] encoded) throws PkiException {
		seq = (Sequence) ASN1Object.decode(encoded, type);
	}

	public static PrivateKeyInfo decode(byte[] encoded) throws PkiException {
		return new PrivateKeyInfo(encoded);
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public Sequence getASN1Object() {
		return seq;
	}

	public AlgorithmIdentifier getPrivateKeyAlgorithm() throws PkiException {
		return new AlgorithmIdentifier((Sequence) seq.get(1));
	}

	/**
	 * Element 2 is the privateKey OCTET STRING, whose contents are the DER of the
	 * algorithm-specific key; the callers decode it.
	 */
	private byte[] getPrivateKey() {
		return ((OctetString) seq.get(2)).getValue();
	}

	/**
	 * An EC key whose curve parameter is the SM2 curve.
	 */
	public boolean isSM2() {
		try {
			AlgorithmIdentifier alg = getPrivateKeyAlgorithm();
			if (!alg.getOid().equals(EC_OID))
				return false;
			// The EC parameter may arrive as an undecoded Unknown value, so it is reread as an
			// OBJECT IDENTIFIER before comparing. If that conversion throws, the catch below
			// returns false.
			ASN1Object o = alg.getParam();
			if (o instanceof Unknown)
				o = ((Unknown) o).to(ObjectIdentifierType.getInstance());
			if (o instanceof ObjectIdentifier)
				return ((ObjectIdentifier) o).getString().equals(SM2_CURVE_OID);
			return false;
		} catch (PkiException e) {
			return false;
		}
	}

	public ECCKeyPair getSM2KeyPair() throws PkiException {
		if (!isSM2())
			throw new PkiException("not SM2 PrivateKeyInfo");
		// The pair is rebuilt from the scalar d alone, so any public key stored inside the
		// ECPrivateKey is not used here.
		ECPrivateKey ecKey = ECPrivateKey.decode(getPrivateKey());
		BigInteger d = ecKey.getPrivateKey();
		return new ECCKeyPair(d);
	}

	/**
	 * Whether the certificate carries the public half of this private key.
	 */
	public boolean match(X509Certificate cert) throws PkiException {
		// The key and the certificate must name the same algorithm family. RSA keys compare
		// modulus and public exponent, EC keys compare public points, and any other key algorithm
		// gives false.
		SubjectPublicKeyInfo spki = cert.getSubjectPublicKeyInfo();
		String keyOid = getPrivateKeyAlgorithm().getOid();
		String certOid = spki.getAlgorithm().getOid();
		if (keyOid.equals(RSA_OID)) {
			if (!certOid.equals(RSA_OID))
				return false;
			RSAPrivateKey rsa = RSAPrivateKey.decode(getPrivateKey());
			RSAPublicKey pub = new RSAPublicKey(spki);
			return rsa.getModulus().equals(pub.getModulus())
					&& rsa.getPublicExponent().equals(pub.getPublicExponent());
		}
		if (keyOid.equals(EC_OID)) {
			if (!certOid.equals(EC_OID))
				return false;
			byte[] certPoint = spki.getSubjectPublicKey().getValue();
			// For SM2 the point is recomputed from d, and its encoding is compared byte for byte
			// with the certificate's BIT STRING contents, so both sides must use the same point
			// encoding.
			if (isSM2()) {
				return spki.isSM2() && Arrays.equals(getSM2KeyPair().getPublicKey().encode(), certPoint);
			}
			byte[] keyPoint = ECPrivateKey.decode(getPrivateKey()).getPublicKey();
			if (keyPoint != null)
				return Arrays.equals(keyPoint, certPoint);
			// ECPrivateKey may leave out its public key: then the key must sign for the certificate.
			return signsFor(spki, "EC", "SHA256withECDSA");
		}
		return false;
	}

	/**
	 * Proves possession by a round trip. This PKCS#8 encoding becomes a JCA private key that signs
	 * the DER of the certificate's SubjectPublicKeyInfo, and the same DER, read as an X.509 key
	 * spec, verifies the signature. Any provider failure gives false instead of an exception.
	 */
	private boolean signsFor(SubjectPublicKeyInfo spki, String keyAlgo, String signAlgo) throws PkiException {
		try {
			KeyFactory kf = KeyFactory.getInstance(keyAlgo);
			java.security.Signature s = java.security.Signature.getInstance(signAlgo);
			s.initSign(kf.generatePrivate(new PKCS8EncodedKeySpec(seq.encode())));
			byte[] challenge = spki.getASN1Object().encode();
			s.update(challenge);
			byte[] sig = s.sign();
			s.initVerify(kf.generatePublic(new X509EncodedKeySpec(challenge)));
			s.update(challenge);
			return s.verify(sig);
		} catch (GeneralSecurityException e) {
			return false;
		}
	}

	/**
	 * Encrypts this key with PBES2 (PBKDF2 with HMAC over hashOid, then encOid in CBC mode).
	 */
	public EncryptedPrivateKeyInfo pkcs5Encrypt(byte[] password, String hashOid, int iterations, int saltLength,
			IKDF kdf, String encOid, SymEncrypter encrypter, SecureRandomGenerator random) throws PkiException {
		// A fresh salt and a 16-byte IV on every call make two encryptions of the same key under
		// the same password differ.
		byte[] salt = random.generate(saltLength);
		byte[] iv = random.generate(16);
		PBKDF2Params kdfParams = new PBKDF2Params(salt, iterations,
				AlgorithmIdentifier.CreateAlgorithmIdentifier(getHmacOid(hashOid)));
		AlgorithmIdentifier kdfAlgo = new AlgorithmIdentifier("1.2.840.113549.1.5.12", kdfParams.getASN1Object());
		AlgorithmIdentifier encAlgo = new AlgorithmIdentifier(encOid, new OctetString(iv));
		// The derived key length comes from encOid; for example, "2.16.840.1.101.3.4.1.42" asks
		// for 32 bytes. An OID that getKeyLength lacks throws before anything is encrypted.
		byte[] key = kdf.kdf(kdfAlgo, password, null, getKeyLength(encOid));
		byte[] plain = seq.encode();
		byte[] encrypted = encrypter.cipher(true, key, encAlgo, plain, 0, plain.length);
		Arrays.fill(plain, (byte) 0);
		Arrays.fill(key, (byte) 0);
		PBES2Params pbes2 = new PBES2Params(kdfAlgo, encAlgo);
		return new EncryptedPrivateKeyInfo(
				new AlgorithmIdentifier("1.2.840.113549.1.5.13", pbes2.getASN1Object()), encrypted);
	}

	/**
	 * Maps a digest OID to the PRF OID written into PBKDF2Params. A digest outside these six
	 * throws PkiException.
	 */
	private static String getHmacOid(String hashOid) throws PkiException {
		if (hashOid.equals("1.3.14.3.2.26")) return "1.2.840.113549.2.7";
		if (hashOid.equals("2.16.840.1.101.3.4.2.4")) return "1.2.840.113549.2.8";
		if (hashOid.equals("2.16.840.1.101.3.4.2.1")) return "1.2.840.113549.2.9";
		if (hashOid.equals("2.16.840.1.101.3.4.2.2")) return "1.2.840.113549.2.10";
		if (hashOid.equals("2.16.840.1.101.3.4.2.3")) return "1.2.840.113549.2.11";
		if (hashOid.equals("1.2.156.10197.1.401")) return "1.2.156.10197.1.401.3.1";
		throw new PkiException("unsupport hash algo:" + hashOid);
	}

	private static int getKeyLength(String encOid) throws PkiException {
		if (encOid.equals("2.16.840.1.101.3.4.1.2")) return 16;
		if (encOid.equals("2.16.840.1.101.3.4.1.22")) return 24;
		if (encOid.equals("2.16.840.1.101.3.4.1.42")) return 32;
		if (encOid.equals("1.3.6.1.4.1.18760.8.3")) return 16;
		if (encOid.equals("1.2.156.10197.1.104.1")) return 16;
		throw new PkiException("unsupport encrypt algo:" + encOid);
	}
}
