/*
 * Implements the Pki services on the standard Java security APIs and a key store file, with no
 * devices. init parses a JSON configuration and keeps it. The certificate lists, time-stamp
 * entries, validity flag, ignored extensions and loaded key store become fields. Signing,
 * verifying and enveloping objects each get a fresh *Info object built from the stored
 * configuration when requested. User certificates and private keys both come from the key store,
 * so init must load one before any operation that needs a key. Multi-step operations and devices
 * throw UnsupportedException.
 */
package net.belrerix.pki.impl.jce;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.Signature;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.IgnoreExtension;
import net.belrerix.pki.encoding.asn1.pki.cms.SignedData;
import net.belrerix.pki.encoding.json.JSON;
import net.belrerix.pki.encoding.json.JSONArray;
import net.belrerix.pki.encoding.json.JSONBoolean;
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
import net.belrerix.pki.global.UnsupportedException;
import net.belrerix.pki.global.X509Certificate;

/**
 * The Pki provider on the Java crypto architecture, without native code or devices. Its JSON
 * configuration (init) names the trusted certificates ("rootCerts", "caCerts": PEM strings), the
 * key store that holds the user's keys ("keystoreName", "keystoreType", "keystorePwd",
 * "keystoreSignAlias", "keystoreEncAlias"), the time-stamp services ("timeStamp": objects read by
 * TimeStampInfo), "verifyValidity", "ignoreExtensions" (OIDs) and the signedData and
 * envelopedData options read by the *Info classes.
 */
public class JCEPki extends Pki {

	/**
	 * Kept whole after init so each factory method can build its *Info object from it; it is null
	 * until init runs.
	 */
	private JSONObject config;
	private ArrayList<String> rootCerts = new ArrayList<String>();
	private ArrayList<String> caCerts = new ArrayList<String>();
	/**
	 * Filled by init in configuration order; getGetTimeStampObject needs at least one entry.
	 */
	private ArrayList<TimeStampInfo> timeStampInfos = new ArrayList<TimeStampInfo>();
	private IgnoreExtension ignoreExtension = new IgnoreExtension();
	/**
	 * Stays true unless the configuration holds a JSON boolean false under verifyValidity.
	 */
	private boolean verifyValidity = true;
	/**
	 * Null when no keystoreName was configured or init has not run; key operations then throw "no
	 * keystore".
	 */
	private KeyStore keyStore;
	/**
	 * Aliases from the configuration; a null alias makes getUserCert fall back to the first key
	 * entry.
	 */
	private String signAlias;
	private String encAlias;

	public JCEPki() {
	}

	/**
	 * An absent name gives null, and any non-string value is rejected rather than converted.
	 */
	private static String getString(JSONObject obj, String name) throws PkiException {
		JSON json = obj.getValue(name);
		if (json == null)
			return null;
		if (!(json instanceof JSONString))
			throw new PkiException("bad json param," + name + " not string");
		return ((JSONString) json).getString();
	}

	/**
	 * An absent name gives an empty list, never null; a single non-string element makes the whole
	 * call fail.
	 */
	private static ArrayList<String> getStrings(JSONObject obj, String name) throws PkiException {
		ArrayList<String> list = new ArrayList<String>();
		JSON json = obj.getValue(name);
		if (json == null)
			return list;
		if (!(json instanceof JSONArray))
			throw new PkiException("bad json param," + name + " not array");
		JSONArray array = (JSONArray) json;
		for (int i = 0; i < array.size(); i++) {
			if (!(array.get(i) instanceof JSONString))
				throw new PkiException("bad json param," + name + " item not string");
			list.add(((JSONString) array.get(i)).getString());
		}
		return list;
	}

	@Override
	public void init(String params) throws PkiException {
		JSON json = JSON.decode(params);
		if (!(json instanceof JSONObject))
			throw new PkiException("bad param,not json object");
		config = (JSONObject) json;

		// These two lists are replaced on each init, while the ignored extensions and time-stamp
		// entries below are appended to whatever earlier calls left.
		rootCerts = getStrings(config, "rootCerts");
		caCerts = getStrings(config, "caCerts");
		for (String oid : getStrings(config, "ignoreExtensions"))
			ignoreExtension.add(oid);

		JSON value = config.getValue("verifyValidity");
		// Non-boolean values are ignored and leave the earlier setting in place.
		if (value instanceof JSONBoolean)
			verifyValidity = ((JSONBoolean) value).isTrue();

		value = config.getValue("timeStamp");
		// Accepts either an array of service objects or a single object; any other type leaves the
		// list unchanged.
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.size(); i++) {
				if (!(array.get(i) instanceof JSONObject))
					throw new PkiException("bad json param,timeStamp item not object");
				timeStampInfos.add(new TimeStampInfo((JSONObject) array.get(i)));
			}
		} else if (value instanceof JSONObject) {
			timeStampInfos.add(new TimeStampInfo((JSONObject) value));
		}

		String keystoreName = getString(config, "keystoreName");
		// The key store is optional; without keystoreName the alias fields and keyStore keep their
		// previous values.
		if (keystoreName != null) {
			String keystoreType = getString(config, "keystoreType");
			String keystorePwd = getString(config, "keystorePwd");
			signAlias = getString(config, "keystoreSignAlias");
			encAlias = getString(config, "keystoreEncAlias");
			try {
				// Uses the PKCS12 type when keystoreType is absent.
				KeyStore ks = KeyStore.getInstance(keystoreType == null ? "PKCS12" : keystoreType);
				InputStream in = new FileInputStream(keystoreName);
				try {
					// A missing password is passed as null rather than as an empty array.
					ks.load(in, keystorePwd == null ? null : keystorePwd.toCharArray());
				} finally {
					// Closed in finally so that a failed load does not leave the file open.
					in.close();
				}
				// Assigned only after a successful load, so a failure never installs a partly
				// loaded store.
				keyStore = ks;
			} catch (Exception e) {
				// Any failure, from an unknown type to a missing file or a wrong password, becomes
				// one PkiException with the cause attached.
				throw new PkiException("load keystore fail", e);
			}
		}
	}

	public ArrayList<String> getRootCerts() {
		return rootCerts;
	}

	public ArrayList<String> getCACerts() {
		return caCerts;
	}

	public boolean isVerifyValidity() {
		return verifyValidity;
	}

	public IgnoreExtension getIgnoreExtension() {
		return ignoreExtension;
	}

	/**
	 * The private key in the key store whose certificate is certDer.
	 */
	public PrivateKey getPrivateKey(byte[] certDer, String passwd) throws PkiException {
		if (keyStore == null)
			throw new PkiException("no keystore");
		try {
			// Scans every alias; the first key entry whose certificate DER equals certDer byte for
			// byte wins, and passwd unlocks that entry.
			Enumeration<String> aliases = keyStore.aliases();
			while (aliases.hasMoreElements()) {
				String alias = aliases.nextElement();
				if (!keyStore.isKeyEntry(alias))
					continue;
				java.security.cert.Certificate c = keyStore.getCertificate(alias);
				if (c == null || !Arrays.equals(c.getEncoded(), certDer))
					continue;
				Key key = keyStore.getKey(alias, passwd == null ? null : passwd.toCharArray());
				// A matching entry that holds a non-private key stops the search with an error
				// instead of trying later aliases.
				if (!(key instanceof PrivateKey))
					throw new PkiException("not private key");
				return (PrivateKey) key;
			}
		} catch (PkiException e) {
			throw e;
		} catch (Exception e) {
			throw new PkiException("get private key fail", e);
		}
		// Reached when no key entry carries that exact certificate.
		throw new PkiException("no private key");
	}

	/**
	 * The default signature algorithm of a public key type (as JCEX509Certificate numbers them).
	 */
	public AlgorithmIdentifier getSignatureAlgo(int publicKeyType) throws PkiException {
		// Only types 1 to 5 and 9 have a default; other types return null, which the sign
		// factories turn into "getSignatureAlgo fail".
		switch (publicKeyType) {
		case 1:
			// Type 1 alone is built with explicit NULL parameters; the others use the plain
			// factory.
			return AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam("1.2.840.113549.1.1.11");
		case 2:
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("1.2.156.10197.1.501");
		case 3:
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("1.2.840.10045.4.3.2");
		case 4:
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("1.2.840.10045.4.3.3");
		case 5:
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("1.2.840.10045.4.3.4");
		case 9:
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.3.2");
		default:
			return null;
		}
	}

	public String getPublicKeyEncryptAlgo(int publicKeyType) {
		if (publicKeyType == 1)
			return "1.2.840.113549.1.1.1";
		if (publicKeyType == 2)
			return "1.2.156.10197.1.301.3";
		// Only types 1 and 2 have an encryption OID; every other type gives null.
		return null;
	}

	/**
	 * The Signature algorithm number of a signature AlgorithmIdentifier, -1 when unknown.
	 */
	public static int getCryptoSignatureAlgo(AlgorithmIdentifier algo) {
		// Matching uses the exact OID string, and the parameters of algo are not examined.
		String oid = algo.getOid();
		if (oid.equals("1.2.840.113549.1.1.4")) return Signature.MD5WITHRSA;
		if (oid.equals("1.2.840.113549.1.1.5")) return Signature.SHA1WITHRSA;
		if (oid.equals("1.2.840.113549.1.1.14")) return Signature.SHA224WITHRSA;
		if (oid.equals("1.2.840.113549.1.1.11")) return Signature.SHA256WITHRSA;
		if (oid.equals("1.2.840.113549.1.1.12")) return Signature.SHA384WITHRSA;
		if (oid.equals("1.2.840.113549.1.1.13")) return Signature.SHA512WITHRSA;
		if (oid.equals("1.2.840.113549.1.1.10")) return Signature.RSA_PSS;
		if (oid.equals("1.2.840.10040.4.3")) return Signature.DSAWITHSHA1;
		if (oid.equals("2.16.840.1.101.3.4.3.1")) return Signature.DSAWITHSHA224;
		if (oid.equals("2.16.840.1.101.3.4.3.2")) return Signature.DSAWITHSHA256;
		if (oid.equals("1.2.840.10045.4.1")) return Signature.ECDSAWITHSHA1;
		if (oid.equals("1.2.840.10045.4.3.1")) return Signature.ECDSAWITHSHA224;
		if (oid.equals("1.2.840.10045.4.3.2")) return Signature.ECDSAWITHSHA256;
		if (oid.equals("1.2.840.10045.4.3.3")) return Signature.ECDSAWITHSHA384;
		if (oid.equals("1.2.840.10045.4.3.4")) return Signature.ECDSAWITHSHA512;
		if (oid.equals("1.2.156.10197.1.501")) return Signature.SM3WITHSM2;
		return -1;
	}

	/**
	 * The hash number (SHA-1 8192 ... SM3 28672) that a signature algorithm hashes with.
	 */
	private static int getHashAlgo(AlgorithmIdentifier signAlgo) {
		String oid = signAlgo.getOid();
		if (oid.equals("1.2.840.113549.1.1.5") || oid.equals("1.2.840.10045.4.1") || oid.equals("1.2.840.10040.4.3"))
			return 8192;
		if (oid.equals("1.2.840.113549.1.1.14") || oid.equals("1.2.840.10045.4.3.1") || oid.equals("2.16.840.1.101.3.4.3.1"))
			return 12288;
		if (oid.equals("1.2.840.113549.1.1.12") || oid.equals("1.2.840.10045.4.3.3"))
			return 20480;
		if (oid.equals("1.2.840.113549.1.1.13") || oid.equals("1.2.840.10045.4.3.4"))
			return 24576;
		if (oid.equals("1.2.156.10197.1.501"))
			return 28672;
		// Every OID not listed falls through to 16384, including the defaults for types 1, 3 and 9
		// from getSignatureAlgo.
		return 16384;
	}

	private JCEX509Certificate toJCECert(X509Certificate cert) throws PkiException {
		// Only JCEX509Certificate instances are accepted, because the factories call their
		// getCertAndPrivateKey and getPublicKeyType.
		if (!(cert instanceof JCEX509Certificate))
			throw new PkiException("unknown cert class");
		return (JCEX509Certificate) cert;
	}

	@Override
	public X509Certificate decodeCert(byte[] der, int off, int len) throws PkiException {
		return new JCEX509Certificate(this, der, off, len);
	}

	@Override
	public X509Certificate decodeCert(String pem) throws PkiException {
		return new JCEX509Certificate(this, pem);
	}

	@Override
	public List<Device> getAllDevice() throws PkiException {
		throw new UnsupportedException("jce pki has no device");
	}

	@Override
	public Device getDevice(String type, String id) throws PkiException {
		throw new UnsupportedException("jce pki has no device");
	}

	@Override
	public boolean isKeyInserted() {
		return keyStore != null;
	}

	@Override
	public IHash getHashObject(String hashName) throws PkiException {
		// A null name gives null rather than an error.
		if (hashName == null)
			return null;
		// This OID goes to the SM3 class, and every other name is handed to JCEHash.
		if (hashName.equals("1.2.156.10197.1.401"))
			return new SM3();
		try {
			return new JCEHash(hashName);
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new PkiException("unsupport hash algo:" + hashName, e);
		}
	}

	@Override
	public IGenerateRandom getGenerateRandomObject() throws PkiException {
		return new JCEGenerateRandom();
	}

	@Override
	public ISignedDataSign getSignedDataSignObject(X509Certificate cert) throws PkiException {
		JCEX509Certificate c = toJCECert(cert);
		// Signing needs the private key up front; the detached variant below passes the
		// certificate without this check.
		if (c.getCertAndPrivateKey() == null)
			throw new PkiException("no private key");
		AlgorithmIdentifier signAlgo = getSignatureAlgo(c.getPublicKeyType());
		if (signAlgo == null)
			throw new PkiException("getSignatureAlgo fail");
		// The hash number for SignedDataSignInfo follows from the chosen signature OID; for
		// example, type 4 leads to 20480.
		return new JCESignedDataSign(this, c.getCertAndPrivateKey(), signAlgo,
				new SignedDataSignInfo(config, getHashAlgo(signAlgo), c.getPublicKeyType()));
	}

	@Override
	public ISignedDataDetachedSign getSignedDataDetachedSignObject(X509Certificate cert) throws PkiException {
		JCEX509Certificate c = toJCECert(cert);
		AlgorithmIdentifier signAlgo = getSignatureAlgo(c.getPublicKeyType());
		if (signAlgo == null)
			throw new PkiException("getSignatureAlgo fail");
		return new JCESignedDataDetachedSign(this, c, signAlgo,
				new SignedDataSignInfo(config, getHashAlgo(signAlgo), c.getPublicKeyType()));
	}

	@Override
	public ISignedDataVerify getSignedDataVerifyObject() throws PkiException {
		return new JCESignedDataVerify(this, new SignedDataVerifyInfo(config));
	}

	@Override
	public ISignedDataDetachedVerify getSignedDataDetachedVerifyObject() throws PkiException {
		return new JCESignedDataDetachedVerify(this, new SignedDataVerifyInfo(config));
	}

	@Override
	public ISignedDataMultiStepSign getSignedDataMultiStepSignObject(X509Certificate cert) throws PkiException {
		throw new UnsupportedException("unsupport multistep sign");
	}

	@Override
	public ISignedDataMultiStepVerify getSignedDataMultiStepVerifyObject() throws PkiException {
		throw new UnsupportedException("unsupport multistep verify");
	}

	@Override
	public IEnvelopedDataEncrypt getEnvelopedDataEncryptObject() throws PkiException {
		EnvelopedDataEncryptInfo info = new EnvelopedDataEncryptInfo(config);
		return new JCEEnvelopedDataEncrypt(info.isContentInfo, info.certIdType, info.encAlgo, info.isQ7);
	}

	@Override
	public IEnvelopedDataMultiStepEncrypt getEnvelopedDataMultiStepEncryptObject() throws PkiException {
		throw new UnsupportedException("unsupport multistep encrypt");
	}

	@Override
	public IEnvelopedDataDecrypt getEnvelopedDataDecryptObject() throws PkiException {
		// Without a certificate, the key store's encryption user certificate is used, so a missing
		// key store throws here.
		return getEnvelopedDataDecryptObject(getUserCert(USERCERT_TYPE_ENCRYPT, null, null));
	}

	@Override
	public IEnvelopedDataDecrypt getEnvelopedDataDecryptObject(X509Certificate cert) throws PkiException {
		JCEX509Certificate c = toJCECert(cert);
		if (c.getCertAndPrivateKey() == null)
			throw new PkiException("no private key");
		EnvelopedDataDecryptInfo info = new EnvelopedDataDecryptInfo(config);
		return new JCEEnvelopedDataDecrypt(this, c.getCertAndPrivateKey(), info.isContentInfo, info.acceptableAlgos);
	}

	@Override
	public IEnvelopedDataMultiStepDecrypt getEnvelopedDataMultiStepDecryptObject() throws PkiException {
		throw new UnsupportedException("unsupport multistep decrypt");
	}

	@Override
	public IEnvelopedDataMultiStepDecrypt getEnvelopedDataMultiStepDecryptObject(X509Certificate cert)
			throws PkiException {
		throw new UnsupportedException("unsupport multistep decrypt");
	}

	@Override
	public IGetTimeStamp getGetTimeStampObject() throws PkiException {
		// Fails early when init found no timeStamp entries.
		if (timeStampInfos.isEmpty())
			throw new PkiException("no timestamp config");
		return new JCEGetTimeStamp(this, timeStampInfos);
	}

	@Override
	public IVerifyTimeStamp getVerifyTimeStampObject() throws PkiException {
		return new JCEVerifyTimeStamp(this);
	}

	/**
	 * Verifies a time-stamp token over content and returns the time it states.
	 */
	public Date verifyTimeStamp(byte[] content, byte[] token) throws PkiException {
		JCEVerifyTimeStamp verify = new JCEVerifyTimeStamp(this);
		// Verifies the whole token against the whole content, so both arrays must be non-null.
		verify.verifyTimeToken(token, 0, token.length, content, 0, content.length);
		return verify.getTime();
	}

	@Override
	public boolean isDetachedSignedData(byte[] signedData, int off, int len) {
		try {
			// Any parse failure reads as not detached, so malformed input and attached data both
			// give false.
			return new SignedData(signedData, off, len).isDetached();
		} catch (PkiException e) {
			return false;
		}
	}

	@Override
	public boolean isSignedData(byte[] signedData, int off, int len) {
		try {
			// True exactly when the SignedData constructor accepts the bytes.
			new SignedData(signedData, off, len);
			return true;
		} catch (PkiException e) {
			return false;
		}
	}

	/**
	 * The user certificate of the key store: the configured alias for the usage, or else the
	 * first key entry. deviceType and deviceId do not apply to a key store.
	 */
	@Override
	public X509Certificate getUserCert(int certType, String deviceType, String deviceId) throws PkiException {
		if (keyStore == null)
			throw new PkiException("no keystore");
		try {
			// USERCERT_TYPE_SIGN selects the sign alias, and every other type selects the
			// encryption alias.
			String alias = (certType == USERCERT_TYPE_SIGN) ? signAlias : encAlias;
			if (alias == null) {
				// The fallback takes the first key entry in the store's alias order, the same one
				// for signing and encryption.
				Enumeration<String> aliases = keyStore.aliases();
				while (aliases.hasMoreElements()) {
					String a = aliases.nextElement();
					if (keyStore.isKeyEntry(a)) {
						alias = a;
						break;
					}
				}
			}
			// An alias with no certificate is treated like having no alias at all.
			if (alias == null || keyStore.getCertificate(alias) == null)
				throw new PkiException("no user cert");
			// The certificate is decoded again from its DER encoding into this provider's
			// certificate class.
			return new JCEX509Certificate(this, keyStore.getCertificate(alias).getEncoded());
		} catch (PkiException e) {
			throw e;
		} catch (Exception e) {
			throw new PkiException("get user cert fail", e);
		}
	}
}
