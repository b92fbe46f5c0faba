package net.belrerix.pki.encoding.asn1.pki;

import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.cms.EncryptedContentInfo;
import net.belrerix.pki.encoding.asn1.pki.pkcs12.Pkcs12KDF;

/**
 * This is an implementation of the EncryptedPrivateKeyInfo structure.
 * <p> An instance holds the encryptionAlgorithm and the encryptedData.
 * <p> It may be built from a sequence, from its parts, or decoded from bytes.
 */
public final class EncryptedPrivateKeyInfo {
	/**
	 * Looked up once by name from the type manager; every constructor and decode in this class
	 * checks against or builds this type.
	 */
	private static final SequenceType type = 
		(SequenceType) ASN1TypeManager.getInstance().get("EncryptedPrivateKeyInfo");
	
	private Sequence seq;
	
	/**
	 * Construct a EncryptedPrivateKeyInfo object with a constructed ASN.1 sequence.
	 * <p>Ensure that the seq obey the EncryptedPrivateKeyInfo rule.
	 * @param seq A constructed ASN.1 sequence
	 * @throws PkiException
	 */
	public EncryptedPrivateKeyInfo(Sequence seq) throws PkiException {
		if (!type.match(seq))
			throw new PkiException("bad EncryptedPrivateKeyInfo");
		this.seq = seq;
	}
	
	/**
	 * Construct a EncryptedPrivateKeyInfo with encryptionAlgo and encryptedData informations.
	 * @param encryptionAlgo this::encryptionAlgorithm
	 * @param encryptedData this::encryptedData
	 * @throws PkiException
	 */
	public EncryptedPrivateKeyInfo(AlgorithmIdentifier encryptionAlgo, byte[] encryptedData)
			throws PkiException {
		// Both parts are required, so a null is rejected before any sequence is built.
		if (encryptionAlgo == null)
			throw new PkiException("encryptionAlgorithm is NULL");
		if (encryptedData == null)
			throw new PkiException("encryptedData is NULL");
		
		// The order of adds fixes the layout that the getters read: the algorithm goes at index 0
		// and the encrypted data at index 1.
		seq = new Sequence(type);
		seq.add(encryptionAlgo.getASN1Object());
		seq.add(new OctetString(encryptedData));
	}
	
	private EncryptedPrivateKeyInfo(byte[] bytes) throws PkiException {
		// The result is cast to Sequence, so the decoded value must match the
		// EncryptedPrivateKeyInfo type.
		this.seq = (Sequence) ASN1Object.decode(bytes, type);
	}
	
	public static EncryptedPrivateKeyInfo decode(byte[] encoded) throws PkiException {
		return new EncryptedPrivateKeyInfo(encoded);
	}
	
	public static SequenceType getASN1Type() {
		return type;
	}
	
	/**
	 * Returns the held sequence itself, so changes made by the caller show up in this object.
	 */
	public Sequence getASN1Object() throws PkiException {
		return this.seq;
	}
	
	public byte[] getEncryptedData() throws PkiException {
		return ((OctetString)this.seq.get(1)).getValue();
	}
	
	public AlgorithmIdentifier getEncryptionAlgorithm() throws PkiException {
		ASN1Object ai = this.seq.get(0);
		return new AlgorithmIdentifier((Sequence)ai);
	}
	
	/**
	 * pkcs12Decrypt decrypts the EncryptedData using the PKCS#12
	 * standard symmetric decryption methods
	 * 
	 * @param password : the password with which to decrypt the private key
	 * @param seCipher : the SymEncrypter used for decryption.
	 * @param kdf : the PKCS#12 KDF.
	 * @return decrypted private key info
	 * @throws PkiException
	 */
	public PrivateKeyInfo pkcs12Decrypt(String password,
			SymEncrypter seCipher, Pkcs12KDF kdf) throws PkiException {
		// The PKCS#12 path takes the password as a String, while the PKCS#5 path takes raw bytes.
		byte[] decrypted = EncryptedContentInfo.pkcs12Decrypt(this.getEncryptionAlgorithm(), this.getEncryptedData(),
				password, seCipher, kdf);
		PrivateKeyInfo pri = PrivateKeyInfo.decode(decrypted);
		// The plaintext is cleared only after decoding, because the decode reads these bytes.
		Arrays.fill(decrypted, (byte) 0);
		return pri;
	}
	
	/**
     * pkcs5Decrypt decrypts the EncryptedData using the PKCS#5 standard
     * 
     * @param password the key (password) used to decrypt
     * @param seCipher the SymEncrypter used for decryption
     * @param kdf the KDF
     * @return decrypted private key info
     * @throws PkiException
     */
    public PrivateKeyInfo pkcs5Decrypt(byte[] password, SymEncrypter seCipher, IKDF kdf) throws PkiException {
    	byte[] decrypted = EncryptedContentInfo.pkcs5Decrypt(getEncryptionAlgorithm(), getEncryptedData(), 
    			password, seCipher, kdf);
    	PrivateKeyInfo pri = PrivateKeyInfo.decode(decrypted);
    	// As in pkcs12Decrypt, the buffer is cleared after it is decoded and never before.
    	Arrays.fill(decrypted, (byte) 0);
    	return pri;
    }
}
