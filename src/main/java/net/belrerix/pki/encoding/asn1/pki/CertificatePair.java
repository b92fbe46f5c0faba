/*
 * Wraps a CertificatePair sequence holding up to two certificates under context tags 0 and 1. The
 * pair is built from a matching Sequence, decoded from bytes, or assembled from two
 * X509Certificate values. The getters find each element by its field name and unwrap the tagged
 * value into a new X509Certificate, returning null when that side is absent.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

/*
CertificatePair ::= SEQUENCE {
   issuedToThisCA  [0]  Certificate OPTIONAL,
   issuedByThisCA  [1]  Certificate OPTIONAL
        -- At least one of the pair shall be present -- }
*/

public final class CertificatePair{
	private static final SequenceType type;
	private Sequence seq;
	

	static {
		type=(SequenceType)ASN1TypeManager.getInstance().get("CertificatePair");
	}
	
	public CertificatePair(Sequence obj)throws PkiException {
		if(!type.match(obj)) {
			throw new PkiException("not CertificatePair");
		}
		// Both fields are optional, so the empty case is rejected here to keep the rule that at
		// least one must be present.
		if(obj.size()==0) {
			throw new PkiException("no issuedToThisCA nor issuedByThisCA");
		}
		seq=obj;
	}
	
	public CertificatePair(X509Certificate issuedToThisCA,X509Certificate issuedByThisCA)throws PkiException {
		// The same rule as the Sequence constructor: at least one certificate is required.
		if(issuedToThisCA==null&&issuedByThisCA==null) {
			throw new PkiException("issuedToThisCA and issuedByThisCA both null");
		}
		seq=new Sequence(type);
		if(issuedToThisCA!=null) {
			// Tags 0 and 1 follow the schema above, and issuedToThisCA is added first so that the
			// element order matches the field order.
			seq.add(new TaggedValue(128,0,false,issuedToThisCA.getASN1Object()));
		}
		if(issuedByThisCA!=null) {
			seq.add(new TaggedValue(128,1,false,issuedByThisCA.getASN1Object()));
		}
	}
	private CertificatePair(byte[] bytes) throws PkiException {
		seq=(Sequence)ASN1Object.decode(bytes, type);
	}
	public static CertificatePair decode(byte[] bytes) throws PkiException {
		return new CertificatePair(bytes);
	}
	
	public static SequenceType getASN1Type() {
		return type;
	}
	
	public Sequence getASN1Object() throws PkiException {
		return seq;
	}
	
	public X509Certificate getIssuedByThisCA() throws PkiException {
		TaggedValue v=(TaggedValue)seq.get("issuedByThisCA");
		if(v==null) {
			return null;
		}
		return new X509Certificate((Sequence)v.getInnerValue());
		
	}
	public X509Certificate getIssuedToThisCA() throws PkiException {
		TaggedValue v=(TaggedValue)seq.get("issuedToThisCA");
		if(v==null) {
			return null;
		}
		return new X509Certificate((Sequence)v.getInnerValue());
	}
}
