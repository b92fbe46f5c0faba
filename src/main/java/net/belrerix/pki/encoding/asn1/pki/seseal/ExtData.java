/*
 * Holds one seal extension as a sequence of OID, critical flag and octet-string value, built from
 * values, from a matching Sequence or from DER; each getter reads the held sequence.
 */
package net.belrerix.pki.encoding.asn1.pki.seseal;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Boolean;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

public final class ExtData {
	private final static ASN1TypeManager manager=ASN1TypeManager.getInstance();
	private final static SequenceType type=(SequenceType)manager.get("SES_ExtData");
	private Sequence seq;
	public ExtData(String oid,boolean isCritical,byte[] data) throws PkiException {
		seq=new Sequence(type);
		seq.add(new ObjectIdentifier(oid));
		seq.add(isCritical?Boolean.True:Boolean.False);
		seq.add(new OctetString(data));
	}
	public ExtData(Sequence sequence) throws PkiException {
		if(type.match(sequence)){
			seq=sequence;
		}else{
			throw new PkiException("not ExtData");
		}
	}
	private ExtData(byte[] der) throws PkiException {
		// Decoding against the ExtData type throws on a mismatch, so no separate match check is
		// needed here.
		seq=(Sequence)ASN1Object.decode(der,type);
	}
	public static ExtData decode(byte[] der) throws PkiException {
		return new ExtData(der);
	}
	public static SequenceType getASN1Type(){
		return type;
	}
	public Sequence getASN1Object() throws PkiException {
		return seq;
	}
	public byte[] getExtensionValue() throws PkiException {
		// Reads the last element rather than a fixed index, so the value is found counting from
		// the end of the sequence.
		OctetString ostr=(OctetString)seq.get(seq.size()-1);
		return ostr.getValue();
	}
	public String getOid() throws PkiException {
		ObjectIdentifier oid=(ObjectIdentifier)seq.get(0);
		return oid.getString();
	}
	public boolean isCritical() throws PkiException {
		// Looks the flag up by component name, and a null result is reported as an error instead
		// of being treated as false.
		Boolean isCritical=(Boolean)seq.get("critical");
		if(isCritical==null){
			throw new PkiException("bad Extension,not critical");
		}
		return isCritical.isTrue();
	}
}
