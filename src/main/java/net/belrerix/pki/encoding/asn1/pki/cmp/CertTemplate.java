/*
 * Wraps a certificate request template whose fields are all optional and tagged, and reads two of
 * them: the subject name and the public key. Each getter fetches its field by name and returns
 * null when it is absent. Otherwise it unwraps the tag and builds the typed wrapper.
 */
package net.belrerix.pki.encoding.asn1.pki.cmp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.SubjectPublicKeyInfo;
import net.belrerix.pki.encoding.asn1.pki.X500Name;

// CertTemplate ::= SEQUENCE {
//     version      [0] Version               OPTIONAL,
//     serialNumber [1] INTEGER               OPTIONAL,
//     signingAlg   [2] AlgorithmIdentifier   OPTIONAL,
//     issuer       [3] Name                  OPTIONAL,
//     validity     [4] OptionalValidity      OPTIONAL,
//     subject      [5] Name                  OPTIONAL,
//     publicKey    [6] SubjectPublicKeyInfo  OPTIONAL,
//     issuerUID    [7] UniqueIdentifier      OPTIONAL,
//     subjectUID   [8] UniqueIdentifier      OPTIONAL,
//     extensions   [9] Extensions            OPTIONAL }
public final class CertTemplate {

	private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("CertTemplate");

	private Sequence seq;

	public CertTemplate(Sequence seq) throws PkiException {
		if (!type.match(seq))
			throw new PkiException("not CertTemplate");
		this.seq = seq;
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public Sequence getASN1Object() {
		return seq;
	}

	/**
	 * Null when the template names no subject.
	 */
	public X500Name getSubject() throws PkiException {
		// When present, the inner value is cast to SequenceOf, the RDN-sequence form of Name,
		// before X500Name wraps it.
		TaggedValue value = (TaggedValue) seq.get("subject");
		if (value == null)
			return null;
		// explicit [5] around the Name CHOICE
		return new X500Name((SequenceOf) value.getInnerValue());
	}

	/**
	 * Null when the template carries no public key.
	 */
	public SubjectPublicKeyInfo getSubjectPublicKeyInfo() throws PkiException {
		TaggedValue value = (TaggedValue) seq.get("publicKey");
		if (value == null)
			return null;
		// The tag wraps a SubjectPublicKeyInfo sequence directly, so the inner value is passed on
		// as it is.
		return new SubjectPublicKeyInfo((Sequence) value.getInnerValue());
	}
}
