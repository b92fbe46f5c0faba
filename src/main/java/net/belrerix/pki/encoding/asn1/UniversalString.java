/*
 * Holds a UniversalString as big-endian UTF-32 bytes together with the decoded string. The byte
 * form requires a length divisible by four, and the string form produces four bytes per code
 * point.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.UnsupportedEncodingException;

/**
 * 用于处理UniversalString
 */
public final class UniversalString extends ASN1Object {
	private byte[] value;

	private ASN1Type type;

	private String str;

	/**
	 * 
	 * @param value
	 *           采用BigEndian字节序（高字节位于前面）的UTF-32编码数据。<br>
	 *           value的长度一定是4的倍数。
	 * @throws ASN1Exception 
	 */
	public UniversalString(byte[] value) throws ASN1Exception {
		// Each character takes exactly four bytes, so a length of 6 is rejected while 8 holds two
		// characters.
		if (value.length % 4 != 0)
			throw new ASN1Exception("bad UniversalString length");

		this.value = value;
		this.type = UniversalStringType.getInstance();
		try {
			str = new String(value, "UTF-32BE");
		} catch (UnsupportedEncodingException e) {
			str = null;
		}
	}

	/**
	 * Encoding "A" yields the four bytes 00 00 00 41; unlike the byte constructor, this one
	 * declares no exception.
	 */
	public UniversalString(String str) {
		init(str, UniversalStringType.getInstance());
	}

	private void init(String str, ASN1Type type) {
		this.str = str;
		try {
			this.value = str.getBytes("UTF-32BE");
		} catch (UnsupportedEncodingException e) {
			this.value = null;
		}
		this.type = type;
	}

	/**
	 * Compares the UTF-32 byte arrays one byte at a time; the cached strings are not consulted.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof UniversalString))
			return false;

		UniversalString that = (UniversalString) o;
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
			throw new ASN1Exception("bad UniversalString");
		return str;
	}

	public int getTagClass() {
		return 0;
	}

	public int getTagNumber() {
		return 28;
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
