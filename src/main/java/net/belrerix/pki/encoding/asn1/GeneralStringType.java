package net.belrerix.pki.encoding.asn1;

/**
 * ASN.1 定义的<code>GeneralString</code>类型。
 * <p>见{@link ASN1Type}
 */
public final class GeneralStringType extends ASN1Type {
	private static final GeneralStringType value = new GeneralStringType();

	private GeneralStringType() {
	}

	/**
	 * 获取实例对象
	 * @return 本类的唯一实例对象
	 */
	public static GeneralStringType getInstance() {
		return value;
	}

	public ASN1Object decodeContent(boolean isConstructed, byte[] content) throws ASN1Exception {
		// Primitive content is the value itself. Constructed content first goes through
		// OctetStringType.decodeConstructedContent, the same handling OctetString uses.
		if (!isConstructed) {
			return new GeneralString(content);
		}

		return new GeneralString(OctetStringType.decodeConstructedContent(content));
	}

	public ASN1Object decodeIndefiniteFormContent(java.io.InputStream input, ASN1Object.LongOutputParam NumOfOctet)
			throws java.io.IOException, ASN1Exception {
		// The indefinite form also goes through the OctetString helper.
		return new GeneralString(OctetStringType.decodeIndefiniteLengthFormContent(input, NumOfOctet));
	}

	public void encodeContent(java.io.OutputStream output, ASN1Object value)
			throws java.io.IOException, ASN1Exception {
		output.write(((GeneralString) value).getValue());
	}

	/**
	 * 判断两对象是否相等
	 * @param o 比较的对象
	 * @return 如果相等，返回true
	 */
	public boolean equals(Object o) {
		if (o instanceof GeneralStringType) {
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
		return (value instanceof GeneralString);
	}

	public boolean matchConstructed(boolean isConstructed) {
		// general string can be constructed or not
		return true;
	}

	public boolean matchContent(boolean isConstructed, boolean isDefinateLength, java.io.InputStream input,
			long numOfOctet) throws java.io.IOException {
		// The extra LongOutputParam is a scratch output that is not read here.
		return OctetStringType.internalMatchContent(isConstructed, isDefinateLength, input, numOfOctet,
				new ASN1Object.LongOutputParam());
	}

	public boolean matchIndefiniteFormContent(boolean isConstructed, java.io.InputStream input,
			ASN1Object.LongOutputParam octetNum) throws java.io.IOException {
		return OctetStringType.internalMatchIndefiniteFormContent(isConstructed, input, octetNum,
				new ASN1Object.LongOutputParam());
	}

	public boolean matchLengthForm(boolean isDefinateLength) {
		// general string can be indefinate length form or not
		return true;
	}

	/**
	 * The constructed bit is not checked, because both forms are allowed.
	 */
	public boolean matchTag(int tagClass, boolean isConstructed, int tagNumber) {
		// class numbe must be 0
		if (tagClass != 0) {
			return false;
		}

		// general string number is 27
		if (tagNumber != 27) {
			return false;
		}

		// all of above is ok~
		return true;
	}
}
