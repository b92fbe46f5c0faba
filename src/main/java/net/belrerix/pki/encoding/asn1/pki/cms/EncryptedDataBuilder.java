/*
 * Builds a CMS EncryptedData by password-based encryption: a KDF turns the password and a random
 * salt into a symmetric key, and a SymEncrypter encrypts the content under that key with a random
 * IV. Configuration goes through chained setters that each return the builder. encypt then
 * requires a SymEncrypter, a password and a KDF object, and uses a JCE random generator when none
 * was given. The cipher code chooses the content-encryption OID and key length, and the hash code
 * chooses the PRF OID; both identifiers are nested into PBES2 parameters in the result.
 * getQ7Instance switches content type, default cipher and version to the SM2 variant.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Attribute;
import net.belrerix.pki.encoding.asn1.pki.Attributes;
import net.belrerix.pki.encoding.asn1.pki.IKDF;
import net.belrerix.pki.encoding.asn1.pki.JCESecureRandomGenerator;
import net.belrerix.pki.encoding.asn1.pki.PBES2Params;
import net.belrerix.pki.encoding.asn1.pki.PBKDF2Params;
import net.belrerix.pki.encoding.asn1.pki.SecureRandomGenerator;
import net.belrerix.pki.encoding.asn1.pki.SymEncrypter;

public final class EncryptedDataBuilder 
{
	/**
	 * Cipher codes 1 to 6, the only values setEncryptAlgorithm accepts; getEncryptAlgoOid,
	 * getIVLen and getKeyLen each switch on them.
	 */
	public static final int AES_128 = 1;
	public static final int AES_192 = 2;
	public static final int AES_256 = 3;
	public static final int SM1 = 4;
	public static final int SSF33 = 5;
	public static final int SM4 = 6;
	/**
	 * Hash codes 1 to 12 reuse the numbers of the cipher codes but are kept in a separate field,
	 * hashAlgo.
	 */
	public static final int SHA1 = 1;
	public static final int SHA224 = 2;
	public static final int SHA256 = 3;
	public static final int SHA384 = 4;
	public static final int SHA512 = 5;
	public static final int SHA512_224 = 6;
	public static final int SHA512_256 = 7;
	public static final int SHA3_224 = 8;
	public static final int SHA3_256 = 9;
	public static final int SHA3_384 = 10;
	public static final int SHA3_512 = 11;
	public static final int SM3 = 12;
	
	private static final String DATA_OID = "1.2.840.113549.1.7.1";
	private static final String SM2DATA_OID = "1.2.156.10197.6.1.4.2.1";
	
	/**
	 * Always holds a valid cipher code: the constructor sets AES_256, or SM4 for the SM2 variant,
	 * and setEncryptAlgorithm stores only validated codes.
	 */
	private int symEncAlgo;//1,2,3,4,5,6
	/**
	 * Stays 0 until setPkcs5KDFImplement runs, which also sets pkcs5KdfObj; encypt checks
	 * pkcs5KdfObj first, so getPkcs5Prf never sees 0 from encypt.
	 */
	private int hashAlgo;//1..12
	private int saltLen;
	private int iterCount;
	private byte[] pwd;
	private IKDF pkcs5KdfObj;
	private SecureRandomGenerator randGenerator;
	private SymEncrypter symEncrypter;
	private boolean isSM2 = false;
	private String contentType;
	/**
	 * A non-empty list switches the version to 2 (outside the SM2 variant) and adds unprotected
	 * attributes to the output.
	 */
	private ArrayList<Attribute> attrs = new ArrayList<>();
	
	public EncryptedDataBuilder()
	{
		this(false);
	}
	
	/**
	 * isSM2 fixes both the default content type OID and the default cipher; setContentType and
	 * setEncryptAlgorithm can still override them afterwards.
	 */
	private EncryptedDataBuilder(boolean isSM2)
	{
		this.isSM2 = isSM2;
		if (isSM2)
		{
			this.contentType = SM2DATA_OID;
			symEncAlgo = EncryptedDataBuilder.SM4;
		}
		else
		{
			this.contentType = DATA_OID;
			symEncAlgo = EncryptedDataBuilder.AES_256;
		}
	}
	
	/**
	 * The null default is not reached through this class, because symEncAlgo only ever holds one
	 * of the six codes.
	 */
	private String getEncryptAlgoOid()
	{
		switch (symEncAlgo)
		{
			case SM1:
			return "1.3.6.1.4.1.18760.8.1";
			case SSF33:
			return "1.3.6.1.4.1.18760.8.2";
			case SM4:
			return "1.2.156.10197.1.104.1";
			case AES_128:
			return "2.16.840.1.101.3.4.1.2";
			case AES_192:
			return "2.16.840.1.101.3.4.1.22";
			case AES_256:
			return "2.16.840.1.101.3.4.1.42";
			default:
			return null;
		}
	}
	
	/**
	 * Every supported cipher uses a 16-byte IV, which encypt draws fresh and stores as the
	 * OctetString parameter of the encryption algorithm identifier.
	 */
	private int getIVLen()
	{
		switch (symEncAlgo)
		{
			case SM1:
			case SM4:
			case SSF33:
			return 16;//128bit
			
			case AES_128:
			case AES_192:
			case AES_256:
			return 16;//128bit
			default:
			return -1;	
		}
	}
	
	public static EncryptedDataBuilder getInstance()
	{
		return new EncryptedDataBuilder();
	}
	
	/**
	 * Number of key bytes requested from the KDF; for example, AES_192 asks for 24 bytes and SM4
	 * for 16.
	 */
	private int getKeyLen()
	{
		switch (symEncAlgo)
		{
			case SM1:
			case SM4:
			case SSF33:
			return 16;//128bit
			
			case AES_128:
			return 16;//128bit
			case AES_192:
			return 24;//192bit
			case AES_256:
			return 32;//256bit
			default:
			return -1;	
		}
	}
	
	/**
	 * Maps the hash code to the PRF algorithm identifier placed in the PBKDF2 parameters, built
	 * with a NULL parameter; an unknown code throws.
	 */
	private AlgorithmIdentifier getPkcs5Prf() throws PkiException
	{
		String algoOid;
		switch (hashAlgo)
		{
			case SHA1:
			algoOid = "1.2.840.113549.2.7";
			break;
			case SHA224:
			algoOid = "1.2.840.113549.2.8";
			break;
			case SHA256:
			algoOid = "1.2.840.113549.2.9";
			break;
			case SHA384:
			algoOid = "1.2.840.113549.2.10";
			break;
			case SHA512:
			algoOid = "1.2.840.113549.2.11";
			break;
			case SHA512_224:
			algoOid = "1.2.840.113549.2.12";
			break;
			case SHA512_256:
			algoOid = "1.2.840.113549.2.13";
			break;
			case SHA3_224:
			algoOid = "2.16.840.1.101.3.4.2.13";
			break;
			case SHA3_256:
			algoOid = "2.16.840.1.101.3.4.2.14";
			break;
			case SHA3_384:
			algoOid = "2.16.840.1.101.3.4.2.15";
			break;
			case SHA3_512:
			algoOid = "2.16.840.1.101.3.4.2.16";
			break;
			case SM3:
			algoOid = "1.2.156.10197.1.401.3.1";
			break;
			default:
			throw new PkiException("unsupport algo:" + hashAlgo);
		}
		return AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam(algoOid);
	}
	
	public static EncryptedDataBuilder getQ7Instance()
	{
		return new EncryptedDataBuilder(true);
	}
	
	/**
	 * Copies the collected attributes into an Attributes value, or returns null for an empty list
	 * so EncryptedData leaves the field out.
	 */
	private Attributes getUnprotectedAttrs() throws PkiException
	{
		if (attrs.size() == 0)
			return null;
		Attributes atrs = new Attributes();
		for (int i = 0; i < attrs.size(); ++i)
		{
			atrs.add(attrs.get(i));
		}
		return atrs;
	}
	
	/**
	 * The SM2 variant always uses 1; otherwise, for example, one added attribute gives 2 and none
	 * gives 0.
	 */
	private int getVersion()
	{
		if (isSM2)
			return 1;
		return attrs.size() > 0 ? 2 : 0;
	}
	
	/**
	 * No null or duplicate check; each call appends, and attributes are kept in the order added.
	 */
	public EncryptedDataBuilder addunprotectedAttribute(Attribute attr) throws PkiException
	{
		attrs.add(attr);
		return this;
	}
	
	/**
	 * Encrypts the whole array by delegating with offset 0 and the full length.
	 */
	public EncryptedData encypt(byte[] data) throws PkiException
	{
		return encypt(data, 0, data.length);
	}
	
	/**
	 * Flow: check the configuration, draw the salt and IV, derive the key, encrypt, wrap the KDF
	 * and cipher identifiers into PBES2 parameters, then build the EncryptedContentInfo and
	 * EncryptedData.
	 */
	public EncryptedData encypt(byte[] data, int offset, int len) throws PkiException
	{
		if (this.symEncrypter == null)
			throw new PkiException("no symEncrypter");
		if (pwd == null)
			throw new PkiException("no pwd");
		if (pkcs5KdfObj == null)
			throw new PkiException("no kdfObj");
		// The default generator is stored in the field, so later calls reuse it.
		if (randGenerator == null)
			randGenerator = JCESecureRandomGenerator.getInstance();
		// A fresh salt and IV are drawn on each call, so encrypting the same data twice with the
		// same password gives different ciphertexts.
		byte[] salt = randGenerator.generate(saltLen);
		int keyLen = getKeyLen();
		int ivLen = getIVLen();
		byte[] iv = randGenerator.generate(ivLen);
		PBKDF2Params kdfparam =  new PBKDF2Params(salt, iterCount, getPkcs5Prf());
		// The same kdfAlg identifier both drives the KDF call below and is embedded in the PBES2
		// parameters, so the stored salt and iteration count match the ones used.
		AlgorithmIdentifier kdfAlg = new AlgorithmIdentifier("1.2.840.113549.1.5.12", kdfparam.getASN1Object());
		// Derives exactly keyLen bytes, for example 32 for the default AES_256; the null third
		// argument is passed through to the KDF unchanged.
		byte[] symkey = pkcs5KdfObj.kdf(kdfAlg, pwd, null, keyLen);
		try
		{
			AlgorithmIdentifier encAlg = new AlgorithmIdentifier(getEncryptAlgoOid(), new OctetString(iv));
			byte[] encData = symEncrypter.cipher(true, symkey, encAlg, data, offset, len);
			PBES2Params pbes2Param = new PBES2Params(kdfAlg, encAlg);
			// The outer identifier carries the PBES2 parameters, so the salt, iteration count,
			// PRF, cipher and IV needed to decrypt travel with the ciphertext.
			AlgorithmIdentifier encryptionAlgorithm = new AlgorithmIdentifier("1.2.840.113549.1.5.13", pbes2Param.getASN1Object());
			EncryptedContentInfo contentInfo = new EncryptedContentInfo(contentType, encryptionAlgorithm, encData);
			Attributes unprotectedAttrs = getUnprotectedAttrs();
			int version = getVersion();
			return new EncryptedData(version, contentInfo, unprotectedAttrs, this.isSM2);
		}
		finally{
			// Runs in finally, so the derived key is zeroed whether encryption succeeds or throws.
			Arrays.fill(symkey, (byte)0);
		}
	}
	
	/**
	 * The OID is stored as given, without validation.
	 */
	public EncryptedDataBuilder setContentType(String oid) throws PkiException
	{
		contentType = oid;
		return this;
	}
	
	/**
	 * @param algo AES_128,AES_192,AES_256,SM1,SSF33,SM4
	 */
	public EncryptedDataBuilder setEncryptAlgorithm(int algo) throws PkiException
	{
		// Validates before assigning, so a rejected code leaves the previous cipher in place.
		switch(algo)
		{
			case SM1:
			case SSF33:
			case SM4:
			case AES_128:
			case AES_192:
			case AES_256:
			break;
			default:
			throw new PkiException("bad encrypt algothm " + algo);
		}
		symEncAlgo = algo;
		return this;
	}
	
	/**
	 * @param kdfObject PBKDF2 implementation
	 * @param hashAlgo SHA1 ... SM3, the HMAC hash used as PRF
	 * @param saltLen salt length, must be positive
	 * @param iterCount iteration count, at least 1000
	 */
	public EncryptedDataBuilder setPkcs5KDFImplement(IKDF kdfObject, int hashAlgo, int saltLen, int iterCount) throws PkiException
	{
		// All four arguments are checked before any field is written, so a rejected call leaves
		// the earlier KDF settings intact.
		switch(hashAlgo)
		{
			case SHA1:
			case SHA224:
			case SHA256:
			case SHA384:
			case SHA512:
			case SHA512_224:
			case SHA512_256:
			case SHA3_224:
			case SHA3_256:
			case SHA3_384:
			case SHA3_512:
			case SM3:
			break;
			default:
			throw new PkiException("bad hash algothm " + hashAlgo);
		}
		if (saltLen <= 0)
			throw new PkiException("bad saltLen");
		if (iterCount < 1000)
			throw new PkiException("iterCount<1000");
		if (kdfObject == null)
			throw new PkiException("kdfObj is null");
		pkcs5KdfObj = kdfObject;
		this.hashAlgo = hashAlgo;
		this.saltLen = saltLen;
		this.iterCount = iterCount;
		return this;
	}
	
	/**
	 * Converts to UTF-8 bytes; for example, "é" becomes 2 bytes, so the key depends on this
	 * encoding.
	 */
	public EncryptedDataBuilder setPwd(String pwd) throws PkiException
	{
		try
		{
			this.pwd = pwd.getBytes("UTF-8");
			return this;
		}
		catch(UnsupportedEncodingException e)
		{
			throw new PkiException("UTF-8 encode fail");
		}
	}
	
	/**
	 * Stores the caller's array itself, so later changes to it are seen by encypt.
	 */
	public EncryptedDataBuilder setPwd(byte[] pwd) throws PkiException
	{
		this.pwd = pwd;
		return this;
	}
	
	/**
	 * Passing null makes encypt fall back to the JCE generator again.
	 */
	public EncryptedDataBuilder setSecureRandomGenerator(SecureRandomGenerator randGenerator)
	{
		this.randGenerator = randGenerator;
		return this;
	}
	
	public EncryptedDataBuilder setSymEncrypter(SymEncrypter encrypter)
	{
		symEncrypter = encrypter;
		return this;
	}
}
