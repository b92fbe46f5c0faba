/*
 * Holds a list of X.509 certificates and converts it to and from the SequenceOf type registered as
 * "SCVPCertBundle". Decoding checks the type, wraps each element as a certificate and keeps the
 * decoded value. A bundle built from certificates is encoded lazily in getASN1Object, and add
 * drops the cached encoding so it gets rebuilt.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

/**
 * CertBundle ::= SEQUENCE OF Certificate
 */
public final class CertBundle{

	private ArrayList<X509Certificate> list=new ArrayList<X509Certificate>();
	private SequenceOf seqOf;

	private static final SequenceOfType type=(SequenceOfType)ASN1TypeManager.getInstance().get("SCVPCertBundle");

	public CertBundle(SequenceOf seqOf) throws PkiException{
		if(!type.match(seqOf))throw new PkiException("not CertBundle");
		int n=seqOf.size();
		for(int i=0;i<n;i++){
			ASN1Object x=seqOf.get(i);
			this.add(new X509Certificate((Sequence)x));
		}
		// Assigned after the loop, because each add call nulls the cache.
		this.seqOf=seqOf;
	}

	public CertBundle(X509Certificate v){
		list.add(v);
	}

	public static CertBundle decode(byte[] data) throws PkiException{
		SequenceOf seqOf=(SequenceOf)ASN1Object.decode(data, type);
		return new CertBundle(seqOf);
	}

	public static SequenceOfType getASN1Type(){
		return type;
	}

	/**
	 * Clearing the cache makes the next getASN1Object re-encode the whole list, including the new
	 * certificate.
	 */
	public void add(X509Certificate x){
		list.add(x);
		seqOf=null;
	}

	public X509Certificate get(int index){
		return list.get(index);
	}

	public SequenceOf getASN1Object() throws PkiException{
		// After decoding or the first encoding, the cached value is returned unchanged until a
		// certificate is added.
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
