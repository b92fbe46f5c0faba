/*
 * Wraps VideotexString content bytes without checking their characters, fixed to universal tag 21
 * and the primitive definite-length form.
 */
package net.belrerix.pki.encoding.asn1;

/**
 * VideotexString
 */
public final class VideotexString extends ASN1Object {
	private byte[] value;

	private ASN1Type type;

	/**
	 * The array is kept by reference and returned as is by getValue, so later changes by the
	 * caller alter the value, its equality and its encoding.
	 */
	public VideotexString(byte[] value) throws ASN1Exception {
		init(value, VideotexStringType.getInstance());
	}

	private void init(byte[] value, ASN1Type type) throws ASN1Exception {
		this.value = value;
		this.type = type;
	}

	public boolean equals(Object o) {
		if (!(o instanceof VideotexString))
			return false;

		VideotexString that = (VideotexString) o;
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

	public int getTagClass() {
		return 0;
	}

	public int getTagNumber() {
		return 21;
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
