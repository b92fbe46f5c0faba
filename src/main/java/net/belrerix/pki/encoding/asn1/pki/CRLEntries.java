/*
 * Holds the revoked-certificate entries of a CRL as a list of CRLEntry wrappers. The list is
 * filled by add, from an already built SequenceOf, or by decoding bytes. The list is what counts:
 * the crlentries field only caches the ASN.1 form that came in, and add clears it so that
 * getASN1Object rebuilds from the list.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

public final class CRLEntries{
	private static final SequenceOfType type;
	private ArrayList<CRLEntry> list=new ArrayList<CRLEntry>();
	private SequenceOf crlentries;
	

	static {
		type=(SequenceOfType)ASN1TypeManager.getInstance().get("CRLEntries");
	}
	
	public CRLEntries() {
		
	}
	/**
	 * The SequenceOf must match the registered CRLEntries type, or a PkiException is thrown. Each
	 * element is wrapped through add, which clears the cache, so the cached sequence can only be
	 * set after the loop.
	 */
	public CRLEntries(SequenceOf obj)throws PkiException {
		if(!type.match(obj)) {
			throw new PkiException("not crl entries");
		}
		int size=obj.size();
		for(int i=0;i<size;i++) {
			ASN1Object ao=obj.get(i);
			CRLEntry e=new CRLEntry((Sequence)ao);
			add(e);
		}
		crlentries=obj;
	}
	private CRLEntries(byte[] bytes) throws PkiException {
		// Here entries go into the list directly instead of through add, so the decoded sequence
		// stays cached.
		crlentries=(SequenceOf)ASN1Object.decode(bytes, type);
		int size=crlentries.size();
		for(int i=0;i<size;i++) {
			ASN1Object ao=crlentries.get(i);
			CRLEntry e=new CRLEntry((Sequence)ao);
			list.add(e);
		}
	}
	public static CRLEntries decode(byte[] bytes) throws PkiException {
		return new CRLEntries(bytes);
	}
	
	public static SequenceOfType getASN1Type() {
		return type;
	}
	
	public void add(CRLEntry entry) {
		list.add(entry);
		crlentries=null;
	}

	public CRLEntry get(int i) {
		return list.get(i);
	}
	
	public SequenceOf getASN1Object()throws PkiException {
		// A sequence kept from decoding is returned as is while no entry has been added. Otherwise a new one is built from the
		// list on every call.
		if(crlentries!=null) {
			return crlentries;
		}
		SequenceOf obj=new SequenceOf(type);
		int size=size();
		for(int i=0;i<size;i++) {
			CRLEntry e=get(i);
			obj.add(e.getASN1Object());
		}
		return obj;
	}

	public int size() {
		return list.size();
	}
}
