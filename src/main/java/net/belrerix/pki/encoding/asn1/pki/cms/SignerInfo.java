/*
 * Wraps a CMS SignerInfo sequence. It can build one, decode one, read its fields and signed
 * attributes, and check its signature against a chosen certificate. It also attaches and verifies
 * timestamp tokens stored as unsigned attributes: signature, CAdES-C, cert/CRL references and
 * archive v2/v3. The encoded form lives in `seq`, while unsigned attributes are edited in the
 * separate `unsignedAttrs` list and copied into `seq` by updateUnsignedAttrs, which getASN1Object
 * runs first so every hash over the sequence sees pending edits. The hasher, verifier, http client
 * and random generator given through the setters are shared state that the attach and
 * timestamp-verify methods read, so they must be set before those calls. Successful timestamp
 * checks and attaches store the token's time and signing certificate in per-kind fields that the
 * getters return.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

import net.belrerix.pki.NonExistentException;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.ObjectIdentifierType;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.OctetStringType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.SetOf;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.Unknown;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Attribute;
import net.belrerix.pki.encoding.asn1.pki.Attributes;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.IHttp;
import net.belrerix.pki.encoding.asn1.pki.PublicKey;
import net.belrerix.pki.encoding.asn1.pki.SecureRandomGenerator;
import net.belrerix.pki.encoding.asn1.pki.Time;
import net.belrerix.pki.encoding.asn1.pki.Verifible;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.asn1.pki.cms.cades.ATSHashIndex;
import net.belrerix.pki.encoding.asn1.pki.cms.cades.ATSHashIndexV3;
import net.belrerix.pki.encoding.asn1.pki.tsp.MessageImprint;
import net.belrerix.pki.encoding.asn1.pki.tsp.MessageImprintMisMatchException;
import net.belrerix.pki.encoding.asn1.pki.tsp.TSTInfo;
import net.belrerix.pki.encoding.asn1.pki.tsp.TimeStampResp;

/**
 * Instances carry mutable state that later calls depend on: the sequence, the pending
 * unsigned-attribute list, the certificate picked by the last verify and the results of the last
 * timestamp checks.
 */
public final class SignerInfo {
	// SignerInfo ::= SEQUENCE {
	//		version INTEGER,
	//		sid SignerIdentifier,
	//		digestAlgorithm DigestAlgorithmIdentifier,
	//		signedAttrs [0] IMPLICIT SignedAttributes OPTIONAL,
	//		signatureAlgorithm SignatureAlgorithmIdentifier,
	//		signature SignatureValue,
	//		unsignedAttrs [1] IMPLICIT UnsignedAttributes OPTIONAL }
	private static final SequenceType type;

	static {
		// The SignerInfo type is fetched once by name from the shared type registry; constructors
		// and decode match or decode against it.
		ASN1TypeManager tm = ASN1TypeManager.getInstance();
		type = (SequenceType)tm.get("SignerInfo");
	}

	/**
	 * Certificate chosen by the last verify call or given to setSignCert; verify sets it to null
	 * before throwing when no candidate matches.
	 */
	private X509Certificate cert;
	/**
	 * Hash implementation for message digests, timestamp imprints and archive input; a verify call
	 * with a non-null hasher replaces it, and the archive v3 methods throw when it is still null.
	 */
	private Hashable hasher;
	/**
	 * HTTP client handed to Signer when a timestamp token is requested from a TSA URL.
	 */
	private IHttp http;
	/**
	 * Random source handed to Signer along with the timestamp requests.
	 */
	private SecureRandomGenerator randGenerator;
	/**
	 * Signature checker used for this SignerInfo and passed on to TimeStampResp for token checks;
	 * a verify call with a non-null verifier replaces it.
	 */
	private Verifible verifier;
	/**
	 * Set by add and delete so that updateUnsignedAttrs knows `unsignedAttrs` differs from `seq`;
	 * that method does nothing while this is false and clears it after writing back.
	 */
	private boolean modifyUnsignedAttrs = false;

	/**
	 * Results of the content timestamp check; null until verifyContentTimeStamp succeeds.
	 */
	private Date contentTimeStampTime = null;
	private X509Certificate contentTimeStampCert = null;
	private SignedData contentTimeStampObject = null;

	/**
	 * Results for the signature timestamp, filled by attachSignatureTimeStamp or a successful
	 * verifySignatureTimeStamp.
	 */
	private Date signatureTimeStampTime = null;
	private X509Certificate signatureTimeStampCert = null;
	private SignedData signatureTimeStampObject = null;

	/**
	 * Results for the CAdES-C timestamp, filled by attachESCTimeStamp or a successful
	 * verifyESCTimeStamp.
	 */
	private Date escTimeStampTime = null;
	private X509Certificate escTimeStampCert = null;
	private SignedData escTimeStampObject = null;

	/**
	 * Results for the cert/CRL references timestamp, filled by attachCertCRLTimeStamp or a
	 * successful verifyCertCRLTimeStamp.
	 */
	private Date certCrlTimeStampTime = null;
	private X509Certificate certCrlTimeStampCert = null;
	private SignedData certCrlTimeStampObject = null;

	/**
	 * Results for the archive v2 token last attached or verified; a later call overwrites earlier
	 * ones.
	 */
	private Date archiveTimeStampV2Time = null;
	private X509Certificate archiveTimeStampV2Cert = null;
	private SignedData archiveTimeStampV2Object = null;

	/**
	 * Results for the archive v3 token last attached or verified; a later call overwrites earlier
	 * ones.
	 */
	private Date archiveTimeStampV3Time = null;
	private X509Certificate archiveTimeStampV3Cert = null;
	private SignedData archiveTimeStampV3Object = null;

	/**
	 * Hash index used by the last v3 attach or v3 verify; those calls leave exactly one of the
	 * pair non-null and the other null.
	 */
	private ATSHashIndex atsHashIndex = null;
	private ATSHashIndexV3 atsHashIndexV3 = null;

	/**
	 * Encoded SignerInfo; fields are read by position (0 version, 1 sid, 2 digestAlgorithm) or by
	 * schema name, so the element order must follow the schema above.
	 */
	private Sequence seq;
	/**
	 * Working list of unsigned attributes, null when there are none; it can be ahead of `seq`
	 * until updateUnsignedAttrs copies it in.
	 */
	private Attributes unsignedAttrs;

	/**
	 * Wraps an existing sequence after checking it against the type; the object is kept by
	 * reference, so a later write-back of unsigned attributes changes the caller's Sequence too.
	 */
	public SignerInfo(Sequence seq) throws PkiException {
		if (!type.match(seq))
			throw new PkiException("not SignerInfo");
		this.seq = seq;
		// The unsigned attributes are extracted once here; from now on add and delete work on this
		// list rather than on `seq`.
		this.unsignedAttrs = getUnsignedAttrs(seq);
	}

	/**
	 * Assembles a new SignerInfo in schema order; signedAttrs and unsignedAttrs may be null and
	 * are then left out, while sid, both algorithms and the signature are required.
	 */
	public SignerInfo(SignerIdentifier sid, AlgorithmIdentifier digestAlgorithm, Attributes signedAttrs, AlgorithmIdentifier signatureAlgorithm, byte[] signature, Attributes unsignedAttrs) throws PkiException {
		if (sid == null)
			throw new PkiException("sid is null");
		if (digestAlgorithm == null)
			throw new PkiException("digestAlgorithm is null");
		if (signatureAlgorithm == null)
			throw new PkiException("signatureAlgorithm is null");
		if (signature == null)
			throw new PkiException("signatureAlgorithm is null");
		// A sid of type 1 gives version 1, and every other sid type gives version 3.
		int version;
		if (sid.getType() == 1)
			version = 1;
		else
			version = 3;
		this.seq = new Sequence(type);
		this.seq.add(new net.belrerix.pki.encoding.asn1.Integer(version));
		this.seq.add(sid.getASN1Object());
		this.seq.add(digestAlgorithm.getASN1Object());
		// Tag number 0 marks the optional signedAttrs field from the schema comment, and tag
		// number 1 below marks unsignedAttrs; getSignedAttrs and getUnsignedAttrs find them by
		// name.
		if (signedAttrs != null)
			this.seq.add(new TaggedValue(128, 0, true, signedAttrs.getASN1Object()));
		this.seq.add(signatureAlgorithm.getASN1Object());
		this.seq.add(new OctetString(signature));
		if (unsignedAttrs != null)
			this.seq.add(new TaggedValue(128, 1, true, unsignedAttrs.getASN1Object()));
		// The same list object is kept as the working copy; the change flag stays false because
		// `seq` already holds this content.
		this.unsignedAttrs = unsignedAttrs;
	}

	/**
	 * Decodes raw bytes against the SignerInfo type; reached only through decode.
	 */
	private SignerInfo(byte[] data) throws PkiException {
		this.seq = (Sequence)ASN1Object.decode(data, type);
		this.unsignedAttrs = getUnsignedAttrs(this.seq);
	}

	/**
	 * Opens the TSTInfo inside an already-verified timestamp token, hashes msg with the hash
	 * algorithm named in its message imprint and compares the two. Any difference throws
	 * MessageImprintMisMatchException; otherwise the token's time is returned.
	 */
	private Date checkTstInfo(SignedData sd, byte[] msg) throws PkiException {
		ASN1Object tstInfo = sd.getEncapContentInfo().getContentObject(TSTInfo.getASN1Type());
		TSTInfo tstinfo = new TSTInfo((Sequence)tstInfo);
		MessageImprint messageImprint = tstinfo.getMessageImprint();
		AlgorithmIdentifier ffunc = messageImprint.getHashAlgorithm();
		// The imprint's own algorithm is used, not this SignerInfo's digest algorithm, because the
		// token may have been issued with a different hash.
		byte[] hash = hasher.hash(ffunc, msg, 0, msg.length);
		if (!Arrays.equals(hash, messageImprint.getHashedMessage()))
			throw new MessageImprintMisMatchException();
		return tstinfo.getTime();
	}

	/**
	 * Static entry point for decoding bytes; returns a SignerInfo whose unsigned attributes are
	 * already split out.
	 */
	public static SignerInfo decode(byte[] bytes) throws PkiException {
		return new SignerInfo(bytes);
	}

	/**
	 * Shared SignerInfo type, so other classes can match or decode SignerInfo values with the same
	 * definition.
	 */
	public static SequenceType getASN1Type() {
		return type;
	}

	/**
	 * Reads the imprint hash algorithm of an archive v3 token without checking the token's
	 * signature. The attribute must have the archive v3 type and exactly one value, or it throws.
	 */
	public static AlgorithmIdentifier getArchiveTimeStampTokenV3HashAlgorithmIdentifier(Attribute a) throws PkiException {
		if (!a.getType().equals("0.4.0.1733.2.4"))
			throw new PkiException("no archive timestamp v3 attribute");
		SetOf sta = a.getValue();
		int l = sta.size();
		if (l < 1)
			throw new PkiException("no ArchiveTimeStampTokenV3");
		else if (l > 1)
			throw new PkiException("ArchiveTimeStampTokenV3 to much " + l);
		// The single attribute value is re-encoded and decoded again as SignedData to get at the
		// TSTInfo.
		SignedData sd = new SignedData(sta.get(0).encode());
		ASN1Object contentInfoObject = sd.getEncapContentInfo().getContentObject(TSTInfo.getASN1Type());
		TSTInfo tstinfo = new TSTInfo((Sequence)contentInfoObject);
		MessageImprint messageImprint = tstinfo.getMessageImprint();
		AlgorithmIdentifier ffunc = messageImprint.getHashAlgorithm();
		return ffunc;
	}

	/**
	 * Builds the bytes a cert/CRL timestamp covers: the encodeContent output of the
	 * complete-certificate-references attribute, then that of complete-revocation-references.
	 * Attach and verify both call this, so they hash identical bytes. A missing list or a missing
	 * attribute throws.
	 */
	private byte[] getCertCRLTimeStampHashData() throws PkiException {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			if (unsignedAttrs == null) {
				throw new PkiException("no unsignedAttrs");
			}

			// Order matters: certificate references first, then revocation references; swapping
			// them changes the imprint and verification fails.
			Attribute a = unsignedAttrs.get("1.2.840.113549.1.9.16.2.21");
			if (a == null) {
				throw new PkiException("no complete-certificate-references");
			}

			Sequence seq = (Sequence) a.getASN1Object();
			os.write(seq.getASN1Type().encodeContent(seq));

			// The same variable is reused for the second attribute; the check before it ensures a
			// missing revocation reference throws instead of being skipped.
			a = unsignedAttrs.get("1.2.840.113549.1.9.16.2.22");
			if (a == null) {
				throw new PkiException("no complete-revocation-references");
			}

			seq = (Sequence) a.getASN1Object();
			os.write(seq.getASN1Type().encodeContent(seq));
			return os.toByteArray();
		} catch (IOException e) {
			throw new PkiException("io error", e);
		}
	}

	/**
	 * Returns the TimestampedCertsCRLs token as SignedData. A missing list or attribute throws
	 * NonExistentException, while an attribute holding zero or several values throws plain
	 * PkiException, so absence and malformed data stay distinguishable.
	 */
	private SignedData getCertCRLTimeStampToken() throws PkiException {
		SetOf sta;
		if (this.unsignedAttrs == null)
			throw new NonExistentException("no TimestampedCertsCRLs");
		Attribute a = this.unsignedAttrs.get("1.2.840.113549.1.9.16.2.26");
		if (a == null)
			throw new NonExistentException("no TimestampedCertsCRLs");
		// Exactly one value is accepted; for example, two tokens under one attribute give
		// "TimestampedCertsCRLs to much 2".
		sta = a.getValue();
		int l = sta.size();
		if (l < 1)
			throw new PkiException("no TimestampedCertsCRLs");
		else if (l > 1)
			throw new PkiException("TimestampedCertsCRLs to much " + l);
		return new SignedData(sta.get(0).encode());
	}

	/**
	 * Same pattern as the other token getters, but the content timestamp is looked up in the
	 * signed attributes rather than the unsigned ones.
	 */
	private SignedData getContentTimeStampToken() throws PkiException {
		SetOf sta;
		// getSignedAttrs builds its result from `seq`, so this sees the signed attributes as
		// encoded, not any pending edit.
		Attributes a = getSignedAttrs();
		if (a == null)
			throw new NonExistentException("no content-time-stamp");
		Attribute aa = a.get("1.2.840.113549.1.9.16.2.20");
		if (aa == null)
			throw new NonExistentException("no content-time-stamp");
		sta = aa.getValue();
		int l = sta.size();
		if (l < 1)
			throw new PkiException("no content-time-stamp");
		else if (l > 1)
			throw new PkiException("content-time-stamp to much " + l);
		return new SignedData(sta.get(0).encode());
	}

	/**
	 * Builds the bytes a CAdES-C timestamp covers: the raw signature value, then the encodeContent
	 * output of the signature-time-stamp, complete-certificate-references and
	 * complete-revocation-references attributes in that order. Any of the three missing throws.
	 */
	private byte[] getESCTimeStampHashData() throws PkiException {
		try {
			byte[] sig = getSignature();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// The signature bytes go first and unencoded, exactly as getSignature returns them.
			os.write(sig);
			Attribute a;
			Sequence seq;
			if (unsignedAttrs == null) {
				throw new PkiException("no unsignedAttrs");
			}

			a = unsignedAttrs.get("1.2.840.113549.1.9.16.2.14");
			if (a == null) {
				throw new PkiException("no signature-time-stamp");
			}

			seq = (Sequence) a.getASN1Object();
			os.write(seq.getASN1Type().encodeContent(seq));
			a = unsignedAttrs.get("1.2.840.113549.1.9.16.2.21");
			if (a == null) {
				throw new PkiException("no complete-certificate-references");
			}

			seq = (Sequence) a.getASN1Object();
			os.write(seq.getASN1Type().encodeContent(seq));

			a = this.unsignedAttrs.get("1.2.840.113549.1.9.16.2.22");
			if (a == null) {
				throw new PkiException("no complete-revocation-references");
			}

			seq = (Sequence) a.getASN1Object();
			os.write(seq.getASN1Type().encodeContent(seq));
			return os.toByteArray();
		} catch (IOException e) {
			throw new PkiException("io error", e);
		}
	}

	/**
	 * Returns the CAdES-C timestamp token; absence throws NonExistentException, and a wrong value
	 * count throws PkiException.
	 */
	private SignedData getESCTimeStampToken() throws PkiException {
		SetOf sta;
		if (this.unsignedAttrs == null)
			throw new NonExistentException("no CAdES-C-time-stamp");
		Attribute a = this.unsignedAttrs.get("1.2.840.113549.1.9.16.2.25");
		if (a == null)
			throw new NonExistentException("no CAdES-C-time-stamp");
		sta = a.getValue();
		int l = sta.size();
		if (l < 1)
			throw new PkiException("no CAdES-C-time-stamp");
		else if (l > 1)
			throw new PkiException("CAdES-C-time-stamp to much " + l);
		return new SignedData(sta.get(0).encode());
	}

	/**
	 * Returns the signature timestamp token from the unsigned attributes, with the same absence
	 * and value-count rules as the other token getters.
	 */
	private SignedData getSignatureTimeStampToken() throws PkiException {
		SetOf sta;
		if (this.unsignedAttrs == null)
			throw new NonExistentException("no signature-time-stamp");
		Attribute a = this.unsignedAttrs.get("1.2.840.113549.1.9.16.2.14");
		if (a == null)
			throw new NonExistentException("no signature-time-stamp");
		sta = a.getValue();
		int l = sta.size();
		if (l < 1)
			throw new PkiException("no signature-time-stamp");
		else if (l > 1)
			throw new PkiException("signature-time-stamp to much " + l);
		return new SignedData(sta.get(0).encode());
	}

	/**
	 * Gives the position of this exact Attribute object in the working list, or -1. For example,
	 * with list [sigTS, certRefs, atsV2], passing the atsV2 object gives 2. The archive v2 check
	 * uses this position to know which earlier attributes the token covered.
	 */
	private int getUnsignedAttrIndex(Attribute a) throws PkiException {
		if (this.unsignedAttrs == null)
			return -1;
		int l = this.unsignedAttrs.size();
		for(int i=0;i<l;i++) {
			Attribute b = this.unsignedAttrs.get(i);
			// Objects are compared by reference, so an equal attribute decoded separately is not
			// found.
			if (b == a)
				return i;
		}
		return -1;
	}

	/**
	 * Collects every unsigned attribute of the given type in list order; returns an empty list,
	 * not null, when there are none.
	 */
	private ArrayList<Attribute> getUnsignedAttributes(String oid) throws PkiException {
		ArrayList<Attribute> attrs = new ArrayList<Attribute>();
		if (this.unsignedAttrs == null)
			return attrs;
		int l = this.unsignedAttrs.size();
		for(int i=0;i<l;i++) {
			Attribute a = this.unsignedAttrs.get(i);
			if (a.getType().equals(oid))
				attrs.add(a);
		}
		return attrs;
	}

	/**
	 * Finds the optional unsignedAttrs field by name; absence gives null, and presence gives its
	 * inner SET OF wrapped as Attributes.
	 */
	private Attributes getUnsignedAttrs(Sequence seq) throws PkiException {
		TaggedValue inSeq = (TaggedValue)seq.get("unsignedAttrs");
		if (inSeq == null)
			return null;
		SetOf sta = (SetOf)inSeq.getInnerValue();
		return new Attributes(sta);
	}

	/**
	 * Reports whether a signed attribute of this type exists; decoding problems count as absence
	 * because the PkiException is caught and turned into false.
	 */
	private boolean hasSignedAttr(String oid) {
		Attributes signedAttrs;
		try {
			signedAttrs = getSignedAttrs();
			if (signedAttrs == null)
				return false;
			Attribute a = signedAttrs.get(oid);
			if (a == null)
				return false;
			return true;
		} catch (PkiException e) {
			return false;
		}
	}

	/**
	 * Same question as hasSignedAttr, but a PkiException from reading the signed attributes is
	 * passed to the caller instead of becoming false.
	 */
	private boolean hasSignedAttribute(String oid) throws PkiException {
		Attributes signedAttrs = getSignedAttrs();
		if (signedAttrs == null)
			return false;
		return signedAttrs.get(oid) != null ? true : false;
	}

	/**
	 * Looks only at the working list, so attributes added but not yet written back already count.
	 */
	private boolean hasUnsignedAttrs(String oid) {
		if (this.unsignedAttrs == null)
			return false;
		else {
			Attribute a = this.unsignedAttrs.get(oid);
			if (a == null)
				return false;
			return true;
		}
	}

	/**
	 * Feeds the whole stream into the hasher in 8192-byte reads until end of stream. The caller
	 * must init the hasher before and call digest after; the stream is left open and fully
	 * consumed.
	 */
	private void hashUpdate(Hashable hash, InputStream is)throws IOException, PkiException{
		byte buf[]= new byte[8192];
		int l;
		while((l=is.read(buf))!=-1)
			hash.update(buf, 0, l);
	}

	// if == return true
	// if has null param == has not param return true;
	private boolean matchAlgorithm(AlgorithmIdentifier a, AlgorithmIdentifier b) throws PkiException {
		// Identical encodings match at once. Otherwise the OIDs must agree, and the only accepted
		// difference is absent parameters against NULL parameters. Example: sha256 without
		// parameters against sha256 with NULL gives true, while two different non-NULL parameter
		// sets give false.
		if (Arrays.equals(a.getASN1Object().encode(), b.getASN1Object().encode()))
			return true;
		// From here the encodings differ, so a different OID settles the answer as a mismatch.
		if (!a.getOid().equals(b.getOid()))
			return false;
		boolean aHasParam = a.hasParam();
		boolean bHasParam = b.hasParam();
		// Case a has no parameters: b matches only if it also has none or has NULL.
		if (!aHasParam) {
			if (bHasParam && !b.hasNullParam())
				return false;
			return true;
		}
		// Case a has parameters and b has none: this matches only if a's parameters are NULL; when
		// both have parameters with different encodings, the result is false.
		if (!bHasParam) {
			if (a.hasNullParam())
				return true;
			return false;
		}
		return false;
	}

	/**
	 * Checks the CMSAlgorithmProtection signed attribute when present; an absent one passes. A
	 * present one must have one value, name a signature algorithm and no MAC algorithm, and its
	 * digest and signature algorithms must match this SignerInfo's by matchAlgorithm. Every
	 * failure throws rather than returning false.
	 */
	private void matchAlgorithmProtection(Attributes signedAttrs) throws PkiException {
		Attribute a = signedAttrs.get("1.2.840.113549.1.9.52");
		if (a == null)
			return;
		SetOf sta = a.getValue();
		// More than one value is refused, so the single value read next is unambiguous.
		if (sta.size() != 1)
			throw new PkiException("bad CMSAlgorithmProtection Attribute");
		ASN1Object obj = sta.get(0);
		ASN1Object o = obj.to(CMSAlgorithmProtection.getASN1Type());
		if (o == null)
			throw new PkiException("bad CMSAlgorithmProtection Attribute");
		CMSAlgorithmProtection cmsa = new CMSAlgorithmProtection((Sequence)o);
		AlgorithmIdentifier inDigestAlgo, inSignAlgo;
		inDigestAlgo = cmsa.getDigestAlgorithm();
		inSignAlgo = cmsa.getSignatureAlgorithm();
		// A MAC algorithm or a missing signature algorithm means the attribute describes something
		// other than a signature, so both are refused.
		if (inSignAlgo == null)
			throw new PkiException("bad CMSAlgorithmProtection Attribute,no signalgo");
		if (cmsa.getMacAlgorithm() != null)
			throw new PkiException("bad CMSAlgorithmProtection Attribute,has macalgo");

		// check
		if (!this.matchAlgorithm(inDigestAlgo, this.getDigestAlgorithm()))
			throw new PkiException("CMSAlgorithmProtection Attribute,hash algo mismatch");
		// Compared with the signatureAlgorithm field as stored, not with the
		// getTrueSignatureAlgorithm result.
		if (!this.matchAlgorithm(inSignAlgo, this.getSignatureAlgorithm()))
			throw new PkiException("CMSAlgorithmProtection Attribute,sign algo mismatch");
	}

	/**
	 * Passing a null oid skips the content-type check. Otherwise the content-type signed attribute
	 * must exist and hold exactly one OID. A differing OID returns false; missing or malformed
	 * data throws.
	 */
	private boolean matchContentType(Attributes signedAttrs, String oid) throws PkiException {
		if (oid == null)
			return true;
		Attribute a = signedAttrs.get("1.2.840.113549.1.9.3");
		if (a == null)
			throw new PkiException("no ContentType Attribute");
		SetOf sta = a.getValue();
		if (sta.size() != 1)
			throw new PkiException("bad ContentType Attribute");
		ASN1Object obj = sta.get(0);
		obj = obj.to(ObjectIdentifierType.getInstance());
		if (obj == null)
			throw new PkiException("bad ContentType Attribute");
		// The OID is compared by its dotted string form.
		return oid.equals(((ObjectIdentifier)obj).getString());
	}

	/**
	 * Checks the message-digest signed attribute: it must exist, hold one value and convert to an
	 * OCTET STRING. The result tells whether its bytes equal data exactly.
	 */
	private boolean matchMessageDigest(Attributes signedAttrs, byte[] data) throws PkiException {
		Attribute a = signedAttrs.get("1.2.840.113549.1.9.4");
		if (a == null)
			throw new PkiException("no MessageDigest Attribute");
		SetOf sta = a.getValue();
		if (sta.size() != 1)
			throw new PkiException("bad MessageDigest Attribute");
		ASN1Object obj = sta.get(0);
		obj = obj.to(OctetStringType.getInstance());
		if (obj == null)
			throw new PkiException("bad MessageDigest Attribute");
		return Arrays.equals(data, ((OctetString)obj).getValue());
	}

	/**
	 * Checks the SigningCertificate signed attribute against a candidate certificate. An absent
	 * attribute passes. A present one must hold one value, which is converted to the
	 * SigningCertificate type if undecoded or must already be a Sequence. The answer comes from
	 * SigningCertificate.match with the given hasher.
	 */
	private boolean matchSigningCertificate(Attributes signedAttrs, X509Certificate cert, Hashable hasher) throws PkiException {
		Attribute a = signedAttrs.get("1.2.840.113549.1.9.16.2.12");
		if (a == null) {
			// 没有这个属性
			return true;
		}
		SetOf sta = a.getValue();
		if (sta.size() != 1)
			throw new PkiException("bad SigningCertificate Attribute");
		ASN1Object obj = sta.get(0);
		// A value still held as Unknown is converted first; any other non-Sequence value is
		// rejected.
		if (obj instanceof Unknown)
			obj = ((Unknown)obj).to(SigningCertificate.type);
		else if (!(obj instanceof Sequence))
			throw new PkiException("bad SigningCertificate Attribute");
		SigningCertificate sc = new SigningCertificate((Sequence)obj);
		return sc.match(cert, hasher);
	}

	/**
	 * Same rules as matchSigningCertificate, applied to the SigningCertificateV2 attribute and its
	 * own type.
	 */
	private boolean matchSigningCertificateV2(Attributes signedAttrs, X509Certificate cert, Hashable hasher) throws PkiException {
		Attribute a = signedAttrs.get("1.2.840.113549.1.9.16.2.47");
		if (a == null) {
			return true;
		}

		SetOf sta = a.getValue();
		if (sta.size() != 1)
			throw new PkiException("bad SigningCertificateV2 Attribute");
		ASN1Object obj = sta.get(0);
		if (obj instanceof Unknown)
			obj = ((Unknown)obj).to(SigningCertificateV2.type);
		else if (!(obj instanceof Sequence))
			throw new PkiException("bad SigningCertificateV2 Attribute");
		SigningCertificateV2 scv2 = new SigningCertificateV2((Sequence)obj);
		return scv2.match(cert, hasher);
	}

	/**
	 * Builds a tagged field numbered 1 from the first l attributes of the working list. Example:
	 * with [A, B, atsV2] and l = 2 it wraps [A, B], the attributes that came before the archive v2
	 * token.
	 */
	private TaggedValue newUnsignedAttrs(int l)throws PkiException {
		Attributes subAt = new Attributes(false);
		for(int i=0; i<l; i++) {
			subAt.add(this.unsignedAttrs.get(i));
		}
		return new TaggedValue(128, 1, true, subAt.getASN1Object());
	}

	/**
	 * Core signature check when candidates come from a CertificateSet and/or an iterator. inHash,
	 * when given, replaces hashing data[offset, offset+length). True means the signature verified.
	 * False means only that the verifier rejected it; every other failure throws.
	 */
	private boolean verify(String contentOid, byte[] inHash, byte[] data, int offset, int length, Verifible verifier, Hashable hasher, CertificateSet certs, Iterator<X509Certificate> signCerts) throws PkiException {
		if (verifier != null)
			this.verifier = verifier;
		if (hasher != null)
			this.hasher = hasher;

		// getSignCert searches the set first and then the iterator; finding nothing clears `cert`
		// and throws, so a failed verify never leaves a stale certificate.
		X509Certificate signCert = getSignCert(this.hasher, certs, signCerts);
		if (signCert == null) {
			this.cert = null;
			throw new PkiException("no Certificate match");
		}
		this.cert = signCert;
		// The mapped algorithm is used so an entry stored as plain RSA is checked with the
		// digest-specific RSA OID.
		AlgorithmIdentifier signatureAlgorithm = getTrueSignatureAlgorithm();
		PublicKey pk = signCert.getSubjectPublicKeyInfo().getPublicKey();
		Attributes signedAttrs = getSignedAttrs();
		// Without signed attributes the signature is over the content itself, so data[offset,
		// offset+length) goes straight to the verifier.
		if (signedAttrs == null) {
			// A supplied hash has nothing to be compared with when there are no signed attributes,
			// so it is refused.
			if (inHash != null)
				throw new PkiException("no signedAttrs");
			if (this.verifier.verify(pk, signatureAlgorithm, data, offset, length, getSignature()))
				return true;
		} else {
			// With signed attributes, content type, message digest and algorithm protection are
			// each checked, and a mismatch throws before the signature is tried.
			if (!this.matchContentType(signedAttrs, contentOid))
				throw new PkiException("ContentType mismatch");
			if (inHash != null) {
				if (!this.matchMessageDigest(signedAttrs, inHash))
					throw new PkiException("MessageDigest mismatch");
			} else {
				// With no supplied hash, the content is hashed with this SignerInfo's digest
				// algorithm and compared with the message-digest attribute.
				byte[] hash = this.hasher.hash(getDigestAlgorithm(), data, offset, length);
				if (!this.matchMessageDigest(signedAttrs, hash))
					throw new PkiException("MessageDigest mismatch");
			}
			// Runs after the digest check; it throws on a bad attribute and passes when the
			// attribute is absent.
			this.matchAlgorithmProtection(signedAttrs);
			// The signature covers the encoding of the signed attributes built from their inner
			// SET OF value, not the tagged field held in `seq`.
			byte sad[] = signedAttrs.getASN1Object().encode();
			if (this.verifier.verify(pk, signatureAlgorithm, sad, 0, sad.length, getSignature()))
				return true;
		}
		// Reached only when the verifier returned false.
		return false;
	}

	/**
	 * Same checks as the iterator variant, but the certificate is picked differently. A given cert
	 * is kept only if match accepts it; otherwise the CertificateSet is searched.
	 */
	private boolean verify(String contentOid, byte[] inHash, byte[] data, int offset, int length, Verifible verifier, Hashable hasher, CertificateSet certs, X509Certificate cert) throws PkiException {
		if (verifier != null)
			this.verifier = verifier;
		if (hasher != null)
			this.hasher = hasher;

		// A certificate that fails match is discarded, not trusted, and the search falls back to
		// the set.
		if (cert != null) {
			if (!match(cert, this.hasher))
				cert = null;
		}

		if (cert == null) {
			if (certs != null) {
				int l = certs.size();
				for(int i = 0; i < l; i++) {
					CertificateChoices certChoice = certs.get(i);
					// Only entries of choice type 1 that carry an X.509 certificate are tried, and
					// the first that matches is kept.
					if (certChoice.getType() != 1)
						continue;
					cert = certChoice.getX509PublicKeyCert();
					if (cert == null)
						continue;
					if (match(cert, this.hasher))
						break;
					else
						cert = null;
				}
			}
		}

		// Neither the given certificate nor the set produced a match, so `cert` is cleared and
		// verification stops.
		if (cert == null) {
			this.cert = null;
			throw new PkiException("no Certificate match");
		}
		this.cert = cert;
		AlgorithmIdentifier signatureAlgorithm = getTrueSignatureAlgorithm();
		PublicKey pk = cert.getSubjectPublicKeyInfo().getPublicKey();
		Attributes signedAttrs = getSignedAttrs();
		if (signedAttrs == null) {
			if (inHash != null)
				throw new PkiException("no signedAttrs");
			if (this.verifier.verify(pk, signatureAlgorithm, data, offset, length, getSignature()))
				return true;
		} else {
			if (!this.matchContentType(signedAttrs, contentOid))
				throw new PkiException("ContentType mismatch");
			if (inHash != null) {
				if (!this.matchMessageDigest(signedAttrs, inHash))
					throw new PkiException("MessageDigest mismatch");
			} else {
				byte[] hash = this.hasher.hash(getDigestAlgorithm(), data, offset, length);
				if (!this.matchMessageDigest(signedAttrs, hash))
					throw new PkiException("MessageDigest mismatch");
			}
			this.matchAlgorithmProtection(signedAttrs);
			byte sad[] = signedAttrs.getASN1Object().encode();
			if (this.verifier.verify(pk, signatureAlgorithm, sad, 0, sad.length, getSignature()))
				return true;
		}
		return false;
	}

	/**
	 * Checks an archive v2 token attribute against the SignedData holding this SignerInfo, with
	 * the detached content given as a stream. The token's signature is checked first. Then its
	 * imprint must equal a hash over: the encapsulated content info encoding, the streamed content
	 * when detached, the certificates and crls fields when present, every SignerInfo field except
	 * the last, and a tagged field built from the attributes before the token.
	 */
	private boolean verifyArchiveTimeStampTokenV2(Attribute a, SignedData contentInfo, InputStream msg, X509Certificate cert, Iterator<X509Certificate> certs) throws PkiException {
		try {
			// The attribute must be this very object from the working list, because its index
			// decides which earlier attributes are rebuilt.
			int index = getUnsignedAttrIndex(a);
			if (index < 0)
				throw new PkiException("no such ArchiveTimeStampTokenV2");	// 没有这个属性
			// Index 0 means no attribute comes before the token, so it is refused.
			if (index == 0)
				throw new PkiException("no other attribute");	// 只有它自己
			if (!a.getType().equals("1.2.840.113549.1.9.16.2.48"))
				throw new PkiException("not archive timestamp v2 attribute");
			SetOf sta = a.getValue();
			int l = sta.size();
			if (l < 1)
				throw new PkiException("no ArchiveTimeStampTokenV2");
			else if (l > 1)
				throw new PkiException("ArchiveTimeStampTokenV2 to much " + l);
			// The single attribute value is decoded as the timestamp token.
			SignedData stsd = new SignedData(sta.get(0).encode());
			// Certificate source for the token check: the iterator when given, otherwise the
			// single certificate, otherwise the three-argument default form.
			if (certs != null) {
				if (!TimeStampResp.verifyTimeStamp(stsd, verifier, hasher, certs) )
					return false;
			} else if (cert != null) {
				if (!TimeStampResp.verifyTimeStamp(stsd, verifier, hasher, cert))
					return false;
			} else {
				if (!TimeStampResp.verifyTimeStamp(stsd, verifier, hasher))
					return false;
			}
			ASN1Object tstInfo = stsd.getEncapContentInfo().getContentObject(TSTInfo.getASN1Type());
			TSTInfo tstinfo = new TSTInfo((Sequence)tstInfo);
			MessageImprint messageImprint = tstinfo.getMessageImprint();
			AlgorithmIdentifier ffunc = messageImprint.getHashAlgorithm();
			// The shared hasher is restarted with the imprint's algorithm, so no other digest may
			// be in progress on it during this call.
			hasher.init(ffunc);
			byte[] encodeBytes = contentInfo.getEncapContentInfo().getASN1Object().encode();
			hasher.update(encodeBytes, 0, encodeBytes.length);
			// Only detached content is streamed in; encapsulated content is already inside the
			// encoded content info above.
			if (contentInfo.isDetached()) {
				hashUpdate(hasher, msg);
			}
			// The outer SignedData fields are found by name; each absent optional field is
			// skipped, not hashed as empty.
			Sequence seq1 = (Sequence)contentInfo.getASN1Object();
			ASN1Object tmp1 = seq1.get("certificates");
			if (tmp1 != null) {
				encodeBytes = tmp1.encode();
				hasher.update(encodeBytes, 0, encodeBytes.length);
			}
			tmp1 = seq1.get("crls");
			if (tmp1 != null) {
				encodeBytes = tmp1.encode();
				hasher.update(encodeBytes, 0, encodeBytes.length);
			}
			// getASN1Object writes back pending edits first, so the last element here is the
			// unsigned attributes field holding the token, and the loop below leaves it out.
			Sequence seq = this.getASN1Object();
			l = seq.size();
			// Example: a SignerInfo with 7 elements hashes elements 0 to 5; the [1] field is then
			// rebuilt from only the attributes before the token.
			for(int i=0; i<l-1;i++) {
				ASN1Object tmp = seq.get(i);
				encodeBytes = tmp.encode();
				hasher.update(encodeBytes, 0, encodeBytes.length);
			}
			// Uses the token's index, so attributes added after the token do not change the hash
			// being checked.
			TaggedValue sub = newUnsignedAttrs(index);
			encodeBytes = sub.encode();
			hasher.update(encodeBytes, 0, encodeBytes.length);
			byte[] m = hasher.digest();
			// A mismatch throws instead of returning false; false comes only from a failed token
			// signature check.
			if (!Arrays.equals(m, messageImprint.getHashedMessage()))
				throw new MessageImprintMisMatchException();
			// Result fields are set only after both the signature check and the imprint check
			// passed.
			this.archiveTimeStampV2Cert = stsd.getSignCert(0);
			this.archiveTimeStampV2Time = tstinfo.getTime();
			this.archiveTimeStampV2Object = stsd;
			return true;
		} catch (IOException e) {
			throw new PkiException("io error", e);
		}
	}

	/**
	 * Same coverage as the stream variant, but the content arrives as a byte array. The input is
	 * collected in memory, and checkTstInfo hashes it with the imprint's algorithm, so the shared
	 * hasher is not left in an initialised state.
	 */
	private boolean verifyArchiveTimeStampTokenV2(Attribute unsignedAttr, SignedData detachSignedData, byte[] contentBytes, X509Certificate signCertificate, Iterator<X509Certificate> signCertificates) throws PkiException {
		try {
			int index = this.getUnsignedAttrIndex(unsignedAttr);
			if (index < 0)
				throw new PkiException("no such ArchiveTimeStampTokenV2");
			else if (index == 0)
				throw new PkiException("no other attribute");
			if (!unsignedAttr.getType().equals("1.2.840.113549.1.9.16.2.48"))
				throw new PkiException("not archive timestamp v2 attribute");
			SetOf value = unsignedAttr.getValue();
			int count = value.size();
			if (count < 1)
				throw new PkiException("no ArchiveTimeStampTokenV2");
			else if (count > 1)
				throw new PkiException("ArchiveTimeStampTokenV2 to much " + count);
			SignedData tokenSignedData = new SignedData(value.get(0).encode());
			// The buffer receives the same pieces in the same order as the stream variant hashes
			// them.
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] encodeBytes = detachSignedData.getEncapContentInfo().getASN1Object().encode();
			os.write(encodeBytes);
			if (detachSignedData.isDetached()) {
				os.write(contentBytes);
			}
			Sequence seq1 = (Sequence)detachSignedData.getASN1Object();
			ASN1Object tmp1 = seq1.get("certificates");
			if (tmp1 != null) {
				os.write(tmp1.encode());
			}
			tmp1 = seq1.get("crls");
			if (tmp1 != null) {
				os.write(tmp1.encode());
			}
			Sequence seq = getASN1Object();
			int size = seq.size();
			for (int i = 0; i < size - 1; ++i) {
				os.write(seq.get(i).encode());
			}
			TaggedValue sub = newUnsignedAttrs(index);
			os.write(sub.encode());
			// Here the token signature is checked after the input bytes are assembled; the imprint
			// check still follows it.
			if (signCertificates != null){
				if (!TimeStampResp.verifyTimeStamp(tokenSignedData, verifier, hasher, signCertificates)){
					return false;
				}
			} else if (signCertificate != null){
				if (!TimeStampResp.verifyTimeStamp(tokenSignedData, verifier, hasher, signCertificate)){
					return false;
				}
			} else {
				if (!TimeStampResp.verifyTimeStamp(tokenSignedData, verifier, hasher)){
					return false;
				}
			}

			this.archiveTimeStampV2Cert = tokenSignedData.getSignCert(0);
			// checkTstInfo throws on an imprint mismatch, so the certificate stored just above
			// remains set even when this line throws.
			this.archiveTimeStampV2Time = checkTstInfo(tokenSignedData, os.toByteArray());
			this.archiveTimeStampV2Object = tokenSignedData;
			return true;
		} catch (IOException ex) {
			throw new PkiException("io error", ex);
		}
	}

	/**
	 * Checks an archive v3 token attribute, with the detached content given as a stream. After the
	 * token signature check, the first hash index attribute (v3 or older form) in the token's own
	 * first SignerInfo is taken. The imprint must then equal a hash over: the content type OID
	 * encoding, the content hash, every SignerInfo field except the last, and that hash index
	 * encoding.
	 */
	private boolean verifyArchiveTimeStampTokenV3(Attribute a, SignedData inSigData, InputStream msg, X509Certificate cert, Iterator<X509Certificate> certs) throws PkiException {
		try {
			if (hasher == null)
				throw new PkiException("no hasher");
			SignerInfo tsa;
			ATSHashIndexV3 ih;
			ATSHashIndex ah;
			if (!a.getType().equals("0.4.0.1733.2.4"))
				throw new PkiException("no archive timestamp v3 attribute");
			SetOf sta = a.getValue();
			int l = sta.size();
			if (l < 1)
				throw new PkiException("no ArchiveTimeStampTokenV3");
			else if (l > 1)
				throw new PkiException("ArchiveTimeStampTokenV3 to much " + l);
			// Only the attribute type and value count are checked; unlike v2, the attribute's
			// position in the working list plays no part.
			SignedData stsd = new SignedData(sta.get(0).encode());
			if (certs != null) {
				if (!TimeStampResp.verifyTimeStamp(stsd, verifier, hasher, certs))
					return false;
			} else if (cert != null) {
				if (!TimeStampResp.verifyTimeStamp(stsd, verifier, hasher, cert))
					return false;
			} else {
				if (!TimeStampResp.verifyTimeStamp(stsd, verifier, hasher))
					return false;
			}
			// The hash index is read from the unsigned attributes of the token's first SignerInfo.
			tsa = (SignerInfo)stsd.getSignerInfos().get(0);
			l = tsa.unsignedAttrs.size();
			ah = null;
			ih = null;
			// look for the first hash index attribute of the timestamp token
			for(int i=0; i<l; i++) {
				Attribute aa = tsa.unsignedAttrs.get(i);
				String oid = aa.getType();
				if (oid.equals("0.4.0.19122.1.5")) {
					SetOf shi = aa.getValue();
					l = shi.size();
					if (l < 1)
						throw new PkiException("no ArchiveHashIndexV3");
					else if (l > 1)
						throw new PkiException("ArchiveHashIndexV3 to much " + l);
					ih = ATSHashIndexV3.decode(shi.get(0).encode());
					break;
				} else if (oid.equals("0.4.0.1733.2.5")) {
					SetOf shi = aa.getValue();
					l = shi.size();
					if (l < 1)
						throw new PkiException("no ArchiveHashIndex");
					else if (l > 1)
						throw new PkiException("ArchiveHashIndex to much " + l);
					ah = ATSHashIndex.decode(shi.get(0).encode());
					break;
				}
			}
			// A v3 token without either form of hash index cannot be checked and is refused.
			if (ah == null && ih == null)
				throw new PkiException("no ArchiveHashIndexV3 or ArchiveHashIndex");

			// Stored before the imprint check, so they reflect this token even if the imprint then
			// fails.
			this.atsHashIndex = ah;
			this.atsHashIndexV3 = ih;
			ASN1Object tstInfo = stsd.getEncapContentInfo().getContentObject(TSTInfo.getASN1Type());
			TSTInfo tstinfo = new TSTInfo((Sequence)tstInfo);
			MessageImprint messageImprint = tstinfo.getMessageImprint();
			AlgorithmIdentifier ffunc = messageImprint.getHashAlgorithm();
			// The content type OID comes from the signed data being archived, not from the token.
			EncapsulatedContentInfo eci = inSigData.getEncapContentInfo();
			byte htmp[];
			String conOid = eci.getContentType();
			if (inSigData.isDetached()) {
				hasher.init(ffunc);
				hashUpdate(hasher, msg);
				htmp = hasher.digest();	// there is content hash
			} else {
				byte[] cont = eci.getTbs();
				htmp = hasher.hash(ffunc, cont, 0, cont.length);	// there is content
			}
			// The outer hash is restarted after the content hash: the OID encoding comes first,
			// followed by the content hash bytes.
			hasher.init(ffunc);
			ObjectIdentifier oi = new ObjectIdentifier(conOid);
			byte[] b = oi.encode();
			hasher.update(b, 0, b.length);
			hasher.update(htmp, 0, htmp.length);
			// Every element except the last is hashed; the unsigned attributes are not hashed
			// directly, and the hash index encoding is appended in their place.
			Sequence seq = this.getASN1Object();
			l = seq.size();
			for(int i=0;i<l-1;i++) {
				ASN1Object aa = seq.get(i);
				b = aa.encode();
				hasher.update(b, 0, b.length);
			}
			// Whichever index form was found is appended; the loop above leaves exactly one of
			// them non-null.
			if (ah != null) {
				b = ah.getASN1Object().encode();
			} else {
				b = ih.getASN1Object().encode();
			}
			hasher.update(b, 0, b.length);
			byte[] m = hasher.digest();
			// Throws on mismatch; the three v3 result fields below are set only after this passes.
			if (!Arrays.equals(m, messageImprint.getHashedMessage()))
				throw new MessageImprintMisMatchException();
			this.archiveTimeStampV3Cert = stsd.getSignCert(0);
			this.archiveTimeStampV3Time = tstinfo.getTime();
			this.archiveTimeStampV3Object = stsd;
			return true;
		} catch (IOException e) {
			throw new PkiException("io error", e);
		}
	}

	/**
	 * Byte-array form of the v3 check. The same pieces are concatenated in memory and hashed in
	 * one call with the imprint's algorithm; the content hash uses contentBytes when detached,
	 * otherwise the encapsulated tbs bytes.
	 */
	private boolean verifyArchiveTimeStampTokenV3(Attribute unsignedAttr, SignedData detachSignedData, byte[] contentBytes, X509Certificate signCertificate, Iterator<X509Certificate> signCertificates) throws PkiException {
		try {
			if (this.hasher == null) {
				throw new PkiException("no hasher");
			}

			if (!unsignedAttr.getType().equals("0.4.0.1733.2.4")) {
				throw new PkiException("no archive timestamp v3 attribute");
			}

			SetOf value = unsignedAttr.getValue();
			int count = value.size();
			if (count < 1)
				throw new PkiException("no ArchiveTimeStampTokenV3");
			if (count > 1) {
				throw new PkiException("ArchiveTimeStampTokenV3 to much " + count);
			}
			SignedData tokenSignedData = new SignedData(value.get(0).encode());
			if (signCertificates != null) {
				if (!TimeStampResp.verifyTimeStamp(tokenSignedData, verifier, hasher, signCertificates)){
					return false;
				}
			} else if (signCertificate != null) {
				if (!TimeStampResp.verifyTimeStamp(tokenSignedData, verifier, hasher, signCertificate)){
					return false;
				}
			} else {
				if (!TimeStampResp.verifyTimeStamp(tokenSignedData, verifier, hasher)){
					return false;
				}
			}

			// The hash index search and the choice of form follow the same rules as the stream
			// variant: the first index attribute found wins.
			SignerInfo tsa = (SignerInfo) tokenSignedData.getSignerInfos().get(0);
			int l = tsa.unsignedAttrs.size();
			ATSHashIndex ah = null;
			ATSHashIndexV3 ih = null;
			for (int i = 0; i < l; ++i) {
				Attribute aa = tsa.unsignedAttrs.get(i);
				String oid = aa.getType();
				if (oid.equals("0.4.0.19122.1.5")) {
					SetOf shi = aa.getValue();
					l = shi.size();
					if (l < 1) {
						throw new PkiException("no ArchiveHashIndexV3");
					}
					if (l > 1) {
						throw new PkiException("ArchiveHashIndexV3 to much " + l);
					}

					ih = ATSHashIndexV3.decode(shi.get(0).encode());
					break;
				}
				if (oid.equals("0.4.0.1733.2.5")) {
					SetOf shi = aa.getValue();
					l = shi.size();
					if (l < 1) {
						throw new PkiException("no ArchiveHashIndex");
					}
					if (l > 1) {
						throw new PkiException("ArchiveHashIndex to much " + l);
					}

					ah = ATSHashIndex.decode(shi.get(0).encode());
					break;
				}
			}
			if ((ah == null) && (ih == null)) {
				throw new PkiException("no ArchiveHashIndexV3 or ArchiveHashIndex");
			}

			this.atsHashIndex = ah;
			this.atsHashIndexV3 = ih;
			ASN1Object tstInfo = tokenSignedData.getEncapContentInfo().getContentObject(TSTInfo.getASN1Type());
			TSTInfo tstinfo = new TSTInfo((Sequence)tstInfo);
			MessageImprint messageImprint = tstinfo.getMessageImprint();
			AlgorithmIdentifier messageImprintAlgorithm = messageImprint.getHashAlgorithm();
			// The buffer order is content type OID, content hash, SignerInfo fields except the
			// last, then the hash index.
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			EncapsulatedContentInfo eci = detachSignedData.getEncapContentInfo();
			String conOid = eci.getContentType();
			ObjectIdentifier oi = new ObjectIdentifier(conOid);
			byte[] b = oi.encode();
			os.write(b);

			// The content is hashed separately first, and its digest, not the content, goes into
			// the buffer.
			if (detachSignedData.isDetached()){
				b = this.hasher.hash(messageImprintAlgorithm, contentBytes, 0, contentBytes.length);
			} else {
				byte[] cont = eci.getTbs();
				b = this.hasher.hash(messageImprintAlgorithm, cont, 0, cont.length);
			}
			os.write(b);
			Sequence seq = getASN1Object();
			int size = seq.size();
			for (int i = 0; i < size - 1; ++i) {
				os.write(seq.get(i).encode());
			}
			if (ah != null)
				b = ah.getASN1Object().encode();
			else {
				b = ih.getASN1Object().encode();
			}
			os.write(b);
			b = os.toByteArray();
			// The whole buffer is hashed with the imprint's algorithm and compared with the
			// token's imprint.
			byte[] m = this.hasher.hash(messageImprintAlgorithm, b, 0, b.length);
			if (!Arrays.equals(m, messageImprint.getHashedMessage())){
				throw new MessageImprintMisMatchException();
			}

			this.archiveTimeStampV3Cert = tokenSignedData.getSignCert(0);
			this.archiveTimeStampV3Time = tstinfo.getTime();
			this.archiveTimeStampV3Object = tokenSignedData;
			return true;
		} catch (IOException ex) {
			throw new PkiException("io error", ex);
		}
	}

	/**
	 * Adds without writing back; `seq` picks the change up at the next getASN1Object or
	 * updateUnsignedAttrs call.
	 */
	public void addUnsignedAttrs(Attribute att) throws PkiException {
		addUnsignedAttrs(false, att);
	}

	/**
	 * Creates the list on first use and appends the attribute at the end. writeBack true copies
	 * the list into `seq` at once, as every attach method requests.
	 */
	public void addUnsignedAttrs(boolean writeBack, Attribute att) throws PkiException {
		if (this.unsignedAttrs == null) {
			this.unsignedAttrs = new Attributes(false);
		}
		this.unsignedAttrs.add(att);
		// Flagged so that updateUnsignedAttrs will rewrite the field even when writeBack is false
		// now.
		this.modifyUnsignedAttrs = true;
		if (writeBack)
			this.updateUnsignedAttrs();
	}

	/**
	 * Creates an archive v2 token over the streamed content. It hashes the encoded content info,
	 * the stream when detached, certificates and crls if present, and the whole current SignerInfo
	 * including its unsigned attributes field. It then requests a token for that hash value and
	 * appends it as the last unsigned attribute. The verify side rebuilds this input from the
	 * fields before the last plus the attributes preceding the token, so the two orders must stay
	 * in step.
	 */
	public Date attachArchiveTimeStampTokenV2(SignedData inSigData, InputStream msg, String tsaUrl, AlgorithmIdentifier hashAlgo) throws PkiException  {
		try {
			// The hasher must be set before this call; it is initialised here with the requested
			// algorithm.
			hasher.init(hashAlgo);
			byte[] encodeBytes = inSigData.getEncapContentInfo().getASN1Object().encode();
			hasher.update(encodeBytes, 0, encodeBytes.length);
			if (inSigData.isDetached()) {
				hashUpdate(this.hasher, msg);
			}
			Sequence seq1 = (Sequence) inSigData.getASN1Object();
			ASN1Object tmp1 = seq1.get("certificates");
			if (tmp1 != null) {
				encodeBytes = tmp1.encode();
				this.hasher.update(encodeBytes, 0, encodeBytes.length);
			}
			tmp1 = seq1.get("crls");
			if (tmp1 != null) {
				encodeBytes = tmp1.encode();
				this.hasher.update(encodeBytes, 0, encodeBytes.length);
			}
			// getASN1Object writes back pending edits first, so the hashed unsigned attributes are
			// the ones the token will follow.
			Sequence seq = this.getASN1Object();
			int l = seq.size();
			for(int i=0; i<l; i++) {
				ASN1Object tmp = seq.get(i);
				encodeBytes = tmp.encode();
				this.hasher.update(encodeBytes, 0, encodeBytes.length);
			}
			byte[] b = hasher.digest();
			// Only the digest is sent, through the hash-value form of the request; no hash index
			// attribute is added, so the last argument is null.
			TimeStampRespInfo tsri = Signer.getTimeStampTokenByHashValue(tsaUrl, hashAlgo, b, this.http, this.hasher, this.verifier, this.randGenerator, null);
			// Appended last and written back at once, so the token's index equals the number of
			// attributes it covers.
			this.addUnsignedAttrs(true, new Attribute(
				"1.2.840.113549.1.9.16.2.48", tsri.getTokenObject()));
			this.archiveTimeStampV2Time = tsri.getTime();
			this.archiveTimeStampV2Cert = tsri.getCert();
			// The returned token object is decoded again as SignedData for
			// getArchiveTimeStampV2Object.
			this.archiveTimeStampV2Object = new SignedData((Sequence)tsri.getTokenObject());
			return this.archiveTimeStampV2Time;
		} catch (IOException e) {
			throw new PkiException("io error", e);
		}
	}

	/**
	 * Byte-array form of the archive v2 attach. The same pieces are collected in memory, and the
	 * raw bytes, not a hash, go to Signer.getTimeStampToken with hashAlgo.
	 */
	public Date attachArchiveTimeStampTokenV2(SignedData inSigData, byte[] msg, String tsaUrl, AlgorithmIdentifier hashAlgo) throws PkiException {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] b = inSigData.getEncapContentInfo().getASN1Object().encode();
			os.write(b);
			if (inSigData.isDetached()) {
				os.write(msg);
			}
			Sequence seq1 = (Sequence) inSigData.getASN1Object();
			ASN1Object tmp1 = seq1.get("certificates");
			if (tmp1 != null) {
				b = tmp1.encode();
				os.write(b);
			}
			tmp1 = seq1.get("crls");
			if (tmp1 != null) {
				b = tmp1.encode();
				os.write(b);
			}
			Sequence seq = this.getASN1Object();
			int l = seq.size();
			for(int i=0; i<l; i++) {
				ASN1Object tmp = seq.get(i);
				b = tmp.encode();
				os.write(b);
			}
			// The whole SignerInfo, unsigned attributes field included, is already in the buffer
			// before the request, matching the stream variant.
			TimeStampRespInfo tsri = Signer.getTimeStampToken(tsaUrl, hashAlgo, os.toByteArray(), this.http, this.hasher, this.verifier, this.randGenerator, null);
			this.addUnsignedAttrs(true, new Attribute(
				"1.2.840.113549.1.9.16.2.48", tsri.getTokenObject()));
			this.archiveTimeStampV2Time = tsri.getTime();
			this.archiveTimeStampV2Cert = tsri.getCert();
			this.archiveTimeStampV2Object = new SignedData((Sequence)tsri.getTokenObject());
			return this.archiveTimeStampV2Time;
		} catch (IOException e) {
			throw new PkiException("io error", e);
		}
	}

	/**
	 * Creates an archive v3 token with an older-form hash index. The input is: content type OID
	 * encoding, hash of the content (msg when detached, otherwise the encapsulated tbs), each
	 * SignerInfo field except an existing unsigned attributes field, and the hash index encoding.
	 * The index also goes into the token request as an attribute, where the verify side later
	 * looks for it.
	 */
	public Date attachArchiveTimeStampTokenV3(SignedData inSigData, byte[] msg, ATSHashIndex ah, String tsaUrl, AlgorithmIdentifier hashAlgo) throws PkiException {
		try {
			if (hasher == null)
				throw new PkiException("no hasher");
			byte[] hb;
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			EncapsulatedContentInfo eci = inSigData.getEncapContentInfo();
			String conOid = eci.getContentType();
			ObjectIdentifier oi = new ObjectIdentifier(conOid);
			byte[] b = oi.encode();
			os.write(b);
			// The content hash uses hashAlgo; the verify side recomputes it with the token's
			// imprint algorithm.
			if (inSigData.isDetached()) {
				hb = hasher.hash(hashAlgo, msg, 0, msg.length);
			} else {
				byte[] cont = eci.getTbs();
				hb = hasher.hash(hashAlgo, cont, 0, cont.length);
			}
			os.write(hb);
			Sequence seq = this.getASN1Object();
			int l = seq.size();
			// Example: 7 elements with an unsigned attributes field contribute the first 6; 6
			// elements without one contribute all 6. This relies on the unsigned field being last,
			// as the schema places it.
			if (seq.get("unsignedAttrs") != null)
				l--;
			int i = 0;
			for(; i<l; i++) {
				ASN1Object tmp = seq.get(i);
				b = tmp.encode();
				os.write(b);
			}
			// Set before the request, so they stay changed even if the TSA call then throws.
			this.atsHashIndex = ah;
			this.atsHashIndexV3 = null;
			ASN1Object hindex =ah.getASN1Object();
			b = hindex.encode();
			os.write(b);
			// The index is sent under the older hash-index attribute type, which
			// verifyArchiveTimeStampTokenV3 turns back into an ATSHashIndex.
			Attribute hiAtt = new Attribute("0.4.0.1733.2.5", hindex);
			// The assembled bytes are handed over unhashed together with the index attribute for
			// the token request.
			TimeStampRespInfo tsri = Signer.getTimeStampToken(tsaUrl, hashAlgo, os.toByteArray(), this.http, this.hasher, this.verifier, this.randGenerator, hiAtt);
			this.addUnsignedAttrs(true, new Attribute(
				"0.4.0.1733.2.4", tsri.getTokenObject()));
			this.archiveTimeStampV3Time = tsri.getTime();
			this.archiveTimeStampV3Cert = tsri.getCert();
			this.archiveTimeStampV3Object = new SignedData((Sequence)tsri.getTokenObject());
			return this.archiveTimeStampV3Time;
		} catch (IOException e) {
			throw new PkiException("io error", e);
		}
	}

	/**
	 * Same input layout as the ATSHashIndex overload, but the index is an ATSHashIndexV3 and is
	 * sent under the v3 hash-index attribute type; the older-form field is cleared.
	 */
	public Date attachArchiveTimeStampTokenV3(SignedData inSigData, byte[] msg, ATSHashIndexV3 ah, String tsaUrl, AlgorithmIdentifier hashAlgo) throws PkiException {
		try {
			if (hasher == null)
				throw new PkiException("no hasher");
			byte[] hb;
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			EncapsulatedContentInfo eci = inSigData.getEncapContentInfo();
			String conOid = eci.getContentType();
			ObjectIdentifier oi = new ObjectIdentifier(conOid);
			byte[] b = oi.encode();
			os.write(b);
			if (inSigData.isDetached()) {
				hb = hasher.hash(hashAlgo, msg, 0, msg.length);
			} else {
				byte[] cont = eci.getTbs();
				hb = hasher.hash(hashAlgo, cont, 0, cont.length);
			}
			os.write(hb);
			Sequence seq = this.getASN1Object();
			int l = seq.size();
			if (seq.get("unsignedAttrs") != null)
				l--;
			int i = 0;
			for(; i<l; i++) {
				ASN1Object tmp = seq.get(i);
				b = tmp.encode();
				os.write(b);
			}
			this.atsHashIndex = null;
			this.atsHashIndexV3 = ah;
			ASN1Object hindex =ah.getASN1Object();
			b = hindex.encode();
			os.write(b);
			Attribute hiAtt = new Attribute("0.4.0.19122.1.5", hindex);
			TimeStampRespInfo tsri = Signer.getTimeStampToken(tsaUrl, hashAlgo, os.toByteArray(), this.http, this.hasher, this.verifier, this.randGenerator, hiAtt);
			this.addUnsignedAttrs(true, new Attribute(
				"0.4.0.1733.2.4", tsri.getTokenObject()));
			this.archiveTimeStampV3Time = tsri.getTime();
			this.archiveTimeStampV3Cert = tsri.getCert();
			this.archiveTimeStampV3Object = new SignedData((Sequence)tsri.getTokenObject());
			return this.archiveTimeStampV3Time;
		} catch (IOException e) {
			throw new PkiException("io error", e);
		}
	}

	/**
	 * Same as attachArchiveTimeStampTokenV3 with an ATSHashIndex, except that the caller supplies
	 * the content hash hb instead of the content. hb stands in for the hash the other overload
	 * computes with hashAlgo.
	 */
	public Date attachArchiveTimeStampTokenV3ByHashValue(SignedData inSigData, byte[] hb, ATSHashIndex ah, String tsaUrl, AlgorithmIdentifier hashAlgo) throws PkiException {
		try {
			if (hasher == null)
				throw new PkiException("no hasher");
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			EncapsulatedContentInfo eci = inSigData.getEncapContentInfo();
			String conOid = eci.getContentType();
			ObjectIdentifier oi = new ObjectIdentifier(conOid);
			byte[] b = oi.encode();
			os.write(b);
			// hb is written as given; its length and algorithm are not checked here.
			os.write(hb);
			Sequence seq = this.getASN1Object();
			int l = seq.size();
			if (seq.get("unsignedAttrs") != null)
				l--;
			int i = 0;
			for(; i<l; i++) {
				ASN1Object tmp = seq.get(i);
				b = tmp.encode();
				os.write(b);
			}
			this.atsHashIndex = ah;
			this.atsHashIndexV3 = null;
			ASN1Object hindex =ah.getASN1Object();
			b = hindex.encode();
			os.write(b);
			Attribute hiAtt = new Attribute("0.4.0.1733.2.5", hindex);
			TimeStampRespInfo tsri = Signer.getTimeStampToken(tsaUrl, hashAlgo, os.toByteArray(), this.http, this.hasher, this.verifier, this.randGenerator, hiAtt);
			this.addUnsignedAttrs(true, new Attribute(
				"0.4.0.1733.2.4", tsri.getTokenObject()));
			this.archiveTimeStampV3Time = tsri.getTime();
			this.archiveTimeStampV3Cert = tsri.getCert();
			this.archiveTimeStampV3Object = new SignedData((Sequence)tsri.getTokenObject());
			return this.archiveTimeStampV3Time;
		} catch (IOException e) {
			throw new PkiException("io error", e);
		}
	}

	/**
	 * Precomputed-hash form of the ATSHashIndexV3 attach; apart from hb replacing the content
	 * hash, the layout and the recorded state match the content-based overload.
	 */
	public Date attachArchiveTimeStampTokenV3ByHashValue(SignedData inSigData, byte[] hb, ATSHashIndexV3 ah, String tsaUrl, AlgorithmIdentifier hashAlgo) throws PkiException {
		try {
			if (hasher == null)
				throw new PkiException("no hasher");
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			EncapsulatedContentInfo eci = inSigData.getEncapContentInfo();
			String conOid = eci.getContentType();
			ObjectIdentifier oi = new ObjectIdentifier(conOid);
			byte[] b = oi.encode();
			os.write(b);
			os.write(hb);
			Sequence seq = this.getASN1Object();
			int l = seq.size();
			if (seq.get("unsignedAttrs") != null)
				l--;
			int i = 0;
			for(; i<l; i++) {
				ASN1Object tmp = seq.get(i);
				b = tmp.encode();
				os.write(b);
			}
			this.atsHashIndex = null;
			this.atsHashIndexV3 = ah;
			ASN1Object hindex =ah.getASN1Object();
			b = hindex.encode();
			os.write(b);
			Attribute hiAtt = new Attribute("0.4.0.19122.1.5", hindex);
			TimeStampRespInfo tsri = Signer.getTimeStampToken(tsaUrl, hashAlgo, os.toByteArray(), this.http, this.hasher, this.verifier, this.randGenerator, hiAtt);
			this.addUnsignedAttrs(true, new Attribute(
				"0.4.0.1733.2.4", tsri.getTokenObject()));
			this.archiveTimeStampV3Time = tsri.getTime();
			this.archiveTimeStampV3Cert = tsri.getCert();
			this.archiveTimeStampV3Object = new SignedData((Sequence)tsri.getTokenObject());
			return this.archiveTimeStampV3Time;
		} catch (IOException e) {
			throw new PkiException("io error", e);
		}
	}

	/**
	 * Timestamps the cert/CRL reference bytes and appends the token as a TimestampedCertsCRLs
	 * attribute, writing back at once. Both reference attributes must already be present, or
	 * getCertCRLTimeStampHashData throws before any request.
	 */
	public Date attachCertCRLTimeStamp(String tsaUrl, AlgorithmIdentifier hashAlgo) throws PkiException {
		byte[] msg = getCertCRLTimeStampHashData();
		TimeStampRespInfo tsri = Signer.getTimeStampToken(tsaUrl, hashAlgo, msg, this.http, this.hasher, this.verifier, this.randGenerator, null);
		this.addUnsignedAttrs(true, new Attribute("1.2.840.113549.1.9.16.2.26", tsri.getTokenObject()));
		this.certCrlTimeStampTime = tsri.getTime();
		this.certCrlTimeStampCert = tsri.getCert();
		this.certCrlTimeStampObject = new SignedData((Sequence)tsri.getTokenObject());
		return this.certCrlTimeStampTime;
	}

	/**
	 * Timestamps the signature value plus the signature-timestamp and reference attributes, then
	 * appends the token as the CAdES-C timestamp. A signature timestamp must therefore be attached
	 * first.
	 */
	public Date attachESCTimeStamp(String tsaUrl, AlgorithmIdentifier hashAlgo) throws PkiException  {
		byte[] msg = getESCTimeStampHashData();
		TimeStampRespInfo tsri = Signer.getTimeStampToken(tsaUrl, hashAlgo, msg, this.http, this.hasher, this.verifier, this.randGenerator, null);
		this.addUnsignedAttrs(true, new Attribute(
			"1.2.840.113549.1.9.16.2.25", tsri.getTokenObject()));
		this.escTimeStampTime = tsri.getTime();
		this.escTimeStampCert = tsri.getCert();
		this.escTimeStampObject = new SignedData((Sequence)tsri.getTokenObject());
		return this.escTimeStampTime;
	}

	/**
	 * The token covers the raw signature value bytes; verifySignatureTimeStamp later compares its
	 * imprint against the same bytes.
	 */
	public Date attachSignatureTimeStamp(String tsaUrl, AlgorithmIdentifier hashAlgo) throws PkiException {
		byte[] signatureBytes = getSignature();
		TimeStampRespInfo tsri = Signer.getTimeStampToken(tsaUrl, hashAlgo, signatureBytes, this.http, this.hasher, this.verifier, this.randGenerator, null);
		this.addUnsignedAttrs(true, new Attribute("1.2.840.113549.1.9.16.2.14", tsri.getTokenObject()));
		this.signatureTimeStampTime = tsri.getTime();
		this.signatureTimeStampCert = tsri.getCert();
		this.signatureTimeStampObject = new SignedData((Sequence)tsri.getTokenObject());
		return this.signatureTimeStampTime;
	}

	/**
	 * Removes by position without writing back; `seq` follows at the next getASN1Object.
	 */
	public Attribute deleteUnsignedAttrs(int index) throws PkiException {
		return deleteUnsignedAttrs(false, index);
	}

	/**
	 * Removes the last attribute of this type without writing back.
	 */
	public Attribute deleteUnsignedAttrs(String oid) throws PkiException {
		return deleteUnsignedAttrs(false, oid);
	}

	/**
	 * Deletes the attribute at this position; the change flag and the write-back happen only when
	 * delete returned an attribute.
	 */
	public Attribute deleteUnsignedAttrs(boolean writeBack, int index) throws PkiException {
		Attribute a = this.unsignedAttrs.delete(index);
		if (a != null) {
			this.modifyUnsignedAttrs = true;
			if (writeBack)
				updateUnsignedAttrs();
		}
		return a;
	}

	/**
	 * Searches from the end and removes only the last attribute of this type. Example: [X1, B, X2]
	 * with both X of that type removes X2. It returns null when nothing matches or there is no
	 * list.
	 */
	public Attribute deleteUnsignedAttrs(boolean writeBack, String oid) throws PkiException {
		if (this.unsignedAttrs == null)
			return null;
		Attribute a = null;
		int l = this.unsignedAttrs.size();
		boolean found = false;
		// The backwards loop stops at the first hit, so other attributes of the same type stay.
		for(int i = l - 1; i >= 0; i--) {
			a = this.unsignedAttrs.get(i);
			if (a.getType().equals(oid)) {
				this.unsignedAttrs.delete(i);
				found = true;
				break;
			}
		}
		if (!found)
			return null;
		this.modifyUnsignedAttrs = true;
		if (writeBack) {
			updateUnsignedAttrs();
		}
		return a;
	}

	/**
	 * Copies any pending unsigned-attribute edits into `seq` before returning it, so every caller
	 * that hashes or encodes the sequence sees them.
	 */
	public Sequence getASN1Object() throws PkiException {
		updateUnsignedAttrs();
		return this.seq;
	}

	/**
	 * Index taken from the last v3 verify or attach, or null.
	 */
	public ATSHashIndex getATSHashIndex() throws PkiException {
		return this.atsHashIndex;
	}

	public ATSHashIndexV3 getATSHashIndexV3() throws PkiException {
		return this.atsHashIndexV3;
	}

	/**
	 * Reads the adbe-revocationInfoArchival signed attribute. It returns null when there are no
	 * signed attributes or no such attribute, and throws when there is more than one value.
	 */
	public AdbeRevocationInfoArchival getAdbeRevocationInfoArchival() throws PkiException {
		Attributes signedAttrs = getSignedAttrs();
		if (signedAttrs == null)
			return null;
		Attribute a = signedAttrs.get("1.2.840.113583.1.1.8");
		if (a == null)
			return null;
		SetOf sta = a.getValue();
		if (sta.size() != 1)
			throw new PkiException("too much adbe-revocationInfoArchival");
		// The single value is expected to be a decoded Sequence already.
		return new AdbeRevocationInfoArchival((Sequence)sta.get(0));
	}

	/**
	 * All archive v2 attributes in list order, including ones added but not yet written back.
	 */
	public ArrayList<Attribute> getArchiveTimeStampV2Attributes() throws PkiException {
		return getUnsignedAttributes("1.2.840.113549.1.9.16.2.48");
	}

	/**
	 * Set by the last successful archive v2 verify or attach; null before either.
	 */
	public X509Certificate getArchiveTimeStampV2Cert() throws PkiException {
		return this.archiveTimeStampV2Cert;
	}

	public SignedData getArchiveTimeStampV2Object() throws PkiException {
		return this.archiveTimeStampV2Object;
	}

	public Date getArchiveTimeStampV2Time() throws PkiException {
		return this.archiveTimeStampV2Time;
	}

	/**
	 * All archive v3 attributes in list order, from the working list.
	 */
	public ArrayList<Attribute> getArchiveTimeStampV3Attributes() throws PkiException {
		return getUnsignedAttributes("0.4.0.1733.2.4");
	}

	public X509Certificate getArchiveTimeStampV3Cert() throws PkiException {
		return this.archiveTimeStampV3Cert;
	}

	public SignedData getArchiveTimeStampV3Object() throws PkiException {
		return this.archiveTimeStampV3Object;
	}

	public Date getArchiveTimeStampV3Time() throws PkiException {
		return this.archiveTimeStampV3Time;
	}

	/**
	 * Set by the last successful cert/CRL timestamp verify or attach.
	 */
	public X509Certificate getCertCRLTimeStampCert() throws PkiException {
		return this.certCrlTimeStampCert;
	}

	public SignedData getCertCRLTimeStampObject() throws PkiException {
		return this.certCrlTimeStampObject;
	}

	public Date getCertCRLTimeStampTime() throws PkiException {
		return this.certCrlTimeStampTime;
	}

	public X509Certificate getContentTimeStampCert() throws PkiException {
		return this.contentTimeStampCert;
	}

	public SignedData getContentTimeStampObject() throws PkiException {
		return this.contentTimeStampObject;
	}

	public Date getContentTimeStampTime() throws PkiException {
		return this.contentTimeStampTime;
	}

	/**
	 * Position 2 follows from the schema, where version and sid come first.
	 */
	public AlgorithmIdentifier getDigestAlgorithm() throws PkiException {
		return new AlgorithmIdentifier((Sequence)seq.get(2));
	}

	public X509Certificate getESCTimeStampCert() throws PkiException {
		return this.escTimeStampCert;
	}

	public SignedData getESCTimeStampObject() throws PkiException {
		return this.escTimeStampObject;
	}

	public Date getESCTimeStampTime() throws PkiException {
		return this.escTimeStampTime;
	}

	/**
	 * Position 1 holds sid in the schema order.
	 */
	public SignerIdentifier getSid() throws PkiException {
		return new SignerIdentifier((Sequence)seq.get(1));
	}

	/**
	 * Returns the certificate picked by the last verify or given to setSignCert; it is not
	 * recomputed here.
	 */
	public X509Certificate getSignCert() {
		return this.cert;
	}

	/**
	 * Finds the signer's certificate. X.509 entries (choice type 1) in the CertificateSet are
	 * tried in order, then the iterator; the first that passes match wins, and null means none
	 * matched. This does not change `cert`.
	 */
	public X509Certificate getSignCert(Hashable hasher, CertificateSet certs, Iterator<X509Certificate> signCerts) throws PkiException {
		X509Certificate cert = null;
		if (certs != null) {
			int l = certs.size();
			for(int i = 0; i < l; i++) {
				CertificateChoices certChoice = certs.get(i);
				if (certChoice.getType() != 1)
					continue;
				cert = certChoice.getX509PublicKeyCert();
				if (cert == null)
					continue;
				if (match(cert, hasher))
					break;
				else
					cert = null;
			}
		}

		// The iterator is used only when the set gave no match, and it is consumed up to the
		// matching certificate.
		if (cert == null) {
			if (signCerts != null) {
				for(;signCerts.hasNext();) {
					cert = signCerts.next();
					if (cert == null)
						continue;
					if (match(cert, hasher))
						return cert;
					else
						cert = null;
				}
				return cert;
			}
		}
		return cert;
	}

	/**
	 * Raw bytes of the signature OCTET STRING, used for verification and as timestamp input.
	 */
	public byte[] getSignature() throws PkiException {
		OctetString hash = (OctetString)this.seq.get("signature");
		return hash.getValue();
	}

	/**
	 * The algorithm as stored; getTrueSignatureAlgorithm derives the one actually passed to the
	 * verifier.
	 */
	public AlgorithmIdentifier getSignatureAlgorithm() throws PkiException {
		return new AlgorithmIdentifier((Sequence)seq.get("signatureAlgorithm"));
	}

	public X509Certificate getSignatureTimeStampCert() throws PkiException {
		return this.signatureTimeStampCert;
	}

	public SignedData getSignatureTimeStampObject() throws PkiException {
		return this.signatureTimeStampObject;
	}

	public Date getSignatureTimeStampTime() throws PkiException {
		return this.signatureTimeStampTime;
	}

	/**
	 * Builds a new Attributes wrapper from the tagged signedAttrs field on each call, or null when
	 * the field is absent.
	 */
	public Attributes getSignedAttrs() throws PkiException {
		TaggedValue inSeq = (TaggedValue)seq.get("signedAttrs");
		if (inSeq == null)
			return null;
		SetOf sta = (SetOf)inSeq.getInnerValue();
		return new Attributes(sta);
	}

	/**
	 * Reads the signing-time signed attribute through Time. It returns null when there are no
	 * signed attributes or no such attribute, and throws when the value count is not one.
	 */
	public Date getSigningTime() throws PkiException {
		Attributes signedAttrs = getSignedAttrs();
		if (signedAttrs == null)
			return null;
		Attribute a = signedAttrs.get("1.2.840.113549.1.9.5");
		if (a == null)
			return null;
		SetOf sta = a.getValue();
		if (sta.size() != 1)
			throw new PkiException("too much signing time");

		// Time accepts the single value and converts it to a Date.
		Time tv = new Time(sta.get(0));
		return tv.getTime();
	}

	/**
	 * Turns a bare key algorithm into a full signature algorithm using the digest algorithm field.
	 * The 1.2.156.10197.1.301.1 entry with an sm3 digest becomes the sm2-with-sm3 OID.
	 * rsaEncryption becomes the matching with-RSA OID from the table. Anything else is returned
	 * unchanged.
	 */
	public AlgorithmIdentifier getTrueSignatureAlgorithm() throws PkiException {
		AlgorithmIdentifier signalg = getSignatureAlgorithm();
		// With a different digest this entry is not RSA either, so it falls through and is
		// returned as stored.
		if (signalg.getOid().equals("1.2.156.10197.1.301.1")) {
			AlgorithmIdentifier digestAlgo = getDigestAlgorithm();
			if (digestAlgo.getOid().equals("1.2.156.10197.1.401"))	// sm3
				return AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam("1.2.156.10197.1.501");	// sm2-with-sm3
		}
		// Example: rsaEncryption with a sha256 digest becomes sha256WithRSAEncryption;
		// rsaEncryption with a digest missing from the table throws.
		if (!signalg.getOid().equals("1.2.840.113549.1.1.1"))	// rsa
			return signalg;
		String oid;
		String digestAlgo = this.getDigestAlgorithm().getOid();
		if (digestAlgo.equals("1.2.840.113549.2.2"))	// md2
			oid = "1.2.840.113549.1.1.2";	// md2WithRSAEncryption
		else if (digestAlgo.equals("1.2.840.113549.2.5"))	// md5
			oid = "1.2.840.113549.1.1.4";	// md5WithRSAEncryption
		else if (digestAlgo.equals("1.3.14.3.2.26"))	// sha1
			oid = "1.2.840.113549.1.1.5";	// sha1WithRSAEncryption
		else if (digestAlgo.equals("2.16.840.1.101.3.4.2.4"))	// sha224
			oid = "1.2.840.113549.1.1.14";	// sha224WithRSAEncryption
		else if (digestAlgo.equals("2.16.840.1.101.3.4.2.1"))	// sha256
			oid = "1.2.840.113549.1.1.11";	// sha256WithRSAEncryption
		else if (digestAlgo.equals("2.16.840.1.101.3.4.2.2"))	// sha384
			oid = "1.2.840.113549.1.1.12";	// sha384WithRSAEncryption
		else if (digestAlgo.equals("2.16.840.1.101.3.4.2.3"))	// sha512
			oid = "1.2.840.113549.1.1.13";	// sha512WithRSAEncryption
		else if (digestAlgo.equals("1.2.156.10197.1.401"))	// sm3
			oid = "1.2.156.10197.1.504";	// sm3WithRSA
		else if (digestAlgo.equals("2.16.840.1.101.3.4.2.5"))	// sha512-224
			oid = "1.2.840.113549.1.1.15";	// sha512-224WithRSAEncryption
		else if (digestAlgo.equals("2.16.840.1.101.3.4.2.6"))	// sha512-256
			oid = "1.2.840.113549.1.1.16";	// sha512-256WithRSAEncryption
		else if (digestAlgo.equals("2.16.840.1.101.3.4.2.7"))	// sha3-224
			oid = "2.16.840.1.101.3.4.3.13";	// id-rsassa-pkcs1-v1_5-with-sha3-224
		else if (digestAlgo.equals("2.16.840.1.101.3.4.2.8"))	// sha3-256
			oid = "2.16.840.1.101.3.4.3.14";	// id-rsassa-pkcs1-v1_5-with-sha3-256
		else if (digestAlgo.equals("2.16.840.1.101.3.4.2.9"))	// sha3-384
			oid = "2.16.840.1.101.3.4.3.15";	// id-rsassa-pkcs1-v1_5-with-sha3-384
		else if (digestAlgo.equals("2.16.840.1.101.3.4.2.10"))	// sha3-512
			oid = "2.16.840.1.101.3.4.3.16";	// id-rsassa-pkcs1-v1_5-with-sha3-512
		else
			throw new PkiException("unknown signature algorithm");	// not support
		// The derived identifier is built with NULL parameters regardless of the parameters of the
		// stored entries.
		return AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam(oid);
	}

	/**
	 * Returns the working list, which can include edits not yet written back; null when there are
	 * none.
	 */
	public Attributes getUnsignedAttrs() throws PkiException {
		return this.unsignedAttrs;
	}

	/**
	 * Version is the INTEGER at position 0 of the sequence.
	 */
	public int getVersion() throws PkiException {
		net.belrerix.pki.encoding.asn1.Integer vi = (net.belrerix.pki.encoding.asn1.Integer)this.seq.get(0);
		return vi.getIntegerValue();
	}

	/**
	 * Signed-attribute presence check; read errors count as false.
	 */
	public boolean hasAdbeRevocationInfoArchival() {
		return hasSignedAttr("1.2.840.113583.1.1.8");
	}

	public boolean hasCMSAlgorithmProtection() {
		return hasSignedAttr("1.2.840.113549.1.9.52");
	}

	public boolean hasCertCRLTimeStamp() {
		return hasUnsignedAttrs("1.2.840.113549.1.9.16.2.26");
	}

	public boolean hasContentTimeStamp() {
		return hasSignedAttr("1.2.840.113549.1.9.16.2.20");
	}

	public boolean hasESCTimeStamp() {
		return hasUnsignedAttrs("1.2.840.113549.1.9.16.2.25");
	}

	public boolean hasSignatureTimeStamp() {
		return hasUnsignedAttrs("1.2.840.113549.1.9.16.2.14");
	}

	/**
	 * Unlike the has methods above, this one passes read errors on as PkiException.
	 */
	public boolean hasSigningCertificateAttribute() throws PkiException {
		return hasSignedAttribute("1.2.840.113549.1.9.16.2.12");
	}

	public boolean hasSigningCertificateV2Attribute() throws PkiException {
		return hasSignedAttribute("1.2.840.113549.1.9.16.2.47");
	}

	public boolean hasSigningTime() {
		return hasSignedAttr("1.2.840.113549.1.9.5");
	}

	/**
	 * Decides whether a certificate belongs to this signer. sid must identify it, and if signed
	 * attributes exist, any SigningCertificate and SigningCertificateV2 attributes must match it
	 * too. Absent attributes pass, and any PkiException becomes false.
	 */
	public boolean match(X509Certificate cert, Hashable hasher) {
		SignerIdentifier sid;
		try {
			sid = this.getSid();
			if (!sid.match(cert))
				return false;
			Attributes signedAttrs = getSignedAttrs();
			// Without signed attributes there is nothing beyond sid to check.
			if (signedAttrs == null)
				return true;
			if (!matchSigningCertificate(signedAttrs, cert, hasher))
				return false;
			if (!matchSigningCertificateV2(signedAttrs, cert, hasher))
				return false;
			return true;
		} catch (PkiException e) {
			return false;
		}
	}

	/**
	 * Shared hasher for the attach and timestamp methods; verify calls may replace it.
	 */
	public void setHashImplement(Hashable hasher) {
		this.hasher = hasher;
	}

	public void setHttpImplement(IHttp http) {
		this.http = http;
	}

	public void setSecureRandomGenerator(SecureRandomGenerator rand) {
		this.randGenerator = rand;
	}

	/**
	 * Overwrites the selection; the next verify call replaces it again.
	 */
	public void setSignCert(X509Certificate cert) {
		this.cert = cert;
	}

	public void setVerifyImplement(Verifible verifyImpl) {
		this.verifier = verifyImpl;
	}

	/**
	 * Copies the working list into `seq` when flagged. With no unsigned field yet, a new field is
	 * appended when the list is non-null. Otherwise `seq` is rebuilt from every element but the
	 * last, plus the new field when the list is non-null. Example: 7 elements with the old field
	 * become the first 6 plus the new field.
	 */
	public void updateUnsignedAttrs() throws PkiException {
		if (!this.modifyUnsignedAttrs)
			return;
		// The existing field is taken to be the last element, as the schema places it.
		TaggedValue inSeq = (TaggedValue)this.seq.get("unsignedAttrs");
		if (inSeq == null) {
			if (this.unsignedAttrs != null)
				this.seq.add(new TaggedValue(128, 1, true, this.unsignedAttrs.getASN1Object()));
			this.modifyUnsignedAttrs = false;
			return;
		}
		// A fresh Sequence collects the kept elements, and setValue then moves them into the same
		// `seq` object, so references held elsewhere stay valid.
		Sequence tmpSeq = new Sequence(type);
		for(int i = 0; i < this.seq.size() - 1; i++) {
			tmpSeq.add(this.seq.get(i));
		}
		if (this.unsignedAttrs != null)
			tmpSeq.add(new TaggedValue(128, 1, true, this.unsignedAttrs.getASN1Object()));
		// Deleting every attribute leaves an empty list rather than null, so an empty field is
		// still written.
		this.seq.setValue(tmpSeq);
		this.modifyUnsignedAttrs = false;
	}

	/**
	 * Replaces the working list; it reaches `seq` here only when the change flag is already set,
	 * because this method does not set it.
	 */
	public void updateUnsignedAttrs(Attributes att) throws PkiException {
		this.unsignedAttrs = att;
		updateUnsignedAttrs();
	}

	/**
	 * Verifies data[offset, offset+length) with no precomputed hash; candidates come from the set,
	 * then the iterator.
	 */
	public boolean verify(String contentOid, byte[] data, int offset, int length, Verifible verifier, Hashable hasher, CertificateSet certs, Iterator<X509Certificate> signCerts) throws PkiException {
		return verify(contentOid, null, data, offset, length, verifier, hasher, certs, signCerts);
	}

	public boolean verify(String contentOid, byte[] data, int offset, int length, Verifible verifier, Hashable hasher, CertificateSet certs, X509Certificate cert) throws PkiException {
		return verify(contentOid, null, data, offset, length, verifier, hasher, certs, cert);
	}

	/**
	 * No CertificateSet, so only the iterator supplies candidates; the whole array is checked.
	 */
	public boolean verify(String contentOid, byte[] msg, Verifible verifier, Hashable hasher, Iterator<X509Certificate> signCerts) throws PkiException {
		return verify(contentOid, msg, verifier, hasher, null, signCerts);
	}

	public boolean verify(String contentOid, byte[] msg, Verifible verifier, Hashable hasher, X509Certificate cert) throws PkiException {
		return verify(contentOid, msg, verifier, hasher, null, cert);
	}

	/**
	 * Whole-array form; msg must not be null because its length is read here.
	 */
	public boolean verify(String contentOid, byte[] msg, Verifible verifier, Hashable hasher, CertificateSet certs, Iterator<X509Certificate> signCerts) throws PkiException {
		return verify(contentOid, msg, 0, msg.length, verifier, hasher, certs, signCerts);
	}

	public boolean verify(String contentOid, byte[] msg, Verifible verifier, Hashable hasher, CertificateSet certs, X509Certificate cert) throws PkiException {
		return verify(contentOid, msg, 0, msg.length, verifier, hasher, certs, cert);
	}

	/**
	 * Archive v2 check with the token checked by the three-argument TimeStampResp form.
	 */
	public boolean verifyArchiveTimeStampTokenV2(Attribute a, SignedData contentInfo, InputStream msg) throws PkiException {
		return verifyArchiveTimeStampTokenV2(a, contentInfo, msg, null, null);
	}

	public boolean verifyArchiveTimeStampTokenV2(Attribute a, SignedData contentInfo, InputStream msg, Iterator<X509Certificate> certs) throws PkiException {
		return verifyArchiveTimeStampTokenV2(a, contentInfo, msg, null, certs);
	}

	public boolean verifyArchiveTimeStampTokenV2(Attribute a, SignedData contentInfo, InputStream msg, X509Certificate cert) throws PkiException {
		return verifyArchiveTimeStampTokenV2(a, contentInfo, msg, cert, null);
	}

	/**
	 * Byte-array content form of the archive v2 check, with no certificate source given.
	 */
	public boolean verifyArchiveTimeStampTokenV2(Attribute unsignedAttr, SignedData detachSignedData, byte[] contentBytes) throws PkiException {
		return verifyArchiveTimeStampTokenV2(unsignedAttr, detachSignedData, contentBytes, null, null);
	}

	public boolean verifyArchiveTimeStampTokenV2(Attribute unsignedAttr, SignedData detachSignedData, byte[] contentBytes, Iterator<X509Certificate> signCertificates) throws PkiException {
		return verifyArchiveTimeStampTokenV2(unsignedAttr, detachSignedData, contentBytes, null, signCertificates);
	}

	public boolean verifyArchiveTimeStampTokenV2(Attribute unsignedAttr, SignedData detachSignedData, byte[] contentBytes, X509Certificate signCertificate) throws PkiException {
		return verifyArchiveTimeStampTokenV2(unsignedAttr, detachSignedData, contentBytes, signCertificate, null);
	}

	/**
	 * Archive v3 check on streamed content, with no certificate source given.
	 */
	public boolean verifyArchiveTimeStampTokenV3(Attribute a, SignedData inSigData, InputStream msg) throws PkiException {
		return verifyArchiveTimeStampTokenV3(a, inSigData, msg, null, null);
	}

	public boolean verifyArchiveTimeStampTokenV3(Attribute a, SignedData inSigData, InputStream msg, Iterator<X509Certificate> certs) throws PkiException {
		return verifyArchiveTimeStampTokenV3(a, inSigData, msg, null, certs);
	}

	public boolean verifyArchiveTimeStampTokenV3(Attribute a, SignedData inSigData, InputStream msg, X509Certificate cert) throws PkiException {
		return verifyArchiveTimeStampTokenV3(a, inSigData, msg, cert, null);
	}

	/**
	 * Archive v3 check on in-memory content, with no certificate source given.
	 */
	public boolean verifyArchiveTimeStampTokenV3(Attribute unsignedAttr, SignedData detachSignedData, byte[] contentBytes) throws PkiException {
		return verifyArchiveTimeStampTokenV3(unsignedAttr, detachSignedData, contentBytes, null, null);
	}

	public boolean verifyArchiveTimeStampTokenV3(Attribute unsignedAttr, SignedData detachSignedData, byte[] contentBytes, Iterator<X509Certificate> signCertificates) throws PkiException {
		return verifyArchiveTimeStampTokenV3(unsignedAttr, detachSignedData, contentBytes, null, signCertificates);
	}

	public boolean verifyArchiveTimeStampTokenV3(Attribute unsignedAttr, SignedData detachSignedData, byte[] contentBytes, X509Certificate signCertificate) throws PkiException {
		return verifyArchiveTimeStampTokenV3(unsignedAttr, detachSignedData, contentBytes, signCertificate, null);
	}

	/**
	 * Checks the cert/CRL timestamp token's signature, then its imprint against freshly rebuilt
	 * reference bytes. On success it stores the token's certificate, time and object. A failed
	 * token signature returns false; an imprint mismatch throws.
	 */
	public boolean verifyCertCRLTimeStamp() throws PkiException {
		SignedData sd = getCertCRLTimeStampToken();
		if (!TimeStampResp.verifyTimeStamp(sd, this.verifier, this.hasher))
			return false;
		this.certCrlTimeStampCert = sd.getSignCert(0);
		this.certCrlTimeStampTime = checkTstInfo(sd, getCertCRLTimeStampHashData());
		this.certCrlTimeStampObject = sd;
		return true;
	}

	/**
	 * Same as the no-argument form, but the token's signer is looked for among the given
	 * certificates.
	 */
	public boolean verifyCertCRLTimeStamp(Iterator<X509Certificate> certs) throws PkiException {
		SignedData sd = getCertCRLTimeStampToken();
		if (!TimeStampResp.verifyTimeStamp(sd, this.verifier, this.hasher, certs))
			return false;
		this.certCrlTimeStampCert = sd.getSignCert(0);
		this.certCrlTimeStampTime = checkTstInfo(sd, getCertCRLTimeStampHashData());
		this.certCrlTimeStampObject = sd;
		return true;
	}

	/**
	 * Same as the no-argument form, with the token checked against the single given certificate.
	 */
	public boolean verifyCertCRLTimeStamp(X509Certificate cert) throws PkiException {
		SignedData sd = getCertCRLTimeStampToken();
		if (!TimeStampResp.verifyTimeStamp(sd, this.verifier, this.hasher, cert))
			return false;
		this.certCrlTimeStampCert = sd.getSignCert(0);
		this.certCrlTimeStampTime = checkTstInfo(sd, getCertCRLTimeStampHashData());
		this.certCrlTimeStampObject = sd;
		return true;
	}

	/**
	 * msg must be the bytes the content timestamp was taken over. This overload stores the
	 * certificate and time but leaves contentTimeStampObject unchanged.
	 */
	public boolean verifyContentTimeStamp(byte[] msg) throws PkiException {
		SignedData sd = getContentTimeStampToken();
		if (!TimeStampResp.verifyTimeStamp(sd, this.verifier, this.hasher))
			return false;
		this.contentTimeStampCert = sd.getSignCert(0);
		this.contentTimeStampTime = checkTstInfo(sd, msg);
		return true;
	}

	/**
	 * Iterator form; this one also stores the token in contentTimeStampObject.
	 */
	public boolean verifyContentTimeStamp(byte[] msg, Iterator<X509Certificate> certs) throws PkiException {
		SignedData sd = getContentTimeStampToken();
		if (!TimeStampResp.verifyTimeStamp(sd, this.verifier, this.hasher, certs))
			return false;
		this.contentTimeStampCert = sd.getSignCert(0);
		this.contentTimeStampTime = checkTstInfo(sd, msg);
		this.contentTimeStampObject = sd;
		return true;
	}

	/**
	 * Single-certificate form; like the no-certificate form, it does not set
	 * contentTimeStampObject.
	 */
	public boolean verifyContentTimeStamp(byte[] msg, X509Certificate cert) throws PkiException {
		SignedData sd = getContentTimeStampToken();
		if (!TimeStampResp.verifyTimeStamp(sd, this.verifier, this.hasher, cert))
			return false;
		this.contentTimeStampCert = sd.getSignCert(0);
		this.contentTimeStampTime = checkTstInfo(sd, msg);
		return true;
	}

	/**
	 * Checks the CAdES-C token's signature, then its imprint against the rebuilt
	 * signature-plus-references bytes; the three required attributes must be present or it throws.
	 */
	public boolean verifyESCTimeStamp() throws PkiException {
		SignedData sd = getESCTimeStampToken();
		if (!TimeStampResp.verifyTimeStamp(sd, this.verifier, this.hasher))
			return false;
		this.escTimeStampCert = sd.getSignCert(0);
		this.escTimeStampTime = checkTstInfo(sd, getESCTimeStampHashData());
		this.escTimeStampObject = sd;
		return true;
	}

	public boolean verifyESCTimeStamp(Iterator<X509Certificate> certs) throws PkiException {
		SignedData sd = getESCTimeStampToken();
		if (!TimeStampResp.verifyTimeStamp(sd, this.verifier, this.hasher, certs))
			return false;
		this.escTimeStampCert = sd.getSignCert(0);
		this.escTimeStampTime = checkTstInfo(sd, getESCTimeStampHashData());
		this.escTimeStampObject = sd;
		return true;
	}

	public boolean verifyESCTimeStamp(X509Certificate cert) throws PkiException {
		SignedData sd = getESCTimeStampToken();
		if (!TimeStampResp.verifyTimeStamp(sd, this.verifier, this.hasher, cert))
			return false;
		this.escTimeStampCert = sd.getSignCert(0);
		this.escTimeStampTime = checkTstInfo(sd, getESCTimeStampHashData());
		this.escTimeStampObject = sd;
		return true;
	}

	/**
	 * Checks the signature using a precomputed content hash instead of the content; candidates
	 * come only from the iterator.
	 */
	public boolean verifyHash(String contentOid, byte[] hash, Verifible verifier, Hashable hasher, Iterator<X509Certificate> signCerts) throws PkiException {
		return verifyHash(contentOid, hash, verifier, hasher, null, signCerts);
	}

	public boolean verifyHash(String contentOid, byte[] hash, Verifible verifier, Hashable hasher, X509Certificate cert) throws PkiException {
		return verifyHash(contentOid, hash, verifier, hasher, null, cert);
	}

	/**
	 * The hash is compared with the message-digest attribute, and data is passed as null with
	 * length 0, so a SignerInfo without signed attributes is refused with an exception.
	 */
	public boolean verifyHash(String contentOid, byte[] hash, Verifible verifier, Hashable hasher, CertificateSet certs, Iterator<X509Certificate> signCerts) throws PkiException {
		return verify(contentOid, hash, null, 0, 0, verifier, hasher, certs, signCerts);
	}

	public boolean verifyHash(String contentOid, byte[] hash, Verifible verifier, Hashable hasher, CertificateSet certs, X509Certificate cert) throws PkiException {
		return verify(contentOid, hash, null, 0, 0, verifier, hasher, certs, cert);
	}

	/**
	 * The signature timestamp's imprint is checked against the raw signature value, the same bytes
	 * attachSignatureTimeStamp sent.
	 */
	public boolean verifySignatureTimeStamp() throws PkiException {
		SignedData sd = getSignatureTimeStampToken();
		if (!TimeStampResp.verifyTimeStamp(sd, this.verifier, this.hasher))
			return false;
		this.signatureTimeStampCert = sd.getSignCert(0);
		this.signatureTimeStampTime = checkTstInfo(sd, getSignature());
		this.signatureTimeStampObject = sd;
		return true;
	}

	public boolean verifySignatureTimeStamp(Iterator<X509Certificate> certs) throws PkiException {
		SignedData sd = getSignatureTimeStampToken();
		if (!TimeStampResp.verifyTimeStamp(sd, this.verifier, this.hasher, certs))
			return false;
		this.signatureTimeStampCert = sd.getSignCert(0);
		this.signatureTimeStampTime = checkTstInfo(sd, getSignature());
		this.signatureTimeStampObject = sd;
		return true;
	}

	public boolean verifySignatureTimeStamp(X509Certificate cert) throws PkiException {
		SignedData sd = getSignatureTimeStampToken();
		if (!TimeStampResp.verifyTimeStamp(sd, this.verifier, this.hasher, cert))
			return false;
		this.signatureTimeStampCert = sd.getSignCert(0);
		this.signatureTimeStampTime = checkTstInfo(sd, getSignature());
		this.signatureTimeStampObject = sd;
		return true;
	}
}
