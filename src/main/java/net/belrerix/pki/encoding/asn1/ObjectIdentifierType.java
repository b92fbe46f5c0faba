/*
 * Singleton codec for OBJECT IDENTIFIER (class 0, number 6) that accepts only primitive,
 * definite-length encodings. Decoding hands the content bytes to ObjectIdentifier, while matching
 * scans the content on the stream without building an object.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 对象标识符ASN.1编码格式。
 */
public final class ObjectIdentifierType extends ASN1Type {
	private static final ObjectIdentifierType value =
		new ObjectIdentifierType();

	private ObjectIdentifierType() {
	}

	public static ObjectIdentifierType getInstance() {
		return value;
	}

	public ASN1Object decodeContent(boolean isConstructed, byte[] content)
			throws ASN1Exception {
		if (isConstructed) {
			throw new ASN1Exception("ObjectIdentifier must be primitive");
		}

		return new ObjectIdentifier(content);
	}

	public ASN1Object decodeIndefiniteFormContent(InputStream src,
			ASN1Object.LongOutputParam length) throws IOException, ASN1Exception {
		throw new ASN1Exception(
				"ObjectIdentifier does not support indefinite form length");
	}

	public void encodeContent(OutputStream out, ASN1Object value)
			throws IOException, ASN1Exception {
		ObjectIdentifier oid = (ObjectIdentifier)value;
		out.write(oid.getValue());
	}

	public boolean equals(Object o) {
		if (o instanceof ObjectIdentifierType) {
			return true;
		}
		return false;
	}

	public boolean match(ASN1Object value) {
		if (value instanceof ObjectIdentifier) {
			return true;
		}
		return false;
	}

	public boolean matchConstructed(boolean isConstructed) {
		if (isConstructed) {
			return false;
		}
		return true;
	}

	public boolean matchContent(boolean isConstructed, boolean allowIndefiniteForm,
			InputStream src, long length) throws IOException {
		if (isConstructed) {
			return false;
		}

		// An empty body, or one whose length does not fit an int, is rejected before anything is
		// read.
		if (length == 0) {
			return false;
		}

		if (length > 2147483647L) {
			return false;
		}

		try {
			return matchEncodedContent(src, length);
		} catch (ASN1Exception e) {
			return false;
		}
	}

	/**
	 * Rebuilds each subidentifier the way ObjectIdentifier's decoder does, reading at most 4096
	 * bytes at a time. It reads all length bytes even after an oversized item is found, so unless
	 * reading fails the stream ends just past the content. For example, 0x86 0x48 gives 840 and
	 * matches, while a body ending in 0x86 leaves inItem true and fails.
	 */
	private static boolean matchEncodedContent(InputStream src, long length)
			throws IOException, ASN1Exception {
		byte[] buf = new byte[(int)Math.min(length, 4096L)];
		long remaining = length;
		long item = 0;
		boolean inItem = false;
		boolean valid = true;
		while (remaining > 0) {
			int n = (int)Math.min(remaining, (long)buf.length);
			// Only the final, shorter chunk needs its own array, so readFull is asked for exactly
			// n bytes each time.
			byte[] chunk = (n == buf.length) ? buf : new byte[n];
			ASN1Object.readFull(src, chunk);
			for (int i=0; i<n; i++) {
				item = (item<<7) | (chunk[i] & 0x7f);
				if (item > 0xffffffffffffffL) {
					valid = false;
					item = 0;
				}
				inItem = (chunk[i] & 0x80) != 0;
				if (!inItem) {
					item = 0;
				}
			}
			remaining -= n;
		}
		return valid && !inItem;
	}

	public boolean matchIndefiniteFormContent(boolean allowIndefiniteForm,
			InputStream src, ASN1Object.LongOutputParam length) throws IOException {
		return false;
	}

	public boolean matchLengthForm(boolean isIndefinite) {
		if (isIndefinite) {
			return false;
		}
		return true;
	}

	public boolean matchTag(int tagClass, boolean isConstructed, int tagNumber) {
		return tagClass==0 &&
			!isConstructed && tagNumber==6;
	}

}
