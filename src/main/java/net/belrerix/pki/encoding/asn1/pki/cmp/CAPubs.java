package net.belrerix.pki.encoding.asn1.pki.cmp;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

/**
 * CAPubs类
*/
public final class CAPubs 
{
	/** ASN.1中CAPubs类型定义 */
    private static final SequenceOfType type = new SequenceOfType(ASN1TypeManager.getInstance().get("CMPCertificate"), 1);
    
	/** 证书列表 */
	private ArrayList<X509Certificate> list = new ArrayList<X509Certificate>();
	
	/** ASN.1编码数据 */
	private SequenceOf seqOf = null;
	
	/**
	 * 新建CAPubs类
	 * @param d ASN.1编码数据
	*/
	public CAPubs(SequenceOf d) throws PkiException
	{
		if (!type.match(d))
			throw new PkiException("not CAPubs");
			
		// Each element is parsed into an X509Certificate here, so a malformed certificate fails
		// construction rather than a later get.
		for (int i = 0, size = d.size(); i < size; i++)
		{
			ASN1Object obj = d.get(i);
			list.add(new X509Certificate((Sequence)obj));
		}
		
		// Keeping the decoded sequence lets getASN1Object return the input as received instead of
		// building it again from the list.
		seqOf = d;
	}
	
	/**
	 * 新建CAPubs类
	*/
	public CAPubs(X509Certificate content)
	{
		// The list starts with this one certificate, and add appends more.
		list.add(content);
	}
	
	/**
	 * 解析CAPubs
	 * @param d ASN.1编码数据
	 */
	public static CAPubs decode(byte[] d) throws PkiException
	{
		SequenceOf seqOf = (SequenceOf)ASN1Object.decode(d, type);
		return new CAPubs(seqOf);
	}
	
	/**
	 * 返回CAPubs类型定义
	*/
	public static SequenceOfType getASN1Type()
	{
		return type;
	}
	
	/**
	 * 添加证书
	*/
	public void add(X509Certificate cert)
	{
		list.add(cert);
		seqOf = null;
	}

	/**
	 * 获取指定位置证书
	 * @param pos 要获取的信息在列表中的位置
	 * @return 信息
	*/
	public X509Certificate get(int pos)
	{
		return list.get(pos);
	}
	
	/**
	 * 返回CAPubs的ASN.1对象
	 * @return CAPubs的ASN.1对象
	*/
	public SequenceOf getASN1Object() throws PkiException
	{
		if (seqOf != null)
			return seqOf;
		
		// Built from the list on the first call, then stored and returned on later calls until the
		// next add.
		SequenceOf d = new SequenceOf(type);
		
		for (int i = 0, size = size(); i < size; i++)
			d.add(get(i).getASN1Object());
		
		seqOf = d;
		return seqOf;
	}
	
	/**
	 * 返回信息数量
	 * @return 信息数量
	*/
	public int size()
	{
		return list.size();
	}
}
