/*
 * Keeps an ordered list of OID strings mapped to the "SCVPCertChecks" SequenceOf of object
 * identifiers. Strings are stored in dotted form and turned back into ObjectIdentifier objects
 * only when an encoding is needed. As in the other list types, the encoding is cached and add
 * clears it.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

/**
 * CertChecks ::= SEQUENCE OF OBJECT IDENTIFIER
 */
public final class CertChecks{

	private ArrayList<String> list=new ArrayList<String>();
	private SequenceOf seqOf;

	private static final SequenceOfType type=(SequenceOfType)ASN1TypeManager.getInstance().get("SCVPCertChecks");

	public CertChecks(SequenceOf seqOf) throws PkiException{
		if(!type.match(seqOf))throw new PkiException("not CertChecks");
		int n=seqOf.size();
		for(int i=0;i<n;i++){
			// After the type match, each element is cast to ObjectIdentifier and stored as its
			// dotted string.
			ObjectIdentifier x=(ObjectIdentifier)seqOf.get(i);
			this.add(x.getString());
		}
		// Set only after the loop, because add clears it.
		this.seqOf=seqOf;
	}

	public CertChecks(String v) throws PkiException{
		add(v);
	}

	public static CertChecks decode(byte[] data) throws PkiException{
		SequenceOf seqOf=(SequenceOf)ASN1Object.decode(data, type);
		return new CertChecks(seqOf);
	}

	public static SequenceOfType getASN1Type(){
		return type;
	}

	public void add(String x) throws PkiException{
		// The ObjectIdentifier is built only to test the string. If its constructor throws, the
		// string is not stored and the cache stays as it was.
		new ObjectIdentifier(x);
		list.add(x);
		seqOf=null;
	}

	public String get(int index){
		return list.get(index);
	}

	public SequenceOf getASN1Object() throws PkiException{
		// Once decoded or encoded, the cached value is returned unchanged until an OID is added.
		if(seqOf!=null) return seqOf;
		SequenceOf rv=new SequenceOf(type);
		int n=size();
		for(int i=0;i<n;i++){
			rv.add(new ObjectIdentifier(this.get(i)));
		}
		this.seqOf=rv;
		return rv;
	}

	public int size(){
		return list.size();
	}

	/**
	 * Predefined OIDs that can be given to the constructor or to add. They share the
	 * 1.3.6.1.5.5.7.17 arc and differ only in the last arc, 1 to 7.
	 */
	public static final String BUILD_PKC_PATH="1.3.6.1.5.5.7.17.1";
	public static final String BUILD_VALID_PKC_PATH="1.3.6.1.5.5.7.17.2";
	public static final String BUILD_STATUS_CHECKED_PKC_PATH="1.3.6.1.5.5.7.17.3";
	public static final String BUILD_AA_PATH="1.3.6.1.5.5.7.17.4";
	public static final String BUILD_VALID_AA_PATH="1.3.6.1.5.5.7.17.5";
	public static final String BUILD_STATUS_CHECKED_AA_PATH="1.3.6.1.5.5.7.17.6";
	public static final String STATUS_CHECK_AC_AND_BUILD_STATUS_CHECKED_AA_PATH="1.3.6.1.5.5.7.17.7";
}
