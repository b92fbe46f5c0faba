/*
 * Holds a VisibleString as one byte per character plus the original string. Any character above
 * 0x7F is rejected, whether it arrives as a string or as content bytes.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.UnsupportedEncodingException;

/**
 * 用于处理VisibleString<br>
 * <p>
 * 注意，VisibleString只允许ASCII字符，即值在[0x00,0x7F]之内的字符。
 * 
 */
public final class VisibleString extends ASN1Object {

	private ASN1Type type;

	private byte[] value;

	private String str;

	/**
	 * Content bytes are decoded as UTF-8 and then copied char by char into a new array. A
	 * multi-byte sequence such as C3 A9 decodes to a char of 233 and is rejected, while 48 69
	 * becomes "Hi".
	 */
	public VisibleString(byte[] value) throws ASN1Exception {
		try {
			str = new String(value, "UTF-8");
			init(str, VisibleStringType.getInstance());
		} catch (UnsupportedEncodingException e) {
			throw new ASN1Exception("bad VisibleString");
		}
	}

	public VisibleString(String str) throws ASN1Exception {
		init(str, VisibleStringType.getInstance());
	}

	/**
	 * str is assigned before validation, but on failure the constructor throws, so no half-built
	 * object is returned.
	 */
	private void init(String str, ASN1Type type) throws ASN1Exception {
		this.str = str;
		char[] ch = str.toCharArray();
		value = new byte[ch.length];
		for (int i = 0; i < ch.length; i++) {
			if (isVisibleChar(ch[i]))
				value[i] = (byte) ch[i];
			else
				throw new ASN1Exception("bad VisibleString");
		}
		this.type = type;
	}

	private static boolean isVisibleChar(char ch) {
		return (ch >= 0 && ch <= 127);
	}

	public boolean equals(Object o) {
		if (!(o instanceof VisibleString))
			return false;

		VisibleString that = (VisibleString) o;
		int len = value.length;
		byte[] thatValue = that.getValue();
		if (len != thatValue.length)
			return false;

		for (int i = 0; i < len; i++)
			if (thatValue[i] != value[i])
				return false;
		return true;
	}

	public ASN1Type getASN1Type() {
		return type;
	}

	public long getContentLength() {
		return value.length;
	}

	public String getString() throws ASN1Exception {
		if (str == null)
			throw new ASN1Exception("bad VisibleString");
		return str;
	}

	public int getTagClass() {
		return 0;
	}

	public int getTagNumber() {
		return 26;
	}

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
