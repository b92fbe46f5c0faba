/*
 * Holds an IA5String both as a Java String and as one byte per character, rejecting any character
 * outside 0 to 127. Both constructors funnel into init, which fills string, value and type
 * together. As a result getValue, getContentLength and getString describe the same text. Byte
 * input is first decoded as UTF-8 and then checked character by character.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.UnsupportedEncodingException;

public final class IA5String extends ASN1Object{

	/**
	 * Text form returned by getString.
	 */
	private String string;
	/**
	 * Content octets, one byte per character, built in init.
	 */
	private byte[] value;
	/**ASN1类型，IA5StringType类实例**/
	private ASN1Type type;
    /**使用IA5String的字符编码来构造IA5String对象
     * @param value IA5String的字符编码
     * */
	public IA5String(byte[] value) throws ASN1Exception
	{
		try {
			// Any byte of 0x80 or above decodes under UTF-8 to a character above 127, either a
			// real character or the replacement character, so init then throws. For example,
			// {0x41, 0x42} becomes "AB".
			init(new String(value, "UTF-8"), IA5StringType.getInstance());
		} catch (UnsupportedEncodingException e) {
			throw new ASN1Exception("bad IA5String");
		}
	}

	/**IA5String字符串来构造IA5String对象
	 * @param string IA5String串
	 * */
	public IA5String(String string) throws ASN1Exception
	{
		init(string, IA5StringType.getInstance());
	}

	private void init(String string, ASN1Type type) throws ASN1Exception
	{
		this.string = string;
		char[] cs = string.toCharArray();
		int l = cs.length;
		value = new byte[l];
		for(int i=0;i<l;i++)
		{
			if(!isIA5Char(cs[i]))
				throw new ASN1Exception("bad IA5String");
			// The cast keeps the low 8 bits, which equal the character because it is at most 127;
			// "Az" gives {0x41, 0x7A}.
			value[i] = (byte) cs[i];
		}
		this.type = type;
	}

	private static boolean isIA5Char(char c)
	{
		if(0<=c && c<=127)
			return true;
		else
			return false;
	}
	/**判断两个IA5String串是否相等
	 * @param o 参与判断的对象
	 * @return　如果两个对象相等，则返回true,否则返回false;
	 * */
	@Override
	public boolean equals(Object o) {
		if (o instanceof IA5String == false) {
			return false;
		}
		IA5String os = (IA5String) o;
		// Compares content bytes only, not the type field, so two instances with the same text are
		// equal.
		int l = value.length;
		byte[] v = os.getValue();
		if (l != v.length) {
			return false;
		}
		for (int i = 0; i < l; i++) {
			if (v[i] != value[i]) {
				return false;
			}
		}
		return true;
	}

	/**获取类型
	 * @return　类型，IA5StringType类的实例
	 * */
	@Override
	public ASN1Type getASN1Type() {
		return type;
	}
	/**获取内容的长度
	 * @return IA5String内容的长度
	 * */
	@Override
	public long getContentLength() {
		return value.length;
	}
	/**获取IA5String串
	 * @return　IA5String串
	 * */
	 public String getString() throws ASN1Exception {
		  if (string == null) {
		   throw new ASN1Exception("bad IA5String");
		  }
		  return string;
		 }
	/**获取tag的类型
	 * @return　类型，参见编码器部分Tag类的说明
	 * */
	@Override
	public int getTagClass() {
		return Tag.CLASS_UNIVERSAL;
	}
	/**获取tag的值
	 * @return tag的值，值为22
	 * */
	@Override
	public int getTagNumber() {
		return 22;
	}
	/**获取IA5String的字符编码
	 * @return　IA5String的字符编码
	 * */
	public byte[] getValue()
	{
		return value;
	}
	/**是否为结构化的value的具体说明请查看ASN1Object类介绍
	 * @return　false
	 * */
	@Override
	public boolean isConstructed() {
		return false;
	}
	/**是否为不定长的的具体说明请查看ASN1Object类介绍
	 * @return　false
	 * */
	@Override
	public boolean isIndefiniteFormLength() {
		return false;
	}
}
