/*
 * Holds an ASN.1 UTCTime under universal tag 23, as both its ASCII text and the Date it stands
 * for. Parsing accepts YYMMDDhhmm with optional ss, followed by Z or a ±hhmm offset, and converts
 * the time to UTC. Building from a Date always writes the 13-character YYMMDDhhmmssZ form. Length
 * and equality work on the text, while getTime gives the parsed instant.
 */
package net.belrerix.pki.encoding.asn1;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class UTCTime extends ASN1Object
{

	/**
	 * ASCII text of the time, used for the content length, for equality and as the encoded
	 * content.
	 */
	private byte[] encode;
	private Date time;
	private ASN1Type type;



	public UTCTime( 
		Date data
		) 
		throws ASN1Exception
	{
		this.init(data, UTCTimeType.getInstance());
	}

	public UTCTime(
		byte[] value
		) 
		throws ASN1Exception
	{
		this.encode = value;
		this.type = UTCTimeType.getInstance();
		// At 11 bytes, YYMMDDhhmmZ is the shortest accepted form.
		if ( value.length < 11 )
		{
			throw new ASN1Exception("bad UTCTime encode length");
		}
		//检验这个UTCTime的格式
		for ( int i = 0; i < 10; ++i )
		{
			if ( value [ i ] < '0' || value [ i ] > '9' )
			{
				throw new ASN1Exception("bad UTCTime encode format");
			}
		}
		// Only the first ten bytes are known to be digits at this point; the seconds and offset
		// bytes are handled further on.
		int year = GetInteger( value, 0, 2);
		int month = GetInteger( value, 2, 2);
		int day = GetInteger( value, 4, 2);
		int hour = GetInteger( value, 6, 2);
		int minute = GetInteger( value, 8, 2);

		// Two-digit years pivot at 50: 50 to 99 become 1950 to 1999, and 00 to 49 become 2000 to
		// 2049.
		if ( year >= 50)
		{
			year += 1900;
		}
		else
		{
			year += 2000;
		}

		if ( month <= 0 || month > 12 )
		{
			throw new ASN1Exception("bad UTCTime month value");
		}
		if ( day <= 0 || day > 31 )
		{
			throw new ASN1Exception("bad UTCTime day value");
		}
		// Hour may reach 24 and minute 60; neither can be negative, because the digits were
		// already checked.
		if ( hour > 24 )
		{
			throw new ASN1Exception("bad UTCTime hour value");
		}
		if ( minute > 60 )
		{
			throw new ASN1Exception("bad UTCTime minute value");
		}

		int second;
		// A non-digit at index 10 means the seconds are omitted and default to zero, and that byte
		// must then be Z or a sign.
		if ( value[10] < '0' || value[10] > '9' )
		{
			second = 0;
			//YYMMDDhhmmZ
			int offset = 10;

			int hour2, minute2;

			if ( offset == value.length )
			{
				throw new ASN1Exception("bad UTCTime encode format");
			}

			if ( value[offset] == 'Z' )
			{
				// Calendar.getInstance uses the default zone, so the zone is switched to UTC
				// before the fields are set. Milliseconds are cleared because set leaves them at
				// the current time's value.
				Calendar cal = Calendar.getInstance();
				cal.setTimeZone(TimeZone.getTimeZone("UTC"));
				cal.set(year, month-1, day, hour, minute, second);
				cal.set(Calendar.MILLISECOND, 0);
				this.time = cal.getTime();
				++offset;
				// Z must be the last byte, so YYMMDDhhmmZ is exactly 11 bytes and YYMMDDhhmmssZ
				// exactly 13.
				if ( offset != value.length )
				{
					throw new ASN1Exception("bad UTCTime encode format");
				}
				return;
			}
			int sign;
			if ( value[offset] == '+' )
			{
				// A '+' offset means local time is ahead of UTC, so the offset is subtracted:
				// 12:00 with +0800 becomes 04:00 UTC, and 12:00 with -0500 becomes 17:00 UTC.
				sign = -1;
			}
			else
			{
				if ( value[offset] == '-' )
				{
					sign = 1;
				}
				else
				{
					throw new ASN1Exception("bad UTCTime encode format");
				}
			}
			//UTC偏移格式必须正好是±HHmm
			++offset;
			// The offset after the sign is exactly four bytes, hhmm, which makes the total length
			// 15 without seconds and 17 with them.
			if ( value.length - offset != 4 )
			{
				throw new ASN1Exception("bad UTCTime encode format");
			}
			hour2 = GetInteger( value, offset, 2);
			minute2 = GetInteger( value, offset + 2, 2);

			if ( hour2 > 24 )
			{
				throw new ASN1Exception("bad UTCTime hour2 value");
			}
			if ( minute2 > 60 )
			{
				throw new ASN1Exception("bad UTCTime minute2 value");
			}
			
			Calendar cal = Calendar.getInstance();
			cal.setTimeZone(TimeZone.getTimeZone("UTC"));
			cal.set(year, month-1, day, hour, minute, second);
			cal.set(Calendar.MILLISECOND, 0);

			// Calendar.add carries across day, month and year boundaries, so 01:00 with +0200
			// becomes 23:00 on the previous day.
			cal.add(Calendar.HOUR_OF_DAY, hour2 * sign);
			cal.add(Calendar.MINUTE, minute2 * sign);

			this.time = cal.getTime();
			return;
		}
		else if ( 11 == value.length )
		{
			// A digit at index 10 with nothing after it cannot form a complete seconds field.
			throw new ASN1Exception("bad UTCTime encode format");
		}
		else if ( ( value [ 11 ] < '0' ) || ( value [ 11 ] > '9' ) )
		{
			throw new ASN1Exception("bad UTCTime encode format");
		}
		else
		{
			second = GetInteger( value, 10, 2);
			//有闰秒
			if ( second > 61 )
			{
				throw new ASN1Exception("bad UTCTime second value");
			}

			int offset = 12;
			
			int hour2, minute2;

			if ( offset == value.length )
			{
				throw new ASN1Exception("bad UTCTime encode format");
			}

			if ( value[offset] == 'Z' )
			{
				Calendar cal = Calendar.getInstance();
				cal.setTimeZone(TimeZone.getTimeZone("UTC"));
				cal.set(year, month-1, day, hour, minute, second);
				cal.set(Calendar.MILLISECOND, 0);
				this.time = cal.getTime();
				++offset;
				if ( offset != value.length )
				{
					throw new ASN1Exception("bad UTCTime encode format");
				}
				return;
			}
			int sign;
			if ( value[offset] == '+' )
			{
				sign = -1;
			}
			else
			{
				if ( value[offset] == '-' )
				{
					sign = 1;
				}
				else
				{
					throw new ASN1Exception("bad UTCTime encode format");
				}
			}
			//UTC偏移格式必须正好是±HHmm
			++offset;
			if ( value.length - offset != 4 )
			{
				throw new ASN1Exception("bad UTCTime encode format");
			}
			hour2 = GetInteger( value, offset, 2);
			minute2 = GetInteger( value, offset + 2, 2);

			if ( hour2 > 24 )
			{
				throw new ASN1Exception("bad UTCTime hour2 value");
			}
			if ( minute2 > 60 )
			{
				throw new ASN1Exception("bad UTCTime minute2 value");
			}
			
			Calendar cal = Calendar.getInstance();
			cal.setTimeZone(TimeZone.getTimeZone("UTC"));
			cal.set(year, month-1, day, hour, minute, second);
			cal.set(Calendar.MILLISECOND, 0);

			cal.add(Calendar.HOUR_OF_DAY, hour2 * sign);
			cal.add(Calendar.MINUTE, minute2 * sign);
			
			this.time = cal.getTime();
			return;
		}
	}

	/**
	 * Reads length ASCII digits starting at offset as a decimal number, so '0','8' gives 8; it
	 * does not itself check that the bytes are digits.
	 */
	private int GetInteger(byte[] data, int offset, int length)
	{
		int result = 0;
		for (int j = 0; j < length; j++)
		{
			result = (result * 10) + (data[j + offset] - '0');
		}
		return result;
	}

	/**
	 * Builds the fixed 13-character YYMMDDhhmmssZ text, with each field written to two characters
	 * by writeInt.
	 */
	private static String getTimeFormat(int year, int month, int day, int hour, int minute, int second)
	{
		char[] a = new char[13];
		writeInt(a, 0, year, 2);
		writeInt(a, 2, month, 2);
		writeInt(a, 4, day, 2);
		writeInt(a, 6, hour, 2);
		writeInt(a, 8, minute, 2);
		writeInt(a, 10, second, 2);
		a[12] = 'Z';

		return new String(a); 
	}



	private void init(Date data, ASN1Type type) throws ASN1Exception
	{
		// The fields are read in UTC, so the text matches the Z suffix whatever the default time
		// zone is.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.setTime(data);
		int year = cal.get(Calendar.YEAR);
		// Only years 1950 to 2049 fit the two-digit form; any other year throws.
		if (year >= 1950 && year < 2000)
		{
			year -= 1900;
		}
		else if (year >= 2000 && year < 2050)
		{
			year -= 2000;
		}
		else
		{
			throw new ASN1Exception("bad year " + year);
		}
		String buffer = getTimeFormat(
			year,
			cal.get(Calendar.MONTH)+1,
			cal.get(Calendar.DAY_OF_MONTH),
			cal.get(Calendar.HOUR_OF_DAY),
			cal.get(Calendar.MINUTE),
			cal.get(Calendar.SECOND));
		this.encode = new byte[buffer.length()];
		char[] bytes = buffer.toCharArray();
		for (int index = 0; index != this.encode.length; ++index)
		{
			// Every character is a digit or Z, so the narrowing cast to byte keeps it unchanged.
			this.encode[index] = (byte)bytes[index];
		}
		// The Date is kept as given, including any milliseconds that the text drops.
		this.time = data;
		this.type = type;
	}

	// Writes value right-aligned and zero-padded into width chars; longer values are cut to their first width chars
	private static void writeInt(char[] a, int offset, int value, int width)
	{
		java.lang.Integer o = value;
		char[] c = o.toString().toCharArray();
		int input = 0;
		for (int j = 0; j < width; j++)
		{
			a[offset + j] = '0';
		}
		if (c.length < width)
		{
			offset = offset + width - c.length;
			width = c.length;
		}
		for (; input < width; input++)
		{
			a[offset + input] = c[input];
		}
	}

	public long getContentLength() 
	{
		return this.encode.length;
	}

	public boolean isConstructed() 
	{
		return false;
	}

	public boolean isIndefiniteFormLength() 
	{
		return false;
	}

	public boolean equals(Object object)
	{
		// Compares the encoded text byte by byte, so the same instant written once with Z and once
		// with an offset counts as unequal.
		if ( !(object instanceof UTCTime) )
			return false;
		UTCTime o = (UTCTime)object;
		int count = this.encode.length;
		if ( count != o.getEncode().length )
			return false;
		byte[] v1 = this.encode;
		byte[] v2 = o.getEncode();
		for(int i = 0; i < count; i++)
		{
			if ( v2[i] != v1[i] ) 
				return false;
		}
		return true;
	}

	public ASN1Type getASN1Type()
	{
		return this.type;
	}

	public int getTagClass () 
	{
		// UNIVERSAL
		return 0;
	}
	
	public int getTagNumber () 
	{
		// UTCTime
		return 23;
	}
	
	public byte[] getEncode () 
	{
		return this.encode;
	}

	/**
	 * Throws when no parsed time is held.
	 */
	public Date getTime () throws ASN1Exception
	{
		if ( this.time == null )
			throw new ASN1Exception ( "bad UTCTime" );
		return this.time;
	}
}
