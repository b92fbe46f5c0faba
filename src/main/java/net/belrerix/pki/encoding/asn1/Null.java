package net.belrerix.pki.encoding.asn1;

/**
 * Null类型的类表示,Null对应于ASN1的null类型
 * **/
public final class Null extends ASN1Object
{
	/**
	 * Shared instance returned by NullType decoding. The public constructors can still create
	 * other instances.
	 */
	private static final Null value = new Null();
	private ASN1Type type;

	public Null()
	{
		type = NullType.getInstance();
	}

	/**
	 * 构造函数，使用Null来构造Null对象，并验证给定的ASN1Type能够表示该Null对象
	 * 
	 * @param type
	 *            ASN1的类型，NullType的实例
	 * */
	public Null(ASN1Type type) throws ASN1Exception
	{
		// The type is set before match is called. A type that rejects Null causes an exception.
		this.type = type;
		if (!type.match(this))
		{
			throw new ASN1Exception("ASN1 Type Mismatch");
		}
	}

	public static Null getInstance()
	{
		return value;
	}

	/**
	 * 判断两个Null对象是否相等
	 * 
	 * @param o
	 *            一个对象
	 * @return 如果o是Null对象，则返回true,否则返回false;
	 * */
	@Override
	public boolean equals(Object o)
	{
		// Every Null compares equal, whatever its type field holds.
		return o instanceof Null;
	}

	/**
	 * 获取类型
	 * 
	 * @return　类型，NullType类的实例
	 * */
	@Override
	public ASN1Type getASN1Type()
	{
		return type;
	}

	/**
	 * 获取内容的长度
	 * 
	 * @return 0
	 * */
	@Override
	public long getContentLength()
	{
		// NULL always has empty content.
		return 0;
	}

	/**
	 * 获取tag的类型
	 * 
	 * @return　类型，参见编码器部分Tag类的说明
	 * */
	@Override
	public int getTagClass()
	{
		return Tag.CLASS_UNIVERSAL;
	}

	/**
	 * 获取tag的值
	 * 
	 * @return tag的值，值为5
	 * */
	@Override
	public int getTagNumber()
	{
		return 5;
	}

	/**
	 * 是否为结构化的value的具体说明请查看ASN1Object类介绍
	 * 
	 * @return　false
	 * */
	@Override
	public boolean isConstructed()
	{
		return false;
	}

	/**
	 * 是否为不定长的的具体说明请查看ASN1Object类介绍
	 * 
	 * @return　false
	 * */
	@Override
	public boolean isIndefiniteFormLength()
	{
		return false;
	}
}
