/*
 * Wraps one native device handle, hDevice, and turns most operations into a call to a native
 * method that takes that handle. On the way in, strings are converted to bytes; on the way out,
 * returned raw handles are wrapped in KeyPair, PublicKey, Hash, Mac or Device objects. A Device is
 * built only from a handle: the constructor caches type, serial number, label and class, and the
 * factory methods here free the handle if that step throws. Walks over key pairs and certificates
 * are bracketed by lock() and unlock(), and temporary KeyPair and Certificate objects are freed
 * once read. After setPool gives it a pool, free, dup and clone share one object through a
 * reference count and hand it back to the pool instead of releasing the handle.
 */
package net.belrerix.pki;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class Device extends GeneralDevice 
implements Cloneable,Freeable,ICertReq,IFormatDevice,IPersistentData
{
	static {
		Util.loadJNI();
	}

	/**
	 * changePwd, unlockPwd and verifyPwd are the three instance natives; they receive the Device
	 * itself rather than a handle argument.
	 */
	private native boolean changePwd(int pwdType,byte[] oldPwd,byte[] newPwd);
	private static native void createData(long hDevice,int id,byte[] mode,int length);
	private static native void delete(long hDevice);
	private static native void deleteData(long hDevice,int id);
	/**
	 * Returns 0 on failure, which clone and dup check before wrapping the new handle.
	 */
	private static native long dupDeviceHandle(long hDevice);
	private static native byte[] encodeEncryptKeyPair(long hDevice,int algorithm,long hPublicKey,long hKeyPair);
	private static native byte[] encodeEncryptKeyPair(long hDevice,int algorithm,long hPublicKey,byte[] keyBlob);
	private static native byte[] encodeGBEncryptKeyPair(long hDevice,int algorithm,long hPublicKey,long hKeyPair);
	private static native byte[] encodeGBEncryptKeyPair(long hDevice,int algorithm,long hPublicKey,byte[] keyBlob);
	/**
	 * Returns 0 when no device matches; the public findDevice maps that to null.
	 */
	private static native long findDevice(int devType,byte[] SN,int flag);
	private static native long findKeyPair(long hDevice,int duty,byte[] label);

	private static native void format(long hDevice,byte[] SOPIN,
		int SOPINType,byte[] USERPIN,int USERPINType);

	/**
	 * Public so that callers holding a raw handle can release it; the factory methods use it when
	 * wrapping a fresh handle fails.
	 */
	public static native void freeDevice(long hDevice);

	private static native long generateECCKeyPair(long hDevice,int curve,boolean temp,int keyUsage,byte[] label);
	private static native long generateRSAKeyPair(long hDevice,int bits,int keyUsage,byte[] label);

	public static final int ANY_DEVICE = -1;

	private static native byte[] generateRandom(long hDevice,int length);
	private static native long generateTempRSAKeyPair(long hDevice,int bits,int keyUsage);
	private static native int getDataLength(long hDevice,int id);
	private static native int getDeviceClass(long hDevice);
	public static native String getInitString(int devType) throws PkiException;
	public static native void resetInitString(int devType) throws PkiException;
	private static native long getKeyPair(long hDevice,int index);
	private static native int getKeyPairCount(long hDevice);
	private static native long getPseudoDeviceHandle();
	private static native int getPwdRetryNumber(long hDevice,int pwdType);
	private static native int getState(long hDevice);
	private static native long importKeyPair(long hDevice,int keyUsage,byte[] label,byte[] keyBlob);
	private static native long importPublicKey(long hDevice,byte[] keyBlob);
	private static native long importSubjectPublicKeyInfo(long hDevice,byte[] keyBlob);
	/**
	 * Builds a key-pair label from 16 device-generated random bytes, hex-encoded, giving 32
	 * characters; generateKeyPair appends "#S" to it to form the returned name.
	 */
	private String createKeyPairLabel() throws PkiException
	{
		return Util.HexEncode(true,generateRandom(16));
	}
	/**
	 * A missing label or a decoding failure yields "", which init accepts, unlike an empty serial
	 * number.
	 */
	private String getDeviceLabelString(long hDevice)
	{
		byte[] label = getDeviceLabel(hDevice);

		if (label == null)
			return "";

		try {
			return new String(label,"UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
	private static native byte[] getDeviceLabel(long hDevice);
	/**
	 * Decodes the serial as ASCII; a null result or a failed decode gives "", and init rejects
	 * that with a JniException.
	 */
	private String getDeviceSNString(long hDevice)
	{
		byte[] SN = getDeviceSN(hDevice);

		if (SN == null)
			return "";

		try {
			return new String(SN,"ASCII");
		} catch (Exception e) {
			return "";
		}
	}
	private static native byte[] getDeviceSN(long hDevice);
	private static native int getDeviceType(long hDevice);
	private static native boolean isDeviceMustLogin(long hDevice);
	public static native boolean isKeyInserted();
	private static native boolean isMultiDevice(int type);
	public static boolean isMultiDeviceType(int type) throws PkiException
	{
		return isMultiDevice(type);
	}
	private static native boolean isSupportGenerateRSAKeyPair(long hDevice,int bits);
	private static native void lockDevice(long hDevice);
	private static native long newDevice(long hDevice,int type,byte[] SOPIN,
		byte[] SOPUK,int SOPUKType,byte[] NewUSERPIN,int NewUSERPIN_Type);
	private static native long newGmac(long hDevice,int algorithm,
		byte[] encKey,int authTagLen,byte[] iv,byte[] aad);
	private static native long newHash(long hDevice,int algorithm);
	private static native long newMac(long hDevice,int algorithm,byte[] encKey);
	private static native long newZUCMac(long hDevice,byte[] iv,int count,
		int bearer,int direction,int messageLength);
	private static native int readData(long hDevice,int id,int offset,
		byte[] data,int dataOffset,int length);
	private static native int readData(long hDevice,int id,byte[] data,int dataOffset,int length);
	/**
	 * A null mode is passed on as null bytes; any encoding failure surfaces as a PkiException with
	 * the message "bad pwd format".
	 */
	public static void setInitString(int devType,String mode) throws PkiException
	{
		try {
			setInitString(devType,mode != null ? mode.getBytes("UTF-8") : null);
		} catch (Exception e) {
			throw new PkiException("bad pwd format");
		}
	}
	private static native void setInitString(int devType,byte[] mode);
	private static native void unlockDevice(long hDevice);
	private native boolean unlockPwd(int pwdType,byte[] SO_PWD,byte[] pwd);
	private native boolean verifyPwd(int pwdType,byte[] pwd);
	private static native void writeData(long hDevice,int id,int offset,byte[] data);
	private static native void writeData(long hDevice,int id,byte[] data);

	public static final int DEVICE_CLASS_UNKNOWN = 0;
	public static final int DEVICE_CLASS_USB = 1;
	public static final int DEVICE_CLASS_PCI = 2;
	public static final int DEVICE_CLASS_NETWORK = 3;
	public static final int DEVICE_CLASS_COM = 4;
	public static final int DEVICE_CLASS_BUILDIN = 5;
	public static final int DEVICE_CLASS_PCSC = 6;
	public static final int DEVICE_CLASS_ICCARD = 7;
	public static final int DEVICE_CLASS_SOFTWARE = 8;

	/**
	 * These flag values are distinct single bits (1, 2, 4, 0x0100) that can be or-ed;
	 * CACHE_PIN_IN_PROCESS is 0 and so adds no bit.
	 */
	public static final int DEVICE_FLAG_SILENT = 1;
	public static final int DEVICE_FLAG_CACHE_PIN_IN_HANDLE = 2;
	public static final int DEVICE_FLAG_CACHE_PIN_IN_PROCESS = 0;
	public static final int DEVICE_FLAG_NOT_CACHE_PIN = 4;
	public static final int DEVICE_FLAG_CAN_INSTALL_CERT = 0x0100;

	public static final int ECCEKEY_CISIP_DEVICE = 32;

	/**
	 * generateKeyPair passes these curve ids to the device, and getKeyPairType maps the ids 1 to 7
	 * back to its own key-pair type codes.
	 */
	public static final int ECC_CURVE_P192 = 1;
	public static final int ECC_CURVE_P224 = 2;
	public static final int ECC_CURVE_P256 = 3;
	public static final int ECC_CURVE_P384 = 4;
	public static final int ECC_CURVE_P521 = 5;
	public static final int ECC_CURVE_SECP256K1 = 16;
	public static final int ECC_CURVE_BRAINPOOL_P192 = 8;
	public static final int ECC_CURVE_BRAINPOOL_P224 = 9;
	public static final int ECC_CURVE_BRAINPOOL_P256 = 10;
	public static final int ECC_CURVE_BRAINPOOL_P320 = 11;
	public static final int ECC_CURVE_BRAINPOOL_P384 = 12;
	public static final int ECC_CURVE_BRAINPOOL_P512 = 13;

	public static final int ECC_CURVE_SM2 = 7;
	public static final int ECC_CURVE_WAPI = 6;
	public static final int ECC_CURVE_FRP256V1 = 14;

	public static final int EKEY_EKPKXC_V2_DEVICE = 2;
	public static final int EKEY_EKPKXC_V3_DEVICE = 6;
	public static final int EKEY_EKPK_DEVICE = 1;
	public static final int EKEY_GDCAEKPKXC_V2_DEVICE = 401;
	public static final int EKEY_GDCAEKPKXC_V3_DEVICE = 402;
	public static final int EPASS3000_DEVICE = 3;
	public static final int EPASS3003_DEVICE = 5;
	public static final int ETAX_DEVICE = 30;
	public static final int FEITIAN_SM2_DEVICE = 10;
	public static final int GDCAWATCHKEY_DEVICE = 403;
	public static final int HAIKEY_DEVICE = 4;
	public static final int HAIKEY_SM2_DEVICE = 32;
	public static final int HWETAX_DEVICE = 31;
	public static final int MWESKEYE_DEVICE = 7;
	public static final int SJJ0929_DEVICE = 102;
	public static final int SJJ1011_DEVICE = 103;
	public static final int SJK0810_DEVICE = 104;
	public static final int SJY03B_DEVICE = 101;
	public static final int SJY05B_DEVICE = 100;
	public static final int SZCAEPASS3003_DEVICE = 421;
	public static final int VAST_DEVICE = 99;

	public static final int BUILDIN_SOFTWARE_DEVICE = 0;

	/**
	 * Values for the pwdType argument of the password methods; forceVerifyUserPwd uses USER_PWD.
	 */
	public static final int USER_PWD = 1;
	public static final int SO_PWD = 2;


	private static final int ENCKEYPAIR_TYPE_NONE = 0;
	private static final int ENCKEYPAIR_TYPE_3 = 1;
	private static final int ENCKEYPAIR_TYPE_06 = 2;
	private static final int ENCKEYPAIR_TYPE_PUHUA = 3;
	private static final int ENCKEYPAIR_TYPE_GDKM = 4;

	/**
	 * Zero means the object holds no handle: free and forceFree set it to 0 after releasing, and
	 * setVerifyPwdUIObject refuses to run on 0.
	 */
	public long hDevice = 0;
	/**
	 * type, sn, label and deviceClass are read once in init and served from these fields; free
	 * resets them to -1 or "" when it releases the handle.
	 */
	private int type;
	private String sn;
	private String label;
	private int deviceClass;
	/**
	 * A value of -1 means no retry count has been read yet. Each getPwdRetryNumber(int) asks the
	 * device and stores the answer here.
	 */
	private int retryNumber = -1;
	/**
	 * A non-null pool switches free, dup and clone to reference-counted sharing; proxy is the
	 * object handed back to the pool when the count reaches zero.
	 */
	private DevicePool pool;
	private DeviceProxy proxy;
	/**
	 * Last-use time in milliseconds; updateTime changes it only while the device is pooled, and
	 * getTime returns 0 until then.
	 */
	private AtomicLong time = new AtomicLong();
	/**
	 * Starts at 1 for the first holder; only free, dup and clone on a pooled device move it, and
	 * forceFree sets it to 0.
	 */
	private AtomicInteger refCount = new AtomicInteger(1);
	/**
	 * Null means getTypeName returns its fixed default; clone and dup copy it to the new object.
	 */
	private String typeName = null;
	/**
	 * alwaysVerifyPwd and verifyPwdObj are both needed for forceVerifyUserPwd to check anything;
	 * dup copies both, clone copies neither.
	 */
	private boolean alwaysVerifyPwd = false;
	private IVerifyPwd verifyPwdObj = null;

	/**
	 * Certificates kept in memory alongside those stored under key pairs. getCerts returns
	 * duplicates of them; deleteCert and deleteKeyPair remove and free entries; forceFree frees
	 * them all.
	 */
	public ArrayList<Certificate> otherCerts = new ArrayList<Certificate>();

	private final Logger logger = LoggerFactory.getLogger(Device.class);

	/**
	 * If init throws, the handle is left unreleased here, so the factory methods in this class
	 * free it in their catch blocks.
	 */
	public Device(long hDevice)
	throws PkiException
	{
		init(hDevice);
	}

	/**
	 * The serial is encoded as ASCII; a null SN raises inside the try and returns null, as do a 0
	 * handle and a failed wrap, the last after freeing the handle.
	 */
	public static Device findDevice(int devType,String SN,int flag)
	{
		Logger logger = LoggerFactory.getLogger(Device.class);

		logger.debug("Enter findDevice(int type,String sn,int flag),type={},sn={},flag={}",
			new Object[] {new Integer(devType),SN,new Integer(flag)});

		long hDevice;

		try {
			hDevice = findDevice(devType,SN.getBytes("ASCII"),flag);
		} catch (Exception e) {
			logger.warn("findDevice(int type,String sn,int flag) catch exception",e);
			logger.debug("Leave findDevice(int type,String sn,int flag),return null");
			return null;
		}

		if (hDevice == 0) {
			logger.debug("Leave findDevice(int type,String sn,int flag),return null");
			return null;
		}

		Device dev;

		try {
			dev = new Device(hDevice);
		} catch (Exception e) {
			logger.warn("findDevice(int type,String sn,int flag) catch exception",e);
			freeDevice(hDevice);
			logger.debug("Leave findDevice(int type,String sn,int flag),return null");
			return null;
		}

		logger.debug("Leave findDevice(int type,String sn,int flag),hDevice={}",new Long(hDevice));
		return dev;
	}

	/**
	 * Returns null when the native side gives no handle or the handle cannot be wrapped; in the
	 * second case the handle is freed first.
	 */
	public static Device getPseudoDevice()
	{
		Logger logger = LoggerFactory.getLogger(Device.class);

		logger.debug("Enter getPseudoDevice()");

		long hDevice = getPseudoDeviceHandle();

		if (hDevice == 0) {
			logger.debug("Leave getPseudoDevice(),return null");
			return null;
		}

		try {
			Device dev = new Device(hDevice);

			logger.debug("Leave getPseudoDevice(),hDevice={}",new Long(hDevice));
			return dev;
		} catch (Exception e) {
			logger.warn("catch getPseudoDevice() exception",e);
			logger.debug("Leave getPseudoDevice(),return null");
			freeDevice(hDevice);
			return null;
		}
	}

	/**
	 * Both passwords must encode as ASCII, otherwise a PkiException is thrown before the device is
	 * touched; the boolean comes straight from the native check.
	 */
	@Override
	public boolean changePwd(int pwdType,String oldPwd,String newPwd) throws PkiException
	{
		logger.debug("Enter changePwd(int type,String oldPwd,String newPwd),hDevice={},type={}",
			new Long(this.hDevice),new Integer(pwdType));

		byte[] originPassword;
		byte[] newPassword;

		try {
			originPassword = oldPwd.getBytes("ASCII");
			newPassword = newPwd.getBytes("ASCII");
		} catch (Exception e) {
			logger.error("changePwd(int type,String oldPwd,String newPwd) throw exception",e);
			logger.debug("Leave changePwd(int type,String oldPwd,String newPwd)");

			throw new PkiException("bad pwd format");
		}

		boolean ret = changePwd(pwdType,originPassword,newPassword);

		logger.debug("Leave changePwd(int type,String oldPwd,String newPwd),return {}",new Boolean(ret));
		return ret;
	}

	/**
	 * A pooled device returns itself with refCount raised by one, so each clone needs its own
	 * free. Otherwise the handle is duplicated natively and wrapped in a new Device that carries
	 * over only typeName. If wrapping fails, the duplicate handle is freed and
	 * CloneNotSupportedException is thrown.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		logger.debug("Enter clone(),hDevice={}",new Long(this.hDevice));

		if (this.pool != null) {
			int refs = this.refCount.incrementAndGet();

			logger.debug("Leave clone(),refCount={}",new Integer(refs));
			return this;
		}

		long hDevice = dupDeviceHandle(this.hDevice);

		if (hDevice == 0) {
			logger.error("Leave clone(),dupDeviceHandle return null");
			throw new CloneNotSupportedException("dupDeviceHandle fail");
		}

		Device dev;

		try {
			dev = new Device(hDevice);

			logger.debug("Leave clone(),new hDevice={}",new Long(hDevice));
		} catch (Exception e) {
			logger.error("Leave clone(),new Device fail",e);
			freeDevice(hDevice);
			throw new CloneNotSupportedException("new Device fail");
		}
		
		dev.typeName = this.typeName;

		return dev;
	}

	/**
	 * mode arrives as a hex string and is decoded to bytes before the native call.
	 */
	@Override
	public void createData(int id,String mode,int length) throws PkiException
	{
		logger.debug("Enter createData(int id,String mode,int length),hDevice={},id={},mode={},length={}",
			new Object[]{new Long(this.hDevice),new Integer(id),mode,new Integer(length)});
		byte[] mode1 = Util.HexDecode(mode);
		createData(this.hDevice,id,mode1,length);

		logger.debug("Leave createData(int id,String mode,int length)");
	}

	public void delete() throws PkiException
	{
		delete(this.hDevice);
	}

	/**
	 * Looks up the certificate by full DER byte equality. otherCerts is searched first, from the
	 * last index down, and the first match is removed, freed and ends the call. Only then is each
	 * key pair's certificate list searched, and a match is deleted through its key pair. With no
	 * match, NonExistentException is thrown. The device lock is held throughout, and an unlock
	 * failure is swallowed so it cannot replace the result or exception.
	 */
	@Override
	public void deleteCert(Certificate cert) throws PkiException
	{
		this.lock();
		try {
			byte[] derData = cert.derEncode();

			{
				int size = otherCerts.size();
				int i = size - 1;

				while (i >= 0) {
					Certificate tmpCert = otherCerts.get(i);

					byte[] tmp = tmpCert.derEncode();

					if (Arrays.equals(tmp,derData)) {
						otherCerts.remove(i);
						tmpCert.free();
						return;
					}

					i--;
				}
			}

			{
				int num = getKeyPairCount();

				int i = 0;
				while (i < num) {
					KeyPair tmpKeyPair = getKeyPair(i);

					if (tmpKeyPair != null) {
						try {
							int certNum = tmpKeyPair.getCertificateCount();

							int j = 0;

							while (j < certNum) {
								Certificate tmpCert = tmpKeyPair.getCertificate(j);

								if (tmpCert != null) {
									try {
										byte[] certData = tmpCert.derEncode();

										if (Arrays.equals(certData, derData)) {
											// The temporary certificate and key pair are still
											// freed by the finally blocks on this early return.
											tmpKeyPair.deleteCertificate(j);
											return;
										}
									} finally {
										tmpCert.free();
									}
								}

								j++;
							}
						} finally {
							tmpKeyPair.free();
						}
					}

					i++;
				}
			}

			throw new NonExistentException("no such cert");
		} finally {
			try {
				this.unlock();
			} catch (PkiException e) {
			}
		}
	}

	@Override
	public void deleteData(int id) throws PkiException
	{
		logger.debug("Enter deleteData(int id),hDevice={},id={}",
			new Long(this.hDevice),new Integer(id));
		deleteData(this.hDevice,id);

		logger.debug("Leave deleteData(int id)");
	}

	/**
	 * The key pair is looked up by exact name and missing names raise NonExistentException.
	 * Entries in otherCerts whose public key belongs to that key pair are dropped before the key
	 * pair is deleted. The loop runs backward because it keeps going after a removal, and removing
	 * at index i leaves the indices below i unchanged. A failure reading one key pair's name skips
	 * that certificate instead of aborting the delete.
	 */
	@Override
	public void deleteKeyPair(String name) throws PkiException
	{
		this.lock();
		try {
			KeyPair tmpKeyPair = getKeyPair(name);

			if (tmpKeyPair == null)
				throw new NonExistentException("no such keypair");

			try {
				for (int i = otherCerts.size() - 1;i >= 0;i--) {
					Certificate tmpCert = otherCerts.get(i);

					KeyPair tmpKeyPair1 = getKeyPair(tmpCert);

					if (tmpKeyPair1 != null) {
						try {
							if (name.equals(tmpKeyPair1.getName())) {
								otherCerts.remove(i);
								tmpCert.free();
							}
						} catch (Exception e) {
						} finally {
							tmpKeyPair1.free();
						}
					}
				}

				tmpKeyPair.delete();
			} finally {
				tmpKeyPair.free();
			}
		} finally {
			try {
				this.unlock();
			} catch (PkiException e) {
			}
		}
	}

	/**
	 * Works like clone: a pooled device returns itself with one more reference. An unpooled one
	 * gets a new Device around a native duplicate handle, which also inherits typeName,
	 * alwaysVerifyPwd and verifyPwdObj. A wrap failure frees the duplicate and rethrows the
	 * original PkiException.
	 */
	public Device dup() throws PkiException
	{
		logger.debug("Enter dup(),hDevice={}",new Long(this.hDevice));

		if (this.pool != null) {
			int refs = this.refCount.incrementAndGet();

			logger.debug("Leave dup(),refCount={}",new Integer(refs));
			return this;
		}

		long hDevice = dupDeviceHandle(this.hDevice);

		if (hDevice == 0) {
			logger.error("Leave dup(),dupDeviceHandle return null");
			throw new PkiException("dupDeviceHandle fail");
		}

		Device dev;

		try {
			dev = new Device(hDevice);

			logger.debug("Leave dup(),new hDevice={}",new Long(hDevice));
		} catch (PkiException e) {
			logger.error("Leave dup(),new Device fail",e);
			freeDevice(hDevice);
			throw e;
		}

		dev.typeName = this.typeName;
		dev.alwaysVerifyPwd = this.alwaysVerifyPwd;
		dev.verifyPwdObj = this.verifyPwdObj;
		
		return dev;
	}

	/**
	 * The four encode methods pass raw handles from pubKey and, where given, keyPair, so a null
	 * object fails in Java before the native call; ver is passed as the native algorithm argument.
	 */
	public byte[] encodeEncryptKeyPair(int ver,PublicKey pubKey,KeyPair keyPair) throws PkiException
	{
		logger.debug("Enter encodeEncryptKeyPair(int algo,PublicKey pubKey,KeyPair keypair),hDevice={},algo={}",
			new Long(this.hDevice),new Integer(ver));
		byte[] ret = encodeEncryptKeyPair(this.hDevice,ver,pubKey.hPublicKey,keyPair.hKeyPair);

		logger.debug("Leave encodeEncryptKeyPair(int algo,PublicKey pubKey,KeyPair keypair)");
		return ret;
	}

	public byte[] encodeEncryptKeyPair(int ver,PublicKey pubKey,byte[] keyBlob) throws PkiException
	{
		logger.debug("Enter encodeEncryptKeyPair(int algo,PublicKey pubKey,byte[] keypair),hDevice={},algo={}",
			new Long(this.hDevice),new Integer(ver));
		byte[] ret = encodeEncryptKeyPair(this.hDevice,ver,pubKey.hPublicKey,keyBlob);

		logger.debug("Leave encodeEncryptKeyPair(int algo,PublicKey pubKey,byte[] keypair)");
		return ret;
	}

	public byte[] encodeGBEncryptKeyPair(int ver,PublicKey pubKey,KeyPair keyPair) throws PkiException
	{
		logger.debug("Enter encodeGBEncryptKeyPair(int algo,PublicKey pubKey,KeyPair keypair),hDevice={},algo={}",
			new Long(this.hDevice),new Integer(ver));
		byte[] ret = encodeGBEncryptKeyPair(this.hDevice,ver,pubKey.hPublicKey,keyPair.hKeyPair);

		logger.debug("Leave encodeGBEncryptKeyPair(int algo,PublicKey pubKey,KeyPair keypair)");
		return ret;
	}

	public byte[] encodeGBEncryptKeyPair(int ver,PublicKey pubKey,byte[] keyBlob) throws PkiException
	{
		logger.debug("Enter encodeGBEncryptKeyPair(int algo,PublicKey pubKey,byte[] keypair),hDevice={},algo={}",
			new Long(this.hDevice),new Integer(ver));
		byte[] ret = encodeGBEncryptKeyPair(this.hDevice,ver,pubKey.hPublicKey,keyBlob);

		logger.debug("Leave encodeGBEncryptKeyPair(int algo,PublicKey pubKey,byte[] keypair)");
		return ret;
	}

	/**
	 * Uses the whole pwd array, offset 0 and length pwd.length; the four-argument form takes a
	 * sub-range instead.
	 */
	public byte[] encryptedDataDecryptByPwd(byte[] encryptedData,byte[] pwd) throws PkiException
	{
		return Util.encryptedDataDecryptByPwd(this.hDevice,encryptedData,pwd,0,pwd.length);
	}

	public byte[] encryptedDataDecryptByPwd(byte[] encryptedData,byte[] pwd,int offset,int length) throws PkiException
	{
		return Util.encryptedDataDecryptByPwd(this.hDevice,encryptedData,pwd,offset,length);
	}

	/**
	 * Calls free under the object's monitor, so a pooled device loses one reference here rather
	 * than having its handle released; super.finalize runs even if free throws.
	 */
	@Override
	public void finalize() throws Throwable
	{
		try {
			synchronized (this) {
				this.free();
			}
		} finally {
			super.finalize();
		}
	}

	/**
	 * The label is encoded as UTF-8, and a null label or encoding failure returns null. A 0 handle
	 * from the device also returns null. If wrapping the handle in a KeyPair fails, the raw handle
	 * is released with KeyPair.freeKeyPair before returning null, so nothing is left open.
	 */
	public KeyPair findKeyPair(int duty,String label)
	{
		logger.debug("Enter findKeyPair(int type,String label),hDevice={},type={},label={}",
			new Object[] {new Long(this.hDevice),new Integer(duty),label});
		byte[] bLabel;
		try {
			bLabel = label.getBytes("UTF-8");
		} catch (Exception e) {
			logger.warn("findKeyPair(int type,String label) catch exception",e);
			logger.debug("Leave findKeyPair(int type,String label),retrun null");
			return null;
		}

		long keyPair = findKeyPair(this.hDevice,duty,bLabel);

		if (keyPair == 0) {
			logger.debug("Leave findKeyPair(int type,String label),retrun null");
			return null;
		}

		KeyPair keyPair2;

		try {
			keyPair2 = new KeyPair(keyPair);

			logger.debug("Leave findKeyPair(int type,String label),hKeyPair={}",
				new Long(keyPair));
			keyPair2.log(logger);
		} catch (Exception e) {
			logger.warn("findKeyPair(int type,String label) catch exception",e);
			logger.debug("Leave findKeyPair(int type,String label),retrun null");
			KeyPair.freeKeyPair(keyPair);
			return null;
		}
		
		return keyPair2;
	}

	/**
	 * Unlike free, this ignores the pool and reference count: it releases the handle and detaches
	 * the pool. It sets refCount to 0, frees and clears otherCerts, and leaves type, sn and label
	 * as they were. Once hDevice is 0, later free calls do nothing.
	 */
	public void forceFree()
	{
		long hDevice = this.hDevice;

		if (hDevice != 0) {
			freeDevice(hDevice);

			this.hDevice = 0;

			this.pool = null;

			this.refCount.set(0);

			for (Certificate tmpCert:this.otherCerts) {
				tmpCert.free();
			}

			this.otherCerts.clear();
		}
	}

	/**
	 * Does nothing unless alwaysVerifyPwd is set and a verifier is registered. The verifier is
	 * read once into a local, so the null check and the call see the same object. Any result other
	 * than 1 throws, and a PkiException is rethrown as a plain Exception that keeps only its
	 * message.
	 */
	public void forceVerifyUserPwd(String pin) throws Exception
	{
		if (! this.alwaysVerifyPwd)
			return;
		IVerifyPwd verifyPwdObj = this.verifyPwdObj;
		if (verifyPwdObj == null)
			return;

		try {
			if (verifyPwdObj.verifyPwd(this,Device.USER_PWD,pin) != 1) {
				throw new Exception("verify pwd fail");
			}
		} catch (PkiException e) {
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Both PINs must encode as ASCII; an encoding failure raises "bad pwd format" before the
	 * device is formatted.
	 */
	@Override
	public void format(String originSOPin,int originSOPinType,String newUserPin,int newUserPinType) throws PkiException
	{
		byte[] originSOPinBytes,newUserPinBytes;

		try {
			originSOPinBytes = originSOPin.getBytes("ASCII");
			newUserPinBytes = newUserPin.getBytes("ASCII");
		} catch (Exception e) {
			throw new PkiException("bad pwd format");
		}

		format(this.hDevice,originSOPinBytes,originSOPinType,
			newUserPinBytes,newUserPinType);
	}

	/**
	 * Unpooled, it releases the handle and resets the cached fields. Pooled, it only drops one
	 * reference: dup twice gives refCount 3, and the third free brings it to 0. At that point the
	 * count is reset to 1 for the next borrower and proxy goes back to the pool with the handle
	 * still open.
	 */
	@Override
	public void free()
	{
		logger.debug("Enter free()");
		if (this.hDevice != 0) {
			logger.debug("hDevice={}",new Long(this.hDevice));

			if (this.pool == null) {
				freeDevice(this.hDevice);

				this.hDevice = 0;
				this.type = -1;
				this.sn = "";
				this.label = "";
				this.deviceClass = -1;
			} else {
				int refs = this.refCount.decrementAndGet();

				logger.debug("refCount={}",new Integer(refs));
				if (refs == 0) {
					this.refCount.set(1);
					this.pool.put(proxy);
				}
			}
		}

		logger.debug("Leave free()");
	}

	/**
	 * Generates a persistent, non-temporary key pair under the given label.
	 */
	public KeyPair generateECCKeyPair(int curve,int keyUsage,String label) throws PkiException
	{
		return generateECCKeyPair(curve,false,keyUsage,label);
	}

	/**
	 * For a temp key pair the label is ignored and null is sent, so a null label is only a problem
	 * when temp is false; then it returns null. A 0 handle returns null. A wrap failure frees the
	 * raw handle and returns null. Only non-temp key pairs are written to the log.
	 */
	public KeyPair generateECCKeyPair(int curve,boolean temp,int keyUsage,String label) throws PkiException
	{
		logger.debug("Enter generateECCKeyPair(int curve,boolean temp,int type,String label),hDevice={},curve={},temp={},type={},label={}",
			new Object[] {new Long(this.hDevice),new Integer(curve),new Boolean(temp),new Integer(keyUsage),label});
		byte[] bLabel;

		if (!temp) {
			try {
				bLabel = label.getBytes("UTF-8");
			} catch (Exception e) {
				logger.warn("generateECCKeyPair(int curve,boolean temp,int type,String label) catch exception",e);
				logger.debug("Leave generateECCKeyPair(int curve,boolean temp,int type,String label),return null");
				return null;
			}
		} else {
			bLabel = null;
		}

		long keyPair = generateECCKeyPair(this.hDevice,curve,temp,keyUsage,bLabel);

		if (keyPair == 0) {
			logger.debug("Leave generateECCKeyPair(int curve,boolean temp,int type,String label),return null");
			return null;
		}

		KeyPair keyPair2;

		try {
			keyPair2 = new KeyPair(keyPair);

			logger.debug("Leave generateECCKeyPair(int curve,boolean temp,int type,String label),hKeyPair={}",
				new Long(keyPair));
			if (!temp)
				keyPair2.log(logger);
		} catch (Exception e) {
			logger.warn("generateECCKeyPair(int curve,boolean temp,int type,String label) catch exception",e);
			logger.debug("Leave generateECCKeyPair(int curve,boolean temp,int type,String label),return null");
			KeyPair.freeKeyPair(keyPair);
			return null;
		}
		
		return keyPair2;
	}

	/**
	 * Maps a key-pair type code to a generator. Code 1 is RSA, trying 2048 bits, then 1024, then
	 * 4096, and using the first size the device reports as supported. Codes 4 to 10 are the ECC
	 * curves: 4 is SM2, 5 to 9 are P-192 to P-521, 10 is WAPI. The key pair handle is freed in
	 * finally, and only its name, the random label plus "#S", is returned.
	 */
	@Override
	public String generateKeyPair(int type) throws PkiException
	{
		String label = createKeyPairLabel();
		String keyPairName;
		KeyPair keyPair = null;

		try {
			switch (type) {
			case 1:
				if (isSupportGenerateRSAKeyPair(this.hDevice,2048)) {
					keyPair = generateRSAKeyPair(2048,2,label);

					if (keyPair == null)
						throw new PkiException("generate RSA2048 KeyPair fail");

					keyPairName = label + "#S";
					break;
				}
				if (isSupportGenerateRSAKeyPair(this.hDevice,1024)) {
					keyPair = generateRSAKeyPair(1024,2,label);

					if (keyPair == null)
						throw new PkiException("generate RSA1024 KeyPair fail");

					keyPairName = label + "#S";
					break;
				}
				if (isSupportGenerateRSAKeyPair(this.hDevice,4096)) {
					keyPair = generateRSAKeyPair(4096,2,label);

					if (keyPair == null)
						throw new PkiException("generate RSA4096 KeyPair fail");

					keyPairName = label + "#S";
					break;
				}
				throw new UnsupportedException("unsupport generate RSA KeyPair");
			case 4:
				keyPair = generateECCKeyPair(ECC_CURVE_SM2,2,label);

				if (keyPair != null) {
					keyPairName = label + "#S";
					break;
				}
				// A null result with last error -9 is reported as UnsupportedException, and any
				// other failure as a plain PkiException; the same rule holds for each curve below.
				if (Util.getLastError() == -9)
					throw new UnsupportedException("unsupport generate SM2 KeyPair");
				
				throw new PkiException("generate SM2 KeyPair fail");
			case 5:
				keyPair = generateECCKeyPair(ECC_CURVE_P192,2,label);

				if (keyPair != null) {
					keyPairName = label + "#S";
					break;
				}
				if (Util.getLastError() == -9)
					throw new UnsupportedException("unsupport generate P-192 KeyPair");

				throw new PkiException("generate P-192 KeyPair fail");
			case 6:
				keyPair = generateECCKeyPair(ECC_CURVE_P224,2,label);

				if (keyPair != null) {
					keyPairName = label + "#S";
					break;
				}
				if (Util.getLastError() == -9)
					throw new UnsupportedException("unsupport generate P-224 KeyPair");

				throw new PkiException("generate P-224 KeyPair fail");
			case 7:
				keyPair = generateECCKeyPair(ECC_CURVE_P256,2,label);

				if (keyPair != null) {
					keyPairName = label + "#S";
					break;
				}
				if (Util.getLastError() == -9)
					throw new UnsupportedException("unsupport generate P-256 KeyPair");

				throw new PkiException("generate P-256 KeyPair fail");
			case 8:
				keyPair = generateECCKeyPair(ECC_CURVE_P384,2,label);

				if (keyPair != null) {
					keyPairName = label + "#S";
					break;
				}
				if (Util.getLastError() == -9)
					throw new UnsupportedException("unsupport generate P-384 KeyPair");

				throw new PkiException("generate P-384 KeyPair fail");
			case 9:
				keyPair = generateECCKeyPair(ECC_CURVE_P521,2,label);

				if (keyPair != null) {
					keyPairName = label + "#S";
					break;
				}
				if (Util.getLastError() == -9)
					throw new UnsupportedException("unsupport generate P-521 KeyPair");
				
				throw new PkiException("generate P-521 KeyPair fail");
			case 10:
				keyPair = generateECCKeyPair(ECC_CURVE_WAPI,2,label);

				if (keyPair != null) {
					keyPairName = label + "#S";
					break;
				}
				if (Util.getLastError() == -9)
					throw new UnsupportedException("unsupport generate WAPI KeyPair");

				throw new PkiException("generate WAPI KeyPair fail");
			// Any code other than 1 and 4 to 10 is rejected before anything is generated.
			default:
				throw new UnsupportedException("unsupport KeyPair type");
			}
		} finally {
			if (keyPair != null)
				keyPair.free();
		}

		return keyPairName;
	}

	/**
	 * The key pair is found by exact name. A request with the given subject is signed using
	 * signHashAlgo. Both the key pair and the request are freed in finally after the signed bytes
	 * are produced.
	 */
	@Override
	public byte[] generatePKCS10CertReq(String subjectName,String keyPairName,
		int signHashAlgo,Object algoParam) throws PkiException
	{
		KeyPair keyPair = getKeyPair(keyPairName);
		if (keyPair == null)
			throw new NonExistentException("no such keypair");

		CertReq certReq = null;

		try {
			certReq = new CertReq();

			certReq.setSubject(true,subjectName);

			return certReq.sign(keyPair,signHashAlgo);
		} finally {
			keyPair.free();

			if (certReq != null)
				certReq.free();
		}
	}

	/**
	 * The label must encode as UTF-8, and a null label returns null. A 0 handle returns null, and
	 * a failed wrap frees the raw handle before returning null.
	 */
	public KeyPair generateRSAKeyPair(int bits,int keyUsage,String label) throws PkiException
	{
		logger.debug("Enter generateRSAKeyPair(int keyBits,int type,String label),hDevice={},keyBits={},type={},label={}",
			new Object[] {new Long(this.hDevice),new Integer(bits),new Integer(keyUsage),label});
		byte[] bLabel;
		try {
			bLabel = label.getBytes("UTF-8");
		} catch (Exception e) {
			logger.warn("generateRSAKeyPair(int keyBits,int type,String label) catch exception",e);
			logger.debug("Leave generateRSAKeyPair(int keyBits,int type,String label),retrun null");
			return null;
		}

		long keyPair = generateRSAKeyPair(this.hDevice,bits,keyUsage,bLabel);
		if (keyPair == 0) {
			logger.debug("Leave generateRSAKeyPair(int keyBits,int type,String label),retrun null");
			return null;
		}

		KeyPair keyPair2;
		try {
			keyPair2 = new KeyPair(keyPair);

			logger.debug("Leave generateRSAKeyPair(int keyBits,int type,String label),hKeyPair={}",
				new Long(keyPair));
			keyPair2.log(logger);
		} catch (Exception e) {
			logger.warn("generateRSAKeyPair(int keyBits,int type,String label) catch exception",e);
			logger.debug("Leave generateRSAKeyPair(int keyBits,int type,String label),retrun null");
			KeyPair.freeKeyPair(keyPair);
			return null;
		}
		
		return keyPair2;
	}

	/**
	 * A negative length throws and a zero length returns an empty array without calling the
	 * device; only positive lengths reach the native generator.
	 */
	public byte[] generateRandom(int length) throws PkiException
	{
		logger.debug("Enter generateRandom(int length),hDevice={},length={}",
			new Long(this.hDevice),new Integer(length));

		if (length < 0) {
			logger.debug("Leave generateRandom(int length),length<0");
			throw new PkiException("length为负数");
		}

		if (length == 0) {
			logger.debug("Leave generateRandom(int length)");
			return new byte[0];
		}

		byte[] random = generateRandom(this.hDevice,length);
		
		logger.debug("Leave generateRandom(int length)");
		return random;
	}

	/**
	 * Uses keyUsage 1 and an empty label, which the temp path ignores.
	 */
	public KeyPair generateTempECCKeyPair(int curve) throws PkiException
	{
		return generateECCKeyPair(curve,true,1,"");
	}

	/**
	 * Uses keyUsage 1 and no label. A 0 handle returns null, and a failed wrap frees the raw
	 * handle before returning null.
	 */
	public KeyPair generateTempRSAKeyPair(int bits) throws PkiException
	{
		logger.debug("Enter generateTempRSAKeyPair(int keyBits),hDevice={},keyBits={}",
			new Long(this.hDevice),new Integer(bits));

		long keyPair = generateTempRSAKeyPair(this.hDevice,bits,1);
		if (keyPair == 0) {
			logger.debug("Leave generateTempRSAKeyPair(int keyBits),return null");
			return null;
		}

		KeyPair keyPair2;

		try {
			keyPair2 = new KeyPair(keyPair);

			logger.debug("Leave generateTempRSAKeyPair(int keyBits),hKeyPair={}",
				new Long(keyPair));
		} catch (Exception e) {
			logger.warn("generateTempRSAKeyPair(int keyBits) catch exception",e);
			logger.debug("Leave generateTempRSAKeyPair(int keyBits),return null");
			KeyPair.freeKeyPair(keyPair);
			return null;
		}
		
		return keyPair2;
	}

	/**
	 * Returns the KeyPair found by name itself, so the caller owns it and must free it; the same
	 * holds for getPrivateKeyDecryptObject.
	 */
	@Override
	public ICertReqSignHash getCertReqSignHashObject(String keyPairName) throws PkiException
	{
		KeyPair keyPair = getKeyPair(keyPairName);

		if (keyPair != null)
			return keyPair;

		throw new NonExistentException("no such keypair");
	}

	/**
	 * Builds one list under the device lock. It first takes each key pair's certificates, which
	 * the caller then owns, and then adds a dup of each otherCerts entry so freeing a returned
	 * certificate leaves otherCerts intact. An exception from one key pair is swallowed, so the
	 * listing continues with the next key pair.
	 */
	@Override
	public List<Certificate> getCerts() throws PkiException
	{
		this.lock();
		try {
			ArrayList<Certificate> ret = new ArrayList<Certificate>();

			int num = getKeyPairCount();
			{
				for (int i = 0;i < num;i++) {
					KeyPair tmpKeyPair = getKeyPair(i);
					if (tmpKeyPair != null) {
						try {
							try {
								int certNum = tmpKeyPair.getCertificateCount();
								for (int j = 0;j < certNum;j++) {
									Certificate tmpCert = tmpKeyPair.getCertificate(j);
									if (tmpCert != null) {
										try {
											ret.add(tmpCert);
										} catch (Exception e) {
											tmpCert.free();
										}
									}
								}
							} finally {
								tmpKeyPair.free();
							}
						} catch (Exception e) {
						}
					}
				}
			}

			num = otherCerts.size();
			for (int i = 0;i < num;i++) {
				Certificate tmpCert = null;
				try {
					tmpCert = otherCerts.get(i).dup();
					if (tmpCert != null) {
						ret.add(tmpCert);
					}
				} catch (Exception e) {
					if (tmpCert != null)
						ret.add(tmpCert);
				}
			}

			return ret;
		} finally {
			try {
				this.unlock();
			} catch (PkiException e) {
			}
		}
	}

	/**
	 * The named key pair must exist. Its certificates are returned for the caller to free, and the
	 * key pair itself is freed before the lock is released.
	 */
	@Override
	public List<Certificate> getCerts(String keyPairName) throws PkiException
	{
		this.lock();
		try {
			KeyPair tmpKeyPair = getKeyPair(keyPairName);
			if (tmpKeyPair == null)
				throw new NonExistentException("no such keypair");

			try {
				int num = tmpKeyPair.getCertificateCount();
				ArrayList<Certificate> ret = new ArrayList<Certificate>();

				for (int i = 0;i < num;i++)
				{
					Certificate tmpCert = tmpKeyPair.getCertificate(i);
					if (tmpCert != null) {
						try {
							ret.add(tmpCert);
						} catch (Exception e) {
							tmpCert.free();
						}
					}
				}

				return ret;
			} finally {
				tmpKeyPair.free();
			}
		} finally {
			try {
				this.unlock();
			} catch (PkiException e) {
			}
		}
	}

	@Override
	public int getDataLength(int id) throws PkiException
	{
		return getDataLength(this.hDevice,id);
	}

	/**
	 * Returns the class read in init, or -1 after free has released the handle.
	 */
	public int getDeviceClass()
	{
		logger.debug("Enter getDeviceClass(),hDevice={}",new Long(this.hDevice));
		logger.debug("Leave getDeviceClass(),return {}",new Integer(this.deviceClass));
		return this.deviceClass;
	}

	@Override
	public IEnvelopedDataDecryptKey getEnvelopedDataDecryptKeyObject() throws PkiException
	{
		return new DecryptKeyFromDevice(this);
	}

	/**
	 * Joins the cached type and serial with "#": type 3 and serial "ABC" give "3#ABC".
	 */
	@Override
	public String getId() throws PkiException
	{
		return this.type + "#" + this.sn;
	}

	/**
	 * index should lie in 0 to getKeyPairCount()-1. A 0 handle gives null, and a failed wrap frees
	 * the raw handle before returning null.
	 */
	public KeyPair getKeyPair(int index)
	{
		logger.debug("Enter getKeyPair(int index),hDevice={},index={}",
			new Long(this.hDevice),new Integer(index));

		long keyPair = getKeyPair(this.hDevice,index);

		if (keyPair == 0) {
			logger.debug("Leave getKeyPair(int index),retrun null");
			return null;
		}

		KeyPair keyPair2;
		try {
			keyPair2 = new KeyPair(keyPair);

			logger.debug("Leave getKeyPair(int index),hKeyPair={}",new Long(keyPair));
			keyPair2.log(logger);
		} catch (Exception e) {
			logger.warn("getKeyPair(int index) catch exception",e);
			logger.debug("Leave getKeyPair(int index),retrun null");
			KeyPair.freeKeyPair(keyPair);
			return null;
		}
		
		return keyPair2;
	}

	/**
	 * A failed lock returns null instead of throwing. Key pairs are scanned in index order, and
	 * the first one whose name equals keyPairName exactly is returned unfreed for the caller.
	 * Non-matching key pairs, and any whose name cannot be read, are freed and skipped.
	 */
	public KeyPair getKeyPair(String keyPairName)
	{
		try {
			this.lock();
		} catch (PkiException e) {
			return null;
		}
		try {
			int num = getKeyPairCount();

			for (int i = 0;i < num;i++)
			{
				KeyPair tmpKeyPair = getKeyPair(i);
				if (tmpKeyPair != null) {
					try {
						if (tmpKeyPair.getName().equals(keyPairName)) {
							return tmpKeyPair;
						}
					} catch (Exception e) {
					}
					tmpKeyPair.free();
				}
			}

			return null;
		} finally {
			try {
				this.unlock();
			} catch (PkiException e) {
			}
		}
	}

	/**
	 * Takes no lock of its own; getKeyPairName and getSignatureObjectForSign lock around it. If
	 * the certificate's hash attribute cannot be read, it returns null. A matching key pair is
	 * returned with its temporary public key freed, and the caller must free the key pair.
	 */
	public KeyPair getKeyPair(Certificate cert)
	{
		int num = getKeyPairCount();
		byte[] certKeyID;

		// the certificate's public key hash is matched against each key pair's public key hash
		try {
			certKeyID = cert.getHashAttribute(63,16384);
		} catch (PkiException e) {
			return null;
		}

		for (int i = 0;i < num;i++) {
			KeyPair tmpKeyPair = getKeyPair(i);
			if (tmpKeyPair != null) {
				PublicKey tmpPubKey = tmpKeyPair.getPublicKey();
				if (tmpPubKey != null) {
					try {
						byte[] pubKeyBlob = tmpPubKey.encode();
						// Hashes the encoded public key with the same algorithm id, 16384, that
						// was used to read the certificate's hash, so equal keys give equal byte
						// arrays.
						byte[] keyID = Hash.computeHash(16384,pubKeyBlob);

						if (Arrays.equals(keyID,certKeyID)) {
							tmpPubKey.free();
							return tmpKeyPair;
						}
					} catch (PkiException e) {
					}
					tmpPubKey.free();
					tmpKeyPair.free();
				}
			}
		}

		return null;
	}

	/**
	 * The named key pair is freed after its size is read; a missing name raises
	 * NonExistentException.
	 */
	@Override
	public int getKeyPairBits(String keyPairName) throws PkiException
	{
		KeyPair keyPair = getKeyPair(keyPairName);

		if (keyPair != null) {
			try {
				return keyPair.getBits();
			} finally {
				keyPair.free();
			}
		}

		throw new NonExistentException("no such keypair");
	}

	public int getKeyPairCount()
	{
		logger.debug("Enter getKeyPairCount(),hDevice={}",new Long(this.hDevice));

		int ret = getKeyPairCount(this.hDevice);

		logger.debug("Leave getKeyPairCount(),return {}",new Integer(ret));
		return ret;
	}

	/**
	 * Runs under the device lock. It returns the name of the key pair whose public key matches the
	 * certificate, and frees that key pair afterwards.
	 */
	@Override
	public String getKeyPairName(Certificate cert) throws PkiException
	{
		this.lock();

		try {
			KeyPair keyPair = getKeyPair(cert);

			if (keyPair != null) {
				try {
					return keyPair.getName();
				} finally {
					keyPair.free();
				}
			}

			throw new NonExistentException("no match keypair");
		} finally {
			try {
				this.unlock();
			} catch (PkiException e) {
			}
		}
	}

	/**
	 * Under the device lock, collects every readable key-pair name in index order; a name that
	 * throws is skipped and each key pair is freed.
	 */
	@Override
	public List<String> getKeyPairNames() throws PkiException
	{
		this.lock();

		try {
			ArrayList<String> ret = new ArrayList<String>();

			int keyPairCount = getKeyPairCount();

			for (int i = 0;i < keyPairCount;i++) {
				KeyPair tmpKeyPair = getKeyPair(i);

				if (tmpKeyPair != null) {
					try {
						ret.add(tmpKeyPair.getName());
					} catch (Exception e) {}
					finally {
						tmpKeyPair.free();
					}
				}
			}

			return ret;
		} finally {
			try {
				this.unlock();
			} catch (PkiException e) {
			}
		}

	}

	/**
	 * Returns algorithm ids 1, 2 and 3 unchanged. For algorithm 4 it maps the curve to the code
	 * generateKeyPair uses: curve 3, P-256, gives 7; curve 7, SM2, gives 4; curve 6, WAPI, gives
	 * 10. Any other combination gives -1.
	 */
	@Override
	public int getKeyPairType(String keyPairName) throws PkiException
	{
		KeyPair keyPair = getKeyPair(keyPairName);

		if (keyPair == null)
			throw new NonExistentException("no such keypair");

		try {
			int algorithm = keyPair.getAlgorithm();
			if (algorithm == 1)
				return 1;
			if (algorithm == 2)
				return 2;
			if (algorithm == 3)
				return 3;
			if (algorithm == 4)
			{
				int curve = keyPair.getECCCurve();

				if (curve == 1)
					return 5;
				if (curve == 2)
					return 6;
				if (curve == 3)
					return 7;
				if (curve == 4)
					return 8;
				if (curve == 5)
					return 9;
				if (curve == 7)
					return 4;
				if (curve == 6)
					return 10;
			}
		} finally {
			keyPair.free();
		}

		return -1;
	}

	/**
	 * Returns the label read in init, or "" after free has released the handle.
	 */
	public String getLabel()
	{
		logger.debug("Enter getLabel(),hDevice={}",new Long(this.hDevice));
		logger.debug("Leave getLabel(),return {}",this.label);

		return this.label;
	}

	public DevicePool getPool()
	{
		return this.pool;
	}

	@Override
	public IPrivateKeyDecrypt getPrivateKeyDecryptObject(String keyPairName) throws PkiException
	{
		KeyPair keyPair = getKeyPair(keyPairName);

		if (keyPair != null)
			return keyPair;

		throw new NonExistentException("no such keypair");
	}

	@Override
	public int getPwdRetryNumber(int type) throws PkiException
	{
		// The device is asked each time for this password type, as the count differs by type and
		// drops with each failed check; the answer is stored.
		return getPwdRetryNumber(type,false);
	}

	/**
	 * With fromCache true no device call is made. The value stored by the last read is returned
	 * instead, which is -1 before any read and may come from a different pwdType.
	 */
	public int getPwdRetryNumber(int pwdType,boolean fromCache)
	{
		logger.debug("Enter getPwdRetryNumber(int type,boolean immediate),hDevice={},type={},immediate={}",
			new Object[]{new Long(this.hDevice),new Integer(pwdType),new Boolean(fromCache)});
		if (!fromCache)
			this.retryNumber = getPwdRetryNumber(this.hDevice,pwdType);

		logger.debug("Leave getPwdRetryNumber(int type,boolean immediate),return {}",
			new Integer(this.retryNumber));
		return this.retryNumber;
	}

	/**
	 * Returns the serial read in init, which init guarantees is non-empty; free resets it to "".
	 */
	public String getSerialNumber()
	{
		logger.debug("Enter getSerialNumber(),hDevice={}",new Long(this.hDevice));
		logger.debug("Leave getSerialNumber(),return {}",this.sn);

		return this.sn;
	}

	@Override
	public ISignHash getSignHashObject() throws PkiException
	{
		return new SignFromDevice(this);
	}

	/**
	 * The certificate must be within its validity period, otherwise the call fails before any
	 * lookup. The key pair is found by public key under the lock and freed once the Signature is
	 * built. For algorithm 22, algoParam must be an RSAPSSParam, or the cast throws. No match
	 * raises NonExistentException after unlocking.
	 */
	@Override
	public Signature getSignatureObjectForSign(Certificate cert,
		int signHashAlgo,Object algoParam) throws PkiException
	{
		KeyPair keyPair;

		this.lock();
		try {
			if (!cert.isInValidity())
				throw new PkiException("cert not in validity");

			keyPair = getKeyPair(cert);

			if (keyPair != null) {

				try {
					// 22 selects RSA-PSS, which takes its parameters from algoParam
					if (signHashAlgo == 22) {
						return new Signature((RSAPSSParam)algoParam,keyPair);
					} else {
						return new Signature(signHashAlgo,keyPair);
					}
				} finally {
					keyPair.free();
				}
			}
		} finally {
			try {
				this.unlock();
			} catch (PkiException e) {
			}
		}
		throw new NonExistentException("no match keypair");
	}

	@Override
	public int getState() throws PkiException
	{
		return getState(this.hDevice);
	}

	public long getTime()
	{
		return this.time.get();
	}
	
	public int getType()
	{
		logger.debug("Enter getType(),hDevice={}",new Long(this.hDevice));
		logger.debug("Leave getType(),return {}",new Integer(this.type));

		return this.type;
	}

	/**
	 * A typeName set through setTypeName, clone or dup wins; otherwise a fixed default name is
	 * returned.
	 */
	@Override
	public String getTypeName() throws PkiException
	{
		String typeName = this.typeName;

		if (typeName != null)
			return typeName;

		return "BelrerixCryptoDevice";
	}

	/**
	 * The handle is stored before any query so later fields are read from it. An empty serial
	 * aborts with JniException before label and class are read, and the caller must then free the
	 * handle.
	 */
	private void init(long hDevice) throws PkiException
	{
		logger.debug("init(long hDevice),hDevice={}",new Long(hDevice));

		this.hDevice = hDevice;

		this.type = getDeviceType(hDevice);

		this.sn = getDeviceSNString(hDevice);

		if (this.sn.length() == 0)
			throw new JniException("Bad Device's SerialNumber");

		this.label = getDeviceLabelString(hDevice);

		this.deviceClass = getDeviceClass(hDevice);
	}

	/**
	 * The label must encode as UTF-8, and a null label returns null. A 0 handle returns null, and
	 * a failed wrap frees the raw handle before returning null.
	 */
	public KeyPair importKeyPair(int keyUsage,String label,byte[] keyBlob)
	{
		logger.debug("Enter importKeyPair(int type,String label,byte[] keyBolb),hDevice={},type={},label={}",
			new Object[] {new Long(this.hDevice),new Integer(keyUsage),label});
		byte[] bLabel;
		try {
			bLabel = label.getBytes("UTF-8");
		} catch (Exception e) {
			logger.warn("importKeyPair(int type,String label,byte[] keyBolb) catch exception",e);
			logger.debug("Leave importKeyPair(int type,String label,byte[] keyBolb),return null");
			return null;
		}

		long keyPair = importKeyPair(this.hDevice,keyUsage,bLabel,keyBlob);
		if (keyPair == 0) {
			logger.debug("Leave importKeyPair(int type,String label,byte[] keyBolb),return null");
			return null;
		}

		KeyPair keyPair2;
		try {
			keyPair2 = new KeyPair(keyPair);

			logger.debug("Leave importKeyPair(int type,String label,byte[] keyBolb),hKeyPair={}",
				new Long(keyPair));
			keyPair2.log(logger);
		} catch (Exception e) {
			logger.warn("importKeyPair(int type,String label,byte[] keyBolb) catch exception",e);
			logger.debug("Leave importKeyPair(int type,String label,byte[] keyBolb),return null");
			KeyPair.freeKeyPair(keyPair);
			return null;
		}

		return keyPair2;
	}

	/**
	 * A 0 handle returns null, and a failed wrap frees the raw public-key handle before returning
	 * null.
	 */
	public PublicKey importPublicKey(byte[] keyBlob)
	{
		logger.debug("Enter importPublicKey (byte[] keyBolb),hDevice={}",new Long(this.hDevice));

		long publicKey = importPublicKey(this.hDevice,keyBlob);

		if (publicKey == 0) {
			logger.debug("Leave importPublicKey (byte[] keyBolb),return null");
			return null;
		}

		PublicKey publicKey2;
		try {
			publicKey2 = new PublicKey(publicKey);

			logger.debug("Leave importPublicKey (byte[] keyBolb),hPublicKey={}",
				new Long(publicKey));
		} catch (Exception e) {
			logger.warn("importPublicKey (byte[] keyBolb) catch exception",e);
			logger.debug("Leave importPublicKey (byte[] keyBolb),return null");
			PublicKey.freePublicKey(publicKey);
			return null;
		}

		return publicKey2;
	}

	/**
	 * Same flow as importPublicKey, but through the native SubjectPublicKeyInfo import.
	 */
	public PublicKey importSubjectPublicKeyInfo(byte[] keyBlob)
	{
		logger.debug("Enter importSubjectPublicKeyInfo (byte[] keyBolb),hDevice={}",new Long(this.hDevice));

		long publicKey = importSubjectPublicKeyInfo(this.hDevice,keyBlob);

		if (publicKey == 0) {
			logger.debug("Leave importSubjectPublicKeyInfo (byte[] keyBolb),return null");
			return null;
		}

		PublicKey publicKey2;
		try {
			publicKey2 = new PublicKey(publicKey);

			logger.debug("Leave importSubjectPublicKeyInfo (byte[] keyBolb),hPublicKey={}",
				new Long(publicKey));
		} catch (Exception e) {
			logger.warn("importSubjectPublicKeyInfo (byte[] keyBolb) catch exception",e);
			logger.debug("Leave importSubjectPublicKeyInfo (byte[] keyBolb),return null");
			PublicKey.freePublicKey(publicKey);
			return null;
		}

		return publicKey2;
	}

	/**
	 * In the calls here the fourth argument carries the encryption certificate handle and the
	 * fifth the signing certificate handle. Either may be 0 when that certificate is absent, and
	 * label carries the encryption key-pair blob.
	 */
	private static native void installCert(long hDevice,int type,byte[] label,long cert1,long cert2);

	/**
	 * A single certificate goes into the signing slot with type 0, no blob and no encryption
	 * certificate; null is rejected before the device is called.
	 */
	@Override
	public void installCert(Certificate cert) throws PkiException
	{
		logger.debug("Enter installCert(Certificate cert),hDevice={},cert={}",
			new Object[] {new Long(this.hDevice),cert});

		if (cert == null)
			throw new PkiException("cert is null");

		cert.log(logger);

		installCert(this.hDevice,0,null,0L,cert.hCert);

		logger.debug("Leave installCert(Certificate cert)");
	}

	/**
	 * Either certificate may be null and is then passed as handle 0; the blob and type are passed
	 * through unchecked.
	 */
	@Override
	public void installCert(Certificate encCert,Certificate signCert,
		int encKeyPairType,byte[] encKeyPairBlob) throws PkiException
	{
		logger.debug("Enter installCert(Certificate encCert,Certificate signCert,int type,byte[] encKeypair),hDevice={},encCert={},signCert={},type={}",
			new Object[] {new Long(this.hDevice),encCert,signCert,new Integer(encKeyPairType)});
		if (encCert != null)
			encCert.log(logger);
		if (signCert != null)
			signCert.log(logger);

		installCert(this.hDevice,encKeyPairType,encKeyPairBlob,
			(encCert == null)? 0:encCert.hCert,(signCert==null)? 0:signCert.hCert);

		logger.debug("Leave installCert(Certificate encCert,Certificate signCert,int type,byte[] encKeypair)");
	}

	/**
	 * Parses the DER into a temporary Certificate and frees it in finally, whether or not
	 * installation succeeds.
	 */
	public void installCert(byte[] der) throws PkiException
	{
		Certificate cert = null;

		try {
			cert = new Certificate(der);

			installCert(cert);
		} finally {
			if (cert != null)
				cert.free();
		}
	}

	/**
	 * Either DER array may be null; each parsed certificate is freed in finally even if the second
	 * parse or the install throws.
	 */
	public void installCert(byte[] derEncCert,byte[] derCert,
		int type,byte[] blob) throws PkiException
	{
		Certificate encCert = null;
		Certificate cert = null;

		try {
			if (derEncCert != null)
				encCert = new Certificate(derEncCert);

			if (derCert != null)
				cert = new Certificate(derCert);

			installCert(encCert,cert,type,blob);
		} finally {
			if (encCert != null)
				encCert.free();
			if (cert != null)
				cert.free();
		}
	}

	/**
	 * Both the encryption certificate and its key-pair blob are required, and the signing slot is
	 * passed as 0.
	 */
	public void installEncCert(Certificate encCert,int type,byte[] blob) throws PkiException
	{
		logger.debug("Enter installEncCert(Certificate encCert,int type,byte[] encKeypair),hDevice={},encCert={},type={}",
			new Object[] {new Long(this.hDevice),encCert,new Integer(type)});

		if (encCert == null)
			throw new PkiException("encCert is null");

		encCert.log(logger);

		if (blob == null)
			throw new PkiException("encKeypair is null");

		installCert(this.hDevice,type,blob,encCert.hCert,0);

		logger.debug("Leave installEncCert(Certificate encCert,int type,byte[] encKeypair)");
	}

	/**
	 * A null derEncCert leaves encCert null, so installEncCert rejects it with "encCert is null";
	 * a parsed certificate is freed afterwards.
	 */
	@Override
	public void installEncCert(byte[] derEncCert,int type,byte[] blob) throws PkiException
	{
		Certificate encCert = null;

		try {
			if (derEncCert != null)
				encCert = new Certificate(derEncCert);

			installEncCert(encCert,type,blob);
		} finally {
			if (encCert != null)
				encCert.free();
		}
	}

	public boolean isInPool()
	{
		return this.pool != null;
	}

	/**
	 * Holds the device lock until unlock; the methods here that walk key pairs call unlock in a
	 * finally block.
	 */
	public void lock() throws PkiException
	{
		logger.debug("Enter lock(),hDevice={}",new Long(this.hDevice));

		lockDevice(this.hDevice);

		logger.debug("Leave lock()");
	}

	/**
	 * Writes nothing unless debug logging is on; a freed device is logged as empty instead of
	 * showing stale fields.
	 */
	public void log(Logger logger,boolean writeLabel)
	{
		if (logger.isDebugEnabled()) {
			if (writeLabel)
				logger.debug("Device Info:");

			if (this.hDevice == 0)
				logger.debug("Empty Device");
			else {
				logger.debug("Device Type:{}",new Integer(this.type));
				logger.debug("Device SerialNumber:{}",this.sn);
			}
		}
	}

	public boolean mustLogin()
	{
		logger.debug("Enter mustLogin(),hDevice={}",new Long(this.hDevice));

		boolean ret = isDeviceMustLogin(this.hDevice);

		logger.debug("Leave mustLogin(),return {}",new Boolean(ret));
		return ret;
	}

	/**
	 * Any failure building the Cipher is logged and turned into null instead of an exception.
	 */
	public Cipher newCipher(int algorithm)
	{
		logger.debug("Enter newCipher(int algo),hDevice={},algo={}",
			new Long(this.hDevice),new Integer(algorithm));

		try {
			Cipher cipher = new Cipher(this,algorithm);

			logger.debug("Leave newCipher(int algo)");
			return cipher;
		} catch (Exception e) {
			logger.warn("newCipher(int algo) catch exception",e);
			logger.debug("Leave newCipher(int algo),return null");
			return null;
		}
	}

	/**
	 * The SO PIN is encoded as UTF-8, and the user PIN and volName as ASCII; any encoding failure
	 * throws. The native call creates a separate handle that is wrapped in a new Device, and a
	 * failed wrap frees that handle and rethrows.
	 */
	public Device newDevice(int devType,String SOPin,String newUserPin,
		int SOPinType,String volName,int userPinAttr) throws PkiException
	{
		byte[] SOPinBytes,newUserPinBytes,volNameBytes;
		try {
			newUserPinBytes = newUserPin.getBytes("ASCII");
			volNameBytes = volName.getBytes("ASCII");
			SOPinBytes = SOPin.getBytes("UTF-8");
		} catch (Exception e) {
			throw new PkiException("bad pwd format");
		}
		long hDevice = newDevice(this.hDevice,devType,SOPinBytes,
			newUserPinBytes,SOPinType,volNameBytes,userPinAttr);

		if (hDevice == 0)
			throw new PkiException("newDevice fail");

		try {
			return new Device(hDevice);
		} catch (PkiException e) {
			freeDevice(hDevice);
			throw e;
		}
	}

	/**
	 * A 0 handle returns null, and a failed wrap frees the raw MAC handle before returning null;
	 * newHash, newMac and newZUCMac follow the same pattern.
	 */
	public Mac newGmac(int algorithm,byte[] key,int tagLength,byte[] iv,byte[] aad)
	{
		logger.debug("Enter newGmac(int algo,byte[] key,int tLen,byte[] iv,byte[] aad),hDevice={},algo={},tLen={}",
			new Object[] {new Long(this.hDevice),new Integer(algorithm),new Integer(tagLength)});
		long mac = newGmac(this.hDevice,algorithm,key,tagLength,iv,aad);

		if (mac == 0) {
			logger.debug("Leave newGmac(int algo,byte[] key,int tLen,byte[] iv,byte[] aad),return null");
			return null;
		}

		Mac mac2;

		try {
			mac2 = new Mac(mac,algorithm);

			logger.debug("Leave newGmac(int algo,byte[] key,int tLen,byte[] iv,byte[] aad),hMac={}",
				new Long(mac));
		} catch (Exception e) {
			logger.warn("newGmac(int algo,byte[] key,int tLen,byte[] iv,byte[] aad) catch exception",e);
			logger.debug("Leave newGmac(int algo,byte[] key,int tLen,byte[] iv,byte[] aad),return null");
			Mac.freeMac(mac);

			return null;
		}
		
		return mac2;
	}

	public Hash newHash(int algorithm)
	{
		logger.debug("Enter newHash(int algo),hDevice={},algo={}",
			new Long(this.hDevice),new Integer(algorithm));

		long hash = newHash(this.hDevice,algorithm);
		if (hash == 0) {
			logger.debug("Leave newHash(int algo),return null");
			return null;
		}

		Hash hash2;

		try {
			hash2 = new Hash(hash,algorithm);

			logger.debug("Leave newHash(int algo),hHash={}",new Long(hash));
		} catch (Exception e) {
			logger.warn("newHash(int algo) catch exception",e);
			logger.debug("Leave newHash(int algo),return null");
			Hash.freeHash(hash);
			return null;
		}

		return hash2;
	}

	/**
	 * key.length is read for logging, so a null key throws before the native call.
	 */
	public Mac newMac(int algorithm,byte[] key)
	{
		logger.debug("Enter newMac(int algo,byte[] key),hDevice={},algo={},keyLen={}",
			new Object[] {new Long(this.hDevice),new Integer(algorithm),new Integer(key.length)});

		long mac = newMac(this.hDevice,algorithm,key);

		if (mac == 0) {
			logger.debug("Leave newMac(int algo,byte[] key),return null");
			return null;
		}

		Mac mac2;

		try {
			mac2 = new Mac(mac,algorithm);

			logger.debug("Leave newMac(int algo,byte[] key),hMac={}",new Long(mac));
		} catch (Exception e) {
			logger.warn("newMac(int algo,byte[] key) catch exception",e);
			logger.debug("Leave newMac(int algo,byte[] key),return null");
			Mac.freeMac(mac);
			return null;
		}

		return mac2;
	}

	public Mac newZUCMac(byte[] iv,int count,int bearer,int direction,int messageLength)
	{
		logger.debug("Enter newZUCMac(byte[] key,int count,int bearer,int direction,int unusedBits),hDevice={},count={},bearer={},direction={},unusedbits={}",
			new Object[] {new Long(this.hDevice),new Integer(count),new Integer(bearer),
			new Integer(direction),new Integer(messageLength)});

		long mac = newZUCMac(this.hDevice,iv,count,bearer,direction,messageLength);

		if (mac == 0) {
			logger.debug("Leave newZUCMac(byte[] key,int count,int bearer,int direction,int unusedBits),return null");
			return null;
		}

		Mac mac2;

		try {
			// algorithm id of the ZUC MAC
			mac2 = new Mac(mac,1703936);

			logger.debug("Leave newZUCMac(byte[] key,int count,int bearer,int direction,int unusedBits),hMac={}",
				new Long(mac));
		} catch (Exception e) {
			logger.warn("newZUCMac(byte[] key,int count,int bearer,int direction,int unusedBits) catch exception",e);
			logger.debug("Leave newZUCMac(byte[] key,int count,int bearer,int direction,int unusedBits),return null");
			Mac.freeMac(mac);
			return null;
		}

		return mac2;
	}

	/**
	 * Uses the whole password array, offset 0 and length password.length; the longer overload
	 * takes a sub-range.
	 */
	public byte[] pkcs5EncryptedDataEncrypt(int encryptAlgo,int keyDevType1,int keyDevType2,
		int PBKDF2Algo,int iter,byte[] salt,byte[] password) throws PkiException
	{
		return Util.pkcs5EncryptedDataEncrypt(this.hDevice,encryptAlgo,keyDevType1,keyDevType2,
			PBKDF2Algo,iter,salt,password,0,password.length);
	}

	public byte[] pkcs5EncryptedDataEncrypt(int encryptAlgo,int keyDevType1,int keyDevType2,
		int PBKDF2Algo,int iter,byte[] salt,byte[] password,int passwordOffset,int passwordLength) throws PkiException
	{
		return Util.pkcs5EncryptedDataEncrypt(this.hDevice,encryptAlgo,keyDevType1,keyDevType2,
			PBKDF2Algo,iter,salt,password,passwordOffset,passwordLength);
	}

	/**
	 * offset is the position inside the stored data item and bufferOffset the position in buffer;
	 * the return value comes unchanged from the native read.
	 */
	@Override
	public int readData(int id,int offset,byte[] buffer,int bufferOffset,int length) throws PkiException
	{
		return readData(this.hDevice,id,offset,buffer,bufferOffset,length);
	}

	/**
	 * Here offset is the start position in buffer, not in the stored data; the return value comes
	 * unchanged from the native read.
	 */
	public int readData(int id,byte[] buffer,int offset,int length) throws PkiException
	{
		logger.debug("Enter readData(int id,byte[] buf,int offset,int length),hDevice={},id={},offset={},length={}",
		new Object[] {new Long(this.hDevice),new Integer(id),new Integer(offset),new Integer(length)});

		int ret = readData(this.hDevice,id,buffer,offset,length);

		logger.debug("Leave readData(int id,byte[] buf,int offset,int length),return {}",
			new Integer(ret));
		return ret;
	}

	/**
	 * Enables forceVerifyUserPwd, which still needs a verifier registered through
	 * setVerifyPwdUIObject.
	 */
	public void setAlwaysVerifyPassword(boolean alwaysVerifyPwd)
	{
		this.alwaysVerifyPwd = alwaysVerifyPwd;
	}

	/**
	 * A non-null pool makes free, dup and clone use reference counting; passing null restores
	 * handle ownership per object.
	 */
	public void setPool(DevicePool pool, DeviceProxy proxy)
	{
		this.pool = pool;
		this.proxy = proxy;
	}
	
	@Override
	public void setTypeName(String typeName) throws PkiException
	{
		this.typeName = typeName;
	}

	private static native void setVerifyPwdUIObject(long hDevice,IVerifyPwd obj);

	/**
	 * A freed device is rejected. The native registration happens first, so if it throws the
	 * stored verifier stays unchanged and forceVerifyUserPwd keeps using the old one.
	 */
	@Override
	public void setVerifyPwdUIObject(IVerifyPwd obj) throws PkiException
	{
		long hDevice = this.hDevice;

		if (hDevice == 0)
			throw new PkiException("device is freeed");

		setVerifyPwdUIObject(hDevice,obj);
		this.verifyPwdObj = obj;
	}
	
	public void unlock() throws PkiException
	{
		logger.debug("Enter unlock(),hDevice={}",new Long(this.hDevice));
		unlockDevice(this.hDevice);

		logger.debug("Leave unlock()");
	}

	/**
	 * The SO password and the new password must encode as ASCII; the result comes from the native
	 * unlock.
	 */
	@Override
	public boolean unlockPwd(int pwdType,String soPwd,String newPwd) throws PkiException
	{
		logger.debug("Enter unlockPwd(int type,String soPwd,String newPwd),hDevice={},type={}",
			new Long(this.hDevice),new Integer(pwdType));

		byte[] soPwdBytes,newPwdBytes;

		try {
			soPwdBytes = soPwd.getBytes("ASCII");
			newPwdBytes = newPwd.getBytes("ASCII");
		} catch (Exception e) {
			logger.error("unlockPwd(int type,String soPwd,String newPwd) throw exception",e);
			logger.debug("Leave unlockPwd(int type,String soPwd,String newPwd)");

			throw new PkiException("bad pwd format");
		}

		boolean ret = unlockPwd(pwdType,soPwdBytes,newPwdBytes);

		logger.debug("Leave unlockPwd(int type,String soPwd,String newPwd),return {}",
			new Boolean(ret));
		return ret;
	}

	/**
	 * Records the current time in milliseconds only while the device is pooled.
	 */
	public void updateTime()
	{
		if (isInPool())
			this.time.set(System.currentTimeMillis());
	}

	/**
	 * The password must encode as ASCII, or a PkiException is thrown before the device is asked;
	 * the boolean is the native verdict.
	 */
	@Override
	public boolean verifyPwd(int pwdType,String password) throws PkiException
	{
		logger.debug("Enter verifyPwd(int type,String pwd),hDevice={},type={}",
			new Long(this.hDevice),new Integer(pwdType));

		byte[] passwordBytes;

		try {
			passwordBytes = password.getBytes("ASCII");
		} catch (Exception e) {
			logger.error("verifyPwd(int type,String pwd) throw exception",e);
			logger.debug("Leave verifyPwd(int type,String pwd)");

			throw new PkiException("bad pwd format");
		}

		boolean ret = verifyPwd(pwdType,passwordBytes);

		logger.debug("Leave verifyPwd(int type,String pwd),return {}",
			new Boolean(ret));
		return ret;
	}

	/**
	 * Writes data into the stored item at the given offset; the overload without offset writes
	 * through a separate native entry point.
	 */
	@Override
	public void writeData(int id,int offset,byte[] data) throws PkiException
	{
		writeData(this.hDevice,id,offset,data);
	}

	public void writeData(int id,byte[] data) throws PkiException
	{
		logger.debug("Enter writeData(int id),hDevice={},id={}",new Long(this.hDevice),new Integer(id));
		writeData(this.hDevice,id,data);
		logger.debug("Leave writeData(int id)");
	}
}
