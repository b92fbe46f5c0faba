/*
 * Holds a CRMF certificate identifier as a two-element sequence: the issuer's GeneralName at index
 * 0 and the serial number INTEGER at index 1. It can be made from a matching sequence, decoded
 * from bytes, or built from an issuer and serial bytes. The two getters read back those fixed
 * positions.
 */
package net.belrerix.pki.encoding.asn1.pki.cmp;

import java.math.BigInteger;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.GeneralName;

/** 
 * CertId类 
*/
public final class CertId
{
	/** ASN.1中CertId类型定义 */
    private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("CRMFCertId");
    
	/** ASN.1编码数据 */
	private Sequence seq = null;
	
	/**
	 * 新建CertId类
	 * @param d ASN.1编码数据
	*/
	public CertId(Sequence d) throws PkiException
	{
		if (!type.match(d))
			throw new PkiException("bad CertId");
			
		seq = d;
	}
	
	/**
	 * 新建CertId类
	 * @param issuer 颁发者名称
	 * @param serial 序列号
	*/
	public CertId(GeneralName issuer, byte[] serial) throws PkiException
	{
		// Both parts are required because the getters read both positions.
		if (issuer == null)
			throw new PkiException("issuer is NULL");
		if (serial == null)
			throw new PkiException("serialNumber is NULL");
		
		seq = new Sequence(type);
		seq.add(issuer.getASN1Object());
		// The serial bytes are read as two's complement, so {0xFF} gives -1. A positive value with
		// the top bit set needs a leading zero, as in {0x00, 0xFF}.
		seq.add(new net.belrerix.pki.encoding.asn1.Integer(new BigInteger(serial)));
	}

	/**
	 * 新建CertId类
	 * @param d ASN.1编码数据
	*/
	private CertId(byte[] d) throws PkiException
	{
		seq = (Sequence)ASN1Object.decode(d, type);
	}

	/**
	 * 解析CertId
	 * @param d ASN.1编码数据
	 */
	public static CertId decode(byte[] d) throws PkiException
	{
		return new CertId(d);
	}
	
	/**
	 * 返回CertId类型定义
	*/
	public static SequenceType getASN1Type()
	{
		return type;
	}
	
	/**
	 * 返回CertId的ASN.1对象
	 * @return CertId的ASN.1对象
	*/
	public Sequence getASN1Object() throws PkiException
	{
		return seq;
	}
	
	/**
	 * 返回颁发者名称
	*/
	public GeneralName getIssuer() throws PkiException
	{
		ASN1Object obj = seq.get(0);
		
		// The issuer element is cast to TaggedValue, the form the GeneralName constructor takes
		// here.
		return new GeneralName((TaggedValue)obj);
	}
	
	/**
	 * 返回序列号
	*/
	public byte[] getSerialNumber() throws PkiException
	{
		// Returns the INTEGER's content bytes as produced by getContentEncode, not a number.
		return ((net.belrerix.pki.encoding.asn1.Integer)seq.get(1)).getContentEncode();
	}
}
