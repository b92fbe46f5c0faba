/*
 * Wraps a BigDecimal as a JSON number; encode puts count copies of the indent before the decimal's
 * toString text, and normalize returns that same text as UTF-8 bytes.
 */
package net.belrerix.pki.encoding.json;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

public final class JSONNumber extends JSON {
	public JSONNumber(int v)
	{
		this.value = new BigDecimal(v);
	}
	public JSONNumber(long v)
	{
		this.value = new BigDecimal(v);
	}
	public JSONNumber(BigDecimal value)
	{
		this.value = value;
	}
	@Override
	public String encode(String newLine,int count,String par) 
	{
		// With count 0 no indent is built, so par is never read.
		if(count == 0) return value.toString();
		char[] ret = new char[par.length() * count];
		char[] tmp = par.toCharArray();
		int k = 0;
		for(int i = 0; i < count;i ++)
		{
			for(int j = 0; j < tmp.length;j ++)
				ret[k ++] = tmp[j];
		}
		StringBuilder sb = new StringBuilder(new String(ret));
		sb.append(value.toString());
		return sb.toString();			
	}
	public BigDecimal getNumber()
	{
		return value;
	}
	private BigDecimal value;
	@Override
	public byte[] normalize() {
		try {
			// BigDecimal.toString can give exponent form, such as 1E+3 for a negative scale, and
			// those bytes are used as they are.
			return value.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return null;
	}
}
