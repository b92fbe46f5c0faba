/*
 * Singleton ASN.1 type for TeletexString under universal tag 20. It accepts primitive and
 * constructed encodings in either length form, and reuses OctetStringType's helpers for the
 * constructed and indefinite forms. Encoding always writes one run of raw bytes.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 表示一个TELETEX字符串类型。
 */
public final class TeletexStringType extends ASN1Type
{

	private TeletexStringType(){};

	private final static TeletexStringType value = new TeletexStringType();

	/**
	 * 获取本类的实例。
	 */
	public static TeletexStringType getInstance()
	{
		return value;
	}

	public boolean matchLengthForm(boolean isIndefiniteForm)
	{
		return true;
	}

	/**
	 * Both branches return true, so either encoding form is accepted.
	 */
	public boolean matchConstructed(boolean isConstructed)
	{
		if ( isConstructed )
			return true;
		else
			return true;
	}

	/**
	 * The constructed bit is not examined here, in line with matchConstructed.
	 */
	public boolean matchTag(int tagClass, boolean isConstructed, int tagNumber)
	{
		// UNIVERSAL 20 (TeletexString)
		return ( tagClass == 0 
		&& tagNumber == 20 
		);
	}
		
	public ASN1Object decodeContent(boolean isConstructed, byte[] contentOctets) throws ASN1Exception
	{
		if ( !isConstructed )
		{
			return new TeletexString(contentOctets);
		}
		else
		{
			// Constructed content is reassembled by the same routine that octet strings use.
			byte[] o = OctetStringType.decodeConstructedContent(contentOctets);
			return new TeletexString(o);
		}
	}

	public ASN1Object decodeIndefiniteFormContent(InputStream in, ASN1Object.LongOutputParam outLengthOutputParam) throws IOException, ASN1Exception
	{
		byte[] o = OctetStringType.decodeIndefiniteLengthFormContent(in, outLengthOutputParam);
		return new TeletexString(o);
	}

	public boolean matchContent(boolean isConstructed, boolean isIndefiniteForm, InputStream in, long contentLength) throws IOException
	{
		return OctetStringType.internalMatchContent(isConstructed,isIndefiniteForm,in,contentLength,new ASN1Object.LongOutputParam());
	}

	public boolean matchIndefiniteFormContent(boolean isConstructed, InputStream in, ASN1Object.LongOutputParam outLengthOutputParam) throws IOException
	{
		return OctetStringType.internalMatchIndefiniteFormContent(isConstructed, in, outLengthOutputParam, new ASN1Object.LongOutputParam());
	}

	public void encodeContent(OutputStream out, ASN1Object value) throws IOException ,ASN1Exception
	{
		OutputStream o = out;
		// Writes the stored bytes as they are, so nothing here produces the constructed form.
		o.write(((TeletexString)value).getValue());
	}

	public boolean match(ASN1Object object)
	{
		// Accepts any TeletexString, whatever its content.
		if ( !(object instanceof TeletexString) )
			return false;
		else
			return true;
	}

	
	public boolean equals(Object object)
	{
		// All instances are equal; getInstance hands out the only one.
		if ( !( object instanceof TeletexStringType ) )
			return false;
		return true;
	}
}
