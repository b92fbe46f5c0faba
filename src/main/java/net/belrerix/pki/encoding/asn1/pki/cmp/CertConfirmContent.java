package net.belrerix.pki.encoding.asn1.pki.cmp;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;

/**
 * CertConfirmContent类
*/
public final class CertConfirmContent 
{
	/** ASN.1中CertConfirmContent类型定义 */
    private static final SequenceOfType type = (SequenceOfType)ASN1TypeManager.getInstance().get("CertConfirmContent");
    
	/** 证书状态列表 */
	private ArrayList<CertStatus> list = new ArrayList<CertStatus>();
	
	/** ASN.1编码数据 */
	private SequenceOf seqOf = null;
	
	/**
	 * 新建CertConfirmContent类
	 * @param d ASN.1编码数据
	*/
	public CertConfirmContent(SequenceOf d) throws PkiException
	{
		if (!type.match(d))
			throw new PkiException("not CertConfirmContent");
			
		for (int i = 0, size = d.size(); i < size; i++)
		{
			ASN1Object obj = d.get(i);
			// Each element is parsed into a CertStatus up front, so a malformed entry fails
			// construction.
			list.add(new CertStatus((Sequence)obj));
		}
		
		// The decoded sequence is kept, so getASN1Object returns the input as received.
		seqOf = d;
	}
	
	/**
	 * 新建CertConfirmContent类
	*/
	public CertConfirmContent()
	{
	}
	
	/**
	 * 解析CertConfirmContent
	 * @param d ASN.1编码数据
	 */
	public static CertConfirmContent decode(byte[] d) throws PkiException
	{
		SequenceOf seqOf = (SequenceOf)ASN1Object.decode(d, type);
		return new CertConfirmContent(seqOf);
	}
	
	/**
	 * 返回CertConfirmContent类型定义
	*/
	public static SequenceOfType getASN1Type()
	{
		return type;
	}
	
	/**
	 * 添加证书状态
	*/
	public void add(CertStatus stat)
	{
		list.add(stat);
		seqOf = null;
	}

	/**
	 * 获取指定位置证书状态
	 * @param pos 要获取的信息在列表中的位置
	 * @return 证书状态
	*/
	public CertStatus get(int pos)
	{
		return list.get(pos);
	}

	/**
	 * 返回CertConfirmContent的ASN.1对象
	 * @return CertConfirmContent的ASN.1对象
	*/
	public SequenceOf getASN1Object() throws PkiException
	{
		if (seqOf != null)
			return seqOf;
		
		// Built from the list of statuses on the first call, then stored and returned on later
		// calls until the next add.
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
