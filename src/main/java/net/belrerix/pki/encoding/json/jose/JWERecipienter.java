/*
 * Builds one recipient entry of a JWE. The caller configures either a certificate, for RSA/SM2
 * public-key encryption or ECDH agreement, or a symmetric key or password, for AES key wrap,
 * AES-GCM wrap, direct or PBES2. encryptKek then protects the content encryption key under the
 * chosen algorithm and returns a JWERecipientInfo. The last setCert or setKey call fixes
 * cekAlgoName, and encryptKek dispatches on it to a private helper. The GCM, PBES2 and ECDH
 * helpers write their parameters into the shared unprotectedHeader, and that same header object is
 * handed out in the result.
 */
package net.belrerix.pki.encoding.json.jose;

import java.util.ArrayList;
import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.ObjectIdentifierType;
import net.belrerix.pki.encoding.asn1.Unknown;
import net.belrerix.pki.encoding.asn1.pki.ECCPublicKey;
import net.belrerix.pki.encoding.asn1.pki.Extension;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.NamedBitStringExtension;
import net.belrerix.pki.encoding.asn1.pki.SubjectPublicKeyInfo;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.json.JSON;
import net.belrerix.pki.encoding.json.JSONNumber;
import net.belrerix.pki.encoding.json.JSONObject;
import net.belrerix.pki.encoding.json.JSONString;

public class JWERecipienter {
	/**
	 * Certificate identifier style passed to Utils.addCertInfo; setCert accepts only 0 to 4, and
	 * the default is 0.
	 */
	private int certIdType;
	private X509Certificate encCert;
	private byte[] enckey;
	private byte[] salt;
	private int iterCount;
	private ArrayList<X509Certificate> certsChain;
	private byte[] ecdhParams_partyUInfo;
	private byte[] ecdhParams_partyVInfo;
	/**
	 * Set only by setPBKDF2Params; PBES2 wrapping refuses to run until it is true.
	 */
	private boolean hasSetPkcs5PBKDF2Params;
	private String cekAlgoName;
	private Header unprotectedHeader;
	/**
	 * Becomes true only through the public addUnProtectedHeader methods, so parameters the helpers
	 * add (iv, tag, p2s, epk and so on) never trip the compact-serialization check.
	 */
	private boolean hasSetUnprotectedHeader;

	public JWERecipienter() {
		this.unprotectedHeader = new Header();
		this.certIdType = 0;
		this.hasSetUnprotectedHeader = false;
	}

	/**
	 * Needs setKey first, so enckey is the key-encryption key; the wrap itself and its output
	 * length come from the supplied IJWEKeyWrap.
	 */
	private String aesKeyWrap(byte[] cek, IJWEKeyWrap keywrapObj) throws PkiException {
		if (null == keywrapObj) {
			throw new PkiException("no set IJWEKeyWrap implement!");
		}
		if (null == this.enckey) {
			throw new PkiException("no set enc key");
		}
		byte[] kekValue = keywrapObj.keywrap(this.cekAlgoName, this.enckey, cek);
		return Utils.getBase64URLEncode(kekValue);
	}

	/**
	 * AES-GCM key wrap: a fresh 12-byte iv, no AAD, and the iv and tag go into the recipient
	 * header, where the decrypter reads them.
	 */
	private String aesGcmKeyWrap(byte[] cek, IJWECipher cipher, IRandomGenerator random) throws PkiException {
		if (null == cipher) {
			throw new PkiException("no set IJWECipher implement!");
		}
		if (null == this.enckey) {
			throw new PkiException("no set enc key");
		}
		// random is not null-checked; a new 12-byte iv is drawn on each call, so calling
		// encryptKek twice overwrites the header's iv and tag.
		byte[] iv = random.generate(12);
		byte[] kekValue = cipher.encrypt(this.cekAlgoName, this.enckey, iv, null, cek, 0, cek.length);
		unprotectedHeader.addHeaderValue("iv", Utils.getBase64URLEncode(iv));
		unprotectedHeader.addHeaderValue("tag", Utils.getBase64URLEncode(cipher.getTag()));
		return Utils.getBase64URLEncode(kekValue);
	}

	private String certEncrypt(byte[] cek, IJWEPublicKeyEncrypter publicKeyEncrypter) throws PkiException {
		byte[] kekValue = null;
		String algo = this.cekAlgoName;
		if (null == publicKeyEncrypter) {
			throw new PkiException("no set publicKeyEncrypter implement!");
		}

		// These four names are the ones setCert accepts for RSA or SM2 certificates; the
		// recipient's public key comes from encCert.
		if (algo.equals("RSA1_5") || algo.equals("SM2_3") || algo.equals("RSA-OAEP") || algo.equals("RSA-OAEP-256")) {
			kekValue = publicKeyEncrypter.encrypt(encCert.getSubjectPublicKeyInfo(), algo, cek, 0, cek.length);
		}
		return Utils.getBase64URLEncode(kekValue);
	}

	/**
	 * Checks run in order: validity period first, then key type. RSA/SM2 keys need the
	 * keyEncipherment usage and one of four transport algorithms, EC keys need the keyAgreement
	 * usage and one of four ECDH algorithms, and any other key type fails.
	 */
	private void checkCertMatchEncAlgo(X509Certificate encCert, String algo) throws PkiException {
		if (!encCert.isInValidity()) {
			throw new PkiException("cert is not in validity");
		}
		if (encCert.isRSA() || encCert.isSM2()) {
			if (!isEncCert(encCert)) {
				throw new PkiException("cert is not EncCert");
			}
			if (algo.equals("RSA1_5") || algo.equals("RSA-OAEP") || algo.equals("RSA-OAEP-256") || algo.equals("SM2_3")) {
			} else {
				throw new PkiException("RSA Cert no match algo" + algo);
			}
		} else if (isECCCert(encCert)) {
			if (!isKeyAgreementCert(encCert)) {
				throw new PkiException("cert is not KeyAgreementCert");
			}
			if (algo.equals("ECDH-ES") || algo.equals("ECDH-ES+A128KW") || algo.equals("ECDH-ES+A192KW")
					|| algo.equals("ECDH-ES+A256KW")) {
			} else {
				throw new PkiException("ECDH_ES  KeyAgreementCert no match algo" + algo);
			}
		} else {
			throw new PkiException("Cert no MatchEncAlgo " + algo);
		}
	}

	private void checkDupHeader(String name) throws PkiException {
		if (this.unprotectedHeader.haveHeaderParam(name)) {
			throw new PkiException("has Dup Header in unprotectedheader !");
		}
	}

	/**
	 * "alg" is reserved because updateRecipientUnprotectedHeader writes it itself when serializing
	 * with type 2.
	 */
	private void checkPublicHeaderParam(String name) throws PkiException {
		if (name.equals("alg")) {
			throw new PkiException("Cannt set PublicHeaderParam alg");
		}
	}

	/**
	 * Direct mode sends no encrypted key: the caller's cek array is overwritten in place with the
	 * shared key, so content is encrypted under enckey itself. Example: a 16-byte cek with a
	 * 16-byte key passes, and a 32-byte key throws.
	 */
	private String dirEncrypt(byte[] cek) throws PkiException {
		if (cek.length != this.enckey.length) {
			throw new PkiException("enckey length" + this.enckey.length + " no match!");
		}

		Arrays.fill(cek, (byte) 0);
		System.arraycopy(this.enckey, 0, cek, 0, this.enckey.length);
		// Returning an empty string rather than null lets encryptKek's null check pass for direct
		// mode.
		return "";

	}

	/**
	 * Generates an ephemeral EC key pair on the recipient's curve, agrees a secret with the
	 * certificate's public key, and derives a key with SHA256 over the agreed secret and the
	 * encoded alg, enc, apu and apv values.
	 */
	private String ecdhEncrypt(byte[] cek, IJWEKeyAgreement keyAgreementObj, IJWEKDF kdf, IJWEKeyWrap keyWrap,
			String contentAlgoName) throws PkiException {
		IJWEKeyAgreement agreementObj = null;
		byte[] wrappedKey = null;
		if (null == keyAgreementObj) {
			throw new PkiException("no set IJWEKeyAgreement implement!");
		} else {
			agreementObj = keyAgreementObj;
		}
		if (null == kdf) {
			throw new PkiException("no set IJWEKDF implement!");
		}
		SubjectPublicKeyInfo pk = agreementObj
				.generateTempEccKeyPair(getECCCurveOid(this.encCert.getSubjectPublicKeyInfo()));

		// Called after generateTempEccKeyPair on the same object, so the agreement runs against
		// the ephemeral pair just created.
		byte[] agreementKey = agreementObj.ecdhkeyAgreement(this.encCert.getSubjectPublicKeyInfo());
		byte[] otherinfo = Utils.encodeOtherInfo(contentAlgoName, this.cekAlgoName, ecdhParams_partyUInfo,
				ecdhParams_partyVInfo);
		// The KDF length rounds bits up to whole bytes: 128 bits gives (128+7)/8 = 16 bytes, and
		// 129 bits would give 17.
		byte[] dervied_key = kdf.eccKDF("SHA256", agreementKey, otherinfo,
				(Utils.getKekBit(this.cekAlgoName, contentAlgoName) + 7) / 8);

		// Plain ECDH-ES replaces the caller's cek in place with the derived key and leaves
		// wrappedKey null. The +KW variants instead use the derived key to wrap cek, and keyWrap
		// is not null-checked here.
		if (this.cekAlgoName.equals("ECDH-ES")) {
			if (cek.length != dervied_key.length) {
				throw new PkiException("deriveKeyLen length" + dervied_key.length + " no match key length " + cek.length);
			}
			Arrays.fill(cek, (byte) 0);
			System.arraycopy(dervied_key, 0, cek, 0, dervied_key.length);
		} else {
			wrappedKey = keyWrap.keywrap(this.cekAlgoName, dervied_key, cek);
		}

		// Published after the key work so the decrypter can read the ephemeral public key and the
		// apu and apv values from the recipient header.
		setECHeaderParams(pk);
		return Utils.getBase64URLEncode(wrappedKey);
	}

	/**
	 * The curve parameter may arrive already decoded as an ObjectIdentifier or as an Unknown that
	 * is converted here. Any failure, including a failed cast, is reported as the same
	 * PkiException.
	 */
	private String getECCCurveOid(SubjectPublicKeyInfo spki) throws PkiException {
		try {
			ASN1Object param = spki.getAlgorithm().getParam();
			if (param instanceof ObjectIdentifier) {
				return ((ObjectIdentifier) param).getString();
			} else if (param instanceof Unknown) {
				return ((ObjectIdentifier) ((Unknown) param)
						.to(ObjectIdentifierType.getInstance())).getString();
			} else {
				throw new PkiException("getECCCurveOid fail");
			}
		} catch (Exception e) {
			throw new PkiException("getECCCurveOid fail");
		}

	}

	/**
	 * Maps the curve OID to the JWK "crv" name; only these four curves are accepted, and any other
	 * throws.
	 */
	private String getECPulicKeyCrv(SubjectPublicKeyInfo spki) throws PkiException {
		String name = getECCCurveOid(spki);
		if (name.equals("1.3.132.0.35")) {
			return "P-521";
		} else if (name.equals("1.3.132.0.34")) {
			return "P-384";
		} else if (name.equals("1.2.840.10045.3.1.7")) {
			return "P-256";
		} else if (name.equals("1.2.156.10197.1.301")) {
			return "SM2";
		} else {
			throw new PkiException("no support PulicKeyCrv!");
		}

	}

	public static JWERecipienter getInstance() {
		JWERecipienter recipienter = new JWERecipienter();
		return recipienter;
	}

	/**
	 * Returns true only for that one public-key algorithm OID; an exception while reading the key
	 * info counts as false.
	 */
	private boolean isECCCert(X509Certificate cert) {
		try {
			String oid = cert.getSubjectPublicKeyInfo().getAlgorithm().getOid();
			if (oid.equals("1.2.840.10045.2.1")) {
				return true;
			}
		} catch (Exception e) {

		}

		return false;
	}

	/**
	 * With no extensions or no such extension, the certificate is treated as unrestricted and
	 * accepted. Otherwise bit 2 of the named bit string decides, and a PkiException while reading
	 * yields false.
	 */
	private boolean isEncCert(X509Certificate x) {
		try {

			Extensions exts = x.getExtensions();

			if (exts == null) {
				return true;
			}

			Extension ext = exts.get("2.5.29.15");

			if (ext == null) {
				return true;
			}

			NamedBitStringExtension ks = (NamedBitStringExtension) ext.getExtensionObject();

			if (ks.isSet(2)) { // 2 = keyEncipherment
				return true;
			}
		} catch (PkiException e) {

		}

		return false;
	}

	/**
	 * Same rules as isEncCert, but bit 4 (keyAgreement) is the deciding bit.
	 */
	private boolean isKeyAgreementCert(X509Certificate x) {
		try {

			Extensions exts = x.getExtensions();

			if (exts == null) {
				return true;
			}

			Extension ext = exts.get("2.5.29.15");

			if (ext == null) {
				return true;
			}

			NamedBitStringExtension ks = (NamedBitStringExtension) ext.getExtensionObject();

			if (ks.isSet(4)) { // 4 = keyAgreement
				return true;
			}
		} catch (PkiException e) {

		}

		return false;
	}

	/**
	 * Here enckey is the password. PBKDF2's output length and hash are chosen from the algorithm
	 * name, and that derived key wraps cek.
	 */
	private String pkcs5PBES2KeyWrap(byte[] cek, IJWECipher cipher, IJWEKDF kdf, IJWEKeyWrap keywrapObj)
			throws PkiException {
		if (null == cipher) {
			throw new PkiException("no set IJWECipher implement!");
		}
		if (null == kdf) {
			throw new PkiException("no set IJWEKDF implement!");
		}
		if (null == keywrapObj) {
			throw new PkiException("no set IJWEKeyWrap implement!");
		}
		if (!this.hasSetPkcs5PBKDF2Params) {
			throw new PkiException("no set  PBKDF2Params!");
		}
		byte[] keywrapnewkey = null;
		int dervyiedkeylen = Utils.getPBES2KeyWrapDeriveKeyLength(cekAlgoName);
		String kdfHashAlgo = Utils.getPBES2KeyWrapDeriveHashAlgo(cekAlgoName);
		// The KDF salt is built from the algorithm name plus the configured salt, but "p2s"
		// carries only the configured salt, so the receiver can rebuild the same input.
		byte[] pbkdf2salt = Utils.genPBES2Salt(cekAlgoName, this.salt);
		byte[] dervyiednewKey = kdf.pkcs5PBKDF2(kdfHashAlgo, this.enckey, pbkdf2salt, this.iterCount, dervyiedkeylen);
		keywrapnewkey = keywrapObj.keywrap(cekAlgoName, dervyiednewKey, cek);
		String kekValue = Utils.getBase64URLEncode(keywrapnewkey);
		String kekSalt = Utils.getBase64URLEncode(this.salt);
		unprotectedHeader.addHeaderValue("p2s", kekSalt);
		// p2c is written as a JSON number, unlike the other header values, which are base64url
		// strings.
		unprotectedHeader.addHeaderValue("p2c", new JSONNumber(this.iterCount));
		return kekValue;
	}

	/**
	 * Writes the ephemeral public key as an EC JWK under "epk" with base64url x and y coordinates.
	 * apu and apv are added only when setECDHParams gave non-null values.
	 */
	private void setECHeaderParams(SubjectPublicKeyInfo spki) throws PkiException {
		ECCPublicKey ecpk = new ECCPublicKey(spki);

		if (ecpk.getX() == null || ecpk.getX().toByteArray() == null) {
			throw new PkiException("get ecc X fail!");
		}

		if (ecpk.getY() == null || ecpk.getY().toByteArray() == null) {
			throw new PkiException("get ecc Y fail!");
		}

		String x = Utils.getBase64URLEncode(ecpk.getX().toByteArray());
		String y = Utils.getBase64URLEncode(ecpk.getY().toByteArray());
		JSONObject epk = new JSONObject();
		epk.add("kty", new JSONString("EC"));
		epk.add("crv", new JSONString(getECPulicKeyCrv(spki)));
		epk.add("x", new JSONString(x));
		epk.add("y", new JSONString(y));
		unprotectedHeader.addHeaderValue("epk", epk);

		if (this.ecdhParams_partyUInfo != null) {
			String apu = Utils.getBase64URLEncode(this.ecdhParams_partyUInfo);
			unprotectedHeader.addHeaderValue("apu", apu);
		}

		if (this.ecdhParams_partyVInfo != null) {
			String apv = Utils.getBase64URLEncode(this.ecdhParams_partyVInfo);
			unprotectedHeader.addHeaderValue("apv", apv);
		}
	}

	private void updateRecipientUnprotectedHeader(IHash hash, boolean addAlgHeader) throws PkiException {
		if (addAlgHeader) {
			unprotectedHeader.addHeaderValue("alg", cekAlgoName);
		}
		// The certificate identifier fields added depend on certIdType; hash and certsChain are
		// passed through for that.
		Utils.addCertInfo(unprotectedHeader, certIdType, encCert, hash, this.certsChain);
	}

	public JWERecipienter addCertChain(ArrayList<X509Certificate> certsChain) {
		this.certsChain = certsChain;
		return this;
	}

	/**
	 * Rejects "alg" and any name already in the header, so user headers cannot overwrite each
	 * other or the algorithm.
	 */
	public JWERecipienter addUnProtectedHeader(String name, String value) throws PkiException {
		this.checkPublicHeaderParam(name);
		checkDupHeader(name);
		unprotectedHeader.addHeaderValue(name, value);
		this.hasSetUnprotectedHeader = true;
		return this;
	}

	public JWERecipienter addUnProtectedHeader(String name, JSON jsonObj) throws PkiException {
		this.checkPublicHeaderParam(name);
		checkDupHeader(name);
		unprotectedHeader.addHeaderValue(name, jsonObj);
		this.hasSetUnprotectedHeader = true;
		return this;
	}

	/**
	 * cek must already hold the content key; direct mode and plain ECDH-ES overwrite it in place.
	 * Only the helper for the selected algorithm uses its matching interface arguments, so the
	 * rest may be null.
	 */
	public JWERecipientInfo encryptKek(int serializationType, String contentAlgo, byte[] cek,
			IJWEPublicKeyEncrypter publicKeyOp, IJWECipher cipher, IRandomGenerator random, IJWEKeyWrap keywrapOp,
			IJWEKDF kdf, IJWEKeyAgreement keyAgreement, IHash hashObj, boolean addAlgHeader) throws PkiException {
		// 1 = compact serialization
		if (serializationType == 1) {
			if (this.hasSetUnprotectedHeader) {
				throw new PkiException("COMPACT_SERIALIZATION JWE Cannt set UnprotectedHeader !");
			}
		}
		// Rejects pairings the utility does not allow, before any key material is touched.
		if (!Utils.isKEKAlgoMatchCEKAlgo(this.cekAlgoName, contentAlgo)) {
			throw new PkiException("contentEncryptedAlgo" + contentAlgo + "no match cek algo!" + this.cekAlgoName);
		}
		String b64KekValue = null;
		if (this.cekAlgoName.equals("RSA1_5") || this.cekAlgoName.equals("RSA-OAEP")
				|| this.cekAlgoName.equals("RSA-OAEP-256") || this.cekAlgoName.equals("SM2_3")) {
			b64KekValue = this.certEncrypt(cek, publicKeyOp);
		} else if (this.cekAlgoName.equals("A128KW") || this.cekAlgoName.equals("A192KW")
				|| this.cekAlgoName.equals("A256KW")) {
			b64KekValue = this.aesKeyWrap(cek, keywrapOp);
		} else if (this.cekAlgoName.equals("A128GCMKW") || this.cekAlgoName.equals("A192GCMKW")
				|| this.cekAlgoName.equals("A256GCMKW")) {
			b64KekValue = this.aesGcmKeyWrap(cek, cipher, random);
		} else if (this.cekAlgoName.equals("dir")) {
			b64KekValue = dirEncrypt(cek);
		} else if (this.cekAlgoName.equals("PBES2-HS256+A128KW") || this.cekAlgoName.equals("PBES2-HS384+A192KW")
				|| this.cekAlgoName.equals("PBES2-HS512+A256KW")) {
			b64KekValue = pkcs5PBES2KeyWrap(cek, cipher, kdf, keywrapOp);
		} else if (this.cekAlgoName.equals("ECDH-ES") || this.cekAlgoName.equals("ECDH-ES+A128KW")
				|| this.cekAlgoName.equals("ECDH-ES+A192KW") || this.cekAlgoName.equals("ECDH-ES+A256KW")) {
			b64KekValue = this.ecdhEncrypt(cek, keyAgreement, kdf, keywrapOp, contentAlgo);
		} else {
			throw new PkiException("no supprort encryptKek algo !");
		}

		if (null == b64KekValue) {
			throw new PkiException("encryptKek fail, encryptedKey is null!");
		}

		// Only serialization type 2 adds alg and certificate info to the recipient header; type 1
		// skips it.
		if (serializationType == 2) {
			this.updateRecipientUnprotectedHeader(hashObj, addAlgHeader);
		}

		// The returned info shares this object's header instance instead of a snapshot.
		return new JWERecipientInfo(this.unprotectedHeader, b64KekValue, this.cekAlgoName, certIdType, encCert);
	}

	public String getCekAlgo() {
		return cekAlgoName;
	}

	public X509Certificate getCert() {
		return encCert;
	}

	public ArrayList<X509Certificate> getCertChain() {
		return certsChain;
	}

	public Header getUnProtectHeader() {
		return unprotectedHeader;
	}

	/**
	 * Replaces cekAlgoName but leaves any enckey from an earlier setKey in place. The certificate
	 * must pass checkCertMatchEncAlgo before anything is stored, so a rejected call changes
	 * nothing.
	 */
	public JWERecipienter setCert(int idType, String algoName, X509Certificate cert) throws PkiException {
		if (idType != 0 && idType != 1 && idType != 2 && idType != 3 && idType != 4) {
			throw new PkiException("bad certIdType");
		}
		if (cert == null) {
			throw new PkiException("cert is null");
		}
		if (!algoName.equals("RSA1_5") && !algoName.equals("RSA-OAEP") && !algoName.equals("RSA-OAEP-256")
				&& !algoName.equals("ECDH-ES") && !algoName.equals("ECDH-ES+A128KW")
				&& !algoName.equals("ECDH-ES+A192KW") && !algoName.equals("ECDH-ES+A256KW") && !algoName.equals("SM2_3")) {
			throw new PkiException("bad algoName " + algoName);
		}
		checkCertMatchEncAlgo(cert, algoName);
		this.certIdType = idType;
		this.encCert = cert;
		this.cekAlgoName = algoName;
		return this;
	}

	public JWERecipienter setECDHParams(byte[] apu, byte[] apv) {
		this.ecdhParams_partyUInfo = apu;
		this.ecdhParams_partyVInfo = apv;
		return this;
	}

	/**
	 * Checks the key length against the algorithm; for the PBES2 names the key is the password fed
	 * to PBKDF2.
	 */
	public JWERecipienter setKey(byte[] key, String algoName) throws PkiException {
		if (!algoName.equals("A128KW") && !algoName.equals("A192KW") && !algoName.equals("A256KW")
				&& !algoName.equals("dir") && !algoName.equals("A128GCMKW") && !algoName.equals("A192GCMKW")
				&& !algoName.equals("A256GCMKW") && !algoName.equals("PBES2-HS256+A128KW")
				&& !algoName.equals("PBES2-HS384+A192KW") && !algoName.equals("PBES2-HS512+A256KW")) {
			throw new PkiException("bad algo " + algoName);
		}
		if (null == key) {
			throw new PkiException("key value is null");
		}
		if (!Utils.IsKEKAlgoMatchKeyLength(algoName, key.length)) {
			throw new PkiException("key length " + key.length + "no match algo " + algoName);
		}
		this.enckey = key;
		this.cekAlgoName = algoName;
		return this;
	}

	/**
	 * Required before any PBES2 algorithm is used. The salt must be at least 8 bytes and iterCount
	 * at least 1000, otherwise the call throws and stores nothing.
	 */
	public JWERecipienter setPBKDF2Params(byte[] salt, int iterCount) throws PkiException {
		if (salt == null) {
			throw new PkiException("salt param is null");
		}
		if (salt.length < 8) {
			throw new PkiException("salt length less than 8");
		}

		if (iterCount < 1000) {
			throw new PkiException("iterCount count less than 1000");
		}
		this.salt = salt;
		this.iterCount = iterCount;
		this.hasSetPkcs5PBKDF2Params = true;
		return this;
	}
}
