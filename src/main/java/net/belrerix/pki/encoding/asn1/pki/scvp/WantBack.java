/*
 * Wraps a list of OID strings for the ASN.1 type registered as "SCVPWantBack" and converts between
 * that list and a SequenceOf. Instances come from a first OID, from a SequenceOf that matches the
 * type, or from DER bytes via decode; add appends further OIDs after parsing them as a check. The
 * encoded SequenceOf is cached in seqOf and dropped on every add, so getASN1Object rebuilds it
 * only after the list changes.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

public final class WantBack {
	/**
	 * OID strings that callers can pass to the constructor or to add; nothing in this class
	 * restricts the list to these values.
	 */
	public static final String AA_CERT_PATH="1.3.6.1.5.5.7.18.5";
	public static final String AA_REVOCATION_INFO="1.3.6.1.5.5.7.18.6";
	public static final String AC_CERT="1.3.6.1.5.5.7.18.11";
	public static final String AC_REVOCATION_INFO="1.3.6.1.5.5.7.18.7";
	public static final String PKC_ALL_CERT_PATHS="1.3.6.1.5.5.7.18.12";
	public static final String PKC_BEST_CERT_PATH="1.3.6.1.5.5.7.18.1";
	public static final String PKC_CAS_REVOCATION_INFO="1.3.6.1.5.5.7.18.14";
	public static final String PKC_CERT="1.3.6.1.5.5.7.18.10";
	public static final String PKC_EE_REVOCATION_INFO="1.3.6.1.5.5.7.18.13";
	public static final String PKC_PUBLIC_KEY_INFO="1.3.6.1.5.5.7.18.4";
	public static final String PKC_REVOCATION_INFO="1.3.6.1.5.5.7.18.2";
	public static final String RELAYED_RESPONSES="1.3.6.1.5.5.7.18.9";
	
	private static final SequenceOfType type;
	
	static{
		// Looked up once, when the class loads; the cast requires the registry entry to be a
		// SequenceOfType.
		type=(SequenceOfType)ASN1TypeManager.getInstance().get("SCVPWantBack");
	}
	
	private ArrayList<String> list=new ArrayList<String>();
	private SequenceOf seqOf;
	
	public WantBack(String first) throws PkiException {
		this.add(first);
	}
	
	/**
	 * After the match check, each element is cast to ObjectIdentifier. Because add clears seqOf on
	 * every call, the input is stored only after the loop, so getASN1Object returns this same
	 * object instead of rebuilding one.
	 */
	public WantBack(SequenceOf seqOf) throws PkiException{
		if(!type.match(seqOf)){
			throw new PkiException("not WantBack");
		}
		
		int size=seqOf.size();
		for(int i=0;i<size;i++){
			this.add(((ObjectIdentifier)seqOf.get(i)).getString());
		}
		this.seqOf=seqOf;
	}
	
	public static WantBack decode(byte[] derEncode) throws PkiException{
		SequenceOf seqOf=(SequenceOf)ASN1Object.decode(derEncode, type);
		return new WantBack(seqOf);
	}
	
	public static SequenceOfType getASN1Type(){
		return type;
	}
	
	/**
	 * The parse throws on a bad OID before anything is appended. Clearing seqOf makes the next
	 * getASN1Object call include the new entry.
	 */
	public void add(String oid) throws PkiException {
		//check
		new ObjectIdentifier(oid);
		this.list.add(oid);
		this.seqOf=null;
	}
	
	public String get(int index){
		return this.list.get(index);
	}
	
	/**
	 * The sequence is built once from the list and then cached. Later calls return the cached
	 * object until an OID is added.
	 */
	public SequenceOf getASN1Object() throws PkiException {
		if(this.seqOf!=null){
			return this.seqOf;
		}
		SequenceOf ret=new SequenceOf(type);
		int size=size();
		for(int i=0;i<size;i++){
			ret.add(new ObjectIdentifier(this.get(i)));
		}
		this.seqOf=ret;
		return ret;
	}
	
	public int size(){
		return this.list.size();
	}
}
