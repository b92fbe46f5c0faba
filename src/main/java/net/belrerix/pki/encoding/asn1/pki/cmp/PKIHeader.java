/*
 * Holds a message header as a PKIHeader ASN.1 sequence kept inside one ASN1Data. The header can be
 * built field by field, taken from an already-parsed Sequence, or decoded from bytes. Getters read
 * fields by path name. Optional fields are reached through a path ending in ".value" and give null
 * when absent. The required pvno, sender and recipient fields are read without a null check.
 */
package net.belrerix.pki.encoding.asn1.pki.cmp;

import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Data;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.GeneralizedTime;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.GeneralName;
import net.belrerix.pki.encoding.asn1.pki.PKIFreeText;

public final class PKIHeader {
	
	private static final SequenceType type = 
		(SequenceType)ASN1TypeManager.getInstance().get("PKIHeader");

	/**
	 * The only state; every getter reads from it by field path.
	 */
	private ASN1Data data;
	
	/**
	 * Requires sender and recipient to be non-null. generalInfo may be null but not empty, and
	 * every other argument is optional (null means the field is left out).
	 */
	public PKIHeader(int pvno, GeneralName sender, GeneralName recipient, 
			Date messageTime, AlgorithmIdentifier protectionAlg, 
			byte[] senderKID, byte[] recipKID, byte[] TransactionID, 
			byte[] senderNonce, byte[] recipNonce, PKIFreeText freeText,
			InfoTypeAndValues generalInfo) throws PkiException {
		if (sender == null) {
			throw new PkiException("sender is NULL");
		}
		if (recipient == null) {
			throw new PkiException("recipient is NULL");
		}
		if (generalInfo != null && generalInfo.size() == 0) {
			throw new PkiException("generalInfo is empty");
		}
		// pvno, sender and recipient are appended first, followed by the optional fields in a
		// fixed order.
		Sequence val = new Sequence(type);
		val.add(new net.belrerix.pki.encoding.asn1.Integer(pvno));
		val.add(sender.getASN1Object());
		val.add(recipient.getASN1Object());
		// Each optional field is wrapped in a TaggedValue whose second argument rises from 0
		// (messageTime) to 8 (generalInfo) in append order; a null argument adds no element at
		// all.
		if (messageTime != null) {
			val.add(new TaggedValue(128, 0, false, 
					new GeneralizedTime(messageTime)));
		}
		if (protectionAlg != null) {
			val.add(new TaggedValue(128, 1, false, 
					protectionAlg.getASN1Object()));
		}
		if (senderKID != null) {
			val.add(new TaggedValue(128, 2, false, 
					new OctetString(senderKID)));
		}
		if (recipKID != null) {
			val.add(new TaggedValue(128, 3, false, 
					new OctetString(recipKID)));
		}
		if (TransactionID != null) {
			val.add(new TaggedValue(128, 4, false, 
					new OctetString(TransactionID)));
		}
		if (senderNonce != null) {
			val.add(new TaggedValue(128, 5, false, 
					new OctetString(senderNonce)));
		}
		if (recipNonce != null) {
			val.add(new TaggedValue(128, 6, false, 
					new OctetString(recipNonce)));
		}
		if (freeText != null) {
			val.add(new TaggedValue(128, 7, false, freeText.getASN1Object()));
		}
		if (generalInfo != null) {
			val.add(new TaggedValue(128, 8, false, generalInfo.getASN1Object()));
		}
		data = new ASN1Data("PKIHeader", val);
	}
	
	/**
	 * Accepts an already-built sequence only if it matches the PKIHeader type; otherwise it throws
	 * PkiException.
	 */
	public PKIHeader(Sequence v) throws PkiException {
		if (!type.match(v)) {
			throw new PkiException("bad PKIHeader");
		}
		data = new ASN1Data("PKIHeader", v);
	}
	
	/**
	 * Reached only through decode(). The bytes are decoded against the PKIHeader type, and no
	 * separate match check is made.
	 */
	private PKIHeader(byte[] data) throws PkiException {
		Sequence v = (Sequence)net.belrerix.pki.encoding.asn1.ASN1Object.decode(data, type);
		this.data = new ASN1Data("PKIHeader", v);
	}

	public static PKIHeader decode(byte[] data) throws PkiException {
		return new PKIHeader(data);
	}
	
	public static SequenceType getASN1Type() {
		return type;
	}
	
	public ASN1Object getASN1Object() throws PkiException {
		return data.getValue();
	}
	
	public InfoTypeAndValues getGeneralInfo() throws PkiException {
		// The ".value" path reaches through the field's tag wrapper. A missing field yields null,
		// and a present one is wrapped in a new InfoTypeAndValues on each call.
		ASN1Object val = data.getValue("generalInfo.value");
		if (val == null) {
			return null;
		}
		return new InfoTypeAndValues((SequenceOf)val);
	}
	
	public Date getMessageTime() throws PkiException {
		ASN1Object val = data.getValue("messageTime.value");
		if (val == null) {
			return null;
		}
		return ((GeneralizedTime)val).getTime();
	}
	
	public AlgorithmIdentifier getProtectionAlg() throws PkiException {
		ASN1Object val = data.getValue("protectionAlg.value");
		if (val == null) {
			return null;
		}
		return new AlgorithmIdentifier((Sequence)val);
	}
	
	/**
	 * pvno is required, so the value is cast and read with no null check.
	 */
	public int getPvno() throws PkiException {
		return ((net.belrerix.pki.encoding.asn1.Integer)data.getValue("pvno")).getIntegerValue();
	}

	/**
	 * The octet-string getters share this pattern: a missing field gives null, and a present one
	 * gives the OctetString's bytes.
	 */
	public byte[] getRecipKID() throws PkiException {
		ASN1Object val = data.getValue("recipKID.value");
		if (val == null) {
			return null;
		}
		return ((OctetString)val).getValue();
	}
	
	public byte[] getRecipNonce() throws PkiException {
		ASN1Object val = data.getValue("recipNonce.value");
		if (val == null) {
			return null;
		}
		return ((OctetString)val).getValue();
	}
	
	/**
	 * recipient is required; the stored value is cast to TaggedValue and wrapped in a new
	 * GeneralName.
	 */
	public GeneralName getRecipient() throws PkiException {
		ASN1Object val = data.getValue("recipient");
		return new GeneralName((TaggedValue)val);
	}
	
	public GeneralName getSender() throws PkiException {
		ASN1Object val = data.getValue("sender");
		return new GeneralName((TaggedValue)val);
	}
	
	public byte[] getSenderKID() throws PkiException {
		ASN1Object val = data.getValue("senderKID.value");
		if (val == null) {
			return null;
		}
		return ((OctetString)val).getValue();
	}
	
	public byte[] getSenderNonce() throws PkiException {
		ASN1Object val = data.getValue("senderNonce.value");
		if (val == null) {
			return null;
		}
		return ((OctetString)val).getValue();
	}
	
	public byte[] getTransactionID() throws PkiException {
		ASN1Object val = data.getValue("transactionID.value");
		if (val == null) {
			return null;
		}
		return ((OctetString)val).getValue();
	}

	/**
	 * A missing freeText gives null; otherwise its SequenceOf is wrapped in a new PKIFreeText.
	 */
	public PKIFreeText getfreeText() throws PkiException {
		ASN1Object val = data.getValue("freeText.value");
		if (val == null) {
			return null;
		}
		return new PKIFreeText((SequenceOf)val);
	}

}
