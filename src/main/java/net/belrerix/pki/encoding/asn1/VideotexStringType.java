/*
 * Singleton type descriptor for VideotexString under universal tag 21. It accepts primitive,
 * constructed and indefinite-length contents and joins them into one byte array through
 * OctetStringType. It wraps the result without checking characters and writes the bytes back
 * unchanged when encoding.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 * VideotexString = VideotexStringType
 */
public final class VideotexStringType extends ASN1Type {
	private static final VideotexStringType value = new VideotexStringType();

	private VideotexStringType() {
	}

	public static VideotexStringType getInstance() {
		return value;
	}

	/**
	 * The VideotexString constructor checks nothing, so any ASN1Exception here comes from
	 * OctetStringType reassembling constructed contents.
	 */
	public ASN1Object decodeContent(boolean constructedForm, byte[] content) throws ASN1Exception {
		if (!constructedForm)
			return new VideotexString(content);
		else
			return new VideotexString(OctetStringType.decodeConstructedContent(content));
	}

	public ASN1Object decodeIndefiniteFormContent(InputStream is, ASN1Object.LongOutputParam contentLength)
			throws IOException, ASN1Exception {
		byte[] content = OctetStringType.decodeIndefiniteLengthFormContent(is, contentLength);
		return new VideotexString(content);
	}

	public void encodeContent(OutputStream os, ASN1Object obj) throws IOException, ASN1Exception {
		os.write(((VideotexString) obj).getValue());
	}

	public boolean equals(Object o) {
		return o instanceof VideotexStringType;
	}

	public boolean match(ASN1Object obj) {
		return obj instanceof VideotexString;
	}

	public boolean matchConstructed(boolean constructedForm) {
		return true;
	}

	public boolean matchContent(boolean constructedForm, boolean contentIsIndefiniteForm, InputStream is,
			long contentLength) throws IOException {
		// Matching is purely structural; the length reported by OctetStringType is thrown away
		// because no content rule depends on it.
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

	/**
	 * Only tag class 0 with tag 21 matches, whatever the constructed flag.
	 */
	public boolean matchTag(int tagClass, boolean constructedForm, int tagNumber) {
		return tagClass == 0 && tagNumber == 21;
	}
}
