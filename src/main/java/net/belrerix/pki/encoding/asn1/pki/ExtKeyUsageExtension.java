/*
 * Holds an extended key usage extension as an ASN.1 sequence of object identifiers, typed by the
 * "ExtKeyUsageSyntax" sequence-of type from the shared type manager. An instance either starts
 * empty and gains purposes through add, or is decoded from bytes through decode. get reads the
 * i-th identifier back as a dotted string. getASN1Object refuses to return the sequence until it
 * holds at least one purpose.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

/**
 * This is an implementation of ExtKeyUsageExtension object.
 */
public final class ExtKeyUsageExtension extends ExtensionObject {
	
	/**
	 * The OID for timeStamping key purpose
	 */
	public static final String TIMESTAMPING_OID = "1.3.6.1.5.5.7.3.8";
	
	/**
	 * The OID for OCSPSigning key purpose
	 */
	public static final String OCSPSIGNING_OID = "1.3.6.1.5.5.7.3.9";
	
	/**
     * The OID for codeSigning key purpose
     */
	public static final String CODESIGNING_OID = "1.3.6.1.5.5.7.3.3";
	
	/**
     * The OID for clientAuth key purpose
     */
	public static final String CLIENTAUTH_OID = "1.3.6.1.5.5.7.3.2";
	
	/**
     * The OID for serverAuth key purpose
     */
	public static final String SERVERAUTH_OID = "1.3.6.1.5.5.7.3.1";

	/**
	 * Unlike the other purposes, which sit under 1.3.6.1.5.5.7.3, this identifier sits under
	 * 2.5.29.37.
	 */
	public static final String ANYEXTKEYUSAGE_OID = "2.5.29.37.0";

	public static final String EMAILPROTECTION_OID = "1.3.6.1.5.5.7.3.4";

	public static final String SCVPSERVER_OID = "1.3.6.1.5.5.7.3.15";

	public static final String SCVPCLIENT_OID = "1.3.6.1.5.5.7.3.16";
	
	private static final SequenceOfType type = 
		(SequenceOfType) ASN1TypeManager.getInstance().get("ExtKeyUsageSyntax");
	
    private SequenceOf seqOf;
    
    public ExtKeyUsageExtension()
    {
        seqOf = new SequenceOf(type);
    }
    
    private ExtKeyUsageExtension(byte[] encoded) throws PkiException {
    	// The decoded object is cast to SequenceOf because it is decoded against the sequence-of
    	// type.
    	this.seqOf = (SequenceOf)ASN1Object.decode(encoded, type);
    }
    
    public static ExtKeyUsageExtension decode(byte[] encoded) throws PkiException {
    	return new ExtKeyUsageExtension(encoded);
    }
    
    public static SequenceOfType getASN1Type() {
    	return type;
    }
    
    public void add(String s) throws PkiException
    {
        seqOf.add(new ObjectIdentifier(s));
    }

    public String get(int i)
    {
        ASN1Object o = seqOf.get(i);
        // A null entry is returned as null rather than cast.
        if(o == null) return null;
        return ((ObjectIdentifier)o).getString();
    }
    
    @Override
    public ASN1Object getASN1Object() throws PkiException {
    	// An empty list is rejected, so an instance made with the no-argument constructor needs at
    	// least one add first.
    	if (this.size() == 0)
    		throw new PkiException("not ExtKeyUsageExtension");
    	return this.seqOf;
    }
    
    public int size() {
    	return seqOf.size();
    }
}
