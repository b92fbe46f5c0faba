/*
 * Wraps a decoded or freshly built BasicOCSPResponse and reads its fields by dotted path through
 * an ASN1Data holder. Each getter for a required field turns a null lookup into a PkiException.
 * verifySignature reads the signature algorithm, the encoded tbsResponseData, the signature bits
 * and the responder ID. It then picks a signer cert that matches that ID and records it for
 * getSignatureCert. checkOCSPCert is a separate static step that decides whether a chosen signer
 * cert may answer for a given issuer. SingleResponse lookup scans the responses list for a
 * matching CertID.
 */
package net.belrerix.pki.encoding.asn1.pki.ocsp;

import java.util.Arrays;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.UnsupportedException;
import net.belrerix.pki.encoding.asn1.ASN1Data;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.GeneralizedTime;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.BasicConstraintsExtension;
import net.belrerix.pki.encoding.asn1.pki.ExtKeyUsageExtension;
import net.belrerix.pki.encoding.asn1.pki.Extension;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.NamedBitStringExtension;
import net.belrerix.pki.encoding.asn1.pki.Verifible;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

/**
 * <pre>
 * BasicOCSPResponse ::=SEQUENCE {
 *      tbsResponseData ResponseData,
 *      signatureAlgorithm AlgorithmIdentifier,
 *      signature BIT STRING,
 *      certs [0] EXPLICIT SEQUENCE OF Certificate OPTIONAL }
 *      </pre>
 */
public final class BasicOCSPResponse {

	/**
	 * Version number used for v1; the builder omits the version field when it equals this value.
	 */
	public static final int V1 = 0;

	private static final SequenceType type
			= (SequenceType)ASN1TypeManager.getInstance().get("BasicOCSPResponse");

	/**
	 * Signer cert found by the last successful verifySignature call; it stays null until then and
	 * is what getSignatureCert returns.
	 */
	private X509Certificate cert = null;
	/**
	 * Holds the whole response so getters can look fields up by dotted path, where a .value step
	 * unwraps an explicit tag.
	 */
	private ASN1Data resp;

	/**
	 * Creates a BasicOCSPResponse, for decode init
	 */
	public BasicOCSPResponse(Sequence seq) throws PkiException {
		// Rejects a sequence whose shape does not match the BasicOCSPResponse schema, so later
		// path lookups run against a matched structure.
		if (!type.match(seq)) {
			throw new PkiException("not BasicOCSPResponse");
		}

		this.resp = new ASN1Data("BasicOCSPResponse", seq);
	}

	/**
	 * Creates a BasicOCSPResponse, for decode init
	 */
	public BasicOCSPResponse(byte[] der) throws PkiException {
		this(der, 0, der.length);
	}

	/**
	 * Creates a BasicOCSPResponse, for decode init
	 */
	public BasicOCSPResponse(byte[] der, int offset, int length) throws PkiException {
		// Decoding covers only der[offset, offset + length); a null result is turned into an
		// exception.
		ASN1Object asn1 = ASN1Object.decode(der, offset, length, type);
		if (asn1 == null) {
			throw new PkiException("not BasicOCSPResponse");
		}

		this.resp = new ASN1Data("BasicOCSPResponse", asn1);
	}

	/**
	 * Checks the key usage and basic constraints of a CA cert used as responder
	 */
	private static void checkCACert(X509Certificate cert) throws PkiException {
		// A cert without extensions passes with no check. With extensions, keyUsage is optional
		// but, when present, must allow signing and keyCertSign, and basicConstraints must be
		// present with cA set.
		Extensions exts = cert.getExtensions();
		if (exts != null) {
			Extension ext;

			ext = exts.get("2.5.29.15"); //id-ce-keyUsage
			if (ext != null) {
				NamedBitStringExtension kuext
						= (NamedBitStringExtension)ext.getExtensionObject();
				//digitalSignature(0), nonRepudiation(1)
				if (!kuext.isSet(0) &&
						!kuext.isSet(1)) {
					throw new PkiException("ca cert digitalSignature or nonRepudiation not set");
				}
				//keyCertSign(5)
				if (!kuext.isSet(5)) {
					throw new PkiException("ca cert keyCertSign not set");
				}
			}

			ext = exts.get("2.5.29.19"); //id-ce-basicConstraints
			if (ext == null) {
				throw new PkiException("ca cert no basic constraint");
			}

			BasicConstraintsExtension bcext
					= (BasicConstraintsExtension)ext.getExtensionObject();
			if (!bcext.isCA()) {
				throw new PkiException("not ca cert");
			}
		}
	}

	/**
	 * Checks a delegated responder cert: it must be signed by the issuer,
	 * contain id-kp-OCSPSigning in its ExtendedKeyUsage extension and
	 * carry the ocsp-nocheck extension.
	 */
	private static void checkDelegationOCSPCert(X509Certificate cert,
			X509Certificate issuerCert, Verifible verifer) throws PkiException {
		// The delegated cert must verify under the issuer cert's public key, which ties it to that
		// issuer beyond the name comparison already done in checkOCSPCert.
		if (!cert.verifySignature(verifer, issuerCert.getSubjectPublicKeyInfo().getPublicKey())) {
			throw new PkiException("not delegation cert,verify signature fail");
		}

		Extensions exts = cert.getExtensions();
		if (exts == null) {
			throw new PkiException("delegation cert no extension");
		}

		Extension ext = exts.get("2.5.29.37"); //id-ce-extKeyUsage
		if (ext == null) {
			throw new PkiException("delegation cert no extkeyusage extension");
		}

		ExtKeyUsageExtension kuext
				= (ExtKeyUsageExtension)ext.getExtensionObject();
		boolean isOCSPSigning = false;
		// Scans the extended key usage OIDs and stops at the first OCSP signing entry; an
		// extension without one fails below.
		for (int i = 0, siz = kuext.size(); i < siz; i++) {
			if (kuext.get(i).equals("1.3.6.1.5.5.7.3.9")) { //id-kp-OCSPSigning
				isOCSPSigning = true;
				break;
			}
		}

		if (!isOCSPSigning) {
			throw new PkiException("delegation cert no ocspsigning in extkeyusage extension");
		}

		ext = exts.get("1.3.6.1.5.5.7.48.1.5"); //id-pkix-ocsp-nocheck
		if (ext == null) {
			// A missing nocheck extension raises UnsupportedException, a different type from the
			// other failures here, so callers can tell it apart.
			throw new UnsupportedException("delegation cert no ocsp nocheck extension");
		}

		ext.getExtensionObject();
		// keyUsage is optional here; when present, bit 0 or bit 1 must be set, while keyCertSign
		// is not required as it is for a CA responder.
		ext = exts.get("2.5.29.15"); //id-ce-keyUsage
		if (ext != null) {
			NamedBitStringExtension keyUsage
					= (NamedBitStringExtension)ext.getExtensionObject();
			//digitalSignature(0), nonRepudiation(1)
			if (!keyUsage.isSet(0) &&
					!keyUsage.isSet(1)) {
				throw new PkiException("ocsp cert digitalSignature or nonRepudiation not set");
			}
		}
	}

	/**
	 * Checks that the cert is allowed to sign OCSP responses for
	 * certs issued by issuerCert
	 */
	public static void checkOCSPCert(X509Certificate cert, X509Certificate issuerCert,
			X509Certificate trustedCert, Verifible verifer) throws PkiException {
		//cert is trusted
		if (trustedCert != null && Arrays.equals(cert.derEncode(), trustedCert.derEncode())) {
			return;
		}

		//cert is the CA cert itself
		if (Arrays.equals(cert.derEncode(), issuerCert.derEncode())) {
			// The responder is the issuer itself, so only the CA checks apply and no delegation
			// extensions are needed.
			checkCACert(cert);
			return;
		}

		//cert must be issued by the CA
		if (!Arrays.equals(cert.getIssuer().getASN1Object().encode(),
				issuerCert.getSubject().getASN1Object().encode())) {
			// Issuer and subject names are compared by their encoded bytes, so two names that
			// differ only in encoding count as different.
			throw new PkiException("bad ocsp cert");
		}

		//OCSP delegation
		checkDelegationOCSPCert(cert, issuerCert, verifer);
	}

	/**
	 * Decodes a BasicOCSPResponse
	 * @param der
	 * @return BasicOCSPResponse
	 * @throws PkiException 
	 */
	public static BasicOCSPResponse decode(byte[] der) throws PkiException {
		// The cast assumes decode yields a Sequence; the constructor then checks it against the
		// schema again.
		Sequence seq = (Sequence)ASN1Object.decode(der, type);
		return new BasicOCSPResponse(seq);
	}

	/**
	 * Gets asn1 type
	 */
	public static SequenceType getASN1Type() {
		return type;
	}

	/**
	 * Gets the asn1 object
	 */
	public ASN1Object getASN1Object() {
		return this.resp.getValue();
	}

	/**
	 * Gets the extensions
	 * @throws PkiException
	 */
	public Extensions getExtensions() throws PkiException {
		// responseExtensions is an optional [1] explicit field; a null lookup means it is absent,
		// and null is returned instead of an empty Extensions.
		ASN1Object extObj = this.resp.getValue("tbsResponseData.responseExtensions.value");
		if (extObj == null) {
			return null;
		}

		return new Extensions((SequenceOf)extObj);
	}

	/**
	 * Gets sign cert
	 * @return X509Certificate
	 * @throws PkiException
	 */
	public X509Certificate getOptionalSignCert(int index) throws PkiException {
		// certs is optional; when it is absent this method throws, as getOptionalSignCertCount
		// does, rather than reporting zero certs.
		ASN1Object certsObj = this.resp.getValue("certs.value");
		if (certsObj == null) {
			throw new PkiException("get Optional Sign Cert fail");
		}

		return new X509Certificate((Sequence)(((SequenceOf)certsObj).get(index)));
	}

	/**
	 * Gets Optional Sign Cert Count
	 * @return count
	 * @throws PkiException
	 */
	public int getOptionalSignCertCount() throws PkiException {
		ASN1Object certsObj = this.resp.getValue("certs.value");
		if (certsObj == null) {
			throw new PkiException("get Optional Sign Cert Count fail");
		}

		return ((SequenceOf)certsObj).size();
	}

	/**
	 * Gets produced at
	 * @return Date
	 * @throws PkiException
	 */
	public Date getProducedAt() throws PkiException {
		ASN1Object producedAt = this.resp.getValue("tbsResponseData.producedAt");
		if (producedAt == null) {
			throw new PkiException("get producedAt fail");
		}

		return ((GeneralizedTime)producedAt).getTime();
	}

	/**
	 * Gets responeder id
	 * @return ResponderID
	 * @throws PkiException
	 */
	public ResponderID getResponderID() throws PkiException {
		ASN1Object respID = this.resp.getValue("tbsResponseData.responderID");
		if (respID == null) {
			throw new PkiException("get responderID fail");
		}

		return new ResponderID((TaggedValue)respID);
	}

	/**
	 * Gets responses
	 * @return Responses
	 * @throws PkiException
	 */
	public Responses getResponses() throws PkiException {
		ASN1Object responsesObj = this.resp.getValue("tbsResponseData.responses");
		if (responsesObj == null) {
			throw new PkiException("get responses fail");
		}

		return new Responses((SequenceOf)responsesObj);
	}

	/**
	 * Gets signature
	 * @throws PkiException
	 */
	public byte[] getSignature() throws PkiException {
		ASN1Object signatureObj = this.resp.getValue("signature");
		if (signatureObj == null) {
			throw new PkiException("get signature fail");
		}

		BitString signature = (BitString)signatureObj;
		// The signature is used as whole bytes, so a bit string with padding bits in its last byte
		// is refused.
		if (signature.getUnusedBits() != 0) {
			throw new PkiException("signature's unusedBits is not zeor "
					+ signature.getUnusedBits());
		}

		return signature.getValue();
	}

	/**
	 * Gets signature algorithm identifier
	 * @return AlgorithmIdentifier
	 * @throws PkiException
	 */
	public AlgorithmIdentifier getSignatureAlgorithmIdentifier() throws PkiException {
		ASN1Object algObj = this.resp.getValue("signatureAlgorithm");
		if (algObj == null) {
			throw new PkiException("get signature algorithm fail");
		}

		return new AlgorithmIdentifier((Sequence)algObj);
	}

	/**
	 * Gets sign cert
	 * @return X509Certificate
	 * @throws PkiException
	 */
	public X509Certificate getSignatureCert() throws PkiException {
		return this.cert;
	}

	/**
	 * Gets SingleResponse 
	 */
	public SingleResponse getSingleResponse(Hashable hash, X509Certificate issuerCert,
			X509Certificate cert) throws PkiException {
		// Each stored CertID is compared with one recomputed from the given certs using that
		// entry's own hash algorithm, so entries hashed with different algorithms can each match.
		// The first match wins, and null means none matched.
		Responses responses = this.getResponses();
		for (int i = 0, siz = responses.size(); i < siz; i++) {
			SingleResponse sresp = responses.get(i);
			CertID certID = sresp.getCertID();
			CertID nCertID = CertID.CreateCertID(hash, certID.getHashAlgorithm(), issuerCert, cert);
			if (certID.match(nCertID)) {
				return sresp;
			}
		}

		return null;
	}

	/**
	 * Gets SingleResponse 
	 */
	public SingleResponse getSingleResponse(CertID id) throws PkiException {
		// Comparison goes through CertID.match, which also treats hash algorithm identifiers as
		// equal when one has absent parameters and the other has NULL ones.
		Responses responses = this.getResponses();
		for (int i = 0, siz = responses.size(); i < siz; i++) {
			SingleResponse sresp = responses.get(i);
			CertID certID = sresp.getCertID();
			if (certID.match(id)) {
				return sresp;
			}
		}

		return null;
	}

	/**
	 * Gets tbs Data
	 * @return tbsResponseData
	 * @throws PkiException
	 */
	public byte[] getTbs() throws PkiException {
		ASN1Object tbsObj = this.resp.getValue("tbsResponseData");
		if (tbsObj == null) {
			throw new PkiException("get tbsResponseData fail");
		}

		// These are the bytes the signature covers, encoded from the held structure.
		return tbsObj.encode();
	}

	/**
	 * Gets version
	 * @return version
	 * @throws PkiException
	 */
	public int getVersion() throws PkiException {
		// version is an explicit [0] field with default v1; a null lookup raises an exception
		// rather than returning V1.
		ASN1Object versionObj = this.resp.getValue("tbsResponseData.version.value");
		if (versionObj == null) {
			throw new PkiException("get version fail");
		}

		return ((net.belrerix.pki.encoding.asn1.Integer)versionObj).getIntegerValue();
	}

	/**
	 * To verify signature
	 */
	public boolean verifySignature(Verifible verifer, X509Certificate cert, Hashable hash) throws PkiException {
		AlgorithmIdentifier aid = this.getSignatureAlgorithmIdentifier();
		byte[] tbs = this.getTbs();
		byte[] sig = this.getSignature();
		ResponderID respID = this.getResponderID();

		// A caller-supplied cert is tried first, but only if it matches the responder ID. When it
		// matches, its verification result is final and the embedded certs are not tried.
		if (cert != null && respID.match(cert, hash)) {
			if (verifer.verify(cert.getSubjectPublicKeyInfo().getPublicKey(), aid, tbs, 0, tbs.length, sig)) {
				this.cert = cert;
				return true;
			}

			return false;
		}

		// When the caller's cert is null or does not match, the embedded certs are scanned. If the
		// response has no certs field, getOptionalSignCertCount throws instead of this method
		// returning false.
		int count = this.getOptionalSignCertCount();
		for (int i = 0; i < count; i++) {
			X509Certificate signCert = this.getOptionalSignCert(i);
			// Only the first embedded cert matching the responder ID is verified; a failed
			// verification returns false without trying later certs.
			if (respID.match(signCert, hash)) {
				if (verifer.verify(signCert.getSubjectPublicKeyInfo().getPublicKey(), aid, tbs, 0, tbs.length, sig)) {
					this.cert = signCert;
					return true;
				}

				return false;
			}
		}

		// No cert matched the responder ID.
		return false;
	}
}
