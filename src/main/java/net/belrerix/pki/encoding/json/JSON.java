/*
 * Parses JSON text by recursive descent over a char array, and declares the compact and indented
 * serializers that subclasses implement. The decode helpers share one mutable cursor: each starts
 * at the cursor, advances it past what it consumed on success, and returns null on any syntax
 * error. decode dispatches on the first character, and decodeObject and decodeArray call it again
 * for nested values. The public decode accepts a result only when the cursor ends exactly at the
 * end of the text, and it turns any exception into null.
 */
package net.belrerix.pki.encoding.json;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * JSON 基类
 */
public abstract class JSON
{
	/**
	 * Mutable int holder passed to the helpers, so each can hand back its new cursor position.
	 */
	private static class InOutParam
	{
		public int value;
	}

	private static boolean isWs(char ch)
	{
		// Only the four JSON whitespace characters count; other Unicode spaces are not skipped.
		return (ch == (char)0x20 ||
				ch == (char)0x09 ||
				ch == (char)0x0D ||
				ch == (char)0x0A);
	}

	private static int decodeByte(char ch)
	{
		// Value of one hexadecimal digit in either case, or -1 for anything else.
		switch(ch)
		{
		case '0':
			return 0;
		case '1':
			return 1;
		case '2':
			return 2;
		case '3':
			return 3;
		case '4':
			return 4;
		case '5':
			return 5;
		case '6':
			return 6;
		case '7':
			return 7;
		case '8':
			return 8;
		case '9':
			return 9;
		case 'A':
			return 10;
		case 'B':
			return 11;
		case 'C':
			return 12;
		case 'D':
			return 13;
		case 'E':
			return 14;
		case 'F':
			return 15;
		case 'a':
			return 10;
		case 'b':
			return 11;
		case 'c':
			return 12;
		case 'd':
			return 13;
		case 'e':
			return 14;
		case 'f':
			return 15;
		default:
			return -1;
		}
	}

	private static boolean hexDecode(char[] value,int off,InOutParam out)
	{
		// Reads exactly four hex digits from off, most significant first, into one UTF-16 unit, so
		// "00e9" gives 0x00E9; the caller's offset is not moved, so callers advance it themselves.
		int v;
		if ((v = decodeByte(value[off++])) < 0)
			return false;
		char rc = (char)(v << 12);
		if ((v = decodeByte(value[off++])) < 0)
			return false;
		rc |= (char)(v << 8);
		if ((v = decodeByte(value[off++])) < 0)
			return false;
		rc |= (char)(v << 4);
		if ((v = decodeByte(value[off++])) < 0)
			return false;
		rc |= (char)v;
		out.value = rc;
		return true;
	}

	private static JSONBoolean decodeTrue(char[] value,InOutParam out)
	{
		// Called with the cursor on the leading letter; the pre-increments check the following
		// letters, and the cursor ends just past the literal.
		int off = out.value;
		if (value.length - off < 4)
			return null;
		if (value[++off] != 'r')
			return null;
		if (value[++off] != 'u')
			return null;
		if (value[++off] != 'e')
			return null;
		++ off;
		out.value = off;
		return JSONBoolean.True;
	}

	private static JSONBoolean decodeFalse(char[] value,InOutParam out)
	{
		int off = out.value;
		if (value.length - off < 5)
			return null;
		if (value[++off] != 'a')
			return null;
		if (value[++off] != 'l')
			return null;
		if (value[++off] != 's')
			return null;
		if (value[++off] != 'e')
			return null;
		++ off;
		out.value = off;
		return JSONBoolean.False;
	}

	private static JSONNull decodeNull(char[] value,InOutParam out)
	{
		int off = out.value;
		if (value.length - off < 4)
			return null;
		if (value[++off] != 'u')
			return null;
		if (value[++off] != 'l')
			return null;
		if (value[++off] != 'l')
			return null;
		++ off;
		out.value = off;
		return JSONNull.Null;
	}

	private static void eatWs(char[] value,InOutParam out)
	{
		int off = out.value;
		while(off < value.length && isWs(value[off]))
			off ++;
		out.value = off;
	}

	private static JSONString decodeString(char[] value,InOutParam out)
	{
		// The cursor starts on the opening quote; dec is sized to the rest of the input, which is
		// enough because no escape yields more characters than it uses.
		int off = out.value + 1;
		int outOff = 0;

		char[] dec = new char[value.length - off];

		while(off < value.length)
		{
			if (value[off] == '"')
				break;
			if (value[off] == '\\')
			{
				if(++ off == value.length)
					return null;
				if (value[off] == '\\')
					dec[outOff++] = '\\';
				else if(value[off] == '"')
					dec[outOff++] = '"';
				else if(value[off] == '/')
					dec[outOff++] = '/';
				else if(value[off] == 'b')
					dec[outOff++] = '\b';
				else if(value[off] == 'f')
					dec[outOff++] = '\f';
				else if(value[off] == 'r')
					dec[outOff++] = '\r';
				else if(value[off] == 'n')
					dec[outOff++] = '\n';
				else if(value[off] == 't')
					dec[outOff++] = '\t';
				else if(value[off] == 'u')
				{
					// off now points at the first hex digit, so off+3 must still be inside the
					// array.
					++ off;
					if ((off + 3) >= value.length)
						return null;
					InOutParam tmp = new InOutParam();
					tmp.value = dec[outOff];
					if (hexDecode(value,off,tmp) == false)
						return null;
					dec[outOff] = (char)tmp.value;
					// A high surrogate (D800-DBFF) must be followed at once by an escaped low
					// surrogate (DC00-DFFF), and a lone low surrogate is rejected; each path
					// leaves off on the last hex digit, so the ++off at the loop end steps past
					// it.
					if (dec[outOff] >= 0xD800 && dec[outOff] < 0xDC00)
					{
						// high surrogate must be followed by a \\u escaped low surrogate
						if (off + 9 >= value.length)
							return null;
						// Moves from the first hex digit of the high surrogate to the backslash of
						// the next escape.
						off += 4;
						if (value[off] != '\\')
							return null;
						if (value[++off] != 'u')
							return null;
						++ off;
						++ outOff;
						tmp.value = dec[outOff];
						if (hexDecode(value,off,tmp) == false)
							return null;
						dec[outOff] = (char)tmp.value;
						off += 3;
						if (dec[outOff] > 0xDFFF || dec[outOff] < 0xDC00)
							return null;
					}
					else if (dec[outOff] >= 0xDC00 && dec[outOff] <= 0xDFFF)
						return null;
					else
						off += 3;
					++ outOff;
				}
				else
					return null;
			}
			else
			{
				// Raw control characters U+0000 to U+001F must be escaped inside a string.
				if (value[off] <= 0x1F)
					return null;
				dec[outOff++] = value[off];
			}
			++ off;
		}

		// Reaching the end without a closing quote fails; on success the cursor is set just past
		// the quote.
		if (off == value.length)
			return null;

		out.value = off + 1;

		return new JSONString(new String(dec,0,outOff));
	}

	private static JSONObject decodeObject(char[] value,InOutParam out)
	{
		int off;

		// The cursor starts on '{'; each member is key, colon, value, then ',' or '}', and
		// whitespace after the closing brace is consumed so the top-level end check can see the
		// end of input.
		++ out.value;
		eatWs(value,out);
		if (out.value == value.length)
			return null;

		JSONObject rc = new JSONObject();

		off = out.value;
		if (value[off] == '}')
		{
			out.value = off + 1;
			eatWs(value,out);
			return rc;
		}

		for (;;)
		{
			JSONString key = decodeString(value,out);
			if (key == null)
				return null;
			eatWs(value,out);
			off = out.value;
			if (off == value.length)
				return null;
			if (value[off] != ':')
				return null;
			out.value = off + 1;
			eatWs(value,out);
			if (out.value == value.length)
				return null;
			JSON json = decode(value,out);
			if (json == null)
				return null;
			eatWs(value,out);
			if (out.value == value.length)
				return null;
			rc.add(key.getString(),json);
			off = out.value;
			if (value[off] == '}')
			{
				out.value = off + 1;
				eatWs(value,out);
				return rc;
			}
			if (value[off] != ',')
				return null;
			out.value = off + 1;
			eatWs(value,out);
			if (out.value == value.length)
				return null;
		}
	}

	private static JSONArray decodeArray(char[] value,InOutParam out)
	{
		int off;

		// Same shape as decodeObject, starting on '[', but each element is a bare value.
		++ out.value;
		eatWs(value,out);
		if (out.value == value.length)
			return null;

		JSONArray rc = new JSONArray();

		off = out.value;
		if (value[off] == ']')
		{
			out.value = off + 1;
			eatWs(value,out);
			return rc;
		}

		for (;;)
		{
			JSON json = decode(value,out);
			if (json == null)
				return null;
			rc.add(json);
			eatWs(value,out);
			off = out.value;
			if (off == value.length)
				return null;
			if (value[off] == ']')
			{
				out.value = off + 1;
				eatWs(value,out);
				return rc;
			}
			// A trailing comma, as in [1,], fails because the next decode meets ']' and returns
			// null.
			if (value[off] != ',')
				return null;
			out.value = off + 1;
			eatWs(value,out);
			if (out.value == value.length)
				return null;
		}
	}

	private static final Pattern pattern = Pattern.compile("^[-]?(0|([1-9][0-9]*))([.][0-9]+)?([eE][-+]?[0-9]+)?$");
	private static JSONNumber decodeNumber(char[] value,InOutParam out)
	{
		int off = out.value;
		// Takes the longest run of characters that can appear in a number, then the anchored
		// pattern decides: "-0.5e+3" passes, while "01" and "1-2" fail.
		while(off < value.length &&
			  (value[off] == 'e' ||	//this is wrong.
			   value[off] == 'E' || //just make the regexp simple
			   value[off] == '-' ||
			   value[off] == '+' ||
			   value[off] == '.' ||
			   (value[off] >= '0' && value[off] <= '9')))
			off ++;
		String numberText = new String(value,out.value,off - out.value);

		Matcher m = pattern.matcher(numberText);
		if (m.matches() == false)
			return null;

		// BigDecimal keeps the decimal text exactly, with no rounding to double.
		BigDecimal bd = new BigDecimal(numberText);

		out.value = off;
		return new JSONNumber(bd);
	}

	private static JSON decode(char[] value,InOutParam out)
	{
		int off = out.value;

		// Literals, strings and numbers must start right at the cursor; whitespace is skipped only
		// before an object or array, so a top-level "  true" is rejected.
		if (value[off] == 'f')
			return decodeFalse(value,out);

		if (value[off] == 't')
			return decodeTrue(value,out);

		if (value[off] == 'n')
			return decodeNull(value,out);

		if (value[off] == '"')
			return decodeString(value,out);

		if (value[off] == '-' || (value[off] >= '0' && value[off] <= '9'))
			return decodeNumber(value,out);

		eatWs(value,out);

		if (out.value == value.length)
			return null;

		if (value[out.value] == '{')
			return decodeObject(value,out);
		if (value[out.value] == '[')
			return decodeArray(value,out);

		return null;
	}

	/**
	 * 解码JSON
	 * @param text 要解码的JSON文本
	 * @return 解码得到的JSON对象
	 */
	public static JSON decode(String text)
	{
		try
		{
			// Texts under two characters return null, so a lone digit such as "5" is not accepted.
			if (text.length() < 2) // JSON至少包含2个字符
				return null;

			char[] value = text.toCharArray();

			InOutParam out = new InOutParam();
			out.value = 0;

			// Any exception raised while scanning, such as a read past the end, is caught below
			// and gives null.
			JSON rc = decode(value,out);

			// The whole text must be consumed; whitespace after a top-level literal is not
			// skipped, so "true " returns null.
			if (out.value == value.length)
				return rc;
		}
		catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * 编码JSON
	 * @return 编码的字符串
	 */
	public String encode()
	{
		// Indented form using a newline and tab indentation, starting at level 0.
		return encode("\n",0,"\t");
	}

	/**
	 * 编码JSON
	 * @return 编码的JSON数据
	 */
	public abstract byte[] normalize();

	/**
	 * 编码JSON
	 * @param newline 换行符，推荐使用"\n"
	 * @param level 最外层的缩进级别，一般为0
	 * @param indent 缩进字符，推荐使用"\t"
	 * @return 编码的字符串
	 */
	public abstract String encode(String newline,int level,String indent);
}
