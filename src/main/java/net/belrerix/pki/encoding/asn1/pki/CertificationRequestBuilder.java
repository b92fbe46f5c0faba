/*
 * Assembles and signs a certification request. The setters collect the subject name, the subject
 * public key info and the attributes. sign() then builds the CertificationRequestInfo, DER-encodes
 * it, has the caller's signer sign those bytes, and wraps the info, algorithm and signature into a
 * CertificationRequest. Version is fixed at 0 and the attributes default to an empty set, so only
 * the subject and public key must be set before sign(); if either is missing, sign() throws
 * PkiException.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.Integer;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

public final class CertificationRequestBuilder
{

	/**
	 * Each type descriptor is looked up by name from the shared ASN1TypeManager once, when the
	 * class loads.
	 */
	private static final SequenceType certreqType = (SequenceType) ASN1TypeManager
			.getInstance().get("CertificationRequest");

	private static final SequenceType tbsType = (SequenceType) ASN1TypeManager
			.getInstance().get("CertificationRequestInfo");

	private static final TaggedType attrsType = (TaggedType) ASN1TypeManager
			.getInstance().get("CertificationRequestInfo.attributes");

	private Attributes attrs;

	private X500Name subject;

	private SubjectPublicKeyInfo pubkey;

	private int version;

	/**
	 * Builds the info sequence in a fixed order: version, subject, public key, then the attributes
	 * wrapped in their context tag. It runs checkCompleteness first, so no unset field is
	 * dereferenced.
	 */
	private Sequence buildTbs(AlgorithmIdentifier signAlgo) throws PkiException
	{
		checkCompleteness();

		Sequence tbs = new Sequence(tbsType);
		tbs.add(new Integer(version));
		tbs.add(subject.getASN1Object());
		tbs.add(pubkey.getASN1Object());
		tbs.add(new TaggedValue(attrsType, attrs.getASN1Object()));
		return tbs;
	}

	/**
	 * Checks attrs, subject and pubkey in that order, so the first missing one is named in the
	 * exception.
	 */
	private void checkCompleteness() throws PkiException
	{
		if (attrs == null)
		{
			throw new PkiException("no attrs");
		}
		if (subject == null)
		{
			throw new PkiException("no subject");
		}
		if (pubkey == null)
		{
			throw new PkiException("no pubkey");
		}
	}

	public CertificationRequestBuilder()
	{
		version = 0;
		attrs = new Attributes();
	}

	public void setAttributes(Attributes attrs) throws PkiException
	{
		if (attrs == null)
		{
			throw new PkiException("attrs is null");
		}
		this.attrs = attrs;
	}

	public void setSubject(X500Name subject) throws PkiException
	{
		if (subject == null)
		{
			throw new PkiException("subject is null");
		}
		this.subject = subject;
	}

	public void setSubjectPublicKeyInfo(SubjectPublicKeyInfo pubkey)
			throws PkiException
	{
		if (pubkey == null)
		{
			throw new PkiException("pubkey is null");
		}
		this.pubkey = pubkey;
	}

	public CertificationRequest sign(Signable signer,
			AlgorithmIdentifier signAlgo) throws PkiException
	{
		if (signer == null)
		{
			throw new PkiException("signer is null");
		}
		if (signAlgo == null)
		{
			throw new PkiException("signAlgo is null");
		}

		Sequence tbs = buildTbs(signAlgo);

		// The signature covers exactly these DER bytes, and the same tbs sequence object is then
		// embedded in the request, so the signed content and the stored content are the same.
		byte[] tbsDer = tbs.encode();
		byte[] signature = signer.sign(signAlgo, tbsDer, 0, tbsDer.length);

		Sequence request = new Sequence(certreqType);
		request.add(tbs);
		request.add(signAlgo.getASN1Object());
		// The signature is stored as a BIT STRING with 0 unused bits, that is, whole bytes only.
		request.add(new BitString(0, signature));

		return new CertificationRequest(request);
	}
}
