/*
 * Collects the parts of an OCSP basic response through setters and assembles them in sign. sign
 * builds tbsResponseData, encodes it, has the given signer sign those bytes, and wraps the result
 * with the algorithm identifier, the signature bit string and any added certs. responderID,
 * producedAt and responses must be set before sign, while extensions and certs are optional. Added
 * certs accumulate across calls, since nothing clears the list.
 */
package net.belrerix.pki.encoding.asn1.pki.ocsp;

import java.util.ArrayList;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.GeneralizedTime;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.Signable;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

/**
 * <pre>
 * BasicOCSPResponse ::=SEQUENCE {
 *      tbsResponseData ResponseData,
 *      signatureAlgorithm AlgorithmIdentifier,
 *      signature BIT STRING,
 *      certs [0] EXPLICIT SEQUENCE OF Certificate OPTIONAL }
 *
 * ResponseData ::= SEQUENCE {
 *      version [0] EXPLICIT Version DEFAULT v1,
 *      responderID ResponderID,
 *      producedAt GeneralizedTime,
 *      responses SEQUENCE OF SingleResponse,
 *      responseExtensions [1] EXPLICIT Extensions OPTIONAL }
 * </pre>
 */
public final class BasicOCSPResponseBuilder {

	private static final SequenceType type
			= (SequenceType)ASN1TypeManager.getInstance().get("BasicOCSPResponse");

	private static final SequenceType tbsType
			= (SequenceType)ASN1TypeManager.getInstance().get("OCSPResponseData");

	private Extensions exts;
	private ResponderID responderID;
	private GeneralizedTime producedAt;
	private Responses responses;
	private int version = BasicOCSPResponse.V1;
	private ArrayList<X509Certificate> certs = new ArrayList<X509Certificate>();

	/**
	 * build tbsReponseData
	 */
	private Sequence buildTbs() throws PkiException {
		Sequence tbsResponseData = new Sequence(tbsType);

		// DER drops a field equal to its DEFAULT, so version is written only when it differs from
		// v1; its tag number 0 matches the [0] in the schema.
		if (this.version != BasicOCSPResponse.V1) {
			//[0] context specific
			TaggedValue ver = new TaggedValue(128,
					0, false, new net.belrerix.pki.encoding.asn1.Integer(this.version));
			tbsResponseData.add(ver);
		}

		// Fields are added in schema order: responderID, producedAt, responses, then the optional
		// extensions.
		tbsResponseData.add(this.responderID.getASN1Object());
		tbsResponseData.add(this.producedAt);
		tbsResponseData.add(this.responses.getASN1Object());

		// Extensions are written only when set, under tag number 1 to match [1] in the schema.
		if (this.exts != null) {
			//[1] context specific
			TaggedValue exts = new TaggedValue(128,
					1, false, this.exts.getASN1Object());
			tbsResponseData.add(exts);
		}

		return tbsResponseData;
	}

	/**
	 * add sign Cert
	 */
	public void addCert(X509Certificate cert) {
		// Certs are kept in insertion order and written in that order into the certs field.
		this.certs.add(cert);
	}

	/**
	 * set extensions
	 */
	public void setExtensions(Extensions extensions) throws PkiException {
		this.exts = extensions;
	}

	/**
	 * set produced at
	 */
	public void setProducedAt(Date date) throws PkiException {
		// Same as the two-argument form with isCompute false.
		this.producedAt = new GeneralizedTime(date, false);
	}

	/**
	 * set produced at
	 */
	public void setProducedAt(Date date, boolean isCompute) throws PkiException {
		this.producedAt = new GeneralizedTime(date, isCompute);
	}

	/**
	 * set responderID
	 */
	public void setResponderID(ResponderID responderID) throws PkiException {
		this.responderID = responderID;
	}

	/**
	 * set responses
	 */
	public void setResponses(Responses responses) throws PkiException {
		this.responses = responses;
	}

	/**
	 * sign
	 * @return BasicOCSPResponse
	 * @throws PkiException
	 */
	public BasicOCSPResponse sign(Signable signer, AlgorithmIdentifier signAid)
			throws PkiException {

		// These three fields are required by the ResponseData schema, so sign fails early instead
		// of building an incomplete structure.
		if (this.responderID == null) {
			throw new PkiException("responderID is null");
		}

		if (this.producedAt == null) {
			throw new PkiException("producedAt is null");
		}

		if (this.responses == null) {
			throw new PkiException("responses is null");
		}

		// The same tbs object that is encoded and signed is placed in the outer sequence, so the
		// embedded bytes are the signed ones.
		ASN1Object tbsResponseData = this.buildTbs();
		byte[] tbs = tbsResponseData.encode();
		byte[] signature = signer.sign(signAid, tbs, 0, tbs.length);

		Sequence basicOCSPResp = new Sequence(BasicOCSPResponseBuilder.type);
		//tbsResponseData
		basicOCSPResp.add(tbsResponseData);
		//signatureAlgorithm
		basicOCSPResp.add(signAid.getASN1Object());
		//signature
		basicOCSPResp.add(new BitString(0, signature));

		int size = this.certs.size();
		// The optional certs field, tagged [0], is written only when at least one cert was added.
		if (size > 0) {
			//certs
			SequenceType certType = (SequenceType)ASN1TypeManager.getInstance().get("Certificate");
			SequenceOf certs = new SequenceOf(new SequenceOfType(certType));
			for (int i = 0; i < size; i++) {
				certs.add(this.certs.get(i).getCertObject());
			}
			TaggedValue certVal = new TaggedValue(128, 0, false, certs);
			basicOCSPResp.add(certVal);
		}

		// The constructor matches the built sequence against the BasicOCSPResponse schema before
		// returning it.
		return new BasicOCSPResponse(basicOCSPResp);
	}
}
