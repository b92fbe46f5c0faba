/*
 * Immutable JSON true or false; the constructor is private, so only the two shared constants True
 * and False are created here, and the decoder returns them directly.
 */
package net.belrerix.pki.encoding.json;

/**
 * JSON Boolean
 */
public final class JSONBoolean extends JSON
{
	/**
	 * 用于表示true
	 */
	public static final JSONBoolean True		= new JSONBoolean(true);

	/**
	 * 用于表示false
	 */
	public static final JSONBoolean False		= new JSONBoolean(false);

	private boolean value;

	private JSONBoolean(boolean value)
	{
		this.value = value;
	}

	/**
	 * 判断是否为true
	 * @return true表示是true，false表示是false
	 */
	public boolean isTrue()
	{
		return value;
	}

	public byte[] normalize()
	{
		return this.value ? new byte[]{'t','r','u','e'} : new byte[]{'f','a','l','s','e'};
	}

	public String encode(String newline,int level,String indent)
	{
		if (level == 0) return value ? "true" : "false";
		// The buffer holds the indent repeated level times plus 4 or 5 letters; level 2 with "\t"
		// and true gives "\t\ttrue", 6 characters.
		char[] tmp = new char[value ? indent.length() * level + 4 : indent.length() * level + 5];
		char[] i = indent.toCharArray();
		int off = 0;
		for (int j = 0;j < level;j ++)
		{
			for (int k = 0;k < i.length;k ++)
				tmp[off ++] = i[k];
		}
		if (value)
		{
			tmp[off ++] = 't';
			tmp[off ++] = 'r';
			tmp[off ++] = 'u';
			tmp[off ++] = 'e';
		}
		else
		{
			tmp[off ++] = 'f';
			tmp[off ++] = 'a';
			tmp[off ++] = 'l';
			tmp[off ++] = 's';
			tmp[off ++] = 'e';
		}
		return new String(tmp);
	}
}
