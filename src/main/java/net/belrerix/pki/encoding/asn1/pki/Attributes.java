/*
 * Keeps an ordered list of Attribute objects together with a cached SetOf encoding of them.
 * Building from a SetOf or from bytes wraps each element through Attribute(Sequence) and fixes
 * needSort to false. add and delete clear the cache, so the next getASN1Object call rebuilds the
 * SetOf from the list, passing the negation of needSort to the SetOf constructor.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SetOf;
import net.belrerix.pki.encoding.asn1.SetOfType;

/**
 * Attributes是一个或多个属性类型和属性值的集合。
 *
 */
public final class Attributes {
	private static final SetOfType type = (SetOfType)ASN1TypeManager.getInstance().get("Attributes");
	private ArrayList<Attribute> list = new ArrayList<Attribute>();
	private SetOf attrs;
	/**
	 * Fixed at construction; it only affects a SetOf rebuilt by getASN1Object.
	 */
	private final boolean needSort;

	/**
	 * 创建一个<code>Attributes</code>对象
	 */
	public Attributes() {
		this(true);
	}
	
	/**
	 * 构造一个<font color='red'>Attributes</font>对象
	 * @param attr SetOf对象
	 * @throws PkiException 在构造过程中发生错误，抛出该异常
	 */
	public Attributes(SetOf attr) throws PkiException {
		if (!type.match(attr))
			throw new PkiException("not Attributes");
		int size = attr.size();
		for (int i = 0; i < size; ++i) {
			ASN1Object tmp = attr.get(i);
			// Throws PkiException from Attribute when an element does not match the Attribute
			// type.
			Attribute tmpa = new Attribute((Sequence)tmp);
			add(tmpa);
		}
		// Must come after the loop, because every add call clears attrs; set earlier, the original
		// SetOf would be lost.
		attrs = attr;
		needSort = false;
	}
	
	/**
	 * 创建一个<code>Attributes</code>对象
	 * @param needSort 使用编码时，是否需要对属性值进行按大小顺序进行编码
	 */
	public Attributes(boolean needSort) {
		this.needSort = needSort;
	}

	private Attributes(byte[] code) throws PkiException {
		// Unlike the public constructor, the cache is set before the loop, so add clears it
		// whenever the decoded set has elements. Only an empty set keeps the decoded SetOf as
		// cache.
		attrs = (SetOf)ASN1Object.decode(code,type);
		int size = attrs.size();
		for (int i = 0; i < size; ++i) {
			ASN1Object tmp = attrs.get(i);
			Attribute tmpa = new Attribute((Sequence)tmp);
			add(tmpa);
		}
		needSort = false;
	}
	
	/**
	 * 根据二进编码构造一个实例
	 * @param code 二进制编码
	 * @return Attributes对象
	 * @throws PkiException 在解码过程中发生错误，抛出该异常
	 */
	public static Attributes decode(byte[] code) throws PkiException {
		return new Attributes(code);
	}
	
	/**
	 * 返回Attributes类型
	 * @return SetOfType对象
	 */
	public static SetOfType getASN1Type() {
		return type;
	}
	
	/**
	 * <p>增加属性
	 * @param attr Attribute对象
	 */
	public void add(Attribute attr) {
		list.add(attr);
		attrs = null;
	}
	
	/**
	 * <p>删除指定索引的属性
	 * @param idx 属性的索引
	 * @return 被删除的属性，如果不存在，返回null。
	 */
	public Attribute delete(int idx){
		// An out-of-range index returns null here, whereas get(int) lets ArrayList throw.
		if(idx<0 || idx>=list.size())
			return null;
		
		Attribute attr =  list.remove(idx);
		attrs = null;
		return attr;
	}
	
	/**
	 * <p>返回指定索引的属性
	 * @param idx 属性的索引
	 * @return 属性,Attribute
	 */
	public Attribute get(int idx){
		return list.get(idx);
	}
	
	/**
	 * <p>返回指定类型的属性
	 * @param type 属性的类型
	 * @return 属性,Attribute,如果不存在，返回null。
	 */
	public Attribute get(String type){
		// Linear scan that returns the first attribute whose OID string equals the argument; later
		// duplicates are never returned.
		for(int i=0; i<list.size(); i++){
			Attribute attr = list.get(i);
			if(attr.getType().equals(type))
				return attr;
		}
		
		return null;
	}
	
	/**
	 * 返回内部的ASN1Object对象
	 * @return ASN1Object对象
	 * @throws PkiException 在构造ASN1Object过程中发生错误，抛出该异常
	 */
	public SetOf getASN1Object() throws PkiException {
		// The cached SetOf is returned unchanged until add or delete clears it.
		if (attrs!=null)
			return attrs;
		SetOf ret = new SetOf(type,!needSort);
		int size = size();
		for (int i = 0; i < size; ++i) {
			Attribute tmpx509 = get(i);
			ret.add(tmpx509.getASN1Object());
		}
		return ret;
	}
	
	/**
	 * 返回集合中属性的个数
	 * @return 属性个数
	 */
	public int size(){
		return list.size();
	}
}
