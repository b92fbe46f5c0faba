/*
 * Holds the target information extension value as a SEQUENCE OF Targets. It can be built from a
 * list of Targets, adopted from a decoded SequenceOf, or decoded from bytes. Elements are wrapped
 * as Targets objects only when they are read through getTargets.
 */
package net.belrerix.pki.encoding.asn1.pmi;

import java.util.List;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.pki.ExtensionObject;

/** targetInformationExtensionOID 
 * ID::= { SEQUENCE OF Targets } 
 * Targets ::= SEQUENCE Of Target
 */
public final class TargetInformationExtension extends ExtensionObject {
	/**
	 * Uses the registered Targets type as the element type, while the outer SEQUENCE OF type is
	 * built here rather than looked up.
	 */
	private static final SequenceOfType type = new SequenceOfType(ASN1TypeManager
			.getInstance().get("Targets"));
	
	private SequenceOf seqOf;

	/**
	 * An empty list gives an empty sequence. Elements are appended in list order.
	 */
	public TargetInformationExtension(List<Targets> targets) throws PkiException {
		seqOf = new SequenceOf(type);
		for(Targets target:targets){
			seqOf.add(target.getASN1Object());
		}
	}

	public TargetInformationExtension(SequenceOf value) throws PkiException {
		if (type.match(value)) {
			seqOf = value;
		} else {
			throw new PkiException("not TargetInformationExtension");
		}
	}

	private TargetInformationExtension(byte[] encoded) throws PkiException {
		seqOf = (SequenceOf) ASN1Object.decode(encoded, type);
	}

	public static TargetInformationExtension decode(byte[] encoded)
			throws PkiException {
		return new TargetInformationExtension(encoded);
	}

	/** 获取ASN1类型 */
	public static SequenceOfType getASN1Type() {
		return type;
	}

	@Override
	public ASN1Object getASN1Object() throws PkiException {
		return seqOf;
	}
	
	public Targets getTargets(int index) throws PkiException{
		// Returns null when the element at index is null. Otherwise it returns a new Targets
		// wrapper, which throws PkiException if the element is not a Targets sequence.
		SequenceOf targetValue = (SequenceOf)seqOf.get(index);
		if(targetValue == null){
			return null;
		}
		return new Targets(targetValue);
	}
	
	public int size(){
		return seqOf.size();
	}
	
}
