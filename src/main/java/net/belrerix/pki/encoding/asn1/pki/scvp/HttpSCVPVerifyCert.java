/*
 * Builds an SCVP certificate-validation request for one certificate, posts it over HTTP, and
 * accepts only a CMS SignedData response whose single signer is the configured server certificate.
 * The request goes out either as an unsigned ContentInfo or as SignedData signed with a
 * caller-supplied key. Setters configure the fields first. Then getStatus builds the request,
 * decodes and checks the response, and stores certReply, status and respValidationPolicy.
 * getCertPath, getRevInfo and getValidationPolicy read that stored state, so they depend on a
 * prior successful getStatus call.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.IHttp;
import net.belrerix.pki.encoding.asn1.pki.JCEHasher;
import net.belrerix.pki.encoding.asn1.pki.JCESecureRandomGenerator;
import net.belrerix.pki.encoding.asn1.pki.JCEVerifier;
import net.belrerix.pki.encoding.asn1.pki.SecureRandomGenerator;
import net.belrerix.pki.encoding.asn1.pki.Signable;
import net.belrerix.pki.encoding.asn1.pki.SimpleHttp;
import net.belrerix.pki.encoding.asn1.pki.Verifible;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.asn1.pki.cms.ContentInfo;
import net.belrerix.pki.encoding.asn1.pki.cms.EncapsulatedContentInfo;
import net.belrerix.pki.encoding.asn1.pki.cms.SignedData;
import net.belrerix.pki.encoding.asn1.pki.cms.SignedDataBuilder;
import net.belrerix.pki.encoding.asn1.pki.cms.Signer;

public class HttpSCVPVerifyCert {

	private X509Certificate cert;
	private ValidationPolicy validationPolicy;
	private AlgorithmIdentifier signAlgorithm;
	private String hashAlgorithm;
	/**
	 * verifyRevoke and onlyGetStatus together select the pkcDPV value written into the query in
	 * getUnprotectedSCVPReq.
	 */
	private boolean verifyRevoke = true;
	private boolean onlyGetStatus = true;
	/**
	 * These four response flags are put into the request only when at least one differs from its
	 * default shown here.
	 */
	private boolean fullRequestInResponse = false;
	private boolean responseValidationPolByRef = true;
	private boolean protectResponse = true;
	private boolean cachedResponse = true;
	private Date validationTime;
	/**
	 * Draws the first nonce in setNonceLength and a fresh nonce for every request built while a
	 * nonce length is set.
	 */
	private SecureRandomGenerator randGenerator = JCESecureRandomGenerator.getInstance();
	private X509Certificate scvpServerCert;
	private IHttp http = new SimpleHttp();
	/**
	 * Null means no nonce is sent. Otherwise only its length matters, because each request
	 * replaces it with new random bytes of that length.
	 */
	private byte[] nonce;
	private Hashable hasher = new JCEHasher();
	private Verifible verifier = new JCEVerifier();

	// out
	private CertReply certReply;
	/**
	 * Reply status from the last successful getStatus call. getCertPath and getRevInfo treat 0 as
	 * success. The field starts at 0 and keeps its old value when a later getStatus throws.
	 */
	private int status;
	private ValidationPolicy respValidationPolicy;

	private void addRevocationInfo(ArrayList<RevocationInfo> list,
			RevocationInfos revocationInfos) throws PkiException {
		int count = revocationInfos.size();
		for (int i = 0; i < count; i++) {
			RevocationInfo revocationInfo = revocationInfos.get(i);
			list.add(revocationInfo);
		}
	}

	/**
	 * A request nonce with no response nonce is accepted only while cachedResponse is true. Two
	 * nonces must be byte-equal, and a response nonce without a request nonce is rejected.
	 */
	private void checkNonce(CVRequest request, CVResponse response)
			throws PkiException {
		byte[] reqNonce = request.getRequestNonce();
		byte[] respNonce = response.getRespNonce();

		if (reqNonce != null) {
			if (respNonce == null) {
				if (!cachedResponse)
					throw new PkiException(
							"request has nonce,but response has not");
			} else if (!Arrays.equals(reqNonce, respNonce))
				throw new PkiException("nonce mismatch");
		} else {
			if (respNonce != null)
				throw new PkiException(
						"request has not nonce,but response has");
		}
	}

	/**
	 * requestRef is optional in the response; when present it must match the request, compared
	 * with the configured hasher.
	 */
	private void checkRequestRef(CVRequest request, CVResponse response)
			throws PkiException {
		RequestReference requestRef = response.getRequestRef();
		if (requestRef != null && !requestRef.match(request, hasher))
			throw new PkiException("RequestRef mismatch");
	}

	/**
	 * A response may omit the requestor text. Text that differs from the request, or text the
	 * request never sent, is rejected.
	 */
	private void checkRequestorText(CVRequest request, CVResponse response)
			throws PkiException {
		String reqText = request.getRequestorText();
		String respText = response.getRequestorText();
		if (reqText != null) {
			if (respText != null && !reqText.equals(respText))
				throw new PkiException("requestorText mismatch");
		} else {
			if (respText != null)
				throw new PkiException(
						"request has not requestorText,but response has");
		}
	}

	private byte[] getHttpResp(String url, byte[] encode) throws PkiException,
			IOException {
		byte[] resp = http.postData(url, "application/scvp-cv-request",
				encode, 0, encode.length);
		// The content type must equal the SCVP response type exactly. A header carrying extra
		// parameters or different letter case fails this check.
		if (!"application/scvp-cv-response".equals(http.getRespContentType()))
			throw new PkiException("bad resp content type:"
					+ http.getRespContentType());
		return resp;
	}

	/**
	 * Produces the unsigned wire form. signReq signs the bare CVRequest encoding instead.
	 */
	private byte[] getSCVPReqEncode(CVRequest scvpReq) throws PkiException {
		// id-ct-scvp-certValRequest
		ContentInfo contentInfo = new ContentInfo(
				"1.2.840.113549.1.9.16.1.10", scvpReq
						.getASN1Object());
		return contentInfo.getASN1Object().encode();
	}

	/**
	 * Only SignedData is accepted; AuthenticatedData and any other content type throw. The checks
	 * run in order: server cert configured, content encapsulated, exactly one signer, signature
	 * valid against scvpServerCert, embedded signer cert equal to it, a signing-certificate
	 * attribute present, and a CVResponse content type. Only then is the content decoded.
	 */
	private CVResponse getSCVPResp(String url, byte[] request)
			throws PkiException, IOException {
		byte[] resp = getHttpResp(url, request);
		ContentInfo contentInfo = ContentInfo.decode(resp);
		String contentType = contentInfo.getContentType();
		// id-signedData
		if (contentType.equals("1.2.840.113549.1.7.2")) {
			if (scvpServerCert == null)
				throw new PkiException(
						"no scvpServerCert,please setSCVPServerCert first");
			// The full response bytes are parsed again as SignedData rather than reusing the
			// ContentInfo decoded above.
			SignedData signedData = new SignedData(resp);
			if (signedData.isDetached())
				throw new PkiException("detached signeddata");
			if (signedData.getSignerInfoCount() != 1)
				throw new PkiException("to much signerinfo");
			if (!signedData.verify(0, verifier, hasher, scvpServerCert))
				throw new PkiException("verify signeddata fail");
			if (!signedData.getSignCert(0).equals(scvpServerCert))
				throw new PkiException("sign cert is not scvpServerCert");
			if (!signedData.hasSigningCertificateAttribute(0)
					&& !signedData.hasSigningCertificateV2Attribute(0))
				throw new PkiException(
						"no SigningCertificateAttribute or SigningCertificateV2Attribute");
			EncapsulatedContentInfo encapContentInfo = signedData
					.getEncapContentInfo();
			// id-ct-scvp-certValResponse
			if (!encapContentInfo.getContentType().equals("1.2.840.113549.1.9.16.1.11"))
				throw new PkiException("tbs not CVResponse");
			byte[] tbs = encapContentInfo.getTbs();
			return CVResponse.decode(tbs);
		} else if (contentType.equals("1.2.840.113549.1.9.16.1.2")) {
			// id-ct-authData
			throw new PkiException("unsupport AuthenticatedData");
		} else {
			throw new PkiException("not protected CVResponse");
		}
	}

	/**
	 * The status code must be OKAY or SKIP_UNRECOGNIZED_ITEMS, and the nonce, requestor text and
	 * request reference must agree. There must be exactly one reply, and it must refer to the
	 * queried cert. Only after all checks pass are certReply, status and respValidationPolicy
	 * overwritten.
	 */
	private int getStatus(CVRequest scvpReq, CVResponse scvpResp)
			throws PkiException {
		ResponseStatus responseStatus = scvpResp.getResponseStatus();
		int statusCode = responseStatus.getStatusCode();

		// 0: okay, 1: okay but validation failed
		if (statusCode != ResponseStatus.OKAY
				&& statusCode != ResponseStatus.SKIP_UNRECOGNIZED_ITEMS) {
			String ret = "response fail,return statusCode:"
					+ HttpSCVPGetCertPath.getResponseStatusString(statusCode);
			String errorMessage = responseStatus.getErrorMessage();
			if (errorMessage != null)
				ret += " errorMessage:" + errorMessage;
			throw new PkiException(ret);
		}

		checkNonce(scvpReq, scvpResp);
		checkRequestorText(scvpReq, scvpResp);
		checkRequestRef(scvpReq, scvpResp);

		ReplyObjects replyObjects = scvpResp.getReplyObjects();
		if (replyObjects == null)
			throw new PkiException("no replyObjects");
		int count = replyObjects.size();
		if (count != 1)
			throw new PkiException("bad replyObject count:" + count);

		// The reply's cert reference is compared with the queried cert, so a reply about another
		// certificate is rejected even when it is properly signed.
		CertReply reply = replyObjects.get(0);
		if (!reply.getCert().match(cert, hasher))
			throw new PkiException("no match cert");
		certReply = reply;
		status = reply.getReplyStatus();
		respValidationPolicy = scvpResp.getRespValidationPolicy();
		return status;
	}

	/**
	 * Mapping, traced through the branches: verifyRevoke true gives 3 when onlyGetStatus is true
	 * and 4 otherwise. verifyRevoke false gives 2 when onlyGetStatus is true and 5 otherwise. With
	 * the defaults (true, true) the query gets 3.
	 */
	private CVRequest getUnprotectedSCVPReq() throws PkiException {
		QueryBuilder qb = QueryBuilder.getInstance();
		int pkcDPV;
		if (verifyRevoke) {
			if (onlyGetStatus)
				pkcDPV = 3;
			else
				pkcDPV = 4;
		} else {
			if (onlyGetStatus)
				pkcDPV = 2;
			else
				pkcDPV = 5;
		}
		qb.setPkcDPV(pkcDPV);
		if (validationPolicy != null)
			qb.setValidationPolicy(validationPolicy);
		qb.addQueriedCert(cert);
		// For example, calling only setCachedResponse(false) sends all four flags, with values
		// false, true, true, false.
		if (fullRequestInResponse ||
				!responseValidationPolByRef ||
				!protectResponse ||
				!cachedResponse)
			qb.setResponseFlags(fullRequestInResponse,
					responseValidationPolByRef, protectResponse,
					cachedResponse);
		if (validationTime != null)
			qb.setValidationTime(validationTime);
		Query query = qb.build();
		CVRequestBuilder rb = CVRequestBuilder.getInstance().setQuery(query);
		// setNonceLength fixes the length; every request draws a new nonce of that length.
		if (nonce != null) {
			// Only nonce.length is read from the previous value, so a length set once yields a
			// different nonce on each call.
			nonce = randGenerator.generate(nonce.length);
			rb.setRequestNonce(nonce);
		}
		if (hashAlgorithm != null)
			rb.setHashAlg(hashAlgorithm);
		if (signAlgorithm != null)
			rb.setSignatureAlg(signAlgorithm);
		return rb.build();
	}

	/**
	 * The content is the bare CVRequest encoding, labelled id-ct-scvp-certValRequest,
	 * signed by a single signer using `hasher`.
	 */
	private byte[] signReq(AlgorithmIdentifier signAlgorithm,
			X509Certificate signCert, Signable signKey, byte[] request)
			throws PkiException {
		// The signer's algorithm comes from the argument, not from the signAlgorithm field, which
		// is only written into the request itself.
		SignedDataBuilder builder = new SignedDataBuilder();
		// id-ct-scvp-certValRequest
		builder.setContentType("1.2.840.113549.1.9.16.1.10");
		builder.setContent(request);
		Signer signer = new Signer(signCert, signKey);
		signer.setSignatureAlgorithm(signAlgorithm);
		builder.addSigner(signer);
		builder.setHasher(hasher);
		SignedData signedData = builder.sign();
		return signedData.encode(true);
	}

	/**
	 * Checks onlyGetStatus as it is now set, not as it was when the request was built. Every
	 * best-cert-path want-back is collected, one path each, and other want-back types are skipped.
	 * The method throws when none is present or when any bundle is empty.
	 */
	public ArrayList<X509Certificate[]> getCertPath() throws PkiException {
		if (status != 0)
			throw new PkiException("verify fail");
		if (onlyGetStatus)
			throw new PkiException("not get cert path");
		ReplyWantBacks replyWantBacks = certReply.getReplyWantBacks();
		int count = replyWantBacks.size();
		if (count == 0)
			throw new PkiException("no replyWantBacks");
		ArrayList<X509Certificate[]> ret = new ArrayList<X509Certificate[]>();
		boolean find = false;
		for (int i = 0; i < count; i++) {
			ReplyWantBack replyWantBack = replyWantBacks.get(i);
			String wb = replyWantBack.getWb();
			byte[] value = replyWantBack.getValue();
			// id-swb-pkc-best-cert-path
			if (wb.equals("1.3.6.1.5.5.7.18.1")) {
				CertBundle certBundle = CertBundle.decode(value);
				if (certBundle.size() == 0)
					throw new PkiException(
							"id-swb-pkc-best-cert-path:cert path is empty");
				X509Certificate[] certPath = HttpSCVPGetCertPath
						.certBundle2CertPath(certBundle);
				ret.add(certPath);
				find = true;
			}
		}
		if (!find)
			throw new PkiException("no replyWantBacks match");
		return ret;
	}

	/**
	 * Unlike getCertPath, this returns an empty list when the reply has no want-backs. It also
	 * returns an empty list when none is a revocation-info want-back. Each revocation-info
	 * want-back found must hold at least one entry, and all entries are appended in order.
	 */
	public ArrayList<RevocationInfo> getRevInfo() throws PkiException {
		if (status != 0)
			throw new PkiException("verify fail");
		if (onlyGetStatus)
			throw new PkiException("not get revoke info");
		if (!verifyRevoke)
			throw new PkiException("not get revoke info");
		ReplyWantBacks replyWantBacks = certReply.getReplyWantBacks();
		int count = replyWantBacks.size();
		ArrayList<RevocationInfo> ret = new ArrayList<RevocationInfo>();
		if (count == 0)
			return ret;
		for (int i = 0; i < count; i++) {
			ReplyWantBack replyWantBack = replyWantBacks.get(i);
			String wb = replyWantBack.getWb();
			byte[] value = replyWantBack.getValue();
			// id-swb-pkc-revocation-info
			if (wb.equals("1.3.6.1.5.5.7.18.2")) {
				RevInfoWantBack revInfoWantBack = RevInfoWantBack
						.decode(value);
				RevocationInfos revocationInfos = revInfoWantBack.getRevocationInfo();
				if (revocationInfos.size() == 0)
					throw new PkiException(
							"id-swb-pkc-revocation-info:revocationInfos is empty");
				addRevocationInfo(ret, revocationInfos);
			}
		}
		return ret;
	}

	/**
	 * Sends the CVRequest wrapped in an unsigned ContentInfo. The stored request object is reused
	 * to check the response against what was sent.
	 */
	public int getStatus(String url) throws PkiException, IOException {
		CVRequest scvpReq = getUnprotectedSCVPReq();
		CVResponse scvpResp = getSCVPResp(url, getSCVPReqEncode(scvpReq));
		return getStatus(scvpReq, scvpResp);
	}

	/**
	 * Same flow as the unsigned form, but the bare CVRequest encoding is wrapped in SignedData
	 * signed with signKey. signAlgorithm here affects only that CMS signature.
	 */
	public int getStatus(String url, AlgorithmIdentifier signAlgorithm,
			X509Certificate signCert, Signable signKey) throws PkiException,
			IOException {
		CVRequest scvpReq = getUnprotectedSCVPReq();
		CVResponse scvpResp = getSCVPResp(url,
				signReq(signAlgorithm, signCert, signKey,
						scvpReq.getASN1Object().encode()));
		return getStatus(scvpReq, scvpResp);
	}

	/**
	 * Returns the policy reported by the last successful response, or null before one. The policy
	 * configured for requests is not returned here.
	 */
	public ValidationPolicy getValidationPolicy() {
		return respValidationPolicy;
	}

	public HttpSCVPVerifyCert setCachedResponse(boolean cachedResponse)
			throws PkiException {
		this.cachedResponse = cachedResponse;
		return this;
	}

	public HttpSCVPVerifyCert setCert(X509Certificate cert) throws PkiException {
		this.cert = cert;
		return this;
	}

	public HttpSCVPVerifyCert setFullRequestInResponse(
			boolean fullRequestInResponse) throws PkiException {
		this.fullRequestInResponse = fullRequestInResponse;
		return this;
	}

	public HttpSCVPVerifyCert setHashAlgorithm(String hashAlgorithm)
			throws PkiException {
		this.hashAlgorithm = hashAlgorithm;
		return this;
	}

	/**
	 * Despite the name, this overload sets the request's signature algorithm field, not the hash
	 * algorithm string.
	 */
	public HttpSCVPVerifyCert setHashAlgorithm(AlgorithmIdentifier signAlgorithm)
			throws PkiException {
		this.signAlgorithm = signAlgorithm;
		return this;
	}

	public HttpSCVPVerifyCert setHashImplement(Hashable hasher) {
		this.hasher = hasher;
		return this;
	}

	/**
	 * Zero or negative lengths are rejected. The value drawn here is replaced before any request
	 * is sent.
	 */
	public HttpSCVPVerifyCert setNonceLength(int length) throws PkiException {
		if (length <= 0)
			throw new PkiException("bad nonce length:" + length);
		this.nonce = randGenerator.generate(length);
		return this;
	}

	public HttpSCVPVerifyCert setOnlyGetStatus(boolean onlyGetStatus)
			throws PkiException {
		this.onlyGetStatus = onlyGetStatus;
		return this;
	}

	public HttpSCVPVerifyCert setResponseValidationPolByRef(
			boolean responseValidationPolByRef) throws PkiException {
		this.responseValidationPolByRef = responseValidationPolByRef;
		return this;
	}

	public HttpSCVPVerifyCert setSCVPServerCert(X509Certificate scvpServerCert)
			throws PkiException {
		this.scvpServerCert = scvpServerCert;
		return this;
	}

	/**
	 * A generator set after setNonceLength is used for every later request nonce, even though the
	 * first draw came from the previous generator.
	 */
	public HttpSCVPVerifyCert setSecureRandomGenerator(
			SecureRandomGenerator randGenerator) {
		this.randGenerator = randGenerator;
		return this;
	}

	public HttpSCVPVerifyCert setValidationPolicy(ValidationPolicy validationPolicy)
			throws PkiException {
		this.validationPolicy = validationPolicy;
		return this;
	}

	public HttpSCVPVerifyCert setValidationTime(Date validationTime)
			throws PkiException {
		this.validationTime = validationTime;
		return this;
	}

	public HttpSCVPVerifyCert setVerifyImplement(Verifible verifier) {
		this.verifier = verifier;
		return this;
	}

	public HttpSCVPVerifyCert setVerifyRevoke(boolean verifyRevoke)
			throws PkiException {
		this.verifyRevoke = verifyRevoke;
		return this;
	}
}
