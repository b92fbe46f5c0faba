package net.belrerix.pki.encoding.asn1.pki.scvp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Integer;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

/**
 * The version sits at position 0 and the nonce at position 1. The getters read them by position.
 */
public final class ValPolRequest {
	private static final SequenceType type;
	static {
		type = (SequenceType)ASN1TypeManager.getInstance().get("SCVPValPolRequest");
	}
	
	public static final String OID = "1.2.840.113549.1.9.16.1.12";
	
	private Sequence seq;
	
	/**
	 * 建立一个VP请求
	 * @param vpVersion VP请求版本
	 * @param requestNonce 请求Nonce
	 * @throws PkiException ValPolRequest数据非法
	 */
	public ValPolRequest(int vpVersion,
			byte[] requestNonce) throws PkiException {
		seq = new Sequence(type);
		seq.add(new Integer(vpVersion));
		// The nonce is stored as given. ValPolResponse carries the request's nonce back in its
		// requestNonce field.
		seq.add(new OctetString(requestNonce));
	}

	/**
	 * 从SEQUENCE对象建立对象
	 * @param seq SEQUENCE对象
	 * @throws PkiException ValPolRequest数据非法
	 */
	public ValPolRequest(Sequence seq) throws PkiException {
		// Only the structure is checked, not the version value.
		if (!type.match(seq)) {
			throw new PkiException("not ValPolRequest");
		}
		this.seq = seq;
	}
	
	/**
	 * 解析数据
	 * @param buf 数据
	 * @throws PkiException ValPolRequest数据非法
	 */
	private ValPolRequest(byte[] buf) throws PkiException {
		seq = (Sequence)ASN1Object.decode(buf, type);
	}
	
	/**
	 * 从数据中获取对象
	 * @param buf 数据
	 * @return 提取的对象
	 * @throws PkiException ValPolRequest数据非法
	 */
	public static ValPolRequest decode(byte[] buf) throws PkiException {
		return new ValPolRequest(buf);
	}
	
	/**
	 * 得到该对象的ASN1类型
	 * @return ASN1类型
	 */
	public static SequenceType getASN1Type() {
		return type;
	}
	
	/**
	 * Returns the ASN1 object
	 * @return Sequence
	 */
	public Sequence getASN1Object() {
		return seq;
	}
	
	/**
	 * 得到请求Nonce
	 * @return 请求Nonce
	 * @throws PkiException 获取时发生错误
	 */
	public byte[] getRequestNonce() throws PkiException {
		return ((OctetString)seq.get(1)).getValue();
	}
	
	/**
	 * 得到VP请求版本号
	 * @return VP请求版本号
	 * @throws PkiException 获取时发生错误
	 */
	public int getVpRequestVersion() throws PkiException {
		return ((Integer)seq.get(0)).getIntegerValue();
	}
}
