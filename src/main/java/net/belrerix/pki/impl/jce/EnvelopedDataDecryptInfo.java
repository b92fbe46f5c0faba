/*
 * Reads the optional envelopedData.decrypt section of a JSON parameter object into two decryption
 * constraints; a missing or wrongly typed level on the way down leaves both fields null.
 */
package net.belrerix.pki.impl.jce;

import net.belrerix.pki.encoding.json.JSON;
import net.belrerix.pki.encoding.json.JSONArray;
import net.belrerix.pki.encoding.json.JSONBoolean;
import net.belrerix.pki.encoding.json.JSONNumber;
import net.belrerix.pki.encoding.json.JSONObject;

public class EnvelopedDataDecryptInfo {

	/**
	 * Null when the key is absent or invalid; otherwise holds algorithm ids already converted to
	 * the enveloped-data numbering.
	 */
	public int[] acceptableAlgos = null;
	public Boolean isContentInfo = null;	
	
	public EnvelopedDataDecryptInfo(JSONObject params) {

		if(params == null)
			return;
		JSON envelopeddata = params.getValue("envelopedData");
		if(envelopeddata == null)
			return;
		
		if(!(envelopeddata instanceof JSONObject))
			return;
		
		JSON val = ((JSONObject)envelopeddata).getValue("decrypt");
		if(val == null)
			return;
		
		if(!(val instanceof JSONObject))
			return;			
		
		JSON json_value = ((JSONObject)val).getValue("acceptableAlgo");
		if(json_value instanceof JSONArray) {
			JSONArray json_array = (JSONArray)json_value;
			acceptableAlgos = new int[json_array.size()];
			for(int j = 0;j < acceptableAlgos.length;j++) {
				json_value = json_array.get(j);
				// A single non-number element discards the whole list rather than keeping a partly
				// filled array.
				if(!(json_value instanceof JSONNumber)) {
					acceptableAlgos = null;
					break;
				}
				
				// The input uses crypto ids, so 4 becomes 2 and 3 becomes 1; unknown ids also
				// become 2.
				acceptableAlgos[j] = EnvelopedDataEncryptInfo.getEnvelopedDataEncryptAlgoFromCrypto(((JSONNumber)(json_value)).getNumber().intValue());
			}
		}		
		
		// Stays null unless a JSON boolean is present, so null means the wrapper form is not
		// constrained.
		json_value = ((JSONObject)val).getValue("isContentInfo");
		if(json_value instanceof JSONBoolean)
			isContentInfo = ((JSONBoolean)json_value).isTrue();
	}
}
