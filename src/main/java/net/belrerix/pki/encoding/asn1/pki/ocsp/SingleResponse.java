/*
 * Wraps one OCSP single-response record as an ASN.1 sequence checked against the registered
 * OCSPSingleResponse type. An instance is built by checking an existing sequence, by adding the
 * fields in schema order, or by decoding DER. Getters read the three required fields by position
 * and the two optional tagged fields by name.
 */
package net.belrerix.pki.encoding.asn1.pki.ocsp;

import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.GeneralizedTime;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.Extensions;

/**
 * asn.1 OCSPSingleResponse
 * 
 */
public final class SingleResponse {
	/**
	 * Looked up once when the class loads; every constructor and the match check share this single
	 * type object.
	 */
	private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("OCSPSingleResponse");

	private Sequence seq;

	public SingleResponse(Sequence seq) throws PkiException {
		if(!type.match(seq))
			throw new PkiException("not SingleResponse");
		this.seq = seq;
	}

	public SingleResponse(CertID certID, CertStatus certStatus, Date thisUpdate, Date nextUpdate, Extensions ext)
			throws PkiException {
		this(certID, certStatus, thisUpdate, false, nextUpdate, ext);
	}

	/**
	 * Fields must be added in schema order: certID, certStatus, thisUpdate, then the optional
	 * tagged fields. The withSubSec flag applies to both times.
	 */
	public SingleResponse(CertID certID, CertStatus certStatus, Date thisUpdate, boolean withSubSec, Date nextUpdate,
			Extensions ext) throws PkiException {
		seq = new Sequence(type);
		seq.add(certID.getASN1Object());
		seq.add(certStatus.getASN1Object());
		seq.add(new GeneralizedTime(thisUpdate, withSubSec));
		// 128 = context-specific tag class
		if(nextUpdate != null)
			seq.add(new TaggedValue(128, 0, false, new GeneralizedTime(nextUpdate, withSubSec)));
		// Extensions keep tag number 1 even when nextUpdate is omitted, so a reader can tell the
		// two optional fields apart.
		if(ext != null)
			seq.add(new TaggedValue(128, 1, false, ext.getASN1Object()));

	}

	private SingleResponse(byte[] der) throws PkiException {
		this.seq = (Sequence) ASN1Object.decode(der, type);
	}

	public static SingleResponse decode(byte[] der) throws PkiException {
		return new SingleResponse(der);
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public ASN1Object getASN1Object() {
		return seq;
	}

	public CertID getCertID() throws PkiException {
		return new CertID((Sequence) seq.get(0));
	}

	public CertStatus getCertStatus() throws PkiException {
		return new CertStatus((TaggedValue) seq.get(1));
	}

	public Extensions getExtensions() throws PkiException {
		// Looked up by field name, not by index, because the extensions' position is 3 or 4
		// depending on whether nextUpdate is present.
		TaggedValue extensions = (TaggedValue) seq.get("singleExtensions");
		if(extensions == null)
			return null;
		return new Extensions((SequenceOf) extensions.getInnerValue());
	}

	public Date getNextUpdate() throws PkiException {
		// Null means the response carries no nextUpdate.
		TaggedValue nextUpdate = (TaggedValue) seq.get("nextUpdate");
		if(nextUpdate == null)
			return null;
		return ((GeneralizedTime) nextUpdate.getInnerValue()).getTime();
	}

	public Date getThisUpdate() throws PkiException {
		// thisUpdate is required and follows the two required fields, so it always sits at index
		// 2.
		return ((GeneralizedTime) seq.get(2)).getTime();
	}

}
