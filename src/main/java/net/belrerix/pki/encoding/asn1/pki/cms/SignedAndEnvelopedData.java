/*
 * Models a CMS signed-and-enveloped message: it builds one from its parts or parses one from bytes
 * or a decoded structure, either wrapped in a ContentInfo or bare, and then decrypts and verifies
 * it. Every constructor ends by copying the signer infos into a list and rejecting any signer info
 * that carries signed or unsigned attributes. Before calling decryptAndVerify, the caller must set
 * a symmetric cipher, a verifier, and either one certificate/key pair or an iterator of them;
 * extra signer certificates can be added with addSignCert. On success the decryption certificate
 * and the matched signer certificates can be read through getters; on failure both are cleared.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Data;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.InstanceOfType;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.SetOf;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.SymEncrypter;
import net.belrerix.pki.encoding.asn1.pki.Verifible;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.asn1.pki.X509CertificateAndPrivateKey;

public class SignedAndEnvelopedData {
	public final static String OID = "1.2.840.113549.1.7.4";

	/**
	 * Alternate content-type OID: parsing a ContentInfo that carries it sets isQ7, and
	 * getContentInfo writes it back out when isQ7 is true.
	 */
	private final static String SM2_OID = "1.2.156.10197.6.1.4.2.4";

	private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("SignedAndEnvelopedData");

	private static final InstanceOfType contentInfoType = (InstanceOfType) ASN1TypeManager.getInstance()
			.get("ContentInfo");

	private boolean isQ7 = false;

	/**
	 * Set by decryptSymKey to the certificate whose key unwrapped the content key, and reset to
	 * null when decryptAndVerify fails after that point.
	 */
	private X509Certificate encCert;

	private ASN1Data signedAndEnvelopedData;

	private boolean isContentInfo;

	/**
	 * Filled by initSignerInfos from the parsed structure; getSignerInfos returns this same list,
	 * so changes the caller makes to it affect decryptAndVerify.
	 */
	private ArrayList<SignerInfo> signerInfos = new ArrayList<SignerInfo>();

	private X509CertificateAndPrivateKey certAndPrivKey;

	/**
	 * Tried after certAndPrivKey; entries an earlier decryptAndVerify call already consumed are
	 * not retried, because the iterator is only advanced.
	 */
	private Iterator<X509CertificateAndPrivateKey> certAndPrivKeys;

	private SymEncrypter symDecrypter;

	private Verifible verifier;

	private ArrayList<X509Certificate> addSignCertList = new ArrayList<X509Certificate>();

	/**
	 * Filled in signer order during a successful decryptAndVerify; any failing signer throws, so
	 * index i here matches signer info i.
	 */
	private ArrayList<X509Certificate> signCertList = new ArrayList<X509Certificate>();

	public SignedAndEnvelopedData(int version, RecipientInfos recipientInfos, AlgorithmIdentifiers digestAlgorithms,
			EncryptedContentInfo encryptedContentInfo, CertificateSet certificates, RevocationInfoChoices crls,
			SignerInfos signerInfos) throws PkiException {
		this(version, recipientInfos, digestAlgorithms, encryptedContentInfo, certificates, crls, signerInfos, false);
	}

	public SignedAndEnvelopedData(int version, RecipientInfos recipientInfos, AlgorithmIdentifiers digestAlgorithms,
			EncryptedContentInfo encryptedContentInfo, CertificateSet certificates, RevocationInfoChoices crls,
			SignerInfos signerInfos, boolean isQ7) throws PkiException {
		if(recipientInfos==null) {
			throw new PkiException("no recipientInfos");
		}
		if(digestAlgorithms==null) {
			throw new PkiException("no digestAlgorithms");
		}
		if(encryptedContentInfo==null) {
			throw new PkiException("no encryptedContentInfo");
		}
		if(signerInfos==null) {
			throw new PkiException("no signerInfos");
		}
		// Fields are added in schema order; certificates and crls are wrapped under tag numbers 0
		// and 1 and are left out entirely when null.
		Sequence signedAndEnvelopedData = new Sequence(type);
		signedAndEnvelopedData.add(new net.belrerix.pki.encoding.asn1.Integer(version));
		signedAndEnvelopedData.add(recipientInfos.getASN1Object());
		signedAndEnvelopedData.add(digestAlgorithms.getASN1Object());
		signedAndEnvelopedData.add(encryptedContentInfo.getASN1Object());
		if (certificates != null) {
			signedAndEnvelopedData.add(new TaggedValue(128, 0, true, certificates.getASN1Object()));
		}
		if (crls != null) {
			signedAndEnvelopedData.add(new TaggedValue(128, 1, true, crls.getASN1Object()));
		}
		signedAndEnvelopedData.add(signerInfos.getASN1Object());
		// A structure built from parts is bare, but encode(true) can still wrap it in a
		// ContentInfo.
		isContentInfo = false;
		this.isQ7 = isQ7;
		this.signedAndEnvelopedData = new ASN1Data("SignedAndEnvelopedData", signedAndEnvelopedData);
		initSignerInfos();
		checkSignedAndEnvelopedData();
	}

	public SignedAndEnvelopedData(Sequence octets) throws PkiException {
		// Accepts either a ContentInfo whose OID is OID or SM2_OID, or a bare
		// SignedAndEnvelopedData; any other shape or OID throws.
		if (contentInfoType.match(octets)) {
			String oid;

			oid = ((ObjectIdentifier) octets.get(0)).getString();

			if (oid.equals(OID)) {
				isQ7 = false;
			} else if (oid.equals(SM2_OID)) {
				isQ7 = true;
			} else {
				throw new PkiException("not SignedAndEnvelopedData");
			}
			octets = (Sequence) octets.get("value");
			isContentInfo = true;

		} else {
			if (type.match(octets)) {
				isContentInfo = false;
			} else {
				throw new PkiException("bad SignedData");
			}
		}
		this.signedAndEnvelopedData = new ASN1Data("SignedAndEnvelopedData", octets);
		initSignerInfos();
		checkSignedAndEnvelopedData();
	}

	public SignedAndEnvelopedData(byte[] octets) throws PkiException {
		init(octets, 0, octets.length);
	}

	public SignedAndEnvelopedData(byte[] octets, int offset, int length) throws PkiException {
		init(octets, offset, length);
	}

	/**
	 * decryptAndVerify checks signatures directly over the decrypted content with no attribute
	 * digest, so signer infos with signed or unsigned attributes are rejected.
	 */
	private void checkSignedAndEnvelopedData() throws PkiException {
		for (SignerInfo signerInfo : signerInfos) {
			if (signerInfo.getSignedAttrs() != null) {
				throw new PkiException("SignedAndEnvelopedData has authenticatedAttributes");
			}
			if (signerInfo.getUnsignedAttrs() != null) {
				throw new PkiException("SignedAndEnvelopedData has unauthenticatedAttributes");
			}
			
		}
	}

	public static SignedAndEnvelopedData decode(byte[] octets) throws PkiException {
		return new SignedAndEnvelopedData(octets);
	}

	/**
	 * Returns null on any decode failure instead of throwing, so init can fall back to parsing the
	 * bytes as a bare structure.
	 */
	private Sequence decodeContentInfo(byte[] octets, int offset, int length) {
		try {
			ASN1Object obj = ASN1Object.decode(octets, offset, length, contentInfoType);
			return (Sequence) obj;
		} catch (PkiException e) {
			return null;
		}
	}

	/**
	 * Tries the single key pair first, then walks the iterator; the first pair for which
	 * recipientInfos yields a key wins and its certificate is recorded in encCert.
	 */
	private byte[] decryptSymKey() throws PkiException {
		RecipientInfos recipientInfos = getRecipientInfos();
		if (certAndPrivKey != null) {
			byte[] symKey = recipientInfos.decrypt(certAndPrivKey, null, null);
			if (symKey != null) {
				encCert = certAndPrivKey.getCert();
				return symKey;
			}
		}
		if (certAndPrivKeys != null) {
			while (certAndPrivKeys.hasNext()) {
				X509CertificateAndPrivateKey certAndPrivKey = certAndPrivKeys.next();
				byte[] symKey = recipientInfos.decrypt(certAndPrivKey, null, null);
				if (symKey != null) {
					encCert = certAndPrivKey.getCert();
					return symKey;
				}
			}
		}
		throw new PkiException("no match cert");
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	/**
	 * Searches the embedded certificate set before the caller-added certificates and returns the
	 * first one the signer info matches; i is used only in the error message.
	 */
	private X509Certificate getSignCert(int i, SignerInfo signerInfo) throws PkiException {
		CertificateSet certSet = getCertificates();
		if (certSet != null) {
			for (X509Certificate cert : certSet.getX509PublicKeyCerts()) {
				if (signerInfo.match(cert, null)) {
					return cert;
				}
			}
		}
		for (X509Certificate cert : addSignCertList) {
			if (signerInfo.match(cert, null)) {
				return cert;
			}
		}

		throw new PkiException("no match cert in signerinfo:" + i);
	}

	/**
	 * Rejects a bad range before decoding; for example, offset 10 with length 5 on a 12-byte array
	 * gives 15 > 12 and throws.
	 */
	private void init(byte[] octets, int offset, int length) throws PkiException {
		if (octets == null || offset < 0 || length <= 0) {
			throw new PkiException("bad input param");
		}
		if (offset + length > octets.length) {
			throw new PkiException("bad input param");
		}
		Sequence contentInfo = decodeContentInfo(octets, offset, length);
		if (contentInfo != null) { // ContentInfo
			String oid = ((ObjectIdentifier) contentInfo.get(0)).getString();
			if (oid.equals(OID)) {
				isQ7 = false;
			} else if (oid.equals(SM2_OID)) {
				isQ7 = true;
			} else {
				throw new PkiException("not SignedData");
			}
			this.signedAndEnvelopedData = new ASN1Data("SignedAndEnvelopedData", (Sequence) contentInfo.get("value"));
			isContentInfo = true;
		} else { // bare SignedAndEnvelopedData
			// Reached when the ContentInfo decode failed, so this decode's own exception surfaces
			// for input that fits neither form.
			ASN1Object obj = ASN1Object.decode(octets, offset, length, type);
			if (obj == null) {
				throw new PkiException("bad  SignedData encode");
			}
			this.signedAndEnvelopedData = new ASN1Data("SignedAndEnvelopedData", (Sequence) obj);
			isContentInfo = false;
		}
		initSignerInfos();
		checkSignedAndEnvelopedData();
	}

	/**
	 * Appends to the field list, so it relies on being called once per object, from each
	 * constructor path.
	 */
	private void initSignerInfos() throws PkiException {
		ASN1Object obj = signedAndEnvelopedData.getValue("signerInfos");
		if (obj == null) {
			throw new PkiException("get signerInfos fail");
		}
		SignerInfos signerInfos = new SignerInfos((SetOf) obj);
		int num = signerInfos.size();
		for (int i = 0; i < num; i++) {
			this.signerInfos.add(signerInfos.get(i));
		}
	}

	public void addSignCert(X509Certificate signCert) throws PkiException {
		addSignCertList.add(signCert);
	}

	/**
	 * Checks that all collaborators are set, unwraps the content key, decrypts the content, then
	 * verifies every signer in order and returns the plaintext only if all pass.
	 */
	public byte[] decryptAndVerify() throws PkiException {
		if(symDecrypter==null) {
			throw new PkiException("symDecrypter is null");
		}
		if(certAndPrivKey==null&&certAndPrivKeys==null) {
			throw new PkiException("certAndPrivKey and certAndPrivKeys are both null");
		}
		if(verifier==null) {
			throw new PkiException("verifier is null");
		}
		EncryptedContentInfo encryptedContentInfo = getEncryptedContentInfo();
		if(!encryptedContentInfo.hasEncryptedContent()) {
			throw new PkiException("no EncryptedContent");
		}
		// Called outside the try, so if no key pair matches, the exception leaves the state
		// untouched and there is no key to zero.
		byte[]symKey=decryptSymKey();
		try {
			byte[] content = encryptedContentInfo.decrypt(symKey, symDecrypter);
			AlgorithmIdentifier contentEncryptionAlgorithm=getEncryptedContentInfo().getContentEncryptionAlgorithm();
			int count = signerInfos.size();
			for (int i = 0; i < count; i++) {
				SignerInfo signerInfo = signerInfos.get(i);
				AlgorithmIdentifier signatureAlgorithm = signerInfo.getTrueSignatureAlgorithm();
				byte[] encryptedDigest=signerInfo.getSignature();
				// The signature field is itself encrypted under the content key with the
				// content-encryption algorithm; the decrypted bytes are what the verifier checks
				// against the content with the signer's public key.
				byte[] digest=symDecrypter.cipher(false, symKey, contentEncryptionAlgorithm, encryptedDigest, 0, encryptedDigest.length);
				X509Certificate signCert = getSignCert(i, signerInfo);
				if (verifier.verify(signCert.getSubjectPublicKeyInfo().getPublicKey(), signatureAlgorithm, content, 0,
						content.length, digest)) {
					signCertList.add(signCert);
				}else {
					throw new PkiException("verify signerinfo: "+i+" fail");
				}
			}
			return content;
		}catch (PkiException e) {
			signCertList.clear();
			encCert=null;
			throw e;
		}finally {
			// Zeroes the content-key array whether verification succeeded or threw.
			Arrays.fill(symKey, (byte)0);
		}
	}

	/**
	 * With the header, the stored inner structure is wrapped in a freshly built ContentInfo;
	 * without it, the inner structure is encoded as is, regardless of how it was parsed.
	 */
	public byte[] encode(boolean includeContentInfoHeader) throws PkiException {
		if (!includeContentInfoHeader) {
			return signedAndEnvelopedData.encode();
		} else {
			return getContentInfo().encode();
		}
	}

	public CertificateSet getCertificates() throws PkiException {
		ASN1Object obj = signedAndEnvelopedData.getValue("certificates.value");
		if (obj == null)
			return null;
		return new CertificateSet((SetOf) obj);
	}

	/**
	 * Builds a new wrapper on each call: the OID chosen by isQ7, then the stored structure under
	 * tag number 0.
	 */
	public Sequence getContentInfo() throws PkiException {
		Sequence object = new Sequence(contentInfoType);
		object.add(isQ7 ? new ObjectIdentifier(SignedAndEnvelopedData.SM2_OID)
				: new ObjectIdentifier(SignedAndEnvelopedData.OID));
		object.add(new TaggedValue(128, 0, false, signedAndEnvelopedData.getValue()));
		return object;
	}

	public RevocationInfoChoices getCrls() throws PkiException {
		ASN1Object obj = signedAndEnvelopedData.getValue("crls.value");
		if (obj == null)
			return null;
		return new RevocationInfoChoices((SetOf) obj);
	}

	public X509Certificate getDecryptCert() {
		return encCert;
	}

	public AlgorithmIdentifiers getDigestAlgorithms() throws PkiException {
		ASN1Object obj = signedAndEnvelopedData.getValue("digestAlgorithms");
		if (obj == null) {
			throw new PkiException("get digestAlgorithms fail");
		}
		return new AlgorithmIdentifiers((SetOf) obj);
	}

	public EncryptedContentInfo getEncryptedContentInfo() throws PkiException {
		ASN1Object obj = signedAndEnvelopedData.getValue("encryptedContentInfo");
		if (obj == null) {
			throw new PkiException("get encryptedContentInfo fail");
		}
		return new EncryptedContentInfo((Sequence) obj);
	}

	public RecipientInfos getRecipientInfos() throws PkiException {
		ASN1Object obj = signedAndEnvelopedData.getValue("recipientInfos");
		if (obj == null) {
			throw new PkiException("get recipientInfos fail");
		}
		return new RecipientInfos((SetOf) obj);
	}

	/**
	 * Returns null for an out-of-range index, which includes any index before a successful
	 * decryptAndVerify.
	 */
	public X509Certificate getSignCert(int i) {
		if (i < 0 || i >= signCertList.size()) {
			return null;
		}
		return signCertList.get(i);
	}

	public int getSignerInfoCount() throws PkiException {
		return signerInfos.size();
	}

	public ArrayList<SignerInfo> getSignerInfos() throws PkiException {
		return signerInfos;
	}

	/**
	 * Throws instead of returning a default when the version field cannot be read.
	 */
	public int getVersion() throws PkiException {
		ASN1Object obj = signedAndEnvelopedData.getValue("version");
		if (obj == null) {
			throw new PkiException("get version fail");
		}
		return ((net.belrerix.pki.encoding.asn1.Integer) obj).getIntegerValue();
	}

	public boolean isContentInfo() {
		return isContentInfo;
	}

	public boolean isQ7() {
		return isQ7;
	}

	/**
	 * Rejects a pair with no private-key decrypter up front, so decryptSymKey can rely on it; a
	 * null argument fails on the first call.
	 */
	public void setCertAndPrivKey(X509CertificateAndPrivateKey certAndPrivKey) throws PkiException {
		if(certAndPrivKey.getPrivateKeyDecrypter()==null) {
			throw new PkiException("no PrivateKeyDecrypter");
		}
		this.certAndPrivKey = certAndPrivKey;
	}

	public void setCertAndPrivKeys(Iterator<X509CertificateAndPrivateKey> certAndPrivKeys) throws PkiException {
		this.certAndPrivKeys = certAndPrivKeys;
	}

	/**
	 * The same cipher both decrypts the content and decrypts each signer's encrypted digest in
	 * decryptAndVerify.
	 */
	public void setSymEncrypter(SymEncrypter symDecrypter) throws PkiException {
		this.symDecrypter = symDecrypter;
	}

	public void setVerifyImplement(Verifible verifier) {
		this.verifier = verifier;
	}
}
