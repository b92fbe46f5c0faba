/*
 * Represents one identification item, a SEQUENCE of two INTEGERs and an OCTET STRING. It keeps
 * both the decoded fields and the ASN.1 Sequence they came from or were built into. An item is
 * built from field values, from an existing Sequence after a type check, or from DER bytes through
 * decode. getASN1Object returns the stored Sequence, which BelrerixIdentificationItemsExtension
 * adds to its list.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

/**
 BelrerixIdentificationItem ::= SEQUENCE{
	type 			INTEGER,
	encode			INTEGER,
	value			OCTETSTRING
}
 */
public final  class BelrerixIdentificationItem {
	/**
	 * Looked up by name once, when the class loads; every constructor and decode depend on it.
	 */
	private static final SequenceType seqType;
	
	static {
		seqType = (SequenceType) ASN1TypeManager.getInstance().get("BelrerixIdentificationItem");
	}
	
	private int type,encode;
	private byte[] value;
	private Sequence seq;
	
	/**
	 * 构造函数：<br>
	 * @param type 用户标识的类型
	 * @param encode 用户标识的编码算法
	 * @param value 用户标识值
	 * @throws PkiException
	 */
	public BelrerixIdentificationItem(int type,int encode,byte[] value)
		throws PkiException {
		this.type = type;
		this.encode = encode;
		this.value = value;

		// Elements are added in schema order, type, encode, value, so the built Sequence has the
		// same layout that the other constructor reads by index.
		seq = new Sequence(seqType);
		seq.add(new net.belrerix.pki.encoding.asn1.Integer(type));
		seq.add(new net.belrerix.pki.encoding.asn1.Integer(encode));
		seq.add(new OctetString(value));
	}
	
	/** 构造函数：<br>
	 *  @param seq
	 *  @throws PkiException 
	 */
	public BelrerixIdentificationItem(Sequence seq) throws PkiException {
		// The type check runs before the casts below, which read elements 0 to 2 by position.
		if(!seqType.match(seq))
			throw new PkiException("not BelrerixIdentificationItem");
		
		type = ((net.belrerix.pki.encoding.asn1.Integer)seq.get(0)).getIntegerValue();
		encode = ((net.belrerix.pki.encoding.asn1.Integer)seq.get(1)).getIntegerValue();
		value = ((OctetString)seq.get(2)).getValue();
		
		this.seq = seq;
	}
		
	/**
	 * 二进制编码转NetcaIdentificationItem 对象<br>
	 * @param b 编码值
	 * @return 转换后的NetcaIdentificationItem 对象
	 */
	public static BelrerixIdentificationItem decode(byte[] b) throws PkiException {
		// The bytes are decoded against seqType, then checked again by the Sequence constructor.
		Sequence seq = (Sequence) ASN1Object.decode(b,seqType);
		
		return new BelrerixIdentificationItem(seq);
	}
	
	/** 获得与NetcaIdentificationItem相关的ASN1Type<br>
	 * @return 类型
	 */
	public static SequenceType getASN1Type() {
		return seqType;
	}
	
	public ASN1Object getASN1Object() {
		return seq;
	}
	
	/** 获得用户标识的编码算法
	 * @return 编码算法
	 */
	public int getEncode() {
		return encode;
	}
	
	/**
	 * 获得用户标识的类型
	 * @return 类型
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * 获得用户标识值
	 */
	public byte[] getValue() {
		return value;
	}
}
