/*
 * Holds an ASN.1 NumericString (universal tag 18) built either from text or from raw bytes read as
 * UTF-8. Both constructors go through init, which accepts only digits and space, keeps the text,
 * and stores one byte per character as the content that NumericStringType writes out.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.UnsupportedEncodingException;

/**
 * 数值字符串ASN.1类型。
 */
public final class NumericString extends ASN1Object {
	private byte[] value;
	private String str;
	private ASN1Type type;

	/**
	 * 使用字符串格式数值来构造数值字符串对象。
	 * @param str 字符串数值
	 * @throws ASN1Exception 输入字符串不符NumericString字符集
	 */
	public NumericString(String str) throws ASN1Exception {
		init(str, NumericStringType.getInstance());
	}

	/**
	 * 使用二进制数值来构造数值字符串对象。
	 * @param value 二进制格式数值
	 * @throws ASN1Exception 输入二进制不符NumericString字符集
	 */
	public NumericString(byte[] value) throws ASN1Exception {
		try {
			init(new String(value, "UTF-8"), NumericStringType.getInstance());
		} catch (UnsupportedEncodingException e) {
			throw new ASN1Exception("bad NumericString");
		}
	}

	/**
	 * Checks each character before the type is set and throws at the first one outside '0'-'9' or
	 * space, so a rejected string never yields an object. Every accepted character is below 0x80,
	 * so the cast to byte keeps its value: "12 3" becomes 0x31 0x32 0x20 0x33. An empty string
	 * passes and gives empty content.
	 */
	private void init(String str, ASN1Type type) throws ASN1Exception {
		this.str = str;

		char[] strs = str.toCharArray();
		this.value = new byte[strs.length];
		for (int i=0; i<strs.length; i++) {
			if (!isNumericChar(strs[i])) {
				throw new ASN1Exception("bad NumericString");
			}
			this.value[i] = (byte)strs[i];
		}

		this.type = type;
	}

	private boolean isNumericChar(char ch) {
		if (ch == ' ') {
			return true;
		}
		if (ch < '0') {
			return false;
		}
		if (ch > '9') {
			return false;
		}

		return true;
	}

	/**
	 * Compares content bytes only, so two objects with the same characters are equal even when
	 * they were built with different type values.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof NumericString)) {
			return false;
		}
		NumericString that = (NumericString)o;

		int strLen = this.value.length;
		byte[] thatStr = that.getValue();

		if (strLen != thatStr.length) {
			return false;
		}
		for (int i=0; i<strLen; i++) {
			if (thatStr[i] != this.value[i]) {
				return false;
			}
		}

		return true;
	}

	public ASN1Type getASN1Type() {
		return this.type;
	}

	public long getContentLength() {
		return this.value.length;
	}

	/**
	 * 以字符串格式返回当前对象的数值。
	 * @return 字符串格式数值
	 */
	public String getString() throws ASN1Exception {
		if (this.str == null) {
			throw new ASN1Exception("bad NumericString");
		}
		return this.str;
	}

	public int getTagClass() {
		return 0;
	}

	public int getTagNumber() {
		return 18;
	}

	/**
	 * 返回当前对象的二进制编码数值。
	 * @return 二进制数值
	 */
	public byte[] getValue() {
		return this.value;
	}

	public boolean isConstructed() {
		return false;
	}

	public boolean isIndefiniteFormLength() {
		return false;
	}

}
