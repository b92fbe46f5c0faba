/*
 * Holds a revocation time and an optional revocation reason. The reason is written as an
 * enumerated under context tag 0 only when it is non-negative. A sequence with two elements has a
 * reason and one with one element does not. -1 stands for an absent reason both when constructing
 * and when reading.
 */
package net.belrerix.pki.encoding.asn1.pki.ocsp;

import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Enumerated;
import net.belrerix.pki.encoding.asn1.GeneralizedTime;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

public final class RevokedInfo {
	private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("OCSPRevokedInfo");

	private Sequence seq;

	public RevokedInfo(Date date, int reason) throws PkiException {
		// Delegates with utc set to false.
		this(date, false, reason);
	}

	public RevokedInfo(Date date, boolean utc, int reason) throws PkiException {
		seq = new Sequence(type);
		seq.add(new GeneralizedTime(date, utc));

		// A negative reason such as -1 leaves the reason out, while 0 is encoded.
		if (reason >= 0) {
			TaggedValue reasonTag = new TaggedValue(128, 0, false, new Enumerated(reason));

			seq.add(reasonTag);
		}
	}

	public RevokedInfo(Sequence seq) throws PkiException {
		if (!type.match(seq)) {
			throw new PkiException("not RevokedInfo");
		}

		this.seq = seq;
	}

	private RevokedInfo(byte[] data) throws PkiException {
		seq = (Sequence) ASN1Object.decode(data, type);
	}

	public static RevokedInfo decode(byte[] data) throws PkiException {
		return new RevokedInfo(data);
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public ASN1Object getASN1Object() {
		return seq;
	}

	/**
	 * Returns -1 when no revocation reason is present.
	 * */
	public int getRevocationReason() throws PkiException {
		// Size 1 means only the time is present, so -1 reports the missing reason.
		if (seq.size() != 2) {
			return -1;
		}

		// Element 1 is the tag 0 wrapper; the enumerated reason is inside it.
		TaggedValue tv = (TaggedValue) seq.get(1);
		Enumerated e = (Enumerated) tv.getInnerValue();

		return e.getIntegerValue();
	}

	public Date getRevocationTime() throws PkiException {
		// The time is always the first element.
		GeneralizedTime gt = (GeneralizedTime) seq.get(0);

		return gt.getTime();
	}

	/**
	 * Whether the optional revocation reason is present.
	 * */
	public boolean hasRevocationReason() throws PkiException {
		// Uses the same two-element rule as getRevocationReason.
		if (seq.size() == 2) {
			return true;
		}

		return false;
	}
}
