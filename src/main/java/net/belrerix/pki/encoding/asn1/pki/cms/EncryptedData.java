package net.belrerix.pki.encoding.asn1.pki.cms;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.InstanceOfType;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.SetOf;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.Attributes;
import net.belrerix.pki.encoding.asn1.pki.IKDF;
import net.belrerix.pki.encoding.asn1.pki.SymEncrypter;

/**
 * CMS的EncryptedData类对加密数据的封装。</br>
 * 加密数据的封装，使用密钥进行加密后填充到该结构中（基本工具不实现组包），也可以使用该类8通过密钥加密获取。
 * 需签名加密协议实现，签名加密组包逻辑，（或使用该类去实现PBES等操作）。
 * @see net.belrerix.pki.encoding.asn1.pki.cms.ContentInfo
 *
 */
public final class EncryptedData {
	/**
	 * This is the outer ContentInfo OID for standard EncryptedData. SM2_OID is the alternative
	 * outer OID, and isQ7 tracks which of the two applies.
	 */
	public static final String OID="1.2.840.113549.1.7.6";
	// 国密SM2 OID
	private static final String SM2_OID = "1.2.156.10197.6.1.4.2.5";
	
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("EncryptedData");
	private static final InstanceOfType contentInfoType = (InstanceOfType)ASN1TypeManager.getInstance().get("ContentInfo");
	
	/**
	 * True when the outer ContentInfo used SM2_OID. getContentInfo writes the OID back from this
	 * flag, so a parsed structure re-encodes with the OID it came with.
	 */
	private boolean isQ7 = false;
	/**
	 * Records only whether the input was wrapped in ContentInfo. encode(boolean) chooses the
	 * wrapping on each call regardless of this flag.
	 */
	private boolean isContentInfo;
	/**
	 * Holds the bare EncryptedData: 0 version, 1 EncryptedContentInfo, 2 optional [1]
	 * unprotectedAttrs. When the input was a ContentInfo, this is its inner value, not the
	 * wrapper.
	 */
	private Sequence seq;
	
	/**
	 * 构造函数。</br>
	 * 构造一个EncryptedData。
	 * @param version 版本号
	 * @param encryptedContentInfo 签名加密内容的EncryptedContentInfo 对象
	 * @param unprotectedAttrs (可选)签名信息含有未受保护的属性
	 * @throws PkiException 构造编码出现错误时抛出或者encryptedContentInfo为null时抛出
	 */
	public EncryptedData(int version,EncryptedContentInfo encryptedContentInfo, Attributes unprotectedAttrs) throws PkiException {
		this(version, encryptedContentInfo, unprotectedAttrs, false);
	}
	
	/**
	 * 构造函数。</br>
	 * 构造一个EncryptedData。
	 * @param version 版本号
	 * @param encryptedContentInfo 签名加密内容的EncryptedContentInfo 对象
	 * @param unprotectedAttrs (可选)签名信息含有未受保护的属性
	 * @param isQ7 是否使用Q7标识。p7c数据是否做了Q7扩展
	 * @throws PkiException 构造编码出现错误时抛出或者encryptedContentInfo为null时抛出
	 */
	public EncryptedData(int version,EncryptedContentInfo encryptedContentInfo, Attributes unprotectedAttrs, boolean isQ7) throws PkiException {
		if (encryptedContentInfo == null)
			throw new PkiException("encryptedContentInfo is null");
		
		Sequence seq = new Sequence(type);
		seq.add(new net.belrerix.pki.encoding.asn1.Integer(version));
		seq.add(encryptedContentInfo.getASN1Object());
		
		// Without attributes the sequence has two elements, and getUnprotectedAttrs returns null.
		if (unprotectedAttrs != null)
			seq.add(new TaggedValue(128, 1, true, unprotectedAttrs.getASN1Object()));
		
		this.isContentInfo = false;
		this.isQ7 = isQ7;
		this.seq = seq;
	}
	
	/**
	 * 构造函数。</br>
	 * 从一个EncryptedData编码创建EncryptedData。
	 * @param encryptedData EncryptedData或ContentInfo的ASN.1对象
	 * @throws PkiException 当encryptedData不是一个合法的EncryptedData时抛出
	 */
	public EncryptedData(Sequence encryptedData) throws PkiException {
		// ContentInfo is checked first. A ContentInfo with any other outer OID throws instead of
		// falling back to the bare form.
		if (contentInfoType.match(encryptedData)) {
			String oid = ((ObjectIdentifier)encryptedData.get(0)).getString();
			if (oid.equals(EncryptedData.OID))
				isQ7 = false;
			else if (oid.equals(EncryptedData.SM2_OID))
				isQ7 = true;
			else	
				throw new PkiException("not EncryptedData");
			
			this.seq = (Sequence)encryptedData.get("value");
			this.isContentInfo = true;
		}
		else
			if (type.match(encryptedData)) {
				this.isContentInfo = false;
				this.seq = encryptedData;
			}
			else
				throw new PkiException("bad EncryptedData");
	}
	
	/**
	 * 构造函数。</br>
	 * 从一个EncryptedData编码创建EncryptedData。
	 * @param encodeEncryptedData EncryptedData的编码
	 * @throws PkiException 当encodeEncryptedData不是一个合法的EncryptedData编码时抛出
	 */
	public EncryptedData(byte[] encodeEncryptedData) throws PkiException {
		this(encodeEncryptedData, 0, encodeEncryptedData.length);
	}
	
	/**
	 * 构造函数。</br>
	 * 从一个EncryptedData编码创建EncryptedData。
	 * @param encodeData EncryptedData的编码
	 * @param offset encodeData编码待解析的数据偏移
	 * @param length encodeData编码待解析的数据长度
	 * @throws PkiException 当encodeData不是一个合法的EncryptedData编码时抛出
	 */
	public EncryptedData(byte[] encodeData, int offset, int length) throws PkiException {
		init(encodeData, offset, length);
	}
	
	/**
	 * 从EncryptedData编码中创建EncryptedData。
	 * @param encodeEncryptedData EncryptedData的编码
	 * @return EncryptedData
	 * @throws PkiException 当encodeEncryptedData不是一个合法的EncryptedData编码时抛出
	 */
	public static EncryptedData decode(byte[] encodeEncryptedData) throws PkiException {
		return new EncryptedData(encodeEncryptedData);
	}
	
	/**
	 * 将原始编码尝试转换为ContentInfo的Sequence，随后转为Sequence值。
	 * @param encodeSignedData 待转换的编码
	 * @return 转为ContentInfo的原始编码表示的Sequence数据
	 */
	private Sequence decodeContentInfo(byte[] encodeSignedData, int offset, int length) {
		// A decode failure becomes null so that init can retry the same bytes as a bare
		// EncryptedData.
		try {
			return (Sequence)ASN1Object.decode(encodeSignedData, offset, length, contentInfoType);
		}
		catch (PkiException e) {
			return null;
		}
	}
	
	/**
	 * 用于获取EncryptedData的ASN.1数据类型。
	 * @return EncryptedData的ASN.1数据类型
	 */
	public static SequenceType getASN1Type() {
		return type;
	}
	
	/**
	 * 从原始编码数据进行EncryptedData的初始化的内部实现。
	 * @param encode EncryptedData的原始编码（EncryptedData或者ContentInfo的EncryptedData数据的编码）
	 * @param offset 原始编码的偏移
	 * @param length 原始编码的数据长度
	 * @throws PkiException 参数和编码不合法时抛出
	 */
	private void init(byte[] encode, int offset, int length) throws PkiException {
		Sequence	contentInfo;
		ASN1Object	encodeSequence;
		
		// Null, negative offset and zero-length input are rejected here, before any decoding.
		if (encode == null || offset < 0 || length <= 0)
			throw new PkiException("bad input param");
		
		if (offset + length > encode.length)
			throw new PkiException("bad input param");
		
		/* 尝试当作CMS的ContentInfo进行解析处理 */
		contentInfo = decodeContentInfo(encode, offset, length);
		if (contentInfo != null) {
			String oid = ((ObjectIdentifier)contentInfo.get(0)).getString();
			if (oid.equals(EncryptedData.OID))
				isQ7 = false;
			else if (oid.equals(EncryptedData.SM2_OID))
				isQ7 = true;
			else
				throw new PkiException("not EncryptedData");

			seq = (Sequence)contentInfo.get("value");
			isContentInfo = true;
		}
		else{
			encodeSequence = ASN1Object.decode(encode, offset, length, type);
			if (encodeSequence == null)
				throw new PkiException("bad  EncryptedData encode");		
			isContentInfo = false;
			seq = (Sequence)encodeSequence;
		}
	}
	
	/**
	 * 获取EncryptedData的原始编码。
	 * @param withContentInfo 是否获取带ContentInfo包装的编码
	 * @return EncryptedData的原始编码
	 * @throws PkiException 编码出现错误时抛出
	 */
	public byte[] encode(boolean withContentInfo) throws PkiException {
		return withContentInfo ? getContentInfo().encode() : seq.encode();
	}
	
	/**
	 * 获取当前类型的ASN.1 Sequence类型数据。
	 * @return 当前类型的ASN.1 Sequence类型数据
	 * @throws PkiException 当前类型的内容出现错误时抛出
	 */
	public Sequence getASN1Object() throws PkiException {
		return seq;
	}
		
	/**
	 * 获取EncryptedData对应的ContentInfo数据。
	 * @return EncryptedData对应的ContentInfo数据
	 * @throws PkiException 获取和内部内容出现错误时抛出
	 */
	public Sequence getContentInfo() throws PkiException {
		// A new wrapper is built on each call around the shared seq, so changes to seq show in
		// later results.
		Sequence contentInfo = new Sequence(contentInfoType);
		contentInfo.add(isQ7 ? new ObjectIdentifier(EncryptedData.SM2_OID) : new ObjectIdentifier(EncryptedData.OID));
		contentInfo.add(new TaggedValue(128, 0, false, seq));
		
		return contentInfo;
	}
	
	/**
	 * 获取加密信息对象。
	 * @return 加密信息对象
	 * @throws PkiException 加密信息对象不合法时抛出
	 */
	public EncryptedContentInfo getEncryptedContentInfo() throws PkiException {
		ASN1Object obj = seq.get(1);
		if (obj == null)
			throw new PkiException("get EncryptedContentInfo fail");
		
		return new EncryptedContentInfo((Sequence)obj);
	}
	
	/**
	 * 获取unprotectedAttrs（未经保护的）属性列表。
	 * @return unprotectedAttrs属性列表
	 * @throws PkiException 获取unprotectedAttrs属性列表出错时抛出
	 */
	public Attributes getUnprotectedAttrs() throws PkiException {
		// Only a three-element sequence can hold unprotectedAttrs; the [1] tag is unwrapped to its
		// SET OF.
		if (seq.size() != 3)
			return null;
		
		ASN1Object obj = seq.get(2);
		if (obj == null)
			return null;
		
		return new Attributes((SetOf)((TaggedValue)obj).getInnerValue());
	}
	
	/**
	 * 获取EncryptedData使用的cms算法版本号。
	 * @return cms算法版本号
	 * @throws PkiException 获取算法版本号出错时抛出
	 */
	public int getVersion() throws PkiException {
		ASN1Object version = seq.get(0);
		if (version == null)
			throw new PkiException("get version fail");
		
		return ((net.belrerix.pki.encoding.asn1.Integer)version).getIntegerValue();
	}
	
	/**
	 * 判断编码是否带有ContentInfo的ASN.1类型解释。一般在解析构造EncryptedData接口中解析得到。
	 * @return 是否带有ContentInfo的ASN.1类型
	 */
	public boolean isContentInfo() {
		return isContentInfo;
	}
	
	/**
	 * 获取当前EncryptedData数据类型是否使用Q7标识。
	 * @return 是否使用Q7扩展标识
	 */
	public boolean isQ7() {
		return isQ7;
	}
	
	/**
	 * 私钥解密封装，PKCS5。
	 * @param password 解密口令
	 * @param encrypter 解密使用的加数据算法实例对象
	 * @param ikdf 解密使用的密钥派生算法实例对象
	 * @return 解密内容
	 * @throws PkiException 不支持算法或算法参数构造失败时抛出或算法获取PKCS12 PBE 算法参数，长度等信息错误时抛出
	 */
	public byte[] pkcs5Decrypt(String password, SymEncrypter encrypter, IKDF ikdf) throws PkiException {	
		byte[] pwd;
		try {
			// The password reaches the KDF as UTF-8 bytes, so encryption must encode the same
			// string the same way.
			pwd = password.getBytes("UTF-8");
		}catch (UnsupportedEncodingException e1) {
			throw new PkiException("UTF-8 encode fail");
		}
		
		// The finally block clears the byte copy of the password even when decryption throws.
		try{
			return pkcs5Decrypt(pwd,encrypter,ikdf);
		}finally{
			Arrays.fill(pwd, (byte)0);
		}
	}
	
	/**
	 * 私钥解密封装，PKCS5。
	 * @param password 指定的口令
	 * @param encrypter 加密算法对象
	 * @param ikdf KDF算法对象
	 * @return 解密的内容
	 * @throws PkiException 不支持算法或算法参数构造失败时抛出或算法获取PKCS12 PBE 算法参数，长度等信息错误时抛出
	 */
	public byte[] pkcs5Decrypt(byte[] password, SymEncrypter encrypter, IKDF ikdf) throws PkiException {
		// Delegates to the EncryptedContentInfo at element 1, which accepts only PBES2 with
		// PBKDF2.
		return getEncryptedContentInfo().pkcs5Decrypt(password, encrypter, ikdf);
	}
}
