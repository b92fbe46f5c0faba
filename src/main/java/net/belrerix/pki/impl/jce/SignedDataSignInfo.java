/*
 * Holds the options for creating a SignedData signature, starting from defaults and overriding
 * them from the pkiParam JSON object at signedData.sign. A value replaces its default only when it
 * has the expected JSON type; missing or mistyped entries are ignored. The signing-certificate
 * hash algorithm defaults by key type. It can be replaced from a table of [sign hash ID, cert hash
 * ID] pairs, but only when hasSigningCertAttribute is given as true.
 */
package net.belrerix.pki.impl.jce;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.json.JSON;
import net.belrerix.pki.encoding.json.JSONArray;
import net.belrerix.pki.encoding.json.JSONBoolean;
import net.belrerix.pki.encoding.json.JSONNumber;
import net.belrerix.pki.encoding.json.JSONObject;

public class SignedDataSignInfo {
	
	public boolean isContentInfo = true;
	public boolean useSubjectKeyId = false;
	public boolean isQ7 = false;
	public boolean hasSigningCertAttribute = true;
	public AlgorithmIdentifier signingCertHashAlgo = null;
	public boolean useSigningTime = false;
	
	public int includeCertOption = 2;
	
	/**
	 * hashAlgo is the signature's digest ID and selects a row of the signingCertHashAlgo table;
	 * keyTypeID chooses the default.
	 */
	public SignedDataSignInfo(JSONObject pkiParam, int hashAlgo, int keyTypeID) throws PkiException {
		// Set before the JSON checks, so every early return still leaves a default hash algorithm.
		signingCertHashAlgo = getDefaultSigningCertHashAlgo(keyTypeID);

		if (pkiParam == null)
			return;
		JSON json = pkiParam.getValue("signedData");
		if (json == null || !(json instanceof JSONObject))
			return;
		json = ((JSONObject) json).getValue("sign");
		if (json == null || !(json instanceof JSONObject))
			return;
		JSONObject signInfo = (JSONObject) json;
		
		json = signInfo.getValue("useQ7");
		if (json instanceof JSONBoolean)
			isQ7 = ((JSONBoolean) json).isTrue();
		json = signInfo.getValue("useSubjectKeyId");
		if (json instanceof JSONBoolean)
			useSubjectKeyId = ((JSONBoolean) json).isTrue();
		json = signInfo.getValue("useSigningTime");
		if (json instanceof JSONBoolean)
			useSigningTime = ((JSONBoolean) json).isTrue();
		json = signInfo.getValue("includeCertOption");
		if (json instanceof JSONNumber)
			includeCertOption = ((JSONNumber) json).getNumber().intValue();
		json = signInfo.getValue("isContentInfo");
		if (json instanceof JSONBoolean)
			isContentInfo = ((JSONBoolean) json).isTrue();
		json = signInfo.getValue("hasSigningCertAttribute");
		if (json instanceof JSONBoolean) {
			hasSigningCertAttribute = ((JSONBoolean) json).isTrue();
			// The table is read only when the attribute is explicitly enabled in JSON. If
			// hasSigningCertAttribute is absent, the table is ignored and the key-type default
			// stays.
			if (hasSigningCertAttribute) {
				json = signInfo.getValue("signingCertHashAlgo");
				if (json instanceof JSONArray)
					getSigningCertHashAlgo((JSONArray) json, hashAlgo);
			}
		}
	}

	private AlgorithmIdentifier getDefaultSigningCertHashAlgo(int keyTypeID) throws PkiException {
		// SM2 keys default to SM3, all others to SHA-256
		if (keyTypeID == 2)
			return AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam(
					"1.2.156.10197.1.401");
		else {
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.1");
		}
	}
	
	/**
	 * Rows are tried in order and the search stops at the first row that matches signHashAlgo and
	 * has a known second ID; malformed rows are skipped. If no row matches, the default stays.
	 * Example: [[16384, 8192]] with signHashAlgo 16384 picks the 8192 branch.
	 */
	private void getSigningCertHashAlgo(JSONArray array, int signHashAlgo) throws PkiException {
		int n = array.size();
		for (int i = 0; i < n; ++i) {
			JSON json = array.get(i);
			if (json instanceof JSONArray) {
				if (hasSigningCertHashAlgo((JSONArray) json, signHashAlgo))
					return;
			}
		}
	}
	
	/**
	 * Reverse of getCryptoHashAlgo: stores the AlgorithmIdentifier for an ID. An unknown ID
	 * returns false, so the caller goes on to the next row.
	 */
	private boolean getSigningCertHashAlgo(int algoID) throws PkiException {
		AlgorithmIdentifier algo = null;
		String oid = null;
		if (algoID == 8192) {
			oid = "1.3.14.3.2.26";
			algo = AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam(oid);
		} else if (algoID == 28672) {
			oid = "1.2.156.10197.1.401";
			algo = AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam(oid);
		} else if (algoID == 12288) {
			oid = "2.16.840.1.101.3.4.2.4";
		} else if (algoID == 16384) {
			oid = "2.16.840.1.101.3.4.2.1";
		} else if (algoID == 20480) {
			oid = "2.16.840.1.101.3.4.2.2";
		} else if (algoID == 24576) {
			oid = "2.16.840.1.101.3.4.2.3";
		} else if (algoID == 32768) {
			oid = "2.16.840.1.101.3.4.2.5";
		} else if (algoID == 36864) {
			oid = "2.16.840.1.101.3.4.2.6";
		} else if (algoID == 40960) {
			oid = "2.16.840.1.101.3.4.2.7";
		} else if (algoID == 45056) {
			oid = "2.16.840.1.101.3.4.2.8";
		} else if (algoID == 49152) {
			oid = "2.16.840.1.101.3.4.2.9";
		} else if (algoID == 53248) {
			oid = "2.16.840.1.101.3.4.2.10";
		} else {
			return false;
		}
		// Only the 8192 and 28672 IDs get a NULL-parameter identifier; every other ID uses the
		// plain factory.
		if (algo == null)
			algo = AlgorithmIdentifier.CreateAlgorithmIdentifier(oid);
		signingCertHashAlgo = algo;
		return true;
	}
	
	// each entry is a pair: [sign hash algo, signing cert hash algo]
	private boolean hasSigningCertHashAlgo(JSONArray array, int algoID) throws PkiException {
		// A row must hold exactly two numbers, and its first must equal algoID.
		if (array.size() != 2)
			return false;
		JSON json = array.get(0);
		if (!(json instanceof JSONNumber))
			return false;
		if (((JSONNumber) json).getNumber().intValue() != algoID)
			return false;
		json = array.get(1);
		if (!(json instanceof JSONNumber))
			return false;
		return getSigningCertHashAlgo(((JSONNumber) json).getNumber().intValue());
	}

}
