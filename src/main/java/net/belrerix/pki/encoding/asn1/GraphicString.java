package net.belrerix.pki.encoding.asn1;

/**
 * Holds the raw content of a UNIVERSAL tag 25 value. The bytes are neither checked nor converted.
 */
public final class GraphicString extends ASN1Object{
	/**可见字符串的字符编码**/
	private byte[] value;
	/**ASN1类型，GraphicStringType类的实例**/
	private ASN1Type type;
	/**使用可见字符串的字符编码来构造可见字符串对象
	 * @param value 可见字符串的字符编码
	 * **/
	public GraphicString(byte[] value) throws ASN1Exception {
		init(value, GraphicStringType.getInstance());
	}

	private void init(byte[] value,ASN1Type type) throws ASN1Exception
	{
		// The array is stored by reference, and getValue returns that same array. Later changes
		// made by the caller show up in this object.
		this.value = value;
		this.type = type;
	}		

	/**判断两个可见字符串对象是否相等
	 * @param o 参与判断的对象
	 * @return　如果两个对象相等，则返回true,否则返回false;
	 * */
	@Override
	public boolean equals(Object o) {
		// Equality compares content bytes one by one. The type field is not compared.
		if(o instanceof GraphicString == false)
		{
			return false;
		}
		GraphicString os = (GraphicString) o;
		int length = value.length;
		byte[] os_value = os.getValue();
		if(length != os_value.length)
		{
			return false;
		}
		for(int i = 0; i < length; i++)
		{
			if(os_value[i] != value[i])
				return false;
		}
		return true;	
	}

	/**获取类型
	 * @return　类型，GraphicStringType类的实例
	 * */
	@Override
	public ASN1Type getASN1Type() {
		return type;
	}

	/**获取内容的长度
	 * @return 可见字符串内容的长度
	 * */
	@Override
	public long getContentLength() {
		return value.length;
	}

	/**获取tag的类型
	 * @return　类型，参见编码器部分Tag类的说明
	 * */
	@Override
	public int getTagClass() {
		return Tag.CLASS_UNIVERSAL;
	}

	/**获取tag的值
	 * @return tag的值，值为25
	 * */
	@Override
	public int getTagNumber() {
		return 25;
	}

	/**获取可见字符串的字符编码
	 * @return　可见字符串的字符编码
	 * */
	public byte[] getValue() {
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
