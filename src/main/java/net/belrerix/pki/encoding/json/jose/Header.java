/*
 * Keeps JOSE header parameters as an insertion-ordered map from name to JSON value. Instances are
 * filled from UTF-8 JSON bytes or a JSONObject, whose members are copied in that object's name-set
 * order, or built up through addHeaderValue; getJSONObject copies the map back into a JSONObject
 * for output. haveSameHeaderParams reports whether two headers share any parameter name, and
 * parseJson is a static helper that turns header text into a map without creating a Header.
 */
package net.belrerix.pki.encoding.json.jose;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.json.JSON;
import net.belrerix.pki.encoding.json.JSONObject;
import net.belrerix.pki.encoding.json.JSONString;

/*
 JSON Object  Header 对象
*/
public class Header{
	public Header()
	{
		headerMap = new LinkedHashMap<String, JSON>();
	}
	//内部解析json
	public Header(byte[] headerJsonByte)throws PkiException
	{
		JSON decode=null;
		try{
			decode = JSON.decode(new String(headerJsonByte, "UTF-8"));
		}
		catch (Exception e) 
		{
			throw  new PkiException("no UTF-8 JSON byte");
		}
		init(decode);
	}
	public Header(JSONObject headerJsonObject)throws PkiException
	{
		init(headerJsonObject);
	}
	private void init(JSON decode)throws PkiException
	{
		 if(!(decode instanceof JSONObject)){
	            throw new PkiException("header not json object!");
	        }
		headerMap = new LinkedHashMap<String, JSON>();
        JSONObject props = (JSONObject) decode;
        Set<String> nameSet = props.nameSet();
        
        String key;
        for (Iterator<String> it = nameSet.iterator(); it.hasNext();)
        {
        	key = (String) it.next();
        	headerMap.put(key, props.getValue(key));
        }
	}
	//外部解析
	public static Map<String, JSON> parseJson(String headerJson)throws PkiException
	{
		JSON decode = JSON.decode(headerJson);
        if (decode == null){
            throw new PkiException("header not json object!");
        }
        Map<String, JSON> propsMap = new LinkedHashMap<String, JSON>();
        JSONObject props = (JSONObject) decode;
        Set<String> nameSet = props.nameSet();
        
        String key;
        for (Iterator<String> it = nameSet.iterator(); it.hasNext();)
        {
        	key = (String) it.next();
        	propsMap.put(key, props.getValue(key));
        }
        return propsMap;
	}
	
	public Header addHeaderValue(String key,String value) throws PkiException
	{
		// Null and empty string values are rejected; the JSON overload accepts any value,
		// including null.
		if(value == null || value.length() <=0)
			throw new PkiException("addHeaderValue String value  is null !");
		JSONString jsonValue = new JSONString(value);
		return addHeaderValue(key, jsonValue);
	}
	
	public Header addHeaderValue(String key,JSON jsonValue) throws PkiException
	{
		if(key == null || key.length() <=0)
			throw new PkiException("addHeaderValue key is null !");
		headerMap.put(key, jsonValue);
		return this;
	}
	
	public int getCount()
	{
		return headerMap.size();
	}
	public JSON getHeaderJsonValue(String key)
	{
		if(!headerMap.containsKey(key))
			return null;
		return headerMap.get(key);
	}
	public String getHeaderStringValue(String key)
	{
		JSON jsonValue = headerMap.get(key);
		if(jsonValue == null)
			return null;
		if(jsonValue instanceof JSONString)
		{
			JSONString jsonString = (JSONString)jsonValue;
			return jsonString.getString();
		}
		else
		{
			return null;
		}
	}
	
	public JSONObject getJSONObject()
	{
		// Returns null rather than an empty object when no parameters are set.
		if(headerMap.size() <= 0)
			return null;
		JSONObject ret = new JSONObject();
		for (Map.Entry<String, JSON> entry : headerMap.entrySet()) {
			ret.add(entry.getKey(), entry.getValue());
		}
		return ret;
	}
	public boolean haveHeaderParam(final String key){
		return headerMap.containsKey(key);
	}

	/**
	 * True as soon as one name of this header also appears in other; values are not compared, and
	 * an empty header gives false.
	 */
	public boolean haveSameHeaderParams(Header other){
		if(other == null){
			return false;
		}
		Iterator<Map.Entry<String,JSON>> iterator = headerMap.entrySet().iterator();
		String key;
		while(iterator.hasNext()){
			key = iterator.next().getKey();
			if(other.haveHeaderParam(key)){
				return true;
			}
		}
		return false;
	}
	
	private Map<String, JSON> headerMap;
}
