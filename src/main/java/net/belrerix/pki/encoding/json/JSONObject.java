/*
 * Holds JSON object members in a HashMap and offers two serializations: encode builds indented,
 * readable text whose member order follows the HashMap's iteration, while normalize emits compact
 * bytes with names sorted, so equal content gives equal bytes whatever the insertion order. Nested
 * objects and arrays are encoded one indent level deeper on their own line; scalar values are
 * encoded inline with no indent. Adding a name that is already present replaces its value.
 */
package net.belrerix.pki.encoding.json;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class JSONObject extends JSON {
	public void add(String name, JSON value)
	{
		map.put(name, value);
	}
	@Override
	public String encode(String newLine,int count,String par) 
	{
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < count;i ++)
			sb.append(par);
		sb.append('{');
		sb.append(newLine);
		Iterator<?> it = map.entrySet().iterator();
		while(it.hasNext())
		{
			@SuppressWarnings("unchecked")
			Map.Entry<String,JSON> en = (Entry<String, JSON>) it.next();
			String key = en.getKey();
			JSONString jkey = new JSONString(key);
			sb.append(jkey.encode(newLine,count + 1,par));
			sb.append(':');
			
			JSON value = en.getValue();
			String encodeV = null;
			// Only containers start on a new line with count + 1 indent; scalars get count 0 so no
			// indent lands after the colon.
			if((value instanceof JSONObject) || (value instanceof JSONArray))
			{
				sb.append(newLine);
				encodeV = value.encode(newLine,count + 1,par);
			}
			else
			{
				encodeV =  value.encode(newLine, 0, "");
			}
			sb.append(encodeV);
			sb.append(',');
			sb.append(newLine);
		}
		// strip the trailing "," and line break after the last member
		if(!map.isEmpty())
		{
			// The newLine characters are dropped first because they follow the comma; for an empty
			// object this block is skipped, yielding the opening brace, newLine, then the closing
			// brace.
			for(int i = 0; i < newLine.length();i ++)
				sb.deleteCharAt(sb.length() - 1);
			sb.deleteCharAt(sb.length() - 1);
			sb.append(newLine);
		}
		for(int i = 0; i < count;i ++)
			sb.append(par);
		sb.append('}');
		return sb.toString();
	}
	public JSON getValue(String name)
	{
		return map.get(name);		
	}
	public boolean isEmpty()
	{
		return map.isEmpty();
	}
	public Set<String> nameSet()
	{
		return map.keySet();
	}
	private HashMap<String,JSON> map = new HashMap<String,JSON>();
	public JSONObject()
	{
		
	}
	public JSONObject put(String name, JSON value)
	{
		add(name, value);
		return this;
	}
	@Override
	public byte[] normalize() {
		Set<String> names =	this.nameSet();
		ArrayList<String> lst = new ArrayList<String>();
		for(String item:names)
		{
			lst.add(item);
		}
		// Collections.sort orders names by String.compareTo, that is by UTF-16 code units, not by
		// UTF-8 bytes.
		Collections.sort(lst);
	
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		try
		{
			byte[] tmp = new byte[1];
			tmp[0] = (byte)'{';
			ba.write(tmp);
			for(int i = 0; i < lst.size();i ++)
			{
				String item = lst.get(i);
				JSONString js = new  JSONString(item);
				byte[] norms = js.normalize();
				ba.write(norms);
				tmp[0] = (byte)':';
				ba.write(tmp);
				JSON h = this.getValue(item);
				norms=h.normalize();
				ba.write(norms);
				if(i != lst.size() -1)
				{
					tmp[0] = (byte)',';
					ba.write(tmp);
				}
			}
			tmp[0] = (byte)'}';
			ba.write(tmp);
			return ba.toByteArray();
		}
		catch (Exception e) {
			
		}
		return null;
	}
}
