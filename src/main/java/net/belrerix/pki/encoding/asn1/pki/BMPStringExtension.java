package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.BMPString;
import net.belrerix.pki.encoding.asn1.BMPStringType;

/**
 * 值为BMPString的扩展。
 */
public final class BMPStringExtension extends ExtensionObject {
	private BMPString str;
	
	/**
	 * 创建一个<code>BMPStringExtension</code>对象
	 * @param str 字符串
	 * @throws PkiException 在创建过程中发生错误，抛出该异常
	 */
	public BMPStringExtension(String str) throws PkiException {
		this.str = new BMPString(str);
	}
	
	private BMPStringExtension(byte[] code) throws PkiException {
		// The whole input must be a single BMPString encoding; the cast accepts no other type.
		this.str = (BMPString)ASN1Object.decode(code, BMPStringType.getInstance());
	}

	/**
	 * 根据二进制编码得到一个BMP字符串扩展。
	 * @param code 二进制编码
	 * @return BMPStringExtension 扩展对象
	 * @throws PkiException 在解码过程中发生错误，抛出该异常
	 */
	public static BMPStringExtension decode(byte[] code) throws PkiException {
		return new BMPStringExtension(code);
	}
	
	/**
	 * <p>获得BMP字符串扩展的类型
	 * @return BMP字符串扩展的类型BMPStringType
	 */
	public static BMPStringType getASN1Type() {
		// Returns the shared BMPStringType instance instead of looking one up in ASN1TypeManager
		// as the other extension classes do.
		return BMPStringType.getInstance();
	}
	
	/**
	 * 获得BMP字符串扩展的ASN1对象
	 * @return BMP字符串扩展的ASN1对象
	 * @throws PkiException 在创建ASN1对象过程中发生错误，抛出该异常
	 */
	@Override
	public ASN1Object getASN1Object() throws PkiException {
		return str;
	}
	
	/**
	 * 获得字符串扩展内的值
	 * @return 值
	 * @throws PkiException 在获取字符串过程中发生错误，抛出该异常
	 */
	public String getString() throws PkiException {
		return str.getString();
	}
}
