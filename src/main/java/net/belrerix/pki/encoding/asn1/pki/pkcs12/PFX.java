/*
 * Models a PKCS#12 PFX structure: it wraps a matched or newly built ASN.1 Sequence, and decrypt()
 * unpacks its password-protected contents. decrypt() checks the MAC over the authSafe octets, then
 * walks each ContentInfo and its SafeBags, decrypting encrypted bags with the pluggable KDF and
 * cipher objects. Results go into parallel lists of certificates, CRLs and private keys with their
 * local ids. Those lists are then matched to build the certificate/key pairs. The getters for
 * results work only after decrypt() has reset those lists, and the setters must be called before
 * decrypt() to replace the default crypto objects.
 */
package net.belrerix.pki.encoding.asn1.pki.pkcs12;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.OctetStringType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.SetOf;
import net.belrerix.pki.encoding.asn1.pki.Attribute;
import net.belrerix.pki.encoding.asn1.pki.Attributes;
import net.belrerix.pki.encoding.asn1.pki.EncryptedPrivateKeyInfo;
import net.belrerix.pki.encoding.asn1.pki.Extension;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.IHmac;
import net.belrerix.pki.encoding.asn1.pki.IKDF;
import net.belrerix.pki.encoding.asn1.pki.JCEPrivateKeyDecrypter;
import net.belrerix.pki.encoding.asn1.pki.JCESigner;
import net.belrerix.pki.encoding.asn1.pki.JCESymEncrypter;
import net.belrerix.pki.encoding.asn1.pki.NamedBitStringExtension;
import net.belrerix.pki.encoding.asn1.pki.Pkcs5PBKDF2;
import net.belrerix.pki.encoding.asn1.pki.PrivateKeyInfo;
import net.belrerix.pki.encoding.asn1.pki.SoftwareHmac;
import net.belrerix.pki.encoding.asn1.pki.SymEncrypter;
import net.belrerix.pki.encoding.asn1.pki.X509CRL;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.asn1.pki.X509CertificateAndPrivateKey;
import net.belrerix.pki.encoding.asn1.pki.cms.ContentInfo;
import net.belrerix.pki.encoding.asn1.pki.cms.EncryptedContentInfo;
import net.belrerix.pki.encoding.asn1.pki.cms.EncryptedData;

public final class PFX {
	/**
	 * Looked up once from the shared type registry; constructors and decode validate against it.
	 */
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("PFX");
	
	/**
	 * Holds version, authSafe ContentInfo and optional MacData at indexes 0, 1 and 2, which the
	 * getters read by position.
	 */
	private Sequence pfx;
	
	/**
	 * These four crypto objects stay null until a setter or initForDecrypt fills them;
	 * initForDecrypt keeps any that a setter already supplied.
	 */
	private Pkcs12KDF pkcs12Kdf;
	private IKDF pkcs5Kdf;
	private SymEncrypter symEncrypter;
	private IHmac hmacObj;
	
	/**
	 * certs and certIds are parallel: index i of certIds holds the local key id of certs[i], or an
	 * empty array when the bag had none.
	 */
	private ArrayList<X509Certificate> certs;
	private ArrayList<byte[]> certIds;
	private ArrayList<X509CRL> crls;
	private ArrayList<PrivateKeyInfo> privKeyInfos;
	/**
	 * Parallel to privKeyInfos in the same way as certIds is to certs.
	 */
	private ArrayList<byte[]> privKeyInfoIds;
	/**
	 * Filled only by createCertAndPrivateKeyList at the end of a successful decrypt.
	 */
	private ArrayList<X509CertificateAndPrivateKey> certAndPrivKeys;

	/**
	 * Wraps an already parsed Sequence after checking its shape against the PFX type.
	 */
	public PFX(Sequence pfx) throws PkiException {
		if (!type.match(pfx))
			throw new PkiException("not PFX");
		
		this.pfx = pfx;
	}
	
	public PFX(ContentInfo authSafe, MacData macData) throws PkiException {
		pfx = new Sequence(type);
		// The version is always written as 3; the MacData element is appended only when given, so
		// getMacData later sees a size of 2 without it.
		pfx.add(new net.belrerix.pki.encoding.asn1.Integer((long)3));
		pfx.add(authSafe.getASN1Object());
		if (macData != null)
			pfx.add(macData.getASN1Object());
	}
	
	private PFX(byte[] der) throws PkiException {
		pfx = (Sequence)ASN1Object.decode(der, type);
	}
	
	/**
	 * Parses DER through the private constructor, which decodes straight against the PFX type.
	 */
	public static PFX decode(byte[] der) throws PkiException {
		return new PFX(der);
	}
	
	/**
	 * Returns true if any bag in this SafeContents, or in any nested SafeContents bag, is a plain
	 * private key bag, recursing to any depth.
	 */
	private boolean hasPrivateKeyInfo(SafeContents contents) throws PkiException {
		for (int i = 0; i < contents.size(); i++) {
			SafeBag bag = contents.get(i);
			String bagId = bag.getBagId();
			if (bagId.equals("1.2.840.113549.1.12.10.1.1"))
				return true;
			else if (bagId.equals("1.2.840.113549.1.12.10.1.6")) {
				SequenceOf seq = (SequenceOf)bag.getBagValue().to(SafeContents.getASN1Type());
				SafeContents context = new SafeContents(seq);
				if (hasPrivateKeyInfo(context))
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Scans only unencrypted data ContentInfos, since encrypted ones cannot be read before
	 * decryption.
	 */
	private boolean hasPrivateKeyInfo(AuthenticatedSafe authSafe) throws PkiException {
		for (int i = 0; i < authSafe.size(); i++) {
			ContentInfo contentInfo = authSafe.get(i);
			if (contentInfo.getContentType().equals("1.2.840.113549.1.7.1")) {
				ASN1Object seq = contentInfo.getContent();
				if (!(seq instanceof OctetString))
					throw new PkiException("bad AuthenticatedSafe ContentInfo,content is not data");
				SafeContents contents = SafeContents.decode(((OctetString)seq).getValue());
				if (hasPrivateKeyInfo(contents))
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns null when there are no attributes or no local key id attribute; callers turn null
	 * into an empty array.
	 */
	private byte[] getLocalId(Attributes attrs) throws PkiException {
		if (attrs == null)
			return null;
		
		Attribute attr = attrs.get("1.2.840.113549.1.9.21");
		if (attr == null)
			return null;
		
		SetOf vals = attr.getValue();
		// The attribute must carry exactly one value; zero or several values are rejected rather
		// than guessed at.
		if (vals.size() != 1)
			throw new PkiException("bad local key id attribute");
		
		OctetString id = (OctetString)vals.get(0).to(OctetStringType.getInstance());
		
		return id.getValue();
	}
	
	/**
	 * Stores an unencrypted key bag; decrypt() normally rejects PFXs containing such bags before
	 * this runs, so it is reached only through decryptSafeContents.
	 */
	private void addPrivateKeyInfo(SafeBag bag) throws PkiException {
		Sequence value = (Sequence)bag.getBagValue().to(PrivateKeyInfo.getASN1Type());
		PrivateKeyInfo privKeyInfo = new PrivateKeyInfo(value);
		
		privKeyInfos.add(privKeyInfo);
		byte[] id = getLocalId(bag.getBagAttributes());
		if (id == null)
			id = new byte[0];
		privKeyInfoIds.add(id);
	}
	
	private void addX509Certificate(SafeBag bag) throws PkiException {
		Sequence value = (Sequence)bag.getBagValue().to(CertBag.getASN1Type());
		CertBag certBag = new CertBag(value);
		
		// Only X.509 certificate bags are kept; other certificate types are silently skipped,
		// which keeps certs and certIds the same length.
		if (certBag.getCertId().equals("1.2.840.113549.1.9.22.1")) {
			X509Certificate cert = certBag.getX509Certificate();
			certs.add(cert);
			//get id
			byte[] id = getLocalId(bag.getBagAttributes());
			if (id == null)
				id = new byte[0];
			certIds.add(id);
		}
	}
	
	private void addX509CRL(SafeBag bag) throws PkiException {
		Sequence value = (Sequence)bag.getBagValue().to(CRLBag.getASN1Type());
		CRLBag crlBag = new CRLBag(value);
		
		// Only X.509 CRL bags are kept; other CRL types are dropped.
		if (crlBag.getCrlId().equals("1.2.840.113549.1.9.23.1")) {
			X509CRL crl = crlBag.getX509CRL();
			crls.add(crl);
		}
	}
	
	/**
	 * Dispatches each bag by its type id, recursing into nested SafeContents bags; bags of unknown
	 * type are ignored.
	 */
	private void decryptSafeContents(String password, SafeContents contents) throws PkiException {
		for (int i = 0; i < contents.size(); i++) {
			SafeBag bag = contents.get(i);
			String bagId = bag.getBagId();
			if (bagId.equals("1.2.840.113549.1.12.10.1.1"))
				addPrivateKeyInfo(bag);
			else if (bagId.equals("1.2.840.113549.1.12.10.1.3"))
				addX509Certificate(bag);
			else if (bagId.equals("1.2.840.113549.1.12.10.1.4"))
				addX509CRL(bag);
			else if (bagId.equals("1.2.840.113549.1.12.10.1.2"))
				decryptEncryptedPrivateKeyInfo(password, bag);
			else if (bagId.equals("1.2.840.113549.1.12.10.1.6")) {
				SequenceOf seq = (SequenceOf)bag.getBagValue().to(SafeContents.getASN1Type());
				SafeContents context = new SafeContents(seq);
				decryptSafeContents(password, context);
			}
		}
	}
	
	/**
	 * Chooses the PBES2 path for the PKCS#5 OID and the PKCS#12 password-based path for any other
	 * algorithm, then records the key and its local id.
	 */
	private void decryptEncryptedPrivateKeyInfo(String password, SafeBag bag) throws PkiException {
		Sequence value = (Sequence)bag.getBagValue().to(EncryptedPrivateKeyInfo.getASN1Type());
		EncryptedPrivateKeyInfo encryptedPrivKeyInfo = new EncryptedPrivateKeyInfo(value);
		
		PrivateKeyInfo privKeyInfo;
		if (encryptedPrivKeyInfo.getEncryptionAlgorithm().getOid().equals("1.2.840.113549.1.5.13")) {
			byte[] password_bytes;
			try {
				// PKCS#5 decryption takes the password as UTF-8 bytes, while the PKCS#12 path
				// takes the String and lets the KDF encode it.
				password_bytes = password.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new PkiException("utf-8 encode fail", e);
			}
			
			privKeyInfo = encryptedPrivKeyInfo.pkcs5Decrypt(password_bytes, symEncrypter, pkcs5Kdf);
			// The temporary password copy is zeroed once the key is decrypted.
			Arrays.fill(password_bytes, (byte)0x00);
		} else //pkcs12
			privKeyInfo = encryptedPrivKeyInfo.pkcs12Decrypt(password, symEncrypter, pkcs12Kdf);
		
		privKeyInfos.add(privKeyInfo);
		byte[] id = getLocalId(bag.getBagAttributes());
		if (id == null)
			id = new byte[0];
		privKeyInfoIds.add(id);
	}
	
	/**
	 * Decrypts an EncryptedData ContentInfo into DER SafeContents, then processes its bags like
	 * unencrypted ones.
	 */
	private void decryptEncryptedData(String password, EncryptedData encryptedSafeContents) throws PkiException {
		EncryptedContentInfo encryptedContentInfo = encryptedSafeContents.getEncryptedContentInfo();
		// Detached content cannot be decrypted here, so an absent encryptedContent is an error.
		if (encryptedContentInfo.getEncryptedContent() == null)
			throw new PkiException("EncryptedData no encryptedContent");
		
		byte[] safeContent;
		if (encryptedContentInfo.getContentEncryptionAlgorithm().getOid().equals("1.2.840.113549.1.5.13")) {
			byte[] password_bytes;
			try {
				password_bytes = password.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new PkiException("utf-8 encode fail", e);
			}
			
			safeContent = encryptedContentInfo.pkcs5Decrypt(password_bytes, symEncrypter, pkcs5Kdf);
		} else //pkcs12
			safeContent = encryptedContentInfo.pkcs12Decrypt(password, symEncrypter, pkcs12Kdf);
		
		SafeContents contents = SafeContents.decode(safeContent);
		
		// The decrypted plaintext is zeroed after decoding; the decoded SafeContents is used from
		// here on.
		Arrays.fill(safeContent, (byte)0x00);
		
		decryptSafeContents(password, contents);
	}
	
	/**
	 * Handles data and encrypted-data ContentInfos and skips all other content types, then pairs
	 * certificates with keys once every bag has been read.
	 */
	private void decryptAuthenticatedSafe(String password, AuthenticatedSafe authSafe) throws PkiException {
		for (int i = 0; i < authSafe.size(); i++) {
			ContentInfo contentInfo = authSafe.get(i);
			if (contentInfo.getContentType().equals("1.2.840.113549.1.7.1")) {
				ASN1Object seq = contentInfo.getContent();
				if (!(seq instanceof OctetString))
					throw new PkiException("bad AuthenticatedSafe ContentInfo,content is not data");
				SafeContents contents = SafeContents.decode(((OctetString)seq).getValue());
				decryptSafeContents(password, contents);
			}
			else if (contentInfo.getContentType().equals("1.2.840.113549.1.7.6")) {
				Sequence seq = (Sequence)contentInfo.getContent().to(EncryptedData.getASN1Type());
				EncryptedData encryptedSafeContents = new EncryptedData(seq);
				decryptEncryptedData(password, encryptedSafeContents);
			}
		}
		
		createCertAndPrivateKeyList();
	}
	
	/**
	 * Linear search returning the first key whose local id equals the given one, or null; with
	 * duplicate ids the earlier key wins.
	 */
	private PrivateKeyInfo findPrivateKeyInfo(byte[] id) {
		for (int i = 0; i < privKeyInfoIds.size(); i++) {
			if (byteArrayEquals(id, privKeyInfoIds.get(i)))
				return privKeyInfos.get(i);
		}
		
		return null;
	}
	
	/**
	 * Builds a signer and/or decrypter for the pair based on key usage and validity; failures to
	 * build either object are swallowed, and the pair is dropped if neither could be built.
	 */
	private void addCertAndPrivateKey(X509Certificate cert, PrivateKeyInfo privKeyInfo) throws PkiException {
		boolean canSign = false;
		boolean canDecrypt = false;
		Extensions exts = cert.getExtensions();
		// With no extensions, or no key usage extension, the key is allowed both signing and
		// decryption.
		if (exts != null) {
			Extension ext = exts.get("2.5.29.15");
			if (ext != null) {
				NamedBitStringExtension keyUsageExt = (NamedBitStringExtension)ext.getExtensionObject();
				// Signing bits are digitalSignature, nonRepudiation, keyCertSign and cRLSign;
				// decryption bits are keyEncipherment and dataEncipherment. For example, only bit
				// 2 set gives canDecrypt true and canSign false.
				canSign = keyUsageExt.isSet(0) || keyUsageExt.isSet(1) || keyUsageExt.isSet(5) || keyUsageExt.isSet(6);
				canDecrypt = keyUsageExt.isSet(2) || keyUsageExt.isSet(3);
			}else {
				canSign = true;
				canDecrypt = true;
			}
		}else {
			//no keyusage extension
			canSign = true;
			canDecrypt = true;
		}
		
		// An expired or not-yet-valid certificate can still be used to decrypt but not to sign.
		if (!cert.isInValidity()) {
			//the certificate isn't in the validty 
			canSign = false;
		}
		
		
		JCEPrivateKeyDecrypter decrypter = null;
		JCESigner signer = null;
		
		if (canDecrypt) {
			try {
				decrypter = new JCEPrivateKeyDecrypter(privKeyInfo);
			} catch (PkiException e) {
				decrypter = null;
			}
		}
		
		if (canSign) {
			try {
				signer = new JCESigner(privKeyInfo);
			} catch (PkiException e) {
				signer = null;
			}
		}
		
		if (signer != null || decrypter != null) {
			try {
				X509CertificateAndPrivateKey certAndPrivkey = new X509CertificateAndPrivateKey(cert, signer, decrypter);
				certAndPrivKeys.add(certAndPrivkey);
			} catch (PkiException e) {
				//ignore
			}
		}
	}
	
	/**
	 * Length check first so differing lengths, including an empty id against a non-empty one, fail
	 * fast.
	 */
	private boolean byteArrayEquals(byte[] a, byte[] b) {
		if (a.length != b.length)
			return false;
		
		for (int i = 0; i < a.length; i++) {
			if (a[i] != b[i])
				return false;
		}
		
		return true;
	}
	
	/**
	 * Certificates without a local id are never paired; a key is used only if its id matches and
	 * it actually matches the certificate.
	 */
	private void createCertAndPrivateKeyList() throws PkiException {
		for (int i = 0; i < certs.size(); i++) {
			byte[] certLocalId = certIds.get(i);
			if (certLocalId.length > 0) {
				PrivateKeyInfo privKeyInfo = findPrivateKeyInfo(certLocalId);
				if (privKeyInfo != null) {
					//test key,save cert may not use
					X509Certificate cert = certs.get(i);
					if (privKeyInfo.match(cert)) 
						addCertAndPrivateKey(cert, privKeyInfo);
				}
			}
		}
	}
	
	/**
	 * Creates default crypto objects only where none were set, and always resets the result lists,
	 * so a second decrypt() starts empty.
	 */
	private void initForDecrypt() {
		if (pkcs12Kdf == null)
			pkcs12Kdf = new Pkcs12KDF();
		if (symEncrypter == null)
			symEncrypter = new JCESymEncrypter();
		if (hmacObj == null)
			hmacObj = new SoftwareHmac();
		if (pkcs5Kdf == null)
			pkcs5Kdf = new Pkcs5PBKDF2();
		
		certs = new ArrayList<X509Certificate>();
		certIds = new ArrayList<byte[]>();
		crls = new ArrayList<X509CRL>();
		privKeyInfos = new ArrayList<PrivateKeyInfo>();
		privKeyInfoIds = new ArrayList<byte[]>();
		certAndPrivKeys = new ArrayList<X509CertificateAndPrivateKey>();
	}
	
	/**
	 * Derives the MAC key from password, salt and iteration count with the PKCS#12 KDF, HMACs the
	 * raw authSafe octets with the same digest, and compares byte by byte.
	 */
	private boolean checkMac(String password, byte[] authSafeData, MacData macData) throws PkiException {
		String hashOID = macData.getMac().getDigestAlgorithm().getOid();
		byte[] macSalt = macData.getMacSalt();
		int iterations = macData.getIterations();
		byte[] key = pkcs12Kdf.getMacKey(hashOID, password, macSalt, iterations);
		byte[] calcMac = hmacObj.hmac(hashOID, key, authSafeData, 0, authSafeData.length);
		Arrays.fill(key, (byte)0x00);
		byte[] mac = macData.getMac().getDigest();
		if (calcMac.length != mac.length)
			return false;
		for (int i = 0; i < calcMac.length; i++) {
			if (calcMac[i] != mac[i])
				return false;
		}
		
		return true;
	}
	
	/**
	 * Order matters: content checks, MAC check, plaintext-key rejection, then bag processing; a
	 * failure at any step throws and leaves pairing undone.
	 */
	public void decrypt(String password) throws PkiException {
		ContentInfo authSafeContentInfo = getAuthSafe();
		// Only password integrity mode is accepted, where authSafe is plain data protected by a
		// MAC.
		if (!authSafeContentInfo.getContentType().equals("1.2.840.113549.1.7.1"))
			throw new PkiException("not password privacy mode");
		
		ASN1Object seq = authSafeContentInfo.getContent();
		if (!(seq instanceof OctetString))
			throw new PkiException("bad authSafe ContentInfo,content is not data");
		
		MacData macData = getMacData();
		if (macData == null)
			throw new PkiException("no macData");
		
		// Runs before checkMac because checkMac uses the KDF and HMAC objects this creates.
		initForDecrypt();
		
		byte[] authSafeData = ((OctetString)seq).getValue();
		if (!checkMac(password, authSafeData, macData))
			throw new PkiException("check mac fail");
		AuthenticatedSafe authSafe = AuthenticatedSafe.decode(authSafeData);
		// A PFX holding any unencrypted private key bag is refused outright.
		if (hasPrivateKeyInfo(authSafe))
			throw new PkiException("PrivateKeyInfo not encrypt");
		
		decryptAuthenticatedSafe(password, authSafe);
	}
	
	/**
	 * Returns null when the third element is absent, which decrypt() treats as an error.
	 */
	public MacData getMacData() throws PkiException {
		if (pfx.size() < 3)
			return null;
		
		Sequence seq = (Sequence)pfx.get(2);
		
		return new MacData(seq);
	}
	
	/**
	 * Reads the version at index 0 as the constructors stored it.
	 */
	public int getVersion() throws PkiException {
		net.belrerix.pki.encoding.asn1.Integer v = (net.belrerix.pki.encoding.asn1.Integer)pfx.get(0);
		
		return v.getIntegerValue();
	}
	
	public ContentInfo getAuthSafe() throws PkiException {
		Sequence seq = (Sequence)pfx.get(1);
		
		return new ContentInfo(seq);
	}
	
	/**
	 * Throws while the lists are still null, that is before decrypt() has reached initForDecrypt;
	 * the returned list is the internal one, not a copy.
	 */
	public ArrayList<X509Certificate> getCertList() throws PkiException {
		if (certs == null)
			throw new PkiException("not decrypt or decrypt fail");
		
		return certs;
	}
	
	public ArrayList<X509CRL> getCRLList() throws PkiException {
		if (crls == null)
			throw new PkiException("not decrypt or decrypt fail");
		
		return crls;
	}
	
	/**
	 * Iterates the pairs built by the last decrypt().
	 */
	public Iterator<X509CertificateAndPrivateKey> getCertAndPrivateKeyIterator() throws PkiException {
		if (certAndPrivKeys == null)
			throw new PkiException("not decrypt or decrypt fail");
		
		return certAndPrivKeys.iterator();
	}
	
	/**
	 * Returns the wrapped Sequence itself.
	 */
	public Sequence getASN1Object() throws PkiException {
		return pfx;
	}
	
	public static SequenceType getASN1Type() {
		return type;
	}
	
	/**
	 * Each setter rejects null so initForDecrypt never has to recreate a replaced object.
	 */
	public void setHmacImplement(IHmac hmac) throws PkiException {
		if (hmac == null)
			throw new PkiException("hmacObj is null");
		hmacObj = hmac;
	}

	public void setPkcs12KDF(Pkcs12KDF kdf) throws PkiException {
		if (kdf == null)
			throw new PkiException("kdf is null");
		pkcs12Kdf = kdf;
	}
	
	public void setPkcs5KDF(IKDF kdf) throws PkiException {
		if (kdf == null)
			throw new PkiException("kdf is null");
		pkcs5Kdf = kdf;
	}

	public void setSymEncrypter(SymEncrypter encrypter) throws PkiException {
		if (encrypter == null)
			throw new PkiException("symEncrypter is null");
		symEncrypter = encrypter;
	}

	
}
