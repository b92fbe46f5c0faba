/*
 * Adapts a key device from the lower-level net.belrerix.pki API to the global Device interface. It
 * covers PIN handling, listing, deleting and installing certificates, and generating a key pair
 * along with a PKCS#10 request. Each instance holds its own clone of the given device, which free
 * releases. Methods that walk key pairs hold the device lock for the whole walk and free every key
 * pair and certificate handle they obtain. Request signature algorithms come from the optional
 * signAlgoMap, keyed by key-type name, with built-in defaults.
 */
package net.belrerix.pki.impl.netcajni;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.belrerix.pki.CertReq;
import net.belrerix.pki.Certificate;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.KeyPair;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.Base64;
import net.belrerix.pki.encoding.Hex;
import net.belrerix.pki.global.Device;
import net.belrerix.pki.global.X509Certificate;

public class BelrerixDevice extends Device implements Cloneable, Freeable {
	private net.belrerix.pki.Device device;
	/**
	 * Records which PIN type the last failed attempt concerned: 1 after changePwd or verifyPwd
	 * fails, 2 after unlockPwd fails. getPwdRetryNumber asks the device about that type. With the
	 * first two constructors it stays 0 until such a failure.
	 */
	private int pwdType;
	private Map<String, Integer> signAlgoMap;

	@Override
	public boolean changePwd(String oldPin, String newPin) throws PkiException {
		// PIN type 1 is always passed to the device, and a successful change leaves pwdType
		// unchanged.
		if (!device.changePwd(1, oldPin, newPin)) {
			pwdType = 1;
			return false;
		}
		return true;
	}

	@Override
	public BelrerixDevice clone() throws CloneNotSupportedException {
		// Uses the constructor that lets CloneNotSupportedException through. The copy gets its own
		// device clone, the same pwdType value and the same signAlgoMap instance.
		return new BelrerixDevice(this.device, this.pwdType, this.signAlgoMap);
	}

	@Override
	public String createCertificationRequest(int keypairType, int keyLength,
			String subject) throws PkiException {
		// The algorithm is resolved before any key is generated, so a key type with no configured
		// or default algorithm fails without touching the device.
		int sa = getSignatureAlgorithm(keypairType);
		if (sa == -1)
			throw new PkiException("bad keypairType:" + keypairType);

		CertReq cr = null;
		// createKeyPair is outside the try, so if generation throws there is no key pair to
		// delete.
		KeyPair keyPair = createKeyPair(keypairType, keyLength);
		try {
			cr = new CertReq();
			cr.setSubject(true, subject);
			byte[] pkcs10 = cr.sign(keyPair, sa);
			// Each handle is nulled right after it is released, so the catch block does not
			// release it again.
			cr.free();
			cr = null;

			keyPair.free();
			keyPair = null;

			return Base64.pemEncode("NEW CERTIFICATE REQUEST", pkcs10);
		} catch (PkiException e) {
			// 失败时删除新生成的密钥对
			if (keyPair != null) {
				keyPair.delete();
				keyPair.free();
			}
			if (cr != null) {
				cr.free();
			}
			throw e;
		}
	}

	@Override
	public void deleteCert(X509Certificate cert) throws PkiException {
		byte[] derCert = cert.derEncode();
		// Deletes only a key pair whose sole certificate matches the DER bytes; its keys go with
		// it and the walk stops there. The finally blocks still free the handle and unlock the
		// device on that early return. A matching certificate in a key pair with several
		// certificates throws, and no match at all returns without any change.
		device.lock();
		try {
			int keypairCount = device.getKeyPairCount();
			for (int kpi = 0; kpi < keypairCount; kpi++) {
				KeyPair keypair = device.getKeyPair(kpi);
				try {
					boolean rt = deleteCertInKeyPair(keypair, derCert);
					if (rt) {
						keypair.delete();
						return;
					}
				} finally {
					if (keypair != null)
						keypair.free();
				}
			}
		} finally {
			device.unlock();
		}
	}

	@Override
	public void free() {
		device.free();
	}

	@Override
	public List<X509Certificate> getAllCertificates() throws PkiException {
		// Every certificate of every key pair, wrapped as BelrerixX509Certificate. Empty list when
		// the device has none.
		List<X509Certificate> certs = new ArrayList<X509Certificate>();
		device.lock();
		try {
			int keypairCount = device.getKeyPairCount();
			for (int kpi = 0; kpi < keypairCount; kpi++) {
				KeyPair keypair = device.getKeyPair(kpi);
				try {
					addCertInKeyPair(certs, keypair);
				} finally {
					if (keypair != null)
						keypair.free();
				}
			}
		} finally {
			device.unlock();
		}
		return certs;
	}

	@Override
	public String getId() throws PkiException {
		int type = device.getType();
		String sn = device.getSerialNumber();
		// For example, device type 3 with serial ABC gives "3#ABC".
		return type + "#" + sn;
	}

	@Override
	public int getPwdRetryNumber() throws PkiException {
		return device.getPwdRetryNumber(pwdType, true);
	}

	@Override
	public void installCert(X509Certificate cert) throws PkiException {
		device.installCert(cert.derEncode());
	}

	@Override
	public void installCert(X509Certificate signCert,
			X509Certificate encCert, String encKeypairType, byte[] eeCertKey)
			throws PkiException {
		int kt = getEncKeypairType(encKeypairType);
		if (kt == -1)
			throw new PkiException("bad encKeypairType " + encKeypairType);
		// A null certificate reaches the device as null DER, so either certificate may be left
		// out.
		device.installCert(signCert != null ? signCert.derEncode() : null,
				encCert != null ? encCert.derEncode() : null, kt, eeCertKey);
	}

	@Override
	public void installEncCert(X509Certificate cert, String encKeypairType,
			byte[] eeCertKey) throws PkiException {
		int kt = getEncKeypairType(encKeypairType);
		if (kt == -1)
			throw new PkiException("bad encKeypairType " + encKeypairType);
		device.installEncCert(cert != null ? cert.derEncode() : null, kt,
				eeCertKey);
	}

	/**
	 * Wraps a clone failure in PkiException. pwdType stays 0 and signAlgoMap stays null, so only
	 * the built-in default signature algorithms apply.
	 */
	public BelrerixDevice(net.belrerix.pki.Device device) throws PkiException {
		try {
			this.device = (net.belrerix.pki.Device) device.clone();
		} catch (CloneNotSupportedException e) {
			throw new PkiException("clone device fail");
		}
	}

	public BelrerixDevice(net.belrerix.pki.Device device,
			Map<String, Integer> signAlgoMap) throws PkiException {
		try {
			this.device = (net.belrerix.pki.Device) device.clone();
		} catch (CloneNotSupportedException e) {
			throw new PkiException("clone device fail");
		}
		this.signAlgoMap = signAlgoMap;
	}

	/**
	 * Unlike the other constructors, this one lets CloneNotSupportedException through, and clone
	 * relies on that.
	 */
	public BelrerixDevice(net.belrerix.pki.Device device, int pwdType,
			Map<String, Integer> signAlgoMap) throws CloneNotSupportedException {
		this.device = (net.belrerix.pki.Device) device.clone();
		this.pwdType = pwdType;
		this.signAlgoMap = signAlgoMap;
	}

	@Override
	public boolean unlockPwd(String oldPin, String newPin) throws PkiException {
		if (!device.unlockPwd(1, oldPin, newPin)) {
			pwdType = 2;
			return false;
		}
		return true;
	}

	@Override
	public boolean verifyPwd(String pin) throws PkiException {
		if (!device.verifyPwd(1, pin)) {
			pwdType = 1;
			return false;
		}
		return true;
	}

	private void addCertInKeyPair(List<X509Certificate> certs, KeyPair keypair)
			throws PkiException {
		if (keypair == null)
			return;
		int certCount = keypair.getCertificateCount();
		for (int ci = 0; ci < certCount; ci++) {
			Certificate cert = keypair.getCertificate(ci);
			try {
				addCert(certs, cert);
			} finally {
				if (cert != null) {
					cert.free();
				}
			}
		}
	}

	/**
	 * The wrapper receives this object's signAlgoMap and this device wrapper. addCertInKeyPair
	 * frees the source Certificate right after this returns.
	 */
	private void addCert(List<X509Certificate> certs, Certificate cert)
			throws PkiException {
		if (cert == null)
			return;
		X509Certificate jcec = new BelrerixX509Certificate(cert, this.signAlgoMap, this);
		certs.add(jcec);
	}

	/**
	 * Maps the encryption key-pair type text to the device's code. "3" and "06" must match
	 * exactly, while the named values match ignoring case. Anything else gives -1, which both
	 * install methods turn into a PkiException.
	 */
	private int getEncKeypairType(String encKeypairType) {
		if (encKeypairType.equals("3")) {
			return 1;
		} else if (encKeypairType.equals("06")) {
			return 2;
		} else if (encKeypairType.equalsIgnoreCase("puhua")) {
			return 3;
		} else if (encKeypairType.equalsIgnoreCase("gdkm")) {
			return 4;
		} else if (encKeypairType.equalsIgnoreCase("none")) {
			return 0;
		}
		return -1;
	}

	/**
	 * Returns the name used as a signAlgoMap key, or null for an unnamed type, which makes the map
	 * lookup give -1.
	 */
	private String getKeypairTypeName(int keypairType) {
		if (keypairType == 1)
			return "RSA";
		if (keypairType == 2)
			return "SM2";
		if (keypairType == 10)
			return "ECC_P224";
		if (keypairType == 3)
			return "ECC_P256";
		if (keypairType == 4)
			return "ECC_P384";
		if (keypairType == 5)
			return "ECC_P521";
		if (keypairType == 9)
			return "DSA";
		return null;
	}

	private int getSignatureAlgorithm(Map<String, Integer> signAlgoMap,
			int keypairType) {
		if (signAlgoMap == null)
			return -1;
		String ktn = getKeypairTypeName(keypairType);
		if (ktn == null)
			return -1;
		// Keys match ignoring case and a null value is skipped, so a map of {"rsa": 5} returns 5
		// for key-pair type 1.
		for (String kt : signAlgoMap.keySet()) {
			if (ktn.equalsIgnoreCase(kt)) {
				Integer sa = signAlgoMap.get(kt);
				if (sa != null)
					return sa;
			}
		}
		return -1;
	}

	/**
	 * A configured algorithm takes precedence. Otherwise the fixed default for the key type is
	 * used, and -1 for any type not listed.
	 */
	private int getSignatureAlgorithm(int keypairType) {
		int sa = getSignatureAlgorithm(signAlgoMap, keypairType);
		if (sa != -1)
			return sa;

		// 未配置时使用默认签名算法
		if (keypairType == 1) {
			return 4;
		} else if (keypairType == 2) {
			return 25;
		} else if (keypairType == 10) {
			return 18;
		} else if (keypairType == 3) {
			return 18;
		} else if (keypairType == 4) {
			return 18;
		} else if (keypairType == 5) {
			return 18;
		} else if (keypairType == 9) {
			return 13;
		} else {
			return -1;
		}
	}

	private boolean deleteCertInKeyPair(KeyPair keypair, byte[] derCert)
			throws PkiException {
		if (keypair == null)
			return false;
		int certCount = keypair.getCertificateCount();
		for (int ci = 0; ci < certCount; ci++) {
			Certificate cert = keypair.getCertificate(ci);
			try {
				if (cert != null && Arrays.equals(cert.derEncode(), derCert)) {
					// A match counts only when it is the key pair's only certificate, because the
					// caller then deletes the whole key pair.
					if (certCount == 1)
						return true;
					else
						throw new PkiException("keypair has too much cert");
				}
			} finally {
				if (cert != null) {
					cert.free();
				}
			}
		}
		return false;
	}

	private String generateKeyPairLabel() throws PkiException {
		// 16 random bytes give 32 hex digits, which are split 8-4-4-4-12 with hyphens into a
		// 36-character label.
		byte[] rnd = device.generateRandom(16);
		String hex = Hex.encode(true, rnd);
		char[] hexs = hex.toCharArray();
		hexs = new char[] { hexs[0], hexs[1], hexs[2], hexs[3], hexs[4],
				hexs[5], hexs[6], hexs[7], '-', hexs[8], hexs[9], hexs[10],
				hexs[11], '-', hexs[12], hexs[13], hexs[14], hexs[15], '-',
				hexs[16], hexs[17], hexs[18], hexs[19], '-', hexs[20], hexs[21],
				hexs[22], hexs[23], hexs[24], hexs[25], hexs[26], hexs[27],
				hexs[28], hexs[29], hexs[30], hexs[31], };
		return new String(hexs);
	}

	private net.belrerix.pki.KeyPair createKeyPair(int keypairType, int keyLength)
			throws PkiException {
		String label = generateKeyPairLabel();
		net.belrerix.pki.KeyPair keypair = null;
		// Each supported type maps to fixed arguments for the device's generate call. A null
		// result from the device becomes a PkiException, and any other type is refused.
		if (keypairType == 1) {
			keypair = device.generateRSAKeyPair(keyLength, 2, label);
			if (keypair == null)
				throw new PkiException("create rsa keypair fail");
		} else if (keypairType == 2) {
			keypair = device.generateECCKeyPair(7, 2, label);
			if (keypair == null)
				throw new PkiException("create sm2 keypair fail");
		} else if (keypairType == 10) {
			keypair = device.generateECCKeyPair(2, 2, label);
			if (keypair == null)
				throw new PkiException("create P-224 keypair fail");
		} else if (keypairType == 3) {
			keypair = device.generateECCKeyPair(3, 2, label);
			if (keypair == null)
				throw new PkiException("create P-256 keypair fail");
		} else if (keypairType == 4) {
			keypair = device.generateECCKeyPair(4, 2, label);
			if (keypair == null)
				throw new PkiException("create P-384 keypair fail");
		} else if (keypairType == 5) {
			keypair = device.generateECCKeyPair(5, 2, label);
			if (keypair == null)
				throw new PkiException("create P-521 keypair fail");
		} else {
			throw new PkiException(
					"unsupport create keypair,bad keypair type");
		}

		return keypair;
	}
}
