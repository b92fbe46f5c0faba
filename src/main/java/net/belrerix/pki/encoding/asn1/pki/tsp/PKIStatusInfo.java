package net.belrerix.pki.encoding.asn1.pki.tsp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Data;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.Integer;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.PKIFreeText;

/**
 * 包含报文的状态信息
 * <p>
 * PKIStatusInfo ::= SEQUENCE { 
 *      status        PKIStatus, 
 *      statusString  PKIFreeText     OPTIONAL, 
 *      failInfo      PKIFailureInfo  OPTIONAL  } 
 * 
 * PKIStatus: INTEGER {
 * 		granted                (0), -- 请求提供的服务，表明调用请求中请求的服务和内容
 * 		grantedWithMods        (1), -- 请求提供的服务，但有部分不同于请求的内容
 *      rejection              (2), -- 调用者的请求被拒绝，因为没有选择服务或提供的服务大部分的实现与调用者
 * 			                        -- 的请求不对应
 *      waiting       		   (3), -- 表明请求被接受，但是还未完成，响应方期望将来向请求者发送包含
 * 			                        -- 结果信息的报文
 *      revocationWarning      (4), -- 表明某个证书即将被撤销，只用于证书撤销情况
 *      revocationNotification (5) -- 表明只用于证书撤销目的的证书撤销
 * }
 *
 */
public final class PKIStatusInfo {

	/**
	 * 没错
	 */
	public static final int GRANTED = 0;
	
	/**
	 * 请求提供的服务，但有部分不同于请求的内容
	 */
	public static final int GRANTEDWITHMODS = 1;
	
	/**
	 * 被拒绝
	 */
	public static final int REJECTION = 2;
	
	/**
	 * 表明请求被接受，但是还未完成
	 */
	public static final int WAITING = 3;
	
	/**
	 * 警告
	 */
	public static final int REVOCATION_WARNING = 4;
	
	/**
	 * 表明只用于证书撤销目的的证书撤销
	 */
	public static final int REVOCATION_NOTIFICATION = 5;
	
	
	private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("PKIStatusInfo");
	
	private ASN1Data data;
	
	/**
	 * 结构函数
	 * @param status 状态，取值PKIStatusInfo.GRANTED,PKIStatusInfo.GRANTEDWITHMODS等
	 * @param statusString 状态描述，可以为null
	 * @param failInfo 失败信息，可以为null
	 * @throws PkiException
	 */
	public PKIStatusInfo(int status, PKIFreeText statusString, BitString failInfo) throws PkiException {
		Sequence seq = new Sequence(type);
		// The status is not range-checked; any int is encoded as given.
		seq.add(new Integer(status));
		// Optional fields are appended only when non-null, in schema order: statusString before
		// failInfo.
		if(statusString!=null)
			seq.add(statusString.getASN1Object());
		if(failInfo!=null)
			seq.add(failInfo);
		// Wrapping in ASN1Data under the type name lets fields be read by name in the getters.
		this.data = new ASN1Data("PKIStatusInfo", seq);
	}

	/**
	 * 结构函数
	 * @throws PkiException
	 */
	public PKIStatusInfo(Sequence seq) throws PkiException {
		// The sequence is kept by reference, not copied.
		if(!type.match(seq))
			throw new PkiException("not PKIStatusInfo");
		this.data = new ASN1Data("PKIStatusInfo",seq);
	}

	/**
	 * 使用DER编码数据进行构造
	 * @throws PkiException 如果不是PKIStatusInfo
	 */
	private PKIStatusInfo(byte[] encoded) throws PkiException {
		Sequence seq = (Sequence) ASN1Object.decode(encoded, type);
		this.data = new ASN1Data("PKIStatusInfo", seq);
	}
	
	/**
	 * 解码PKIStatusInfo的DER编码数据
	 * @param encoded PKIStatusInfo的基本编码数据
	 * @throws PkiException 当encoded不是一个合法的PKIStatusInfo DER编码时.
	 */
	public static PKIStatusInfo decode(byte[] encoded) throws PkiException {
		return new PKIStatusInfo(encoded);
	}

	/**
	 * 获取PKIStatusInfo的定义
	 */
	public static SequenceType getASN1Type() {
		return type;
	}

	/**
	 * 获取ASN1对象
	 */
	public Sequence getASN1Object() {
		return (Sequence) data.getValue();
	}
	
	/**
	 * 获取
	 * @return BitString，不存在时返回null
	 * @throws PkiException
	 */
	public BitString getFailInfo() throws PkiException {
		// failInfo is optional; null means it was absent.
		ASN1Object ao = data.getValue("failInfo");
		if(ao==null)
			return null;
		return (BitString)ao;
	}
	
	/**
	 * 获取
	 * @return int
	 * @throws PkiException
	 */
	public int getStatus() throws PkiException {
		// status is mandatory, so it is read without a null check.
		return ((Integer)data.getValue("status")).getIntegerValue();
	}
	
	/**
	 * 获取
	 * @return PKIFreeText，不存在时返回null
	 * @throws PkiException
	 */
	public PKIFreeText getStatusString() throws PkiException {
		ASN1Object ao = data.getValue("statusString");
		if(ao==null)
			return null;
		// statusString is a SEQUENCE OF free-text strings, wrapped here as PKIFreeText.
		return new PKIFreeText((SequenceOf)ao);
	}
	
}
