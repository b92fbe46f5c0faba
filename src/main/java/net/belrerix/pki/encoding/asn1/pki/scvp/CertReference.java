/*
 * Wraps one tagged value that is either a public-key-certificate reference or an
 * attribute-certificate reference, matching the "SCVPCertReference" choice type. Factories build a
 * PKCReference or ACReference and take its tagged encoding, which the constructor checks against
 * the choice type. Readers call getType to tell the branches apart, then getPkc or getAC. Those
 * wrap the same tagged value in a new object on each call.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.asn1.pmi.AttributeCertificate;

/**
 * CertReference ::= CHOICE {
 *      pkc     PKCReference,
 *      ac      ACReference }
 */
public final class CertReference{

	private TaggedValue value;

	private static final ChoiceType type=(ChoiceType)ASN1TypeManager.getInstance().get("SCVPCertReference");
	
	public CertReference(TaggedValue value) throws PkiException{
		if(!type.match(value))throw new PkiException("not CertReference");
		this.value=value;
	}
	
	public static CertReference NewAC(AlgorithmIdentifier hashAlgorithm,AttributeCertificate attrCert,Hashable hashable) throws PkiException{
		ACReference reference=ACReference.NewACRef(hashAlgorithm, attrCert, hashable);
		return NewAC(reference);
	}

	public static CertReference NewAC(ACReference acRef) throws PkiException{
		// The cast assumes the reference encodes as a tagged value. The constructor then rejects
		// it if its tag does not fit the choice type.
		TaggedValue v=(TaggedValue)acRef.getASN1Object();
		return new CertReference(v);
	}

	public static CertReference NewAC(AttributeCertificate attrCert) throws PkiException{
		ACReference acReference=ACReference.NewAttrCert(attrCert);
		return NewAC(acReference);
	}

	public static CertReference NewPkc(AlgorithmIdentifier hashAlgorithm,X509Certificate cert,Hashable hashable) throws PkiException{
		PKCReference reference=PKCReference.NewPkcRef(hashAlgorithm, cert, hashable);
		return NewPkc(reference);
	}

	public static CertReference NewPkc(X509Certificate cert) throws PkiException{
		PKCReference reference=PKCReference.NewCert(cert);
		return NewPkc(reference);
	}

	public static CertReference NewPkc(PKCReference pkcRef) throws PkiException{
		TaggedValue v=(TaggedValue)pkcRef.getASN1Object();
		return new CertReference(v);
	}

	public static CertReference decode(byte[] data) throws PkiException{
		TaggedValue v=(TaggedValue)ASN1Object.decode(data, type);
		return new CertReference(v);
	}

	public static ChoiceType getASN1Type(){
		return type;
	}

	/**
	 * Returns null rather than throwing when the value holds the PKC branch.
	 */
	public ACReference getAC() throws PkiException{
		if(getType()!=AC_TYPE)return null;
		return new ACReference(value);
	}

	public ASN1Object getASN1Object(){
		return value;
	}

	public PKCReference getPkc() throws PkiException{
		if(getType()!=PKC_TYPE)return null;
		return new PKCReference(value);
	}

	public int getType(){
		// tags [0] and [1] belong to PKCReference, the others to ACReference
		int tn=value.getTagNumber();
		// Tag [1] gives PKC_TYPE 0, while any other tag, such as [2], gives AC_TYPE 1.
		if(tn==0 || tn==1)return 0;
		return 1;
	}

	/**
	 * Strips the outer tag and returns the wrapped element.
	 */
	public ASN1Object getValue(){
		return value.getInnerValue();
	}

	/**
	 * Any PkiException raised while reading the reference counts as no match, so this method
	 * reports failures only as false. An AC reference returns false before getPkc is called.
	 */
	public boolean match(X509Certificate cert,Hashable hashable){
		try{
			if(getType()!=PKC_TYPE)return false;
			return getPkc().match(cert, hashable);
		}catch(PkiException e){}
		return false;
	}

	public boolean match(AttributeCertificate attrCert,Hashable hashable){
		try{
			if(getType()!=AC_TYPE)return false;
			return getAC().match(attrCert, hashable);
		}catch(PkiException e){}
		return false;
	}

	public static final int PKC_TYPE=0;
	public static final int AC_TYPE=1;
}
