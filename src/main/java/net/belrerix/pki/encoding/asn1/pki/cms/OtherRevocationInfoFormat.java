/*
 * Holds a revocation entry as a Sequence of an object identifier naming its format, followed by
 * the format-specific value. The two constants supply identifiers for that first element, and
 * NewOCSPResponse pairs the OCSP identifier with a response's ASN.1 object. The getters read the
 * two elements back by position.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceWithAnyDefinedByType;
import net.belrerix.pki.encoding.asn1.pki.ocsp.OCSPResponse;

/**
 * 其它吊销信息格式
 * 
 *
 */
public final class OtherRevocationInfoFormat 
{
	private Sequence seq;
	private static final SequenceWithAnyDefinedByType type = (SequenceWithAnyDefinedByType)ASN1TypeManager.getInstance().get("OtherRevocationInfoFormat");
	/**
	 * Format identifiers for the first element; only OCSP_RESPONSE has a factory in this class.
	 */
	public static final String OCSP_RESPONSE = "1.3.6.1.5.5.7.16.2";
	public static final String SCVP = "1.3.6.1.5.5.7.16.4";
	/**
	 * Adds the identifier and then the value, with no check that the value fits the format named.
	 */
	public OtherRevocationInfoFormat(String otherRevInfoFormat, ASN1Object otherRevInfo) throws PkiException
	{
		
		this.seq = new Sequence(type);
		this.seq.add(new ObjectIdentifier(otherRevInfoFormat));
		this.seq.add(otherRevInfo);
	}
    public OtherRevocationInfoFormat(Sequence seq) throws PkiException
    {
    	if (!type.match(seq))
            throw new PkiException("not OtherRevocationInfoFormat");

        this.seq = seq;
    }	
    private OtherRevocationInfoFormat(byte encode[]) throws PkiException
    {
    	this.seq = (Sequence)ASN1Object.decode(encode, type);
    }

	/**
	 * For example, the resulting entry reports "1.3.6.1.5.5.7.16.2" from getOtherRevInfoFormat,
	 * and its getOtherRevInfo returns the response's object.
	 */
	public static OtherRevocationInfoFormat NewOCSPResponse(OCSPResponse response) throws PkiException
	{
		return new OtherRevocationInfoFormat(OCSP_RESPONSE, response.getASN1Object());
	}
    
    public static OtherRevocationInfoFormat decode(byte encode[]) throws PkiException
    {
    	return new OtherRevocationInfoFormat(encode);
    }
    
    public static SequenceWithAnyDefinedByType getASN1Type()
    {
    	return type;
    }
    
    public ASN1Object getASN1Object() throws PkiException
    {
    	return this.seq;
    }
    
    /**
     * Element 0 is cast to ObjectIdentifier and returned as a dotted string.
     */
    public String getOtherRevInfoFormat()
    {
        ASN1Object obj = this.seq.get(0);
        return ((ObjectIdentifier)obj).getString();
    }
    /**
     * Element 1 is the format-specific value, returned as stored.
     */
    public ASN1Object getOtherRevInfo()
    {
        return this.seq.get(1);
    }


}
