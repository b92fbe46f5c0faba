package net.belrerix.pki.encoding.asn1.pki.cms;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1Type;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.OctetStringType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.Unknown;

/**
 * 对cms Type :EncapsulatedContentInfo的封装。</br>
 * 包含特定内容和内容类型的辅助类，支持自定义数据。
 * @see net.belrerix.pki.encoding.asn1.pki.cms.SignedData
 *
 */
public final class EncapsulatedContentInfo {
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("EncapsulatedContentInfo");
	
	/**
	 * Element 0 is always the content type OID. Element 1, when present, is the [0]-tagged
	 * eContent. Every reader below relies on this order and treats size 1 as "no content".
	 */
	private Sequence seq;
	
	/**
	 * 构造函数。</br>
	 * 构造一个只有内容标识的EncapsulatedContentInfo。
	 * @param contentType 内容标识
	 * @throws PkiException 当构造编码出现错误时抛出
	 */
	public EncapsulatedContentInfo(String contentType) throws PkiException {
		seq = new Sequence(type);
		seq.add(new ObjectIdentifier(contentType));
	}
	
	/**
	 * 构造函数。</br>
	 * 构造一个包含内容的EncapsulatedContentInfo。
	 * @param contentType 内容类型标识
	 * @param eContent 内容
	 * @throws PkiException 构造编码出现错误时抛出
	 */
	public EncapsulatedContentInfo(String contentType, ASN1Object eContent) throws PkiException {
		seq = new Sequence(type);
		seq.add(new ObjectIdentifier(contentType));
		// eContent is placed under the tag as given, not wrapped in an OCTET STRING. So
		// isEncapsulatedContentInfo reports false unless eContent is itself an OCTET STRING.
		seq.add(new TaggedValue(128, 0, false, eContent));
	}
	
	/**
	 * 构造函数。</br>
	 * 构造一个包含内容的EncapsulatedContentInfo。
	 * @param contentType 内容类型标识
	 * @param eContent 内容
	 * @throws PkiException 构造编码出现错误时抛出
	 */
	public EncapsulatedContentInfo(String contentType, byte[] eContent) throws PkiException {
		seq = new Sequence(type);
		seq.add(new ObjectIdentifier(contentType));
		seq.add(new TaggedValue(128, 0, false, new OctetString(eContent)));
	}
	
	/**
	 * 构造函数。</br>
	 * 以一个EncapsulatedContentInfo编码创建EncapsulatedContentInfo。
	 * @param encodeContentInfo EncapsulatedContentInfo的ASN.1对象
	 * @throws PkiException 当encodeContentInfo不是一个合法的EncapsulatedContentInfo时抛出
	 */
	public EncapsulatedContentInfo(Sequence encodeContentInfo) throws PkiException {
		if (!type.match(encodeContentInfo))
			throw new PkiException("not EncapsulatedContentInfo");
		
		// The caller's Sequence is kept as is, not copied, so later changes to it show through
		// this object.
		seq = encodeContentInfo;
	}
	
	/**
	 * 构造函数。</br>
	 * 从一个EncapsulatedContentInfo编码创建EncapsulatedContentInfo。
	 * @param encodeContentInfo EncapsulatedContentInfo的ASN.1编码
	 * @throws PkiException 当encodeContentInfo不是一个合法的EncapsulatedContentInfo编码时抛出
	 */
	private EncapsulatedContentInfo(byte[] encodeContentInfo) throws PkiException {		
		seq = (Sequence)ASN1Object.decode(encodeContentInfo, type);
	}
	
	/**
	 * 从EncapsulatedContentInfo编码创建EncapsulatedContentInfo。
	 * @param encodeContentInfo EncapsulatedContentInfo的ASN.1编码
	 * @return EncapsulatedContentInfo
	 * @throws PkiException 当encodeContentInfo不是一个合法的EncapsulatedContentInfo编码时抛出
	 */
	public static EncapsulatedContentInfo decode(byte[] encodeContentInfo) throws PkiException {
		return new EncapsulatedContentInfo(encodeContentInfo);
	}
	
	/**
	 * 用于获取EncapsulatedContentInfo的Sequence类型。
	 * @return EncapsulatedContentInfo的Sequence类型
	 */
	public static SequenceType getASN1Type() {
		return type;
	}
	
	/**
	 * 获取当前Type的ASN.1对象。
	 * @return 当前Type的ASN.1对象。
	 */
	public Sequence getASN1Object() {
		return seq;
	}
	
	/**
	 * 获取eContent的原始内容对象。</br>
	 * 去除eContent的OCTET STRING 标签等包装的最原始内容。
	 * @return  eContent的原始内容对象。
	 * @throws PkiException 读取内部内容出错时抛出
	 */
	public ASN1Object getContent() throws PkiException{
		// Size 1 means eContent was omitted, as in detached-data signing. Callers get null rather
		// than an exception.
		if (seq.size() == 1)
			return null;
		
		return ((TaggedValue)seq.get(1)).getInnerValue();
	}
	
	/**
	 * 获取eContent中自定义类型的内容标识。
	 * @param contentType 自定义的类型
	 * @return 自定义的ASN.1对象
	 * @throws PkiException 内容和类型不匹配无法创建对应类型的对象时抛出或内部内容读取出错时抛出
	 * @see SignedData#getContentObject(ASN1Type)
	 */
	public ASN1Object getContentObject(ASN1Type contentType) throws PkiException {
		ASN1Object content = getContent();
		if (content == null)
			return null;
		
		// For wrapped content, an OCTET STRING request gets the wrapper itself, and any other type
		// is decoded from the wrapper's value bytes. Unwrapped content is converted directly with
		// to().
		if (content instanceof OctetString)
			if (contentType instanceof OctetStringType)
				return content;
			else
				return ASN1Object.decode(((OctetString)content).getValue(), contentType);
		else
			return content.to(contentType);
	}
	
	/**
	 * 获取内容类型标识。
	 * @return 内容类型标识
	 * @throws PkiException 编码出现错误时抛出
	 */
	public String getContentType() throws PkiException {
		return ((ObjectIdentifier)seq.get(0)).getString();
	}
	
	/**
	 * 获取待签名的原始内容。
	 * @return 待签名的原始内容
	 * @throws PkiException 编码出现错误或不支持对应的编码类型时抛出
	 */
	public byte[] getTbs() throws PkiException {
		ASN1Object content = getContent();
		if (content == null)
			return null;
		
		// These are the bytes that get signed: the OCTET STRING value, an Unknown's stored
		// encoding, or, for other types, only the content octets from encodeContent. In every case
		// the outer tag and length are left out.
		if (content instanceof OctetString)
			return ((OctetString)content).getValue();
		else if (content instanceof Unknown)
			return ((Unknown)content).getEncode();
		else
			return content.getASN1Type().encodeContent(content);
	}
	
	/**
	 * 判断是否带有内容。</br>
	 * 如EncapsulatedContentInfo 在CMS SignedData中，它的eContent是可选的，所以有可能只是一个内容不透明的类型标识作为分离数据签名。
	 * @return 存在返回true，否则返回false
	 */
	public boolean hasContent() {
		return seq.size() != 1;
	}
	
	/**
	 * 内容是否OCTET STRING标签包装。</br>
	 * 会没有包装的内容，其对应的eContent是直接包含对应类型的编码，而不是使用OCTET STRING标签包裹后再包含到eContent中。<br/>
	 * 当前类对外提供的是内部原始内容。<br/>
	 * @return 是返回true，否则返回false
	 */
	public boolean isEncapsulatedContentInfo() {
		// With no eContent this returns true, so false only ever means content that is present and
		// not wrapped in an OCTET STRING.
		if (seq.size() == 1)
			return true;
		
		ASN1Object content = ((TaggedValue)seq.get(1)).getInnerValue();
		return (content instanceof OctetString);
	}
}
