/*
 * Exposes the private keys and certificate chains in a Java KeyStore as a password-protected
 * device. The store is either loaded from a file or handed in as a KeyStore object. Nothing is
 * readable until verifyPwd succeeds: that call loads the store if needed, reads every private-key
 * entry with the password, and fills three parallel lists (names, privateKeys, certs) that every
 * lookup method then searches by index. changePwd rewrites those entries under a new password and
 * saves the file. The is* checks compare elliptic-curve parameters against embedded constants to
 * classify EC keys.
 */
package net.belrerix.pki;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.interfaces.DSAKey;
import java.security.interfaces.ECKey;
import java.security.interfaces.RSAKey;
import java.security.spec.ECField;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

public class KeyStoreDevice extends GeneralDevice
{
	private String id = null;
	/**
	 * Holds the password that last passed verifyPwd or was set by changePwd. While it is null,
	 * verifyPwd loads the store; once set, verifyPwd and changePwd only compare strings against
	 * it.
	 */
	private String pwd = null;
	/**
	 * Null for the file-based constructors until the first verifyPwd loads it. Once loaded, it is
	 * kept even if reading a key afterwards throws, so a retry reuses it rather than reopening the
	 * file.
	 */
	private KeyStore keystore = null;
	private String fileName = null;
	/**
	 * Caller-set label that takes precedence in getTypeName over any name derived from the store.
	 */
	private String typeName = null;
	private String keystoreType = null;
	private String providerName = null;
	
	/**
	 * Entry i of names, privateKeys and certs describes the same alias, so any change must keep
	 * all three aligned. Each certs element is that alias's chain as DER bytes in KeyStore order,
	 * and is an empty array when no chain could be taken.
	 */
	public ArrayList<String> names = new ArrayList<String>();
	public ArrayList<PrivateKey> privateKeys = new ArrayList<PrivateKey>();
	public ArrayList<byte[][]> certs = new ArrayList<byte[][]>();

	public KeyStoreDevice(String id, String fileName)
	{
		// KeyStore.getDefaultType() reads the keystore.type security property, so the file format
		// follows the JVM configuration.
		this(id, fileName, KeyStore.getDefaultType(), null);
	}
	
	
	public KeyStoreDevice(String id, String fileName, String keystoreType)
	{
		this(id, fileName, keystoreType, null);
	}
	
	/**
	 * Only records the settings; the file is not opened until verifyPwd is called, so a bad path
	 * or type shows up there.
	 */
	public KeyStoreDevice(String id, String fileName,
			String keystoreType, String providerName)
	{
		
		this.id = id;
		this.fileName = fileName;
		this.keystoreType = keystoreType;
		this.providerName = providerName;
	}
	
	public KeyStoreDevice(String id, KeyStore keystore)
	{
		this(id, keystore, null);
	}
	
	/**
	 * With a non-null fileName, changePwd also writes the re-protected store to that file; with
	 * null it only updates the in-memory KeyStore.
	 */
	public KeyStoreDevice(String id,
			KeyStore keystore, String fileName)
	{
		this.id = id;
		this.keystore = keystore;
		this.fileName = fileName;
	}
	
	/**
	 * Linear search returning the key at the first index whose alias equals name, or null. This is
	 * also the result for every name before verifyPwd has filled the lists.
	 */
	private PrivateKey getKeyPair(String name)
	{
		for (int i=0; i<names.size(); i++) {
			if (!names.get(i).equals(name)) continue;
			return privateKeys.get(i);
		}
		return null;
	}
	
	/**
	 * Tries each curve check in the order shown and returns the code of the first that matches, or
	 * -1 when none does. getKeyPairType(String) passes this value straight to its caller.
	 */
	private int getKeyPairType(ECParameterSpec params)
	{
		if (isSM2(params)) {
			return 4;
		} else if (isP192(params)) {
			return 5;
		}else if (isP224(params)) {
			return 6;
		}else if (isP256(params)) {
			return 7;
		}else if (isP384(params)) {
			return 8;
		}else if (isP521(params)) {
			return 9;
		}else if (isWapi(params)) {
			return 10;
		} else {
			return -1;
		}
	}
	
	/**
	 * Compares cofactor, a, b, field prime, generator x and y, and order against fixed values,
	 * returning false at the first mismatch. Curves over binary fields are rejected by the
	 * ECFieldFp test. The five other is* methods follow the same pattern with their own constants.
	 */
	private boolean isP192(ECParameterSpec params)
	{
		int cofactor = params.getCofactor();
		if (cofactor != 1) {
			return false;
		}
		
		EllipticCurve curve = params.getCurve();
		
		BigInteger a = curve.getA();
		if (!a.equals(
				new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFC", 16))) {
			return false;
		}
		
		BigInteger b = curve.getB();
		if (!b.equals(
				new BigInteger("64210519E59C80E70FA7E9AB72243049FEB8DEECC146B9B1", 16))) {
			return false;
		}
		
		ECField ecField = curve.getField();
		if (!(ecField instanceof ECFieldFp)) {
			return false;
		}
		ECFieldFp fp = (ECFieldFp)ecField;
		BigInteger p = fp.getP();
		if (!p.equals(
				new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFF", 16))) {
			return false;
		}
		
		ECPoint g = params.getGenerator();
		BigInteger affsineX = g.getAffineX();
		if (!affsineX.equals(
				new BigInteger("188DA80EB03090F67CBF20EB43A18800F4FF0AFD82FF1012", 16))) {
			return false;
		}
		
		BigInteger affsineY = g.getAffineY();
		if (!affsineY.equals(
				new BigInteger("07192B95FFC8DA78631011ED6B24CDD573F977A11E794811", 16))) {
			return false;
		}
		
		BigInteger n = params.getOrder();
		if (!n.equals(
				new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFF99DEF836146BC9B1B4D22831", 16))) {
			return false;
		}
		
		return true;
	}
	
	private boolean isP224(ECParameterSpec params)
	{
		int cofactor = params.getCofactor();
		if (cofactor != 1) {
			return false;
		}
		
		EllipticCurve curve = params.getCurve();
		
		BigInteger a = curve.getA();
		if (!a.equals(
				new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFE", 16))) {
			return false;
		}
		
		BigInteger b = curve.getB();
		if (!b.equals(
				new BigInteger("B4050A850C04B3ABF54132565044B0B7D7BFD8BA270B39432355FFB4", 16))) {
			return false;
		}
		
		ECField ecField = curve.getField();
		if (!(ecField instanceof ECFieldFp)) {
			return false;
		}
		ECFieldFp fp = (ECFieldFp)ecField;
		BigInteger p = fp.getP();
		if (!p.equals(
				new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF000000000000000000000001", 16))) {
			return false;
		}
		
		ECPoint g = params.getGenerator();
		BigInteger affsineX = g.getAffineX();
		if (!affsineX.equals(
				new BigInteger("B70E0CBD6BB4BF7F321390B94A03C1D356C21122343280D6115C1D21", 16))) {
			return false;
		}
		
		BigInteger affsineY = g.getAffineY();
		if (!affsineY.equals(
				new BigInteger("BD376388B5F723FB4C22DFE6CD4375A05A07476444D5819985007E34", 16))) {
			return false;
		}
		
		BigInteger n = params.getOrder();
		if (!n.equals(
				new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFF16A2E0B8F03E13DD29455C5C2A3D", 16))) {
			return false;
		}
		
		return true;
	}
	
	private boolean isP256(ECParameterSpec params)
	{
		int cofactor = params.getCofactor();
		if (cofactor != 1) {
			return false;
		}
		
		EllipticCurve curve = params.getCurve();
		
		BigInteger a = curve.getA();
		if (!a.equals(
				new BigInteger("FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFC", 16))) {
			return false;
		}
		
		BigInteger b = curve.getB();
		if (!b.equals(
				new BigInteger("5AC635D8AA3A93E7B3EBBD55769886BC651D06B0CC53B0F63BCE3C3E27D2604B", 16))) {
			return false;
		}
		
		ECField ecField = curve.getField();
		if (!(ecField instanceof ECFieldFp)) {
			return false;
		}
		ECFieldFp fp = (ECFieldFp)ecField;
		BigInteger p = fp.getP();
		if (!p.equals(
				new BigInteger("FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFF", 16))) {
			return false;
		}
		
		ECPoint g = params.getGenerator();
		BigInteger affsineX = g.getAffineX();
		if (!affsineX.equals(
				new BigInteger("6B17D1F2E12C4247F8BCE6E563A440F277037D812DEB33A0F4A13945D898C296", 16))) {
			return false;
		}
		
		BigInteger affsineY = g.getAffineY();
		if (!affsineY.equals(
				new BigInteger("4FE342E2FE1A7F9B8EE7EB4A7C0F9E162BCE33576B315ECECBB6406837BF51F5", 16))) {
			return false;
		}
		
		BigInteger n = params.getOrder();
		if (!n.equals(
				new BigInteger("FFFFFFFF00000000FFFFFFFFFFFFFFFFBCE6FAADA7179E84F3B9CAC2FC632551", 16))) {
			return false;
		}
		
		return true;
	}
	
	private boolean isP384(ECParameterSpec params)
	{
		int cofactor = params.getCofactor();
		if (cofactor != 1) {
			return false;
		}
		
		EllipticCurve curve = params.getCurve();
		
		BigInteger a = curve.getA();
		if (!a.equals(
				new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFF0000000000000000FFFFFFFC", 16))) {
			return false;
		}
		
		BigInteger b = curve.getB();
		if (!b.equals(
				new BigInteger("B3312FA7E23EE7E4988E056BE3F82D19181D9C6EFE8141120314088F5013875AC656398D8A2ED19D2A85C8EDD3EC2AEF", 16))) {
			return false;
		}
		
		ECField ecField = curve.getField();
		if (!(ecField instanceof ECFieldFp)) {
			return false;
		}
		ECFieldFp fp = (ECFieldFp)ecField;
		BigInteger p = fp.getP();
		if (!p.equals(
				new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFF0000000000000000FFFFFFFF", 16))) {
			return false;
		}
		
		ECPoint g = params.getGenerator();
		BigInteger affsineX = g.getAffineX();
		if (!affsineX.equals(
				new BigInteger("AA87CA22BE8B05378EB1C71EF320AD746E1D3B628BA79B9859F741E082542A385502F25DBF55296C3A545E3872760AB7"
						, 16))) {
			return false;
		}
		
		BigInteger affsineY = g.getAffineY();
		if (!affsineY.equals(
				new BigInteger("3617DE4A96262C6F5D9E98BF9292DC29F8F41DBD289A147CE9DA3113B5F0B8C00A60B1CE1D7E819D7A431D7C90EA0E5F"
						, 16))) {
			return false;
		}
		
		BigInteger n = params.getOrder();
		if (!n.equals(
				new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFC7634D81F4372DDF581A0DB248B0A77AECEC196ACCC52973", 16))) {
			return false;
		}
		
		return true;
	}
	
	private boolean isP521(ECParameterSpec params)
	{
		int cofactor = params.getCofactor();
		if (cofactor != 1) {
			return false;
		}
		
		EllipticCurve curve = params.getCurve();
		
		BigInteger a = curve.getA();
		if (!a.equals(
				new BigInteger("01FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFC", 16))) {
			return false;
		}
		
		BigInteger b = curve.getB();
		if (!b.equals(
				new BigInteger("0051953EB9618E1C9A1F929A21A0B68540EEA2DA725B99B315F3B8B489918EF109E156193951EC7E937B1652C0BD3BB1BF073573DF883D2C34F1EF451FD46B503F00", 16))) {
			return false;
		}
		
		ECField ecField = curve.getField();
		if (!(ecField instanceof ECFieldFp)) {
			return false;
		}
		ECFieldFp fp = (ECFieldFp)ecField;
		BigInteger p = fp.getP();
		if (!p.equals(
				new BigInteger("01FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF", 16))) {
			return false;
		}
		
		ECPoint g = params.getGenerator();
		BigInteger affsineX = g.getAffineX();
		if (!affsineX.equals(
				new BigInteger("00C6858E06B70404E9CD9E3ECB662395B4429C648139053FB521F828AF606B4D3DBAA14B5E77EFE75928FE1DC127A2FFA8DE3348B3C1856A429BF97E7E31C2E5BD66", 16))) {
			return false;
		}
		
		BigInteger affsineY = g.getAffineY();
		if (!affsineY.equals(
				new BigInteger("011839296A789A3BC0045C8A5FB42C7D1BD998F54449579B446817AFBD17273E662C97EE72995EF42640C550B9013FAD0761353C7086A272C24088BE94769FD16650", 16))) {
			return false;
		}
		
		BigInteger n = params.getOrder();
		if (!n.equals(
				new BigInteger("01FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFA51868783BF2F966B7FCC0148F709A5D03BB5C9B8899C47AEBB6FB71E91386409", 16))) {
			return false;
		}
		
		return true;
	}
	
	private boolean isSM2(ECParameterSpec params)
	{
		int cofactor = params.getCofactor();
		if (cofactor != 1) {
			return false;
		}
		
		EllipticCurve curve = params.getCurve();
		
		BigInteger a = curve.getA();
		if (!a.equals(
				new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC", 16))) {
			return false;
		}
		
		BigInteger b = curve.getB();
		if (!b.equals(
				new BigInteger("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93", 16))) {
			return false;
		}
		
		ECField ecField = curve.getField();
		if (!(ecField instanceof ECFieldFp)) {
			return false;
		}
		ECFieldFp fp = (ECFieldFp)ecField;
		BigInteger p = fp.getP();
		if (!p.equals(
				new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16))) {
			return false;
		}
		
		ECPoint g = params.getGenerator();
		BigInteger affsineX = g.getAffineX();
		if (!affsineX.equals(
				new BigInteger("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16))) {
			return false;
		}
		
		BigInteger affsineY = g.getAffineY();
		if (!affsineY.equals(
				new BigInteger("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16))) {
			return false;
		}
		
		BigInteger n = params.getOrder();
		if (!n.equals(
				new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16))) {
			return false;
		}
		
		return true;
	}
	
	private boolean isWapi(ECParameterSpec params)
	{
		int cofactor = params.getCofactor();
		if (cofactor != 1) {
			return false;
		}
		
		EllipticCurve curve = params.getCurve();
		
		BigInteger a = curve.getA();
		if (!a.equals(
				new BigInteger("BB8E5E8FBC115E139FE6A814FE48AAA6F0ADA1AA5DF91985", 16))) {
			return false;
		}
		
		BigInteger b = curve.getB();
		if (!b.equals(
				new BigInteger("1854BEBDC31B21B7AEFC80AB0ECD10D5B1B3308E6DBF11C1", 16))) {
			return false;
		}
		
		ECField ecField = curve.getField();
		if (!(ecField instanceof ECFieldFp)) {
			return false;
		}
		ECFieldFp fp = (ECFieldFp)ecField;
		BigInteger p = fp.getP();
		if (!p.equals(
				new BigInteger("BDB6F4FE3E8B1D9E0DA8C0D46F4C318CEFE4AFE3B6B8551F", 16))) {
			return false;
		}
		
		ECPoint g = params.getGenerator();
		BigInteger affsineX = g.getAffineX();
		if (!affsineX.equals(
				new BigInteger("4AD5F7048DE709AD51236DE65E4D4B482C836DC6E4106640", 16))) {
			return false;
		}
		
		BigInteger affsineY = g.getAffineY();
		if (!affsineY.equals(
				new BigInteger("02BB3A02D4AAADACAE24817A4CA3A1B014B5270432DB27D2", 16))) {
			return false;
		}
		
		BigInteger n = params.getOrder();
		if (!n.equals(
				new BigInteger("BDB6F4FE3E8B1D9E0DA8C0D40FC962195DFAE76F56564677", 16))) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Uses the named provider when one is given, otherwise the default provider lookup. The stream
	 * is closed in finally even when load fails, and every failure, including a missing file or a
	 * wrong password rejected by load, is wrapped in PkiException.
	 */
	private KeyStore newKeyStore(
			String fileName, String keystoreType, String providerName, char[] password)
		throws PkiException
	{
		try {
			KeyStore keystore = null;
			if (providerName != null) {
				keystore = KeyStore.getInstance(keystoreType, providerName);
			} else {
				keystore = KeyStore.getInstance(keystoreType);
			}
			FileInputStream in = null;
			try {
				in = new FileInputStream(fileName);
				keystore.load(in, password);
			} finally {
				if (in != null) {
					in.close();
				}
			}
			return keystore;
		} catch (Exception e) {
			throw new PkiException(e);
		}
	}
	
	/**
	 * Rebuilds Certificate objects from the stored DER chain for setKeyEntry. An empty chain, or
	 * any element that fails to parse, yields null for the whole chain rather than a shortened
	 * one.
	 */
	private java.security.cert.Certificate[] toCerts(byte[][] certsDer)
	{
		if (certsDer.length == 0) {
			return null;
		}
		
		try {
			java.security.cert.Certificate[] certs = new java.security.cert.Certificate[certsDer.length];
			for (int i=0; i<certsDer.length; i++) {
				CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
				ByteArrayInputStream in = new ByteArrayInputStream(certsDer[i]);
				certs[i] = certFactory.generateCertificate(in);
			}
			return certs;
		} catch (CertificateException e) {
			return null;
		}
	}
	
	@Override
	public boolean changePwd(int pwdType, String oldPwd, String newPwd)
			throws PkiException 
	{
		// Type 1 is the only password type this device handles; any other value throws instead of
		// returning false.
		if (pwdType != 1) {
			throw new UnsupportedException("unsupport pwd type " + pwdType);
		}
		
		// With no cached password, verifyPwd loads the store using oldPwd, so a wrong old password
		// surfaces as a PkiException from that call rather than a false return.
		if (pwd == null) {
			//如果不存在原密码，先用原密码验证密码
			if (!verifyPwd(pwdType, oldPwd)) return false;
		} else {
			if (!pwd.equals(oldPwd)) return false;
		}
		
		char[] newPassword = newPwd.toCharArray();
		try {
			//修改密钥容器的密码
			for (int i=0; i<names.size(); i++) {
				java.security.cert.Certificate[] chain = toCerts(certs.get(i));
				// Re-adds each private key under its alias protected by the new password, keeping
				// its rebuilt chain. Aliases not in names, such as certificate-only entries, keep
				// their existing protection.
				keystore.setKeyEntry(names.get(i), privateKeys.get(i), newPassword, chain);
			}
			
			//保存修改后的密钥容器
			if (fileName != null) {
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(fileName);
					// The new password also becomes the store's integrity password, so later loads
					// must supply it.
					keystore.store(out, newPassword);
				} finally {
					if (out != null) {
						out.close();
					}
				}
			}
			
			//修改内部密钥的密码
			this.pwd = newPwd;
			return true;
		} catch (Exception e) {
			throw new PkiException(e);
		} finally {
			// Overwrites the temporary char copy whether the change succeeds or throws.
			for (int i=0; i<newPassword.length; i++) {
				newPassword[i] = 0;
			}
		}
	}

	@Override
	public void free() {
		
		id = null;
		pwd = null;
		keystore = null;
		fileName = null;
		typeName = null;
		keystoreType = null;
		providerName = null;
		
		names.clear();
		privateKeys.clear();
		certs.clear();
	}

	@Override
	public List<Certificate> getCerts() throws PkiException {
		
		ArrayList<Certificate> certList = new ArrayList<Certificate>();
		for (int i=0; i<certs.size(); i++) {
			
			byte[][] certsDer = certs.get(i);
			if (certsDer.length <= 0) continue;
			
			try {
				Certificate cert = new Certificate(certsDer[0]);
				certList.add(cert);
			} catch (PkiException e) {
				continue;
			}
		}
		return certList;
	}

	@Override
	public List<Certificate> getCerts(String keyPairName)
			throws PkiException 
	{
		ArrayList<Certificate> certList = new ArrayList<Certificate>();
		for (int i=0; i<names.size(); i++) {
			if (!names.get(i).equals(keyPairName)) continue;
			byte[][] certsDer = certs.get(i);
			if (certsDer.length == 0) {
				return certList;
			}
			certList.add(new Certificate(certsDer[0]));
			
			return certList;
		}
		throw new NonExistentException("no match keypair");
	}

	@Override
	public IEnvelopedDataDecryptKey getEnvelopedDataDecryptKeyObject()
			throws PkiException 
	{
		return new EnvelopedDataDecryptKeyFromKeyStore(this);
	}

	@Override
	public String getId() throws PkiException {
		return id;
	}

	@Override
	public int getKeyPairBits(String keyPairName) throws PkiException {
		PrivateKey key = getKeyPair(keyPairName);
		if (key == null) {
			throw new NonExistentException("no such keypair");
		}

		if (key instanceof RSAKey) {
			RSAKey rsaKey = (RSAKey)key;
			int bits = rsaKey.getModulus().bitLength();
			return bits;
		} else if (key instanceof ECKey){
			ECKey ecKey = (ECKey)key;
			int bits = ecKey.getParams().getCurve().getField().getFieldSize();
			return bits;
		} else if (key instanceof DSAKey) {
			DSAKey dsaKey = (DSAKey)key;
			int bits = dsaKey.getParams().getP().bitLength();
			return bits;
		}
		return -1;
	}

	@Override
	public String getKeyPairName(Certificate cert) throws PkiException
	{
		byte[] certData = cert.derEncode();
		
		for (int i=0; i<certs.size(); i++) {
			byte[][] certsDer = certs.get(i);
			if (certsDer.length <= 0) continue;
			if (!Arrays.equals(certData, certsDer[0])) continue;
			
			return names.get(i);
		}
		throw new NonExistentException("no match keypair");
	}

	@Override
	public List<String> getKeyPairNames() throws PkiException {
		return names;
	}

	@Override
	public int getKeyPairType(String keyPairName) throws PkiException {
		PrivateKey key = getKeyPair(keyPairName);
		if (key == null) {
			throw new NonExistentException("no such keypair");
		}
		String algName = key.getAlgorithm();
		if (algName == null) {
			return -1;
		} else if (algName.equalsIgnoreCase("RSA")) {
			return 1;
		} else if (algName.equalsIgnoreCase("DSA")) {
			return 2;
		} else if (algName.equalsIgnoreCase("DH")) {
			return 3;
		} else if (algName.equalsIgnoreCase("EC") ||
				algName.equalsIgnoreCase("ECC")) {
			if (key instanceof ECKey){
				ECKey ecKey = (ECKey)key;
				return getKeyPairType(ecKey.getParams());
			}
		}
		
		return -1;
	}
	
	/**
	 * Same lookup as getKeyPair; callers outside this class use this public form.
	 */
	public PrivateKey getPrivateKey(String name)
	{
		for (int i=0; i<names.size(); i++) {
			if (names.get(i).equals(name)) return privateKeys.get(i);
		}
		return null;
	}
	
	/**
	 * Returns the key whose chain starts with a certificate byte-equal to cert, or null when none
	 * does.
	 */
	public PrivateKey getPrivateKey(Certificate cert)
	{
		byte[] certData = cert.derEncode();
		for (int i=0; i<certs.size(); i++) {
			byte[][] certsDer = certs.get(i);
			if (certsDer.length <= 0) continue;
			if (!Arrays.equals(certsDer[0], certData)) continue;
			return privateKeys.get(i);
		}
		return null;
	}
	
	@Override
	public IPrivateKeyDecrypt getPrivateKeyDecryptObject(String keyPairName)
			throws PkiException 
	{
		// Unlike the lookups above, which return null, this throws when the alias is unknown.
		PrivateKey key = getPrivateKey(keyPairName);
		if (key == null) {
			throw new NonExistentException("no such keypair");
		}
		return new PrivateKeyDecryptFromKeyStore(key);
	}

	@Override
	public int getPwdRetryNumber(int pwdType) throws PkiException {
		// The device keeps no retry counter, so -1 is returned for every password type.
		return -1;
	}

	@Override
	public ISignHash getSignHashObject() throws PkiException {
		return new SignFromKeyStore(this);
	}

	@Override
	public Signature getSignatureObjectForSign(
			Certificate cert, int hashAlgID, Object sessionInfo)
			throws PkiException 
	{
		// A fresh signer bound to this device is created on each call.
		ISignHash signHash = getSignHashObject();
		return new Signature(signHash, cert, hashAlgID, sessionInfo);
	}

	@Override
	public String getTypeName() throws PkiException 
	{
		// Precedence is the caller-set name, then the loaded store's type, then the configured
		// type. For example, an unloaded device built with type PKCS12 reports KeyStore(PKCS12).
		if (typeName != null) return typeName;
		
		if (keystore == null) {
			if (keystoreType == null) {
				return "KeyStore";
			} else {
				return "KeyStore(" + keystoreType + ")";
			}
		} else {
			return "KeyStore(" + keystore.getType() + ")";
		}
	}

	@Override
	public void setTypeName(String typeName) throws PkiException {
		this.typeName = typeName;
	}
	

	@Override
	public void setVerifyPwdUIObject(IVerifyPwd callback) throws PkiException
	{
		throw new UnsupportedException("unsupport verify password callback");
	}


	@Override
	public boolean unlockPwd(int pwdType, String newPwd, String challenge)
			throws PkiException 
	{
		throw new UnsupportedException("unsupport unlock pwd");
	}

	@Override
	public boolean verifyPwd(int pwdType, String pwd) throws PkiException 
	{
		if (pwdType != 1) {
			throw new UnsupportedException("unsupport pwd type " + pwdType);
		}
		
		if (this.pwd != null) {
			if (this.pwd.equals(pwd)) return true;
			return false;
		}
		
		char[] password = pwd.toCharArray();
		
		// These locals shadow the fields on purpose: results are collected here and published only
		// after the whole store was read, so a failure leaves the previous lists untouched.
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<PrivateKey> privateKeys = new ArrayList<PrivateKey>();
		ArrayList<byte[][]> certs = new ArrayList<byte[][]>();
		
		try {
			if (keystore == null) {
				keystore = newKeyStore(fileName, keystoreType, providerName, password);
			}
			
			Enumeration<String> enu = keystore.aliases();
			while(enu.hasMoreElements()) {
				String alias = enu.nextElement();
				
				// Certificate-only entries, and key entries whose key is not a PrivateKey, such as
				// secret keys, are skipped and never appear in the lists.
				if (!keystore.isKeyEntry(alias)) continue;
				// Each key is recovered with the same password used to load the store. An entry
				// protected by a different password throws UnrecoverableKeyException and aborts
				// the whole call.
				Key key = keystore.getKey(alias, password);
				
				if (!(key instanceof PrivateKey)) continue;
				
				java.security.cert.Certificate[] chain =
						keystore.getCertificateChain(alias);
				// An empty byte array stands in for a missing or unencodable chain. This keeps the
				// three lists the same length, and later lookups test for it before reading
				// element 0.
				if (chain == null || chain.length == 0) {
					certs.add(new byte[0][]);
				} else {
					try {
						byte[][] certsDer = new byte[chain.length][];
						
						for (int i=0; i<chain.length; i++) {
							certsDer[i] = chain[i].getEncoded();
						}
						certs.add(certsDer);
					} catch (CertificateEncodingException e) {
						certs.add(new byte[0][]);
					}
				}
				// The key and alias are appended only after the certs entry, so all three lists
				// grow together for each accepted alias.
				privateKeys.add((PrivateKey)key);
				names.add(alias);
			}
			
		} catch (NoSuchAlgorithmException e) {
			throw new PkiException(e);
		} catch (UnrecoverableKeyException e) {
			throw new PkiException(e);
		} catch (KeyStoreException e) {
			throw new PkiException(e);
		} finally {
			// Clears the char copy on both success and failure; the String pwd itself is still
			// cached below.
			for (int i=0; i<password.length; i++) {
				password[i] = 0;
			}
		}
		
		// Cached so that later calls compare strings instead of reloading the store.
		this.pwd = pwd;
		this.names = names;
		this.certs = certs;
		this.privateKeys = privateKeys;
		
		return true;
	}
}
