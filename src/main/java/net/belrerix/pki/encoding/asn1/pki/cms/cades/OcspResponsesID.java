/*
 * Wraps a decoded OcspResponsesID sequence and tests whether it refers to a given
 * BasicOCSPResponse. The constructor checks the sequence against the type registered under that
 * name. That check lets match read ocspIdentifier and its two elements by position without further
 * checks.
 */
package net.belrerix.pki.encoding.asn1.pki.cms.cades;

import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.GeneralizedTime;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.ocsp.BasicOCSPResponse;

/**
 * OcspResponsesID ::= SEQUENCE {
 *      ocspIdentifier OcspIdentifier,
 *      ocspRepHash    OtherHash OPTIONAL }
 * OcspIdentifier ::= SEQUENCE {
 *      ocspResponderID ResponderID,
 *      producedAt      GeneralizedTime }
 */
public final class OcspResponsesID {
	/**
	 * Looked up once when the class loads; the constructor and getASN1Type share it.
	 */
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("OcspResponsesID");
	private Sequence seq;

	public OcspResponsesID(Sequence seq) throws PkiException {
		if (!type.match(seq))
			throw new PkiException("not OcspResponsesID");
		this.seq = seq;
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public Sequence getASN1Object() {
		return seq;
	}

	/**
	 * The responder and production time must be the response's; when ocspRepHash is present it
	 * must also be the hash of the response's DER encoding.
	 */
	public boolean match(BasicOCSPResponse response, Hashable hashable) throws PkiException {
		Sequence id = (Sequence)seq.get("ocspIdentifier");
		// The responder is compared by its DER encoding, byte for byte, not by decoded fields.
		if (!Arrays.equals(id.get(0).encode(), response.getResponderID().getASN1Object().encode()))
			return false;
		// Both times are cut to whole seconds before comparing, so 1000400 ms and 1000900 ms both
		// become 1000 and match.
		if (((GeneralizedTime)id.get(1)).getTime().getTime() / 1000 != response.getProducedAt().getTime() / 1000)
			return false;
		// Without the optional hash, agreement of responder and time is enough.
		if (seq.get("ocspRepHash") == null)
			return true;
		return new OtherHash(seq.get("ocspRepHash")).match(hashable, response.getASN1Object().encode());
	}
}
