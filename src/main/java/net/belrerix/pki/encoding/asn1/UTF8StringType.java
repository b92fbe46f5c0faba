/*
 * Singleton type descriptor for UTF8String under universal tag 12. It turns primitive, constructed
 * or indefinite-length contents into UTF8String objects, writes their raw UTF-8 bytes back out,
 * and decides matches. It adds no content rule beyond OctetStringType's structural checks.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 * UTF8String = UTF8StringType
 */
public final class UTF8StringType extends ASN1Type {
	private static final UTF8StringType value = new UTF8StringType();

	private UTF8StringType() {
	}

	public static UTF8StringType getInstance() {
		return value;
	}

	/**
	 * Constructed contents are joined into one byte array by OctetStringType before decoding, so
	 * segment boundaries are not kept.
	 */
	public ASN1Object decodeContent(boolean constructedForm, byte[] content) throws ASN1Exception {
		if (!constructedForm)
			return new UTF8String(content);
		else
			return new UTF8String(OctetStringType.decodeConstructedContent(content));
	}

	public ASN1Object decodeIndefiniteFormContent(InputStream is, ASN1Object.LongOutputParam contentLength)
			throws IOException, ASN1Exception {
		byte[] content = OctetStringType.decodeIndefiniteLengthFormContent(is, contentLength);
		return new UTF8String(content);
	}

	public void encodeContent(OutputStream os, ASN1Object obj) throws IOException, ASN1Exception {
		// Only the content bytes are written; this method produces no tag or length.
		os.write(((UTF8String) obj).getValue());
	}

	public boolean equals(Object o) {
		return o instanceof UTF8StringType;
	}

	public boolean match(ASN1Object obj) {
		return obj instanceof UTF8String;
	}

	public boolean matchConstructed(boolean constructedForm) {
		return true;
	}

	public boolean matchContent(boolean constructedForm, boolean contentIsIndefiniteForm, InputStream is,
			long contentLength) throws IOException {
		// The length reported by the octet-string check is discarded, so any structurally
		// well-formed content matches.
		return OctetStringType.internalMatchContent(constructedForm, contentIsIndefiniteForm, is, contentLength,
				new ASN1Object.LongOutputParam());
	}

	public boolean matchIndefiniteFormContent(boolean constructedForm, InputStream is,
			ASN1Object.LongOutputParam contentLength) throws IOException {
		return OctetStringType.internalMatchIndefiniteFormContent(constructedForm, is, contentLength,
				new ASN1Object.LongOutputParam());
	}

	public boolean matchLengthForm(boolean contentIsIndefiniteForm) {
		return true;
	}

	public boolean matchTag(int tagClass, boolean constructedForm, int tagNumber) {
		return tagClass == 0 && tagNumber == 12;
	}
}
