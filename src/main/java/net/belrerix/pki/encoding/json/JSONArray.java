/*
 * Ordered list of JSON values, serialized compactly as bytes by normalize or as indented text by
 * encode, with each element serializing itself recursively.
 */
package net.belrerix.pki.encoding.json;

import java.util.ArrayList;

/**
 * JSON Array
 */
public final class JSONArray extends JSON
{
	private ArrayList<JSON> list = new ArrayList<JSON>();
	/**
	 * 构造
	 */
	public JSONArray()
	{
	}

	public void add(JSON val)
	{
		list.add(val);
	}

	/**
	 * Same as add, but returns this so calls can be chained.
	 */
	public JSONArray append(JSON val)
	{
		list.add(val);
		return this;
	}

	/**
	 * 是否为空的数组
	 * @return true表示数组中元素个数为0
	 */
	public boolean isEmpty()
	{
		return list.isEmpty();
	}

	/**
	 * 获取元素个数
	 * @return 元素个数
	 */
	public int size()
	{
		return list.size();
	}

	/**
	 * 获取指定索引的元素，索引从0开始
	 * @param index 要获取元素的索引，索引从0开始
	 * @return 返回获取到的元素
	 */
	public JSON get(int index)
	{
		// An out-of-range index gives null instead of throwing.
		if (index < 0 || index >= list.size())
			return null;
		else
			return list.get(index);
	}

	public byte[] normalize()
	{
		ArrayList<byte[]> normal = new ArrayList<byte[]>();
		byte[] ret;
		int off = 0;

		for (int i = 0;i < list.size();i ++)
		{
			byte[] tmp = list.get(i).normalize();
			off += tmp.length;
			normal.add(tmp);
		}

		// The size is all element bytes plus n-1 commas and two brackets, that is n+1+sum;
		// [true,false] gives 2+1+9 = 12, and an empty array is just "[]".
		ret = new byte[list.size() == 0 ? 2 : list.size() + 1 + off];

		ret[0] = '[';

		off = 1;
		for (int i = 0;i < normal.size();i ++)
		{
			byte[] tmp = normal.get(i);
			System.arraycopy(tmp,0,ret,off,tmp.length);
			off += tmp.length;
			if (i != normal.size() - 1)
				ret[off ++] = ',';
		}
		ret[off] = ']';

		return ret;
	}

	public String encode(String newline,int level,String indent)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0;i < level;i ++)
			sb.append(indent);
		sb.append('[');
		sb.append(newline);

		for (int i = 0;i < list.size();i ++)
		{
			// Each element indents itself at level+1; a comma goes after every element but the
			// last.
			sb.append(list.get(i).encode(newline,level + 1,indent));
			if (i != list.size() - 1)
				sb.append(',');
			sb.append(newline);
		}

		for (int i = 0;i < level;i ++)
			sb.append(indent);
		sb.append(']');
		return sb.toString();
	}
}
