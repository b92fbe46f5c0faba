/*
 * Wraps an OCSP response sequence whose first element is the status enumerated. For successful
 * responses a second element under context tag 0 holds a responseBytes sequence of a type OID and
 * an octet string. Factory methods build either a status-only error response or a successful one
 * carrying encoded bytes under an OID; NewBasicOCSPResponse uses the basic OID.
 * getBasicOCSPResponse checks the status and response type, parses the octet string and caches the
 * result, so later calls return the same object.
 */
package net.belrerix.pki.encoding.asn1.pki.ocsp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Enumerated;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

public final class OCSPResponse {
	public static final String OCSP_BASIC_OID = "1.3.6.1.5.5.7.48.1.1";

	/**
	 * Status values stored in the first element; the private constructors reject SUCCESSFUL for
	 * status-only responses and use it for responses with bytes.
	 */
	public static final int SUCCESSFUL = 0;
	public static final int MALFORMEDREQUEST = 1;
	public static final int INTERNALERROR = 2;
	public static final int TRYLATER = 3;
	public static final int SIGREQUIRED = 5;
	public static final int UNAUTHORIZED = 6;
	
	private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("OCSPResponse");
	private static final SequenceType bytesType = (SequenceType) ASN1TypeManager.getInstance()
			.get("OCSPResponseBytes");

	/**
	 * Filled lazily by getBasicOCSPResponse and returned directly on later calls.
	 */
	private BasicOCSPResponse basicOCSPResponse = null;
	private Sequence seq;

	private OCSPResponse(int status) throws PkiException {
		// A successful response needs response bytes, so this status-only constructor refuses it.
		if (status == SUCCESSFUL) {
			throw new PkiException("status is successful");
		}

		seq = new Sequence(type);
		Enumerated resp_status = new Enumerated(status);

		seq.add(resp_status);
	}

	private OCSPResponse(String oid, byte[] data) throws PkiException {
		Sequence bytes = new Sequence(bytesType);
		bytes.add(new ObjectIdentifier(oid));
		bytes.add(new OctetString(data));

		seq = new Sequence(type);

		Enumerated resp_status = new Enumerated((long) SUCCESSFUL);

		// responseBytes sits under context tag 0 as the second element, after the status.
		TaggedValue resp_bytes = new TaggedValue(128, 0, false, bytes);

		seq.add(resp_status);
		seq.add(resp_bytes);
	}

	public OCSPResponse(Sequence seq) throws PkiException {
		// Rejects sequences whose structure does not fit the OCSPResponse type.
		if (!type.match(seq)) {
			throw new PkiException("not OCSPResponse");
		}

		this.seq = seq;
	}

	public OCSPResponse(byte[] data) throws PkiException {
		this(data, 0, data.length);
	}

	public OCSPResponse(byte[] data, int off, int len) throws PkiException {
		// Decodes against the OCSPResponse type; the cast assumes the decoder returns a Sequence
		// for it.
		seq = (Sequence) ASN1Object.decode(data, off, len, type);
	}

	public static OCSPResponse NewBasicOCSPResponse(BasicOCSPResponse basic) throws PkiException {
		// The basic response is encoded, and those bytes become the octet string content under the
		// basic OID.
		return new OCSPResponse(OCSP_BASIC_OID, basic.getASN1Object().encode());
	}

	public static OCSPResponse NewErrorResponse(int status) throws PkiException {
		return new OCSPResponse(status);
	}

	public static OCSPResponse NewResponse(String oid, byte[] data) throws PkiException {
		return new OCSPResponse(oid, data);
	}

	public static OCSPResponse decode(byte[] data) throws PkiException {
		return new OCSPResponse(data);
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public byte[] derEncode() throws PkiException {
		return seq.encode();
	}

	

	public Sequence getASN1Object() throws PkiException {
		return seq;
	}

	public BasicOCSPResponse getBasicOCSPResponse() throws PkiException {
		if (basicOCSPResponse != null) {
			return basicOCSPResponse;
		}

		// The status is checked first, since error responses have no second element to read.
		int status = getStatus();
		if (status != SUCCESSFUL) {
			throw new PkiException("bad ocsp resp,status=" + status);
		}

		if (!getResponseType().equals(OCSP_BASIC_OID)) {
			throw new PkiException("bad ocsp resp,no ocsp basic");
		}

		// Parses the raw octet string bytes returned by getResponse into a basic response.
		basicOCSPResponse = new BasicOCSPResponse(getResponse());

		return basicOCSPResponse;
	}

	public byte[] getResponse() throws PkiException {
		// Status-only responses have one element, so this throws for them.
		if (seq.size() != 2) {
			throw new PkiException("get responseType fail");
		}

		TaggedValue tv = (TaggedValue) seq.get(1);
		if (tv == null) {
			return null;
		}

		Sequence bytes = (Sequence) tv.getInnerValue();
		// In responseBytes, element 0 is the type OID and element 1 the octet string read here.
		return ((OctetString) bytes.get(1)).getValue();
	}

	public String getResponseType() throws PkiException {
		if (seq.size() != 2) {
			throw new PkiException("get responseType fail");
		}

		TaggedValue tv = (TaggedValue) seq.get(1);
		if (tv == null) {
			return null;
		}

		Sequence bytes = (Sequence) tv.getInnerValue();
		// The returned string is what getBasicOCSPResponse compares with OCSP_BASIC_OID.
		return ((ObjectIdentifier) bytes.get(0)).getString();
	}

	public int getStatus() throws PkiException {
		// The status is always the first element, whether or not response bytes follow.
		Enumerated stat = (Enumerated) seq.get(0);

		return stat.getIntegerValue();
	}
}
