/*
 * Wraps a library Certificate as the package's X509Certificate, forwarding encoding,
 * name-attribute, key, revocation and verification queries to it and translating library codes
 * into the interface's codes. Each instance owns a private clone of the certificate and, once
 * built, a cached BelrerixDevice; free() releases both. The sign algorithm map is passed on to
 * getDevice and newSignObject and is shared, not copied, by dup(). Optional attributes come back
 * as null when the library reports NonExistentException.
 */
package net.belrerix.pki.impl.netcajni;

import java.util.Date;
import java.util.Map;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.KeyPair;
import net.belrerix.pki.NonExistentException;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.Signature;
import net.belrerix.pki.Util;
import net.belrerix.pki.global.Device;
import net.belrerix.pki.global.IPrivateKeyDecrypt;
import net.belrerix.pki.global.IPublicKeyEncrypt;
import net.belrerix.pki.global.ISign;
import net.belrerix.pki.global.IVerify;
import net.belrerix.pki.global.RevokeInfo;
import net.belrerix.pki.global.X509Certificate;

public class BelrerixX509Certificate extends X509Certificate implements Freeable {
	/**
	 * Owned by this wrapper and released by free(); every constructor fills it, by parsing or by
	 * cloning.
	 */
	private Certificate cert;
	/**
	 * Stays null unless set by the four-argument constructor or setSignAlgoMap.
	 */
	private Map<String, Integer> signAlgoMap = null;
	/**
	 * Built lazily by getDevice or cloned in the four-argument constructor.
	 */
	private BelrerixDevice device = null;
	
	
	public BelrerixX509Certificate(String pem) throws PkiException {
		cert = new Certificate(pem);		
	}
	public BelrerixX509Certificate(java.security.cert.X509Certificate cert) throws PkiException {
		this.cert = new Certificate(cert);
	}	
	/**
	 * Clones the argument, so the caller keeps ownership of its own Certificate and must still
	 * free it.
	 */
	public BelrerixX509Certificate(Certificate cert) throws PkiException {
		try {
			this.cert = (Certificate)cert.clone();
		}
		catch (java.lang.CloneNotSupportedException e) {
			throw new PkiException("clone cert fail");
		}
	}	
	public BelrerixX509Certificate(Certificate cert,Map<String, Integer> signAlgoMap,BelrerixDevice device) throws PkiException {
		try {
			// The certificate is cloned before the device, so if the device clone fails the
			// already-cloned certificate is freed before rethrowing.
			this.cert = (Certificate)cert.clone();
			if(device != null)
				this.device = device.clone();
			this.signAlgoMap = signAlgoMap;
		}
		catch (java.lang.CloneNotSupportedException e) {
			if(this.cert != null)
				this.cert.free();
			if(this.device != null)
				this.device.free();			
			throw new PkiException("clone cert fail");
		}
	}	
	public BelrerixX509Certificate(byte[] der) throws PkiException {
		cert = new Certificate(der);
	}
	public BelrerixX509Certificate(byte[] der, int off, int len) throws PkiException {
		cert = new Certificate(der, off, len);
	}
	
	// Maps key usage bits to key pair purposes; signing only while the certificate is valid
	private int getPurposeFromKeyUsage(int keyUsage, boolean isValid) {
		// Example: keyUsage 0x0c with isValid false gives purpose 1, and 0x03 with isValid true
		// gives 2.
		int purpose = 0;
		if ((keyUsage & 0x63) != 0
				&& isValid)
			purpose |= 2;
		if ((keyUsage & 0xc) != 0)
			purpose |= 1;
		if ((keyUsage & 0x10) != 0)
			purpose |= 4;
		return purpose;
	}	
	
	/**
	 * Throws rather than returning null when the library finds no certificate.
	 */
	public static BelrerixX509Certificate getUserCert(int certCatalog, String subjectFilter) throws PkiException {
		Certificate c = Certificate.getUserCert(certCatalog, subjectFilter);
		if (c == null)
			throw new PkiException("no such cert");
		try {
			return new BelrerixX509Certificate(c);
		}
		finally {
			// The wrapper holds its own clone, so the lookup result is freed even on success.
			c.free();
		}
	}	

	@Override
	public X509Certificate[] buildCertPath() throws PkiException {
		// The library array is always freed in the finally block, because each entry is cloned
		// into its own wrapper.
		Certificate[] certs = cert.buildCertPath();
		if (certs == null)
			throw new PkiException("build cert fail");
		
		try {
			X509Certificate[] ret = new X509Certificate[certs.length];
			for (int i = 0; i < certs.length; ++i)
				ret[i] = new BelrerixX509Certificate(certs[i]);
			return ret;
		}
		finally {
			for (int i = 0; i < certs.length; ++i)
				certs[i].free();
		}
	}	

	@Override
	public byte[] computeThumbprint(String algorithm) throws PkiException {
		// The thumbprint is the named hash over the DER encoding.
		byte[] binary = derEncode();
		BelrerixHash h = null;
		try {
			h = new BelrerixHash(algorithm);
			h.update(binary, 0, binary.length);
			return h.doFinal();
		}
		finally {
			// instanceof is false for null, so this also covers a failed BelrerixHash constructor.
			if (h instanceof Freeable)
				h.free();
		}
	}

	@Override
	public byte[] derEncode() throws PkiException {
		return cert.derEncode();
	}

	@Override
	public BelrerixX509Certificate dup() throws PkiException {
		// Clones the certificate and the cached device but shares the sign algorithm map with this
		// instance.
		return new BelrerixX509Certificate(cert,signAlgoMap,device);
	}

	@Override
	public void free() {
		cert.free();
		if(this.device != null)
			this.device.free();
	}

	@Override
	public String getC() throws PkiException {
		try {
			return cert.getAttribute(17);
		}
		catch (NonExistentException e) {
			return null;
		}
	}

	@Override
	public String[] getCN() throws PkiException {
		try {
			return cert.getMultipleValueAttribute(20);
		}
		catch (NonExistentException e) {
			return null;
		}
	}

	@Override
	public int getCertClass() throws PkiException {
		int type = cert.getCertClass();
		// The library's class 11 is reported as 0, and all other values pass through unchanged.
		if(type == 11)
			type = 0;
		return type;
	}
	
	/**
	 * Returns the owned instance itself; freeing it would break this wrapper.
	 */
	public Certificate getCertificateObject() {
		return cert;
	}

	@Override
	public String[] getDNS() throws PkiException {
		try {
			return cert.getMultipleValueAttribute(60);
		}
		catch (NonExistentException e) {
			return null;
		}
	}

	@Override
	public Device getDevice() throws PkiException {
		// The device is resolved once and cached; if no key pair or device is found it stays null,
		// so the next call tries again.
		if(device == null){
			net.belrerix.pki.Device tDevice = null;
			BelrerixDevice tBelrerixDevice = null;
			KeyPair keyPair = null;
			try{
				// A certificate outside its validity period asks for a key pair without the
				// signing purpose.
				int purpose = getPurposeFromKeyUsage(cert.getKeyUsage(),cert.isInValidity());
				keyPair = cert.getKeyPair(0, purpose, null);
				if(keyPair != null){
					tDevice = keyPair.getDevice();
					if(tDevice != null)
						tBelrerixDevice = new BelrerixDevice(tDevice,signAlgoMap);
				}
				// Assigned only after construction succeeds, so an exception leaves the cache
				// null.
				device = tBelrerixDevice;
			}finally {
				// These library objects are temporaries and are freed on both paths; only the
				// BelrerixDevice is kept.
				if(tDevice != null)
					tDevice.free();
				if(keyPair != null)
					keyPair.free();			
			}
		}
		return device;
	}	

	@Override
	public String[] getEmail() throws PkiException {
		try {
			return cert.getMultipleValueAttribute(21);
		}
		catch (NonExistentException e) {
			return null;
		}
	}

	@Override
	public String[] getExtKeyUsage() throws PkiException {
		try {
			return cert.getMultipleValueAttribute(62);
		}
		catch (NonExistentException e) {
			return null;
		}
	}			

	@Override
	public String[] getIP() throws PkiException {
		try {
			return cert.getMultipleValueAttribute(59);
		}
		catch (NonExistentException e) {
			return null;
		}
	}

	@Override
	public String getIssuer() throws PkiException {
		// Unlike the optional attributes, a missing issuer is not turned into null, so the
		// exception reaches the caller.
		return cert.getAttribute(48);
	}



	@Override
	public String getIssuerC() throws PkiException {
		try {
			return cert.getAttribute(10);
		}
		catch (NonExistentException e) {
			return null;
		}
	}

	@Override
	public String[] getIssuerCN() throws PkiException {
		try {
			return cert.getMultipleValueAttribute(13);
		}
		catch (NonExistentException e) {
			return null;
		}
	}
	

	@Override
	public String getIssuerL() throws PkiException {
		try {
			return cert.getAttribute(38);
		}
		catch (NonExistentException e) {
			return null;
		}
	}

	@Override
	public String getIssuerO() throws PkiException {
		try {
			return cert.getAttribute(11);
		}
		catch (NonExistentException e) {
			return null;
		}
	}

	@Override
	public String[] getIssuerOU() throws PkiException {
		try {
			return cert.getMultipleValueAttribute(12);
		}
		catch (NonExistentException e) {
			return null;
		}
	}

	@Override
	public String getIssuerST() throws PkiException {
		try {
			return cert.getAttribute(37);
		}
		catch (NonExistentException e) {
			return null;
		}
	}	 

	@Override
	public int getKeyUsage() throws PkiException {
		return cert.getKeyUsage();
	}	
	
	@Override
	public String getL() throws PkiException {
		try {
			return cert.getAttribute(40);
		}
		catch (NonExistentException e) {
			return null;
		}
	}	

	@Override
	public String getO() throws PkiException {
		try {
			return cert.getAttribute(18);
		}
		catch (NonExistentException e) {
			return null;
		}
	}

	@Override
	public String[] getOU() throws PkiException {
		try {
			return cert.getMultipleValueAttribute(19);
		}
		catch (NonExistentException e) {
			return null;
		}
	}

	@Override
	public void getPrivateKey(String password) throws PkiException {
		// Only checks that the password unlocks a key pair; the pair is freed at once and nothing
		// is returned.
		KeyPair k = cert.getKeyPair(password);
		if (k == null)
			throw new PkiException("getPrivateKey fail");
		k.free();
	}
	
	@Override
	public int getPublicKeyBits() throws PkiException {
		return cert.getPublicKeyBits();
	}

	@Override
	public int getPublicKeyType() throws PkiException {
		int algo = cert.getPublicKeyAlgorithm();
		// Translates the library algorithm code into the interface's key type, returning -1 for
		// anything not listed.
		if (algo == 1)
			return 1;
		if (algo == 3)
			return 8;
		if (algo == 2)
			return 9;
		if (algo == 17)
			return 7;
		if (algo == 33)
			return 6;

		// For these three algorithms the curve decides the type. Curve 7 maps to 2 only with
		// algorithm 4, so algorithm 20 on curve 7 falls through to -1, while curves 3, 4, 5 and 2
		// map the same way for all three.
		if (algo == 4 || algo == 20 || algo == 36) {
			int curveName = (int)cert.getIntegerAttribute(43);
			if (curveName == 7) {
				if (algo == 4)
					return 2;
			}
			else if (curveName == 3)
				return 3;
			else if (curveName == 4)
				return 4;
			else if (curveName == 5)
				return 5;	
			else if(curveName == 2 )
				return 10;
		}	
		return -1;
	}

	@Override
	public RevokeInfo getRevokeInfo() throws PkiException {
		net.belrerix.pki.RevokeInfo r = cert.getRevokeInfo();
		// As the message says, this is null before verify has run or when the certificate is not
		// revoked.
		if (r == null)
			throw new PkiException("not call verify or cert not revoked");
		// Copies time and reason into the interface's own RevokeInfo type.
		return new RevokeInfo(r.getTime(), r.getReason());		
	}

	@Override
	public String getST() throws PkiException {
		try {
			return cert.getAttribute(39);
		}
		catch (NonExistentException e) {
			return null;
		}
	}

	@Override
	public String getSerialNumber() throws PkiException {
		return cert.getSerialNumber();
	}
	

	@Override
	public String getStringExtension(String OID) throws PkiException {
		try {
			return cert.getStringExtension(OID);
		}
		catch (NonExistentException e) {
			return null;
		}
	}

	@Override
	public String getSubject() throws PkiException {
		// A missing subject is not turned into null and reaches the caller as an exception.
		return cert.getAttribute(50);
	}

	@Override
	public byte[] getSubjectPublicKeyIdentifier() throws PkiException {
		try {
			// The attribute is a hex string; the identifier is returned as decoded bytes.
			return Util.HexDecode(cert.getAttribute(66));
		}
		catch (NonExistentException e) {
			return null;
		}
	}	


	@Override
	public String getUPN() throws PkiException {
		try {
			return cert.getAttribute(36);
		}
		catch (NonExistentException e) {
			return null;
		}
	}

	@Override
	public Date getValidityEnd() throws PkiException {
		return cert.getValidityEnd();
	}

	@Override
	public Date getValidityStart() throws PkiException {
		return cert.getValidityStart();
	}	

	@Override
	public IPrivateKeyDecrypt newPrivateKeyDecryptObject() throws PkiException {
		// The returned object clones the certificate and must be freed separately from this
		// wrapper.
		return new BelrerixX509CertificateDecrypt(cert);
	}

	@Override
	public IPublicKeyEncrypt newPublicKeyEncryptObject() throws PkiException {
		return new BelrerixX509CertificateEncrypt(cert);
	}

	@Override
	public ISign newSignObject() throws PkiException {
		Signature s = null;
		try {
			// Must run before getSignObject so the signer uses the current algorithm map.
			BelrerixPki.initSign(signAlgoMap);
			s = cert.getSignObject();
			if (s == null)
				throw new PkiException("getSignObject fail");						
			return new BelrerixSign(s);
		}
		catch (Exception e) {
			if (s != null)
				s.free();
			throw new PkiException(e);
		}
	}

	@Override
	public IVerify newVerifyObject() throws PkiException {
		Signature s = cert.getVerifyObject();
		if (s == null)
			throw new PkiException("getVerifyObject fail");						
		try {
			return new BelrerixVerify(s);
		}
		catch (Exception e) {
			// The native verifier is freed only when wrapping it fails; otherwise it belongs to
			// the returned BelrerixVerify.
			s.free();
			throw new PkiException(e);
		}
	}	

	@Override
	public String pemEncode() throws PkiException {
		return cert.pemEncode();
	}
	
	@Override
	public int verify(int verifyLevel) throws PkiException {
		// Returns the library's result code unchanged; getRevokeInfo depends on this having been
		// called.
		return cert.verify(verifyLevel);
	}
	
	/**
	 * Affects later newSignObject calls and later device builds, but not a device that getDevice
	 * has already cached.
	 */
	public void setSignAlgoMap(Map<String, Integer> map) {
		signAlgoMap = map;
	}	
}
