/*
 * Builds one time-stamp authority setting from a JSON object. The name, url and hashAlgo entries
 * are required: a missing entry, or one of the wrong JSON type, throws PkiException with a message
 * naming it. Every other entry is optional and is ignored when absent or of the wrong type, so its
 * field keeps its default. Each array entry is all-or-nothing: one element of the wrong type sets
 * the whole field to null.
 */
package net.belrerix.pki.impl.jce;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.json.JSON;
import net.belrerix.pki.encoding.json.JSONArray;
import net.belrerix.pki.encoding.json.JSONBoolean;
import net.belrerix.pki.encoding.json.JSONNumber;
import net.belrerix.pki.encoding.json.JSONObject;
import net.belrerix.pki.encoding.json.JSONString;

public class TimeStampInfo {
	// 名称,必选
	public String name = null;
	// URL,必选
	public String url = null;
	// 时间戳的摘要算法,必选
	public int hashAlgo = -1;
	// TSA证书,可选
	public String tsaCert = null;
	// 可接受的时间戳响应签名算法,可选
	public int[] acceptableTimeStampSignAlgo = null;
	// 可接受的signing-certificate或signing-certificate-v2属性中的证书哈希算法,可选
	public int[] acceptableSigningCertHashAlgo = null;
	// 是否传证书到TSA
	public boolean includeTsaCert = true;
	// 策略
	public String reqPolicy = null;
	public String[] acceptablePolicy = null;

	/**
	 * config must not be null, because the first lookup is made on it directly.
	 */
	public TimeStampInfo(JSONObject config) throws PkiException {
		JSON name = config.getValue("name");
		if (name == null)
			throw new PkiException("timestamp config error,no name");
		if (!(name instanceof JSONString))
			throw new PkiException("timestamp config error,name not string");
		this.name = ((JSONString) name).getString();

		JSON url = config.getValue("url");
		if (url == null)
			throw new PkiException("timestamp config error,no url");
		if (!(url instanceof JSONString))
			throw new PkiException("timestamp config error,url not string");
		this.url = ((JSONString) url).getString();

		JSON hashAlgo = config.getValue("hashAlgo");
		if (hashAlgo == null)
			throw new PkiException("timestamp config error,no hashAlgo");
		if (!(hashAlgo instanceof JSONNumber))
			throw new PkiException("timestamp config error,hashAlgo not number");
		this.hashAlgo = ((JSONNumber) hashAlgo).getNumber().intValue();

		JSON cert = config.getValue("tsaCert");
		if (cert instanceof JSONString) {
			this.tsaCert = ((JSONString) cert).getString();
		}

		JSON algos = config.getValue("acceptableTimeStampSignAlgo");
		if (algos instanceof JSONArray) {
			JSONArray jsons = (JSONArray) algos;
			int size = jsons.size();
			// For example, [4, "x"] stores the 4, then reaches the string and drops the whole
			// array to null, while [] gives an empty array.
			acceptableTimeStampSignAlgo = new int[size];
			for (int i = 0; i < size; i++) {
				JSON algo = jsons.get(i);
				if (algo instanceof JSONNumber == false) {
					acceptableTimeStampSignAlgo = null;
					break;
				}
				acceptableTimeStampSignAlgo[i] = ((JSONNumber) algo)
						.getNumber().intValue();
			}
		}

		JSON asca = config.getValue("acceptableSigningCertHashAlgo");
		if (asca instanceof JSONArray) {
			JSONArray jsons = (JSONArray) asca;
			int size = jsons.size();
			acceptableSigningCertHashAlgo = new int[size];
			for (int i = 0; i < size; i++) {
				JSON algo = jsons.get(i);
				if (!(algo instanceof JSONNumber)) {
					// 数组有元素不是数字,不行,算此参数不存在
					acceptableSigningCertHashAlgo = null;
					break;
				}
				acceptableSigningCertHashAlgo[i] = ((JSONNumber) algo)
						.getNumber().intValue();
			}
		}

		JSON itc = config.getValue("includeTsaCert");
		if (itc instanceof JSONBoolean) {
			this.includeTsaCert = ((JSONBoolean) itc).isTrue();
		}

		JSON reqPolicy = config.getValue("reqPolicy");
		if (reqPolicy instanceof JSONString) {
			this.reqPolicy = ((JSONString) reqPolicy).getString();
		}

		// acceptablePolicy follows the same rule with strings: any element that is not a string
		// leaves it null.
		JSON policys = config.getValue("acceptablePolicy");
		if (policys instanceof JSONArray) {
			JSONArray jsons = (JSONArray) policys;
			int size = jsons.size();
			acceptablePolicy = new String[size];
			for (int i = 0; i < size; i++) {
				JSON policy = jsons.get(i);
				if (policy instanceof JSONString == false) {
					acceptablePolicy = null;
					break;
				}
				acceptablePolicy[i] = ((JSONString) policy).getString();
			}
		}
	}
}
