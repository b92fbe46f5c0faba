/*
 * Implements the Pki entry point on top of the net.belrerix.pki classes. init parses a JSON
 * parameter string into three things: an include-cert option, a map from public-key type to
 * signature algorithm code, and optional default signing and encryption certificates read from a
 * Java KeyStore. The algorithm map is attached to the certificates and devices this class hands
 * out. The three signing factories also push the map into the global Configure settings before
 * building their object. Each factory that takes a certificate rejects any certificate that is not
 * a BelrerixX509Certificate, and the default certificates held here are released by free.
 */
package net.belrerix.pki.impl.netcajni;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.Configure;
import net.belrerix.pki.DeviceSet;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.KeyPair;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.SignedData;
import net.belrerix.pki.Util;
import net.belrerix.pki.encoding.json.JSON;
import net.belrerix.pki.encoding.json.JSONArray;
import net.belrerix.pki.encoding.json.JSONNumber;
import net.belrerix.pki.encoding.json.JSONObject;
import net.belrerix.pki.encoding.json.JSONString;
import net.belrerix.pki.global.Device;
import net.belrerix.pki.global.IEnvelopedDataDecrypt;
import net.belrerix.pki.global.IEnvelopedDataEncrypt;
import net.belrerix.pki.global.IEnvelopedDataMultiStepDecrypt;
import net.belrerix.pki.global.IEnvelopedDataMultiStepEncrypt;
import net.belrerix.pki.global.IGenerateRandom;
import net.belrerix.pki.global.IGetTimeStamp;
import net.belrerix.pki.global.IHash;
import net.belrerix.pki.global.ISignedDataDetachedSign;
import net.belrerix.pki.global.ISignedDataDetachedVerify;
import net.belrerix.pki.global.ISignedDataMultiStepSign;
import net.belrerix.pki.global.ISignedDataMultiStepVerify;
import net.belrerix.pki.global.ISignedDataSign;
import net.belrerix.pki.global.ISignedDataVerify;
import net.belrerix.pki.global.IVerifyTimeStamp;
import net.belrerix.pki.global.Pki;
import net.belrerix.pki.global.X509Certificate;

/**
 * belrerix jni impl
 */
public class BelrerixPki extends Pki implements Freeable
{
	/**
	 * Holds -1 until init reads an "includeCertOption" number; initSign forwards it to Configure
	 * only when it differs from -1.
	 */
	private int includeCertOption = -1;
	/**
	 * Maps a public-key type name such as "RSA" or "SM2" to a signature algorithm code; it stays
	 * empty until init replaces the whole map.
	 */
	private Map<String,Integer> signAlgoMap = new HashMap<String,Integer>();
	/**
	 * Default signing certificate that getUserCert returns a wrapper for when no device id is
	 * given; this instance frees it in free() or when init loads a replacement.
	 */
	private BelrerixX509Certificate signCert = null;
	/**
	 * Default encryption certificate, with the same ownership rules as signCert.
	 */
	private BelrerixX509Certificate encCert = null;
	
	/**
	 * constructor
	 */
	public BelrerixPki() throws PkiException
	{
		// Resets the global configuration so that settings left by earlier use do not carry into
		// this instance before init or initSign applies its own.
		Configure.reset();
	}
	/**
	 * constructor
	 */
	public BelrerixPki(BelrerixX509Certificate signCert, BelrerixX509Certificate encCert) throws PkiException
	{
		// The given certificates become owned by this instance: free() and a later keystore load
		// in init both free them.
		this.signCert = signCert;
		this.encCert = encCert;
		Configure.reset();
	}
	/**
	 * Wraps each non-null entry of the native set in a BelrerixDevice that shares this instance's
	 * algorithm map; if one wrap throws, the loop stops and the exception propagates.
	 */
	private void addDevice(ArrayList<Device> list, DeviceSet set) throws PkiException
	{
		int counter = set.count();
		for (int i=0; i<counter; i++) {
			net.belrerix.pki.Device dev = set.get(i);
			if (dev == null)
				continue;
			try {
				list.add(new BelrerixDevice(dev, signAlgoMap));
				
			} finally {
				// The native device handle is freed on every path, whether or not the wrapper was
				// built.
				dev.free();
			}
		}
	}
	/**
	 * Reads the array form [keyDescriptor, [code, ...]]. For example, [{"algo":4,"curve":7},[25]]
	 * stores "SM2" -> 25. Any malformed entry is skipped without error, unlike the object form,
	 * which throws.
	 */
	private void addSignAlgoMap(Map<String,Integer> signAlgoMap, JSONArray array) throws PkiException
	{
		int count = array.size();
		if (count != 2)
			return;
		
		JSON jsonObj = array.get(0);
		if (!(jsonObj instanceof JSONObject))
			return;
		
		String type = getPublicType((JSONObject)jsonObj);
		if (type == null)
			return;
		
		jsonObj = array.get(1);
		if (!(jsonObj instanceof JSONArray))
			return;
		
		JSONArray algos = (JSONArray)jsonObj;
		count = algos.size();
		if (count == 0)
			return;
		
		jsonObj = algos.get(0);
		if (!(jsonObj instanceof JSONNumber))
			return;
		
		// Only the first code of the inner array is used; any further codes are ignored.
		Integer algorithm = new Integer(((JSONNumber)jsonObj).getNumber().intValue());
		signAlgoMap.put(type, algorithm);
	}
	/**
	 * Reads the object form {"type": name, "value": code or algorithm name}. For example,
	 * {"type":"RSA","value":"SHA256WithRSA"} stores "RSA" -> 4. A missing or mistyped field
	 * throws.
	 */
	private void addSignAlgoMap(Map<String,Integer> signAlgoMap, JSONObject signAlgo) throws PkiException
	{
		JSON jsonObj = signAlgo.getValue("type");
		if (!(jsonObj instanceof JSONString))
			throw new PkiException("bad json param,bad signAlgo item");
			
		String type = ((JSONString)jsonObj).getString();
		
		int algorithm = -1;
		
		jsonObj = signAlgo.getValue("value");
		if (jsonObj instanceof JSONNumber) {
			algorithm = ((JSONNumber)jsonObj).getNumber().intValue();
		} else if (jsonObj instanceof JSONString){
			// An unrecognised name returns -1, which the check below turns into an exception.
			algorithm = getSignatureAlgorithm(((JSONString)jsonObj).getString());
			
		} else
			throw new PkiException("bad json param,bad signAlgo item");
		
		// A numeric value of -1 is rejected here in the same way as an unknown name.
		if (algorithm == -1)
			throw new PkiException("bad json param,bad signAlgo item");
		
		signAlgoMap.put(type, new Integer(algorithm));
	}
	/**
	 * Builds a native Certificate from the DER encoding of the alias's certificate, attaches the
	 * alias's key pair, and wraps both together with the current algorithm map.
	 */
	private BelrerixX509Certificate getCertFromKeyStore(KeyStore keyStore,
			String alias, String pwd) throws PkiException
	{
		BelrerixX509Certificate userCert = null;
		Certificate cert = null;
		KeyPair keypair = null;
		try {
			keypair = Util.getKeyPairFromKeyStore(keyStore, alias, pwd);
			if (keypair == null)
				throw new PkiException("get keypair fail");
			
			java.security.cert.Certificate x509Cert = keyStore.getCertificate(alias);
			if (x509Cert == null)
				throw new PkiException("no cert");
			
			cert = new Certificate(x509Cert.getEncoded());
			cert.setKeyPair(keypair);
			
			userCert = new BelrerixX509Certificate(cert, signAlgoMap, null);
			
		} catch (KeyStoreException e) {
			throw new PkiException("KeyStoreException:"+e.getMessage());
			
		} catch (CertificateEncodingException e) {
			throw new PkiException("CertificateEncodingException:"+e.getMessage());
			
		} finally {
			// The temporary key pair and certificate are freed on every path, including success
			// after the wrapper has been built.
			if (keypair != null)
				keypair.free();
			if (cert != null)
				cert.free();
		}
		return userCert;
	}
	/**
	 * Turns a key descriptor into a type name. Algo 1, 2 and 3 map directly. Algo 4 also needs a
	 * curve from 1 to 7; for example, {"algo":4,"curve":3} gives "P-256". Every other case returns
	 * null.
	 */
	private String getPublicType(JSONObject jsonParams)
	{
		JSON jsonObj = jsonParams.getValue("algo");
		if (!(jsonObj instanceof JSONNumber))
			return null;
		
		int algo = ((JSONNumber)jsonObj).getNumber().intValue();
		if (algo == 1) {
			return "RSA";
			
		} else if (algo == 2) {
			return "DSA";
			
		} else if (algo == 3) {
			return "DH";
			
		} else if (algo == 4) {
			jsonObj = jsonParams.getValue("curve");
			if (!(jsonObj instanceof JSONNumber))
				return null;
			
			int curve = ((JSONNumber)jsonObj).getNumber().intValue();
			if (curve == 7)
				return "SM2";
			
			else if (curve == 1)
				return "P-192";
			
			else if (curve == 2)
				return "P-224";
			
			else if (curve == 3)
				return "P-256";

			else if (curve == 4)
				return "P-384";
			
			else if (curve == 5)
				return "P-521";
			
			else if (curve == 6)
				return "WAPI";
		}
		return null;
	}
	private Map<String,Integer> getSignAlgoMap(JSONObject jsonParams) throws PkiException
	{
		// A missing "signAlgo" key gives an empty map rather than an error.
		JSON jsonObj = jsonParams.getValue("signAlgo");
		if (jsonObj == null)
			return new HashMap<String,Integer>();
		
		if (!(jsonObj instanceof JSONArray))
			throw new PkiException("bad json param,signAlgo not array");
			
		JSONArray jsonArray = (JSONArray)jsonObj;
		int arrayCount = jsonArray.size();
		Map<String,Integer> signAlgoMap = new HashMap<String,Integer>();
		
		// Entries are applied in order, so a later entry for the same type overwrites an earlier
		// one.
		for (int i=0; i<arrayCount; i++) {
			jsonObj = jsonArray.get(i);
			if (jsonObj instanceof JSONObject)
				addSignAlgoMap(signAlgoMap,(JSONObject)jsonObj);
				else
				if (jsonObj instanceof JSONArray)
				addSignAlgoMap(signAlgoMap,(JSONArray)jsonObj);
				else
				throw new PkiException("bad json param,signAlgo item not object or array");
		}
		return signAlgoMap;
	}
	/**
	 * Matches case-insensitively and returns the numeric code used as a map value; several names
	 * accept two spellings, such as "SHA512/224WithRSA" and "SHA512_224WithRSA" both giving 34. An
	 * unknown name returns -1.
	 */
	private static int getSignatureAlgorithm(String algoName)
	{
		if (algoName.equalsIgnoreCase("SHA1WithRSA")
			|| algoName.equalsIgnoreCase("SHA-1WithRSA"))
		return 2;
		
		if (algoName.equalsIgnoreCase("SHA224WithRSA"))
			return 3;
			
		if (algoName.equalsIgnoreCase("SHA256WithRSA"))
			return 4;
				
		if (algoName.equalsIgnoreCase("SHA384WithRSA"))
			return 5;
				
		if (algoName.equalsIgnoreCase("SHA512WithRSA"))
			return 6;

		if (algoName.equalsIgnoreCase("SHA512/224WithRSA")
			|| algoName.equalsIgnoreCase("SHA512_224WithRSA"))
			return 34;

		if (algoName.equalsIgnoreCase("SHA512/256WithRSA")
			|| algoName.equalsIgnoreCase("SHA512_256WithRSA"))
			return 35;

		if (algoName.equalsIgnoreCase("SHA3_224WithRSA"))
			return 36;
				
		if (algoName.equalsIgnoreCase("SHA3_256WithRSA"))
			return 37;
				
		if (algoName.equalsIgnoreCase("SHA3_384WithRSA"))
			return 38;
				
		if (algoName.equalsIgnoreCase("SHA3_512WithRSA"))
			return 39;

		if (algoName.equalsIgnoreCase("DSAWithSHA1"))
			return 13;
		
		if (algoName.equalsIgnoreCase("DSAWithSHA224"))
			return 14;
		
		if (algoName.equalsIgnoreCase("DSAWithSHA256"))
			return 15;
		
		if (algoName.equalsIgnoreCase("ECDSAWithSHA1"))
			return 16;
		
		if (algoName.equalsIgnoreCase("ECDSAWithSHA224"))
			return 17;
		
		if (algoName.equalsIgnoreCase("ECDSAWithSHA256"))
			return 18;
		
		if (algoName.equalsIgnoreCase("ECDSAWithSHA384"))
			return 19;
		
		if (algoName.equalsIgnoreCase("ECDSAWithSHA512"))
			return 20;
		
		if (algoName.equalsIgnoreCase("ECDSAWithSHA3_224"))
			return 40;
		
		if (algoName.equalsIgnoreCase("ECDSAWithSHA3_256"))
			return 41;

		if (algoName.equalsIgnoreCase("ECDSAWithSHA3_384"))
			return 42;

		if (algoName.equalsIgnoreCase("ECDSAWithSHA3_512"))
			return 43;

		if (algoName.equalsIgnoreCase("SM3WithSM2"))
			return 25;
		
		return -1;
	}
	/**
	 * Without "keystoreName" this returns at once and the current defaults stay. Otherwise
	 * "keystorePwd" is required and at least one alias must be given. The type falls back to
	 * KeyStore.getDefaultType(), and the same password opens both the store and each key entry.
	 */
	private void initCertFromKeyStore(JSONObject jsonParams) throws PkiException
	{
		JSON jsonObj = jsonParams.getValue("keystoreName");
		if (jsonObj == null)
			return;
		
		if (!(jsonObj instanceof JSONString))
			throw new PkiException("bad json param,keystoreName not string");
		
		String keystoreName = ((JSONString)jsonObj).getString();
		String keystoreType;
		
		jsonObj = jsonParams.getValue("keystoreType");
		if (jsonObj == null) {
			// Reports the platform default type rather than a fixed one.
			keystoreType = KeyStore.getDefaultType();
			
		} else if (!(jsonObj instanceof JSONString))
			throw new PkiException("bad json param,keystoreType not string");
		else 
			keystoreType = ((JSONString)jsonObj).getString();
		
		jsonObj = jsonParams.getValue("keystorePwd");
		if (jsonObj == null) {
			throw new PkiException("bad json param,no keystorePwd");
			
		} else if (!(jsonObj instanceof JSONString))
			throw new PkiException("bad json param,keystorePwd not string");
		
		String keystorePwd = ((JSONString)jsonObj).getString();
		String keystoreEncAlias = null;
		String keystoreSignAlias = null;
		
		jsonObj = jsonParams.getValue("keystoreEncAlias");
		if (jsonObj != null) {
			
			if (!(jsonObj instanceof JSONString))
				throw new PkiException("bad json param,keystoreEncAlias not string");
			
			keystoreEncAlias = ((JSONString)jsonObj).getString();
		}
		
		jsonObj = jsonParams.getValue("keystoreSignAlias");
		if (jsonObj != null) {
			
			if (!(jsonObj instanceof JSONString))
				throw new PkiException("bad json param,keystoreSignAlias not string");
			
			keystoreSignAlias = ((JSONString)jsonObj).getString();
		}
		
		if (keystoreEncAlias == null && keystoreSignAlias == null)
			throw new PkiException("bad json param,neither keystoreSignAlias nor keystoreSignAlias");
		
		FileInputStream in = null;
		try {
			in = new FileInputStream(keystoreName);
			
			KeyStore keyStore = KeyStore.getInstance(keystoreType);
			keyStore.load(in, keystorePwd.toCharArray());
			
			// The encryption default is replaced even when its alias is absent, in which case it
			// becomes null. If only a sign alias is given, a previous encryption certificate is
			// freed and cleared.
			BelrerixX509Certificate encCert = null;
			if (keystoreEncAlias != null)
				encCert = getCertFromKeyStore(keyStore, keystoreEncAlias, keystorePwd);
			
			// The old certificate is freed only after its replacement has loaded, so a failed load
			// leaves it in place. If the sign load below fails, the encryption default has already
			// changed.
			if (this.encCert != null)
				this.encCert.free();
			
			this.encCert = encCert;
			
			BelrerixX509Certificate signCert = null;
			if (keystoreSignAlias != null)
				signCert = getCertFromKeyStore(keyStore, keystoreSignAlias, keystorePwd);
			
			if (this.signCert != null)
				this.signCert.free();
			
			this.signCert = signCert;
			
		} catch (IOException e) {
			throw new PkiException("IOException:"+e.getMessage());
			
		} catch (KeyStoreException e) {
			throw new PkiException("KeyStoreException:"+e.getMessage());
			
		} catch (NoSuchAlgorithmException e) {
			throw new PkiException("NoSuchAlgorithmException:"+e.getMessage());
			
		} catch (CertificateException e) {
			throw new PkiException("CertificateException:"+e.getMessage());
			
		} finally {
			// A failure to close the stream is ignored so that it cannot replace an exception
			// already thrown from the try block.
			try {
				if (in != null)
					in.close();
				} catch (IOException e) {
				// ignore
			}
		}
	}
	/**
	 * Applies the stored include-cert option and algorithm map to the global configuration. A
	 * rejected option is ignored, so signing still proceeds with the map applied.
	 */
	private void initSign() throws PkiException
	{
		if (includeCertOption != -1) {
			try {
				Configure.setSignedDataIncludeCertOption(includeCertOption);
			
			} catch (PkiException e) {
				// ignore
			}
		}
		initSign(signAlgoMap);
	}
	/**
	 * 将签名算法映射设置到全局配置
	 */
	public static void initSign(Map<String, Integer> signAlgoMap) throws PkiException
	{
		// A null map changes nothing, and entries with a null value are skipped.
		if (signAlgoMap == null)
			return;
		
		Iterator<String> iter = signAlgoMap.keySet().iterator();
		while (iter.hasNext()) {
			String type = iter.next();
			Integer algo = signAlgoMap.get(type);
			// Writes into the static Configure settings, so the result applies to every signing
			// object built afterwards, not only this instance's.
			if (algo != null)
				Configure.setSignAlgorithm(type, algo.intValue());
		}
	}
	/**
	 * 解码证书
	 */
	@Override
	public X509Certificate decodeCert(String pem) throws PkiException
	{
		BelrerixX509Certificate userCert = new BelrerixX509Certificate(pem);
		// The decoded certificate gets this instance's algorithm map so that signing with it
		// follows the configured algorithms.
		userCert.setSignAlgoMap(signAlgoMap);
		return userCert;
	}
	/**
	 * decode x509 cert
	 */
	@Override
	public X509Certificate decodeCert(byte[] der, int pos, int len) throws PkiException
	{
		BelrerixX509Certificate userCert = new BelrerixX509Certificate(der, pos, len);
		userCert.setSignAlgoMap(signAlgoMap);
		return userCert;
	}
	/**
	 * 释放默认的签名证书和加密证书
	 */
	@Override
	public void free() {
		if (signCert != null)
			signCert.free();
			
		if (encCert != null)
			encCert.free();
	}
	/**
	 * 浏览该系统中所有硬件设备
	 */
	@Override
	public List<Device> getAllDevice() throws PkiException
	{
		ArrayList<Device> devList = new ArrayList<Device>();
		DeviceSet devSet = null;
		try {
			// The set is freed in the finally block after its devices have been wrapped, even when
			// wrapping throws.
			devSet = new DeviceSet(-1,0);
			addDevice(devList, devSet);
			
		} finally {
			if (devSet != null)
				devSet.free();
		}
		return devList;
	}
	/**
	 * 根据设备ID号得到硬件设备对象
	 */
	@Override
	public Device getDevice(String deviceId, String pwd) throws PkiException
	{
		// The id has the form "<decimal type>#<id>". For example, "3#ABC" gives type 3 and id
		// "ABC". It is rejected when the '#' is missing, when either side is empty, or when the
		// type is not a decimal integer.
		int pos = deviceId.indexOf('#');
		if (pos == -1)
			throw new PkiException("bad deviceId,no #");
		
		if (pos == 0)
			throw new PkiException("bad deviceId");
		
		if (pos == (deviceId.length()-1))
			throw new PkiException("bad deviceId");
		
		String id1 = deviceId.substring(0, pos);
		String id2 = deviceId.substring(pos+1);
		
		int deviceType;
		try {
			deviceType = Integer.parseInt(id1,10);
		
		} catch (NumberFormatException ex) {
			throw new PkiException("bad deviceId");
		}
		
		net.belrerix.pki.Device dev = net.belrerix.pki.Device.findDevice(deviceType, id2, 0);
		// An unknown device yields null rather than an exception.
		if (dev == null)
			return null;
		
		try {
			// The password is checked only when one is given; on failure the finally block still
			// frees the native device.
			if (pwd != null && !dev.verifyPwd(1, pwd))
				throw new PkiException("verify pwd fail");
			
			return new BelrerixDevice(dev, signAlgoMap);
			
		} finally {
			dev.free();
		}
	}
	/**
	 * 获取数字信封解密对象
	 */
	@Override
	public IEnvelopedDataDecrypt getEnvelopedDataDecryptObject() throws PkiException {
		return new BelrerixEnvelopedDataDecrypt();
	}
	/**
	 * 获取使用指定证书的数字信封解密对象
	 */
	@Override
	public IEnvelopedDataDecrypt getEnvelopedDataDecryptObject(X509Certificate encCert) throws PkiException
	{
		// Only certificates created by this implementation carry the native data the decrypt
		// object needs.
		if (!(encCert instanceof BelrerixX509Certificate))
			throw new PkiException("unknown cert class");
		
		return new BelrerixEnvelopedDataDecrypt((BelrerixX509Certificate)encCert);
	}
	/**
	 * 生成数字信封
	 */
	@Override
	public IEnvelopedDataEncrypt getEnvelopedDataEncryptObject() throws PkiException {
		return new BelrerixEnvelopedDataEncrypt();
	}
	/**
	 * 获取数字信封解密对象，分步方式
	 */
	@Override
	public IEnvelopedDataMultiStepDecrypt getEnvelopedDataMultiStepDecryptObject() throws PkiException {
		return new BelrerixEnvelopedDataDecrypt();
	}
	/**
	 * 获取使用指定证书的数字信封解密对象，分步方式
	 */
	@Override
	public IEnvelopedDataMultiStepDecrypt getEnvelopedDataMultiStepDecryptObject(X509Certificate encCert) throws PkiException
	{
		if (!(encCert instanceof BelrerixX509Certificate))
			throw new PkiException("unknown cert class");
			
		return new BelrerixEnvelopedDataDecrypt((BelrerixX509Certificate)encCert);
	}
	/**
	 * 生成数字信封，分步方式
	 */
	@Override
	public IEnvelopedDataMultiStepEncrypt getEnvelopedDataMultiStepEncryptObject() throws PkiException {
		return new BelrerixEnvelopedDataEncrypt();
	}
	/**
	 * 生成随机数
	 */
	@Override
	public IGenerateRandom getGenerateRandomObject() throws PkiException {
		return new BelrerixGenerateRandom();
	}
	/**
	 * 获取时间戳
	 */
	@Override
	public IGetTimeStamp getGetTimeStampObject() throws PkiException {
		return new BelrerixGetTimeStamp();
	}
	/**
	 * 摘要计算
	 */
	@Override
	public IHash getHashObject(String algoName) throws PkiException {
		return new BelrerixHash(algoName);
	}
	/**
	 * 用指定的证书进行分离式签名
	 */
	@Override
	public ISignedDataDetachedSign getSignedDataDetachedSignObject(X509Certificate signCert) throws PkiException {
		if (!(signCert instanceof BelrerixX509Certificate))
			throw new PkiException("unknown cert class");
		
		// The global signing configuration must be set before the signing object is built.
		initSign();
		
		return new BelrerixSignedDataDetachedSign((BelrerixX509Certificate)signCert);
	}
	@Override
	public ISignedDataDetachedVerify getSignedDataDetachedVerifyObject() throws PkiException {
		return new BelrerixSignedDataDetachedVerify();
	}
	/**
	 * 分步签名
	 */
	@Override
	public ISignedDataMultiStepSign getSignedDataMultiStepSignObject(X509Certificate signCert) throws PkiException {
		if (!(signCert instanceof BelrerixX509Certificate))
			throw new PkiException("unknown cert class");
			
		// Same ordering as the detached case: configure globally first, then construct.
		initSign();
		
		return new BelrerixSignedDataSign((BelrerixX509Certificate)signCert);
	}
	/**
	 * 分步验证签名
	 */
	@Override
	public ISignedDataMultiStepVerify getSignedDataMultiStepVerifyObject() throws PkiException {
		return new BelrerixSignedDataVerify();
	}
	/**
	 * 用指定的证书进行签名
	 */
	@Override
	public ISignedDataSign getSignedDataSignObject(X509Certificate signCert) throws PkiException {
		if (!(signCert instanceof BelrerixX509Certificate))
			throw new PkiException("unknown cert class");
		
		// Same ordering again: configuration first, then construction.
		initSign();
		
		return new BelrerixSignedDataSign((BelrerixX509Certificate)signCert);
		
	}
	/**
	 * 验证签名
	 */
	@Override
	public ISignedDataVerify getSignedDataVerifyObject() throws PkiException {
		return new BelrerixSignedDataVerify();
	}
	/**
	 * 获取用户证书
	 */
	@Override
	public X509Certificate getUserCert(int usage, String deviceId, String password/* may be null*/) throws PkiException
	{
		// 未指定设备时返回默认加密证书
		if (usage == 1 && deviceId == null) {
			
			// Returns a new wrapper around the default's certificate object rather than the stored
			// default. If no default is set, control falls through to the device lookup with a
			// null device id.
			if (encCert != null)
				return new BelrerixX509Certificate(encCert.getCertificateObject(), signAlgoMap, null);
		}
		// 未指定设备时返回默认签名证书
		if (usage == 2 && deviceId == null) {
			
			if (signCert != null)
				return new BelrerixX509Certificate(signCert.getCertificateObject(), signAlgoMap, null);
		}
		// 从设备获取证书，给出密码时校验私钥
		BelrerixX509Certificate userCert = BelrerixX509Certificate.getUserCert(usage, deviceId);
		// Fetching the private key with the password is the check. On failure the certificate is
		// freed before the exception is rethrown, so the caller never receives it.
		if (password != null) {
			
			try {
				userCert.getPrivateKey(password);
				
			} catch (PkiException ex) {
				userCert.free();
				throw ex;
			}
		}
		userCert.setSignAlgoMap(signAlgoMap);
		return userCert;
	}
	/**
	 * verify time stamp
	 */
	@Override
	public IVerifyTimeStamp getVerifyTimeStampObject() throws PkiException {
		return new BelrerixVerifyTimeStamp();
	}
	/**
	 * 初始化
	 */
	@Override
	public void init(String params) throws PkiException
	{
		// Fields are updated one at a time, so a failure partway through keeps the changes already
		// made. If "includeCertOption" is absent, the previous value is kept.
		JSON json = JSON.decode(params);
		if (!(json instanceof JSONObject))
			throw new PkiException("bad param,not json object");
		
		JSONObject jsonParams = (JSONObject)json;
		JSON jsonObj = jsonParams.getValue("includeCertOption");
		if (jsonObj != null) {
			
			if (!(jsonObj instanceof JSONNumber))
				throw new PkiException("bad json param,includeCertOption not number");
			
			includeCertOption = ((JSONNumber)jsonObj).getNumber().intValue();
		}
		// The map must be replaced before the keystore load, because getCertFromKeyStore attaches
		// the current map to each certificate it loads.
		signAlgoMap = getSignAlgoMap(jsonParams);
		initCertFromKeyStore(jsonParams);
	}
	/**
	 * 判断是否是分离式签名数据
	 */
	@Override
	public boolean isDetachedSignedData(byte[] dernata, int pos, int len)
	{
		// Delegates the DER check on the given range to SignedData.
		return SignedData.isDetachedSign(dernata, pos, len);
	}
	/**
	 * 判断密钥是否已插入
	 */
	@Override
	public boolean isKeyInserted()
	{
		// Delegates to the native Device check.
		return net.belrerix.pki.Device.isKeyInserted();
	}
	/**
	 * 判断是否是签名数据
	 */
	@Override
	public boolean isSignedData(byte[] dernata, int pos, int len)
	{
		// Delegates to SignedData for the same byte range.
		return SignedData.isSign(dernata, pos, len);
	}
}
