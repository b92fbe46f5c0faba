/*
 * Handles universal tag 5, the empty NULL value, through one shared singleton. Decoding accepts
 * only primitive content of zero bytes and returns the shared Null instance. Encoding writes
 * nothing, so a decode-then-encode round trip produces no content octets. Constructed and
 * indefinite-length forms are rejected on every decode and match path.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 构造Null的ASN1类型(NullType)
 * 
 * 
 * **/
public final class NullType extends ASN1Type
{
	private static final NullType value = new NullType();
	private NullType()
	{
	}

	/**
	 * 获取Null的ASN1Type(NullType)实例
	 * 
	 * @return Null的ASN1Type，单实例
	 * */
	public static NullType getInstance()
	{
		return value;
	}

	@Override
	public ASN1Object decodeContent(boolean c, byte[] b) throws ASN1Exception
	{
		if (c)
			throw new ASN1Exception("null must be primitive");
		if (b.length != 0)
			throw new ASN1Exception("the length of null contents octets must be 0");
		// Every decoded NULL is the same shared object rather than a new one.
		return Null.getInstance();
	}

	@Override
	public ASN1Object decodeIndefiniteFormContent(InputStream is, ASN1Object.LongOutputParam os) throws IOException, ASN1Exception
	{
		throw new ASN1Exception("null does not support indefinite form length");
	}

	/**
	 * NULL has no content octets, so nothing is written to os.
	 */
	@Override
	public void encodeContent(OutputStream os, ASN1Object o) throws IOException, ASN1Exception
	{
	}

	/**
	 * 判断两个Null类型ASN1Type是否相等
	 * 
	 * @param o
	 *            参与判断的对象
	 * @return　如果两个对象具备相同的类型ASN1Type，则返回true,否则返回false;
	 * */
	@Override
	public boolean equals(Object o)
	{
		return o instanceof NullType;
	}

	@Override
	public boolean match(ASN1Object object)
	{
		return object instanceof Null;
	}

	@Override
	public boolean matchConstructed(boolean constructed)
	{
		return !constructed;
	}

	@Override
	public boolean matchContent(boolean constructed, boolean is_asn1_constructed_form, InputStream is,
			long contentLength) throws IOException
	{
		if (constructed)
			return false;
		// Nothing is read from is; only the declared length is checked, so length 0 gives true and
		// length 1 gives false.
		return contentLength == 0;
	}

	@Override
	public boolean matchIndefiniteFormContent(boolean constructed, InputStream is, ASN1Object.LongOutputParam totalLength)
			throws IOException
	{
		return false;
	}

	@Override
	public boolean matchLengthForm(boolean constructed)
	{
		return !constructed;
	}

	@Override
	public boolean matchTag(int tagClass, boolean constructed, int tagNumber)
	{
		if (tagClass == Tag.CLASS_UNIVERSAL && !constructed && tagNumber == 5)
		{
			return true;
		}
		return false;
	}
}
