/*
 * Represents one entry of an OCSP request list: a CertID first, then optional per-request
 * extensions under context tag 0. An instance is built from a CertID, decoded from bytes, or
 * wrapped from an existing sequence after a type check, which is how RequestList.get reads
 * entries.
 */
package net.belrerix.pki.encoding.asn1.pki.ocsp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.Extensions;

public final class SingleRequest {
	private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("OCSPSingleRequest");

	private Sequence seq;

	public SingleRequest(Sequence ele) throws PkiException {
		// Rejects sequences that do not match the single-request type.
		if (!type.match(ele)) {
			throw new PkiException("not OneRequest");
		}

		seq = ele;
	}

	public SingleRequest(CertID reqCert, Extensions exts) throws PkiException {
		seq = new Sequence(type);
		seq.add(reqCert.getASN1Object());

		// Null extensions are omitted, leaving a one-element sequence.
		if (exts != null) {
			TaggedValue tva = new TaggedValue(128, 0, false, exts.getASN1Object());

			seq.add(tva);
		}
	}

	private SingleRequest(byte[] data) throws PkiException {
		seq = (Sequence) ASN1Object.decode(data, type);
	}

	public static SingleRequest decode(byte[] data) throws PkiException {
		return new SingleRequest(data);
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public ASN1Object getASN1Object() {
		return seq;
	}

	public Extensions getExtensions() throws PkiException {
		// Size 1 means no extensions, so null is returned.
		if (seq.size() != 2) {
			return null;
		}

		TaggedValue tv = (TaggedValue) seq.get(1);
		// Unwraps tag 0 to reach the extension list and wraps it in a new Extensions.
		SequenceOf seqOf = (SequenceOf) tv.getInnerValue();

		return new Extensions(seqOf);
	}

	public CertID getReqCert() throws PkiException {
		// The CertID is always the first element and is wrapped in a new CertID on each call.
		return new CertID((Sequence) seq.get(0));
	}
}
