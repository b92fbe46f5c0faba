/*
 * Wraps the Target CHOICE and keeps both the encoded TaggedValue and the decoded alternative.
 * Instances come from one of two places: the three static factories, which wrap a component in its
 * tagged type, or an existing TaggedValue, which is checked against the choice type and unpacked
 * by its tag number. Each instance sets exactly one of targetName, targetGroup and targetCert, and
 * the other two stay null.
 */
package net.belrerix.pki.encoding.asn1.pmi;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.GeneralName;

/**
 * Targets::=SEQUENCE OF Target Target::= CHOICE { targetName [0]GeneralName,
 * targetGroup [1]GeneralName, targetCert [2]TargetCert}
 */
public final class Target {
	public static final int TARGETCERT_TYPE = 2;
	public static final int TARGETGROUP_TYPE = 1;
	public static final int TARGETNAME_TYPE = 0;
	/**
	 * Types are looked up by name once, when the class loads. The three tagged types supply the
	 * tags used when a component is wrapped.
	 */
	private static final ChoiceType type = (ChoiceType) ASN1TypeManager
			.getInstance().get("Target");
	private static final TaggedType targetNameType = (TaggedType) ASN1TypeManager
			.getInstance().get("Target.targetName");
	private static final TaggedType targetGroupType = (TaggedType) ASN1TypeManager
			.getInstance().get("Target.targetGroup");
	private static final TaggedType targetCertType = (TaggedType) ASN1TypeManager
			.getInstance().get("Target.targetCert");

	public static Target NewTargetCert(TargetCert targetCert)
			throws PkiException {
		return new Target(targetCert);
	}

	public static Target NewTargetGroup(GeneralName targetGroup)
			throws PkiException {
		return new Target(TARGETGROUP_TYPE, targetGroup);
	}

	public static Target NewTargetName(GeneralName targetName)
			throws PkiException {
		return new Target(TARGETNAME_TYPE, targetName);
	}

	/**
	 * The match check after decoding turns a value that is none of the three alternatives into a
	 * PkiException.
	 */
	public static Target decode(byte[] encoded) throws PkiException {
		ASN1Object obj = ASN1Object.decode(encoded, type);
		if (type.match(obj)) {
			return new Target((TaggedValue) obj);
		}
		throw new PkiException("not Target");
	}

	/** 获取ASN1类型 */
	public static ChoiceType getASN1Type() {
		return type;
	}

	private GeneralName targetGroup;

	private GeneralName targetName;

	private TargetCert targetCert;

	private TaggedValue value;

	/**
	 * Accepts only 0 (targetName) and 1 (targetGroup). Any other value throws, TARGETCERT_TYPE
	 * included, because certificates go through the TargetCert constructor instead. Inside this
	 * body the int parameter shadows the static type field.
	 */
	private Target(int type, GeneralName generalName) throws PkiException {
		if (type == 0) {
			targetName = generalName;
			value = new TaggedValue(targetNameType, generalName.getASN1Object());
		} else if (type == 1) {
			targetGroup = generalName;
			value = new TaggedValue(targetGroupType, generalName
					.getASN1Object());
		} else {
			throw new PkiException("unknow tagNumber");
		}
	}

	public Target(TaggedValue value) throws PkiException {
		if (type.match(value)) {
			this.value = value;
			int tagNumber = value.getTagNumber();
			// Tags 0 and 1 hold a tagged GeneralName and tag 2 holds a TargetCert sequence, so the
			// inner value is cast to match. For example, a [1] value fills only targetGroup.
			if (tagNumber == 0) {
				this.targetName = new GeneralName((TaggedValue) value
						.getInnerValue());
			} else if (tagNumber == 1) {
				this.targetGroup = new GeneralName((TaggedValue) value
						.getInnerValue());
			} else if (tagNumber == 2) {
				this.targetCert = new TargetCert((Sequence) value
						.getInnerValue());
			} else {
				throw new PkiException("unknow TaggedValue");
			}
		} else {
			throw new PkiException("Target");
		}
	}

	private Target(TargetCert targetCert) throws PkiException {
		this.targetCert = targetCert;
		value = new TaggedValue(targetCertType, targetCert.getASN1Object());
	}

	public ASN1Object getASN1Object() {
		return value;
	}

	public TargetCert getTargetCert() {
		return targetCert;
	}

	public GeneralName getTargetGroup() {
		return targetGroup;
	}

	public GeneralName getTargetName() {
		return targetName;
	}

	/**
	 * Read from the stored value, so it equals one of the TARGET*_TYPE constants for built and
	 * decoded objects alike.
	 */
	public int getType() {
		return value.getTagNumber();
	}
}
