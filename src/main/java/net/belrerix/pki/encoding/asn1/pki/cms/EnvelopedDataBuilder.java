/*
 * Collects recipient certificates and options through the setters, then encypt generates a fresh
 * content key and IV, encrypts the content once, and wraps that key for every recipient in the
 * order added. Cipher choice flows through getAlgo, which feeds the OID, key length and IV length
 * lookups, so all three always agree. Missing encrypter and random-source collaborators are
 * created on first encypt and kept in the builder for later calls.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import java.util.ArrayList;
import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.JCEPublicKeyEncrypter;
import net.belrerix.pki.encoding.asn1.pki.JCESecureRandomGenerator;
import net.belrerix.pki.encoding.asn1.pki.JCESymEncrypter;
import net.belrerix.pki.encoding.asn1.pki.PublicKeyEncrypter;
import net.belrerix.pki.encoding.asn1.pki.SecureRandomGenerator;
import net.belrerix.pki.encoding.asn1.pki.SymEncrypter;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

/**
 * Builds a CMS EnvelopedData: a random content-encryption key encrypts the content, and each
 * recipient certificate gets that key encrypted to its public key (KeyTransRecipientInfo).
 */
public final class EnvelopedDataBuilder
{
	/**
	 * Cipher codes 1 to 7 form a contiguous range; setEncryptAlgorithm validates against TDES_CBC
	 * and SM4_CBC as the bounds, so a new code must stay inside or move those bounds.
	 */
	public static final int TDES_CBC = 1;
	public static final int AES128_CBC = 2;
	public static final int AES192_CBC = 3;
	public static final int AES256_CBC = 4;
	public static final int SSF33_CBC = 5;
	public static final int SM1_CBC = 6;
	public static final int SM4_CBC = 7;

	/**
	 * Default content type; when the SM2 form is on, encypt swaps exactly this value for
	 * SM2DATA_OID.
	 */
	private static final String DATA_OID = "1.2.840.113549.1.7.1";
	private static final String SM2DATA_OID = "1.2.156.10197.6.1.4.2.1";

	/**
	 * certs and certIdTypes are parallel lists: addCert appends to both together, so index i in
	 * one belongs to index i in the other.
	 */
	private ArrayList<X509Certificate> certs = new ArrayList<X509Certificate>();
	private ArrayList<java.lang.Integer> certIdTypes = new ArrayList<java.lang.Integer>();
	private int encAlgo = AES128_CBC;
	/**
	 * Records an explicit cipher choice, so the SM2 form switches to SM4 only when none was set.
	 */
	private boolean encAlgoSet = false;
	private String contentType = DATA_OID;
	private boolean isQ7 = false;
	private PublicKeyEncrypter publicKeyEncrypter;
	private SecureRandomGenerator randGenerator;
	private SymEncrypter symEncrypter;

	/**
	 * @param certIdType 1 = issuerAndSerialNumber, 2 = subjectKeyIdentifier
	 */
	public void addCert(X509Certificate cert, int certIdType) throws PkiException
	{
		// Both checks run before either list is touched, so a rejected call leaves the lists in
		// step.
		if (cert == null)
			throw new PkiException("cert is null");
		if (certIdType != 1 && certIdType != 2)
			throw new PkiException("bad certIdType:" + certIdType);
		certs.add(cert);
		certIdTypes.add(certIdType);
	}

	public void setEncryptAlgorithm(int encAlgo) throws PkiException
	{
		// Accepts only 1 to 7; for example 8 or 0 throws PkiException and leaves the previous
		// choice in place.
		if (encAlgo < TDES_CBC || encAlgo > SM4_CBC)
			throw new PkiException("bad encrypt algorithm:" + encAlgo);
		this.encAlgo = encAlgo;
		this.encAlgoSet = true;
	}

	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}

	/**
	 * The GM/T 0010 form: SM2 content types, and SM4 unless another cipher was set.
	 */
	public void setSM2Q7(boolean isQ7)
	{
		this.isQ7 = isQ7;
	}

	public void setPublicKeyEncrypter(PublicKeyEncrypter publicKeyEncrypter)
	{
		this.publicKeyEncrypter = publicKeyEncrypter;
	}

	public void setSecureRandomGenerator(SecureRandomGenerator randGenerator)
	{
		this.randGenerator = randGenerator;
	}

	public void setSymEncrypter(SymEncrypter symEncrypter)
	{
		this.symEncrypter = symEncrypter;
	}

	/**
	 * Effective cipher: with the SM2 form on and no explicit choice it is SM4_CBC, otherwise
	 * encAlgo; with neither setter called it is AES128_CBC.
	 */
	private int getAlgo()
	{
		return (isQ7 && !encAlgoSet) ? SM4_CBC : encAlgo;
	}

	private String getEncryptAlgoOid()
	{
		switch (getAlgo())
		{
			case TDES_CBC: return "1.2.840.113549.3.7";
			case AES128_CBC: return "2.16.840.1.101.3.4.1.2";
			case AES192_CBC: return "2.16.840.1.101.3.4.1.22";
			case AES256_CBC: return "2.16.840.1.101.3.4.1.42";
			case SSF33_CBC: return "1.3.6.1.4.1.18760.8.2";
			case SM1_CBC: return "1.3.6.1.4.1.18760.8.1";
			// Any code not listed above falls here, which in practice is SM4_CBC, since
			// setEncryptAlgorithm admits nothing outside 1 to 7.
			default: return "1.2.156.10197.1.104.1";
		}
	}

	/**
	 * Key bytes per cipher: TDES and AES-192 use 24, AES-256 uses 32, and AES-128, SSF33, SM1 and
	 * SM4 fall to the default of 16.
	 */
	private int getKeyLen()
	{
		switch (getAlgo())
		{
			case TDES_CBC: return 24;
			case AES192_CBC: return 24;
			case AES256_CBC: return 32;
			default: return 16;
		}
	}

	/**
	 * TDES has an 8-byte block, so its IV is 8; every other cipher here uses 16. For example
	 * AES256_CBC yields a 32-byte key and a 16-byte IV.
	 */
	private int getIVLen()
	{
		return getAlgo() == TDES_CBC ? 8 : 16;
	}

	public EnvelopedData encypt(byte[] content) throws PkiException
	{
		// A null content throws NullPointerException here when content.length is read.
		return encypt(content, 0, content.length);
	}

	public EnvelopedData encypt(byte[] content, int offset, int length) throws PkiException
	{
		// Checked before any key is generated, so a builder with no recipients fails without
		// producing key material.
		if (certs.isEmpty())
			throw new PkiException("no recipient cert");
		// Defaults are assigned to the fields, not to locals, so they persist and are reused on
		// later calls.
		if (publicKeyEncrypter == null)
			publicKeyEncrypter = new JCEPublicKeyEncrypter();
		if (randGenerator == null)
			randGenerator = JCESecureRandomGenerator.getInstance();
		if (symEncrypter == null)
			symEncrypter = new JCESymEncrypter();

		// Key and IV come from the same generator; the key is zeroed in the finally block, the IV
		// is not, since it is carried in the algorithm identifier as the cipher parameter.
		byte[] key = randGenerator.generate(getKeyLen());
		byte[] iv = randGenerator.generate(getIVLen());
		try
		{
			// The same identifier, carrying the IV, both drives the symmetric cipher and is stored
			// in the EncryptedContentInfo, so a recipient decrypts with the identical parameters.
			AlgorithmIdentifier encAlg = new AlgorithmIdentifier(getEncryptAlgoOid(), new OctetString(iv));
			byte[] encrypted = symEncrypter.cipher(true, key, encAlg, content, offset, length);

			RecipientInfos recipientInfos = new RecipientInfos();
			// Version stays 0 only if every recipient uses issuerAndSerialNumber; one
			// subjectKeyIdentifier recipient raises it to 2. For example types 1,1 give 0, while
			// 1,2 give 2.
			int version = 0;
			for (int i = 0; i < certs.size(); i++)
			{
				int certIdType = certIdTypes.get(i);
				if (certIdType != 1)
					version = 2;
				// Each recipient gets the same content key wrapped to its own certificate's public
				// key.
				KeyTransRecipientInfo ktri = new KeyTransRecipientInfo(certIdType, certs.get(i), key,
						publicKeyEncrypter);
				recipientInfos.add(new RecipientInfo(ktri.getASN1Object()));
			}

			String type = contentType;
			// Only the default data type is replaced in the SM2 form; any content type set
			// explicitly is kept as given.
			if (isQ7 && DATA_OID.equals(type))
				type = SM2DATA_OID;
			EncryptedContentInfo eci = new EncryptedContentInfo(type, encAlg, encrypted);
			// isQ7 is passed on so the EnvelopedData uses the SM2 form as well.
			return new EnvelopedData(version, null, recipientInfos, eci, null, isQ7);
		}
		finally
		{
			// Runs even when encryption or recipient wrapping throws, so the plaintext content key
			// never outlives this call in this array.
			Arrays.fill(key, (byte) 0);
		}
	}
}
