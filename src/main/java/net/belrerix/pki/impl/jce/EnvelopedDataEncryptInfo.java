/*
 * Builds encryption settings from the optional envelopedData.encrypt JSON section. It starts from
 * fixed defaults and overwrites only the keys that are present with the right JSON type. The
 * static mapper converts crypto algorithm ids to the numbering used for enveloped data, and the
 * decrypt settings use it as well.
 */
package net.belrerix.pki.impl.jce;

import net.belrerix.pki.encoding.json.JSON;
import net.belrerix.pki.encoding.json.JSONBoolean;
import net.belrerix.pki.encoding.json.JSONNumber;
import net.belrerix.pki.encoding.json.JSONObject;

public class EnvelopedDataEncryptInfo {

	public boolean isContentInfo = true;	
	/**
	 * Defaults to 2, the same value chosen when useSubjectKeyId is true.
	 */
	public int certIdType = 2;
	public int encAlgo = 2;
	public boolean isQ7 = false;
	
	public EnvelopedDataEncryptInfo(JSONObject params) {

		if(params == null)
			return;
		JSON envelopeddata = params.getValue("envelopedData");
		if(envelopeddata == null)
			return;
		
		if(!(envelopeddata instanceof JSONObject))
			return;
		
		JSON val = ((JSONObject)envelopeddata).getValue("encrypt");
		if(val == null)
			return;
		
		if(!(val instanceof JSONObject))
			return;			
		
		JSON json_value = ((JSONObject)val).getValue("algo");
		if(json_value instanceof JSONNumber) {
			encAlgo = getEnvelopedDataEncryptAlgoFromCrypto(((JSONNumber)json_value).getNumber().intValue());
		}	
		
		json_value = ((JSONObject)val).getValue("useQ7");
		if(json_value instanceof JSONBoolean)
			isQ7 = ((JSONBoolean)json_value).isTrue();
				
		json_value = ((JSONObject)val).getValue("useSubjectKeyId");
		if(json_value instanceof JSONBoolean) {
			if(((JSONBoolean)json_value).isTrue()) {
				certIdType = 2;
			}
			else {
				// An explicit false selects 1; a non-boolean value keeps the current 2.
				certIdType = 1;
			}			
		}
		
		json_value = ((JSONObject)val).getValue("isContentInfo");
		if(json_value instanceof JSONBoolean)
			isContentInfo = ((JSONBoolean)json_value).isTrue();
	}	
	
	/**
	 * 将密码算法标识转换为数字信封加密算法标识，未知算法返回2
	 * @param cryptoAlgo
	 * @return
	 */
	public static int getEnvelopedDataEncryptAlgoFromCrypto(int cryptoAlgo)
	{
		// Example: 4 maps to 2 and 3 maps to 1; every id outside 3 to 9 also yields 2, so unknown
		// input cannot be told apart from 4.
		if(cryptoAlgo == 4)
		{
			return 2;
		}
		else if(cryptoAlgo == 5)
		{
			return 3;
		}
		else if(cryptoAlgo == 6)
		{
			return 4;
		}
		else if(cryptoAlgo == 3)
		{
			return 1;
		}
		else if(cryptoAlgo == 8)
		{
			return 5;
		}
		else if(cryptoAlgo == 9)
		{
			return 7;
		}
		else if(cryptoAlgo == 7)
		{
			return 6;
		}
		return 2;
	}
}
