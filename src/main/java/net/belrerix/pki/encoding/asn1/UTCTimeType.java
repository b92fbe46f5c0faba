/*
 * Decodes, encodes and recognises UTCTime contents through one shared instance. Primitive contents
 * go straight to UTCTime. Constructed and indefinite-length contents are first joined into one
 * byte array by OctetStringType. Matching likewise relies on OctetStringType for structure, and
 * adds only a minimum length of 11 bytes and, for short primitive values, a trial parse.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *
 * UTCTime = UTCTimeType
 */
public final class UTCTimeType extends ASN1Type {
	private static final UTCTimeType value = new UTCTimeType();

	private UTCTimeType() {
	}

	public static UTCTimeType getInstance() {
		return value;
	}

	/**
	 * Both branches reach the same UTCTime constructor, which throws ASN1Exception on content it
	 * cannot parse.
	 */
	public ASN1Object decodeContent(boolean constructedForm, byte[] content) throws ASN1Exception {
		if (!constructedForm)
			return new UTCTime(content);
		else
			return new UTCTime(OctetStringType.decodeConstructedContent(content));
	}

	public ASN1Object decodeIndefiniteFormContent(InputStream is, ASN1Object.LongOutputParam contentLength)
			throws IOException, ASN1Exception {
		byte[] content = OctetStringType.decodeIndefiniteLengthFormContent(is, contentLength);
		return new UTCTime(content);
	}

	public void encodeContent(OutputStream os, ASN1Object obj) throws IOException, ASN1Exception {
		os.write(((UTCTime) obj).getEncode());
	}

	public boolean equals(Object o) {
		return o instanceof UTCTimeType;
	}

	public boolean match(ASN1Object obj) {
		return obj instanceof UTCTime;
	}

	public boolean matchConstructed(boolean constructedForm) {
		return true;
	}

	public boolean matchContent(boolean constructedForm, boolean contentIsIndefiniteForm, InputStream is,
			long contentLength) throws IOException {
		/* 假如是defined form，且小于64字节，简单判断一下内容 */
		if (!constructedForm) {
			// Primitive contents under 11 bytes fail without any read from the stream.
			if (contentLength < 11)
				return false;
			// From 11 to 63 bytes the contents are read in full and parsed. A parse failure means
			// no match, while an IOException from the read still propagates.
			if (contentLength < 64) {
				byte[] content = new byte[(int) contentLength];
				try {
					ASN1Object.readFull(is, content);
					new UTCTime(content);
					return true;
				} catch (ASN1Exception e) {
					return false;
				}
			}
		}

		/* 否则，只做一般的匹配 */
		ASN1Object.LongOutputParam length = new ASN1Object.LongOutputParam();
		if (!OctetStringType.internalMatchContent(constructedForm, contentIsIndefiniteForm, is, contentLength, length))
			return false;

		// The total reported by the octet-string check must also reach 11, so a constructed value
		// totalling 9 bytes fails.
		return length.value >= 11;
	}

	public boolean matchIndefiniteFormContent(boolean constructedForm, InputStream is,
			ASN1Object.LongOutputParam contentLength) throws IOException {
		ASN1Object.LongOutputParam length = new ASN1Object.LongOutputParam();
		if (!OctetStringType.internalMatchIndefiniteFormContent(constructedForm, is, contentLength, length))
			return false;

		return length.value >= 11;
	}

	public boolean matchLengthForm(boolean contentIsIndefiniteForm) {
		return true;
	}

	public boolean matchTag(int tagClass, boolean constructedForm, int tagNumber) {
		return tagClass == 0 && tagNumber == 23;
	}
}
