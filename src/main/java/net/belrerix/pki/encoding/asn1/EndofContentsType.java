package net.belrerix.pki.encoding.asn1;

/**
 * 一个END of Contents对象，只针对BER/DER中存在的对象，，特别是在使用不定长编码时。
 * 这个对象仅能在ANS1Tag中包含，且不能包含一个值
 * <p>见{@link ASN1Type}
 */
public final class EndofContentsType extends ASN1Type {
	/**
	 * The single shared instance, returned by getInstance.
	 */
	private static final EndofContentsType value = new EndofContentsType();

	private EndofContentsType() {
	}

	/**
	 * 获取实例对象
	 * @return 本类的唯一实例对象
	 */
	public static EndofContentsType getInstance() {
		return value;
	}

	public ASN1Object decode(byte[] src, int srcOffset, int srcLen) throws ASN1Exception {
		return null;
	}

	public ASN1Object decodeContent(boolean isConstructed, byte[] content) throws ASN1Exception {
		// Only primitive form with empty content is accepted as an end-of-contents marker.
		if (isConstructed) {
			throw new ASN1Exception("end of contents must be primitive");
		}

		if (content.length != 0) {
			throw new ASN1Exception("end of contents has not contents octets");
		}

		return EndofContents.getInstance();
	}

	public ASN1Object decodeIndefiniteFormContent(java.io.InputStream input, ASN1Object.LongOutputParam NumOfOctet)
			throws java.io.IOException, ASN1Exception {
		// The marker always has zero length, so the indefinite form is rejected.
		throw new ASN1Exception("end of contents does not support indefinite form length");
	}

	public void encodeContent(java.io.OutputStream output, ASN1Object value)
			throws java.io.IOException, ASN1Exception {
		// end of contents has not value
	}

	/**
	 * 判断两对象是否相等
	 * @param o 比较的对象
	 * @return 如果相等，返回true
	 */
	public boolean equals(Object o) {
		// Every instance is the shared singleton, so equality is decided by class alone.
		if (o instanceof EndofContentsType) {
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
		return (value instanceof EndofContents);
	}

	public boolean matchConstructed(boolean isConstructed) {
		// end of contents can not be constructed
		return !isConstructed;
	}

	public boolean matchContent(boolean isConstructed, boolean isDefinateLength, java.io.InputStream input,
			long numOfOctet) throws java.io.IOException {
		// if the END of Contents is constructed, it does not match it
		if (isConstructed) {
			return false;
		}

		// if content length does not equal 0 then it does not match it
		if (numOfOctet != 0) {
			return false;
		}

		// all of above is ok
		return true;
	}

	public boolean matchIndefiniteFormContent(boolean isConstructed, java.io.InputStream input,
			ASN1Object.LongOutputParam octetNum) throws java.io.IOException {
		// Never matches in indefinite form, because the marker only exists as zero-length
		// primitive content.
		return false;
	}

	public boolean matchLengthForm(boolean isDefinateLength) {
		// end of contents can not be indefinate length form
		return !isDefinateLength;
	}

	/**
	 * Tag class 0, number 0, primitive, which is identifier octet 0x00.
	 */
	public boolean matchTag(int tagClass, boolean isConstructed, int tagNumber) {
		// end of contents does not be constructed
		if (isConstructed) {
			return false;
		}

		// class numbe must be 0
		if (tagClass != 0) {
			return false;
		}

		// end of contents number is 0
		if (tagNumber != 0) {
			return false;
		}

		// all of above is ok~
		return true;
	}
}
