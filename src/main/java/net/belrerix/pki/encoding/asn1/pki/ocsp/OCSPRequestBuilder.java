/*
 * Assembles an OCSP request from a request list plus an optional version, requestor name and
 * extensions, and returns it either unsigned (build) or signed (sign). Both paths first build the
 * same to-be-signed sequence through buildTbs. sign encodes that sequence and hands the bytes to
 * the Signable. It then wraps the result, the algorithm and any added certificates into a
 * signature placed under context tag 0. The fields are builder state kept across calls, and
 * setRequestList must succeed before build or sign, which otherwise throw.
 */
package net.belrerix.pki.encoding.asn1.pki.ocsp;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.GeneralName;
import net.belrerix.pki.encoding.asn1.pki.Signable;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

public final class OCSPRequestBuilder {
	private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("OCSPRequest");
	private static final SequenceType tbsType = (SequenceType) ASN1TypeManager.getInstance().get("OCSPTBSRequest");
	private static final SequenceType signatureType = (SequenceType) ASN1TypeManager.getInstance().get("OCSPSignature");

	/**
	 * The default 0 is left out of the encoding; any other value is written under context tag 0 in
	 * buildTbs.
	 */
	private int version = 0;// request version,integer type
	private GeneralName requestor;
	private RequestList reqList;
	private Extensions exts;
	/**
	 * Filled by addCert in call order; only sign puts these into the output, and build ignores
	 * them.
	 */
	private ArrayList<X509Certificate> certs = new ArrayList<X509Certificate>();// signature certificate or chain

	/**
	 * Builds the Signature structure from the algorithm, the signature
	 * encoding and the added certificates.
	 */
	private Sequence buildSiganture(AlgorithmIdentifier sigAlg, byte[] sig) throws PkiException {
		Sequence signature = new Sequence(signatureType);

		// The order is fixed: algorithm first, then the signature bits, then the optional
		// certificate list.
		signature.add(sigAlg.getASN1Object());
		signature.add(new BitString(0, sig));

		int len = certs.size();
		// With no added certificates the signature holds only the algorithm and the bit string,
		// because the certificate list is optional.
		if (len > 0) {
			SequenceType certType = (SequenceType) ASN1TypeManager.getInstance().get("Certificate");
			SequenceOf certs = new SequenceOf(new SequenceOfType(certType));
			for (int i = 0; i < len; i++) {
				X509Certificate ocert = this.certs.get(i);

				certs.add(ocert.getCertObject());
			}
			// The certificate list is placed under context-specific tag number 0 inside the
			// signature.
			TaggedValue certsTag = new TaggedValue(128, 0, false, certs);

			signature.add(certsTag);
		}

		return signature;
	}

	/**
	 * Builds the TBSRequest; optionalSignature is absent.
	 * */
	private Sequence buildTbs() throws PkiException {
		Sequence tbs = new Sequence(tbsType);

		// A version of 0 is omitted, so a default request carries no version element.
		if (version != 0) {
			TaggedValue ver = new TaggedValue(128, 0, false,
					new net.belrerix.pki.encoding.asn1.Integer(version));
			tbs.add(ver);
		}

		// The requestor is optional and uses context tag 1.
		if (requestor != null) {
			TaggedValue requestorName = new TaggedValue(128, 1, false,
					requestor.getASN1Object());
			tbs.add(requestorName);
		}

		// Assumes reqList is non-null; build and sign both check this before calling.
		tbs.add(reqList.getASN1Object());

		// Extensions are optional and use context tag 2, after the request list.
		if (exts != null) {
			TaggedValue e = new TaggedValue(128, 2, false, exts.getASN1Object());
			tbs.add(e);
		}

		return tbs;
	}

	public void addCert(X509Certificate cert) {
		certs.add(cert);
	}

	public OCSPRequest build() throws PkiException {
		// A request list is mandatory, so building without one fails here rather than inside
		// buildTbs.
		if (reqList == null) {
			throw new PkiException("requestList is null");
		}

		Sequence tbs = buildTbs();

		// The unsigned request holds only the TBS sequence, with no signature element.
		Sequence os = new Sequence(type);
		os.add(tbs);

		return new OCSPRequest(os);
	}

	public void setExtensions(Extensions exts) throws PkiException {
		this.exts = exts;
	}

	/**
	 * The request list must be set before building or signing.
	 * */
	public void setRequestList(RequestList reqList) throws PkiException {
		// Null is rejected, but a builder that never calls this still has a null list and fails in
		// build or sign.
		if (reqList == null) {
			throw new PkiException("requestList is null");
		}
		this.reqList = reqList;
	}

	public void setRequestorName(GeneralName name) throws PkiException {
		requestor = name;
	}

	/**
	 * Signs the request.
	 * */
	public OCSPRequest sign(Signable s, AlgorithmIdentifier sigAlg) throws PkiException {
		if (reqList == null) {
			throw new PkiException("requestList is null");
		}

		Sequence tbs = buildTbs();

		// These exact bytes are what gets signed; the same tbs object is then placed in the
		// request, so the signature covers its encoding.
		byte[] data = tbs.encode();

		// sig is the signature encoding(content of BitString)
		byte[] sig = s.sign(sigAlg, data, 0, data.length);

		// The algorithm passed to the Signable is also recorded in the signature so that a
		// verifier can tell which one was used.
		Sequence signature = buildSiganture(sigAlg, sig);

		Sequence ocspReq = new Sequence(type);
		ocspReq.add(tbs);
		// The signature follows the TBS sequence under context tag 0.
		ocspReq.add(new TaggedValue(128, 0, false, signature));

		return new OCSPRequest(ocspReq);
	}

	/**
	 * Signs the request, using the certificate subject as requestor name.
	 * */
	public OCSPRequest sign(Signable s, AlgorithmIdentifier sigAlg, X509Certificate cert) throws PkiException {
		// This overwrites any requestor name set earlier, and it stays set for later build or sign
		// calls on this builder.
		GeneralName name = GeneralName.NewDirectoryName(cert.getSubject());
		setRequestorName(name);
		return this.sign(s, sigAlg);
	}
}
