/*
 * Wraps a single value of the DirectoryString choice, which is one of five ASN.1 string types.
 * Values come from the factory methods, from an ASN1Object checked against the choice type, or
 * from DER bytes via decode. getType maps the runtime class of the held value to the public
 * constants, and getString turns the value back into a Java string.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.io.UnsupportedEncodingException;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BMPString;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.PrintableString;
import net.belrerix.pki.encoding.asn1.TeletexString;
import net.belrerix.pki.encoding.asn1.UTF8String;
import net.belrerix.pki.encoding.asn1.UniversalString;

public final class DirectoryString
{

	/**
	 * Type codes returned by getType, which returns -1 when the value is none of these.
	 */
	public static final int TELETEXSTRING_TYPE = 0;

	public static final int PRINTABLESTRING_TYPE = 1;

	public static final int UNIVERSALSTRING_TYPE = 2;

	public static final int BMPSTRING_TYPE = 3;

	public static final int UTF8STRING_TYPE = 4;

	private ASN1Object value;

	private static final ChoiceType type = (ChoiceType) ASN1TypeManager
			.getInstance().get("DirectoryString");

	public static ChoiceType getASN1Type()
	{
		return type;
	}

	public ASN1Object getASN1Object()
	{
		return value;
	}

	/**
	 * Teletex content is kept as raw bytes and is decoded here with the ASCII charset; a value of
	 * any other class gives null.
	 */
	public String getString() throws PkiException
	{
		if (value instanceof PrintableString) return ((PrintableString) value)
				.getString();
		if (value instanceof UniversalString) return ((UniversalString) value)
				.getString();
		if (value instanceof BMPString) return ((BMPString) value).getString();
		if (value instanceof UTF8String) return ((UTF8String) value)
				.getString();
		if (value instanceof TeletexString)
		{
			try
			{
				return new String(((TeletexString) value).getValue(), "ASCII");
			} catch (UnsupportedEncodingException ex)
			{
				throw new PkiException("t61string not ascii,unsupport", ex);
			}
		}
		
		return null;
	}

	public int getType()
	{
		if (value instanceof PrintableString) return 1;
		if (value instanceof UniversalString) return 2;
		if (value instanceof BMPString) return 3;
		if (value instanceof UTF8String) return 4;
		if (value instanceof TeletexString) return 0;
		return -1;
	}

	/**
	 * In this constructor the int parameter shadows the static choice type. Codes 1 to 4 are
	 * handled here; Teletex (0) is rejected because it is built from bytes through the other
	 * private constructor.
	 */
	private DirectoryString(int type, String s) throws PkiException
	{
		switch (type)
		{
		case 1:
			value = new PrintableString(s);
			break;
		case 2:
			value = new UniversalString(s);
			break;
		case 3:
			value = new BMPString(s);
			break;
		case 4:
			value = new UTF8String(s);
			break;
		default:
			throw new PkiException("bad type " + type);
		}
	}

	public DirectoryString(ASN1Object value) throws PkiException
	{
		if (type.match(value))
		{
			this.value = value;
		} else
		{
			throw new PkiException("not DirectoryString");
		}
	}

	/**
	 * Stores the raw Teletex bytes without any character conversion.
	 */
	private DirectoryString(byte[] t61str) throws PkiException
	{
		value = new TeletexString(t61str);
	}

	public static DirectoryString NewBMPString(String s) throws PkiException
	{
		return new DirectoryString(3, s);
	}

	public static DirectoryString NewPrintableString(String s)
			throws PkiException
	{
		return new DirectoryString(1, s);
	}

	public static DirectoryString NewTeletexString(byte[] t61str)
			throws PkiException
	{
		return new DirectoryString(t61str);
	}

	public static DirectoryString NewUTF8String(String s) throws PkiException
	{
		return new DirectoryString(4, s);
	}

	public static DirectoryString NewUniversalString(String s)
			throws PkiException
	{
		return new DirectoryString(2, s);
	}

	/**
	 * Decodes against the choice type, then the public constructor checks the result with match
	 * again.
	 */
	public static DirectoryString decode(byte[] encoded) throws PkiException
	{
		ASN1Object o = ASN1Object.decode(encoded, type);
		return new DirectoryString(o);
	}
}
