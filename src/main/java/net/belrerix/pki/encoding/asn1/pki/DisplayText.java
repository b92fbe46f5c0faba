/*
 * Wraps one value of the DisplayText choice, held as an IA5, Visible, BMP or UTF8 string. Factory
 * methods build each kind from a Java string, the public constructor accepts an ASN1Object only if
 * it matches the choice type, and decode parses DER. getType and getString both dispatch on the
 * runtime class of the held value.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BMPString;
import net.belrerix.pki.encoding.asn1.ChoiceType;
import net.belrerix.pki.encoding.asn1.IA5String;
import net.belrerix.pki.encoding.asn1.UTF8String;
import net.belrerix.pki.encoding.asn1.VisibleString;

public final class DisplayText
{

	/**
	 * Codes used by the private constructor and returned by getType, which gives -1 for anything
	 * else.
	 */
	public static final int IA5STRING_TYPE = 0;

	public static final int VISIBLESTRING_TYPE = 1;

	public static final int BMPSTRING_TYPE = 2;

	public static final int UTF8STRING_TYPE = 3;

	private ASN1Object value;

	private static final ChoiceType type = (ChoiceType) ASN1TypeManager
			.getInstance().get("DisplayText");

	public static ChoiceType getASN1Type()
	{
		return type;
	}

	public ASN1Object getASN1Object()
	{
		return value;
	}

	/**
	 * Returns null when the value is none of the four types.
	 */
	public String getString() throws PkiException
	{
		if (value instanceof IA5String) return ((IA5String) value).getString();
		if (value instanceof VisibleString) return ((VisibleString) value)
				.getString();
		if (value instanceof BMPString) return ((BMPString) value).getString();
		if (value instanceof UTF8String) return ((UTF8String) value)
				.getString();
		return null;
	}

	public int getType()
	{
		if (value instanceof IA5String) return 0;
		if (value instanceof VisibleString) return 1;
		if (value instanceof BMPString) return 2;
		if (value instanceof UTF8String) return 3;
		return -1;
	}

	/**
	 * Any code outside 0 to 3 raises PkiException. The int parameter shadows the static type
	 * field.
	 */
	private DisplayText(int type, String s) throws PkiException
	{
		switch (type)
		{
		case 0:
			value = new IA5String(s);
			break;
		case 1:
			value = new VisibleString(s);
			break;
		case 2:
			value = new BMPString(s);
			break;
		case 3:
			value = new UTF8String(s);
			break;
		default:
			throw new PkiException("bad type " + type);
		}
	}

	public DisplayText(ASN1Object value) throws PkiException
	{
		if (type.match(value))
		{
			this.value = value;
		} else
		{
			throw new PkiException("not DisplayText");
		}
	}

	public static DisplayText NewBMPString(String s) throws PkiException
	{
		return new DisplayText(2, s);
	}

	public static DisplayText NewIA5String(String s) throws PkiException
	{
		return new DisplayText(0, s);
	}

	public static DisplayText NewUTF8String(String s) throws PkiException
	{
		return new DisplayText(3, s);
	}

	public static DisplayText NewVisibleString(String s) throws PkiException
	{
		return new DisplayText(1, s);
	}

	public static DisplayText decode(byte[] encoded) throws PkiException
	{
		ASN1Object o = ASN1Object.decode(encoded, type);
		return new DisplayText(o);
	}
}
