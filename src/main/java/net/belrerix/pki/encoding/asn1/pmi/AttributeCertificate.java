/*
 * Parses an attribute certificate from DER, Base64 or PEM input, or wraps an already decoded
 * sequence, and keeps both the decoded tree and its DER bytes. Field getters look values up by
 * dotted path in the decoded tree. They throw for a missing mandatory field and return null for
 * absent extensions or issuerUniqueID. The validity, issuer-matching and verify methods combine
 * these getters, so one malformed field can make them fail or return false.
 */
package net.belrerix.pki.encoding.asn1.pmi;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.Base64;
import net.belrerix.pki.encoding.asn1.ASN1Data;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.GeneralizedTime;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Attribute;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.GeneralName;
import net.belrerix.pki.encoding.asn1.pki.GeneralNames;
import net.belrerix.pki.encoding.asn1.pki.PublicKey;
import net.belrerix.pki.encoding.asn1.pki.Verifible;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

public class AttributeCertificate {
	
	public static final int V2=0x01;
	
	private static final SequenceType type=(SequenceType)ASN1TypeManager.getInstance().get("AttributeCertificate");
	
	/**
	 * Decoded tree; dotted paths such as "acinfo.holder" are resolved against it.
	 */
	private ASN1Data cert;
	/**
	 * DER bytes of the certificate: a copy of the input range for parsed input, or the encoding of
	 * the wrapped sequence for the Sequence constructor. derEncode and pemEncode return these
	 * rather than a fresh encoding.
	 */
	private byte[] encode;
	
	public AttributeCertificate(byte[] data)throws PkiException
	{
		init(data,0,data.length);
	}
	
	public AttributeCertificate(byte[] data,int off,int len) throws PkiException
	{
		init(data,off,len);
	}
	
	public AttributeCertificate(Sequence seq)throws PkiException
	{
		if(!type.match(seq))
			throw new PkiException("not AttributeCertificate");
		// A wrapped sequence has no input bytes, so the DER form is produced once here by encoding
		// it.
		this.cert=new ASN1Data("AttributeCertificate", seq);
		this.encode=cert.encode();
	}

	public AttributeCertificate(String acString)throws PkiException{
		init(acString);
	}
	
	public static AttributeCertificate decode(byte[] der) throws PkiException
	{
		return new AttributeCertificate(der);
	}
	
	public static SequenceType getASN1Type()
	{
		return type;
	}
	
	private void init(String acString) throws PkiException
	{
		// Null or empty text is rejected before charAt(0) is read.
		if(acString == null || acString.length() == 0)
			throw new PkiException("bad input param");
		byte[] enc;
		// The first character picks the format: 'M' means bare Base64, '-' starts a PEM armor
		// line, and anything else is rejected.
		if(acString.charAt(0) == 'M')
		{
			enc = Base64.decode(true, acString);
			initDer(enc,0,enc.length);
		}			
		else if(acString.charAt(0) == '-')
		{
			enc = Base64.pemDecode("ATTRIBUTE CERTIFICATE", acString);
			initDer(enc,0,enc.length);
		}			
		else
			throw new PkiException("bad cert encode");
	}
	
	private void init(byte[] data,int off,int len)throws PkiException
	{
		// Offset and length are checked against the array before data[off] is read, so an
		// out-of-range slice fails with PkiException instead of an array index error. For example,
		// a 10-byte array with off 8 and len 4 fails because 12 exceeds 10.
		if(data==null || off<0 || len<=0)
			throw new PkiException("bad input param");
		if(off+len>data.length)
			throw new PkiException("bad input param");
		byte[] enc;
		// The first byte picks the format, and 0x30 is the DER SEQUENCE tag. Base64 of such DER
		// starts with 'M' (byte 0x4D) because the top six bits of 0x30 are 12, the index of 'M' in
		// the Base64 alphabet. '-' marks PEM.
		if(data[off] == 0x30)
		{
			//der
			initDer(data,off,len);
		}
		else if(data[off] == 0x4D)
		{
			//Base64
			int byteLen=len;
			String base64String;
			try {
	            // The slice is read as UTF-8 text, which leaves plain ASCII Base64 and PEM text
	            // unchanged.
	            base64String = new String(data, off, byteLen, "UTF-8");
	        } catch (UnsupportedEncodingException e) {
	            throw new PkiException("bad attrcert encode");
	        }			
			enc = Base64.decode(true, base64String);
			initDer(enc,0,enc.length);
		}
		else if(data[off] == '-')
		{
			//pem
			int byteLen=len;
			String base64String;
			try {
	            base64String = new String(data, off, byteLen, "UTF-8");
	        } catch (UnsupportedEncodingException e) {
	            throw new PkiException("bad attrcert encode");
	        }			
			// This is the same label pemEncode writes, so this class reads back its own PEM
			// output.
			enc = Base64.pemDecode("ATTRIBUTE CERTIFICATE", base64String);
			initDer(enc,0,enc.length);
		}
		else
			throw new PkiException("bad attrcert encode");
	}
	
	private void initDer(byte der[], int off, int len) throws PkiException
	{
		ASN1Object obj=ASN1Object.decode(der, off, len, type);
		if(obj == null)
			throw new PkiException("bad attrcert der encode");
		this.cert=new ASN1Data("AttributeCertificate", obj);
		// Only the given range is copied, so later changes to the caller's array do not alter
		// derEncode or pemEncode output.
		this.encode=new byte[len];
		System.arraycopy(der, off, this.encode, 0, len);
	}
	
	public byte[] derEncode()
	{
		return encode;
	}
	
	public ASN1Object getASN1Object()
	{
		return cert.getValue();
	}
	
	public ArrayList<Attribute> getAttributes()throws PkiException
	{
		// Missing attributes count as an error here. Each element is cast to Sequence and wrapped,
		// keeping encoded order.
		ASN1Object seqOf=cert.getValue("acinfo.attributes");
		if(seqOf == null)
			throw new PkiException("get attributes algorithm fail");
		ArrayList<Attribute> attrs = new ArrayList<Attribute>();
		SequenceOf attrSeqOf = (SequenceOf)seqOf;
		for(int i = 0, len = attrSeqOf.size(); i < len; i++)
		{
			attrs.add(new Attribute((Sequence)attrSeqOf.get(i)));
		}
		return attrs;
	}
	
	public Extensions getExtensions() throws PkiException
	{
		ASN1Object ext=cert.getValue("acinfo.extensions");
		if(ext==null)
			return null;
		return new Extensions((SequenceOf)ext);	
	}
	
	public Holder getHolder()throws PkiException
	{
		ASN1Object holder=cert.getValue("acinfo.holder");
		if(holder == null)
			throw new PkiException("get holder fail");
		return new Holder((Sequence)holder);
	}
	
	public AlgorithmIdentifier getInnerSignatureAlgorithmIdentifier()throws PkiException
	{
		ASN1Object signature=cert.getValue("acinfo.signature");
		if(signature == null)
			throw new PkiException("get inner signature algorithm fail");
		return new AlgorithmIdentifier((Sequence)signature);
	}
	
	public AttCertIssuer getIssuer()throws PkiException
	{
		ASN1Object iss=cert.getValue("acinfo.issuer");
		if(iss == null)
			throw new PkiException("get issuer fail");
		return new AttCertIssuer(iss);
	}
	
	public BitString getIssuerUniqueID()throws PkiException
	{
		ASN1Object uniqueID=cert.getValue("acinfo.issuerUniqueID");
		if(uniqueID == null)
			return null;
		return (BitString)uniqueID;
	}
	
	public Date getNotAfter()throws PkiException
	{
		ASN1Object notAfterTime=cert.getValue("acinfo.attrCertValidityPeriod.notAfterTime");
		if(notAfterTime == null)
			throw new PkiException("get notAfter fail");
		return ((GeneralizedTime)notAfterTime).getTime();
	}
	
	public Date getNotBefore() throws PkiException
	{
		ASN1Object notBeforeTime=cert.getValue("acinfo.attrCertValidityPeriod.notBeforeTime");
		if(notBeforeTime == null)
			throw new PkiException("get notBefore fail");
		return ((GeneralizedTime)notBeforeTime).getTime();
	}
	
	public AlgorithmIdentifier getOutterSignatureAlgorithmIdentifier()throws PkiException
	{
		ASN1Object signatureAlgorithm=cert.getValue("signatureAlgorithm");
		if(signatureAlgorithm == null)
			throw new PkiException("get outter signature algorithm fail");
		return new AlgorithmIdentifier((Sequence)signatureAlgorithm);
	}
	
	/**
	 * Returns the integer's content bytes rather than a number, so serials of any length are kept
	 * and ACClearAttrs.match can compare them byte for byte.
	 */
	public byte[] getSerialNumber()throws PkiException
	{
		ASN1Object serial=cert.getValue("acinfo.serialNumber");
		if(serial == null)
			throw new PkiException("get serialNumber fail");
		return ((net.belrerix.pki.encoding.asn1.Integer)serial).getContentEncode();
	}
	
	public AlgorithmIdentifier getSignatureAlgorithmIdentifier()throws PkiException
	{
		ASN1Object innerSignature=cert.getValue("acinfo.signature");
		if(innerSignature == null)
			throw new PkiException("get inner signature algorithm fail");
		ASN1Object outerSignature = cert.getValue("signatureAlgorithm");
		if(outerSignature == null)
			throw new PkiException("get outter signature algorithm fail");
		// The algorithm inside acinfo and the outer one must be equal objects. verify uses this
		// method, so a mismatch makes verify throw before any signature check.
		if( !innerSignature.equals(outerSignature) )
			throw new PkiException("inner and outter signature algorithm differ");
		return new AlgorithmIdentifier((Sequence)innerSignature);
	}
	
	public byte[] getSignatureValue()throws PkiException
	{
		ASN1Object value=cert.getValue("signatureValue");
		if(value == null)
			throw new PkiException("get signatureValue fail");
		BitString bs = (BitString)value;
		// The signature must fill whole bytes. A bit string with unused bits, for example 3, is
		// rejected with that count in the message.
		if(bs.getUnusedBits() != 0)
			throw new PkiException("signature's unusedBits is not zeor "+bs.getUnusedBits());
		return bs.getValue();
	}
	
	public byte[] getTbs()throws PkiException
	{
		ASN1Object tbs=cert.getValue("acinfo");
		if(tbs == null)
			throw new PkiException("get acinfo fail");
		// The signed data is the encoding of the acinfo subtree produced by encode(), not a slice
		// of the stored bytes.
		return tbs.encode();
	}
	
	public GeneralNames getV2IssuerName()throws PkiException {
        AttCertIssuer issuer=getIssuer();
        // getV2Form returns null for a v1Form issuer, and that case is turned into an exception
        // here.
        V2Form v2Form=issuer.getV2Form();
        if(v2Form==null)
        	throw new PkiException("issuer not V2Form");
        return v2Form.getIssuerName();
    }
	
	public int getVersion()throws PkiException
	{
		ASN1Object version=cert.getValue("acinfo.version");
		if(version == null)
			throw new PkiException("get version fail");
		return ((net.belrerix.pki.encoding.asn1.Integer)version).getIntegerValue();
	}
	
	
    public boolean isInValidity() throws PkiException
    {
    	return isInValidity(new Date());
    }

    /**
     * Bounds are inclusive because before and after are strict comparisons. A date equal to
     * notBefore or to notAfter counts as valid, while one millisecond after notAfter does not.
     */
    public boolean isInValidity(Date date) throws PkiException
    {
    	if(date.before(getNotBefore()))
    		return false;
    	if(date.after(getNotAfter()))
    		return false;
    	return true;
    }
    
	/**
	 * True only when the issuer is v2Form with exactly one name, that name is a directory name,
	 * and it equals the subject of crt. A null crt, a v1Form issuer or any PkiException yields
	 * false.
	 */
	public boolean matchIssuerName(X509Certificate crt){
		if (crt == null)
			return false;
		try {
			GeneralNames issuerNames = getV2IssuerName();
			if (issuerNames == null)
				return false;
			if(issuerNames.size()!=1)
				return false;
			GeneralName issuer = issuerNames.get(0);
			// 4 = directoryName
			if(issuer.getType()!=4)
				return false;
			return issuer.getDirectoryName().equals(crt.getSubject());
		} catch (PkiException e) {
			return false;
		}		
	}

	public String pemEncode()
	{
		return Base64.pemEncode("ATTRIBUTE CERTIFICATE",this.encode);
	}
	
	/**
	 * Checks the signature over the getTbs bytes with the algorithm from
	 * getSignatureAlgorithmIdentifier. Unlike in matchIssuerName, any PkiException from these
	 * steps reaches the caller.
	 */
	public boolean verify(Verifible verifier, PublicKey pk)throws PkiException
	{
		byte[] tbs=getTbs();
		byte[] sv=getSignatureValue();
		return verifier.verify(
				pk,
				getSignatureAlgorithmIdentifier(), 
				tbs, 
				0,tbs.length,
				sv);
	}
	
}
