/*
 * Models the JSON null literal as one shared instance that encodes as indented text null and
 * normalizes to the bytes of null.
 */
package net.belrerix.pki.encoding.json;

public final class JSONNull extends JSON {
	private JSONNull() {};
	public final static JSONNull Null = new JSONNull();
	@Override
	public String encode(String newLine,int count,String par) 
	{
		if(count == 0) return "null";
		// Count copies of par plus four letters: count 2 with a two-space par gives 8 chars.
		char[] ret = new char[par.length() * count + 4];
		char[] tmp = par.toCharArray();
		int k = 0;
		for(int i = 0; i < count;i ++)
		{
			for(int j = 0; j < tmp.length;j ++)
				ret[k ++] = tmp[j];
		}
		ret[k ++] = 'n';
		ret[k ++] = 'u';
		ret[k ++] = 'l';
		ret[k ++] = 'l';
		return new String(ret);
	}
	@Override
	public byte[] normalize() {
		return new byte[] {(byte)'n',(byte)'u',(byte)'l',(byte)'l'};
	}
}
