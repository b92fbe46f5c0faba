/*
 * Wraps a CRLDistributionPoints sequence-of value as an extension object. Callers either start
 * empty and add DistributionPoint items, or decode bytes against the registered type, then read
 * items back by index as new DistributionPoint wrappers. The type is looked up once from the
 * ASN1TypeManager registry when the class loads, and all instances share it.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

public final class CRLDistributionPointsExtension extends ExtensionObject{
	private static final SequenceOfType type;
	private SequenceOf seqOf;
	

	static {
		type=(SequenceOfType)ASN1TypeManager.getInstance().get("CRLDistributionPoints");
	}
	
	public CRLDistributionPointsExtension() {
		seqOf=new SequenceOf(type);
	}
	private CRLDistributionPointsExtension(byte[] bytes) throws PkiException {
		seqOf=(SequenceOf)ASN1Object.decode(bytes, type);
	}
	public static CRLDistributionPointsExtension decode(byte[] bytes) throws PkiException {
		return new CRLDistributionPointsExtension(bytes);
	}
	
	public static SequenceOfType getASN1Type() {
		return type;
	}
	
	public void add(DistributionPoint dp)throws PkiException {
		seqOf.add(dp.getASN1Object());
	}
	
	public DistributionPoint get(int i) throws PkiException {
		ASN1Object obj=seqOf.get(i);
		if(obj==null) {
			return null;
		}
		return new DistributionPoint((Sequence)obj);
	}
	public ASN1Object getASN1Object() throws PkiException {
		// An empty list is not allowed to be encoded, so this throws until at least one point has
		// been added.
		if(this.size()==0) {
			throw new PkiException("not CRLDistributionPointsExtension");
		}
		return seqOf;
	}
	public int size() {
		return seqOf.size();
	}

}
