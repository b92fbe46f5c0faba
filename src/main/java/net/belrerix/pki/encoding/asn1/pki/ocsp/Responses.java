/*
 * Wraps the responses sequence-of of OCSP response data. SingleResponse entries are appended in
 * order and read back by index. getASN1Object exposes the underlying list.
 */
package net.belrerix.pki.encoding.asn1.pki.ocsp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

public final class Responses {
	private static final SequenceOfType type = (SequenceOfType) ASN1TypeManager.getInstance()
			.get("OCSPResponseData.responses");

	private SequenceOf list;

	public Responses() {
		list = new SequenceOf(type);
	}

	public Responses(SequenceOf seqOf) throws PkiException {
		// Rejects a list that does not match the responses type.
		if (!type.match(seqOf)) {
			throw new PkiException("not Responses");
		}

		list = seqOf;
	}

	private Responses(byte[] data) throws PkiException {
		list = (SequenceOf) ASN1Object.decode(data, type);
	}

	public static Responses decode(byte[] data) throws PkiException {
		return new Responses(data);
	}

	public static SequenceOfType getASN1Type() {
		return type;
	}

	public void add(SingleResponse response) throws PkiException {
		list.add(response.getASN1Object());
	}

	public SingleResponse get(int i) throws PkiException {
		// Each call wraps the element in a new SingleResponse.
		return new SingleResponse((Sequence) list.get(i));
	}

	public ASN1Object getASN1Object() {
		return list;
	}

	public int size() {
		return list.size();
	}
}
