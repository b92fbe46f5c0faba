/*
 * Represents Targets, a SEQUENCE OF Target choices. It is either started empty and filled with
 * add, or adopted from a decoded SequenceOf after a type check. Elements are stored in encoded
 * form and turned back into Target objects on each get.
 */
package net.belrerix.pki.encoding.asn1.pmi;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

public final class Targets {
	private static final SequenceOfType type = (SequenceOfType) ASN1TypeManager.getInstance().get("Targets");

	public static Targets decode(byte[] encoded) throws PkiException {
		ASN1Object obj = ASN1Object.decode(encoded, type);
		if (type.match(obj)) {
			return new Targets((SequenceOf) obj);
		}
		throw new PkiException("not Targets");
	}

	/** 获取ASN1类型 */
	public static SequenceOfType getASN1Type() {
		return type;
	}

	private SequenceOf value;

	public Targets(){
		value = new SequenceOf(type);
	}

	public Targets(SequenceOf value) throws PkiException{
		if (type.match(value)) {
			this.value = value;
		} else {
			throw new PkiException("not Targets");
		}
	}
	
	/**
	 * Appends the target's encoded tagged value and returns this, so calls can be chained.
	 */
	public Targets add(Target target) throws PkiException{
		value.add(target.getASN1Object());
		return this;
	}
	
	public Target get(int index) throws PkiException{
		// Builds a new Target on each call. An element that is not a valid Target choice raises
		// PkiException from the Target constructor.
		TaggedValue target = (TaggedValue)value.get(index);
		return new Target(target);
	}
	
	public ASN1Object getASN1Object() throws PkiException{
		return value;
	}

	public int size(){
		return value.size();
	}
}
