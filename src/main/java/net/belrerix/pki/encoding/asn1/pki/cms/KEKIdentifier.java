/*
 * Wraps a KEKIdentifier sequence that holds a key identifier octet string, then an optional
 * GeneralizedTime date and an optional OtherKeyAttribute. An instance is built from parts, checked
 * from a parsed Sequence, or decoded from bytes. The optional fields are looked up by the names
 * "date" and "other", so they are read correctly whichever of them are present.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.GeneralizedTime;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

public final class KEKIdentifier {

    private static final SequenceType type = 
			(SequenceType) ASN1TypeManager.getInstance().get("KEKIdentifier");
    private Sequence seq;

    public KEKIdentifier(Sequence seq) throws PkiException{
	if (!type.match(seq)){
	    throw new PkiException("not KEKIdentifier");
	}
	this.seq = seq;
    }
    private KEKIdentifier(byte[] data)throws PkiException{
	seq = (Sequence) ASN1Object.decode(data, type);
    }
    public KEKIdentifier(byte[] keyIdentifier, Date date, OtherKeyAttribute other)
    throws PkiException{
    	// A null Date stays null, so the delegate leaves the date field out.
    	this(keyIdentifier, date == null ? null : new GeneralizedTime(date), other);
    }
    public KEKIdentifier(byte[] keyIdentifier, GeneralizedTime date, OtherKeyAttribute other)
    throws PkiException{
	seq = new Sequence(type);
	seq.add(new OctetString(keyIdentifier));
	// Absent optional values are not added, so the sequence holds one to three elements in the
	// fixed order identifier, date, other.
	if (date != null)
	    seq.add(date);
	if (other != null)
	    seq.add(other.getASN1Object());
    }

    public static KEKIdentifier decode(byte[] data)throws PkiException{
	return new KEKIdentifier(data);
    }
    public static SequenceType getASN1Type(){
	return type;
    }
    public ASN1Object getASN1Object(){
	return seq;
    }
 
    public byte[] getKeyIdentifier(){
	// The identifier is always at index 0, whichever optional fields follow.
	return ((OctetString) seq.get(0)).getValue();
    }
    /**
     * Returns null when the sequence has no "date" element.
     */
    public Date getDate() throws PkiException{
	ASN1Object obj = seq.get("date");
	if (obj == null)
	    return null;
	return ((GeneralizedTime) obj).getTime();
    }
    /**
     * Returns null when absent; otherwise the element is rewrapped, which runs the
     * OtherKeyAttribute type check.
     */
    public OtherKeyAttribute getOther()throws PkiException{
	ASN1Object obj = seq.get("other");
	if (obj == null)
	    return null;
	return new OtherKeyAttribute((Sequence) obj);
    }

}
