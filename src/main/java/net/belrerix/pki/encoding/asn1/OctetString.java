package net.belrerix.pki.encoding.asn1;

/**
 * 字节串ASN.1类型。
 */
public final class OctetString extends ASN1Object {
	private byte[] octs;
	private ASN1Type type;

	/**
	 * 构造一个ASN.1字节串对象。
	 * @param octs 二进制字节串值
	 */
	public OctetString(byte[] octs) {
		// Keeps the caller's array rather than a copy, so later changes to it show through
		// getValue.
		this.octs = octs;
		this.type = OctetStringType.getInstance();
	}

	/**
	 * 构造一个ASN.1字节串对象。
	 * @param octs 二进制字节串值
	 * @param offset 字节串开始偏移
	 * @param len 字节串长度
	 */
	public OctetString(byte[] octs, int offset, int len) {
		// Copies len bytes starting at offset; the source must hold at least offset + len bytes.
		this.octs = new byte[len];
		System.arraycopy(octs, offset, this.octs, 0, len);
		this.type = OctetStringType.getInstance();
	}

	/**
	 * 构造一具有私有字节串类型的ASN.1对象。
	 * @param octs 二进制字节串值
	 * @param offset 字节串开始偏移
	 * @param len 字节串长度
	 * @param type 字节串类型
	 * @throws ASN1Exception 输入类型与当前字节串不匹配
	 */
	public OctetString(byte[] octs, int offset, int len, ASN1Type type)
			throws ASN1Exception {
		if (!type.match(this)) {
			throw new ASN1Exception("ASN1 Type Mismatch");
		}
		this.octs = new byte[len];
		System.arraycopy(octs, offset, this.octs, 0, len);
		this.type = type;
	}

	/**
	 * 构造一具有私有字节串类型的ASN.1对象。
	 * @param octs 二进制字节串值
	 * @param type 字节串类型
	 * @throws ASN1Exception 输入类型与当前字节串不匹配
	 */
	public OctetString(byte[] octs, ASN1Type type)
			throws ASN1Exception {
		// The fields are set before the match check so that the type can inspect this object.
		this.type = type;
		this.octs = octs;

		if (!type.match(this)) {
			throw new ASN1Exception("ASN1 Type Mismatch");
		}
	}

	public boolean equals(Object o) {
		if (!(o instanceof OctetString)) {
			return false;
		}
		OctetString that = (OctetString)o;

		int strLen = this.octs.length;
		byte[] thatStr = that.getValue();

		if (strLen != thatStr.length) {
			return false;
		}
		for (int i=0; i<strLen; i++) {
			if (thatStr[i] != this.octs[i]) {
				return false;
			}
		}

		return true;
	}

	public ASN1Type getASN1Type() {
		return this.type;
	}

	public long getContentLength() {
		return this.octs.length;
	}

	public int getTagClass() {
		return 0;
	}

	public int getTagNumber() {
		return 4;
	}

	/**
	 * 返回当前对象的二进制字节。
	 * @return 二进制字节串
	 */
	public byte[] getValue() {
		return this.octs;
	}

	public boolean isConstructed() {
		return false;
	}

	public boolean isIndefiniteFormLength() {
		return false;
	}

}
