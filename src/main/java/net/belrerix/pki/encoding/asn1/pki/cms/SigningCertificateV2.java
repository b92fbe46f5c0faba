/*
 * Models a SigningCertificateV2: a sequence whose first element lists ESSCertIDv2 entries and
 * whose optional second element lists policy information. Construction from Java lists packs each
 * item's ASN.1 form into new SEQUENCE OF containers in that order; getCerts and getPolicies read
 * the elements back by position and wrap them again. match compares a certificate with just the
 * first ESSCertIDv2 entry.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.PolicyInformation;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

/**
 * SigningCertificateV2 ::= SEQUENCE {
 *          certs        SEQUENCE OF ESSCertIDv2,
 *          policies     SEQUENCE OF PolicyInformation OPTIONAL
 * }
 */
public final class SigningCertificateV2 {
	/**
	 * Fetched once from the shared registry; both the Sequence constructor and decode check input
	 * against it.
	 */
	public static final SequenceType type = (SequenceType)(ASN1TypeManager.getInstance().get("SigningCertificateV2"));
	private Sequence seq;
	
	public SigningCertificateV2(ArrayList<ESSCertIDv2> certs, ArrayList<PolicyInformation> policies) throws PkiException {
		// An empty certs list still produces an empty first element, and match then returns false.
		SequenceOf certs_sof = new SequenceOf(new SequenceOfType(ASN1TypeManager.getInstance().get("ESSCertIDv2")));
		for(int i = 0; i < certs.size(); i++)
			certs_sof.add(certs.get(i).getASN1Object());
		
		seq = new Sequence(type);
		seq.add(certs_sof);
		// Leaving policies null keeps the sequence at one element, the case getPolicies detects.
		if(policies != null){
			SequenceOf policies_sof = new SequenceOf(new SequenceOfType(ASN1TypeManager.getInstance().get("PolicyInformation")));
			for(int i = 0; i < policies.size(); i++)
				policies_sof.add(policies.get(i).getASN1Object());
			seq.add(policies_sof);
		}
	}
	
	public SigningCertificateV2(Sequence seq) throws PkiException {
		if(!type.match(seq))
			throw new PkiException("not SigningCertificateV2");
		
		this.seq = seq;
	}
	
	private SigningCertificateV2(byte[] encoded) throws PkiException {
		this.seq = (Sequence)ASN1Object.decode(encoded, type);
	}
	
	public static SigningCertificateV2 decode(byte[] encoded) throws PkiException {
		return new SigningCertificateV2(encoded);
	}
	
	public static SequenceType getASN1Type(){
		return type;
	}
	
	public ASN1Object getASN1Object(){
		return seq;
	}
	
	public ArrayList<ESSCertIDv2> getCerts() throws PkiException {
		ArrayList<ESSCertIDv2> certs = new ArrayList<ESSCertIDv2>();
		
		// The certs list is always added first, so it is read from position 0.
		SequenceOf certs_sof = (SequenceOf)(seq.get(0));
		int certsLen = certs_sof.size();
		for(int i = 0; i < certsLen; i++)
			certs.add(new ESSCertIDv2((Sequence)(certs_sof.get(i))));
		
		return certs;
	}
	
	public ArrayList<PolicyInformation> getPolicies() throws PkiException {
		// One element means no policies were stored; the result is null, not an empty list.
		if(seq.size() == 1)
			return null;
		
		ArrayList<PolicyInformation> policies = new ArrayList<PolicyInformation>();
		
		SequenceOf policies_sof = (SequenceOf)(seq.get(1));
		int policiesLen = policies_sof.size();
		for(int i = 0; i < policiesLen; i++)
			policies.add(new PolicyInformation((Sequence)(policies_sof.get(i))));
		
		return policies;
	}

	/**
	 * 判断本对象中的信息是否是target证书的
	 */
	public boolean match(X509Certificate target, Hashable hash_func){
		try{
			ArrayList<ESSCertIDv2> certs = getCerts();
			// Only entry 0 is checked against the target, using hash_func; any PkiException while
			// decoding yields false.
			if(certs.size() == 0)
				return false;
			else
				return certs.get(0).match(target, hash_func);
		}catch(PkiException e){
			return false;
		}
	}
}
