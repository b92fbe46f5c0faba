/*
 * Singleton type descriptor for UniversalString under universal tag 28. It decodes contents in any
 * length form into UniversalString and writes its bytes back. Matching adds one rule to
 * OctetStringType's structural checks: the content length must be a multiple of four, tested
 * before reading for primitive values and on the reported total otherwise.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 * UniversalString = UniversalStringType
 */
public final class UniversalStringType extends ASN1Type {
	private static final UniversalStringType value = new UniversalStringType();

	private UniversalStringType() {
	}

	public static UniversalStringType getInstance() {
		return value;
	}

	/**
	 * Constructed segments are concatenated first, so only the joined length must be divisible by
	 * four; the constructor throws ASN1Exception otherwise.
	 */
	public ASN1Object decodeContent(boolean constructedForm, byte[] content) throws ASN1Exception {
		if (!constructedForm)
			return new UniversalString(content);
		else
			return new UniversalString(OctetStringType.decodeConstructedContent(content));
	}

	public ASN1Object decodeIndefiniteFormContent(InputStream is, ASN1Object.LongOutputParam contentLength)
			throws IOException, ASN1Exception {
		byte[] content = OctetStringType.decodeIndefiniteLengthFormContent(is, contentLength);
		return new UniversalString(content);
	}

	public void encodeContent(OutputStream os, ASN1Object obj) throws IOException, ASN1Exception {
		os.write(((UniversalString) obj).getValue());
	}

	public boolean equals(Object o) {
		return o instanceof UniversalStringType;
	}

	public boolean match(ASN1Object obj) {
		return obj instanceof UniversalString;
	}

	public boolean matchConstructed(boolean constructedForm) {
		return true;
	}

	public boolean matchContent(boolean constructedForm, boolean contentIsIndefiniteForm, InputStream is,
			long contentLength) throws IOException {
		/* 如果是defined form，那么根据content length判断是否符合条件 */
		if (!constructedForm && contentLength % 4 != 0)
			return false;

		/* 否则，如果是constructed form或indefinite form，那么解析之后根据content length判断是否符合条件 */
		ASN1Object.LongOutputParam length = new ASN1Object.LongOutputParam();
		// A primitive length such as 6 fails before any byte is read. Constructed and indefinite
		// contents go through the octet-string walk, and the total it reports in length decides:
		// 12 matches, while 10 does not.
		if (!OctetStringType.internalMatchContent(constructedForm, contentIsIndefiniteForm, is, contentLength, length))
			return false;

		return length.value % 4 == 0;
	}

	public boolean matchIndefiniteFormContent(boolean constructedForm, InputStream is,
			ASN1Object.LongOutputParam contentLength) throws IOException {
		ASN1Object.LongOutputParam length = new ASN1Object.LongOutputParam();
		if (!OctetStringType.internalMatchIndefiniteFormContent(constructedForm, is, contentLength, length))
			return false;

		return length.value % 4 == 0;
	}

	public boolean matchLengthForm(boolean contentIsIndefiniteForm) {
		return true;
	}

	public boolean matchTag(int tagClass, boolean constructedForm, int tagNumber) {
		return tagClass == 0 && tagNumber == 28;
	}
}
