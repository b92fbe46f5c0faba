/*
 * Abstract entry point for PKI operations plus a static registry mapping provider names to
 * implementations. Subclasses supply factories that return single-use operation objects for
 * hashing, randomness, signed data, enveloped data and time stamps; the concrete methods here
 * obtain one, drive its calls in a fixed order, throw PkiException when the factory returns null,
 * and free it in a finally block when it is Freeable. Device-wide methods walk the list from
 * getAllDevice and free each device afterwards. The static maps are read and written only inside
 * synchronized static methods.
 */
package net.belrerix.pki.global;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.belrerix.pki.CertificateMismatchException;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.PkiException;

public abstract class Pki {
	/**
	 * Ready-made instances; getInstance hands the same object to every caller, so these are
	 * shared.
	 */
	private static Map<String, Pki> providerMap = new HashMap<String, Pki>();
	/**
	 * Class names instantiated by reflection, giving a new object on each lookup.
	 */
	private static Map<String, String> providerClassMap = new HashMap<String, String>();
	
	public static final int USERCERT_TYPE_ENCRYPT = 1;
	public static final int USERCERT_TYPE_SIGN = 2;
	
	/**
	 * Run by getInstance(providerName, config) only when config is non-null; a shared registered
	 * instance is initialised again on each such call.
	 */
	public abstract void init(String config) throws PkiException ;
	
	//X509Certificate
	public X509Certificate decodeCert(byte[] der) throws PkiException {
		// Whole-array overloads like this read der.length, so a null array throws
		// NullPointerException before any provider code runs.
		return decodeCert(der, 0, der.length);
	}
	public abstract X509Certificate decodeCert(byte[] der, int off, int len) throws PkiException ;
	public abstract X509Certificate decodeCert(String pem) throws PkiException ;
	
	//device
	public abstract List<Device> getAllDevice() throws PkiException ;
	public abstract Device getDevice(String type, String id) throws PkiException ;
	
	/**
	 * Unlike its neighbours it declares no PkiException, so implementations cannot report checked
	 * failures from it.
	 */
	public abstract boolean isKeyInserted() ;
	
	//hash
	public byte[] hash(String hashName, byte[] data) throws PkiException {
		return hash(hashName, data, 0, data.length);
	}
	
	public byte[] hash(String hashName, byte[] data, int off, int len) 
		throws PkiException {
		// Declared before try so finally can free whatever the factory returned, even when update
		// or doFinal throws.
		IHash hash = null;
		try {
			hash = getHashObject(hashName);
			if(hash == null) {
				// After this throw finally sees null, which fails instanceof, so nothing is freed.
				throw new PkiException("getHashObject fail");
			}
			hash.update(data, off, len);
			return hash.doFinal();
		} finally {
			if(hash instanceof Freeable) {
				((Freeable)hash).free();
			}
		}	
	}
	
	/**
	 * Each object returned is freed by hash after one digest if Freeable, so an implementation
	 * must not return a shared object it still needs.
	 */
	public abstract IHash getHashObject(String hashName) throws PkiException ;
	
	public byte[] generateRandom(int len) throws PkiException {
		IGenerateRandom rand = null;
		try {
			rand = getGenerateRandomObject();
			if(rand == null) {
				throw new PkiException("getGenerateRandomObject fail");
			}
			// len is passed on unchecked; zero or negative values are handled, if at all, by the
			// generator.
			return rand.generateRandom(len);
		} finally {
			if(rand instanceof Freeable) {
				((Freeable)rand).free();
			}
		}
	}

	public abstract IGenerateRandom getGenerateRandomObject() throws PkiException ;

	public byte[] signedDataSign(boolean detachSign, X509Certificate cert, 
		byte[] tbs) throws PkiException {
		return signedDataSign(detachSign, cert, tbs, 0, tbs.length);
	}

	public byte[] signedDataSign(boolean detachSign, X509Certificate cert, 
		byte[] tbs, int off, int len) throws PkiException {
		// Only the variable matching detachSign is assigned; finally tests both because the other
		// stays null.
		ISignedDataSign sign = null;
		ISignedDataDetachedSign detachedSign = null;
		try {
			// false selects the one-shot ISignedDataSign; true selects ISignedDataDetachedSign,
			// fed with a single update before its final call.
			if(!detachSign) {
				sign = getSignedDataSignObject(cert);
				if(sign == null) {
					throw new PkiException("getSignedDataSignObject fail");
				}
				return sign.sign(tbs, off, len);
			} else {
				detachedSign = getSignedDataDetachedSignObject(cert);
				if(detachedSign == null) {
					throw new PkiException("getSignedDataDetachedSignObject fail");
				}
				detachedSign.detachedSignUpdate(tbs, off, len);
				return detachedSign.detachedSignFinal();
			}
		} finally {
			if(sign instanceof Freeable) {
				((Freeable)sign).free();
			}
			if(detachedSign instanceof Freeable) {
				((Freeable)detachedSign).free();
			}
		}
	}

	public abstract ISignedDataSign getSignedDataSignObject(X509Certificate cert) 
		throws PkiException ;
	
	public abstract ISignedDataDetachedSign 
		getSignedDataDetachedSignObject(X509Certificate cert) 
		throws PkiException ;
	
	/**
	 * Returns the signer certificate; every failure, including content mismatch, is thrown as
	 * PkiException rather than reported through the return value.
	 */
	public X509Certificate signedDataVerify(byte[] tbs, int tbsOff, int tbsLen,
		byte[] signature, int sigOff, int sigLen) 
		throws PkiException {
		ISignedDataVerify verify = null;
		ISignedDataDetachedVerify detachedVerify = null;
		
		// Both format checks run before any verifier is created, so input that is not signed data
		// fails without allocating one.
		if(!isSignedData(signature, sigOff, sigLen)) {
			throw new PkiException("not signeddata");
		}
		if(isDetachedSignedData(signature, sigOff, sigLen)) {
			try {
				detachedVerify = getSignedDataDetachedVerifyObject();
				if(detachedVerify == null) {
					throw new PkiException("getSignedDataDetachedVerifyObject fail");
				}
				// Order is init with the signature, update with the content, then final, and only
				// then is the certificate read.
				detachedVerify.detachedVerifyInit(signature, sigOff, sigLen);
				detachedVerify.detachedVerifyUpdate(tbs, tbsOff, tbsLen);
				detachedVerify.detachedVerifyFinal();
				return detachedVerify.getSignCert();
			} finally {
				if(detachedVerify instanceof Freeable) {
					((Freeable)detachedVerify).free();
				}
			}
		} else {
			try {
				verify = getSignedDataVerifyObject();
				if(verify == null) {
					throw new PkiException("getSignedDataVerifyObject fail");
				}
				// Attached data: the verifier returns the embedded content, which must match tbs;
				// e.g. tbsLen 5 against a 6-byte result fails at the length test before any byte
				// is compared.
				byte[] r = verify.verify(signature, sigOff, sigLen);
				if(r.length != tbsLen) {
					throw new PkiException("tbs mismatch");
				}
				// Offsets into tbs allow a slice of a larger buffer: tbsOff 10, tbsLen 3 compares
				// r[0..2] with tbs[10..12].
				for(int i = 0; i < tbsLen; i++) {
					if(r[i] != tbs[tbsOff + i]) {
						throw new PkiException("tbs mismatch");
					}
				}
				return verify.getSignCert();
			} finally {
				if(verify instanceof Freeable) {
					((Freeable)verify).free();
				}
			}
		}
	}

	public X509Certificate signedDataVerify(byte[] tbs, byte[] signature) 
		throws PkiException {
		return signedDataVerify(tbs, 0, tbs.length, 
			signature, 0, signature.length);
	}

	public abstract ISignedDataVerify getSignedDataVerifyObject()
		throws PkiException ;
		
	public abstract ISignedDataDetachedVerify getSignedDataDetachedVerifyObject() 
		throws PkiException ;
	
	public abstract ISignedDataMultiStepSign 
		getSignedDataMultiStepSignObject(X509Certificate cert) 
		throws PkiException ;

	public abstract ISignedDataMultiStepVerify 
		getSignedDataMultiStepVerifyObject() 
		throws PkiException ;
		
	public byte[] envelopedDataEncrypt(X509Certificate recipCert, 
		byte[] tbe) throws PkiException {
		return envelopedDataEncrypt(recipCert, tbe, 0, tbe.length);
	}

	public byte[] envelopedDataEncrypt(X509Certificate recipCert, 
		byte[] tbe, int off, int len) 
		throws PkiException {
		IEnvelopedDataEncrypt encrypt = null;
		try {
			encrypt = getEnvelopedDataEncryptObject();
			if(encrypt == null) {
				throw new PkiException("getEnvelopedDataEncryptObject fail");
			}
			encrypt.addCert(recipCert);
			return encrypt.encrypt(tbe, off, len);
		} finally {
			if(encrypt instanceof Freeable) {
				((Freeable)encrypt).free();
			}
		}
	}
	
	public byte[] envelopedDataEncrypt(X509Certificate[] recipCertList, 
		byte[] tbe) throws PkiException {
		return envelopedDataEncrypt(recipCertList, tbe, 0, tbe.length);
	}

	public byte[] envelopedDataEncrypt(X509Certificate[] recipCertList,  
		byte[] tbe, int off, int len) throws PkiException {
		IEnvelopedDataEncrypt encrypt = null;
		// Checked before the factory runs, so an empty array throws without creating an encryptor;
		// a null array throws NullPointerException here.
		if(recipCertList.length == 0) {
			throw new PkiException("no cert for encrypt");
		}
		try {
			encrypt = getEnvelopedDataEncryptObject();
			if(encrypt == null) {
				throw new PkiException("getEnvelopedDataEncryptObject fail");
			}
			// Every certificate is added in array order before the single encrypt call; duplicates
			// are passed on as given.
			for(int i = 0; i < recipCertList.length; i++) {
				encrypt.addCert(recipCertList[i]);
			}
			return encrypt.encrypt(tbe, off, len);
		} finally {
			if(encrypt instanceof Freeable) {
				((Freeable)encrypt).free();
			}
		}
	}
	
	public abstract IEnvelopedDataEncrypt getEnvelopedDataEncryptObject() 
		throws PkiException ;
	
	public abstract IEnvelopedDataMultiStepEncrypt 
		getEnvelopedDataMultiStepEncryptObject() throws PkiException ;
	
	public byte[] envelopedDataDecrypt(byte[] envelopedData) 
		throws PkiException {
		return envelopedDataDecrypt(envelopedData, 0, envelopedData.length);
	}

	public byte[] envelopedDataDecrypt(byte[] envelopedData, int off, int len) 
		throws PkiException {
		IEnvelopedDataDecrypt decrypt = null;
		try {
			decrypt = getEnvelopedDataDecryptObject();
			if(decrypt == null) {
				throw new PkiException("getEnvelopedDataDecryptObject fail");
			}
			return decrypt.decrypt(envelopedData, off, len);
		} finally {
			if(decrypt instanceof Freeable) {
				((Freeable)decrypt).free();
			}
		}
	}

	public byte[] envelopedDataDecrypt(X509Certificate cert, byte[] envelopedData) 
		throws PkiException {
		return envelopedDataDecrypt(cert, envelopedData, 0, envelopedData.length);
	}
	
	public byte[] envelopedDataDecrypt(X509Certificate cert, byte[] envelopedData, 
		int off, int len) throws PkiException {
		IEnvelopedDataDecrypt decrypt = null;
		try {
			// cert goes only to the factory; decrypt itself receives just the data slice.
			decrypt = getEnvelopedDataDecryptObject(cert);
			if(decrypt == null) {
				throw new PkiException("getEnvelopedDataDecryptObject fail");
			}
			return decrypt.decrypt(envelopedData, off, len);
		} finally {
			if(decrypt instanceof Freeable) {
				((Freeable)decrypt).free();
			}
		}
	}

	public abstract IEnvelopedDataDecrypt getEnvelopedDataDecryptObject() 
		throws PkiException ;
	
	public abstract IEnvelopedDataDecrypt getEnvelopedDataDecryptObject(X509Certificate cert) 
		throws PkiException ;
	
	public abstract IEnvelopedDataMultiStepDecrypt 
		getEnvelopedDataMultiStepDecryptObject() throws PkiException ;

	public abstract IEnvelopedDataMultiStepDecrypt 
		getEnvelopedDataMultiStepDecryptObject(X509Certificate cert) throws PkiException ;

	public abstract IGetTimeStamp getGetTimeStampObject() throws PkiException ;
	public abstract IVerifyTimeStamp getVerifyTimeStampObject() throws PkiException ;

	//verifies the time-stamp token over the data and returns the stamped time
	public Date verifyTimeStamp(byte[] token, int tkOff, int tkLen,
		byte[] data, int dataOff, int dataLen) throws PkiException {
		IVerifyTimeStamp verifyTimeStamp = null;
		try {
			verifyTimeStamp = getVerifyTimeStampObject();
			if(verifyTimeStamp == null) {
				throw new PkiException("verifyTimeStamp fail");
			}
			// getTime is read only after verifyTimeToken returns without throwing.
			verifyTimeStamp.verifyTimeToken(token, tkOff, tkLen, data, dataOff, dataLen);
			return verifyTimeStamp.getTime();
		} finally {
			if(verifyTimeStamp instanceof Freeable) {
				((Freeable)verifyTimeStamp).free();
			}
		}
	}
	//verifyTimeStampToken(token, signature)
	public Date verifyTimeStamp(byte[] token, byte[] signature) throws PkiException {
		// The whole signature array is passed as the stamped data that the token is checked
		// against.
		return verifyTimeStamp(token, 0, token.length, signature, 0, signature.length);
	}

	/**
	 * Returns a boolean rather than throwing, so signedDataVerify can turn false into its own
	 * exception.
	 */
	public abstract boolean isDetachedSignedData(byte[] signedData, int off, int len) ;
	
	public boolean isDetachedSignedData(byte[] signedData) {
		return isDetachedSignedData(signedData, 0, signedData.length);
	}

	public abstract boolean isSignedData(byte[] signedData, int off, int len) ;
	
	public boolean isSignedData(byte[] signedData) {
		return isSignedData(signedData, 0, signedData.length);
	}

	public abstract X509Certificate getUserCert(int certType, 
			String deviceType, String deviceId) throws PkiException ;
	
	/**
	 * First-match search in list order: a CertificateMismatchException moves on to the next
	 * device, any other PkiException aborts. A null or empty list, or a mismatch on every device,
	 * ends in CertificateMismatchException.
	 */
	public void installCert(X509Certificate cert) throws PkiException {
		List<Device> deviceList = getAllDevice();
		if(deviceList != null) {
			try {
				for(Device device : deviceList) {
					try {
						// Returning inside try still runs the outer finally, so the device list is
						// freed on success too.
						device.installCert(cert);
						return;
					} catch (CertificateMismatchException e) {
					} catch (PkiException e) {
						// Remaining devices are left untried once one fails this way.
						throw e;
					}
				}
			} finally {
				freeDeviceList(deviceList);
			}
		}
		throw new CertificateMismatchException("mismatch cert");
	}
	
	public void installCert(X509Certificate encCert, X509Certificate signCert, String priKeyPwd,
			byte[] priKeyReserved) throws PkiException {
		List<Device> deviceList = getAllDevice();
		if(deviceList != null) {
			try {
				for(Device device : deviceList) {
					try {
						// priKeyPwd and priKeyReserved fill Device's signKeyPwd and signKeyReserve
						// parameters.
						device.installCert(encCert, signCert, priKeyPwd, priKeyReserved);
						return;
					} catch (CertificateMismatchException e) {
					} catch (PkiException e) {
						throw e;
					}
				}
			} finally {
				freeDeviceList(deviceList);
			}
		}
		throw new CertificateMismatchException("mismatch cert");
	}
	
	/**
	 * Gathers duplicates of every certificate from every device into a caller-owned list; device
	 * originals and devices are freed before returning. A device giving null contributes nothing,
	 * and an exception from any device propagates out of the whole call.
	 */
	public List<X509Certificate> getAllCertificates() throws PkiException {
		// Created per call, so with no devices or certificates an empty list, not null, is
		// returned.
		ArrayList<X509Certificate> certList = new ArrayList<X509Certificate>();
		List<Device> deviceList = getAllDevice();
		if(deviceList != null) {
			try {
				for(Device device : deviceList) {
					List<X509Certificate> deviceCertList = device.getAllCertificates();
					if(deviceCertList != null) {
						try {
							// keep copies, the device's own certificates are freed below
							addCertList(certList, deviceCertList);
						} finally {
							// Runs even if dup throws partway, so every original from this device
							// is still freed.
							for(X509Certificate deviceCert : deviceCertList) {
								if(deviceCert instanceof Freeable) {
									((Freeable)deviceCert).free();
								}
							}
							// The device's list must support clear; an unmodifiable list would
							// throw UnsupportedOperationException here.
							deviceCertList.clear();
						}
					}
				}
			} finally {
				freeDeviceList(deviceList);
			}
		}
		return certList;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
	
	public static synchronized void addProvider(String providerName, Pki pki) {
		// Replaces any instance under the same name; this map is consulted before the class-name
		// map.
		providerMap.put(providerName, pki);
	}
	
	public static synchronized void addProvider(String providerName, String className) {
		providerClassMap.put(providerName, className);
	}
	
	/**
	 * Resolves providerName through a properties file named by a system property, reread on every
	 * call. A missing property, an unopenable or unreadable file, or a missing key all fall back
	 * to providerName; e.g. a line jce=belrerix makes getInstance("jce") resolve to the belrerix
	 * alias.
	 */
	private static String getClassNameFromConfigure(String providerName) {
		String config = System.getProperty("net.belrerix.pki.configure");
		if(config == null) {
			return providerName;
		}
		FileInputStream f = null;
		try {
			// Opened before the load try, so finally closes only a stream that exists.
			f = new FileInputStream(config);
		} catch (Exception e1) {
			return providerName;
		} 
		Properties prop = new Properties();
		try {
			prop.load(f);		
		} catch (Exception e) {
			return providerName;
		} finally {
			try {
				f.close();
			} catch (IOException ee) {}
		}
		String className = prop.getProperty(providerName);
		if(className != null) {
			return className;
		}
		return providerName;
	}
	
	/**
	 * Lookup order: registered instance, registered class name, configured mapping, then the
	 * "belrerix" and "jce" aliases; anything else is used as a class name. Class.newInstance needs a
	 * public no-argument constructor. Any exception, including a wrong type, yields null rather
	 * than being thrown.
	 */
	public static synchronized Pki getInstance(String providerName) {
		try {
			Pki pki = providerMap.get(providerName);
			if(pki != null) {
				return pki;
			}
			String className = providerClassMap.get(providerName);
			if(className != null) {
				return (Pki)Class.forName(className).newInstance();
			}
			className = getClassNameFromConfigure(providerName);			
			if(className.equals("belrerix")) {
				return (Pki)Class.forName("net.belrerix.pki.impl.netcajni.BelrerixPki").newInstance();
			}
			if(className.equals("jce")) {
				return (Pki)Class.forName("net.belrerix.pki.impl.jce.JCEPki").newInstance();
			}

			return (Pki)Class.forName(className).newInstance();
		} catch (Exception e) {
			// Missing classes, reflection failures and bad casts all become null and cannot be
			// told apart; Errors such as ExceptionInInitializerError are not Exceptions and
			// propagate.
			return null;
		} 
	}
	public static synchronized Pki getInstance(String providerName, String config) 
		throws PkiException {
		Pki pki = null;
		try {
			pki = getInstance(providerName);
			// A failed lookup returns null here, without init and without an exception.
			if(pki == null) {
				return null;
			}
			// init runs only when config is non-null. On failure a newly created instance is freed
			// if Freeable, a shared registered instance is kept, and the exception is rethrown.
			if(config != null) {
				pki.init(config);
			}
			return pki;
		} catch(PkiException e) {
			if(pki instanceof Freeable && providerMap.get(providerName) != pki) {
				((Freeable)pki).free();
			}
			throw e;
		}
	}

	/**
	 * Clears the name from both maps; an instance already handed out is not freed.
	 */
	public static synchronized void removeProvider(String providerName) {
		providerMap.remove(providerName);
		providerClassMap.remove(providerName);
	}
	
	/**
	 * Appends a dup of each certificate so the list outlives the originals being freed; a null
	 * source adds nothing, and a failing dup stops the loop with earlier copies already appended.
	 */
	private void addCertList(List<X509Certificate> certList, 
			List<X509Certificate> newCertList) throws PkiException {
		if(newCertList == null) {
			return ;
		}
		for(X509Certificate newCert : newCertList) {
			certList.add(newCert.dup());
		}
	}
	
	/**
	 * Frees every Freeable device, then clears the list, which must therefore be modifiable; no
	 * Device from it may be used afterwards.
	 */
	private void freeDeviceList(List<Device> deviceList) {
		if(deviceList == null) {
			return;
		}
		for(Device device : deviceList) {
			if(device instanceof Freeable) {
				((Freeable)device).free();
			}
		}
		deviceList.clear();
	}
	
}
