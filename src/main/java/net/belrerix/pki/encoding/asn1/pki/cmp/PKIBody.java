/*
 * Wraps one alternative of the ASN.1 PKIBody choice as a TaggedValue whose tag number says which
 * alternative it holds. The NewXxx factories wrap a content object's ASN.1 form under the matching
 * per-alternative tagged type, and all of them except NewNested pass through the TaggedValue
 * constructor, which checks the value against the choice. Each getter compares getType() with one
 * *_TYPE constant. It returns null when the body holds a different alternative, and otherwise
 * builds a new content wrapper from the inner value. The nested alternative is the exception: its
 * PKIMessages is built once, when the body is constructed, and kept in the nested field.
 */
package net.belrerix.pki.encoding.asn1.pki.cmp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.Null;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.CertificationRequest;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

public final class PKIBody {
	
	/**
	 * Tag numbers of the choice alternatives, compared against getType(). For example, a body
	 * whose tag number is 16 makes getCann return a certificate, while every other getter returns
	 * null.
	 */
	public static final int CANN_TYPE = 16;

	public static final int CCP_TYPE = 14;

	public static final int CCR_TYPE = 13;

	public static final int CERTCONF_TYPE = 24;

	public static final int CKUANN_TYPE = 15;
	
	public static final int CP_TYPE = 3;
	
	public static final int CR_TYPE = 2;
	
	public static final int CRLANN_TYPE = 18;
	
	public static final int ERROR_TYPE = 23;
	
	public static final int GENM_TYPE = 21;
	
	public static final int GENP_TYPE = 22;
	
	public static final int IP_TYPE = 1;
	
	public static final int IR_TYPE = 0;
	
	public static final int KRP_TYPE = 10;
	
	public static final int KRR_TYPE = 9;
	
	public static final int KUP_TYPE = 8;
	
	public static final int KUR_TYPE = 7;
	
	public static final int NESTED_TYPE = 20;
	
	public static final int P10CR_TYPE = 4;
	
	public static final int PKICONF_TYPE = 19;
	
	public static final int POLLREP_TYPE = 26;
	
	public static final int POLLREQ_TYPE = 25;
	
	public static final int POPDECC_TYPE = 5;
	
	public static final int POPDECR_TYPE = 6;
	
	public static final int RANN_TYPE = 17;
	
	public static final int RP_TYPE = 12;
	
	public static final int RR_TYPE = 11;
	
	/**
	 * Fetched once when the class is initialized; if the manager holds a different kind of type
	 * under this name, the cast throws at that point.
	 */
	private static final ChoiceType type = (ChoiceType)ASN1TypeManager.getInstance().get("PKIBody");
	
	/**
	 * Per-alternative tagged types used only by the factories to put a content object under the
	 * right tag.
	 */
	private static final TaggedType irType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.ir");
	
	private static final TaggedType ipType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.ip");
	
	private static final TaggedType crType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.cr");
	
	private static final TaggedType cpType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.cp");
	
	private static final TaggedType p10crType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.p10cr");
	
	private static final TaggedType popdeccType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.popdecc");
	
	private static final TaggedType popdecrType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.popdecr");
	
	private static final TaggedType kurType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.kur");
	
	private static final TaggedType kupType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.kup");
	
	private static final TaggedType krrType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.krr");
	
	private static final TaggedType krpType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.krp");
	
	private static final TaggedType rrType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.rr");
	
	private static final TaggedType rpType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.rp");
	
	private static final TaggedType ccrType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.ccr");
	
	private static final TaggedType ccpType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.ccp");
	
	private static final TaggedType ckuannType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.ckuann");
	
	private static final TaggedType cannType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.cann");
	
	private static final TaggedType rannType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.rann");
	
	private static final TaggedType crlannType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.crlann");
	
	private static final TaggedType pkiconfType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.pkiconf");
	
	private static final TaggedType nestedType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.nested");
	
	private static final TaggedType genmType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.genm");
	
	private static final TaggedType genpType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.genp");
	
	private static final TaggedType errorType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.error");
	
	private static final TaggedType certConfType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.certConf");
	
	private static final TaggedType pollReqType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.pollReq");
	
	private static final TaggedType pollRepType = (TaggedType)ASN1TypeManager.getInstance().get("PKIBody.pollRep");

	
	/**
	 * The whole tagged choice value. Its tag number is the alternative, and its inner value is the
	 * content.
	 */
	private TaggedValue value;
	
	/**
	 * Set only when the tag number is NESTED_TYPE; stays null for every other alternative.
	 */
	private PKIMessages nested;
	
	/**
	 * Rejects any value the PKIBody choice does not match. The value must be assigned before
	 * getType() is called, because getType() reads it.
	 */
	public PKIBody(TaggedValue value) throws PkiException {
		if (!type.match(value)) {
			throw new PkiException("not PKIBody");
		}
		this.value = value;
		// A nested body converts its inner value to the PKIMessages type here, once, so getNested
		// can return the cached result without converting again.
		if (this.getType() == NESTED_TYPE) {
			nested = new PKIMessages((SequenceOf)
					this.getValue().to(ASN1TypeManager.getInstance().get("PKIMessages")));
		}
	}
	
	/**
	 * Builds the nested alternative directly without the choice check, and keeps the caller's
	 * PKIMessages so that getNested returns that same instance.
	 */
	public PKIBody(PKIMessages nest) throws PkiException {
		value = new TaggedValue(nestedType, nest.getASN1Object());
		nested = nest;
	}
	
	/**
	 * Wraps the certificate's ASN.1 form under the cann tag and passes it to the checking
	 * constructor, so a value the choice does not match raises PkiException; the other
	 * single-argument factories follow the same pattern.
	 */
	public static PKIBody NewCann(X509Certificate cert) throws PkiException {
		return new PKIBody(new TaggedValue(cannType, cert.getASN1Object()));
	}

	public static PKIBody NewCcp(CertRepMessage ccp) throws PkiException {
		return new PKIBody(new TaggedValue(ccpType, ccp.getASN1Object()));
	}
	
	public static PKIBody NewCcr(CertReqMessages ccr) throws PkiException {
		return new PKIBody(new TaggedValue(ccrType, ccr.getASN1Object()));
	}
	
	public static PKIBody NewCertConf(CertConfirmContent certConf) throws PkiException {
		return new PKIBody(new TaggedValue(certConfType, certConf.getASN1Object()));
	}

	public static PKIBody NewCkuann(CAKeyUpdAnnContent ckuann) throws PkiException {
		return new PKIBody(new TaggedValue(ckuannType, ckuann.getASN1Object()));
	}
	
	public static PKIBody NewCp(CertRepMessage cp) throws PkiException {
		return new PKIBody(new TaggedValue(cpType, cp.getASN1Object()));
	}
	
	public static PKIBody NewCr(CertReqMessages cr) throws PkiException {
		return new PKIBody(new TaggedValue(crType, cr.getASN1Object()));
	}
	
	public static PKIBody NewCrlann(CRLAnnContent crlann) throws PkiException {
		return new PKIBody(new TaggedValue(crlannType, crlann.getASN1Object()));
	}
	
	public static PKIBody NewError(ErrorMsgContent error) throws PkiException {
		return new PKIBody(new TaggedValue(errorType, error.getASN1Object()));
	}
	
	public static PKIBody NewGenm(InfoTypeAndValues genm) throws PkiException {
		return new PKIBody(new TaggedValue(genmType, genm.getASN1Object()));
	}
	
	public static PKIBody NewGenp(InfoTypeAndValues genp) throws PkiException {
		return new PKIBody(new TaggedValue(genpType, genp.getASN1Object()));
	}
	
	public static PKIBody NewIp(CertRepMessage ip) throws PkiException {
		return new PKIBody(new TaggedValue(ipType, ip.getASN1Object()));
	}
	
	public static PKIBody NewIr(CertReqMessages ir) throws PkiException {
		return new PKIBody(new TaggedValue(irType, ir.getASN1Object()));
	}
	
	public static PKIBody NewKrp(KeyRecRepContent krp) throws PkiException {
		return new PKIBody(new TaggedValue(krpType, krp.getASN1Object()));
	}
	
	public static PKIBody NewKrr(CertReqMessages krr) throws PkiException {
		return new PKIBody(new TaggedValue(krrType, krr.getASN1Object()));
	}
	
	public static PKIBody NewKup(CertReqMessages kup) throws PkiException {
		return new PKIBody(new TaggedValue(kupType, kup.getASN1Object()));
	}
	
	public static PKIBody NewKur(CertReqMessages kur) throws PkiException {
		return new PKIBody(new TaggedValue(kurType, kur.getASN1Object()));
	}
	
	/**
	 * Delegates to the PKIMessages constructor, so unlike the other factories it skips the choice
	 * match.
	 */
	public static PKIBody NewNested(PKIMessages nested) throws PkiException {
		return new PKIBody(nested);
	}
	
	public static PKIBody NewP10cr(CertificationRequest p10cr) throws PkiException {
		return new PKIBody(new TaggedValue(p10crType, p10cr.getASN1Object()));
	}

	/**
	 * The pkiconf alternative carries an ASN.1 NULL and has no getter; callers detect it with
	 * getType() == PKICONF_TYPE.
	 */
	public static PKIBody NewPkiconf() throws PkiException {
		return new PKIBody(new TaggedValue(pkiconfType, Null.getInstance()));
	}
	
	public static PKIBody NewPollRep(PollRepContent pollRep) throws PkiException {
		return new PKIBody(new TaggedValue(pollRepType, pollRep.getASN1Object()));
	}
	
	public static PKIBody NewPollReq(PollReqContent pollReq) throws PkiException {
		return new PKIBody(new TaggedValue(pollReqType, pollReq.getASN1Object()));
	}
	
	public static PKIBody NewPopdecc(POPODecKeyChallContent popdecc) throws PkiException {
		return new PKIBody(new TaggedValue(popdeccType, popdecc.getASN1Object()));
	}
	
	public static PKIBody NewPopdecr(POPODecKeyRespContent popdecr) throws PkiException {
		return new PKIBody(new TaggedValue(popdecrType, popdecr.getASN1Object()));
	}
	
	public static PKIBody NewRann(RevAnnContent rann) throws PkiException {
		return new PKIBody(new TaggedValue(rannType, rann.getASN1Object()));
	}
	
	public static PKIBody NewRp(RevRepContent rp) throws PkiException {
		return new PKIBody(new TaggedValue(rpType, rp.getASN1Object()));
	}
	
	public static PKIBody NewRr(RevReqContent rr) throws PkiException {
		return new PKIBody(new TaggedValue(rrType, rr.getASN1Object()));
	}
	
	/**
	 * Decodes the bytes against the choice type and casts the result to TaggedValue. The
	 * constructor then matches the value again and, for the nested alternative, builds the
	 * PKIMessages.
	 */
	public static PKIBody decode(byte[] data) throws PkiException {
		ASN1Object val = net.belrerix.pki.encoding.asn1.ASN1Object.decode(data, type);
		return new PKIBody((TaggedValue)val);
	}

	public static ChoiceType getASN1Type() {
		return type;
	}
	
	/**
	 * Returns null for any other alternative. Otherwise it wraps the inner Sequence in a new
	 * X509Certificate on every call, and the cast throws if the inner value is not a Sequence.
	 */
	public X509Certificate getCann() throws PkiException {
		if (this.getType() != CANN_TYPE) {
			return null;
		}
		return new X509Certificate((Sequence)this.getValue());
	}

	public CertRepMessage getCcp() throws PkiException {
		if (this.getType() != CCP_TYPE) {
			return null;
		}
		return new CertRepMessage((Sequence)this.getValue());
	}
	
	/**
	 * Request-list alternatives cast the inner value to SequenceOf, while response-style ones such
	 * as getCcp cast it to Sequence; each cast must fit what the wrapper constructor takes.
	 */
	public CertReqMessages getCcr() throws PkiException {
		if (this.getType() != CCR_TYPE) {
			return null;
		}
		return new CertReqMessages((SequenceOf)this.getValue());
	}
	
	public CertConfirmContent getCertConf() throws PkiException {
		if (this.getType() != CERTCONF_TYPE) {
			return null;
		}
		return new CertConfirmContent((SequenceOf)this.getValue());
	}
	
	public CAKeyUpdAnnContent getCkuann() throws PkiException {
		if (this.getType() != CKUANN_TYPE) {
			return null;
		}
		return new CAKeyUpdAnnContent((Sequence)this.getValue());
	}
	
	public CertRepMessage getCp() throws PkiException {
		if (this.getType() != CP_TYPE) {
			return null;
		}
		return new CertRepMessage((Sequence)this.getValue());
	}
	
	public CertReqMessages getCr() throws PkiException {
		if (this.getType() != CR_TYPE) {
			return null;
		}
		return new CertReqMessages((SequenceOf)this.getValue());
	}
	
	public CRLAnnContent getCrlann() throws PkiException {
		if (this.getType() != CRLANN_TYPE) {
			return null;
		}
		return new CRLAnnContent((SequenceOf)this.getValue());
	}
	
	public ErrorMsgContent getError() throws PkiException {
		if (this.getType() != ERROR_TYPE) {
			return null;
		}
		return new ErrorMsgContent((Sequence)this.getValue());
	}
	
	public InfoTypeAndValues getGenm() throws PkiException {
		if (this.getType() != GENM_TYPE) {
			return null;
		}
		return new InfoTypeAndValues((SequenceOf)this.getValue());
	}
	
	public InfoTypeAndValues getGenp() throws PkiException {
		if (this.getType() != GENP_TYPE) {
			return null;
		}
		return new InfoTypeAndValues((SequenceOf)this.getValue());
	}
	
	public CertRepMessage getIp() throws PkiException {
		if (this.getType() != IP_TYPE) {
			return null;
		}
		return new CertRepMessage((Sequence)this.getValue());
	}
	
	public CertReqMessages getIr() throws PkiException {
		if (this.getType() != IR_TYPE) {
			return null;
		}
		return new CertReqMessages((SequenceOf)this.getValue());
	}
	
	public KeyRecRepContent getKrp() throws PkiException {
		if (this.getType() != KRP_TYPE) {
			return null;
		}
		return new KeyRecRepContent((Sequence)this.getValue());
	}
	
	public CertReqMessages getKrr() throws PkiException {
		if (this.getType() != KRR_TYPE) {
			return null;
		}
		return new CertReqMessages((SequenceOf)this.getValue());
	}
	
	public CertRepMessage getKup() throws PkiException {
		if (this.getType() != KUP_TYPE) {
			return null;
		}
		return new CertRepMessage((Sequence)this.getValue());
	}
	
	public CertReqMessages getKur() throws PkiException {
		if (this.getType() != KUR_TYPE) {
			return null;
		}
		return new CertReqMessages((SequenceOf)this.getValue());
	}
	
	/**
	 * Unlike the other getters, this returns the cached PKIMessages built by a constructor instead
	 * of a new wrapper.
	 */
	public PKIMessages getNested() throws PkiException {
		if (this.getType() != NESTED_TYPE) {
			return null;
		}
		return nested;
	}
	
	public CertificationRequest getP10cr() throws PkiException {
		if (this.getType() != P10CR_TYPE) {
			return null;
		}
		return new CertificationRequest((Sequence)this.getValue());
	}
	
	public PollRepContent getPollRep() throws PkiException {
		if (this.getType() != POLLREP_TYPE) {
			return null;
		}
		return new PollRepContent((SequenceOf)this.getValue());
	}
	
	public PollReqContent getPollReq() throws PkiException {
		if (this.getType() != POLLREQ_TYPE) {
			return null;
		}
		return new PollReqContent((SequenceOf)this.getValue());
	}
	
	public POPODecKeyChallContent getPopdecc() throws PkiException {
		if (this.getType() != POPDECC_TYPE) {
			return null;
		}
		return new POPODecKeyChallContent((SequenceOf)this.getValue());
	}
	
	public POPODecKeyRespContent getPopdecr() throws PkiException {
		if (this.getType() != POPDECR_TYPE) {
			return null;
		}
		return new POPODecKeyRespContent((SequenceOf)this.getValue());
	}
	
	public RevAnnContent getRann() throws PkiException {
		if (this.getType() != RANN_TYPE) {
			return null;
		}
		return new RevAnnContent((Sequence)this.getValue());
	}
	
	public RevRepContent getRp() throws PkiException {
		if (this.getType() != RP_TYPE) {
			return null;
		}
		return new RevRepContent((Sequence)this.getValue());
	}
	
	public RevReqContent getRr() throws PkiException {
		if (this.getType() != RR_TYPE) {
			return null;
		}
		return new RevReqContent((SequenceOf)this.getValue());
	}
	
	/**
	 * The tag number of the chosen alternative, which the getters compare with the *_TYPE
	 * constants (0 through 26).
	 */
	public int getType() {
		return value.getTagNumber();
	}
	
	/**
	 * The content without its tag wrapper; the getters cast this value.
	 */
	public ASN1Object getValue() {
		return value.getInnerValue();
	}
	
	/**
	 * Returns the tagged wrapper rather than the inner content, so an encoding of it keeps the
	 * alternative's tag.
	 */
	public ASN1Object getASN1Object() {
		return value;
	}
}
