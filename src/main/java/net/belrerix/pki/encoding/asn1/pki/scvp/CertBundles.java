/*
 * Follows the same pattern one level up: a list of CertBundle objects mapped to the
 * "SCVPCertBundles" SequenceOf type. Each decoded element goes to the CertBundle constructor,
 * which repeats its own type check. Encoding asks each bundle for its encoding, which may be that
 * bundle's cached value.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

/**
 * CertBundles ::= SEQUENCE OF CertBundle
 */
public final class CertBundles{

	private ArrayList<CertBundle> list=new ArrayList<CertBundle>();
	private SequenceOf seqOf;

	private static final SequenceOfType type=(SequenceOfType)ASN1TypeManager.getInstance().get("SCVPCertBundles");

	public CertBundles(SequenceOf seqOf) throws PkiException{
		if(!type.match(seqOf))throw new PkiException("not CertBundles");
		int n=seqOf.size();
		for(int i=0;i<n;i++){
			ASN1Object x=seqOf.get(i);
			// A non-matching element makes CertBundle throw, so no partial list is returned.
			this.add(new CertBundle((SequenceOf)x));
		}
		// Must follow the loop, since add clears the cached encoding this line sets.
		this.seqOf=seqOf;
	}

	public CertBundles(CertBundle v){
		list.add(v);
	}

	public static CertBundles decode(byte[] data) throws PkiException{
		SequenceOf seqOf=(SequenceOf)ASN1Object.decode(data, type);
		return new CertBundles(seqOf);
	}

	public static SequenceOfType getASN1Type(){
		return type;
	}

	public void add(CertBundle x){
		list.add(x);
		seqOf=null;
	}

	public CertBundle get(int index){
		return list.get(index);
	}

	public SequenceOf getASN1Object() throws PkiException{
		// Once cached, the encoding is returned unchanged until a bundle is added.
		if(seqOf!=null) return seqOf;
		SequenceOf rv=new SequenceOf(type);
		int n=size();
		for(int i=0;i<n;i++){
			rv.add(this.get(i).getASN1Object());
		}
		this.seqOf=rv;
		return rv;
	}

	public int size(){
		return list.size();
	}

}
