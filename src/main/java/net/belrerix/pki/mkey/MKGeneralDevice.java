/*
 * Adapts a single hardware key device, reached through MKeyDevice, to the generic PKI device
 * interface. It lets callers list, generate and delete SM2 key pairs, install and delete
 * certificates, sign, decrypt, build PKCS#10 requests and manage data files and PINs.
 * getDeviceInfo must run first because it is what sets m_device and m_sn. Almost every operation
 * enumerates the device's key pairs by index and matches one by a name, a public key blob or a
 * stored certificate. Operations that change the device take the PIN from the IVerifyPwd callback
 * if one is set, otherwise from the PIN cached by a successful verifyPwd or changePwd, and
 * otherwise throw "not verify pin.".
 */
package net.belrerix.pki.mkey;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import net.belrerix.pki.CertReq;
import net.belrerix.pki.Certificate;
import net.belrerix.pki.Device;
import net.belrerix.pki.GeneralDevice;
import net.belrerix.pki.ICertReq;
import net.belrerix.pki.ICertReqSignHash;
import net.belrerix.pki.IEnvelopedDataDecryptKey;
import net.belrerix.pki.IPersistentData;
import net.belrerix.pki.IPrivateKeyDecrypt;
import net.belrerix.pki.ISignHash;
import net.belrerix.pki.IVerifyPwd;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.PublicKey;
import net.belrerix.pki.Signature;
import net.belrerix.pki.UnsupportedException;
import net.belrerix.pki.Util;
import net.belrerix.pki.algorithm.ecc.Curve;
import net.belrerix.pki.algorithm.ecc.ECCPublicKey;
import net.belrerix.pki.algorithm.ecc.SM2Cipher;
import net.belrerix.pki.crypto.android.err.DeviceErrorInfo;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;

/**
 * Key pairs are exposed under names formed from the device key pair ID plus "#S" when the device
 * type is 2, or "#E" otherwise. Most lookups rebuild these names for every key pair and compare
 * them, so a name is only valid while that key pair exists.
 */
public class MKGeneralDevice extends GeneralDevice implements ICertReq, IPersistentData
{
	/**
	 * Null until getDeviceInfo succeeds; every other device call depends on it.
	 */
	private MKeyDevice	m_device;
	/**
	 * Serial number read in getDeviceInfo; getId yields "67#null" before that call.
	 */
	private String	m_sn;
	private String  m_label = "mkey";
	/**
	 * PIN cached after a successful verifyPwd or changePwd and cleared when either fails; it is
	 * used only when no m_iVerifyPwd callback is set.
	 */
	private String m_pwd;

	private IVerifyPwd m_iVerifyPwd = null;//密码验证对象
	/**
	 * Device type code used as the prefix of getId and as the key under which setErrorInfo stores
	 * messages.
	 */
	private int m_type = 67;	
	private DeviceErrorInfo m_err = DeviceErrorInfo.getInstance();

	public MKGeneralDevice(){
	}

	/**
	 * Parses an 8-hex-digit mode string into 4 bytes; byte 0 must be 0x04. Bit 0 of byte 1 gives
	 * right 0, otherwise bit 0 of byte 2 gives right 1, for reading; bit 1 of the same bytes
	 * decides writing. For "04010200", the bytes are 04 01 02 00, so read is 0 and write is 1, and
	 * the method returns 1. It returns 0 on any other length, prefix, or missing bit, and leaves
	 * the arrays partly set in that case.
	 */
	private int GetFileRight(String fileFlag, int[] readRight, int[] writeRight) throws PkiException{
		if(fileFlag.length() != 8)
			return 0;

		byte[] fileFlagBytes = Util.HexDecode(fileFlag);
		if(fileFlagBytes[0] != 0x04)
			return 0;
		//readright
		if((fileFlagBytes[1] & 0x01) != 0)
			readRight[0] = 0;
		else if((fileFlagBytes[2] & 0x01) != 0)
			readRight[0] = 1;
		else
			return 0;
		
		//writeright
		if((fileFlagBytes[1] & 0x02) != 0)
			writeRight[0] = 0;
		else if((fileFlagBytes[2] & 0x02) != 0)
			writeRight[0] = 1;
		else
			return 0;

		return 1;
	}

	/**
	 * Builds the 85-byte public key blob compared against PublicKey.export(): the 8 ASCII bytes
	 * "_PUBKEY_" (0-7), big-endian ints 4, 69 and 7 (8-19), byte 0x04 (20), then X (21-52) and Y
	 * (53-84). pbX and pbY must each hold at least 32 bytes.
	 */
	private byte[] encodeSM2Keyblob(byte[] pbX, byte[] pbY){
		byte[] ret = new byte[85];
		System.arraycopy("_PUBKEY_".getBytes(), 0, ret, 0, 8);
		System.arraycopy(int2bigdian(4), 0, ret, 8, 4);
		System.arraycopy(int2bigdian(69), 0, ret, 12, 4);
		System.arraycopy(int2bigdian(7), 0, ret, 16, 4);
		ret[20] = 4;
		System.arraycopy(pbX, 0, ret, 21, 32);
		System.arraycopy(pbY, 0, ret, 53, 32);
		return ret;
	}


	/**
	 * Returns null instead of throwing when the device has no certificate for that key pair and
	 * usage.
	 */
	private byte[] exportCertBlob(String keypairID, int keyusage){
		try {			
			byte[] certblob = m_device.exportCertificate(keypairID, keyusage);			
			return certblob;
		} catch (MKeyException e) {
		}

		return null;
	}

	/**
	 * Finds the key pair whose public key matches the certificate's by rebuilding each device key
	 * as an 85-byte blob and comparing it with the certificate key's exported bytes. Key usage bit
	 * 1 selects which public key form is requested from the certificate.
	 */
	private String findKeypairId(Certificate cert) throws PkiException {
		PublicKey certPublicKey = null;
		int usage = cert.getKeyUsage();
		if ((usage & 1) != 0)
			certPublicKey = cert.getPublicKey(268435458);
		else
			certPublicKey = cert.getPublicKey(1);		
		
		if(certPublicKey == null)
			throw new PkiException("get publice key from certificate fail.");
		
		byte[] ref = certPublicKey.export();
		
		try {
			int n = m_device.getKeyPairCount();
			for(int i=0; i<n; i++){
				BelrerixKeyPairInfo keyPairInfo = m_device.getKeyPairInfo(i);
				String keypair = keyPairInfo.getKeyPairID();
				int type = keyPairInfo.getType();
				keyPairInfo.free();

				// The device returns X followed by Y; only the first 64 bytes are used.
				byte[] t = m_device.exportPublicKeyArray(keypair, type);
				byte[] x = new byte[32];
				byte[] y = new byte[32];
				System.arraycopy(t, 0, x, 0, 32);
				System.arraycopy(t, 32, y, 0, 32);

				t = encodeSM2Keyblob(x, y);

				if(isEqualByteArray(ref, t)){
					return keypair;
				}
			}
		} catch (MKeyException e) {
			throw new PkiException(e.getMessage());
		}

		throw new PkiException("not find KeyPair.");
	}
	/**
	 * Wraps the import so a device refusal becomes a return of 0; installEncCert relies on this to
	 * try the next key pair.
	 */
	private int importKeypair(String pin, String keypair, BelrerixSM2EnvelopedKeyBlob envelopedkeypair){
		try {
			m_device.importSM2KeyPair(pin, keypair, envelopedkeypair);
			return 1;
		} catch (MKeyException e) {
		}

		return 0;
	}

	private final boolean isEqualByteArray(byte[] a, byte[] b){
		if(a.length != b.length)
			return false;

		for(int i=0; i<a.length; i++){
			if(a[i] != b[i])
				return false;
		}
		return true;
	}

	/**
	 * Compares certificates by their DER encodings; returns false if either is null.
	 */
	private final boolean isEqualCertificate(Certificate tCert, Certificate ptCert){
		if(tCert != null && ptCert != null){
			byte[] b1 = tCert.derEncode();
			byte[] b2 = ptCert.derEncode();
			return isEqualByteArray(b1, b2);
		}

		return false;
	}

	/**
	 * Converts an ASN.1 SM2EnvelopedKey into the device's enveloped key blob. Element 0 is the
	 * algorithm, which must have OID 1.2.156.10197.1.104. Element 1 is the SM2 cipher of the
	 * session key, element 2 is the public key, and element 3 is the encrypted private key.
	 */
	private BelrerixSM2EnvelopedKeyBlob parseEncKeypair(byte[] encKeypair) throws PkiException {
		Sequence rootSeq = (Sequence) ASN1Object
				.decode(
						encKeypair,
						(SequenceType) ASN1TypeManager.getInstance().get(
						"SM2EnvelopedKey"));

		byte[] temp = rootSeq.get(0).encode();
		AlgorithmIdentifier smEncryAlgo = AlgorithmIdentifier.decode(temp);
		String EncryAlgOid = smEncryAlgo.getOid();
		if (!EncryAlgOid.equals("1.2.156.10197.1.104")) {
			throw new PkiException("only support sm4 enveloped keypair.");
		}

		temp = rootSeq.get(1).encode();
		SM2Cipher sm2Cipher = SM2Cipher.parse(Curve.getSM2Curve(), temp);

		temp = sm2Cipher.getC1().encode();
		byte[] c1 = temp;
		byte[] c2 = sm2Cipher.getC2();
		byte[] c3 = sm2Cipher.getC3();
		// Rebuilds the session key cipher as C1 without its leading byte, then C3, then C2. With a
		// 65-byte C1, a 32-byte C3 and a 16-byte C2, the result is 64+32+16 = 112 bytes, and C2
		// starts at offset 65+32-1 = 96.
		byte[] sessionkey = new byte[c1.length + c2.length + c3.length-1];
		System.arraycopy(c1, 1, sessionkey, 0, c1.length-1);
		System.arraycopy(c3, 0, sessionkey, c1.length-1, c3.length);
		System.arraycopy(c2, 0, sessionkey, c1.length + c3.length-1, c2.length);

		BitString bitstring = (BitString) rootSeq.get(2);
		temp = bitstring.getValue();
		ECCPublicKey eccPublicKey = ECCPublicKey.Parse(Curve.getSM2Curve(),
				temp);
		temp = eccPublicKey.encode();
		byte[] pbX = new byte[32];
		byte[] pbY = new byte[32];
		// Accepts the public key with a leading format byte (65 bytes) or as raw X||Y (64 bytes);
		// any other length is rejected.
		if (temp.length == 65) {
			System.arraycopy(temp, 1, pbX, 0, 32);
			System.arraycopy(temp, 33, pbY, 0, 32);
		} else if (temp.length == 64) {
			System.arraycopy(temp, 0, pbX, 0, 32);
			System.arraycopy(temp, 32, pbY, 0, 32);
		} else {
			throw new PkiException("encKeypair error. publlic key length error.");
		}

		bitstring = (BitString) rootSeq.get(3);
		byte[] encryptedPrivateKey = bitstring.getValue();

		BelrerixSM2EnvelopedKeyBlob keyBlob = new BelrerixSM2EnvelopedKeyBlob();
		try {
			keyBlob.setVersion(1);
			keyBlob.setEncAlgo(8193);
			keyBlob.setEncryptedSessionKey(sessionkey);
			keyBlob.setEncryptedPrivateKey(encryptedPrivateKey);
			BelrerixSM2PublicKey belrerixPublicKey = new BelrerixSM2PublicKey();
			belrerixPublicKey.setX(pbX);
			belrerixPublicKey.setY(pbY);
			keyBlob.setBelrerixSM2PublicKey(belrerixPublicKey);
		} catch (MKeyException e) {
			throw new PkiException(e.getMessage());
		}
		return keyBlob;
	}

	/*
	 * 把大整数编码为无符号形式
	 */
	public static void unsignedBigIntegerEncode(int KeyBits, BigInteger value,
			byte[] buf, int outPos) {
		// Writes the value as exactly (KeyBits+7)/8 big-endian bytes at buf[outPos]; for 256 bits
		// that is 32 bytes. toByteArray can give 33 bytes because of a leading sign byte, so the
		// low 32 bytes are kept. A shorter result, such as 31 bytes, is left-padded with one zero
		// byte.
		int nNumLen = (KeyBits + 7) / 8;
		int i = 0;
		byte[] temp = value.toByteArray();
		if (temp.length > nNumLen) {
			System.arraycopy(temp, temp.length - nNumLen, buf, outPos, nNumLen);
		} else {
			for (i = 0; i < nNumLen - temp.length; i++) {
				buf[outPos + i] = (byte) 0;
			}
			System.arraycopy(temp, 0, buf, outPos + nNumLen - temp.length,
					temp.length);
		}
	}

	/**
	 * getId
	 */
	@Override
	public String getId() throws PkiException {
		// For serial "ABC" this yields "67#ABC".
		return "" + m_type + "#" + m_sn;
	}

	/**
	 * getTypeName
	 */
	@Override
	public String getTypeName() throws PkiException {
		return m_label;
	}
	
	/**
	 * setTypeName
	 */
	@Override
	public void setTypeName(String name) throws PkiException {
		m_label = name;
	}

	@Override
	public Signature getSignatureObjectForSign(Certificate signCert,
			int algorithm, Object hPubKey) throws PkiException {
		// Each call builds a new MKSignHash tied to this device.
		ISignHash signHash = getSignHashObject();
		return new Signature(signHash, signCert, algorithm, hPubKey);
	}

	@Override
	public void setVerifyPwdUIObject(IVerifyPwd verifyPwd) throws PkiException {
		m_iVerifyPwd = verifyPwd;
	}

	/**
	 * Reads every key pair in device order and names it by its type. Any device error aborts the
	 * whole listing.
	 */
	@Override 
	public List<String> getKeyPairNames() throws PkiException{
		List<String> result = new ArrayList<String>();
		
		try{
			int n = m_device.getKeyPairCount();
			for(int i=0; i<n; i++){
				BelrerixKeyPairInfo keyPairInfo = m_device.getKeyPairInfo(i);
				String keypair = keyPairInfo.getKeyPairID();
				int type = keyPairInfo.getType();
				if(type == 2)	//签名的
					result.add(keypair+"#S");
				else{
					result.add(keypair+"#E");
				}
				keyPairInfo.free();
			}
			
		}
		catch(MKeyException e){
			throw new PkiException(e.getMessage());
		}
		
		return result;
	}

	/**
	 * Every SM2 key pair found by name is reported as 256 bits. An unknown name throws "not find
	 * KeyPair.", which passes through because it is not an MKeyException.
	 */
	@Override
	public int getKeyPairBits(String keyPairName) throws PkiException {
		try {
			int n = m_device.getKeyPairCount();
			BelrerixKeyPairInfo keyPairInfo;
			for(int i=0; i<n; i++){
				keyPairInfo = m_device.getKeyPairInfo(i);
				String keyPair = keyPairInfo.getKeyPairID();
				int type = keyPairInfo.getType();
				keyPairInfo.free();
				
				if(type == 2){	//签名的
					if(keyPairName.equals(keyPair+"#S"))
						return 256;
				}
				else{
					if(keyPairName.equals(keyPair+"#E"))
						return 256;
				}
			}
			
			throw new PkiException("not find KeyPair.");
		} catch (MKeyException e) {
			throw new PkiException(e.getMessage());
		}
	}
	
	/**
	 * Returns the fixed type code 4 for any key pair found by name, which is the same code
	 * generateKeyPair requires.
	 */
	@Override
	public int getKeyPairType(String keyPairName) throws PkiException {
		try {
			int n = m_device.getKeyPairCount();
			BelrerixKeyPairInfo keyPairInfo;
			for(int i=0; i<n; i++){
				keyPairInfo = m_device.getKeyPairInfo(i);
				String keyPair = keyPairInfo.getKeyPairID();
				int type = keyPairInfo.getType();
				keyPairInfo.free();
				
				if(type == 2){	//签名的
					if(keyPairName.equals(keyPair+"#S"))
						return 4;
				}
				else{
					if(keyPairName.equals(keyPair+"#E"))
						return 4;
				}
			}
			
			throw new PkiException("not find KeyPair.");
		} catch (MKeyException e) {
			throw new PkiException(e.getMessage());
		}
	}

	@Override
	public List<Certificate> getCerts(String keyPairName) throws PkiException {
		List<Certificate> list = new ArrayList<Certificate>();
		
		try {			
			int n = m_device.getKeyPairCount();
			BelrerixKeyPairInfo keyPairInfo;
			for(int i=0; i<n; i++){
				keyPairInfo = m_device.getKeyPairInfo(i);
				String keyPair = keyPairInfo.getKeyPairID();
				int type = keyPairInfo.getType();
				keyPairInfo.free();
				

				if(type == 2){	//签名的
					if(keyPairName.equals(keyPair+"#S")){
						byte[] certBlob = m_device.exportCertificate(keyPair, type);						
						list.add(new Certificate(certBlob));
						return list;
					}
				}
				else{
					if(keyPairName.equals(keyPair+"#E")){
						byte[] certBlob = m_device.exportCertificate(keyPair, type);						
						list.add(new Certificate(certBlob));
						return list;
					}
				}
			}
			
			throw new PkiException("not find KeyPair.");
		} catch (MKeyException e) {
			// Device error code 16777265 becomes an empty list rather than an exception, so
			// callers such as getKeyPairName can continue past key pairs that have no certificate.
			if(16777265 != e.getCode())
				throw new PkiException(e.getMessage());
			
			return new ArrayList<Certificate>();
		}
	}

	/**
	 * Searches every key pair's certificate for a DER match and returns that key pair's name, or
	 * null if none matches. Each certificate it inspects is freed.
	 */
	@Override
	public String getKeyPairName(Certificate cert) throws PkiException {
		byte[] der = cert.derEncode();
		List<String> names = getKeyPairNames();
		for(String name : names){
			List<Certificate> certs = getCerts(name);
			for(Certificate item : certs){
				boolean same = java.util.Arrays.equals(der, item.derEncode());
				item.free();
				if(same)
					return name;
			}
		}
		return null;
	}

	/**
	 * Only password type 1, the user PIN, is supported; any other type throws
	 * UnsupportedException.
	 */
	@Override
	public int getPwdRetryNumber(int pwdType) throws PkiException {
		if(pwdType == 1){
			try {
				return m_device.getPINRetryCount();
			} catch (MKeyException e) {
				throw new PkiException(e.getMessage());
			}
		}
		else
			throw new UnsupportedException("unsupported type");
	}

	@Override
	public boolean unlockPwd(int pwdType, String newPwd, String citizenJouer)
			throws PkiException {
		throw new UnsupportedException("unsupported");
	}

	@Override
	public boolean verifyPwd(int pwdType, String inputPwd) throws PkiException {
		// On success the PIN is cached for later operations. Error code 16777227 gives false
		// instead of an exception; any other device error is rethrown after the cache is cleared.
		if(pwdType == 1){
			boolean ret = false;
			try{				
				m_device.verifyPIN(inputPwd);
				ret = true;
				m_pwd = inputPwd;
			}
			catch(MKeyException e){
				ret = false;
				m_pwd = null;
				if(e.getCode() != 16777227){
					throw new PkiException(e.getMessage());
				}
			}
			
			return ret;
		}
		else
			throw new UnsupportedException("unsupported type");
	}

	@Override
	public boolean changePwd(int pwdType, String oldPwd, String newPwd)
			throws PkiException {
		// Same result rules as verifyPwd; on success the new PIN replaces the cached one.
		if(pwdType == 1){
			boolean ret = false;
			try{
				m_device.changePIN(oldPwd, newPwd);
				ret = true;
				m_pwd = newPwd;
			}
			catch(MKeyException e){
				ret = false;
				m_pwd = null;
				if(e.getCode() != 16777227){
					throw new PkiException(e.getMessage());
				}
			}
			
			return ret;
		}
		else
			throw new UnsupportedException("unsupported type");
	}

	@Override
	public ISignHash getSignHashObject() throws PkiException {
		return new MKSignHash(this);
	}

	@Override
	public ICertReqSignHash getCertReqSignHashObject(String keyPairName)
			throws PkiException {
		return new MKCertReqSignHash(this, keyPairName);
	}

	@Override
	public IPrivateKeyDecrypt getPrivateKeyDecryptObject(String keyPairName)
			throws PkiException {
		return new MKPrivateKeyDecrypt(this, keyPairName);
	}

	@Override
	public IEnvelopedDataDecryptKey getEnvelopedDataDecryptKeyObject()
			throws PkiException {
		return new MKEnvelopedDataDecryptKey(this);
	}

	/**
	 * Imports the certificate into the key pair whose public key matches it, using that key pair's
	 * own type. Throws if no key pair matches.
	 */
	@Override
	public void installCert(Certificate cert) throws PkiException {
		String pin = null;
		if(null != m_iVerifyPwd)
			pin = m_iVerifyPwd.getPwd();
		else{
			if(null != m_pwd)
				pin = m_pwd;
			else{
				throw new PkiException("not verify pin.");
			}
		}
		PublicKey certPublicKey = null;
		int usage = cert.getKeyUsage();
		if ((usage & 1) != 0)
			certPublicKey = cert.getPublicKey(268435458);
		else
			certPublicKey = cert.getPublicKey(1);		
		
		if(certPublicKey == null)
			throw new PkiException("get publice key from certificate fail.");
		
		byte[] ref = certPublicKey.export();
		
		try {
			int n = m_device.getKeyPairCount();
			for(int i=0; i<n; i++){
				BelrerixKeyPairInfo keyPairInfo = m_device.getKeyPairInfo(i);
				String keypair = keyPairInfo.getKeyPairID();
				int type = keyPairInfo.getType();
				keyPairInfo.free();
				
				byte[] t = m_device.exportPublicKeyArray(keypair, type);
				byte[] x = new byte[32];
				byte[] y = new byte[32];
				System.arraycopy(t, 0, x, 0, 32);
				System.arraycopy(t, 32, y, 0, 32);

				t = encodeSM2Keyblob(x, y);
				if(isEqualByteArray(ref, t)){
					m_device.importCertificate(pin, keypair, type, cert.derEncode());
					return;
				}
			}
			
			throw new PkiException("not find KeyPair.");
		} catch (MKeyException e) {
			throw new PkiException(e.getMessage());
		}
	}

	/**
	 * Only type 5 is accepted. The enveloped key is parsed before the device is touched, so
	 * malformed input changes nothing. The steps run in order: import the key pair into the slot
	 * matching usableCert, then store usableCert as type 2, then cert as type 1. Nothing here
	 * undoes the earlier steps if a later one throws.
	 */
	@Override
	public void installCert(Certificate cert, Certificate usableCert,
			int type, byte[] encKeypair) throws PkiException {
		if(type != 5)
			throw new PkiException("only support enckeypair type GBT_35276 ");
		
		String pin = null;
		if(null != m_iVerifyPwd)
			pin = m_iVerifyPwd.getPwd();
		else{
			if(null != m_pwd)
				pin = m_pwd;
			else{
				throw new PkiException("not verify pin.");
			}
		}
		
		BelrerixSM2EnvelopedKeyBlob enckeyblob = parseEncKeypair(encKeypair);
		
		String keypair = findKeypairId(usableCert);
		
		try {
			m_device.importSM2KeyPair(pin, keypair, enckeyblob);
			m_device.importCertificate(pin, keypair, 2, usableCert.derEncode());
			m_device.importCertificate(pin, keypair, 1, cert.derEncode());
			
			return;
		} catch (MKeyException e) {			
			throw new PkiException(e.getMessage());
		}
	}

	/**
	 * Tries to import the enveloped key pair into each key pair slot in device order, and stores
	 * cert as type 1 in the first slot that accepts it. Throws "import keypair fail." if no slot
	 * accepts it.
	 */
	@Override
	public void installEncCert(byte[] cert, int type, byte[] encKeypair)
			throws PkiException {
		if(type != 5)
			throw new PkiException("only support enckeypair type GBT_35276 ");
		
		String pin = null;
		if(null != m_iVerifyPwd)
			pin = m_iVerifyPwd.getPwd();
		else{
			if(null != m_pwd)
				pin = m_pwd;
			else{
				throw new PkiException("not verify pin.");
			}
		}
		
		BelrerixSM2EnvelopedKeyBlob enckeyblob = parseEncKeypair(encKeypair);
		
		try {
			boolean bImportKeypair = false;
			
			
			int n = m_device.getKeyPairCount();
			String keypairId;
			for(int i=0; i<n; i++){
				BelrerixKeyPairInfo keyPairInfo = m_device.getKeyPairInfo(i);
				keypairId = keyPairInfo.getKeyPairID();
				keyPairInfo.free();

				if(importKeypair(pin, keypairId, enckeyblob) == 1){
					bImportKeypair = true;
					m_device.importCertificate(pin, keypairId, 1, cert);
					break;
				}
			}
			
			if(!bImportKeypair){
				throw new PkiException("import keypair fail.");
			}
			
			return;
			
		} catch (MKeyException e) {			
			throw new PkiException(e.getMessage());
		}
	}

	/**
	 * Key pairs whose certificate cannot be exported are skipped. The first key pair whose stored
	 * certificate DER-equals cert has its certificate deleted.
	 */
	@Override
	public void deleteCert(Certificate cert) throws PkiException {
		String pin = null;
		if(null != m_iVerifyPwd)
			pin = m_iVerifyPwd.getPwd();
		else{
			if(null != m_pwd)
				pin = m_pwd;
			else{
				throw new PkiException("not verify pin.");
			}
		}
		
		try{
			int n = m_device.getKeyPairCount();
			for(int i=0; i<n; i++){
				BelrerixKeyPairInfo keyPairInfo = m_device.getKeyPairInfo(i);
				String keyPair = keyPairInfo.getKeyPairID();
				int type = keyPairInfo.getType();
				keyPairInfo.free();
				
				byte[] certBlob;
				try {
					certBlob = m_device.exportCertificate(keyPair, type);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				Certificate tCert = new Certificate(certBlob);
				
				if(isEqualCertificate(tCert, cert)){
					tCert.free();
					m_device.deleteCertificate(pin, keyPair, type);
					return;
				}
				
				tCert.free();
			}
			
			throw new PkiException("not find KeyPair.");
			
		} catch (MKeyException e) {
			throw new PkiException(e.getMessage());
		}	
	}

	@Override
	public String generateKeyPair(int type) throws PkiException {
		if(type != 4)
			throw new PkiException("KeyPair type error.");
		
		String pin = null;
		if(null != m_iVerifyPwd)
			pin = m_iVerifyPwd.getPwd();
		else{
			if(null != m_pwd)
				pin = m_pwd;
			else{
				throw new PkiException("not verify pin.");
			}
		}
		
		try{
			Device device = Device.getPseudoDevice();
			byte[] random = device.generateRandom(16);
			String keypair = Util.HexEncode(true, random);
			
			m_device.genSM2KeyPair(pin, keypair).free();

			return keypair+"#S";
		}
		catch(MKeyException e){
			throw new PkiException(e.getMessage());
		}
	}

	@Override
	public void deleteKeyPair(String keyPairName) throws PkiException {
		String pin = null;
		if(null != m_iVerifyPwd)
			pin = m_iVerifyPwd.getPwd();
		else{
			if(null != m_pwd)
				pin = m_pwd;
			else{
				throw new PkiException("not verify pin.");
			}
		}
		
		try{
			int n = m_device.getKeyPairCount();
			for(int i=0; i<n; i++){
				BelrerixKeyPairInfo keyPairInfo = m_device.getKeyPairInfo(i);
				String keyPair = keyPairInfo.getKeyPairID();
				int type = keyPairInfo.getType();
				keyPairInfo.free();
				
				// Unlike getKeyPairBits, the "#E" form matches only type 1, so a key pair of any
				// other type cannot be deleted by name.
				if((type == 2 && keyPairName.equals(keyPair+"#S"))
						|| (type == 1 && keyPairName.equals(keyPair+"#E"))){
					m_device.deleteKeyPair(pin, keyPair, type);
					return;
				}
			}
			
			throw new PkiException("not find KeyPair.");
			
		} catch (MKeyException e) {
			throw new PkiException(e.getMessage());
		}
	}

	/**
	 * The public key blob is taken from the device and re-encoded through the software pseudo
	 * device, then freed. CertReq signs the request through MKCertReqSignHash, which is bound to
	 * this device and the named key pair.
	 */
	@Override
	public byte[] generatePKCS10CertReq(String subjectDN, String keyPairName,
			int signAlg, Object userOption) throws PkiException {
		CertReq certReq = new CertReq();
		certReq.setSubject(subjectDN);
		MKCertReqSignHash certReqSignHash = new MKCertReqSignHash(this, keyPairName);
		
		byte[] publicKeyBlob = getPublicKeyBlob(keyPairName);
		
		Device softdevice = Device.getPseudoDevice();
		PublicKey publicKey = softdevice.importPublicKey(publicKeyBlob);
		
		byte[] publicKeyBytes = publicKey.encode();
		
		publicKey.free();
		publicKey = null;
		softdevice.free();
		
		byte[] pkcs10 = certReq.sign(certReqSignHash, publicKeyBytes, signAlg);
		
		certReq.free();
		
		return pkcs10;
	}

	@Override
	public int getDataLength(int FileId) throws PkiException {
		try {
			// Device file names are the decimal text of the ID, so ID 12 becomes "12".
			String fileName = "" + FileId;
			return m_device.getFileInfo(fileName).getLength();

		} catch (MKeyException e) {
			throw new PkiException(e.getMessage());
		}
	}

	@Override
	public int readData(int FileId, int start, byte[] data, int offset, int size)
			throws PkiException {
		try {
			String fileName = "" + FileId;
			
			// A read right of 1 needs the resolved PIN. Otherwise the literal "12345678" is
			// passed, and no verified PIN is required.
			if(m_device.getFileInfo(fileName).getReadRight() == 1){	//verify pin read
				String pin = null;
				if(null != m_iVerifyPwd)
					pin = m_iVerifyPwd.getPwd();
				else{
					if(null != m_pwd)
						pin = m_pwd;
					else{
						throw new PkiException("not verify pin.");
					}
				}
				
				byte[] readData = m_device.readFile(pin, fileName, start, size);
				// Copies as many bytes as the device returned, which can differ from size. data
				// must have room from offset onward.
				System.arraycopy(readData, 0, data, offset, readData.length);
				return readData.length;
			}
			else{	//no need pin read
				byte[] readData = m_device.readFile("12345678", fileName, start, size);
				System.arraycopy(readData, 0, data, offset, readData.length);
				return readData.length;
			}
		} catch (MKeyException e) {
			throw new PkiException(e.getMessage());
		}
	}

	@Override
	public void writeData(int FileId, int start, byte[] data)
			throws PkiException {
		try {
			String fileName = "" + FileId;
			
			// A write right of 1 needs the resolved PIN. Otherwise the same literal as in readData
			// is passed.
			if(m_device.getFileInfo(fileName).getWriteRight() == 1){	//verify pin write
				String pin = null;
				if(null != m_iVerifyPwd)
					pin = m_iVerifyPwd.getPwd();
				else{
					if(null != m_pwd)
						pin = m_pwd;
					else{
						throw new PkiException("not verify pin.");
					}
				}
				
				m_device.writeFile(pin, fileName, start, data);
				return;
			}
			else{	//no need pin write
				m_device.writeFile("12345678", fileName, start, data);
				return;
			}
		} catch (MKeyException e) {
			throw new PkiException(e.getMessage());
		}
	}

	@Override
	public void createData(int fileId, String fileMode, int size)
			throws PkiException {
		String pin = null;
		if(null != m_iVerifyPwd)
			pin = m_iVerifyPwd.getPwd();
		else{
			if(null != m_pwd)
				pin = m_pwd;
			else{
				throw new PkiException("not verify pin.");
			}
		}		
		
		int[] readRight = new int[1];
		int[] writeRight = new int[1];
		
		// fileMode must pass GetFileRight; for example, "04010200" creates a file readable with
		// right 0 and writable with right 1.
		int ret = GetFileRight(fileMode, readRight, writeRight);
		if(ret != 1)
			throw new PkiException("mode error");
		
		try {
			String fileName = "" + fileId;
			m_device.createFile(pin, fileName, size, readRight[0], writeRight[0]);
		} catch (MKeyException e) {
			throw new PkiException(e.getMessage());
		}
	}

	@Override
	public void deleteData(int fileId) throws PkiException {
		String pin = null;
		if(null != m_iVerifyPwd)
			pin = m_iVerifyPwd.getPwd();
		else{
			if(null != m_pwd)
				pin = m_pwd;
			else{
				throw new PkiException("not verify pin.");
			}
		}	
		
		try {
			String fileName = "" + fileId;
			m_device.deleteFile(pin, fileName);
		} catch (MKeyException e) {
			throw new PkiException(e.getMessage());
		}
	}

	@Override
	public void free() {}

	/**
	 * Signs a precomputed hash with the key pair named as in getKeyPairNames. Only algorithm 25 is
	 * accepted, and the "#E" form matches only type 1.
	 */
	public byte[] SignHash2(String keyPair, int signAlg,
			byte[] hash) throws PkiException {
		
		if(signAlg != 25)
			throw new PkiException("algorithm error");
		
		String pin = null;
		if(null != m_iVerifyPwd)
			pin = m_iVerifyPwd.getPwd();
		else{
			if(null != m_pwd)
				pin = m_pwd;
			else{
				throw new PkiException("not verify pin.");
			}
		}	
		try{
			int n = m_device.getKeyPairCount();
			for(int i=0; i<n; i++){
				BelrerixKeyPairInfo keyPairInfo = m_device.getKeyPairInfo(i);
				String keyPairId = keyPairInfo.getKeyPairID();
				int type = keyPairInfo.getType();
				keyPairInfo.free();
				
				if((type == 2 && keyPair.equals(keyPairId+"#S"))
						|| (type == 1 && keyPair.equals(keyPairId+"#E"))){
					return m_device.sm2Sign(pin, keyPairId, type, hash);
				}
			}
			
			throw new PkiException("not find KeyPair.");
			
		} catch (MKeyException e) {
			throw new PkiException(e.getMessage());
		}
	}

	/**
	 * Finds the signing key by the certificate stored beside it rather than by name. The
	 * certificate's validity period is checked first, then the algorithm (only 25), then the PIN.
	 */
	public byte[] SignHash(Certificate signCert, int signAlg, byte[] hash)throws PkiException {
		if(!signCert.isInValidity())
			throw new PkiException("cert not in validity");

		if(signAlg != 25)
			throw new PkiException("algorithm error");
		
		String pin = null;
		if(null != m_iVerifyPwd)
			pin = m_iVerifyPwd.getPwd();
		else{
			if(null != m_pwd)
				pin = m_pwd;
			else{
				throw new PkiException("not verify pin.");
			}
		}	
		try{
			int n = m_device.getKeyPairCount();
			for(int i=0; i<n; i++){
				BelrerixKeyPairInfo keyPairInfo = m_device.getKeyPairInfo(i);
				String keypair = keyPairInfo.getKeyPairID();
				int type = keyPairInfo.getType();
				keyPairInfo.free();

				byte[] certblob;
				try {
					certblob = m_device.exportCertificate(keypair, type);
				} catch (Exception e) {
					// skip key pairs whose certificate cannot be exported
					continue;
				}
				Certificate cert = new Certificate(certblob);
				
				if(isEqualCertificate(cert, signCert)){
					cert.free();
					cert = null;
					return m_device.sm2Sign(pin, keypair, type, hash);
				}
				
				cert.free();
				cert = null;
			}
			
			throw new PkiException("not find KeyPair.");
			
		} catch (MKeyException e) {
			throw new PkiException(e.getMessage());
		}
	}

	/**
	 * Returns false when no callback is set. Otherwise it verifies the callback's PIN through
	 * verifyPwd, which also caches it.
	 */
	private boolean verifyUserPwd() throws PkiException {
		if(null == m_iVerifyPwd)
			return false;
		else
			return verifyPwd(1, m_iVerifyPwd.getPwd());
	}

	/**
	 * Picks the key pair whose stored certificate matches the reference by type and value,
	 * SM2-decrypts encKey with it, and appends that certificate's PEM to certPEM. Key pairs
	 * without an exportable certificate are skipped.
	 */
	public byte[] DecryptKey(int referenceCertType, byte[] referenceCert,
			int algorithm, byte[] encKey, StringBuffer certPEM)
			throws PkiException {
		String pin = null;
		if(null != m_iVerifyPwd)
			pin = m_iVerifyPwd.getPwd();
		else{
			if(null != m_pwd)
				pin = m_pwd;
			else{
				throw new PkiException("not verify pin.");
			}
		}
		
		try{
			int n = m_device.getKeyPairCount();
			for(int i=0; i<n; i++){
				BelrerixKeyPairInfo keyPairInfo = m_device.getKeyPairInfo(i);
				String keypair = keyPairInfo.getKeyPairID();
				int type = keyPairInfo.getType();
				keyPairInfo.free();
				
				byte[] certblob;
				try {
					certblob = m_device.exportCertificate(keypair, type);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				Certificate cert = new Certificate(certblob);
				
				if(cert.match(referenceCertType, referenceCert)){
					byte[] ret = m_device.sm2Decrypt(pin, keypair, type, encKey);
					certPEM.append(cert.pemEncode());
					cert.free();
					cert = null;
					return ret;
				}
				
				cert.free();
				cert = null;
			}
			
			throw new PkiException("not find KeyPair.");
			
		} catch (MKeyException e) {
			throw new PkiException(e.getMessage());
		}
	}

	public void setErrorInfo(String errorInfo) {
		 // Stores the message in the shared DeviceErrorInfo under this device's type code 67.
		 m_err.setErrorMsg(m_type, errorInfo);
	}
	
	/**
	 * Returns the 85-byte blob from encodeSM2Keyblob for the named key pair, in the same format
	 * that generatePKCS10CertReq imports.
	 */
	public byte[] getPublicKeyBlob(String keyPairName) throws PkiException{
		try{
			int n = m_device.getKeyPairCount();//多少对密钥对
			for(int i=0; i<n; i++){
				BelrerixKeyPairInfo keyPairInfo = m_device.getKeyPairInfo(i);
				String keypair = keyPairInfo.getKeyPairID();
				int type = keyPairInfo.getType();
				keyPairInfo.free();
				
				if((type == 2 && keyPairName.equals(keypair+"#S"))
						|| (type == 1 && keyPairName.equals(keypair+"#E"))){
					byte[] t = m_device.exportPublicKeyArray(keypair, type);
					byte[] x = new byte[32];
					byte[] y = new byte[32];
					System.arraycopy(t, 0, x, 0, 32);
					System.arraycopy(t, 32, y, 0, 32);

					t = encodeSM2Keyblob(x, y);
					return t;
				}
			}
			
			throw new PkiException("not find KeyPair.");
			
		} catch (MKeyException e) {
			throw new PkiException(e.getMessage());
		}			
	}
	
	/**
	 * Uses the same name matching as getKeyPairBits, where any non-2 type pairs with "#E", and
	 * decrypts with the device key.
	 */
	public byte[] privateKeyDecrypt(String keyPairName, byte[] encData) throws PkiException
	{
		String pin = null;
		if(null != m_iVerifyPwd)
			pin = m_iVerifyPwd.getPwd();
		else{
			if(null != m_pwd)
				pin = m_pwd;
			else{
				throw new PkiException("not verify pin.");
			}
		}
		
		try{
			int n = m_device.getKeyPairCount();
			for(int i=0; i<n; i++){
				BelrerixKeyPairInfo keyPairInfo = m_device.getKeyPairInfo(i);
				String keyPairId = keyPairInfo.getKeyPairID();
				int type = keyPairInfo.getType();
				keyPairInfo.free();
				
				if(type == 2){	//签名的
					if(keyPairName.equals(keyPairId+"#S"))
						return m_device.sm2Decrypt(pin, keyPairId, type, encData);
				}
				else{
					if(keyPairName.equals(keyPairId+"#E"))
						return m_device.sm2Decrypt(pin, keyPairId, type, encData);
				}
			}
			
			throw new PkiException("not find KeyPair.");
			
		} catch (MKeyException e) {
			throw new PkiException(e.getMessage());
		}
	}

	/**
	 * The public key's coordinates are written as 32-byte unsigned big-endian values for the
	 * device.
	 */
	public byte[] createEncryptedSoPin(PublicKey sm2Cerpk,String adminkey) throws PkiException
	{
		byte[] x = new byte[32],y = new byte[32];
		
		if(!sm2Cerpk.isSM2())
			throw new PkiException("must be a sm2 publickey.");

		unsignedBigIntegerEncode(256, sm2Cerpk.getX(), x, 0);
		unsignedBigIntegerEncode(256, sm2Cerpk.getY(), y, 0);

		try{
			BelrerixSM2PublicKey  sm2pk = new BelrerixSM2PublicKey();
			sm2pk.setX(x);
			sm2pk.setY(y);
			byte[] t = m_device.createEncryptedSoPin(adminkey, sm2pk);
			// Rearranges the device output t, which must be at least 96 bytes, into 0x04, then
			// t[0..64), then t[96..end), then t[64..96). For a 112-byte t, the result is 113
			// bytes: 1 + 64 + 16 + 32.
			byte[] ret = new byte[t.length+1];
			ret[0] = 0x04;
			System.arraycopy(t,0,ret,1,64);
			System.arraycopy(t,96,ret,65,t.length-96);
			System.arraycopy(t,64,ret,ret.length-32,32);
			return ret;
		}
		catch(MKeyException e){
			throw new PkiException(e.getMessage());
		}
	}

	/**
	 * Passes the encrypted SO PIN and the new user PIN straight to the device. The cached m_pwd is
	 * not updated.
	 */
	public void resetUserPin(byte[] encryptedSoPin, String pin) throws PkiException
	{
		try{
			m_device.resetUserPin(encryptedSoPin, pin);
		}
		catch(MKeyException e){
			throw new PkiException(e.getMessage());
		}
	}

	public void clearDevice() throws PkiException{
		try{
			m_device.clearDevice();			
		}
		catch(MKeyException e){
			throw new PkiException(e.getMessage());
		}
	}

	public String getAppId() throws PkiException{
		try{
			return m_device.getAppId();
		}
		catch(MKeyException e){
			throw new PkiException(e.getMessage());
		}
	}

	/**
	 * 
	 * @return  0 没发现设备 1 发现设备
	 * @throws PkiException
	 */
	public int getDeviceInfo() throws PkiException{
		try {
			// Creates or fetches the module and device singletons; m_device is assigned here,
			// before any status check.
			MKeyModule.getInstance();
			m_device = MKeyDevice.getInstance();
			
			BelrerixDeviceInfo deviceInfo = m_device.getDeviceInfo();
			
			String	status = "" + deviceInfo.getStatus();
			// Statuses 5, 1 and 9 are treated as uninitialised and rejected, and m_sn is then left
			// unset.
			if(deviceInfo.getStatus() == 5
				|| deviceInfo.getStatus() == 1
				|| deviceInfo.getStatus() == 9
				)
				throw new PkiException("device's status not init.");
			
			m_sn = deviceInfo.getSn();	
			
			deviceInfo.free();
			return 1;
		}catch (MKeyException e) {
			// Error code 16777225 means 0, no device; every other device error is rethrown.
			if(e.getCode() != 16777225)
				throw new PkiException(e.getMessage());
			else
				return 0;
		}
	}

	/**
	 * Big-endian 4-byte form; for example, 69 gives {0x00, 0x00, 0x00, 0x45}.
	 */
	private byte[] int2bigdian(int i){
		return new byte[]{
				(byte)((i>>24)&0xff), (byte)((i>>16)&0xff),
				(byte)((i>>8)&0xff), (byte)(i&0xff)
		};
	}

}
