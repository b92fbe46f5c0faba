/*
 * Holds a NameConstraints extension value as one ASN.1 Sequence. The Sequence is either built from
 * optional permitted and excluded GeneralSubtrees or decoded from extnValue bytes. Each subtree
 * list is wrapped in its context tag on the way in. The getters find a field by name and unwrap
 * the tag to rebuild a GeneralSubtrees, returning null when the field is absent.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

/**
 * NameConstraints对象<br>
 * 内容定义：<br>
 * NameConstraints ::= SEQUENCE {<br>
 *	permittedSubtrees       [0]    GeneralSubtrees OPTIONAL,<br>
 *	excludedSubtrees        [1]    GeneralSubtrees OPTIONAL }<br>
 */
// NameConstraints
public final class NameConstraintsExtension extends ExtensionObject {
	
	/**
	 * Resolved once at class load; the two tagged types supply the [0] and [1] wrappers.
	 */
	private static final SequenceType type;
	private static final TaggedType permittedSubtreesType,excludedSubtreesType;
	
	static {
		type = (SequenceType) ASN1TypeManager.getInstance().get("NameConstraints");
		permittedSubtreesType = (TaggedType) ASN1TypeManager.getInstance().get("NameConstraints.permittedSubtrees");
		excludedSubtreesType = (TaggedType) ASN1TypeManager.getInstance().get("NameConstraints.excludedSubtrees");
	}
	
	private Sequence seq;
		
	/**
	 * @param permittedSubtrees 限制条目中的包含项
	 * @param excludedSubtrees 限制条目中的排除项
	 */
	public NameConstraintsExtension(GeneralSubtrees permittedSubtrees,
			GeneralSubtrees excludedSubtrees) throws PkiException {
		seq = new Sequence(type);
		// A null argument leaves that field out, and passing two nulls gives an empty sequence.
		// The permitted subtrees are added first to keep the schema order.
		if(permittedSubtrees!=null)
			seq.add(new TaggedValue(permittedSubtreesType,permittedSubtrees.getASN1Object()));
		if(excludedSubtrees!=null)
			seq.add(new TaggedValue(excludedSubtreesType,excludedSubtrees.getASN1Object()));
	}

	private NameConstraintsExtension(byte[] b) throws PkiException {
		// The bytes are only decoded against the NameConstraints type; no further field check is
		// done here.
		seq = (Sequence) ASN1Object.decode(b,type);
	}
	
	/**
	 * 扩展的二进制格式转NameConstraints扩展
	 * @param b extnValue的值
	 * @return 转换后的NameConstraints扩展
	 */
	public static NameConstraintsExtension decode(byte[] b) throws PkiException {
		return new NameConstraintsExtension(b);
	}
	
	/**
	 * 获得NameConstraints类型
	 */
	public static SequenceType getASN1Type() {
		return type;
	}

	/**
	 * 将NameConstraints扩展转ASN1对象
	 */
	@Override
	public ASN1Object getASN1Object() throws PkiException {
		return seq;
	}
	
	/**
	 * 获得限制条目中的排除项,返回null表示没有该项
	 */
	public GeneralSubtrees getExcludedSubtrees() throws PkiException {
		// Fields are found by schema name, not position, so this works whether or not
		// permittedSubtrees is present.
		ASN1Object ao = seq.get("excludedSubtrees");
		if(ao==null) return null;
		
		return new GeneralSubtrees((SequenceOf)((TaggedValue)ao).getInnerValue());
	}
	
	/**
	 * 获得限制条目中的包含项,返回null表示没有该项
	 */
	public GeneralSubtrees getPermittedSubtrees() throws PkiException {
		ASN1Object ao = seq.get("permittedSubtrees");
		if(ao==null) return null;
		
		// Each call builds a new GeneralSubtrees over the inner value.
		return new GeneralSubtrees((SequenceOf)((TaggedValue)ao).getInnerValue());
	}
}
