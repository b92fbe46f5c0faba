/*
 * Holds a CAKeyUpdAnnContent sequence of three certificates, obtained from a matching sequence, by
 * decoding bytes, or by building it from three certificates. Each certificate has a fixed
 * position: oldWithNew at index 0, newWithOld at 1 and newWithNew at 2. The getters read those
 * indexes and wrap each entry in a new X509Certificate.
 */
package net.belrerix.pki.encoding.asn1.pki.cmp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

/**
 * CAKeyUpdAnnContent类
*/
public final class CAKeyUpdAnnContent 
{
	/** ASN.1中CAKeyUpdAnnContent类型定义 */
    private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("CAKeyUpdAnnContent");
    
	/** ASN.1编码数据 */
	private Sequence seq = null;
	
	/**
	 * 新建CAKeyUpdAnnContent类
	 * @param d ASN.1编码数据
	*/
	public CAKeyUpdAnnContent(Sequence d) throws PkiException
	{
		// A supplied sequence is kept only if it matches the type; a mismatch throws instead of
		// leaving the getters to cast unchecked data.
		if (!type.match(d))
			throw new PkiException("bad CAKeyUpdAnnContent");
			
		seq = d;
	}
	
	/**
	 * 新建CAKeyUpdAnnContent类
	 * @param oldWithNew 旧CA签发的新CA证书
	 * @param newWithOld 新CA签发的旧CA证书
	 * @param newWithNew 新CA证书
	 */
	public CAKeyUpdAnnContent(X509Certificate oldWithNew, X509Certificate newWithOld, X509Certificate newWithNew) throws PkiException
	{
		// All three certificates are required because the getters read each of the three
		// positions.
		if (oldWithNew == null)
			throw new PkiException("oldWithNew is NULL");
		if (newWithOld == null)
			throw new PkiException("newWithOld is NULL");
		if (newWithNew == null)
			throw new PkiException("newWithNew is NULL");
		
		seq = new Sequence(type);
		
		// The order of these adds fixes indexes 0, 1 and 2, which getOldWithNew, getNewWithOld and
		// getNewWithNew rely on.
		seq.add(oldWithNew.getASN1Object());
		seq.add(newWithOld.getASN1Object());
		seq.add(newWithNew.getASN1Object());
	}
	
	/**
	 * 新建CAKeyUpdAnnContent类
	 * @param d ASN.1编码数据
	*/
	private CAKeyUpdAnnContent(byte[] d) throws PkiException
	{
		// Decodes against the CAKeyUpdAnnContent type and casts the result to Sequence. No
		// separate match call is made on this path.
		seq = (Sequence)ASN1Object.decode(d, type);
	}
	
	/**
	 * 解析CAKeyUpdAnnContent
	 * @param d ASN.1编码数据
	 */
	public static CAKeyUpdAnnContent decode(byte[] d) throws PkiException
	{
		return new CAKeyUpdAnnContent(d);
	}
	
	/**
	 * 返回CAKeyUpdAnnContent类型定义
	*/
	public static SequenceType getASN1Type()
	{
		return type;
	}
	
	/**
	 * 返回CAKeyUpdAnnContent的ASN.1对象
	 * @return CAKeyUpdAnnContent的ASN.1对象
	*/
	public Sequence getASN1Object() throws PkiException
	{
		return seq;
	}
	
	/**
	 * 返回 newWithNew 证书
	*/
	public X509Certificate getNewWithNew() throws PkiException
	{
		// Each call builds a new X509Certificate from the stored element, so repeated calls return
		// different instances.
		ASN1Object obj = seq.get(2);
		return new X509Certificate((Sequence)obj);
	}
	
	/**
	 * 返回 newWithOld证书
	*/
	public X509Certificate getNewWithOld() throws PkiException
	{
		ASN1Object obj = seq.get(1);
		return new X509Certificate((Sequence)obj);
	}
	
	/**
	 * 返回 oldWithNew证书
	*/
	public X509Certificate getOldWithNew() throws PkiException
	{
		ASN1Object obj = seq.get(0);
		return new X509Certificate((Sequence)obj);
	}
}
