/*
 * Builds, parses and reads a CMS EncryptedContentInfo sequence (content type, content-encryption
 * algorithm, optional tagged encrypted bytes), and decrypts those bytes. There are three ways to
 * decrypt: with a caller-supplied key, with a PKCS#12-style password derivation, or with a
 * PBES2/PBKDF2 password derivation. The instance decrypt methods fetch the stored ciphertext and
 * algorithm, throw if the ciphertext is absent, and otherwise hand off to the static routines or
 * directly to SymEncrypter.cipher. The static routines derive the key (and, for PKCS#12, an IV)
 * from the algorithm parameters, call the cipher with false, and zero the key buffer afterwards.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.IKDF;
import net.belrerix.pki.encoding.asn1.pki.PBES2Params;
import net.belrerix.pki.encoding.asn1.pki.PBKDF2Params;
import net.belrerix.pki.encoding.asn1.pki.RC2CBCParameter;
import net.belrerix.pki.encoding.asn1.pki.SymEncrypter;
import net.belrerix.pki.encoding.asn1.pki.pkcs12.Pkcs12KDF;
import net.belrerix.pki.encoding.asn1.pki.pkcs12.Pkcs12PbeParams;

/**
 * CMS EncryptedContentInfo类对加密内容信息的封装。</br>
 * 加密数据的封装，使用密钥进行加密后填充到该结构中（基本工具不实现组包），也可以使用该类8通过密钥加密获取。
 * 需签名加密协议实现，签名加密组包逻辑，（或使用该类去实现PBES等操作）。
 * @see net.belrerix.pki.encoding.asn1.pki.cms.EnvelopedData
 *
 */
public final class EncryptedContentInfo {
	/**
	 * Looked up by name from the shared ASN1TypeManager; both the Sequence constructor's match
	 * check and decode depend on it.
	 */
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("EncryptedContentInfo");
	
	/**
	 * Layout relied on by every getter: index 0 is the content type OID, index 1 the algorithm
	 * sequence, and an optional index 2 holds the tagged encrypted content. A size of 2 therefore
	 * means there is no content.
	 */
	private Sequence seq;
	
	/**
	 * 构造函数。</br>
	 * 构造一个EncryptedContentInfo。
	 * @param contentType 内容标识
	 * @param algorithm 内容加密算法（加密密钥自己维护）
	 * @param encryptedContent （可选）加密内容，可以使用密钥加密提供，也可以使用基本库提供的其他预留加密方式实现内容加密
	 * @throws PkiException 构造编码出现错误时抛出或者contentType、algorithm为null时抛出
	 */
	public EncryptedContentInfo(String contentType, AlgorithmIdentifier algorithm, byte[] encryptedContent) throws PkiException {
		// Both required arguments are checked before any sequence is built.
		if (contentType == null)
			throw new PkiException("contentType is null");
		if (algorithm == null)
			throw new PkiException("contentEncryptionAlgorithm is null");
		
		seq = new Sequence(type);
		seq.add(new ObjectIdentifier(contentType));
		// The order of the adds fixes the positions that getContentType and
		// getContentEncryptionAlgorithm read by index.
		seq.add(algorithm.getASN1Object());
		
		// A null array leaves two elements, which hasEncryptedContent reports as no content; an
		// empty array still adds the third element.
		if (encryptedContent != null)
			seq.add(new TaggedValue(128, 0, true, new OctetString(encryptedContent)));
	}
	
	/**
	 * 构造函数。</br>
	 * 以一个EncryptedContentInfo编码创建EncryptedContentInfo。
	 * @param encodeContentInfo EncryptedContentInfo的ASN.1对象
	 * @throws PkiException 当encodeContentInfo不是一个合法的EncryptedContentInfo时抛出
	 */
	public EncryptedContentInfo(Sequence encodeContentInfo) throws PkiException {
		// The given sequence is stored by reference once it matches, so it is not rebuilt.
		if (!type.match(encodeContentInfo))
			throw new PkiException("not EncryptedContentInfo");
		
		seq = encodeContentInfo;
	}
	
	/**
	 * 构造函数。</br>
	 * 从一个EncryptedContentInfo编码创建EncryptedContentInfo。
	 * @param encodeContentInfo EncryptedContentInfo的ASN.1编码
	 * @throws PkiException 当encodeContentInfo不是一个合法的EncryptedContentInfo编码时抛出
	 */
	private EncryptedContentInfo(byte[] encodeContentInfo) throws PkiException {		
		// Decoding against the registered type makes malformed input fail here with a
		// PkiException.
		seq = (Sequence)ASN1Object.decode(encodeContentInfo, type);
	}
	
	/**
	 * 从EncryptedContentInfo编码创建EncryptedContentInfo对象。
	 * @param encodeContentInfo EncryptedContentInfo的ASN.1编码
	 * @return EncryptedContentInfo
	 * @throws PkiException 当encodeContentInfo不是一个合法的EncryptedContentInfo编码时抛出
	 */
	public static EncryptedContentInfo decode(byte[] encodeContentInfo) throws PkiException {
		// Public entry point for the private byte-array constructor.
		return new EncryptedContentInfo(encodeContentInfo);
	}
	
	/**
	 * 获取EncryptedContentInfo的Sequence类型。
	 * @return EncryptedContentInfo的Sequence类型
	 */
	public static SequenceType getASN1Type() {
		return type;
	}
	
	/**
	 * 获取缺省的算法参数。
	 * @param algorithm 算法标识
	 * @param iv 初始向量
	 * @return 算法参数
	 * @throws PkiException 不支持算法或算法参数构造失败时抛出
	 */
	private static AlgorithmIdentifier getEncryptAlgorithmIdentifier(String algorithm, byte[] iv) throws PkiException{
		RC2CBCParameter rc2P;
		OctetString octetString;
		
		// Maps a PKCS#12 PBE OID to the cipher identifier handed to the encrypter. The first pair
		// gets a null parameter and needs no IV. The second pair carries the IV as an OCTET
		// STRING. Every other OID falls through to an RC2CBC parameter.
		if (algorithm.equals("1.2.840.113549.1.12.1.1")
				||algorithm.equals("1.2.840.113549.1.12.1.2"))
			return AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam("1.2.840.113549.3.4");
		else if (algorithm.equals("1.2.840.113549.1.12.1.4")
				||algorithm.equals("1.2.840.113549.1.12.1.3")){		
			octetString = new OctetString(iv);
			return new AlgorithmIdentifier("1.2.840.113549.3.7",octetString);
		}
		else 
		{
			// The RC2 parameter value depends on the OID: 160 for the 12.1.6 OID, 58 for any other
			// OID reaching this branch.
			if (algorithm.equals("1.2.840.113549.1.12.1.6"))
				rc2P = new RC2CBCParameter(160, iv);
			else
				rc2P = new RC2CBCParameter(58, iv);
			
			return new AlgorithmIdentifier("1.2.840.113549.3.2", rc2P.getASN1Object());
		}
	}
	
	/**
	 * 获取算法构造反馈值使用的长度。
	 * @param algorithm 算法标识
	 * @return 构造反馈值时使用的长度
	 * @throws PkiException 不支持算法或算法参数构造失败时抛出
	 */
	private static int getIVLengthFromPkcs12PbeAlgorithm(String algorithm) throws PkiException{
		// A return of 0 means no IV is derived. For example, 12.1.1 yields 0, so pkcs12Decrypt
		// passes a null IV, matching the null-parameter branch of getEncryptAlgorithmIdentifier.
		if (algorithm.equals("1.2.840.113549.1.12.1.5"))
			return 8;
		else if (algorithm.equals("1.2.840.113549.1.12.1.4"))
			return 8;
		else if (algorithm.equals("1.2.840.113549.1.12.1.3"))
			return 8;
		else if (algorithm.equals("1.2.840.113549.1.12.1.6"))
			return 8;
		else 
			return 0;
	}
	
	/**
	 * 获取指定算法的密钥大小。</br>
	 * @param algorithm 算法标识
	 * @return 密钥长度
	 * @throws PkiException 不支持算法或算法参数构造失败时抛出
	 */
	private static int getKeyLengthFromAlgorithm(AlgorithmIdentifier algorithm) throws PkiException{
		// Used only by pkcs5Decrypt when the PBKDF2 parameters carry no key length. For example,
		// the 2.16.840.1.101.3.4.1.42 scheme gives a 32-byte key. Unlisted OIDs throw.
		String oid = algorithm.getOid();
		if (oid.equals("2.16.840.1.101.3.4.1.2"))
			return 16;
		else if (oid.equals("2.16.840.1.101.3.4.1.22"))
			return 24;
		else if (oid.equals("2.16.840.1.101.3.4.1.42"))
			return 32;
		else if (oid.equals("1.3.14.3.2.7"))
			return 8;
		else if (oid.equals("1.2.840.113549.3.7"))
			return 24;
		else if (oid.equals("1.3.6.1.4.1.18760.8.1")
				|| oid.equals("1.3.6.1.4.1.18760.8.3")
				|| oid.equals("1.2.156.10197.1.104.1")
				|| oid.equals("1.3.6.1.4.1.18760.8.2"))
			return 16;
		else
			throw new PkiException("unknown key length");
	}
	
	/**
	 * 根据指定的算法获取密钥大小。
	 * @param algorithm 算法标识
	 * @return 密钥大小
	 * @throws PkiException 当前不支持的算法标识或算法参数不合法时抛出
	 */
	private static int getKeyLengthFromPkcs12PbeAlgorithm(String algorithm) throws PkiException{
		// Sizes are in bytes; for example, 12.1.6 and 12.1.2 both give 5. Unlisted OIDs throw,
		// which stops pkcs12Decrypt before any key derivation.
		if (algorithm.equals("1.2.840.113549.1.12.1.5"))
			return 16;
		else if (algorithm.equals("1.2.840.113549.1.12.1.1"))
			return 16;
		else if (algorithm.equals("1.2.840.113549.1.12.1.4"))
			return 16;
		else if (algorithm.equals("1.2.840.113549.1.12.1.3"))
			return 24;
		else if(algorithm.equals("1.2.840.113549.1.12.1.6"))
			return 5;
		else if(algorithm.equals("1.2.840.113549.1.12.1.2"))
			return 5;
		else
			throw new PkiException("unknown key length");
	}
	
	/**
	 * PKCS12的私钥解密。
	 * @param algorithm 算法标识
	 * @param encryptedContent 待解密内容
	 * @param password 解包口令
	 * @param encrypter 解包时使用的加密算法
	 * @param kdf 密钥派生算法
	 * @return 解密结果
	 * @throws PkiException 算法实例构造失败时抛出或算法参数构造失败时抛出：获取PKCS12 PBE 算法参数，长度等信息错误时抛出
	 */
	public static byte[] pkcs12Decrypt(AlgorithmIdentifier algorithm, byte[] encryptedContent, String password, SymEncrypter encrypter, Pkcs12KDF kdf) throws PkiException{
		String				oid;
		ASN1Object			param;
		Sequence			seq;
		Pkcs12PbeParams		params;		
		byte[]				salt;
		int					iterations;
		int					keySize, ivSize;
		byte[]				key, subkey, iv;
		
		oid = algorithm.getOid();
		param = algorithm.getParam();
		// The salt and iteration count come only from these parameters, so their absence is fatal.
		if (param == null)
			throw new PkiException("pkcs12 pbe no param");
			
		seq = (Sequence)param.to(Pkcs12PbeParams.getASN1Type());
		params = new Pkcs12PbeParams(seq);		
		salt = params.getSalt();
		iterations = params.getIterations();
		
		// The key-size lookup throws for an unsupported OID, so it must run before any derivation.
		keySize = getKeyLengthFromPkcs12PbeAlgorithm(oid);
		ivSize = getIVLengthFromPkcs12PbeAlgorithm(oid);
		
		// The same password, salt and iteration count feed both getKey and getIV; only the
		// requested length and method differ.
		key = kdf.getKey("1.3.14.3.2.26", password, salt, iterations, keySize);
		if (oid.equals("1.2.840.113549.1.12.1.4")){
			// 两密钥3DES：K1 K2 K1
			subkey = new byte[24];
			// Bytes 0–15 fill positions 0–15, and bytes 0–7 are copied again into positions 16–23.
			// The result is 24 bytes, and the 16-byte buffer is zeroed before it is replaced.
			System.arraycopy(key, 0, subkey, 0, 16);
			System.arraycopy(key, 0, subkey, 16, 8);
			Arrays.fill(key, (byte)0);
			key = subkey;
		}
		
		// The IV stays null whenever getIVLengthFromPkcs12PbeAlgorithm returned 0.
		iv = null;
		if (ivSize > 0)
			iv = kdf.getIV("1.3.14.3.2.26", password, salt, iterations, ivSize);
		
		// The whole ciphertext is passed from offset 0, and the key is cleared once the cipher has
		// returned.
		byte[] encredata=encrypter.cipher(false, key, getEncryptAlgorithmIdentifier(oid,iv), encryptedContent,0, encryptedContent.length);
		Arrays.fill(key, (byte)0);
		return encredata;
	}
	
	/**
	 * PKCS5的私钥解密。
	 * @param algorithm 解密的算法标识
	 * @param encryptedContent 待解密的内容
	 * @param password 密钥对应的密码
	 * @param encrypter 解密的加密算法实例对象
	 * @param ikdf 解密的密钥派生对象
	 * @return 解密后的内容
	 * @throws PkiException 算法实例构造失败时抛出或算法参数构造失败时抛出：获取PKCS12 PBE 算法参数，长度等信息错误时抛出
	 */
	public static byte[] pkcs5Decrypt(AlgorithmIdentifier algorithm, byte[] encryptedContent, byte[] password, SymEncrypter encrypter, IKDF ikdf) throws PkiException{
		String				oid;
		ASN1Object			param;
		Sequence			seq;
		PBES2Params			params;		
		AlgorithmIdentifier	kdfd;
		PBKDF2Params		kdfdParam;
		AlgorithmIdentifier	encrypt;
		ASN1Object			paramObj;
		
		
		byte[]				key;
		
		/* get PBES2Params */
		oid = algorithm.getOid();
		// Only the identifier the code labels PBES2 is accepted; anything else throws before the
		// parameters are read.
		if (!oid.equals("1.2.840.113549.1.5.13"))
			throw new PkiException("not PBES2");
		
		param = algorithm.getParam();
		if (param == null)
			throw new PkiException("PBES2 no param");
		
		seq = (Sequence)param.to(PBES2Params.getASN1Type());
		params = new PBES2Params(seq);
		
		/* 计算 key */
		kdfd = params.getKeyDerivationFunc();
		// The key derivation function must be the one the code labels PBKDF2, and its parameters
		// must be present.
		if (!kdfd.getOid().equals("1.2.840.113549.1.5.12"))
			throw new PkiException("KeyDerivationFunc not PBKDF2");
		paramObj = kdfd.getParam();
		if (paramObj == null)
			throw new PkiException("PBKDF2 no param");
		
		seq = (Sequence)paramObj.to(PBKDF2Params.getASN1Type());
		kdfdParam = new PBKDF2Params(seq);
		
		encrypt = params.getEncryptionScheme();
		
		// An explicit keyLength in the PBKDF2 parameters takes priority; otherwise the length
		// comes from the encryption scheme's OID. The salt argument is null here, while the full
		// kdfd identifier is passed alongside it.
		key = ikdf.kdf(kdfd, password, null, kdfdParam.hasKeyLength() ? kdfdParam.getKeyLength() : getKeyLengthFromAlgorithm(encrypt));
		// The encryption scheme identifier is passed unchanged, so its own parameters reach the
		// cipher.
		byte[] encredata=encrypter.cipher(false, key, encrypt, encryptedContent,0, encryptedContent.length);
		Arrays.fill(key, (byte)0);
		return  encredata;
	}
		
	/**
	 * 对加密内容进行解密。</br>
	 * 加密时使用此类获取待加密数据编码，使用对应的加密算法进行加密，将结果存放到对应的EncryptedContentInfo对象中。此时需要使用同样的加密算法实例（如国密算法需要申请设置对应国密算法实例）。
	 * @param key 密钥
	 * @param encrypter 密码算法实例对象
	 * @return 解密内容
	 * @throws PkiException 不存在待解密内容或解密失败时抛出
	 */
	public byte[] decrypt(byte[] key, SymEncrypter encrypter) throws PkiException{
		byte[] encredata;
		// The caller owns the key; unlike the password routines, this method does not zero it.
		byte[] encryptedContent = getEncryptedContent();
		if (encryptedContent == null)
			throw new PkiException("no EncryptedContent");

		encredata=encrypter.cipher(false, key, getContentEncryptionAlgorithm(), encryptedContent, 0, encryptedContent.length);
		return  encredata;
	}
	
	/**
	 * 获取当前类型的ASN.1对象。
	 * @return 当前类型的ASN.1对象
	 */
	public ASN1Object getASN1Object() {
		return seq;
	}
	
	/**
	 * 获取加密算法的算法结构。
	 * @return 加密算法的算法结构
	 * @throws PkiException 获取的算法结构不合法时抛出
	 */
	public AlgorithmIdentifier getContentEncryptionAlgorithm() throws PkiException {
		// The cast relies on index 1 holding a Sequence, as guaranteed by the constructor or by
		// the type match.
		return new AlgorithmIdentifier((Sequence)seq.get(1));
	}
	
	/**
	 * 获取内容类型。
	 * @return 内容类型
	 * @throws PkiException 获取内容类型时发生错误时抛出
	 */
	public String getContentType() throws PkiException {
		return ((ObjectIdentifier)seq.get(0)).getString();
	}
	
	/**
	 * 获取加密数据。
	 * @return 加密数据
	 * @throws PkiException 获取的加密数据不合法时抛出
	 */
	public byte[] getEncryptedContent() throws PkiException {
		// Returns null instead of throwing; each instance decrypt method turns that null into a
		// "no EncryptedContent" exception.
		if (seq.size() == 2)
			return null;
		
		// Unwraps the tagged value, then the OCTET STRING, to get the raw ciphertext bytes.
		return ((OctetString)((TaggedValue)seq.get(2)).getInnerValue()).getValue();
	}
	
	/**
	 * 判断是否带有加密数据。
	 * @return 带有加密数据返回true，否则返回false
	 */
	public boolean hasEncryptedContent() {
		// Uses the same size-2 rule as getEncryptedContent, so the two methods always agree.
		return seq.size() != 2;
	}
	
	/**
	 * PKCS12的私钥解密。
	 * @param password 解包口令
	 * @param encrypter 加密算法对象
	 * @param kdf 密钥派生算法
	 * @return 解密结果
	 * @throws PkiException 算法实例构造失败时抛出或算法参数构造失败时抛出：获取PKCS12 PBE 算法参数，长度等信息错误时抛出
	 */
	public byte[] pkcs12Decrypt(String password, SymEncrypter encrypter, Pkcs12KDF kdf) throws PkiException{
		byte[] encryptedContent = getEncryptedContent();
		if (encryptedContent == null)
			throw new PkiException("no EncryptedContent");
		
		// Uses this object's own algorithm identifier, so the PBE OID and parameters come from the
		// stored sequence.
		return pkcs12Decrypt(getContentEncryptionAlgorithm(), encryptedContent, password, encrypter, kdf);
	}
	
	/**
	 * PKCS5的私钥解密。
	 * @param password 指定的口令
	 * @param encrypter 加密算法对象
	 * @param ikdf KDF算法对象
	 * @return 解密后的内容
	 * @throws PkiException 算法参数构造失败时抛出或算法获取PKCS12 PBE 算法参数，长度等信息错误时抛出
	 */
	public byte[] pkcs5Decrypt(byte[] password, SymEncrypter encrypter, IKDF ikdf) throws PkiException{
		byte[] encryptedContent = getEncryptedContent();
		if (encryptedContent == null)
			throw new PkiException("no EncryptedContent");
		
		// Goes through the same PBES2 and PBKDF2 checks as the static overload, using this
		// object's algorithm.
		return pkcs5Decrypt(getContentEncryptionAlgorithm(), encryptedContent, password, encrypter, ikdf);		
	}
}
