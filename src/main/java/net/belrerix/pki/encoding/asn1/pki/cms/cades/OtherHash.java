package net.belrerix.pki.encoding.asn1.pki.cms.cades;

import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Hashable;

/**
 * CHOICE wrapper with two forms. A bare 20-byte OCTET STRING holds a SHA-1 digest. Any other
 * algorithm is held as an OtherHashAlgAndValue SEQUENCE. The getters tell the two forms apart only
 * by the runtime class of value.
 */
public final class OtherHash {
	public static final int SHA1_HASH = 1;

	public static final int OTHER_HASH = 2;

	private static final ChoiceType type = (ChoiceType) ASN1TypeManager.getInstance().get("OtherHash");

	private ASN1Object value;

	/**
	 * 从 ASN.1 结构对象创建 OtherHash 对象
	 * 
	 * @param value
	 *            ASN.1 结构对象
	 * @throws PkiException
	 */
	public OtherHash(ASN1Object value) throws PkiException {
		super();
		if (!OtherHash.type.match(value))
			throw new PkiException("not OtherHash");
		this.value = value;
	}

	/**
	 * 计算数据摘要并创建 OtherHash 对象
	 * 
	 * @param hashAlgId
	 *            算法标识
	 * @param hashable
	 *            数据 Hash 计算接口
	 * @param data
	 *            要计算 Hash 的数据包
	 * @throws PkiException
	 */
	public OtherHash(AlgorithmIdentifier hashAlgId, Hashable hashable, byte[] data) throws PkiException {
		// A null data array fails here on data.length, before any hashing.
		this(hashAlgId, hashable, data, 0, data.length);
	}

	/**
	 * 计算数据摘要并创建 OtherHash 对象
	 * 
	 * @param hashAlgId
	 *            算法标识
	 * @param hashable
	 *            数据 Hash 计算接口
	 * @param data
	 *            要计算 Hash 的数据包
	 * @param offset
	 *            指定 data 字节数组的起始位置
	 * @param len
	 *            指定从 offset 开始需要计算 Hash 的字节数
	 * @throws PkiException
	 */
	public OtherHash(AlgorithmIdentifier hashAlgId, Hashable hashable, byte[] data, int offset, int len)
			throws PkiException {
		// The digest is computed before the algorithm is checked, so a SHA-1 result that is not 20
		// bytes throws only after hashing.
		byte[] hash = hashable.hash(hashAlgId, data, offset, len);

		// 哈希算法匹配
		if (hashAlgId.getOid().equals("1.3.14.3.2.26")) {
			if (hash.length != 20)
				throw new PkiException("not sha-1 hash value,length mismatch");

			this.value = new OctetString(hash);
		}
		else
			this.value = new OtherHashAlgAndValue(hashAlgId, hash).getASN1Object();
	}

	/**
	 * 从摘要及算法标识创建 OtherHash 对象
	 * 
	 * @param hashAlgId
	 *            算法标识
	 * @param hash
	 *            摘要值
	 * @throws PkiException
	 */
	public OtherHash(AlgorithmIdentifier hashAlgId, byte[] hash) throws PkiException {
		// 哈希算法匹配
		if (hashAlgId.getOid().equals("1.3.14.3.2.26")) {
			if (hash.length != 20)
				throw new PkiException("not sha-1 hash value,length mismatch");

			this.value = new OctetString(hash);
		}
		else
			this.value = new OtherHashAlgAndValue(hashAlgId, hash).getASN1Object();
	}

	/**
	 * 从 OtherHashAlgAndValue 创建 OtherHash 对象
	 * 
	 * @param otherHashAlgAndValue
	 *            OtherHashAlgAndValue 实例对象
	 * @throws PkiException
	 */
	public OtherHash(OtherHashAlgAndValue otherHashAlgAndValue) throws PkiException {
		super();
		// This always yields the SEQUENCE form, even when the algorithm inside is SHA-1. getType
		// then reports OTHER_HASH and getSha1Hash returns null.
		this.value = otherHashAlgAndValue.getASN1Object();
	}

	/**
	 * 从 SHA-1 哈希值创建 OtherHash 对象
	 * 
	 * @param sha1Hash
	 *            SHA-1 摘要值
	 * @throws PkiException
	 */
	public OtherHash(byte[] sha1Hash) throws PkiException {
		super();

		if (sha1Hash.length != 20)
			throw new PkiException("not sha-1 hash value,length mismatch");

		this.value = new OctetString(sha1Hash);
	}

	public static OtherHash decode(byte[] value) throws PkiException {
		ASN1Object obj = ASN1Object.decode(value, OtherHash.type);
		return new OtherHash(obj);
	}

	public static ChoiceType getASN1Type() {
		return OtherHash.type;
	}

	public ASN1Object getASN1Object() {
		return this.value;
	}

	/**
	 * 获取摘要算法标识
	 * 
	 * @return 摘要算法标识
	 * @throws PkiException
	 */
	public AlgorithmIdentifier getHashAlgorithmIdentifier() throws PkiException {
		if (this.value instanceof Sequence)
			return new OtherHashAlgAndValue((Sequence) this.value).getHashAlgorithm();

		// The short form carries no algorithm, so the SHA-1 identifier is rebuilt on each call.
		return AlgorithmIdentifier.CreateAlgorithmIdentifier("1.3.14.3.2.26");
	}

	/**
	 * 获取摘要值
	 * 
	 * @return 摘要值
	 * @throws PkiException
	 */
	public byte[] getHashValue() throws PkiException {
		if (this.value instanceof Sequence)
			return new OtherHashAlgAndValue((Sequence) this.value).getHashValue();

		return ((OctetString) this.value).getValue();
	}

	/**
	 * 获取 OtherHashAlgAndValue 对象
	 * 
	 * @return OtherHashAlgAndValue 对象
	 * @throws PkiException
	 */
	public OtherHashAlgAndValue getOtherHash() throws PkiException {
		if (this.value instanceof Sequence)
			return new OtherHashAlgAndValue((Sequence) this.value);
		// Null means the value is in the SHA-1 short form.
		return null;
	}

	/**
	 * 获取 SHA-1 算法的摘要值
	 * 
	 * @return SHA-1 摘要值
	 * @throws PkiException
	 */
	public byte[] getSha1Hash() throws PkiException {
		if (this.value instanceof OctetString)
			return ((OctetString) this.value).getValue();

		// Null means the value is in the SEQUENCE form, whatever algorithm it names.
		return null;
	}

	/**
	 * 获取 OtherHash 类型;返回值只会是 SHA1_HASH 或 OTHER_HASH
	 * 
	 * @return OtherHash 类型
	 */
	public int getType() {
		if (this.value instanceof OctetString)
			return OtherHash.SHA1_HASH;
		return OtherHash.OTHER_HASH;
	}

	/**
	 * 原文是否匹配。
	 * 
	 * @param hashable
	 *            数据 Hash 计算接口
	 * @param src
	 *            原文数据
	 * @return 是否匹配
	 */
	public boolean match(Hashable hashable, byte[] src) {
		return this.match(hashable, src, 0, src.length);
	}

	/**
	 * 原文是否匹配。
	 * 
	 * @param hashable
	 *            数据 Hash 计算接口
	 * @param src
	 *            原文数据
	 * @param offset
	 *            指定 src 字节数组的起始位置
	 * @param len
	 *            指定从 offset 开始需要计算 Hash 的字节数
	 * @return 是否匹配
	 */
	public boolean match(Hashable hashable, byte[] src, int offset, int len) {
		try {
			// Any PkiException, such as an algorithm the Hashable cannot compute or a malformed
			// value, is reported as a mismatch instead of being thrown.
			return Arrays.equals(hashable.hash(this.getHashAlgorithmIdentifier(), src, offset, len), this.getHashValue());
		}
		catch (PkiException e) {
			return false;
		}
	}
}
