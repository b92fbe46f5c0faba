package net.belrerix.pki.encoding.asn1;

/**
 * ASN.1 内置的<code>Enumerated</code>类型的对象必须基于此类才能使用。
 * <p>见{@link ASN1Type}
 */
public final class EnumeratedType extends ASN1Type {
	/**
	 * The single shared instance, returned by getInstance.
	 */
	private static final EnumeratedType value = new EnumeratedType();

	private EnumeratedType() {
	}

	/**
	 * 获取实例对象
	 * @return 本类的唯一实例对象
	 */
	public static EnumeratedType getInstance() {
		return value;
	}

	public ASN1Object decodeContent(boolean isConstructed, byte[] content) throws ASN1Exception {
		// 不能为构造方式
		if (isConstructed) {
			throw new ASN1Exception("enumerated must be primitive");
		}

		// Empty content is rejected by the Enumerated constructor.
		return new Enumerated(content);
	}

	public ASN1Object decodeIndefiniteFormContent(java.io.InputStream input, ASN1Object.LongOutputParam NumOfOctet)
			throws java.io.IOException, ASN1Exception {
		throw new ASN1Exception("enumerated does not support indefinite form length");
	}

	public void encodeContent(java.io.OutputStream output, ASN1Object value)
			throws java.io.IOException, ASN1Exception {
		// Writes the stored content bytes unchanged. The value must be an Enumerated, otherwise
		// the cast fails.
		output.write(((Enumerated) value).getEncode());
	}

	/**
	 * 判断两对象是否相等
	 * @param o 比较的对象
	 * @return 如果相等，返回true
	 */
	public boolean equals(Object o) {
		if (o instanceof EnumeratedType) {
			return true;
		}

		return false;
	}

	/**
	 * 判断ASN.1对象和本类型是否能匹配
	 * @param value ASN1对象实例
	 * @return 匹配则返回true，否则返回false
	 */
	public boolean match(ASN1Object value) {
		return (value instanceof Enumerated);
	}

	public boolean matchConstructed(boolean isConstructed) {
		// enumerated can not be constructed
		return !isConstructed;
	}

	public boolean matchContent(boolean isConstructed, boolean isDefinateLength, java.io.InputStream input,
			long numOfOctet) throws java.io.IOException {
		// if the Enumerated is constructed, it does not match it
		if (isConstructed) {
			return false;
		}

		// if content length equal 0 then it does not match it
		if (numOfOctet == 0) {
			// Zero octets can never be an Enumerated, which needs at least one content byte.
			return false;
		}

		// Skipping leaves the stream just past this element's content, ready for the next check.
		input.skip(numOfOctet);

		// all of above is ok
		return true;
	}

	public boolean matchIndefiniteFormContent(boolean isConstructed, java.io.InputStream input,
			ASN1Object.LongOutputParam octetNum) throws java.io.IOException {
		// Enumerated is primitive only, so content in indefinite form never matches.
		return false;
	}

	public boolean matchLengthForm(boolean isDefinateLength) {
		// definate length can not be indefinate length form
		return !isDefinateLength;
	}

	public boolean matchTag(int tagClass, boolean isConstructed, int tagNumber) {
		// enumerated can not be constructed
		if (isConstructed) {
			return false;
		}

		// class numbe must be 0
		if (tagClass != 0) {
			return false;
		}

		// enumerated number is 10
		if (tagNumber != 10) {
			return false;
		}

		// all of above is ok~
		return true;
	}
}
