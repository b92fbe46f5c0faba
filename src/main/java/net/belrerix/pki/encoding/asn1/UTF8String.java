/*
 * Holds a UTF8String value both as its UTF-8 bytes and as the decoded Java string. It is built
 * either from a string, which is encoded to bytes, or from content bytes, which are decoded to a
 * string; equality and encoding use only the bytes.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.UnsupportedEncodingException;

/**
 * 用于处理UTF8 String
 */
public final class UTF8String extends ASN1Object {
	private byte[] value;

	private ASN1Type type;

	private String str;

	public UTF8String(String str) throws ASN1Exception {
		init(str, UTF8StringType.getInstance());
	}

	/**
	 * The byte array is kept by reference, not copied. The JDK decoder replaces malformed UTF-8
	 * rather than rejecting it, so str is null only if the charset itself is unavailable.
	 */
	public UTF8String(byte[] value) throws ASN1Exception {
		this.value = value;
		this.type = UTF8StringType.getInstance();
		try {
			str = new String(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			str = null;
		}
	}

	private void init(String str, ASN1Type type) throws ASN1Exception {
		this.str = str;
		try {
			this.value = str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new ASN1Exception("UTF-8 enocode fail");
		}
		this.type = type;
	}

	/**
	 * Equality is byte by byte on the UTF-8 value, so two instances are equal exactly when their
	 * encodings match.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof UTF8String))
			return false;

		UTF8String that = (UTF8String) o;
		int len = this.value.length;
		byte[] thatValue = that.getValue();
		if (len != thatValue.length)
			return false;

		for (int i = 0; i < len; i++)
			if (thatValue[i] != this.value[i])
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
			throw new ASN1Exception("bad utf-8 string");
		return str;
	}

	public int getTagClass() {
		return 0;
	}

	public int getTagNumber() {
		return 12;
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
