/*
 * Carries an extension value that is a single ASN.1 PrintableString. It is built from a Java
 * string or decoded from bytes against the shared PrintableStringType; getASN1Object returns that
 * object and getString reads its text back.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.PrintableString;
import net.belrerix.pki.encoding.asn1.PrintableStringType;

/**
 * 可打印字符串类型的扩展值
 */
public class PrintableStringExtension extends ExtensionObject
{
	private PrintableString printableString;

	/**
	 * 构造对象
	 * 
	 * @param str
	 *            可打印字符串
	 * @exception PkiException
	 *                如果参数不符合约束
	 */
	public PrintableStringExtension(String str) throws PkiException
	{
		printableString = new PrintableString(str);
	}

	private PrintableStringExtension(byte[] encodedObject)
			throws PkiException
	{
		// The decoded object is cast to PrintableString, the same class the string constructor
		// builds, so getString works the same way whichever constructor produced it.
		printableString = (PrintableString) ASN1Object.decode(encodedObject,
				PrintableStringType.getInstance());
	}

	/**
	 * 对可打印字符串类型的扩展值解码
	 * 
	 * @param encodedObject
	 *            可打印字符串的编码数据
	 * @exception PkiException
	 *                解码失败
	 */
	public static PrintableStringExtension decode(byte[] encodedObject)
			throws PkiException
	{
		return new PrintableStringExtension(encodedObject);
	}

	/**
	 * 获得可打印字符串类型的描述
	 * 
	 * @return 可打印字符串类型的描述
	 */
	public static PrintableStringType getASN1Type()
	{
		return PrintableStringType.getInstance();
	}

	@Override
	public ASN1Object getASN1Object() throws PkiException
	{
		return printableString;
	}

	/**
	 * 取得可打印字符串
	 * 
	 * @return 返回可打印字符串
	 * @exception PkiException
	 */
	public String getString() throws PkiException
	{
		return printableString.getString();
	}
}
