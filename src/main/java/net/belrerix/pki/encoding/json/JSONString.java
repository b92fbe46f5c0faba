/*
 * Holds a Java string as a JSON string value with two renderings. encode produces escaped,
 * indented text: quote, backslash, slash and the named control characters get two-character
 * escapes, while other control characters and every surrogate half become backslash-u escapes with
 * uppercase hex. normalize instead produces quoted UTF-8 bytes escaping only quotes and
 * backslashes, which JSONObject.normalize uses for member names.
 */
package net.belrerix.pki.encoding.json;

import java.io.UnsupportedEncodingException;

public final class JSONString extends JSON {
	private String str;
	public JSONString(String str)
	{
		this.str = str;
	}
	/**
	 * Maps 0 to 15 to one uppercase hex digit: 9 gives '9', 11 gives 'B'.
	 */
	private static char hexEncode( int value )
	{
		if( value < 10 ){
			return (char) (value + '0');
		} else {
			return (char) (( value - 10 ) + 'A');
		}
	}
	@Override
	public String encode(String newLine,int count,String par) 
	{
		char[] c = str.toCharArray();
		// Worst case is six chars per input char for a backslash-u escape, plus two quotes and the
		// indent.
		char[] tmp = new char[c.length * 6 + 2 + par.length() * count];
		int pos = 0;
		char[] parToC=par.toCharArray();
		for(int i=0;i<count;i++)
		{
			for(int j=0;j<parToC.length;j++)
			{
				tmp[pos++] = parToC[j];
			}
		}
		tmp[pos++] = '\"';
		for( int i = 0; i < c.length; ++i ) {
			if( c[i] == '\"' ){
				tmp[pos++] = '\\';
				tmp[pos++] = '\"';				
			} else if( c[i] == '\\' ){
				tmp[pos++] = '\\';
				tmp[pos++] = '\\';
			} else if( c[i] == '/' ){
				tmp[pos++] = '\\';
				tmp[pos++] = '/';
			} else if( c[i] == '\b' ){
				tmp[pos++] = '\\';
				tmp[pos++] = 'b';
			} else if( c[i] == '\f' ){
				tmp[pos++] = '\\';
				tmp[pos++] = 'f';
			} else if( c[i] == '\n' ){
				tmp[pos++] = '\\';
				tmp[pos++] = 'n';
			} else if( c[i] == '\r' ){
				tmp[pos++] = '\\';
				tmp[pos++] = 'r';
			} else if( c[i] == '\t' ){
				tmp[pos++] = '\\';
				tmp[pos++] = 't';
			} else if( (c[i] <= 0x1f) || (c[i] >= 0xd800 && c[i] <= 0xdfff)){
				tmp[pos++] = '\\';
				tmp[pos++] = 'u';
				tmp[pos++] = hexEncode( (c[i] >> 12) & 0x0f );
				tmp[pos++] = hexEncode( (c[i] >>  8) & 0x0f );
				tmp[pos++] = hexEncode( (c[i] >>  4) & 0x0f );
				tmp[pos++] = hexEncode( (c[i]      ) & 0x0f );
			} else {
				tmp[pos++] = c[i];		
			}
		}
		tmp[pos++] = '\"';
		return new String(tmp,0,pos);
	}
	public String getString()
	{
		return str;
	}
	@Override
	public byte[] normalize() {
		try {
			// Unlike encode, only quotes and backslashes are escaped here; the quotes wrap the raw UTF-8 bytes.
			byte[] utf8 = str.getBytes("UTF-8");
			int extra = 0;
			for(int i = 0; i< utf8.length;i ++)
			{
				// Quote and backslash are ASCII bytes that never occur inside a multi-byte UTF-8
				// sequence, so matching byte by byte is exact.
				if(utf8[i] == '\"' || utf8[i] == '\\') extra++;
			}
			byte[] ret = new byte[utf8.length+2+extra];
			ret[0] = '\"';
			int pos = 1;
			for(int i = 0; i< utf8.length;i ++)
			{
				if(utf8[i] == '\"' || utf8[i] == '\\') ret[pos++] = '\\';
				ret[pos++] = utf8[i];
			}
			ret[pos] = '\"';
			
			return ret;
		} catch (UnsupportedEncodingException e) {
		}
		return null;
	}
}
