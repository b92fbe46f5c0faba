/*
 * Collects ExtData entries in a list and converts them to and from the ASN.1 sequence-of form.
 * When built from a SequenceOf or from DER, that source object is kept and returned as the
 * encoding. Otherwise a new one is assembled from the list on each request.
 */
package net.belrerix.pki.encoding.asn1.pki.seseal;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

public final class ExtensionDatas {
	private final static SequenceOfType type=(SequenceOfType)ASN1TypeManager.getInstance().get("SES_ExtensionDatas");
	private ArrayList<ExtData> list=new ArrayList<ExtData>();
	private SequenceOf seqOf;
	public ExtensionDatas(){}
	public ExtensionDatas(SequenceOf sequenceOf) throws PkiException {
		if(type.match(sequenceOf)){
			for(int i=0,j=sequenceOf.size();i<j;i++){
				ExtData data=new ExtData((Sequence)sequenceOf.get(i));
				this.add(data);
			}
			this.seqOf=sequenceOf;
		}else{
			throw new PkiException("not ExtensionDatas");
		}
	}
	private ExtensionDatas(byte[] der) throws PkiException {
		seqOf=(SequenceOf)ASN1Object.decode(der,type);
		for(int i=0,j=seqOf.size();i<j;i++){
			ExtData data=new ExtData((Sequence)seqOf.get(i));
			this.add(data);
		}
	}
	public static ExtensionDatas decode(byte[] der) throws PkiException {
		return new ExtensionDatas(der);
	}
	public static SequenceOfType getASN1Type(){
		return type;
	}
	public void add(ExtData data){
		list.add(data);
	}
	public ExtData get(int i){
		return list.get(i);
	}
	/**
	 * Returns the first entry whose OID equals the argument, or null when none does; entries whose
	 * OID cannot be read are skipped.
	 */
	public ExtData get(String oid){
		for(int i=0,j=this.size();i<j;i++){
			ExtData data=this.get(i);
			try {
				if(data.getOid().equals(oid)){
					return data;
				}
			} catch (PkiException e) {}
		}
		return null;
	}
	public SequenceOf getASN1Object() throws PkiException {
		// A kept source object is returned as is, so entries added later through add are not part
		// of it.
		if(this.seqOf!=null){
			return this.seqOf;
		}
		SequenceOf seqOf=new SequenceOf(type);
		for(int i=0,j=this.size();i<j;i++){
			seqOf.add(this.get(i).getASN1Object());
		}
		return seqOf;
	}
	public int size(){
		return list.size();
	}
}
