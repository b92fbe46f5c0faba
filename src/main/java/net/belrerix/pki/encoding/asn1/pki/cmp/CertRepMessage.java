/*
 * Holds a CertRepMessage sequence made of an optional CA certificate list followed by the
 * certificate responses. When the list is present it sits at index 0 under tag 1, and the
 * responses move to index 1. hasCAPubs tells the two layouts apart by sequence size alone, and
 * getCAPubs and getResponse pick their index from it.
 */
package net.belrerix.pki.encoding.asn1.pki.cmp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;

/** 
 * CertRepMessage类 
*/
public final class CertRepMessage 
{
	/** ASN.1中CertRepMessage类型定义 */
    private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("CertRepMessage");
    
	/** ASN.1编码数据 */
	private Sequence seq = null;
	
	/**
	 * 新建CertRepMessage类
	 * @param d ASN.1编码数据
	*/
	public CertRepMessage(Sequence d) throws PkiException
	{
		if (!type.match(d))
			throw new PkiException("bad CertRepMessage");
			
		seq = d;
	}
	
	/**
	 * 新建CertRepMessage类
	 * @param key CA证书列表，可为空
	 * @param data 证书响应
	*/
	public CertRepMessage(CAPubs key, CertResponses data) throws PkiException
	{
		// The responses are required, while the CA list may be null and is then simply left out.
		if (data == null)
			throw new PkiException("response is NULL");
		
		seq = new Sequence(type);
		// The CA list goes first and is wrapped under tag 1, the wrapper that getCAPubs strips
		// with getInnerValue.
		if (key != null)
			seq.add(new TaggedValue(128, 1, false, key.getASN1Object()));
			
		seq.add(data.getASN1Object());
	}
	
	/**
	 * 新建CertRepMessage类
	 * @param d ASN.1编码数据
	*/
	private CertRepMessage(byte[] d) throws PkiException
	{
		seq = (Sequence)ASN1Object.decode(d, type);
	}

	/**
	 * 解析CertRepMessage
	 * @param d ASN.1编码数据
	 */
	public static CertRepMessage decode(byte[] d) throws PkiException
	{
		return new CertRepMessage(d);
	}
	
	/**
	 * 返回CertRepMessage类型定义
	*/
	public static SequenceType getASN1Type()
	{
		return type;
	}

	/**
	 * 判断是否有CAPubs数据
	 * @return true表示有
	*/
	private boolean hasCAPubs()
	{
		// Two elements mean the CA list is present; one means responses only. For example, with
		// size 1, getCAPubs returns null and getResponse reads index 0.
		return seq.size() == 2;
	}
	
	/**
	 * 返回CertRepMessage的ASN.1对象
	 * @return CertRepMessage的ASN.1对象
	*/
	public Sequence getASN1Object() throws PkiException
	{
		return seq;
	}

	/**
	 * 返回CAPubs数据
	 * @return CAPubs实例
	*/
	public CAPubs getCAPubs() throws PkiException
	{
		if (!hasCAPubs())
			return null;
			
		ASN1Object obj = seq.get(0);
		// The tag is removed with getInnerValue, and the CAPubs constructor then checks the inner
		// list against its own type.
		return new CAPubs((SequenceOf)((TaggedValue)obj).getInnerValue());
	}

	/**
	 * 返回response数据
	 * @return response实例
	*/
	public CertResponses getResponse() throws PkiException
	{
		// The responses are always the last element: index 1 when a CA list precedes them,
		// otherwise index 0.
		ASN1Object obj = hasCAPubs() ? seq.get(1) : seq.get(0);
		return new CertResponses((SequenceOf)obj);
	}
}
