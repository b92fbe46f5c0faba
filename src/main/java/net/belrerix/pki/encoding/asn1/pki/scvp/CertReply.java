/*
 * Holds one certificate reply as an ASN.1 SEQUENCE of the registered "SCVPCertReply" type, wrapped
 * in ASN1Data so fields can be read by name. An instance comes from an already parsed Sequence
 * that is checked against the type, from field values (five required and three optional
 * context-tagged ones), or from decoding bytes. Getters look up named components and wrap them in
 * typed objects. Optional fields are read through their ".value" path and come back as null when
 * absent. The int and string constants give reply status codes and validation error OIDs for the
 * replyStatus and validationErrors fields.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Data;
import net.belrerix.pki.encoding.asn1.ASN1Exception;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Enumerated;
import net.belrerix.pki.encoding.asn1.GeneralizedTime;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.ObjectIdentifierType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.Extensions;

/**
 * Immutable once built: every constructor fills seq and no method changes it afterwards.
 */
public final class CertReply {
	/* ============= Certificate Path Construction Failures =================== */
	/*
	 * Unable to construct a certification path.
	 */
	final public static int CERT_PATH_CONSTRUCT_FAIL = 5;
	/*
	 * Unable to construct a valid certification path.
	 */
	final public static int CERT_PATH_NOT_VALID = 6;

	/*
	 * No certification path is valid at the current time.
	 */
	final public static int CERT_PATH_NOT_VALID_NOW = 7;

	/* ========== Successful Checks ================= */
	/*
	 * The request was successfully processed.
	 */
	final public static int SUCCESS = 0;
	
	
	
	
	/* ============== Unavailable Validation Time ====================== */
	/*
	 * The requested validation time is unavailable.
	 */
	final public static int UNAVAILABLE_VALIDATION_TIME = 3;
	
	/* =========== Reference Certificate Hash Failure ================= */
	/*
	 * The server could not locate the certificate referenced by hash.
	 */
	final public static int REFERENCE_CERT_HASH_FAIL = 4;
	
	/* ==================== Malformed public key certificate ====================== */
	/*
	 * The public key certificate is malformed.
	 */
	final public static int MALFORMED_PKC = 1;

	/* ================= Malformed x509 Attribute Certificate ====================== */
	/*
	 * The attribute certificate is malformed.
	 */
	final public static int MALFORMED_AC = 2;

	/**
	 * The want-back has not been met.
	 */
	final public static int WANT_BACK_UNSATISFIED = 8;

	
	
	
	//BVAE
	final public static String BVAE_EXPIRED = "1.3.6.1.5.5.7.19.3.1" ;
	/**
	 * Like the other constants in this group, this is dotted OID text meant for the
	 * validationErrors list, where buildOidList turns it into an ObjectIdentifier.
	 */
	final public static String BVAE_INVALID_CERT_POLICY = "1.3.6.1.5.5.7.19.3.11" ;
	final public static String BVAE_INVALID_KEYUSAGE = "1.3.6.1.5.5.7.19.3.10" ;
	final public static String BVAE_INVALID_KEY_PURPOSE = "1.3.6.1.5.5.7.19.3.9" ;
	final public static String BVAE_NOT_YET_VALID = "1.3.6.1.5.5.7.19.3.2" ;
	final public static String BVAE_NO_VALID_CERT_PATH = "1.3.6.1.5.5.7.19.3.4" ;
	final public static String BVAE_REVOKED = "1.3.6.1.5.5.7.19.3.5" ;
	final public static String BVAE_WRONG_TRUST_ANCHOR = "1.3.6.1.5.5.7.19.3.3" ;	

	/*
	 * Name Validation Algorithm Error Object Identifiers
	 */
	final public static String NVAE_NAME_MISMATCH = "1.3.6.1.5.5.7.19.2.1";
	final public static String NVAE_NO_NAME = "1.3.6.1.5.5.7.19.2.2";
	final public static String NVAE_UNKNOWN_ALG = "1.3.6.1.5.5.7.19.2.3";
	final public static String NVAE_BAD_NAME = "1.3.6.1.5.5.7.19.2.4";
	final public static String NVAE_BAD_NAME_TYPE = "1.3.6.1.5.5.7.19.2.5";
	final public static String NVAE_MIXED_NAMES = "1.3.6.1.5.5.7.19.2.6";

	/**
	 * Looked up once when the class loads and shared by all instances; the same type matches
	 * incoming sequences, builds new ones and drives decoding.
	 */
	private static final SequenceType type = (SequenceType) ASN1TypeManager
			.getInstance().get("SCVPCertReply");
	/**
	 * Wrapping the sequence with its type name lets getters address components by path, such as
	 * "replyStatus" or "nextUpdate.value".
	 */
	private ASN1Data seq;

	public CertReply(Sequence seq) throws PkiException {
		// Rejecting a non-matching sequence up front is what lets the getters cast components to
		// fixed ASN.1 classes without further checks.
		if (!type.match(seq))
			throw new PkiException("bad CertReply");
		this.seq = new ASN1Data("SCVPCertReply", seq);
	}

	public CertReply(CertReference ref, int status, Date replyValTime,
			ReplyChecks checks, ReplyWantBacks wantBacks,
			List<String> validationErrors, Date nextUpdate, Extensions exts)
			throws PkiException {
		// A null replyValTime is passed on as null, so the main constructor reports it. A null
		// nextUpdate stays null, so that field is left out.
		this(ref, status, replyValTime == null ? null : new GeneralizedTime(
				replyValTime), checks, wantBacks, validationErrors,
				nextUpdate != null ? new GeneralizedTime(nextUpdate) : null,
				exts);
	}

	/**
	 * 
	 * @param ref
	 * @param status
	 * @param replyValTime
	 * @param checks
	 * @param wantBacks
	 * @param validationErrors
	 *            不能为空列表，否则需要设为null
	 * @param nextUpdate
	 * @param exts
	 * @throws PkiException
	 */
	public CertReply(CertReference ref, int status, GeneralizedTime replyValTime,
			ReplyChecks checks, ReplyWantBacks wantBacks,
			List<String> validationErrors, GeneralizedTime nextUpdate,
			Extensions exts) throws PkiException {
		// Checked in this order, so the first missing value among ref, replyValTime, checks and
		// wantBacks names the error. status is not range-checked here.
		if (ref == null)
			throw new PkiException("cert is NULL");
		if (replyValTime == null)
			throw new PkiException("replyValTime is NULL");
		if (checks == null)
			throw new PkiException("replyChecks is NULL");
		if (wantBacks == null)
			throw new PkiException("replyWantBacks is NULL");
		// null means the field is omitted. A non-null list must hold at least one OID, so callers
		// with no errors must pass null rather than an empty list.
		if (validationErrors != null && validationErrors.size() == 0)
			throw new PkiException("validationErrors is empty");

		// The sequence is positional, so the five required components must be added in exactly
		// this order before any optional tagged ones.
		Sequence v = new Sequence(type);
		v.add(ref.getASN1Object());
		v.add(new Enumerated(status));
		v.add(replyValTime);
		v.add(checks.getASN1Object());
		v.add(wantBacks.getASN1Object());

		// optional fields, context-specific tags [0], [1], [2]
		if (validationErrors != null)
			v.add(new TaggedValue(128, 0, true,
					buildOidList(validationErrors)));
		// Each optional field is added only when present. For example, with validationErrors null
		// and nextUpdate set, the sequence has six elements and [1] follows replyWantBacks
		// directly.
		if (nextUpdate != null)
			v.add(new TaggedValue(128, 1, true, nextUpdate));
		if (exts != null)
			v.add(new TaggedValue(128, 2, true, exts
					.getASN1Object()));

		// Built replies and decoded ones are wrapped the same way, so the getters behave the same
		// for both.
		seq = new ASN1Data("SCVPCertReply", v);
	}

	private CertReply(byte[] buf) throws PkiException {
		// The cast relies on decoding against a SequenceType yielding a Sequence. Malformed bytes
		// fail inside decode.
		Sequence v = (Sequence) ASN1Object.decode(buf, type);
		seq = new ASN1Data("SCVPCertReply", v);
	}

	/**
	 * List order is kept in the encoding. Each string is parsed by the ObjectIdentifier
	 * constructor, so one malformed OID throws and aborts the whole constructor.
	 */
	private SequenceOf buildOidList(List<String> validationErrors)
			throws ASN1Exception {
		SequenceOf seq = new SequenceOf(new SequenceOfType(ObjectIdentifierType
				.getInstance(), 1));
		for (String e : validationErrors)
			seq.add(new ObjectIdentifier(e));
		return seq;
	}

	/**
	 * Decoding goes only through this factory, because the byte-array constructor is private.
	 */
	public static CertReply decode(byte[] buf) throws PkiException {
		return new CertReply(buf);
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	/**
	 * Returns the sequence held inside the ASN1Data, which is what a caller would encode or nest
	 * in a larger structure.
	 */
	public ASN1Object getASN1Object() throws PkiException {
		return seq.getValue();
	}

	/**
	 * The cert component is a tagged choice, so it is handed to CertReference as a TaggedValue.
	 */
	public CertReference getCert() throws PkiException {
		ASN1Object obj = seq.getValue("cert");
		return new CertReference((TaggedValue) obj);
	}

	/**
	 * The ".value" path reaches inside the [2] tag. It is null when the reply carries no
	 * extensions, and then this method returns null.
	 */
	public Extensions getCertReplyExtensions() throws PkiException {
		ASN1Object seq = this.seq.getValue("certReplyExtensions.value");
		if (seq == null)
			return null;
		return new Extensions((SequenceOf) seq);
	}

	/**
	 * Reads inside the [1] tag and returns null when no nextUpdate was encoded.
	 */
	public Date getNextUpdate() throws PkiException {
		ASN1Object obj = this.seq.getValue("nextUpdate.value");
		if (obj == null)
			return null;
		return ((GeneralizedTime) obj).getTime();
	}

	public ReplyChecks getReplyChecks() throws PkiException {
		ASN1Object seq = this.seq.getValue("replyChecks");
		return new ReplyChecks((SequenceOf) seq);
	}

	/**
	 * The ENUMERATED value comes back as an int to compare with constants such as SUCCESS or
	 * CERT_PATH_NOT_VALID.
	 */
	public int getReplyStatus() throws PkiException {
		Enumerated replyStatus = ((Enumerated) this.seq.getValue("replyStatus"));
		return replyStatus.getIntegerValue();
	}

	/**
	 * replyValTime is required by the constructor, so no null check is made here.
	 */
	public Date getReplyValTime() throws PkiException {
		return ((GeneralizedTime) seq.getValue("replyValTime")).getTime();
	}

	public ReplyWantBacks getReplyWantBacks() throws PkiException {
		ASN1Object seq = this.seq.getValue("replyWantBacks");
		return new ReplyWantBacks((SequenceOf) seq);
	}

	/**
	 * Builds a new list on each call, in encoded order. For example, a [0] holding two OIDs gives
	 * a two-element list. It returns null rather than an empty list when the field is absent,
	 * matching the constructor's rule.
	 */
	public ArrayList<String> getValidationErrors() throws PkiException {
		ASN1Object seq = this.seq.getValue("validationErrors.value");
		if (seq == null)
			return null;
		SequenceOf s = (SequenceOf) seq;
		ArrayList<String> oids = new ArrayList<String>();
		int n = s.size();
		for (int i = 0; i < n; i++)
			oids.add(((ObjectIdentifier) s.get(i)).getString());
		return oids;
	}
}
