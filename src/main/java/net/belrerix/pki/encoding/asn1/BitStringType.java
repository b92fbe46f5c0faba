/*
 * Decodes, encodes and matches BIT STRING values under universal tag 3. Primitive content is an
 * unused-bit octet followed by data. Constructed content is a series of nested BIT STRING segments
 * that are decoded one by one and joined by the BitString list constructor. Indefinite-length
 * content is read through a choice of BIT STRING and end-of-contents until the end marker arrives.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import net.belrerix.pki.encoding.asn1.ASN1Object.LongOutputParam;

public final class BitStringType extends ASN1Type {

	private static final BitStringType value = new BitStringType();

	private BitStringType() {

	}

	public static BitStringType getInstance() {
		return value;
	}

	public ASN1Object decodeContent(boolean constructed, byte[] contentOctets)
			throws ASN1Exception {

		if (!constructed) {
			if (contentOctets.length < 1)
				throw new ASN1Exception("the length of bitstring contents octets must >=1");
			byte[] value = new byte[contentOctets.length - 1];
			System.arraycopy(contentOctets, 1, value, 0, value.length);
			// Example: content 05 A0 gives unusedBits 5 and data A0. The first octet is cast from
			// a signed byte, so a value of 0x80 or more becomes negative and init rejects it.
			return new BitString((int) contentOctets[0], value);
		} else {

			try {
				ByteArrayInputStream bai = new ByteArrayInputStream(contentOctets);
				ArrayList<BitString> ret = new ArrayList<BitString>();

				// Segments are read until the in-memory content is used up; joining them requires
				// every segment but the last to have zero unused bits.
				while (bai.available() > 0) {
					LongOutputParam lenConsumed = new LongOutputParam();

					ASN1Object bs = ASN1Object.decode(bai, BitStringType
							.getInstance(), lenConsumed);

					if (bs instanceof BitString) {
						ret.add((BitString) bs);
					}
				}

				BitString bs = new BitString(ret);
				return bs;
			} catch (IOException e) {
				throw new ASN1Exception("read content fail");
			}
		}
	}

	public ASN1Object decodeIndefiniteFormContent(InputStream is,
			LongOutputParam contentOctetsConsumed) throws IOException,
			ASN1Exception {

		ChoiceType ct = new ChoiceType();
		ct.add("bitString", this);
		ct.add("endofContents", EndofContentsType.getInstance());

		LongOutputParam lop = new LongOutputParam();

		ArrayList al = new ArrayList();
		long n = 0;
		// Each decoded element's size is added to n, including the end-of-contents element that
		// stops the loop.
		do {
			ASN1Object o = ASN1Object.decode(is, ct, lop);
			n += lop.value;
			if (o instanceof BitString) {
				al.add(o);
			} else
				break;
		} while (true);

		contentOctetsConsumed.value = n;
		return new BitString(al);
	}

	public void encodeContent(OutputStream os, ASN1Object o)
			throws IOException, ASN1Exception {
		BitString value = (BitString) o;
		// The unused-bit count is written as one octet before the data, which accounts for the +1
		// in BitString.getContentLength.
		os.write(value.getUnusedBits());
		os.write(value.getValue());
	}

	public boolean equals(Object obj) {
		if (obj instanceof BitStringType) {
			return true;
		}

		return false;
	}

	public boolean match(ASN1Object obj) {
		if (obj instanceof BitString)
			return true;
		return false;
	}

	public boolean matchConstructed(boolean constructed) {
		return true;
	}

	public boolean matchContent(boolean constructed, boolean indefiniteForm,
			InputStream is, long contentOctetsLen) throws IOException {

		if (!constructed) {
			if (contentOctetsLen < 1)
				return false;

			// read returns -1 at end of stream; a count above 7 is not a valid unused-bit octet.
			int unused = is.read();
			if (unused == -1)
				return false;

			if (unused < 0 || unused > 7) {
				return false;
			}
			// The remaining data octets are skipped so the stream ends up after this element.
			is.skip(contentOctetsLen - 1);
			return true;
		} else {
			if (!indefiniteForm)
				return false;

			// Each nested segment's size is subtracted; the content matches only if the segments
			// use up exactly contentOctetsLen octets.
			while (contentOctetsLen > 0) {
				LongOutputParam param = new LongOutputParam();
				boolean ret = ASN1Object.match(indefiniteForm, is,
						BitStringType.getInstance(), param);

				if (!ret)
					return false;
				contentOctetsLen -= param.value;
			}

			if (contentOctetsLen == 0)
				return true;
			else
				return false;
		}
	}

	public boolean matchIndefiniteFormContent(boolean constructed,
			InputStream is, LongOutputParam contentOctetsConsumed)
			throws IOException {

		ChoiceType ct = new ChoiceType();
		try {
			ct.add("bitString", this);
			ct.add("endofContents", EndofContentsType.getInstance());
		} catch (ASN1Exception e) {
			return false;
		}

		LongOutputParam lop = new LongOutputParam();
		ASN1Type type = null;
		long n = 0;
		do {
			// Mirrors decodeIndefiniteFormContent without building values; a segment that matches
			// neither alternative ends the check with false.
			type = ASN1Object.getMatchType(constructed, is, ct, lop);

			if (type == null) {
				return false;
			}
			n += lop.value;
		} while (!(type instanceof EndofContentsType));

		contentOctetsConsumed.value = n;
		return true;
	}

	public boolean matchLengthForm(boolean constructed) {
		return true;
	}

	public boolean matchTag(int tagClass, boolean constructed, int tagNumber) {

		if (tagClass != 0)
			return false;
		if (tagNumber != 3)
			return false;
		return true;
	}
}
