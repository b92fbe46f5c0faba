package net.belrerix.pki.encoding.asn1.pki.cmp;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.pki.X509CRL;

/**
 * CRLAnnContent类
*/
public final class CRLAnnContent 
{
	/** ASN.1中CRLAnnContent类型定义 */
    private static final SequenceOfType type = (SequenceOfType)ASN1TypeManager.getInstance().get("CRLAnnContent");
    
	/** CRL列表 */
	private ArrayList<X509CRL> list = new ArrayList<X509CRL>();
	
	/** ASN.1编码数据 */
	private SequenceOf seqOf = null;
	
	/**
	 * 新建CRLAnnContent类
	 * @param d ASN.1编码数据
	*/
	public CRLAnnContent(SequenceOf d) throws PkiException
	{
		if (!type.match(d))
			throw new PkiException("not CRLAnnContent");
			
		for (int i = 0, size = d.size(); i < size; i++)
		{
			ASN1Object obj = d.get(i);
			// Each element is parsed into an X509CRL, so a malformed CRL fails construction rather
			// than a later get.
			list.add(new X509CRL((Sequence)obj));
		}
		
		// The decoded sequence is kept, so getASN1Object returns it as received.
		seqOf = d;
	}
	
	/**
	 * 新建CRLAnnContent类
	*/
	public CRLAnnContent()
	{
	}
	
	/**
	 * 解析CRLAnnContent
	 * @param d ASN.1编码数据
	 */
	public static CRLAnnContent decode(byte[] d) throws PkiException
	{
		SequenceOf seqOf = (SequenceOf)ASN1Object.decode(d, type);
		return new CRLAnnContent(seqOf);
	}
	
	/**
	 * 返回CRLAnnContent类型定义
	*/
	public static SequenceOfType getASN1Type()
	{
		return type;
	}
	
	/**
	 * 添加CRL
	*/
	public void add(X509CRL crl)
	{
		list.add(crl);
		seqOf = null;
	}

	/**
	 * 获取指定位置CRL
	 * @param pos 要获取的信息在列表中的位置
	 * @return CRL
	*/
	public X509CRL get(int pos)
	{
		return list.get(pos);
	}
	
	/**
	 * 返回CRLAnnContent的ASN.1对象
	 * @return CRLAnnContent的ASN.1对象
	*/
	public SequenceOf getASN1Object() throws PkiException
	{
		if (seqOf != null)
			return seqOf;
		
		// Built from the current list on the first call, then stored and returned on later calls
		// until the next add.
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
