/*
 * Reads signed-data verification options from a JSON config at the object path signedData.verify,
 * or takes them directly through the second constructor. A null config, or a signedData or verify
 * entry that is missing or not an object, leaves every field at its default: null for the arrays
 * and Booleans, and 1 for verifyLevel. A field left null means the option was not given.
 */
package net.belrerix.pki.impl.jce;

import net.belrerix.pki.encoding.json.JSON;
import net.belrerix.pki.encoding.json.JSONArray;
import net.belrerix.pki.encoding.json.JSONBoolean;
import net.belrerix.pki.encoding.json.JSONNumber;
import net.belrerix.pki.encoding.json.JSONObject;

public class SignedDataVerifyInfo {
	// 可接受的算法
	public int[] acceptableAlgos = null;
	// 是否是带内容封装标志
	public Boolean isContentInfo = null;
	// 是否包含signing-certificate或signing-certificate-v2属性
	public Boolean hasSigningCertAttribute = null;
	// 可接受的signing-certificate或signing-certificate-v2属性中的证书哈希算法
	public int[] acceptableSigningCertHashAlgo = null;

	// 校验级别
	public int verifyLevel = 1;

	public SignedDataVerifyInfo(JSONObject config) {
		if (config == null)
			return;

		JSON signedData = config.getValue("signedData");
		if (signedData == null || !(signedData instanceof JSONObject))
			return;

		JSON verify = ((JSONObject) signedData).getValue("verify");
		if (verify == null || !(verify instanceof JSONObject))
			return;

		JSONObject verifyConfig = (JSONObject) verify;

		JSON acceptableSignAlgo = verifyConfig.getValue("acceptableSignAlgo");
		// An empty JSON array yields a zero-length array, not null. A value that is not an array
		// leaves the field null.
		if (acceptableSignAlgo instanceof JSONArray) {
			JSONArray jsons = (JSONArray) acceptableSignAlgo;
			int size = jsons.size();
			acceptableAlgos = new int[size];
			for (int i = 0; i < size; i++) {
				JSON algo = jsons.get(i);
				if (!(algo instanceof JSONNumber)) {
					// 数组有元素不是数字,不行,算此参数不存在
					acceptableAlgos = null;
					break;
				}
				acceptableAlgos[i] = ((JSONNumber) algo).getNumber()
						.intValue();
			}
		}

		JSON isci = verifyConfig.getValue("isContentInfo");
		if (isci instanceof JSONBoolean) {
			isContentInfo = ((JSONBoolean) isci).isTrue();
		}

		JSON hsca = verifyConfig.getValue("hasSigningCertAttribute");
		if (hsca instanceof JSONBoolean) {
			hasSigningCertAttribute = ((JSONBoolean) hsca).isTrue();
		}

		// The hash list is read only when hasSigningCertAttribute is explicitly true. If that flag
		// is false or absent, the list stays null even when the config contains it.
		if (hasSigningCertAttribute != null && hasSigningCertAttribute) {
			JSON asca = verifyConfig.getValue("acceptableSigningCertHashAlgo");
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
		}

		// Only a JSON number overrides the default level of 1. Any other type is ignored.
		JSON vl = verifyConfig.getValue("verifyLevel");
		if (vl instanceof JSONNumber) {
			verifyLevel = ((JSONNumber) vl).getNumber().intValue();
		}
	}

	/**
	 * Stores the arguments as given, without checking them, and keeps the arrays by reference. A
	 * null argument means the option is unset, as with the JSON constructor.
	 */
	public SignedDataVerifyInfo(int[] acceptableAlgos, Boolean isContentInfo,
			Boolean hasSigningCertAttribute,
			int[] acceptableSigningCertHashAlgo, int verifyLevel) {
		this.acceptableAlgos = acceptableAlgos;
		this.isContentInfo = isContentInfo;
		this.hasSigningCertAttribute = hasSigningCertAttribute;
		this.acceptableSigningCertHashAlgo = acceptableSigningCertHashAlgo;
		this.verifyLevel = verifyLevel;
	}
}
