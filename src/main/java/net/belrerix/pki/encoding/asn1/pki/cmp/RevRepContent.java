/*
 * Wraps a decoded RevRepContent SEQUENCE after one schema check, returning the same object
 * unchanged on request.
 */
package net.belrerix.pki.encoding.asn1.pki.cmp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

/**
 * The ASN.1 RevRepContent value, held as decoded.
 */
public final class RevRepContent {

	/**
	 * Looked up from the shared registry when the class loads and cast to a SEQUENCE type.
	 */
	private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("RevRepContent");

	private Sequence value;

	/**
	 * type.match gates storage: a non-conforming value throws PkiException instead of being kept.
	 */
	public RevRepContent(Sequence value) throws PkiException {
		if (!type.match(value))
			throw new PkiException("not RevRepContent");
		this.value = value;
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public Sequence getASN1Object() {
		return value;
	}
}
