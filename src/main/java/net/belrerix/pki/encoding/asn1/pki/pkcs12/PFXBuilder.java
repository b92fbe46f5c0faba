/*
 * Builds a password-protected PKCS#12 PFX from private keys, certificates and CRLs, which are
 * gathered into three separate SafeContents lists. Each private key is encrypted as soon as it is
 * added, so the password, the KDF, the cipher choice and the iteration count must all be set
 * before calling addPrivateKey. The build method wraps the lists, in the order keys, certificates,
 * CRLs, into an AuthenticatedSafe, then adds an HMAC over its encoding. Legacy PKCS#12 PBE is used
 * unless setPkcs5KDF switches the builder to PBES2, which also unlocks setEncAlgo.
 */
package net.belrerix.pki.encoding.asn1.pki.pkcs12;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Attribute;
import net.belrerix.pki.encoding.asn1.pki.Attributes;
import net.belrerix.pki.encoding.asn1.pki.DigestInfo;
import net.belrerix.pki.encoding.asn1.pki.EncryptedPrivateKeyInfo;
import net.belrerix.pki.encoding.asn1.pki.IHmac;
import net.belrerix.pki.encoding.asn1.pki.IKDF;
import net.belrerix.pki.encoding.asn1.pki.JCESecureRandomGenerator;
import net.belrerix.pki.encoding.asn1.pki.JCESymEncrypter;
import net.belrerix.pki.encoding.asn1.pki.PBES2Params;
import net.belrerix.pki.encoding.asn1.pki.PBKDF2Params;
import net.belrerix.pki.encoding.asn1.pki.PrivateKeyInfo;
import net.belrerix.pki.encoding.asn1.pki.RC2CBCParameter;
import net.belrerix.pki.encoding.asn1.pki.SecureRandomGenerator;
import net.belrerix.pki.encoding.asn1.pki.SoftwareHmac;
import net.belrerix.pki.encoding.asn1.pki.SymEncrypter;
import net.belrerix.pki.encoding.asn1.pki.X509CRL;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.asn1.pki.cms.ContentInfo;
import net.belrerix.pki.encoding.asn1.pki.cms.EncryptedContentInfo;
import net.belrerix.pki.encoding.asn1.pki.cms.EncryptedData;

public final class PFXBuilder {

	/**
	 * Cipher selectors for the PBES2 path only; setEncAlgo rejects any other value, and the legacy
	 * path ignores them.
	 */
	public static final int AES_128_CBC = 1;

	public static final int AES_192_CBC = 2;

	public static final int AES_256_CBC = 3;

	public static final int SM4_CBC = 4;

	private IHmac hmacObj;

	private Pkcs12KDF pkcs12Kdf = new Pkcs12KDF();

	/**
	 * Stays null until setPkcs5KDF is called, and the PBES2 methods dereference it, so
	 * usePkcs5Pbe2 is only set together with it.
	 */
	private IKDF pkcs5Kdf;

	/**
	 * Set once by setPwd; it drives every key derivation, both for encryption and for the MAC.
	 */
	private String pwd;

	/**
	 * Null means choose later: build and the PBES2 methods fill in SHA-256 for PBES2, and build
	 * falls back to SHA-1 for legacy PBE. It is the MAC digest and, under PBES2, also picks the
	 * PBKDF2 PRF.
	 */
	private AlgorithmIdentifier hashAlgo;

	private SecureRandomGenerator randGenerator;

	private SymEncrypter symEncrypter = new JCESymEncrypter();

	private boolean crlEncrypt = true;

	private boolean certEncrypt = true;

	/**
	 * Shared by every KDF call and written into each PBE parameter block and into MacData, so
	 * readers can derive the same keys; setIterationCount enforces a minimum of 1024.
	 */
	private int iterationCount = 8192;

	private boolean usePkcs5Pbe2 = false;

	private int encAlgo = AES_128_CBC;

	private SafeContents crls = new SafeContents();

	private SafeContents certs = new SafeContents();

	private SafeContents privkeys = new SafeContents();

	public PFXBuilder() {
		this.hmacObj = new SoftwareHmac();
		this.pkcs5Kdf = null;
		this.randGenerator = JCESecureRandomGenerator.getInstance();
	}

	/**
	 * Adds nothing when there are no CRLs; otherwise the bags go in as one plain data ContentInfo
	 * or as one encryptedData ContentInfo, depending on crlEncrypt.
	 */
	private void addCRL(AuthenticatedSafe as) throws PkiException {
		if (this.crls.size() == 0) {
			return;
		}
		if (!this.crlEncrypt) {
			ContentInfo ci = ContentInfo.NewData(this.crls.getASN1Object()
					.encode());
			as.add(ci);
		} else {
			EncryptedData ed = this.encrypt(this.crls);
			// The OID is PKCS#7 encryptedData, which marks this entry as carrying EncryptedData
			// rather than plain data.
			ContentInfo ci = new ContentInfo(
					"1.2.840.113549.1.7.6", ed.getASN1Object());
			as.add(ci);
		}
	}

	/**
	 * Works the same way as the CRL helper, but for the certificate bags and certEncrypt.
	 */
	private void addCert(AuthenticatedSafe as) throws PkiException {
		if (this.certs.size() == 0) {
			return;
		}
		if (!this.certEncrypt) {
			ContentInfo ci = ContentInfo.NewData(this.certs.getASN1Object()
					.encode());
			as.add(ci);
		} else {
			EncryptedData ed = this.encrypt(this.certs);
			ContentInfo ci = new ContentInfo(
					"1.2.840.113549.1.7.6", ed.getASN1Object());
			as.add(ci);
		}
	}

	/**
	 * Key bags are already shrouded one by one, so the list is stored as plain data. Unlike the
	 * certificate and CRL helpers, it adds an entry even when no key was added.
	 */
	private void addPrivKey(AuthenticatedSafe as) throws PkiException {
		ContentInfo ci = ContentInfo.NewData(this.privkeys.getASN1Object()
				.encode());
		as.add(ci);
	}

	/**
	 * Derives a MAC key from the password and a fresh 64-byte salt with the PKCS#12 KDF, then
	 * takes the HMAC of msg with hashAlgo. The salt and iteration count go into MacData so a
	 * reader can derive the same key.
	 */
	private MacData createMac(byte[] msg) throws PkiException {
		byte[] salt = this.randGenerator.generate(64);
		byte[] mackey = this.pkcs12Kdf.getMacKey(this.hashAlgo.getOid(),
				this.pwd, salt, this.iterationCount);
		byte[] mac = this.hmacObj.hmac(this.hashAlgo.getOid(), mackey, msg, 0,
				msg.length);
		// The derived key is zeroed once the HMAC is computed; the salt is kept because it is
		// stored in the output.
		Arrays.fill(mackey, (byte) 0);
		DigestInfo di = new DigestInfo(this.hashAlgo, mac);
		return new MacData(di, salt, this.iterationCount);
	}

	/**
	 * Chooses the scheme from usePkcs5Pbe2 at call time, so the scheme a key gets depends on when
	 * addPrivateKey was called.
	 */
	private EncryptedPrivateKeyInfo encrypt(PrivateKeyInfo pki)
			throws PkiException {
		if (this.usePkcs5Pbe2) {
			return this.pkcs5Encrypt(pki);
		} else {
			return this.pkcs12Encrypt(pki);
		}
	}

	private EncryptedData encrypt(SafeContents sc) throws PkiException {
		if (this.usePkcs5Pbe2) {
			return this.pkcs5Encrypt(sc);
		} else {
			return this.pkcs12Encrypt(sc);
		}
	}

	public static PFXBuilder getInstance() {
		return new PFXBuilder();
	}

	/**
	 * Pairs the selected cipher OID with the IV as an OCTET STRING parameter; the OIDs match those
	 * from getPkcs5EncAlgoOid.
	 */
	private AlgorithmIdentifier getPkcs5EncAlgo(byte[] iv) throws PkiException {
		if (this.encAlgo == AES_128_CBC) {
			return new AlgorithmIdentifier(
					"2.16.840.1.101.3.4.1.2",
					new OctetString(iv));
		} else if (this.encAlgo == AES_192_CBC) {
			return new AlgorithmIdentifier(
					"2.16.840.1.101.3.4.1.22",
					new OctetString(iv));
		} else if (this.encAlgo == AES_256_CBC) {
			return new AlgorithmIdentifier(
					"2.16.840.1.101.3.4.1.42",
					new OctetString(iv));
		} else if (this.encAlgo == SM4_CBC) {
			return new AlgorithmIdentifier(
					"1.3.6.1.4.1.18760.8.3", new OctetString(
							iv));
		} else {
			return null;
		}
	}

	private String getPkcs5EncAlgoOid() {
		if (this.encAlgo == AES_128_CBC) {
			return "2.16.840.1.101.3.4.1.2";
		} else if (this.encAlgo == AES_192_CBC) {
			return "2.16.840.1.101.3.4.1.22";
		} else if (this.encAlgo == AES_256_CBC) {
			return "2.16.840.1.101.3.4.1.42";
		} else if (this.encAlgo == SM4_CBC) {
			return "1.3.6.1.4.1.18760.8.3";
		} else {
			return null;
		}
	}

	/**
	 * Returns key sizes in bytes: AES-128 gives 16, AES-192 gives 24, AES-256 gives 32 and SM4_CBC
	 * gives 16.
	 */
	private int getPkcs5KeyLength() {
		if (this.encAlgo == AES_128_CBC) {
			return 16;
		} else if (this.encAlgo == AES_192_CBC) {
			return 24;
		} else if (this.encAlgo == AES_256_CBC) {
			return 32;
		} else if (this.encAlgo == SM4_CBC) {
			return 16;
		} else {
			return -1;
		}
	}

	// Maps a digest OID to the matching HMAC PRF OID for PBKDF2.
	private AlgorithmIdentifier getPkcs5Prf(String algo) throws PkiException {
		String oid;
		// For example, SHA-1 maps to hmacWithSHA1 and SHA-256 to hmacWithSHA256. Any digest not
		// listed throws, so an unusual hashAlgo fails only once PBES2 encryption runs.
		if (algo.equals("1.3.14.3.2.26")) {
			oid = "1.2.840.113549.2.7";
		} else if (algo.equals("2.16.840.1.101.3.4.2.4")) {
			oid = "1.2.840.113549.2.8";
		} else if (algo.equals("2.16.840.1.101.3.4.2.1")) {
			oid = "1.2.840.113549.2.9";
		} else if (algo.equals("2.16.840.1.101.3.4.2.2")) {
			oid = "1.2.840.113549.2.10";
		} else if (algo.equals("2.16.840.1.101.3.4.2.3")) {
			oid = "1.2.840.113549.2.11";
		} else if (algo.equals("2.16.840.1.101.3.4.2.5")) {
			oid = "1.2.840.113549.2.12";
		} else if (algo.equals("2.16.840.1.101.3.4.2.6")) {
			oid = "1.2.840.113549.2.13";
		} else if (algo.equals("2.16.840.1.101.3.4.2.7")) {
			oid = "2.16.840.1.101.3.4.2.13";
		} else if (algo.equals("2.16.840.1.101.3.4.2.8")) {
			oid = "2.16.840.1.101.3.4.2.14";
		} else if (algo.equals("2.16.840.1.101.3.4.2.9")) {
			oid = "2.16.840.1.101.3.4.2.15";
		} else if (algo.equals("2.16.840.1.101.3.4.2.10")) {
			oid = "2.16.840.1.101.3.4.2.16";
		} else {
			throw new PkiException("unsupport algo:" + algo);
		}
		return AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam(oid);
	}

	/**
	 * Puts a localKeyId attribute first, then copies the caller's attributes after it. For
	 * example, a 4-byte id and two attributes give a new set of three. Without an id, the caller's
	 * set is returned as it is, which may be null.
	 */
	private Attributes newAttributes(Attributes attributes, byte[] id)
			throws PkiException {
		Attributes result = null;
		if ((attributes == null) && (id == null || id.length == 0))
			return null;
		Attribute attr = null;
		if (id != null && id.length != 0)
			attr = newLocalKeyIdAttribute(id);
		if (attr == null)
			return attributes;
		result = new Attributes();
		result.add(attr);
		if (attributes == null)
			return result;
		for (int i = 0; i < attributes.size(); i++)
			result.add(attributes.get(i));
		return result;
	}

	/**
	 * The OID is the PKCS#9 localKeyId attribute, whose value ties a key bag to the certificate
	 * bag that holds the same id.
	 */
	private Attribute newLocalKeyIdAttribute(byte[] id) throws PkiException {
		return new Attribute("1.2.840.113549.1.9.21",
				new net.belrerix.pki.encoding.asn1.OctetString(id));
	}

	private AlgorithmIdentifier newPkcs12PbeAlgorithm(String oid, byte[] salt)
			throws PkiException {
		Pkcs12PbeParams pbeParams = new Pkcs12PbeParams(salt, this.iterationCount);
		return new AlgorithmIdentifier(oid, pbeParams.getASN1Object());
	}

	/**
	 * Legacy shrouding of a key: a 32-byte salt goes through the SHA-1 PKCS#12 KDF to give a
	 * 24-byte key and an 8-byte IV for triple-DES CBC. Only the PBE OID and salt are stored,
	 * because a reader derives the key and IV again from the password.
	 */
	private EncryptedPrivateKeyInfo pkcs12Encrypt(PrivateKeyInfo pki)
			throws PkiException {
		byte[] salt = this.randGenerator.generate(32);
		byte[] key = this.pkcs12Kdf.getKey("1.3.14.3.2.26",
				this.pwd, salt, this.iterationCount, 24);
		byte[] iv = this.pkcs12Kdf.getIV("1.3.14.3.2.26",
				this.pwd, salt, this.iterationCount, 8);
		AlgorithmIdentifier pbeAlgo = this.newPkcs12PbeAlgorithm(
				"1.2.840.113549.1.12.1.3", salt);
		AlgorithmIdentifier encAlgo = new AlgorithmIdentifier(
				"1.2.840.113549.3.7", new OctetString(iv));
		byte[] bs = pki.getASN1Object().encode();
		byte[] ed = this.symEncrypter.cipher(true, key, encAlgo, bs, 0, bs.length);
		// Zeroes the plaintext encoding and the derived secrets; salt and ciphertext are left
		// intact because they are part of the output.
		Arrays.fill(bs, (byte) 0);
		Arrays.fill(key, (byte) 0);
		Arrays.fill(iv, (byte) 0);
		return new EncryptedPrivateKeyInfo(pbeAlgo, ed);
	}

	/**
	 * Legacy encryption of bag lists: the same derivation, but with a 5-byte key, giving 40-bit
	 * RC2-CBC. The value 160 passed to RC2CBCParameter is the RC2 version code for 40 effective
	 * key bits.
	 */
	private EncryptedData pkcs12Encrypt(SafeContents sc) throws PkiException {
		byte[] salt = this.randGenerator.generate(32);
		byte[] key = this.pkcs12Kdf.getKey("1.3.14.3.2.26",
				this.pwd, salt, this.iterationCount, 5);
		byte[] iv = this.pkcs12Kdf.getIV("1.3.14.3.2.26",
				this.pwd, salt, this.iterationCount, 8);
		AlgorithmIdentifier pbeAlgo = this
				.newPkcs12PbeAlgorithm(
						"1.2.840.113549.1.12.1.6", salt);
		AlgorithmIdentifier encAlgo = new AlgorithmIdentifier(
				"1.2.840.113549.3.2",
				(new RC2CBCParameter(160, iv)).getASN1Object());
		byte[] bs = sc.getASN1Object().encode();
		byte[] ed = this.symEncrypter
				.cipher(true, key, encAlgo, bs, 0, bs.length);
		Arrays.fill(bs, (byte) 0);
		Arrays.fill(key, (byte) 0);
		Arrays.fill(iv, (byte) 0);

		EncryptedContentInfo eci = new EncryptedContentInfo(
				"1.2.840.113549.1.7.1", pbeAlgo, ed);
		// EncryptedData is built by hand as version 0 followed by the EncryptedContentInfo.
		Sequence s = new Sequence(EncryptedData.getASN1Type());
		s.add(new net.belrerix.pki.encoding.asn1.Integer(0L));
		s.add(eci.getASN1Object());
		return new EncryptedData(s);
	}

	/**
	 * Encodes the password as UTF-8 and passes everything to PrivateKeyInfo.pkcs5Encrypt, along
	 * with a 64 used for the salt length, the shared KDF, the cipher OID and the random source.
	 * The password bytes are zeroed afterwards.
	 */
	private EncryptedPrivateKeyInfo pkcs5Encrypt(PrivateKeyInfo pki)
			throws PkiException {
		byte[] pwdb;
		try {
			pwdb = this.pwd.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new PkiException("utf-8 encode fail", e);
		}
		// Fills in the default here because build has not run yet when keys are added. Once set,
		// it is also the digest build uses for the MAC.
		if (this.hashAlgo == null) {
			this.hashAlgo = AlgorithmIdentifier
					.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.1");
		}
		String oid = this.getPkcs5EncAlgoOid();
		EncryptedPrivateKeyInfo epki = pki.pkcs5Encrypt(pwdb,
				this.hashAlgo.getOid(), this.iterationCount, 64, this.pkcs5Kdf,
				oid, this.symEncrypter, this.randGenerator);
		Arrays.fill(pwdb, (byte) 0);
		return epki;
	}

	/**
	 * PBES2 for a bag list: draws a 64-byte salt and a 16-byte IV, derives a key of the selected
	 * length with PBKDF2 and an HMAC PRF, then encrypts with the selected CBC cipher.
	 */
	private EncryptedData pkcs5Encrypt(SafeContents sc) throws PkiException {
		byte[] salt = this.randGenerator.generate(64);
		int keylen = this.getPkcs5KeyLength();
		byte[] iv = this.randGenerator.generate(16);

		if (this.hashAlgo == null) {
			this.hashAlgo = AlgorithmIdentifier
					.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.1");
		}
		PBKDF2Params pbk2 = new PBKDF2Params(salt, this.iterationCount,
				this.getPkcs5Prf(this.hashAlgo.getOid()));
		// The same kdfAlgo object is used to derive the key and is then stored in the PBES2
		// parameters, so the stored salt, count and PRF always match the key that was used.
		AlgorithmIdentifier kdfAlgo = new AlgorithmIdentifier(
				"1.2.840.113549.1.5.12", pbk2.getASN1Object());
		byte[] pwdb;
		try {
			pwdb = this.pwd.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new PkiException("utf-8 encode fail", e);
		}
		byte[] key = this.pkcs5Kdf.kdf(kdfAlgo, pwdb, null, keylen);
		Arrays.fill(pwdb, (byte) 0);
		AlgorithmIdentifier encAlgo = this.getPkcs5EncAlgo(iv);
		byte[] bs = sc.getASN1Object().encode();
		byte[] ed = this.symEncrypter
				.cipher(true, key, encAlgo, bs, 0, bs.length);
		Arrays.fill(bs, (byte) 0);
		Arrays.fill(key, (byte) 0);
		
		// The PBES2 parameters carry the KDF and cipher identifiers, including the IV, under the
		// PBES2 OID, so nothing apart from the password is needed to decrypt.
		PBES2Params pbes2 = new PBES2Params(kdfAlgo, encAlgo);
		AlgorithmIdentifier enc = new AlgorithmIdentifier(
				"1.2.840.113549.1.5.13", pbes2.getASN1Object());
		EncryptedContentInfo eci = new EncryptedContentInfo(
				"1.2.840.113549.1.7.1", enc, ed);
		Sequence s = new Sequence(EncryptedData.getASN1Type());
		s.add(new net.belrerix.pki.encoding.asn1.Integer(0L));
		s.add(eci.getASN1Object());
		return new EncryptedData(s);
	}

	public PFXBuilder addCRL(X509CRL crl) throws PkiException {
		return this.addCRL(crl, null);
	}

	/**
	 * Only queues a bag; whether it gets encrypted is decided when build runs.
	 */
	public PFXBuilder addCRL(X509CRL crl, Attributes atts) throws PkiException {
		SafeBag sb = SafeBag.NewCRL(crl, atts);
		this.crls.add(sb);
		return this;
	}

	public PFXBuilder addCert(X509Certificate cert) throws PkiException {
		return this.addCert(cert, null);
	}

	public PFXBuilder addCert(X509Certificate cert, Attributes atts)
			throws PkiException {
		SafeBag sb = SafeBag.NewCert(cert, atts);
		this.certs.add(sb);
		return this;
	}

	/**
	 * The key is encrypted at once with the current settings. When cert is given, a non-empty
	 * keyId is required, because both bags receive the same localKeyId attribute to link them.
	 */
	public PFXBuilder addPrivateKey(PrivateKeyInfo pki, Attributes priAtts,
			X509Certificate cert, byte[] keyId, Attributes certAtts)
			throws PkiException {
		if (this.pwd == null) {
			throw new PkiException("please setPwd first");
		}
		if (this.symEncrypter == null) {
			throw new PkiException("please setSymEncrypter first");
		}
		if (cert != null && (keyId == null || keyId.length == 0)) {
			throw new PkiException("no keyId");
		}

		EncryptedPrivateKeyInfo epki = this.encrypt(pki);
		SafeBag sb = SafeBag.NewPKCS8ShroudedKey(epki,
				this.newAttributes(priAtts, keyId));
		this.privkeys.add(sb);

		if (cert != null) {
			// The certificate joins the ordinary certificate list, so certEncrypt governs it like
			// any other certificate.
			this.addCert(cert, this.newAttributes(certAtts, keyId));
		}
		return this;
	}

	/**
	 * Needs a password and at least one key, certificate or CRL. Each call draws new salts for the
	 * bag lists and the MAC, while the already-encrypted key bags are reused as they are.
	 */
	public PFX build() throws PkiException {
		if (this.pwd == null) {
			throw new PkiException("please setPwd first");
		}
		if (this.privkeys.size() == 0 && this.certs.size() == 0
				&& this.crls.size() == 0) {
			throw new PkiException("no data for pfx");
		}
		if (this.hmacObj == null) {
			throw new PkiException("hmacObj is null");
		}
		if (this.hashAlgo == null) {
			this.hashAlgo = AlgorithmIdentifier
					.CreateAlgorithmIdentifier(this.usePkcs5Pbe2 ? "2.16.840.1.101.3.4.2.1"
							: "1.3.14.3.2.26");
		}

		AuthenticatedSafe as = new AuthenticatedSafe();
		this.addPrivKey(as);
		this.addCert(as);
		this.addCRL(as);

		// The MAC covers exactly these encoded bytes, and the same bytes are wrapped as the data
		// content, so the two always match.
		byte[] asbs = as.getASN1Object().encode();
		ContentInfo ai = ContentInfo.NewData(asbs);
		MacData macData = this.createMac(asbs);
		return new PFX(ai, macData);
	}

	public PFXBuilder setCRLEncrypt(boolean b) {
		this.crlEncrypt = b;
		return this;
	}

	public PFXBuilder setCertEncrypt(boolean b) {
		this.certEncrypt = b;
		return this;
	}

	/**
	 * Must come after setPkcs5KDF. Calling it on a legacy builder throws, because the legacy path
	 * has a fixed cipher.
	 */
	public PFXBuilder setEncAlgo(int algo) throws PkiException {
		if (!this.usePkcs5Pbe2) {
			throw new PkiException("pkcs12 pbe can not setEncAlgo");
		}
		if (algo != AES_128_CBC && algo != AES_192_CBC
				&& algo != AES_256_CBC && algo != SM4_CBC) {
			throw new PkiException("bad encAlgo");
		}
		this.encAlgo = algo;
		return this;
	}

	public PFXBuilder setHashAlgo(AlgorithmIdentifier algo)
			throws PkiException {
		this.hashAlgo = algo;
		return this;
	}

	public PFXBuilder setHmacImplement(IHmac hmac) throws PkiException {
		if (hmac == null) {
			throw new PkiException("hmacObj is null");
		}
		this.hmacObj = hmac;
		return this;
	}

	public PFXBuilder setIterationCount(int count) throws PkiException {
		if (count >= 1024) {
			this.iterationCount = count;
		} else {
			throw new PkiException("iterationCount<1024");
		}
		return this;
	}

	public PFXBuilder setPkcs12KDF(Pkcs12KDF kdf) throws PkiException {
		if (kdf == null) {
			throw new PkiException("kdf is null");
		}
		this.pkcs12Kdf = kdf;
		return this;
	}

	/**
	 * Also switches the builder to PBES2, and this cannot be undone, since no method sets the flag
	 * back to false.
	 */
	public PFXBuilder setPkcs5KDF(IKDF kdf) throws PkiException {
		if (kdf == null) {
			throw new PkiException("kdf is null");
		}
		this.pkcs5Kdf = kdf;
		this.usePkcs5Pbe2 = true;
		return this;
	}

	/**
	 * The password can be set only once; a second call with a non-null value already in place
	 * throws.
	 */
	public PFXBuilder setPwd(String pwd) throws PkiException {
		if (this.pwd != null) {
			throw new PkiException("do not setPwd again");
		}
		this.pwd = pwd;
		return this;
	}

	public PFXBuilder setSecureRandomGenerator(SecureRandomGenerator gen)
			throws PkiException {
		if (gen == null) {
			throw new PkiException("randomGenerator is null");
		}
		this.randGenerator = gen;
		return this;
	}

	public PFXBuilder setSymEncrypter(SymEncrypter encrypter)
			throws PkiException {
		if (encrypter == null) {
			throw new PkiException("symEncrypter is null");
		}
		this.symEncrypter = encrypter;
		return this;
	}
}
