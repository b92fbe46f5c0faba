/*
 * Wraps the raw content octets of an ASN.1 GeneralString (universal class, tag 27) without
 * checking or interpreting them. It always reports itself as primitive with definite length.
 */
package net.belrerix.pki.encoding.asn1;

/**
 * ASN.1 定义的<code>GeneralString</code>类型。
 */
public final class GeneralString extends ASN1Object {
	private byte[] value;
	private ASN1Type type;

	/**
	 * 构造函数
	 * @param value GeneralString值
	 */
	public GeneralString(byte[] value) throws ASN1Exception {
		init(value, GeneralStringType.getInstance());
	}

	private void init(byte[] value, ASN1Type type) throws ASN1Exception {
		this.value = value;
		this.type = type;

	}

	/**
	 * 判断两对象是否相等
	 * @param o 比较的对象
	 * @return 如果相等，返回true
	 */
	public boolean equals(Object o) {
		if (!(o instanceof GeneralString)) {
			return false;
		}

		// check length
		GeneralString another = (GeneralString) o;
		// Equality is checked octet by octet over the whole value; a length difference returns
		// false before any byte is compared.
		int length1 = value.length;
		byte[] values1 = another.getValue();
		if (length1 != values1.length) {
			return false;
		}

		// check octets
		for (int i = 0; i < length1; i++) {
			// if not equals return false directly
			if (values1[i] != value[i]) {
				return false;
			}
		}

		return true;
	}

	public ASN1Type getASN1Type() {
		return type;
	}

	public long getContentLength() {
		// The content length is the byte count, so an empty value gives 0.
		return value.length;
	}

	public int getTagClass() {
		return 0;
	}

	public int getTagNumber() {
		return 27;
	}

	/**
	 * 获取GeneralString值
	 * @return GeneralString值
	 */
	public byte[] getValue() {
		return value;
	}

	public boolean isConstructed() {
		return false;
	}

	public boolean isIndefiniteFormLength() {
		return false;
	}
}
