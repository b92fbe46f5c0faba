/*
 * Verifies one CMS signer over streamed content. The caller constructs the handle, passes each
 * chunk of content to update, then calls verify once. Without signed attributes, the content goes
 * straight into a signature verifier made from the signing certificate. With signed attributes,
 * the content is only hashed with the signer's digest algorithm. verify then checks the
 * ContentType and MessageDigest attributes and checks the signature over the DER encoding of the
 * signed attributes. Exactly one of hashObj and verifyObj is set after construction, and update
 * relies on that.
 */
package net.belrerix.pki.impl.jce;

import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.ObjectIdentifierType;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.OctetStringType;
import net.belrerix.pki.encoding.asn1.SetOf;
import net.belrerix.pki.encoding.asn1.pki.Attribute;
import net.belrerix.pki.encoding.asn1.pki.Attributes;
import net.belrerix.pki.encoding.asn1.pki.cms.SignerInfo;
import net.belrerix.pki.global.IHash;
import net.belrerix.pki.global.IVerify;

public class VerifyHandle {
	public IHash hashObj;
	public IVerify verifyObj;

	public VerifyHandle(JCEPki pki, SignerInfo si,
			JCEX509Certificate signingCert) throws PkiException {
		if (si.getSignedAttrs() == null) {
			verifyObj = signingCert.newVerifyObject(
					si.getTrueSignatureAlgorithm(), true);
			if (verifyObj == null)
				throw new PkiException("create verify object fail");
		} else {
			hashObj = pki.getHashObject(si.getDigestAlgorithm().getOid());
			if (hashObj == null)
				throw new PkiException("create hash object fail");
		}
	}

	/**
	 * Returns true without reading the attributes when contentType is null. Otherwise the
	 * attribute must exist and hold exactly one value that converts to an object identifier, and
	 * its dotted string is compared.
	 */
	private boolean matchContentType(Attributes attrs, String contentType)
			throws PkiException {
		if (contentType == null)
			return true;
		// ContentType属性
		Attribute at = attrs.get("1.2.840.113549.1.9.3");
		if (at == null) {
			throw new PkiException("no ContentType Attribute");
		}
		SetOf value = at.getValue();
		if (value.size() != 1) {
			throw new PkiException("bad ContentType Attribute");
		}
		ASN1Object oi = value.get(0).to(ObjectIdentifierType.getInstance());
		if (oi == null) {
			throw new PkiException("bad ContentType Attribute");
		}
		return contentType.equals(((ObjectIdentifier) oi).getString());
	}

	/**
	 * Unlike the content-type check, this one is never skipped. The single value must convert to
	 * an OCTET STRING whose bytes equal the computed digest exactly.
	 */
	private boolean matchMessageDigest(Attributes attrs, byte[] dataHash)
			throws PkiException {
		// MessageDigest属性
		Attribute at = attrs.get("1.2.840.113549.1.9.4");
		if (at == null) {
			throw new PkiException("no MessageDigest Attribute");
		}
		SetOf value = at.getValue();
		if (value.size() != 1) {
			throw new PkiException("bad MessageDigest Attribute");
		}
		ASN1Object os = value.get(0).to(OctetStringType.getInstance());
		if (os == null) {
			throw new PkiException("bad MessageDigest Attribute");
		}
		return Arrays.equals(dataHash, ((OctetString) os).getValue());
	}

	public void update(byte[] data, int offset, int length)
			throws PkiException {
		if (hashObj != null)
			hashObj.update(data, offset, length);
		else
			verifyObj.verifyUpdate(data, offset, length);
	}

	/**
	 * @param contentType
	 *            若为null则不检查contentType <br>
	 */
	public void verify(SignerInfo si, JCEX509Certificate signingCert,
			String contentType) throws PkiException {
		Attributes signedAttrs = si.getSignedAttrs();
		if (signedAttrs == null) {
			if (!verifyObj.verifyFinal(si.getSignature())) {
				throw new PkiException("verify signature fail");
			}
		} else {
			// Finishes the content digest that update has been accumulating.
			byte[] md = hashObj.doFinal();
			// 检测ContentType和MessageDigest
			if (!matchContentType(signedAttrs, contentType)) {
				throw new PkiException("ContentType mismatch");
			}
			if (!matchMessageDigest(signedAttrs, md)) {
				throw new PkiException("MessageDigest mismatch");
			}
			// The verifier is built only here, after both attribute checks, so a mismatch fails
			// before any signature work. In this mode the signature covers the encoded attributes,
			// not the content.
			byte[] signedAttrsData = signedAttrs.getASN1Object().encode();
			verifyObj = signingCert.newVerifyObject(
					si.getTrueSignatureAlgorithm(), true);
			if (verifyObj == null)
				throw new PkiException("create verify object fail");
			verifyObj.verifyUpdate(signedAttrsData, 0, signedAttrsData.length);
			if (!verifyObj.verifyFinal(si.getSignature())) {
				throw new PkiException("verify signature fail");
			}
		}
	}
}
