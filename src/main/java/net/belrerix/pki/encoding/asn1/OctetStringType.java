/*
 * Singleton codec for OCTET STRING (class 0, number 4) in primitive, constructed and
 * indefinite-length forms, plus static helpers that NumericStringType reuses. Decoding flattens a
 * constructed or indefinite body by decoding each inner segment and appending its bytes. Matching
 * walks the same structure without building objects. internalMatchContent handles a definite body
 * and internalMatchIndefiniteFormContent reads segments until an end-of-contents marker.
 * getMatchType and match each classify one nested TLV and recurse into those two, reporting bytes
 * consumed and summed content length through LongOutputParam outputs.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 字节串ASN.1编码格式。
 */
public final class OctetStringType extends ASN1Type {
	private static final OctetStringType value =
		new OctetStringType();

	private OctetStringType() {
	}

	/**
	 * 解码由字节串组成的构造型序列。
	 * @param src 输入缓冲
	 * @return 解码得到的字节列表
	 * @throws ASN1Exception 解码出错
	 */
	public static byte[] decodeConstructedContent(byte[] src)
			throws ASN1Exception {
		// Decodes TLVs until the buffer is empty, with this type as the expected type, and appends
		// the bytes of each OctetString result; anything else that decode returns adds nothing. An
		// IOException from these in-memory streams is reported as ASN1Exception.
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(src);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while (in.available() > 0) {
				ASN1Object.LongOutputParam length = new ASN1Object.LongOutputParam();
				ASN1Object obj = ASN1Object.decode(in, getInstance(), length);
				if (obj instanceof OctetString) {
					out.write(((OctetString)obj).getValue());
				}
			}
			return out.toByteArray();
		}
		catch (IOException e) {
			throw new ASN1Exception("read content fail");
		}
	}

	/**
	 * 解码由字节串组成的不定长序列。
	 * @param src 输入缓冲
	 * @param length 解码过程消费的输入
	 * @return 解码得到的字节列表
	 * @throws IOException
	 * @throws ASN1Exception
	 */
	public static byte[] decodeIndefiniteLengthFormContent(
			InputStream src, ASN1Object.LongOutputParam length)
			throws IOException, ASN1Exception {
		// A choice of segment or end-of-contents lets one decode call read either item, and the
		// loop stops at the first result that is not an OctetString. length receives the sum of
		// what decode reports for every item, the end marker included.
		ChoiceType type = new ChoiceType();
		type.add("octetString", OctetStringType.getInstance());
		type.add("endofContents", EndofContentsType.getInstance());

		ASN1Object.LongOutputParam len = new ASN1Object.LongOutputParam();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		long totalLen = 0;
		while(true) {
			ASN1Object obj = ASN1Object.decode(src, type, len);
			totalLen += len.value;
			if (!(obj instanceof OctetString)) {
				break;
			}
			out.write(((OctetString)obj).getValue());
		}

		length.value = totalLen;
		return out.toByteArray();
	}

	/**
	 * 返回字节串类对象。
	 * @return 字节串类实例
	 */
	public static OctetStringType getInstance() {
		return value;
	}

	/**
	 * Reads one nested TLV header and classifies it. A primitive tag 0 with length 0 is the
	 * end-of-contents marker, tag 4 is a segment, and any other tag or a malformed header gives
	 * null. consumed counts the header bytes plus, for a definite length, the declared body that
	 * internalMatchContent then reads past; for an indefinite body the count from the recursive
	 * scan is added instead.
	 */
	private static ASN1Type getMatchType(boolean allowIndefiniteForm,
			InputStream src, ASN1Object.LongOutputParam consumed,
			ASN1Object.LongOutputParam contentLength)
			throws IOException {
		consumed.value = 0;

		ASN1Object.LongOutputParam step = new ASN1Object.LongOutputParam();
		int tagClass;
		boolean isConstructed;
		int tagNumber;
		try {
			ASN1Object.ASN1Tag tag = ASN1Object.decodeTag(src, step);
			consumed.value += step.value;

			tagClass = tag.tagClass;
			isConstructed = tag.isConstructed;
			tagNumber = tag.tagNumber;
		}
		catch (ASN1Exception e) {
			return null;
		}
		if (tagClass != 0) {
			return null;
		}

		long len;
		try {
			len = ASN1Object.decodeLength(src, step);
			consumed.value += step.value;
		}
		catch (ASN1Exception e) {
			return null;
		}
		// end-of-contents marker
		if (tagNumber == 0) {
			if (isConstructed) {
				return null;
			}
			if (len != 0) {
				return null;
			}
			contentLength.value = 0;
			return EndofContentsType.getInstance();
		}
		if (tagNumber != 4) {
			return null;
		}
		// A length of -1 is treated as the indefinite form, which only a constructed segment may
		// use.
		boolean isIndefiniteFormLength = false;
		if (len == -1) {
			isIndefiniteFormLength = true;
			if (!isConstructed) {
				return null;
			}
		}
		else {
			consumed.value += len;
		}
		if (isIndefiniteFormLength && !allowIndefiniteForm) {
			return null;
		}
		if (isIndefiniteFormLength) {
			if (internalMatchIndefiniteFormContent(allowIndefiniteForm, src, step, contentLength)) {
				consumed.value += step.value;
				return getInstance();
			}
			else {
				return null;
			}
		}
		else {
			if (internalMatchContent(isConstructed, allowIndefiniteForm, src, len, contentLength)) {
				return getInstance();
			}
			else {
				return null;
			}
		}
	}

	/**
	 * 匹配字节串序列
	 * @param isConstructed 构造型标志
	 * @param allowIndefiniteForm 是否可以使用不定长序列
	 * @param src 输入缓冲
	 * @param length 字节串长度
	 * @param contentLength 最终的字节串长度
	 * @return 是否匹配字节串序列
	 * @throws IOException
	 */
	public static boolean internalMatchContent(boolean isConstructed,
			boolean allowIndefiniteForm, InputStream src, long length,
			ASN1Object.LongOutputParam contentLength) throws IOException {
		// A primitive body is skipped, and its length is the content length. A constructed body is
		// accepted only when allowIndefiniteForm is true; its segments are then matched one by one
		// and their consumed sizes subtracted. So a body of 10 whose segments take 4 and 6 ends at
		// 0 and matches, while segments of 4 and 8 leave -2 and fail. contentLength gets the sum
		// of the segments' content lengths.
		if (!isConstructed) {
			src.skip(length);
			contentLength.value = length;
			return true;
		}

		if (!allowIndefiniteForm) {
			return false;
		}

		ASN1Object.LongOutputParam step = new ASN1Object.LongOutputParam();
		long totalLen = 0;
		while (length > 0) {
			ASN1Object.LongOutputParam consumed = new ASN1Object.LongOutputParam();
			if (!match(isConstructed, src, consumed, step)) {
				return false;
			}

			length -= consumed.value;
			totalLen += step.value;
		}

		if (length != 0) {
			return false;
		}
		contentLength.value = totalLen;

		return true;
	}

	/**
	 * 匹配不定长字节串序列。
	 * @param allowIndefiniteForm 是否允许使用不定长序列
	 * @param src 输入缓冲
	 * @param consumed 消费的字节长度
	 * @param contentLength 最终的字节串长度
	 * @return 是否匹配字节串序列
	 * @throws IOException
	 */
	public static boolean internalMatchIndefiniteFormContent(
			boolean allowIndefiniteForm, InputStream src,
			ASN1Object.LongOutputParam consumed,
			ASN1Object.LongOutputParam contentLength) throws IOException {
		// Loops until getMatchType sees an end-of-contents marker, summing the bytes consumed
		// (marker included) and the segment content lengths. The first header that is neither a
		// segment nor the marker fails the whole match.
		ASN1Object.LongOutputParam step = new ASN1Object.LongOutputParam();
		ASN1Object.LongOutputParam stepLength = new ASN1Object.LongOutputParam();
		long total = 0;
		long totalLen = 0;
		while (true) {
			ASN1Type matchType = getMatchType(allowIndefiniteForm, src, step, stepLength);

			if (matchType == null) {
				return false;
			}

			total  += step.value;
			totalLen += stepLength.value; // add value length
			if (matchType instanceof EndofContentsType) {
				break;
			}
		}

		consumed.value = total;
		contentLength.value = totalLen;

		return true;
	}

	/**
	 * Like getMatchType, but accepts only an OCTET STRING segment and never an end marker. For a
	 * definite length, consumed already counts the body, which internalMatchContent reads past.
	 * For an indefinite length, the count from the nested scan is added only on success.
	 */
	private static boolean match(boolean allowIndefiniteForm, InputStream src,
			ASN1Object.LongOutputParam consumed,
			ASN1Object.LongOutputParam contentLength) throws IOException {
		consumed.value = 0;

		ASN1Object.LongOutputParam step = new ASN1Object.LongOutputParam();
		int tagClass;
		boolean isConstructed;
		int tagNumber;
		try {
			ASN1Object.ASN1Tag tag = ASN1Object.decodeTag(src, step);
			consumed.value += step.value;

			tagClass = tag.tagClass;
			isConstructed = tag.isConstructed;
			tagNumber = tag.tagNumber;
		}
		catch (ASN1Exception e) {
			return false;
		}
		if (tagClass != 0) {
			return false;
		}

		if (tagNumber != 4) {
			return false;
		}

		long len;
		try {
			len = ASN1Object.decodeLength(src, step);
			consumed.value += step.value;
		}
		catch (ASN1Exception e) {
			return false;
		}
		boolean isIndefiniteFormLength = false;
		if (len == -1) {
			isIndefiniteFormLength = true;
			if (!isConstructed) {
				return false;
			}
		}
		else {
			consumed.value += len;
		}
		if (isIndefiniteFormLength && !allowIndefiniteForm) {
			return false;
		}
		if (isIndefiniteFormLength) {
			boolean isMatch = internalMatchIndefiniteFormContent(allowIndefiniteForm, src, step, contentLength);
			if (isMatch) {
				consumed.value += step.value;
			}
			return isMatch;
		}
		else {
			return internalMatchContent(isConstructed, allowIndefiniteForm, src, len, contentLength);
		}
	}

	/**
	 * A constructed body is flattened into one OctetString, and the resulting object reports
	 * itself as primitive.
	 */
	public ASN1Object decodeContent(boolean isConstructed, byte[] content)
			throws ASN1Exception {
		if (!isConstructed) {
			return new OctetString(content);
		}

		return new OctetString(decodeConstructedContent(content));
	}

	public ASN1Object decodeIndefiniteFormContent(InputStream src,
			ASN1Object.LongOutputParam length) throws IOException, ASN1Exception {
		return new OctetString(decodeIndefiniteLengthFormContent(src, length));
	}

	public void encodeContent(OutputStream out, ASN1Object value)
			throws IOException, ASN1Exception {
		OctetString oct = (OctetString)value;
		out.write(oct.getValue());
	}

	public boolean equals(Object o) {
		if (o instanceof OctetStringType) {
			return true;
		}
		return false;
	}

	public boolean match(ASN1Object value) {
		if (value instanceof OctetString) {
			return true;
		}
		return false;
	}

	public boolean matchConstructed(boolean isConstructed) {
		return true;
	}

	public boolean matchContent(boolean isConstructed, boolean allowIndefiniteForm,
			InputStream src, long length) throws IOException {
		ASN1Object.LongOutputParam contentLength = new ASN1Object.LongOutputParam();
		return internalMatchContent(isConstructed, allowIndefiniteForm, src, length, contentLength);
	}

	/**
	 * consumed receives the bytes read through the end marker, and the summed content length is
	 * discarded.
	 */
	public boolean matchIndefiniteFormContent(boolean allowIndefiniteForm,
			InputStream src, ASN1Object.LongOutputParam consumed) throws IOException {
		ASN1Object.LongOutputParam contentLength = new ASN1Object.LongOutputParam();
		return internalMatchIndefiniteFormContent(allowIndefiniteForm, src, consumed, contentLength);
	}

	public boolean matchLengthForm(boolean isIndefinite) {
		return true;
	}

	public boolean matchTag(int tagClass, boolean isConstructed, int tagNumber) {
		return tagClass==0 &&
			tagNumber==4;
	}

}
