/*
 * Singleton codec for the NumericString tag (class 0, number 18), accepted in primitive,
 * constructed and indefinite-length form. Decoding joins the segments through OctetStringType's
 * static helpers and then builds a NumericString, so the digit-and-space check runs on the joined
 * bytes. Encoding writes the stored content bytes unchanged.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 数值字符串ASN.1编码格式。
 */
public final class NumericStringType extends ASN1Type {
	private static final NumericStringType value = new NumericStringType();

	private NumericStringType() {
	}

	public static NumericStringType getInstance() {
		return value;
	}

	public ASN1Object decodeContent(boolean isConstructed, byte[] content)
			throws ASN1Exception {
		if (!isConstructed) {
			return new NumericString(content);
		}

		return new NumericString(OctetStringType.decodeConstructedContent(content));
	}

	public ASN1Object decodeIndefiniteFormContent(InputStream src,
			ASN1Object.LongOutputParam length) throws IOException, ASN1Exception {
		return new NumericString(OctetStringType
				.decodeIndefiniteLengthFormContent(src, length));
	}

	public void encodeContent(OutputStream out, ASN1Object value)
			throws IOException, ASN1Exception {
		NumericString str = (NumericString)value;
		out.write(str.getValue());
	}

	public boolean equals(Object o) {
		if (o instanceof NumericStringType) {
			return true;
		}
		return false;
	}

	public boolean match(ASN1Object value) {
		if (value instanceof NumericString) {
			return true;
		}
		return false;
	}

	public boolean matchConstructed(boolean isConstructed) {
		return true;
	}

	public boolean matchContent(boolean isConstructed, boolean allowIndefiniteForm,
			InputStream src, long length) throws IOException {
		// Only a primitive body of 1 to 63 bytes is read and checked against the character set. A
		// larger or empty primitive body, such as 64 bytes, is just skipped, as it would be for an
		// OCTET STRING, and a constructed body is checked for structure only.
		if (!isConstructed && length>0 && length<64) {
			byte[] content = new byte[(int)length];
			try {
				ASN1Object.readFull(src, content);
				new NumericString(content);
				return true;
			} catch (ASN1Exception e) {
				return false;
			}
		}

		ASN1Object.LongOutputParam contentLength = new ASN1Object.LongOutputParam();
		return OctetStringType.internalMatchContent(isConstructed,
				allowIndefiniteForm, src, length, contentLength);
	}

	/**
	 * The caller's parameter goes into the helper's consumed position, so it receives the number
	 * of bytes read. The summed segment content length goes to a local and is dropped.
	 */
	public boolean matchIndefiniteFormContent(boolean allowIndefiniteForm,
			InputStream src, ASN1Object.LongOutputParam contentLength) throws IOException {
		ASN1Object.LongOutputParam consumed = new ASN1Object.LongOutputParam();
		return OctetStringType.internalMatchIndefiniteFormContent(
				allowIndefiniteForm, src, contentLength, consumed);
	}

	public boolean matchLengthForm(boolean isIndefinite) {
		return true;
	}

	public boolean matchTag(int tagClass, boolean isConstructed,
			int tagNumber) {
		return tagClass==0 &&
			tagNumber==18;
	}

}
