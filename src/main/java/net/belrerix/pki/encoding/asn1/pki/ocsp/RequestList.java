/*
 * Wraps the requestList sequence-of of an OCSP to-be-signed request. SingleRequest entries are
 * appended in order and read back by index. getASN1Object exposes the underlying list, which
 * OCSPRequestBuilder places inside the TBS request.
 */
package net.belrerix.pki.encoding.asn1.pki.ocsp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

public final class RequestList {
	private static final SequenceOfType type = (SequenceOfType) ASN1TypeManager.getInstance()
			.get("OCSPTBSRequest.requestList");

	private SequenceOf list;

	public RequestList() {
		list = new SequenceOf(type);
	}

	public RequestList(SequenceOf seqOf) throws PkiException {
		// Rejects a list that does not match the requestList type.
		if (!type.match(seqOf)) {
			throw new PkiException("not RequestList");
		}

		list = seqOf;
	}

	private RequestList(byte[] data) throws PkiException {
		list = (SequenceOf) ASN1Object.decode(data, type);
	}

	public static RequestList decode(byte[] data) throws PkiException {
		return new RequestList(data);
	}

	public static SequenceOfType getASN1Type() {
		return type;
	}

	public void add(SingleRequest request) throws PkiException {
		list.add(request.getASN1Object());
	}

	public SingleRequest get(int i) throws PkiException {
		// Each call wraps the element in a new SingleRequest, whose constructor throws if the
		// element is not a single request.
		return new SingleRequest((Sequence) list.get(i));
	}

	public ASN1Object getASN1Object() {
		return list;
	}

	public int size() {
		return list.size();
	}
}
