/*
 * Static helpers for a JOSE (JWS/JWE) layer: they check that key-management and content-encryption
 * algorithm names and key lengths fit together, write and read certificate header parameters (x5c,
 * x5t, x5t#S256), and build the byte strings fed into key derivation and authenticated encryption
 * (ECDH-ES OtherInfo, PBES2 salt, AAD). The methods keep no shared state. The integer certId links
 * the certificate helpers: addCertInfo writes header parameters for a given certId and
 * getCertIdByRegisterParam recovers the number from a header. The thumbprint writer and
 * verifyCertx5t both hash the certificate's DER encoding and compare Base64url text.
 */
package net.belrerix.pki.encoding.json.jose;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.Base64;
import net.belrerix.pki.encoding.Base64Url;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.json.JSON;
import net.belrerix.pki.encoding.json.JSONArray;
import net.belrerix.pki.encoding.json.JSONNumber;
import net.belrerix.pki.encoding.json.JSONObject;
import net.belrerix.pki.encoding.json.JSONString;
import net.belrerix.pki.encoding.json.jose.impl.jce.JCEHash;

public class Utils {
	
	/**
	 * 检查KEKAlgoMatchKeyLength
	 */
	public static boolean IsKEKAlgoMatchKeyLength(String KEKAlgo,int keyLength) {
		// Only AES key-wrap and AES-GCM key-wrap names are length-checked; any other name, such as
		// RSA-OAEP or a PBES2 name, returns true whatever the length. For example, A192GCMKW with
		// a 16-byte key returns false.
		if (KEKAlgo.equals("A128KW") || 
				KEKAlgo.equals("A128GCMKW")) {
			return (keyLength == 16);
		}
			
		if (KEKAlgo.equals("A192KW") || 
				KEKAlgo.equals("A192GCMKW")) {
			return (keyLength == 24);
		}
			
		if (KEKAlgo.equals("A256KW") ||
				KEKAlgo.equals("A256GCMKW")) {
			return (keyLength == 32);
		}
		
		return true;
	}

	/**
	 * 设置头部的中证书信息
	 */
	public static void addCertInfo(Header header, int certId,
			X509Certificate cert ,IHash hashInf,ArrayList<X509Certificate> certs) throws PkiException {
		// certId: 0 none, 1 x5c with chain, 2 x5c single cert, 3 x5t (SHA-1), 4 x5t#S256
		switch(certId) {
		// Codes 1 and 2 both emit x5c; createx5c appends the extra chain only for 1.
		case 1:
		case 2:
			createx5c(header,certId,cert,certs);
			break;
		// Codes 3 and 4 emit a SHA-1 or SHA-256 thumbprint; hashInf may be null here.
		case 3:
		case 4:
			createx5t(header,certId,cert,hashInf);
			break;
		case 0:
			break;
		default:
			// Codes outside 0 to 4 are rejected rather than ignored.
			throw new PkiException("unsupport certId!");
		}
	}

	/**
	 * Uses the same decoder flags as the other Base64url readers here, so true means those readers
	 * will accept the string too.
	 */
	public static boolean checkBase64Url(String str) throws PkiException {
		try {
			Base64Url.decode(false,true,str);
			return true;
		} catch (PkiException e) {
			return false;
		}
	}
	
	/**
	 * Hashes the full DER encoding of the certificate; the result may be null, which both callers
	 * check.
	 */
	private static byte[] computeThumbprint(X509Certificate cert, String hashalgo,IHash hashInf)
			throws PkiException {
		byte[] certData = cert.derEncode();
		return hashInf.hash(hashalgo,certData,0,certData.length);
	}

	private static void createx5c(Header header,int certId,
			X509Certificate cert ,ArrayList<X509Certificate> certs) throws PkiException {
		// A leaf certificate is required even when a chain list is supplied.
		if (cert == null)
			throw new PkiException("no set cert!");
		
		// x5c entries use standard Base64 of the DER bytes, not Base64url, and the leaf is always
		// the first entry.
		String x5cString = Base64.encode(true,false,0,null, cert.derEncode(),0,cert.derEncode().length);
		JSONArray x5cArray = new JSONArray();
		x5cArray.add(new JSONString(x5cString));
		// Only code 1 appends the chain, in list order, skipping null entries; for example certs
		// [A, null, B] yields x5c [leaf, A, B].
		if (certId == 1 && certs != null) { 			
			int index = 0 ;
			while(true) {
				if (index >= certs.size()) {
					break;
				}
			
				if (certs.get(index) != null) {
					X509Certificate ainfx509Cert = certs.get(index);
					String childStr = Base64.encode(true,false,0,null, ainfx509Cert.derEncode(),0,ainfx509Cert.derEncode().length);
					x5cArray.add(new JSONString(childStr));
				}
				index++;
			}

		}
		header.addHeaderValue("x5c", x5cArray);
	}

	private static void createx5t(Header header,int certId,
			X509Certificate cert,IHash hashInf) throws PkiException {
		// A null hash interface falls back to the JCE-backed implementation.
		if (hashInf == null) {
			hashInf = new JCEHash();
		}
		String hasname = "";
		String headerTag = "";
		// Code 3 selects SHA-1 under x5t; any other value, which is 4 when reached from
		// addCertInfo, selects SHA-256 under x5t#S256.
		if (certId == 3) {
			hasname = "SHA1";
			headerTag = "x5t";
		} else {
			hasname = "SHA256";
			headerTag = "x5t#S256";
		}
		byte[] thumbPrint = computeThumbprint(cert, hasname,hashInf);
		if (thumbPrint == null)
			throw new PkiException("calc thumbPrint  fail!");
		// The raw digest (20 bytes for SHA-1, 32 for SHA-256) is Base64url-encoded; verifyCertx5t
		// compares against this exact form.
		String x5tString = Base64Url.encode(false, false, 0, null, thumbPrint, 0, thumbPrint.length);
		header.addHeaderValue(headerTag, x5tString);
		
	}

	/**
	 * Builds the key derivation OtherInfo: length-prefixed algorithm id,
	 * PartyUInfo and PartyVInfo, followed by the key data length in bits.
	 */
	public static byte[] encodeOtherInfo(String PubKeyalgId, String PrivKeyAlgId,
			byte[] apu, byte[] apv) throws PkiException {
		// For plain ECDH-ES the algorithm id written is the content-encryption name (PubKeyalgId);
		// for ECDH-ES+AxxxKW it is the key-management name. The array is sized by character count,
		// which equals the UTF-8 byte count for ASCII names like these.
		int algIdLen;
		if (PrivKeyAlgId.equals("ECDH-ES"))
			algIdLen = PubKeyalgId.length();
		else
			algIdLen =PrivKeyAlgId.length();
		int PartyUInfoLen = apu == null ? 0 : apu.length;
		int PartyVInfoLen = apv == null ? 0 : apv.length;
		// Arguments are passed in swapped order because getKekBit takes the key-management name
		// first; unsupported pairs throw here before any buffer is built.
		int keydatalen = getKekBit(PrivKeyAlgId,PubKeyalgId);

		byte[] algIdLenByte = encodeint4be(algIdLen);
		byte[] PartyUInfoLenByte = encodeint4be(PartyUInfoLen);
		byte[] PartyVInfoLenByte = encodeint4be(PartyVInfoLen);

		byte[] keydatalenByte = encodeint4be(keydatalen);
		int current = 0;
		// Layout example: ECDH-ES with A128GCM and no apu/apv gives 4+4+4+7+0+0+4 = 23 bytes:
		// 00000007, "A128GCM", 00000000, 00000000, 00000080.
		byte[] otherInfo = new byte[4 + 4 + 4 + algIdLen + PartyUInfoLen
				+ PartyVInfoLen + 4];

		System.arraycopy(algIdLenByte, 0, otherInfo, current, 4);
		current += 4;
		if (PrivKeyAlgId.equals("ECDH-ES")) {
			byte[] otherInfo2 = getUTF8ArrayFromString(PubKeyalgId);
			System.arraycopy(otherInfo2, 0, otherInfo, current, algIdLen);
		} else {
			byte[] otherInfo2 = getUTF8ArrayFromString(PrivKeyAlgId);
			System.arraycopy(otherInfo2, 0, otherInfo, current, algIdLen);
		}

		current += algIdLen;
		System.arraycopy(PartyUInfoLenByte, 0, otherInfo, current, 4);
		current += 4;

		// A null apu still writes its zero length prefix, so the fixed fields stay at their
		// expected offsets.
		if (apu != null) {
			System.arraycopy(apu, 0, otherInfo, current,
					PartyUInfoLen);
		}
		current += PartyUInfoLen;

		System.arraycopy(PartyVInfoLenByte, 0, otherInfo, current, 4);
		current += 4;

		if (apv != null) {
			System.arraycopy(apv, 0, otherInfo, current,
					PartyVInfoLen);
		}
		current += PartyVInfoLen;

		// The final four bytes hold the key length in bits, not bytes.
		System.arraycopy(keydatalenByte, 0, otherInfo, current, 4);

		return otherInfo;
	}
	/**
	 * Big-endian four-byte encoding using unsigned shifts; 256 becomes 00 00 01 00 and -1 becomes
	 * FF FF FF FF.
	 */
	public static byte[] encodeint4be(int v) {
		byte[] c = new byte[4];
		c[0] = (byte) ((v >>> 24) & 0xff);
		c[1] = (byte) ((v >>> 16) & 0xff);
		c[2] = (byte) ((v >>> 8) & 0xff);
		c[3] = (byte) ((v >>> 0) & 0xff);

		return c;
	}

	
	/**
	 * Joins the header bytes, one '.' byte and the IV bytes; a null header becomes empty so the
	 * result starts with '.', while bIv must not be null. A 3-byte header and 12-byte IV give 16
	 * bytes.
	 */
	public static byte[] genJWEEncryptedContentInfoAad(byte[] bEncHeader, byte[] bIv) {
		if (bEncHeader == null)
			bEncHeader = new byte[0];
		
		byte[] separator = {'.'};
		byte[] info = new byte[bEncHeader.length + 1 + bIv.length];
		System.arraycopy(bEncHeader, 0, info, 0, bEncHeader.length);
		System.arraycopy(separator, 0, info, bEncHeader.length, 1);
		System.arraycopy(bIv, 0, info, bEncHeader.length + 1, bIv.length);
		return info;
	}

	/**
	 * Builds the UTF-8 algorithm name, one zero separator byte, then the supplied salt; for
	 * example an 18-character name and an 8-byte salt give 27 bytes with a zero at index 18.
	 */
	public static byte[] genPBES2Salt(String cekAlgoName, byte[] pbes2KwSalt) throws PkiException {
		byte[] headAlgoName;
		try {
			headAlgoName = cekAlgoName.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new PkiException("getBytes cekAlgoName "+cekAlgoName+"fail");
		}
		byte[] newPBES2Salt = new byte[headAlgoName.length+1+pbes2KwSalt.length];
		// The separator byte is the one index left untouched by both copies, so it stays zero.
		Arrays.fill(newPBES2Salt, (byte)0);
		System.arraycopy(headAlgoName, 0, newPBES2Salt, 0,headAlgoName.length);
		System.arraycopy(pbes2KwSalt, 0, newPBES2Salt, 1+headAlgoName.length, pbes2KwSalt.length);
		return newPBES2Salt;
	}

	/**
	 * US-ASCII is a charset every Java platform must support, so the null branch is not reached in
	 * practice; the same holds for the UTF-8 helpers below.
	 */
	public static byte[] getASCIIArrayFromString(String payload) {
		try {
			return payload.getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}


	public static String getASCIIString(byte[] strBytes) {
		try {
			return new String(strBytes, "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Null, empty and undecodable input all return null, so callers cannot tell the cases apart.
	 */
	public static byte[] getArrayFromBase64URLString(String str) {
		if (str == null || str.isEmpty()) {
			return null;
		}
		try {
			return Base64Url.decode(false,true,str);
		} catch (PkiException e) {
			return null;
		}
	}

	/**
	 * Any non-string JSON value, including null, yields null; unlike the String overload, an empty
	 * string still goes to the decoder.
	 */
	public static byte[] getArrayFromBase64URLString(JSON jsonKey) {
		if (!(jsonKey instanceof JSONString)) {
			return null;
		}
		
		JSONString josonStr = (JSONString) jsonKey;
		String str = josonStr.getString();
		try {
			return Base64Url.decode(false,true,str);
		} catch (PkiException e) {
			return null;
		}
	}
	
	/**
	 * A missing key, a non-string value, an empty string or a decode failure all yield null.
	 */
	public static byte[] getArrayFromBase64urlJSONString(JSONObject headerObj, String keyType) {
		JSON jsonKey = headerObj.getValue(keyType);
		if (!(jsonKey instanceof JSONString)) {
			return null;
		}			
		JSONString keyidJSONString = (JSONString) jsonKey;
		String keyStr = keyidJSONString.getString();
		if (keyStr.length() == 0)
			return null;
		try {
			return Base64Url.decode(false,true,keyStr);
		} catch (PkiException e) {
			return null;
		}
	}
	
	/**
	 * Null or empty input yields an empty string rather than null.
	 */
	public static String getBase64URLEncode(byte[] srcData) {
		if (srcData == null || srcData.length == 0 )
			return "";
		
		return Base64Url.encode(false, false, 0, null, 
				srcData, 0, srcData.length);
		
	}

	/**
	 * Reverses addCertInfo's mapping, with later checks taking precedence: x5c beats x5t#S256,
	 * which beats x5t. A header with x5t and a three-entry x5c gives 1; a single-entry x5c, or an
	 * x5c that is not an array, gives 2.
	 */
	public static int getCertIdByRegisterParam(Header header) {
		if (header == null)
			return 0;
		int certId = 0;
		if (header.haveHeaderParam("x5t"))
			certId = 3;
		if (header.haveHeaderParam("x5t#S256"))
			certId = 4;
		if (header.haveHeaderParam("x5c")) {
			certId = 2;
			JSON headerX5cJson = header.getHeaderJsonValue("x5c");
			if (headerX5cJson instanceof JSONArray) {
				JSONArray headerX5cArray = (JSONArray) headerX5cJson;
				if (headerX5cArray.size() > 1)
					certId = 1;
			}
				
		}
		return certId;
	}

	/**
	 * The value is narrowed by Number.intValue, so a fractional number is truncated rather than
	 * rejected.
	 */
	public static int getInterger(JSON json) throws PkiException {
		if (!(json instanceof JSONNumber))
			throw new PkiException("no JSONNumber object!");
		JSONNumber jsonNum = (JSONNumber)json;
		return jsonNum.getNumber().intValue();
	}

	public static String getJSONString(JSON json) {
		if (!(json instanceof JSONString)) {
			return null;
		}
		JSONString josonStr = (JSONString) json;
		return josonStr.getString();
	}

	/**
	 * Returns the derived key length in bits. For plain ECDH-ES the derived key is the content
	 * key, so its size follows the encryption algorithm; for ECDH-ES+AxxxKW it is the wrapping-key
	 * size, whatever the encryption algorithm. For example, ECDH-ES with A192CBC-HS384 gives 384.
	 */
	public static int getKekBit(String KeyAlgId,String PrivateKeyAlgId) throws PkiException {
		if (KeyAlgId.equals("ECDH-ES")) {
			if (PrivateKeyAlgId.equals("A128CBC-HS256"))
				return 256;
			else if (PrivateKeyAlgId.equals("A192CBC-HS384"))
				return 384;
			else if (PrivateKeyAlgId.equals("A256CBC-HS512"))
				return 512;
			else if (PrivateKeyAlgId.equals("A128GCM"))
				return 128;
			else if (PrivateKeyAlgId.equals("A192GCM"))
				return 192;
			else if (PrivateKeyAlgId.equals("A256GCM") || PrivateKeyAlgId.equals("SM4CBC-HSM3"))
				return 256;
			else
				throw new PkiException("no support cek algo "+KeyAlgId+" enc algo "+PrivateKeyAlgId);
		} else if (KeyAlgId.equals("ECDH-ES+A128KW")) {
			return 128;
		} else if (KeyAlgId.equals("ECDH-ES+A192KW")) {
			return 192;
		} else if (KeyAlgId.equals("ECDH-ES+A256KW")) {
			return 256;
		}
		throw new PkiException("no support cek algo "+KeyAlgId+" enc algo "+PrivateKeyAlgId);
	}

	/**
	 * Serialises the header through normalize and decodes the bytes as UTF-8; a null result from
	 * normalize becomes an exception.
	 */
	public static String getNormalJSONString(JSONObject protectedHeaderObject) throws PkiException {
		byte[] normalizedData = protectedHeaderObject.normalize();
		if (normalizedData == null)
			throw new PkiException("JWS normalize encode fail!");
		String normalizedStr;
		try {
			normalizedStr = new String(normalizedData,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new PkiException("JWS normalize New String fail!");
		}
		return normalizedStr;
	}

	/**
	 * Paired with getPBES2KeyWrapDeriveKeyLength; both accept the same three names, so
	 * PBES2-HS384+A192KW maps to SHA384 and a 24-byte key.
	 */
	public static String getPBES2KeyWrapDeriveHashAlgo(String enCryptoInfoKeyAlgo) throws PkiException {
		if (enCryptoInfoKeyAlgo.equals("PBES2-HS256+A128KW")) {
			return "SHA256";
		} else if (enCryptoInfoKeyAlgo.equals("PBES2-HS384+A192KW")) {
			return "SHA384";
		} else if (enCryptoInfoKeyAlgo.equals("PBES2-HS512+A256KW")) {
			return "SHA512";
		}
		throw new PkiException("no support  PBES2KeyWrap algo "+enCryptoInfoKeyAlgo);
	}

	/**
	 * Returns the derived key-wrapping key length in bytes.
	 */
	public static int getPBES2KeyWrapDeriveKeyLength(String enCryptoInfoKeyAlgo) throws PkiException {

		if (enCryptoInfoKeyAlgo.equals("PBES2-HS256+A128KW")) {
			return 16;
		} else if (enCryptoInfoKeyAlgo.equals("PBES2-HS384+A192KW")) {
			return 24;
		} else if (enCryptoInfoKeyAlgo.equals("PBES2-HS512+A256KW")) {
			return 32;
		}
		throw new PkiException("no support  PBES2KeyWrap algo "+enCryptoInfoKeyAlgo);

	}

	/**
	 * Strict reader: a null header or absent x5c returns null, but a non-array, empty array or
	 * non-string first entry throws. Only the first entry, the leaf, is parsed.
	 */
	public static X509Certificate getRegisterParamCert(Header headerInfoA) throws PkiException {
		if (headerInfoA == null) {
			return null;
		}
		JSON x5c = headerInfoA.getHeaderJsonValue("x5c");
		if (x5c == null) 
			return null;
		if (!(x5c instanceof JSONArray))
			throw new PkiException("bad json cert!");
		JSONArray x5cArray = (JSONArray) x5c;
		if (x5cArray.size() <= 0)
			throw new PkiException("bad json cert!");
		if (!(x5cArray.get(0) instanceof JSONString))
			throw new PkiException("bad json cert!");
		JSONString json = (JSONString)x5cArray.get(0);
		
		return new X509Certificate(json.getString());
	}

	public static byte[] getUTF8ArrayFromString(String header) {
		try {
			return header.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}


	public static String getUTF8String(byte[] strBytes) {
		try {
			return new String(strBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Lenient counterpart of getRegisterParamCert: every shape or parse failure returns null
	 * instead of throwing.
	 */
	public static X509Certificate getX5CJsonCert(JSON x5c) {
		if (!(x5c instanceof JSONArray))
			return null;
		JSONArray x5cArray = (JSONArray) x5c;
		if (x5cArray.size() <= 0)
			return null;
		if (!(x5cArray.get(0) instanceof JSONString))
			return null;
		JSONString certStr = (JSONString)x5cArray.get(0);
		X509Certificate inforCert;
		try {
			inforCert = new X509Certificate(certStr.getString());
		} catch (PkiException e) {
			return null;
		}
		return inforCert;
	}

	/**
	 * Compares the three headers pairwise and returns true on the first overlap; a null
	 * protectedHeader skips its two comparisons.
	 */
	public static boolean hasDupItemInThreeHeaders(Header protectedHeader, Header headerParam,
			Header unprotectedHeader) {
		if(protectedHeader != null) {
			if (protectedHeader.haveSameHeaderParams(headerParam)) {
				return true;
			}
			
			if (protectedHeader.haveSameHeaderParams(unprotectedHeader)) {
				return true;
			}
		}
		if (headerParam != null) {
			if (headerParam.haveSameHeaderParams(unprotectedHeader)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * RSA, dir, plain ECDH-ES and SM2_3 accept any content algorithm name. Each AES-based
	 * key-management group accepts the same six AES content algorithms, so wrapping-key size never
	 * restricts the choice; SM4CBC-HSM3 under any of them, or an unknown key-management name,
	 * returns false.
	 */
	public static boolean isKEKAlgoMatchCEKAlgo(String KEKAlgo, String CEKAlgo) {
		if (KEKAlgo.equals("RSA1_5") ||
				KEKAlgo.equals("RSA-OAEP") ||
				KEKAlgo.equals("RSA-OAEP-256") ||
				KEKAlgo.equals("dir") ||
				KEKAlgo.equals("ECDH-ES") ||
				KEKAlgo.equals("SM2_3")) {
			return true;
		}
		if (KEKAlgo.equals("A128KW") ||
				KEKAlgo.equals("ECDH-ES+A128KW") ||
				KEKAlgo.equals("A128GCMKW") ||
				KEKAlgo.equals("PBES2-HS256+A128KW")) {
			if (CEKAlgo.equals("A128CBC-HS256") ||
					CEKAlgo.equals("A128GCM") ||
					CEKAlgo.equals("A192CBC-HS384") ||
					CEKAlgo.equals("A192GCM") ||
					CEKAlgo.equals("A256CBC-HS512") ||
					CEKAlgo.equals("A256GCM")) {
				return true;
			}
			return false;	
		}

		if (KEKAlgo.equals("A192KW") ||
				KEKAlgo.equals("ECDH-ES+A192KW") ||
				KEKAlgo.equals("A192GCMKW")  ||
				KEKAlgo.equals("PBES2-HS384+A192KW")){
			if (CEKAlgo.equals("A128CBC-HS256") ||
					CEKAlgo.equals("A128GCM") ||
					CEKAlgo.equals("A192CBC-HS384") ||
					CEKAlgo.equals("A192GCM") ||
					CEKAlgo.equals("A256CBC-HS512") ||
					CEKAlgo.equals("A256GCM")) {
				return true;
			}
			return false;	
		}
			

		if (KEKAlgo.equals("A256KW") ||
				KEKAlgo.equals("ECDH-ES+A256KW") ||
				KEKAlgo.equals("A256GCMKW") ||
				KEKAlgo.equals("PBES2-HS512+A256KW")) {
			if (CEKAlgo.equals("A128CBC-HS256") ||
					CEKAlgo.equals("A128GCM") ||
					CEKAlgo.equals("A192CBC-HS384") ||
					CEKAlgo.equals("A192GCM") ||
					CEKAlgo.equals("A256CBC-HS512") ||
					CEKAlgo.equals("A256GCM")) {
				return true;
			}
			return false;
		}
		
		return false;
	}

	/**
	 * Expected content-key length in bytes; CBC-HMAC names need twice the AES key size (for
	 * example 32 bytes for A128CBC-HS256), and unknown names always fail.
	 */
	public static boolean matchCEKLen(String cekAlgo, int length) {
		boolean match = false;
		
		if (cekAlgo.equals("A128CBC-HS256")) {
			if (length == 32)
				match = true;
		} else if (cekAlgo.equals("A192CBC-HS384")) {
			if (length == 48)
				match = true;	
		} else if (cekAlgo.equals("A256CBC-HS512")) {
			if (length == 64)
				match = true;	
		} else if (cekAlgo.equals("A128GCM")) {
			if (length == 16)
				match = true;	
		} else if (cekAlgo.equals("A192GCM")) {
			if (length == 24)
				match = true;	
		} else if ((cekAlgo.equals("A256GCM")) || cekAlgo.equals("SM4CBC-HSM3")){
			if (length == 32)
				match = true;	
		}
		return match;
	}
	
	/**
	 * A missing certificate fails, but a missing x5t passes because there is nothing to check; a
	 * non-string x5t fails.
	 */
	public static boolean verifyCertx5t(JSON x5t, String keyType, X509Certificate cert,IHash hashInf)
			throws PkiException {

		if (cert == null)
			return false;
		if (x5t == null)
			return true;
			
		if (!(x5t instanceof JSONString))
			return false;
		
		IHash calcvalue = hashInf;
		if (hashInf == null) {
			calcvalue = new JCEHash();
		}
		String hasname = "";
		
		// Only the exact key "x5t" selects SHA-1; any other keyType, such as x5t#S256, selects
		// SHA-256.
		if (keyType.equals("x5t")) {
			hasname = "SHA1";
		} else {
			hasname = "SHA256";
		}
		
		byte[] thumbPrint = computeThumbprint(cert, hasname,calcvalue);
		if (thumbPrint == null)
			throw new PkiException("calc thumbPrint  fail!");
		String x5tBase64 = Base64Url.encode(false, false, 0, null, thumbPrint, 0, thumbPrint.length);
		// The comparison is on exact encoded text, so it only matches thumbprints encoded the same
		// way createx5t encodes them.
		if (!x5tBase64.equals(((JSONString)x5t).getString()))
			return false;
		
		return true;
	}
	
}
