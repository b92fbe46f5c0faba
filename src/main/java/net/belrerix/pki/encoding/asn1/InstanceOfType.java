/*
 * Decodes and matches a SEQUENCE of an object identifier followed by a context-specific [0] value
 * whose type is chosen at run time by that identifier. Callers register identifier strings with
 * add before use. get looks a string up and falls back to the entry stored under "other",
 * returning null only when neither exists. Decoding reads the identifier, picks the type, decodes
 * the tagged value, and returns both in a Sequence typed by this instance; encoding writes the two
 * elements back through their own types. The match methods repeat the same steps without building
 * objects.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public final class InstanceOfType extends ASN1Type {

	/**
	 * Maps identifier strings to the type of the value that follows them; a later add with the
	 * same string replaces the earlier type.
	 */
	private Map<String, ASN1Type> map = new HashMap<String, ASN1Type>();

	public void add(String oid, ASN1Type type) {
		map.put(oid, type);
	}

	public ASN1Object decodeContent(boolean constructed, byte[] content)
			throws ASN1Exception {
		if (!constructed) {
			throw new ASN1Exception("InstanceOfType  must be constructed");
		}
		Sequence seq = new Sequence(this);
		long decodeLength = 0;
		try {
			ASN1Object.LongOutputParam decodeOutput = new ASN1Object.LongOutputParam();
			ByteArrayInputStream is = new ByteArrayInputStream(content);
			decodeOutput.value = 0;
			// decodeOutput is reset before each decode and then added to decodeLength, which
			// totals the bytes consumed from content.
			ASN1Object oid = ASN1Object.decode(is,
					ObjectIdentifierType.getInstance(), decodeOutput);
			decodeLength += decodeOutput.value;
			ASN1Type type = get(((ObjectIdentifier) oid).getString());
			if (type == null) {
				// An unregistered identifier with no "other" entry yields null rather than an
				// exception, before anything is added to seq.
				return null;
			}
			seq.add(oid);
			decodeOutput.value = 0;
			// The value is read as context-specific tag 0, built with the flag false, which is the
			// same shape match expects when it rejects implicit tagged values.
			ASN1Object value = ASN1Object.decode(is, new TaggedType(
					Tag.CLASS_CONTEXTSPECIFIC, 0, false, type), decodeOutput);
			decodeLength += decodeOutput.value;
			seq.add(value);
		} catch (IOException e) {
			throw new ASN1Exception("read content fail");
		}

		// Leftover bytes fail. For example, 20 content bytes where the identifier takes 7 and the
		// tagged value takes 11 sum to 18, which differs from 20 and throws.
		if (decodeLength != content.length) {
			throw new ASN1Exception("content too long");
		}
		return seq;
	}

	public ASN1Object decodeIndefiniteFormContent(InputStream is,
			ASN1Object.LongOutputParam totalLength) throws IOException, ASN1Exception {
		ASN1Object.LongOutputParam decodeOutput = new ASN1Object.LongOutputParam();
		Sequence seq = new Sequence(this);
		decodeOutput.value = 0;
		ASN1Object oid = ASN1Object.decode(is,
				ObjectIdentifierType.getInstance(), decodeOutput);
		long decodeLength = decodeOutput.value;
		ASN1Type type = get(((ObjectIdentifier) oid).getString());
		if (type == null) {
			return null;
		}
		seq.add(oid);
		decodeOutput.value = 0;
		ASN1Object value = ASN1Object.decode(is, new TaggedType(
				Tag.CLASS_CONTEXTSPECIFIC, 0, false, type), decodeOutput);
		decodeLength += decodeOutput.value;
		seq.add(value);
		decodeOutput.value = 0;
		// The closing end-of-contents element is consumed and its bytes are counted into
		// totalLength.
		ASN1Object.decode(is, EndofContentsType.getInstance(), decodeOutput);
		decodeLength += decodeOutput.value;
		totalLength.value = decodeLength;
		return seq;
	}

	public void encodeContent(OutputStream os, ASN1Object object)
			throws IOException, ASN1Exception {
		Sequence seq = (Sequence) object;
		// Expects the identifier at index 0 and the tagged value at index 1, as decodeContent
		// builds them.
		ASN1Object value = seq.get(0);
		value.getASN1Type().encode(os, value);
		value = seq.get(1);
		value.getASN1Type().encode(os, value);
	}

	public boolean equals(Object o) {
		if (!(o instanceof InstanceOfType)) {
			return false;
		}
		InstanceOfType x = (InstanceOfType) o;
		// Two instances are equal when the maps have the same size and every key maps to an equal
		// type. The lookup goes through get, so a key absent from the other map is compared with
		// that map's "other" entry.
		if (map.size() != x.map.size()) {
			return false;
		}
		for (Map.Entry<String, ASN1Type> e : map.entrySet()) {
			ASN1Type type = x.get(e.getKey());
			if (!e.getValue().equals(type)) {
				return false;
			}
		}
		return true;
	}

	public ASN1Type get(String oid) {
		ASN1Type type = map.get(oid);
		// Example: with "1.2.3" and "other" registered, get("9.9") returns the "other" type.
		return type != null ? type : map.get("other");
	}

	public boolean match(ASN1Object object) {
		if (!(object instanceof Sequence)) {
			return false;
		}
		Sequence seq = (Sequence) object;

		if (2 != seq.size()) {
			return false;
		}

		ASN1Object oid = seq.get(0);
		if (!(oid instanceof ObjectIdentifier)) {
			return false;
		}
		ASN1Type type = get(((ObjectIdentifier) oid).getString());
		if (type == null) {
			return false;
		}

		ASN1Object value = seq.get(1);
		if (!(value instanceof TaggedValue)) {
			return false;
		}
		TaggedValue tagedValue = (TaggedValue) value;
		if (tagedValue.getTagClass() != Tag.CLASS_CONTEXTSPECIFIC) {
			return false;
		}
		if (tagedValue.getTagNumber() != 0) {
			return false;
		}
		if (tagedValue.isImplicitType()) {
			return false;
		}
		// The inner value must itself match the type picked by the identifier.
		if (!type.match(tagedValue.getInnerValue())) {
			return false;
		}
		return true;
	}

	public boolean matchConstructed(boolean constructed) {
		if (constructed) {
			return true;
		}
		return false;
	}

	public boolean matchContent(boolean constructed, boolean indefiniteLength,
			InputStream is, long contentLength) throws IOException {
		if (!constructed) {
			return false;
		}

		ASN1Object.LongOutputParam decodeOutput = new ASN1Object.LongOutputParam();
		decodeOutput.value = 0;
		ObjectIdentifier oid;
		try {
			oid = (ObjectIdentifier) ASN1Object.decode(is,
					ObjectIdentifierType.getInstance(), decodeOutput);
		} catch (ASN1Exception e) {
			return false;
		}
		long decodeLength = decodeOutput.value;
		ASN1Type type = get(oid.getString());
		if (type == null) {
			return false;
		}
		decodeOutput.value = 0;
		try {
			if (!ASN1Object.match(indefiniteLength, is, new TaggedType(
					Tag.CLASS_CONTEXTSPECIFIC, 0, false, type), decodeOutput)) {
				return false;
			}
		} catch (ASN1Exception e) {
			return false;
		}
		decodeLength += decodeOutput.value;
		// Matches only when the identifier and the tagged value together consume exactly
		// contentLength bytes; any surplus or shortfall gives false.
		return contentLength == decodeLength;
	}

	public boolean matchIndefiniteFormContent(boolean constructed,
			InputStream is, ASN1Object.LongOutputParam totalLength) throws IOException {
		ASN1Object.LongOutputParam decodeOutput = new ASN1Object.LongOutputParam();
		decodeOutput.value = 0;
		ASN1Object oid;
		try {
			oid = ASN1Object.decode(is, ObjectIdentifierType.getInstance(),
					decodeOutput);
		} catch (ASN1Exception e) {
			return false;
		}
		long decodeLength = decodeOutput.value;
		ASN1Type type = get(((ObjectIdentifier) oid).getString());
		if (type == null) {
			return false;
		}
		decodeOutput.value = 0;
		try {
			if (!ASN1Object.match(constructed, is, new TaggedType(
					Tag.CLASS_CONTEXTSPECIFIC, 0, false, type), decodeOutput)) {
				return false;
			}
		} catch (ASN1Exception e) {
			return false;
		}
		decodeLength += decodeOutput.value;
		decodeOutput.value = 0;
		try {
			ASN1Object.decode(is, EndofContentsType.getInstance(), decodeOutput);
		} catch (ASN1Exception e) {
			return false;
		}
		// The reported total covers the identifier, the tagged value and the end-of-contents
		// bytes.
		totalLength.value = decodeLength + decodeOutput.value;
		return true;
	}

	public boolean matchLengthForm(boolean constructed) {
		return true;
	}

	public boolean matchTag(int tagClass, boolean constructed, int tagNumber) {
		// Universal tag 16 in constructed form, the SEQUENCE tag.
		return tagClass == Tag.CLASS_UNIVERSAL && constructed
				&& tagNumber == 16;
	}
}
