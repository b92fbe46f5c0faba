/*
 * Keeps an ASN.1 value whose type was not known when it was decoded. It stores the tag class, tag
 * number, constructed and indefinite-length flags and the given bytes, and is always typed as
 * AnyType. toBasicASN1Object later inspects the tag, picks a concrete built-in type and hands the
 * conversion to the inherited to method, so callers can decode generically first and specialise
 * afterwards.
 */
package net.belrerix.pki.encoding.asn1;

/**
 * 用于处理未知类型的一般（不是tagging）ASN.1值
 */
public final class Unknown extends ASN1Object {
	private int tagClass;

	private int tagNumber;

	private boolean isConstructedValue;

	private boolean isIndefiniteFormLengthEncode;

	private byte[] encode;

	private ASN1Type type;

	/**
	 * The byte array is stored by reference. getEncode and getContentLength both read it directly,
	 * so later changes to the caller's array show through.
	 */
	public Unknown(int tagClass, int tagNumber, boolean isConstructedValue, boolean isIndefiniteFormLengthEncode,
			byte[] encode) {
		this.tagClass = tagClass;
		this.tagNumber = tagNumber;
		this.isConstructedValue = isConstructedValue;
		this.isIndefiniteFormLengthEncode = isIndefiniteFormLengthEncode;
		this.encode = encode;
		this.type = AnyType.getInstance();
	}

	/**
	 * Equality serialises both objects with the inherited encode method and compares the results
	 * byte by byte. If either encoding fails, the objects are treated as unequal.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof Unknown))
			return false;

		ASN1Object that = (ASN1Object) o;
		byte[] thatEncode, thisEncode;
		try {
			thatEncode = that.encode();
			thisEncode = this.encode();
		} catch (ASN1Exception e) {
			return false;
		}

		int len = thatEncode.length;
		if (len != thisEncode.length)
			return false;
		for (int i = 0; i < len; i++)
			if (thatEncode[i] != thisEncode[i])
				return false;

		return true;
	}

	public ASN1Type getASN1Type() {
		return type;
	}

	public long getContentLength() {
		return encode.length;
	}

	public byte[] getEncode() {
		return encode;
	}

	public int getTagClass() {
		return tagClass;
	}

	public int getTagNumber() {
		return tagNumber;
	}

	public boolean isConstructed() {
		return isConstructedValue;
	}

	public boolean isIndefiniteFormLength() {
		return isIndefiniteFormLengthEncode;
	}

	/**
	 * 如果当前值符合某个基本类型的条件，将当前对象转化为那个基本类型。
	 * 
	 * @return 如果当前值符合某个基本类型的条件，返回转化后的对象，否则返回this。
	 * @throws ASN1Exception
	 *            转化失败时
	 */
	public ASN1Object toBasicASN1Object() throws ASN1Exception {
		// Only tag class 0 is converted. Boolean, enumerated, integer, null and object identifier
		// require the primitive form. SEQUENCE OF and SET OF require the constructed form, with
		// AnyType elements. The string and time types accept either form. Example: class 0, tag
		// 16, constructed becomes a SequenceOfType(AnyType), while the same tag in primitive form,
		// or any tag of another class, returns this unchanged.
		ASN1Type type;
		if (tagClass == 0 && tagNumber == 3)
			type = BitStringType.getInstance();
		else if (tagClass == 0 && tagNumber == 30)
			type = BMPStringType.getInstance();
		else if (tagClass == 0 && tagNumber == 1 && !isConstructedValue)
			type = BooleanType.getInstance();
		else if (tagClass == 0 && tagNumber == 10 && !isConstructedValue)
			type = EnumeratedType.getInstance();
		else if (tagClass == 0 && tagNumber == 24)
			type = GeneralizedTimeType.getInstance();
		else if (tagClass == 0 && tagNumber == 27)
			type = GeneralStringType.getInstance();
		else if (tagClass == 0 && tagNumber == 25)
			type = GraphicStringType.getInstance();
		else if (tagClass == 0 && tagNumber == 22)
			type = IA5StringType.getInstance();
		else if (tagClass == 0 && tagNumber == 2 && !isConstructedValue)
			type = IntegerType.getInstance();
		else if (tagClass == 0 && tagNumber == 5 && !isConstructedValue)
			type = NullType.getInstance();
		else if (tagClass == 0 && tagNumber == 18)
			type = NumericStringType.getInstance();
		else if (tagClass == 0 && tagNumber == 6 && !isConstructedValue)
			type = ObjectIdentifierType.getInstance();
		else if (tagClass == 0 && tagNumber == 4)
			type = OctetStringType.getInstance();
		else if (tagClass == 0 && tagNumber == 19)
			type = PrintableStringType.getInstance();
		else if (tagClass == 0 && tagNumber == 16 && isConstructedValue)
			type = new SequenceOfType(AnyType.getInstance());
		else if (tagClass == 0 && tagNumber == 17 && isConstructedValue)
			type = new SetOfType(AnyType.getInstance());
		else if (tagClass == 0 && tagNumber == 20)
			type = TeletexStringType.getInstance();
		else if (tagClass == 0 && tagNumber == 28)
			type = UniversalStringType.getInstance();
		else if (tagClass == 0 && tagNumber == 23)
			type = UTCTimeType.getInstance();
		else if (tagClass == 0 && tagNumber == 12)
			type = UTF8StringType.getInstance();
		else if (tagClass == 0 && tagNumber == 21)
			type = VideotexStringType.getInstance();
		else if (tagClass == 0 && tagNumber == 26)
			type = VisibleStringType.getInstance();
		else
			return this;

		// Hands the chosen type to the inherited to method; a failure there surfaces as
		// ASN1Exception.
		return to(type);
	}
}
