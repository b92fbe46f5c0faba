/*
 * Singleton type descriptor for VisibleString under universal tag 26. It decodes contents in any
 * length form into VisibleString, whose constructor enforces the ASCII rule, writes the bytes
 * back, and decides matches. Short primitive contents are matched by trial construction, and
 * everything else only by OctetStringType's structural checks.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 * VisibleString = VisibleStringType
 */
public final class VisibleStringType extends ASN1Type {
	private static final VisibleStringType value = new VisibleStringType();

	private VisibleStringType() {
	}

	public static VisibleStringType getInstance() {
		return value;
	}

	/**
	 * Both branches end in the VisibleString byte constructor, so a non-ASCII character fails
	 * decoding with ASN1Exception.
	 */
	public ASN1Object decodeContent(boolean constructedForm, byte[] content) throws ASN1Exception {
		if (!constructedForm)
			return new VisibleString(content);
		else
			return new VisibleString(OctetStringType.decodeConstructedContent(content));
	}

	public ASN1Object decodeIndefiniteFormContent(InputStream is, ASN1Object.LongOutputParam contentLength)
			throws IOException, ASN1Exception {
		byte[] content = OctetStringType.decodeIndefiniteLengthFormContent(is, contentLength);
		return new VisibleString(content);
	}

	public void encodeContent(OutputStream os, ASN1Object obj) throws IOException, ASN1Exception {
		os.write(((VisibleString) obj).getValue());
	}

	public boolean equals(Object o) {
		return o instanceof VisibleStringType;
	}

	public boolean match(ASN1Object obj) {
		return obj instanceof VisibleString;
	}

	public boolean matchConstructed(boolean constructedForm) {
		return true;
	}

	public boolean matchContent(boolean constructedForm, boolean contentIsIndefiniteForm, InputStream is,
			long contentLength) throws IOException {
		/* 假如是defined form，非空且小于64字节，简单判断一下内容 */
		if (!constructedForm && contentLength > 0 && contentLength < 64) {
			// For 1 to 63 primitive bytes, the contents are read in full and a VisibleString is
			// built from them; an exception from construction means no match. So 41 42 matches and
			// C3 A9 does not, while zero-length and longer contents skip this read.
			byte[] content = new byte[(int) contentLength];
			try {
				ASN1Object.readFull(is, content);
				new VisibleString(content);
				return true;
			} catch (ASN1Exception e) {
				return false;
			}
		}

		/* 否则，只做一般的匹配 */
		return OctetStringType.internalMatchContent(constructedForm, contentIsIndefiniteForm, is, contentLength,
				new ASN1Object.LongOutputParam());
	}

	public boolean matchIndefiniteFormContent(boolean constructedForm, InputStream is,
			ASN1Object.LongOutputParam contentLength) throws IOException {
		// Indefinite-form contents get only the structural check here, with no character check.
		return OctetStringType.internalMatchIndefiniteFormContent(constructedForm, is, contentLength,
				new ASN1Object.LongOutputParam());
	}

	public boolean matchLengthForm(boolean contentIsIndefiniteForm) {
		return true;
	}

	public boolean matchTag(int tagClass, boolean constructedForm, int tagNumber) {
		return tagClass == 0 && tagNumber == 26;
	}
}
