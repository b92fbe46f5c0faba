package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

/**
 * 内容定义：   
 * BelrerixIdentificationItems ::= SEQUENCE SIZE (1..MAX) OF  BelrerixIdentificationItem<br>
 * BelrerixIdentificationItem ::= SEQUENCE{
	type 			INTEGER,
	encode			INTEGER,
	value			OCTETSTRING
}
 */
public final class BelrerixIdentificationItemsExtension extends ExtensionObject {

	private static final SequenceOfType type;

	static {
		type = (SequenceOfType) ASN1TypeManager.getInstance().get("BelrerixIdentificationItems");
	}

	private SequenceOf seqOf;

	/** 构造函数：使用一个序列
	 * @param seqOf 身份识别项序列
	 */
	public BelrerixIdentificationItemsExtension(SequenceOf seqOf)
			throws PkiException {
		// A sequence that does not match BelrerixIdentificationItems is rejected rather than stored.
		if(!type.match(seqOf)) throw new PkiException("not BelrerixIdentificationItemsExtension");
		this.seqOf = seqOf;
	}
	
	/**
	 * @param item 身份识别项
	 */
	public BelrerixIdentificationItemsExtension(BelrerixIdentificationItem item) throws PkiException {
		// Starting with one item satisfies the SIZE (1..MAX) lower bound.
		this.seqOf = new SequenceOf(type);

		seqOf.add(item.getASN1Object());
	}

	private BelrerixIdentificationItemsExtension(byte[] b) throws PkiException {
		seqOf = (SequenceOf) ASN1Object.decode(b,type);
		// A null decode result is turned into an exception, so seqOf is never null after
		// construction.
		if(seqOf==null) throw new PkiException("not BelrerixIdentificationItemsExtension");
	}
	
	/**
	 * 二进制的扩展值转NetcaIdentificationItemsExtension 对象<br>
	 * @param b 扩展值
	 * @return 转换后的NetcaIdentificationItemsExtension 对象
	 */
	public static BelrerixIdentificationItemsExtension decode(byte[] b) throws PkiException {
		return new BelrerixIdentificationItemsExtension(b);
	}
	
	/** 获得与NetcaIdentificationItemsExtension相关的ASN1Type<br>
	 * @return 类型
	 */
	public static SequenceOfType getASN1Type() {
		return type;
	}
	
	/**
	 * 添加项扩展
	 * @param belrerixId 待添加项
	 */
	public void add(BelrerixIdentificationItem belrerixId) throws PkiException {
		seqOf.add(belrerixId.getASN1Object());
	}
	
	/**
	 * 获取第idx项的扩展值,此类下标从0开始
	 * @param idx 待获取项的下标
	 */
	public BelrerixIdentificationItem get(int idx) throws PkiException {
		// A missing element gives null instead of an exception; every element is expected to be a
		// Sequence.
		ASN1Object ao = seqOf.get(idx);
		if(ao==null) return null;
		return new BelrerixIdentificationItem((Sequence)ao);
	}

	@Override
	public ASN1Object getASN1Object() throws PkiException {
		return seqOf;
	}
	
	/**
	 * 获取身份识别项的条目数
	 * @return BelrerixIdentificationItemsExtension 中的项数目
	 */
	public int size() {
		return seqOf.size();
	}
}
