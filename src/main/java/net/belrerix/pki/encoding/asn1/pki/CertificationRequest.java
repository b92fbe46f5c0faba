/*
 * Parses and reads a certification request, the signed structure shown below. Input can be raw
 * DER, bare Base64 or PEM text. Every text and byte path ends in initDer, which decodes against
 * the registered type, wraps the value in an ASN1Data for lookup by dotted field path, and keeps a
 * copy of the DER bytes. The getters fetch fields by path and wrap them in typed objects. verify
 * hands the encoded request info, the signature algorithm and the signature to a Verifible,
 * together with the subject's public key.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.Base64;
import net.belrerix.pki.encoding.asn1.ASN1Data;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.SetOf;

/*
 * 
 * CertificationRequest ::= SEQUENCE {
        certificationRequestInfo CertificationRequestInfo,
        signatureAlgorithm AlgorithmIdentifier,
        signature BIT STRING
 } 

 * 
 */

public final class CertificationRequest {
	private static final SequenceType type;
	private ASN1Data req;
	/**
	 * Holds the DER bytes that derEncode returns and pemEncode wraps.
	 */
	private byte[] encode;

	static {
		type = (SequenceType) ASN1TypeManager.getInstance().get(
				"CertificationRequest");
	}

	public CertificationRequest(String crqString) throws PkiException {
		init(crqString);
	}

	public CertificationRequest(Sequence value) throws PkiException {
		if (!type.match(value)) {
			throw new PkiException("bad cert");
		}
		req = new ASN1Data("CertificationRequest", (Sequence) value);
		// A Sequence passed in is used as it is and encoded at once, so derEncode has bytes on
		// every construction path.
		encode = value.encode();
	}

	public CertificationRequest(byte[] der) throws PkiException {
		init(der, 0, der.length);
	}

	public CertificationRequest(byte[] b, int offset, int length)
			throws PkiException {
		init(b, offset, length);
	}

	public static CertificationRequest decode(byte[] der) throws PkiException {
		return new CertificationRequest(der);
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	private void init(String string) throws PkiException {
		if (string == null || string.length() == 0) {
			throw new PkiException("bad input param");
		}
		// The first character picks the format. 'M' is taken as bare Base64, because DER starting
		// with the SEQUENCE byte 0x30 encodes to a leading M. '-' is taken as PEM armour, and
		// anything else is rejected.
		char ch = string.charAt(0);
		byte[] randCert;

		if (ch == 'M') {
			randCert = Base64.decode(true, string);

			initDer(randCert, 0, randCert.length);
		} else if (ch == '-') {

			// The newer label is tried first. If that decode throws, the older CERTIFICATE REQUEST
			// label is tried, and only that second failure reaches the caller.
			try {
				randCert = Base64.pemDecode("NEW CERTIFICATE REQUEST",
						string);
			} catch (PkiException e) {
				randCert = Base64.pemDecode(
						"CERTIFICATE REQUEST", string);
			}
			initDer(randCert, 0, randCert.length);
		} else {
			throw new PkiException("bad cert encode");
		}

	}

	private void init(byte[] b, int offset, int length) throws PkiException {

		// Rejects a null array, a negative offset, a non-positive length, or a range past the end.
		// For example, offset 10 with length 20 on a 25-byte array fails because 30 > 25.
		if (b == null || offset < 0 || length <= 0) {
			throw new PkiException("bad input param");
		}
		if (offset + length > b.length) {
			throw new PkiException("bad input param");
		}

		// This makes the same format choice as the String form, but on the first byte: 0x30 is a
		// DER SEQUENCE tag and goes straight to decoding.
		if (b[offset] == 0x30) {
			initDer(b, offset, length);
		} else if (b[offset] == 'M') {
			String temp = null;
			try {
				// Only the given range is turned into text, so bytes outside it are ignored.
				temp = new String(b, offset, length, "UTF-8");
			} catch (java.io.UnsupportedEncodingException e) {
				throw new PkiException("bad cert encode");
			}

			byte[] randCert = Base64.decode(true, temp);

			initDer(randCert, 0, randCert.length);
		} else if (b[offset] == '-') {
			String temp = null;
			try {
				temp = new String(b, offset, length, "UTF-8");
			} catch (java.io.UnsupportedEncodingException e) {
				throw new PkiException("bad cert encode");
			}

			byte[] randCert;
			try {
				randCert = Base64.pemDecode("NEW CERTIFICATE REQUEST",
						temp);
			} catch (PkiException e) {
				randCert = Base64.pemDecode(
						"CERTIFICATE REQUEST", temp);
			}
			initDer(randCert, 0, randCert.length);
		} else {
			throw new PkiException("bad cert encode");
		}

	}

	private void initDer(byte[] b, int offset, int length) throws PkiException {

		ASN1Object value = null;
		if ((value = ASN1Object.decode(b, offset, length, type)) == null) {
			throw new PkiException("bad cert der encode");
		}

		req = new ASN1Data("CertificationRequest", value);
		// Only the decoded range is copied, so the stored encoding does not include the
		// surrounding bytes of the caller's buffer.
		encode = new byte[length];
		System.arraycopy(b, offset, encode, 0, length);

	}

	public byte[] derEncode() {
		return encode;
	}

	public Sequence getASN1Object() {
		return (Sequence) req.getValue();
	}

	public Attributes getAttributes() throws PkiException {
		ASN1Object obj = req
				.getValue("certificationRequestInfo.attributes.value");
		// A missing attributes value gives null instead of an error, unlike the other getters.
		if (obj == null) {
			return null;
		}
		return new Attributes((SetOf) obj);
	}

	public Sequence getCertReqObject() {
		return (Sequence) req.getValue();
	}

	public byte[] getSignature() throws PkiException {
		ASN1Object obj = req.getValue("signature");
		if (obj == null) {
			throw new PkiException("get signature fail");
		}
		BitString bitString = (BitString) obj;
		// A signature must be a whole number of bytes; any unused bits cause a PkiException.
		if (bitString.getUnusedBits() != 0) {
			throw new PkiException("signature's unusedBits is not zeor "
					+ bitString.getUnusedBits());
		}
		return bitString.getValue();
	}

	public AlgorithmIdentifier getSignatureAlgorithmIdentifier()
			throws PkiException {
		ASN1Object obj = req.getValue("signatureAlgorithm");
		if (obj == null) {
			throw new PkiException("get signature algorithm fail");
		}
		return new AlgorithmIdentifier((Sequence) obj);
	}

	public X500Name getSubject() throws PkiException {
		ASN1Object v = req.getValue("certificationRequestInfo.subject");
		if (v == null) {
			throw new PkiException("get subject fail");
		}
		return new X500Name((SequenceOf) v);
	}

	public SubjectPublicKeyInfo getSubjectPublicKeyInfo() throws PkiException {
		ASN1Object v = req.getValue("certificationRequestInfo.subjectPKInfo");
		if (v == null) {
			throw new PkiException("get subjectPublicKeyInfo fail");
		}
		return new SubjectPublicKeyInfo((Sequence) v);
	}

	public byte[] getTbs() throws PkiException {
		ASN1Object obj = req.getValue("certificationRequestInfo");
		if (obj == null) {
			throw new PkiException("get certificationRequestInfo fail");
		}
		// The request info is re-encoded from the decoded value, and these bytes are what the
		// signature is checked over.
		return obj.encode();
	}

	public int getVersion() throws PkiException {
		ASN1Object v = req.getValue("certificationRequestInfo.version");
		if (v == null) {
			throw new PkiException("get version fail");
		}
		return ((net.belrerix.pki.encoding.asn1.Integer) v).getIntegerValue();
	}

	public String pemEncode() {
		// This always writes the NEW CERTIFICATE REQUEST label, even when the input used the older
		// one.
		return Base64.pemEncode("NEW CERTIFICATE REQUEST",
				encode);
	}

	public boolean verify(Verifible v) throws PkiException {
		byte[] signedContent = getTbs();

		byte[] signature = getSignature();

		// The signature is checked against the public key carried inside the request itself, and
		// the boolean is whatever the Verifible returns.
		return v.verify(getSubjectPublicKeyInfo().getPublicKey(),
				getSignatureAlgorithmIdentifier(), signedContent, 0,
				signedContent.length, signature);
	}
}
