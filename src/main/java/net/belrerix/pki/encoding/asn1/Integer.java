/*
 * Wraps an ASN.1 INTEGER as a BigInteger together with its two's-complement big-endian content
 * octets. The numeric constructors derive the octets with toByteArray, while the byte constructor
 * parses them with new BigInteger, so both directions use the same layout. Equality and range
 * checks work on the BigInteger; encoding uses the stored octets.
 */
package net.belrerix.pki.encoding.asn1;

import java.math.BigInteger;

import net.belrerix.pki.PkiException;

public final class Integer extends ASN1Object
{
	/** 编码后的整数值 **/
	private byte[] encode;

	/** ASN1类型，IntegerType类实例 **/
	private ASN1Type type;

	/** 整数值的BigInteger表示 **/
	private BigInteger value;

	/**
	 * Bounds used by getIntegerValue to decide whether the value fits a Java int.
	 */
	private static final BigInteger maxInteger = BigInteger.valueOf(java.lang.Integer.MAX_VALUE);

	private static final BigInteger minInteger = BigInteger.valueOf(java.lang.Integer.MIN_VALUE);

	/**
	 * 构造函数，用整数值来构造Integer对象
	 * 
	 * @param value
	 *            整数值
	 * */
	public Integer(long value)
	{
		this(BigInteger.valueOf(value));
	}

	/**
	 * 构造函数，用BigInteger来构造Integer对象
	 * 
	 * @param value
	 *            BigInteger整数值
	 * */
	public Integer(BigInteger value)
	{
		init(value, IntegerType.getInstance());
	}

	/**
	 * 构造函数，用BigInteger来构造Integer对象，并验证该BigInteger是否为给定的ASN1Type对象所能表示
	 * 
	 * @param value
	 *            BigInteger整数值
	 * @param type
	 *            ASN1类型，IntegerType类的实例
	 * */
	public Integer(BigInteger value, ASN1Type type) throws ASN1Exception
	{
		init(value, type);
		// The check runs after init because type.match inspects this fully built object; a type
		// that rejects it makes the constructor throw.
		if (!type.match(this))
		{
			throw new ASN1Exception("ASN1 Type Mismatch");
		}
	}

	/**
	 * 构造函数，用Integer的内容编码来构造Integer对象
	 * 
	 * @param encode
	 *            Integer值的内容编码
	 * */
	public Integer(byte[] encode) throws ASN1Exception
	{
		// Empty content is rejected up front; one byte is the shortest form, for example {0x00}
		// for zero.
		if ((encode).length == 0)
		{
			throw new ASN1Exception("the length of Integer must not be 0");
		}
		// The octets are kept as given, so non-minimal input such as {0x00, 0x01} is written back
		// unchanged even though it equals 1.
		this.encode = encode;
		type = IntegerType.getInstance();
		value = new BigInteger(encode);
	}

	private void init(BigInteger value, ASN1Type type)
	{
		this.type = type;
		this.value = value;
		// Produces the minimal two's-complement form: 127 gives {0x7F}, 128 gives {0x00, 0x80},
		// and -1 gives {0xFF}.
		encode = value.toByteArray();
	}

	/**
	 * 判断两个Integer对象是否相等
	 * 
	 * @param o
	 *            Integer对象
	 * @return 如果两个Integer对象的值相等，则返回true,否则返回false;
	 * */
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof Integer)
		{
			Integer i = (Integer) o;
			// Compares numeric values only, so {0x01} and {0x00, 0x01} built from bytes are equal.
			return value.equals(i.getValue());
		}
		else
		{
			return false;
		}
	}

	/**
	 * 获取类型
	 * 
	 * @return 类型，IntegerType类的实例
	 * */
	@Override
	public ASN1Type getASN1Type()
	{
		return type;
	}

	/**
	 * 获取Integer值的内容编码
	 * 
	 * @return Integer值的内容编码
	 * */
	public byte[] getContentEncode()
	{
		return encode;
	}

	/**
	 * 获取内容的长度
	 * 
	 * @return Integer内容的长度
	 * */
	@Override
	public long getContentLength()
	{
		return encode.length;
	}

	/**
	 * 获取Integer值
	 * 
	 * @return Integer值
	 * */
	public int getIntegerValue() throws PkiException
	{
		// For example, 2147483648 exceeds the upper bound and throws PkiException instead of
		// wrapping to a negative int.
		if (value.compareTo(maxInteger) > 0 || value.compareTo(minInteger) < 0)
		{
			throw new PkiException("integer out of range " + value.toString(10));
		}
		return value.intValue();
	}

	/**
	 * 获取tag的类型
	 * 
	 * @return 类型，参见编码器部分Tag类的说明
	 * */
	@Override
	public int getTagClass()
	{
		return Tag.CLASS_UNIVERSAL;
	}

	/**
	 * 获取tag的值
	 * 
	 * @return tag的值，值为2
	 * */
	@Override
	public int getTagNumber()
	{
		return 2;
	}

	/**
	 * 获取Integer值
	 * 
	 * @return Integer值
	 * */
	public BigInteger getValue()
	{
		return value;
	}

	/**
	 * 是否为结构化的value的具体说明请查看ASN1Object类介绍
	 * 
	 * @return false
	 * */
	@Override
	public boolean isConstructed()
	{
		return false;
	}

	/**
	 * 是否为不定长的的具体说明请查看ASN1Object类介绍
	 * 
	 * @return false
	 * */
	@Override
	public boolean isIndefiniteFormLength()
	{
		return false;
	}
}
