/*
 * Holds an ASN.1 ENUMERATED value (universal class, tag 10, primitive) as a BigInteger together
 * with its two's-complement content octets. The numeric constructors derive the octets from the
 * number, and the byte constructor derives the number from the octets.
 */
package net.belrerix.pki.encoding.asn1;

import net.belrerix.pki.PkiException;

/**
 * 枚举类
 */
public final class Enumerated extends ASN1Object {
	/**
	 * Bounds used by getIntegerValue to reject values that do not fit a Java int.
	 */
	private static final java.math.BigInteger maxInteger = java.math.BigInteger.valueOf(
		(long)java.lang.Integer.MAX_VALUE);
	private static final java.math.BigInteger minInteger = java.math.BigInteger.valueOf(
		(long)java.lang.Integer.MIN_VALUE);

	private java.math.BigInteger value;
	private byte[] encode;
	private ASN1Type type;

	/**
	 * 构造函数
	 * @param value 包含的枚举值
	 */
	public Enumerated(long value) {
		this(java.math.BigInteger.valueOf(value));
	}

	/**
	 * 构造函数
	 * @param value 包含的枚举值
	 */
	public Enumerated(java.math.BigInteger value) {
		init(value, EnumeratedType.getInstance());
	}

	public Enumerated(java.math.BigInteger value, ASN1Type type)
		throws ASN1Exception {
		init(value, type);
		// init runs first so that match is handed a fully initialised object; on a mismatch,
		// construction fails.
		if (!type.match(this)) {
			throw new ASN1Exception("ASN1 Type Mismatch");
		}
	}

	public Enumerated(byte[] encode) throws ASN1Exception {
		// 不能为0字节
		if (encode.length == 0) {
			throw new ASN1Exception("the length of Enumerated must not be 0");
		}

		this.encode = encode;

		this.type = EnumeratedType.getInstance();

		// Octets are read as big-endian two's complement, e.g. {0xFF} gives -1 and {0x00, 0x80}
		// gives 128.
		this.value = new java.math.BigInteger(encode);
	}

	private void init(java.math.BigInteger value, ASN1Type type) {
		this.type = type;
		this.value = value;
		// toByteArray gives the minimal two's-complement form, e.g. 128 becomes {0x00, 0x80}, two
		// content octets.
		this.encode = value.toByteArray();
	}

	public boolean equals(Object o) {
		if (!(o instanceof Enumerated)) {
			return false;
		}

		Enumerated another = (Enumerated) o;
		// Only the numeric value is compared; the ASN1Type and the octets are ignored.
		return value.equals(another.getValue());
	}

	/**
	 * 返回ASN.1类型
	 * @return ASN.1类型
	 */
	public ASN1Type getASN1Type() {
		return type;
	}

	public long getContentLength() {
		return encode.length;
	}

	/**
	 * 返回值的编码
	 * @return 值的编码
	 */
	public byte[] getEncode() {
		return encode;
	}

	/**
	 * 返回32位的数字
	 * @return 32位数字
	 * @throws PkiException 超出范围时
	 */
	public int getIntegerValue() throws PkiException {
		// E.g. 2147483648 is above maxInteger and throws, while -2147483648 equals minInteger and
		// is returned.
		if (value.compareTo(maxInteger) > 0 || value.compareTo(minInteger) < 0) {
			throw new PkiException("integer out of range " + value.toString(10));
		}

		return value.intValue();
	}

	public int getTagClass() {
		return 0;
	}

	public int getTagNumber() {
		return 10;
	}

	/**
	 * 返回枚举值
	 * @return 枚举值
	 */
	public java.math.BigInteger getValue() {
		return value;
	}

	public boolean isConstructed() {
		return false;
	}
	public boolean isIndefiniteFormLength() {
		return false;
	}
}
