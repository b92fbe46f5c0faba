/*
 * Wraps a native symmetric cipher handle for block and stream algorithms, with the key supplied in
 * plain form, through a device, or wrapped under a key pair. A caller builds the object with an
 * algorithm constant and sets the key and the mode-specific parameters. It then calls init to
 * create the native handle, feeds data through update or cipher, and ends with doFinal. init sorts
 * the algorithm into a group, refuses to continue if that group's parameters were never set, and
 * chooses the key source in the order key pair, then device, then plain key. free releases the
 * handle and the duplicated device or key pair, and finalize calls free as a fallback.
 */
package net.belrerix.pki;

import java.io.IOException;
import java.io.InputStream;

/**
 * Cipher(加/解密)是对数据进行对称加密和解密的类。
 */
public final class Cipher implements Freeable {
	/**
	 * DES.
	 */
	public static final int DES_ECB = 0x400000;
	/**
	 * CBC constants take the IV branch of init, so setIV must be called with a valid IV before
	 * init or init throws.
	 */
	public static final int DES_CBC = 0x800000;

	/**
	 * 三DES.
	 */
	public static final int TDES_ECB = 0xc00000;
	/**
	 * Needs a 24-byte key from setKey and an 8-byte IV from setIV before init.
	 */
	public static final int TDES_CBC = 0x1000000;
	
	/**
	 * 3DES CTR模式
	 */
	public static final int TDES_CTR = 0x1400000;

	/**
	 * AES.
	 */
	public static final int AES_ECB = 0x2400000;
	public static final int AES_CBC = 0x2800000;
	/**
	 * CTR constants need setCtrParam before init; AES takes a 16-byte counter value.
	 */
	public static final int AES_CTR = 0x2c00000; // AES CTR模式
	/**
	 * Needs setTweak with 16 bytes before init; setKey accepts a 32- or 64-byte key for this
	 * algorithm.
	 */
	public static final int AES_XTS = 0x6c00000; // XTS:
								     // Xor-encrypt-Xor-based
								     // tweaked-codebook
								     // mode with cipher
								     // text stealing
	public static final int AES_GCM = 0x6800000;
	/**
	 * CCM needs setCcmParam before init, otherwise init throws.
	 */
	public static final int AES_CCM = 0x6000000; // CCM模式
	public static final int AES_CFB = 0x7000000;
	/**
	 * The FF1 constants need setFf1Param and the FF3 constants need setFf3Param before init; radix
	 * and tweak are passed to the native constructor as given.
	 */
	public static final int AES_FF1 = 0x9000000;
	public static final int AES_FF3 = 0x9800000;
	/**
	 * AES_BC, AES_OFB and AES_OFBNLF go through the same IV branch of init as CBC, so each needs a
	 * 16-byte IV from setIV.
	 */
	public static final int AES_BC = 0x8800000;
	public static final int AES_OFBNLF = 0x8c00000;
	public static final int AES_OFB = 0x7c00000;

	/**
	 * SSF33.
	 */
	public static final int SSF33_ECB = 0x3000000;
	/**
	 * The SSF33 modes all take a 16-byte key; the CTR mode also needs a 16-byte counter from
	 * setCtrParam.
	 */
	public static final int SSF33_CBC = 0x3400000;
	public static final int SSF33_CTR = 0x3800000;

	/**
	 * RC2.
	 */
	public static final int RC2_ECB = 0x1c00000;
	/**
	 * RC2_CBC needs both setEffectiveKeyBits and an 8-byte IV before init; RC2_ECB needs only the
	 * effective bits.
	 */
	public static final int RC2_CBC = 0x2000000;

	/**
	 * RC4.
	 */
	public static final int RC4 = 0x1800000;

	/**
	 * SM1.
	 */
	public static final int SM1_ECB = 0x3c00000;
	/**
	 * The SM1 modes take a 16-byte key. CBC and OFB need setIV, CTR needs setCtrParam and CFB
	 * needs setCfbParam.
	 */
	public static final int SM1_CBC = 0x4000000;
	public static final int SM1_CTR = 0x4400000;
	public static final int SM1_CFB = 0x7400000;
	public static final int SM1_OFB = 0x8000000;

	/**
	 * SMS4.
	 */
	public static final int SMS4_ECB = 0x4800000;
	/**
	 * SMS4 CBC accepts a 16-byte IV in setIV.
	 */
	public static final int SMS4_CBC = 0x4c00000;
	public static final int SMS4_CTR = 0x5000000;
	
	
	/**
	 * SM4_ECB, SM4_CBC and SM4_CTR hold the same values as SMS4_ECB, SMS4_CBC and SMS4_CTR, so any
	 * check written against the SMS4 names also matches these.
	 */
	public static final int SM4_ECB = 0x4800000;
	public static final int SM4_CBC = 0x4c00000;
	/**
	 * SM4_CFB needs setCfbParam with a 16-byte IV; SM4_OFB uses setIV instead.
	 */
	public static final int SM4_CFB = 0x7800000;
	public static final int SM4_CTR = 0x5000000;
	public static final int SM4_OFB = 0x8400000;
	/**
	 * SM4_CCM shares the CCM branch of init with AES_CCM and needs setCcmParam.
	 */
	public static final int SM4_CCM = 0x6400000;
	public static final int SM4_FF1 = 0x9400000;
	public static final int SM4_FF3 = 0x9c00000;

	/**
	 * ZUC needs setZucParam before init, and init never applies padding to it.
	 */
	public static final int ZUC = 0x5800000;
	/**
	 * ZUC_BASE uses the IV branch with a 16-byte IV and is also excluded from padding in init.
	 */
	public static final int ZUC_BASE = 0x5c00000;

	/**
	 * 表示不进行填充
	 */
	public static final int PADDING_NONE = 1;

	/**
	 * 使用PKCS5方式填充.
	 */
	public static final int PADDING_PKCS5 = 2;
	/**
	 * free sets this to -1. That value matches no constant, so init on a freed object ends in the
	 * unsupported-algorithm exception.
	 */
	private int algo;
	

	/**
	 * Stays null when the key pair route is used, because setKey throws once a key pair is
	 * present.
	 */
	private byte[] key;
	/**
	 * Shared by setIV, setCtrParam (counter value), setCfbParam and setGcmParam, so the last of
	 * these calls decides what init passes on.
	 */
	private byte[] iv;
	/**
	 * Set only by setCtrParam; init checks it for the CTR group.
	 */
	private boolean useCTR = false;
	/**
	 * -1 until setCtrParam stores the caller's value.
	 */
	private int countBits = -1;
	/**
	 * -1 means not set; init rejects any negative value for RC2, so 0 and above pass through.
	 */
	private int efffbits = -1;
	/**
	 * Applied to each new handle in init, except for RC4, ZUC and ZUC_BASE.
	 */
	private int padding = PADDING_NONE;
	/**
	 * 0 means no native handle exists; update refuses to run and free skips the native release in
	 * that case.
	 */
	private long hCipher = 0;
	/**
	 * Shared by CCM and GCM; whichever setter ran last supplies the tag length init passes.
	 */
	private int tLen;
	private byte[] nonce;
	private byte[] aData;
	/**
	 * Total data length given to setCcmParam, forwarded to the CCM constructor.
	 */
	private long pLen;
	/**
	 * These flags record that the matching setter ran; init throws for CCM or GCM while the flag
	 * is false.
	 */
	private boolean useCCM = false;
	private boolean useGCM = false;
	/**
	 * Only the GCM constructor reads this; it may be null if the caller passed null.
	 */
	private byte[] aad;

	/**
	 * When non-null this takes precedence over both device and plain key in every branch of init.
	 */
	private KeyPair keypair = null;
	private boolean useCFB = false;
	/**
	 * Value given as s to setCfbParam and forwarded unchanged to the CFB constructor.
	 */
	private int s;
	/**
	 * Owned duplicate of the caller's device; free releases it and sets it to null.
	 */
	public Device device = null;
	/**
	 * Shared by XTS (setTweak), FF1 and FF3, so only the setter for the current algorithm should
	 * be relied on.
	 */
	private byte[] tweak;
	private boolean useFF1 = false;
	private boolean useFF3 = false;
	/**
	 * Set by setFf1Param or setFf3Param and forwarded to the matching constructor.
	 */
	private int radix;
	/**
	 * These three values are stored by setZucParam and passed as count, bearer and direction to
	 * newZUC.
	 */
	private int zuc_count;
	private int zuc_bearer;
	private int zuc_direction;
	/**
	 * Set by setZucParam; init throws for ZUC while it is false.
	 */
	private boolean useZUC =false;
	//用于密钥对方式
	private int pubKeyEncAlgo;
	/**
	 * Wrapped key bytes from the key-pair constructor, passed with pubKeyEncAlgo to every key-pair
	 * native constructor.
	 */
	private byte[] encKey;
	private final Logger logger = LoggerFactory.getLogger(Cipher.class);

	static {
		// Loads the native library when the class initialises, before any native method below can
		// be called.
		Util.loadJNI();
	}

	/**
	 * 构造函数.
	 * 
	 * @param algo
	 */
	public Cipher(int algo) {
		// Plain-key construction: no device and no key pair, so init passes 0 as the device handle
		// together with the key from setKey.
		logger.debug("Enter Cipher(int algo),algo={}",algo);
		device = null;
		this.algo = algo;
		logger.debug("Leave Cipher(int algo)");
	}
	
	/**
	 * 使用设备对象构造。
	 * 
	 * @param device
	 *            设备对象
	 * @param algo
	 */
	public Cipher(Device device, int algo) throws PkiException {
		// Keeps a duplicate rather than the caller's object; free releases this duplicate, so the
		// caller still owns the original.
		this.device = device.dup();
		this.algo = algo;
	}
	
	/**
	 * 使用密钥对对象构造。
	 * 
	 * @param keypair
	 *            密钥对对象
	 * @param pubKeyEncAlgo
	 *            包裹密钥的算法
	 * @param encKey
	 *            被导入的密钥密文
	 * @param algo
	 */
	public Cipher(KeyPair keypair, int pubKeyEncAlgo, byte[] encKey, int algo) throws PkiException {
		// The key pair is duplicated and released in free. The encKey array reference is kept as
		// is, so later changes to it by the caller are seen at init.
		this.keypair = keypair.dup();
		this.pubKeyEncAlgo = pubKeyEncAlgo;
		this.encKey = encKey;
		this.algo = algo;
	}

	/**
	 * Finishing call used by doFinal; returns whatever output the handle still holds.
	 */
	private static native byte[] cipher(long hCipher);

	/**
	 * One-shot processing of a slice of data through an existing handle.
	 */
	private static native byte[] cipher(long hCipher, byte[] data,
			int offset, int length);

	/**
	 * Returns a native buffer handle that the Java side must release through Util.freeBuffer.
	 */
	private static native long cipherToStream(long hCipher, long streamHandle);

	/**
	 * Releases a handle returned by one of the constructors below; callers zero their copy
	 * afterwards.
	 */
	private static native void freeCipher(long hCipher);

	/**
	 * Each constructor comes in two overloads. The first takes the key pair handle with
	 * pubKeyEncAlgo and encKey instead of plain key bytes. The second takes a device handle, which
	 * is 0 when no device was given, plus the plain key.
	 */
	private static native long newCCM(long hKeyPair, int pubKeyEncAlgo, byte[] encKey, boolean bEncrypt,
			int algo, int tLen, byte[] nonce, byte[] pData, long dataLen);

	/**
	 * Returns 0 on failure, which init turns into a JniException.
	 */
	private static native long newCCM(long hDevice, boolean bEncrypt,
			int algo, byte[] key, int tLen, byte[] nonce, byte[] pData,
			long dataLen);

	private static native long newCFB(long hKeyPair, int pubKeyEncAlgo, byte[] encKey, boolean bEncrypt, int algo,
			int s, byte[] iv);

	private static native long newCFB(long hDevice, boolean bEncrypt,
			int algo, byte[] key, int s, byte[] iv);

	/**
	 * ECB-style constructor with no IV, used for the ECB constants and RC4.
	 */
	private static native long newCipher(long hKeyPair, int pubKeyEncAlgo, byte[] encKey, boolean bEncrypt, int algo);

	/**
	 * CTR constructor: countBits and the counter value come from setCtrParam.
	 */
	private static native long newCipher(long hKeyPair, int pubKeyEncAlgo, byte[] encKey, boolean bEncrypt, int algo,
			int countBits, byte[] counterValue);

	/**
	 * IV constructor used by the CBC, OFB, OFBNLF, BC and ZUC_BASE group.
	 */
	private static native long newCipher(long hKeyPair, int pubKeyEncAlgo, byte[] encKey, boolean bEncrypt, int algo,
			byte[] iv);

	private static native long newCipher(long hDevice, boolean bEncrypt,
			int algo, byte[] key);

	private static native long newCipher(long hDevice, boolean bEncrypt,
			int algo, byte[] key, int countBits, byte[] counterValue);

	private static native long newCipher(long hDevice, boolean bEncrypt,
			int algo, byte[] key, byte[] iv);

	private static native long newFF1(long hKeyPair, int pubKeyEncAlgo, byte[] encKey, boolean bEncrypt, int algo,
			int radix, byte[] pTweak);

	private static native long newFF1(long hDevice, boolean bEncrypt,
			int algo, byte[] key, int radix, byte[] pTweak);

	private static native long newFF3(long hKeyPair, int pubKeyEncAlgo, byte[] encKey, boolean bEncrypt, int algo,
			int radix, byte[] pTweak);

	private static native long newFF3(long hDevice, boolean bEncrypt,
			int algo, byte[] key, int radix, byte[] pTweak);

	private static native long newGCM(long hKeyPair, int pubKeyEncAlgo, byte[] encKey, boolean bEncrypt, int algo,
			int tLen, byte[] pIv, byte[] pAad);

	private static native long newGCM(long hDevice, boolean bEncrypt,
			int algo, byte[] key, int tLen, byte[] pIv, byte[] pAad);

	private static native long newRC2CBC(long hKeyPair, int pubKeyEncAlgo, byte[] encKey, boolean bEncrypt, int algo,
			int efffbits, byte[] iv);

	private static native long newRC2CBC(long hDevice, boolean bEncrypt,
			int algo, byte[] key, int efffbits, byte[] iv);

	private static native long newRC2ECB(long hKeyPair, int pubKeyEncAlgo, byte[] encKey, boolean bEncrypt, int algo,
			int efffbits);

	private static native long newRC2ECB(long hDevice, boolean bEncrypt,
			int algo, byte[] key, int efffbits);

	private static native long newXTS(long hKeyPair, int pubKeyEncAlgo, byte[] encKey, boolean bEncrypt, int algo,
			byte[] pTweak);

	private static native long newXTS(long hDevice, boolean bEncrypt,
			int algo, byte[] key, byte[] pTweak);

	/**
	 * Unlike the other constructors, no algorithm value is passed; ZUC is implied.
	 */
	private static native long newZUC(long hKeyPair, int pubKeyEncAlgo, byte[] encKey, boolean bEncrypt,  int count, int bearer, int direction);
	private static native long newZUC(long hDevice, boolean bEncrypt, byte[] key, int count, int bearer, int direction);

	/**
	 * Applies a padding mode to a live handle; called from init and from setPadding.
	 */
	private static native void setPadding(long hCipher, int padding);

	/**
	 * Incremental processing; returns the output produced for this slice.
	 */
	private static native byte[] update(long hCipher, byte[] data,
			int offset, int length);

	/**
	 * 加密字节数据。
	 * 该方法同cipher(byte[] data, int offset, int length)，只是使用data的长度为数据长度
	 *
	 * @param data
	 *            需要加密的数据
	 * @return 加密以后的数据
	 * @throws PkiException JniException
	 */
	public byte[] cipher(byte[] data) throws PkiException {
		// Uses the whole array; a null array throws NullPointerException when its length is read.
		return this.cipher(data, 0, data.length);
	}

	/**
	 * 加密字节数据。
	 * 
	 * @param data
	 *            需要加密的数据
	 * @param offset
	 *            待加密数据在data中的偏移地址
	 * @param length
	 *            待加密数据的长度
	 * @return 加密时间返回加密以后的数据 解密时返回解密以后的数据
	 * @throws PkiException JniException
	 */
	public byte[] cipher(byte[] data, int offset, int length)
			throws PkiException {
		// Passes the current handle as it stands, so init must have succeeded first.
		return cipher(this.hCipher, data, offset, length);
	}

	/**
	 * 加/解密字节流数据。
	 * 
	 * @param input
	 *            需要加/解密的数据
	 * @return 返回加/解密以后的数据
	 * @throws IOException PkiException
	 */
	@Deprecated
	public InputStream cipherToStream(InputStream input)
			throws PkiException, IOException {
		logger.debug("Enter cipherToStream(InputStream stream),hCipher={}",hCipher);
		long handle = 0;
		// Wraps the input so its data can be handed to native code as a buffer.
		MemoryInputStream in = new MemoryInputStream(input);
		try {
			// The native call reads the input buffer and returns a new output buffer handle, or 0.
			handle = cipherToStream(this.hCipher, in.buffer());
			// The output stream is built from the handle before the finally block releases it.
			MemoryInputStream out = new MemoryInputStream(handle);
			logger.debug("Leave cipherToStream(InputStream stream)");
			return out;
		} finally {
			// Runs on success and on exception: releases the native output buffer if one was
			// returned and always closes the wrapped input.
			if (0 != handle)
				Util.freeBuffer(handle);
			in.close();
		}
	}

	/**
	 * 完成一个(多)块加密。
	 * 
	 * @return 返回被加密数据
	 * @throws PkiException JniException
	 */
	public byte[] doFinal() throws PkiException {
		logger.debug("Enter doFinal(),hCipher={}",hCipher);
		// Takes the final output from the handle; the handle itself is kept until free or the next
		// init.
		byte[] enc = cipher(this.hCipher);
		// For pooled devices and key pairs the last-used time is refreshed after each finish.
		if(device!=null&&device.isInPool())device.updateTime();
		if(device!=null&&device.isInPool())device.updateTime();
		if(keypair!=null&&keypair.isInPool())keypair.updateTime();
		logger.debug("Leave doFinal()");
		return enc;
	}

	@Override
	public void finalize() throws Throwable {
		try {
			// Synchronises on this object so this free call does not interleave with another
			// synchronized caller.
			synchronized (this) {
				this.free();
			}
		} finally {
			// The superclass finalizer runs even if free throws.
			super.finalize();
		}
	}

	/**
	 * 释放Cipher对象占用的资源。
	 * 
	 */
	@Override
	public void free() {
		logger.debug("Enter free()");
		// The duplicated device and key pair are released first, then the native handle.
		if(device!=null) {
			device.free();
			device=null;
		}
		if(keypair!=null) {
			keypair.free();
			keypair=null;
		}
		// Checking for 0 and zeroing afterwards makes a second free skip the native release.
		if (0 != hCipher) {
			logger.debug("hCipher={}",hCipher);
			freeCipher(hCipher);
			hCipher = 0;
		}
		// After this, init throws for an unsupported algorithm until a new object is created.
		this.algo = -1;
		key = null;
		iv = null;
		useCTR = false;
		countBits = -1;
		efffbits = -1;

		padding = PADDING_NONE;
		logger.debug("Leave free()");
	}

	/**
	 * 获取加密算法
	 * 
	 * @return 算法
	 */
	public int getAlgorithm() {
		logger.debug("Enter getAlgorithm()");
		// Returns the current value, -1 after free.
		logger.debug("Leave getAlgorithm(),return {}",+this.algo);
		return this.algo;
	}

	/**
	 * 获取初始化向量IV
	 * 
	 * @return IV数据
	 */
	public byte[] getIV() {
		logger.debug("Enter getIV()");
		logger.debug("Leave getIV()");
		// Returns the stored array itself. This can be the CTR counter value or the CFB or GCM IV,
		// depending on which setter ran last.
		return this.iv;
	}

	/**
	 * 获取密钥数据。
	 * 
	 * @return 返回密钥数据
	 */
	public byte[] getKey() {
		logger.debug("Enter getKey()");
		logger.debug("Leave getKey()");
		// Null before setKey, after free, or when a key pair supplies the key.
		return this.key;
	}

	/**
	 * 初始化数据
	 * 
	 * @param isEncrypt
	 *            为true时，是加密;否则，为解密
	 * @throws JniException PkiException
	 */
	public void init(boolean isEncrypt) throws PkiException {
		logger.debug("Enter init(boolean enc),enc={}",isEncrypt);
		// Local handle filled by the branch below; it is copied to the field only after a branch
		// succeeds.
		long hCipher = 0;
		// Re-initialising frees the old handle first, so calling init twice (for example to switch
		// between encrypt and decrypt) does not hold two handles.
		if (0 != this.hCipher) {
			freeCipher(this.hCipher);
			this.hCipher = 0;
		}
		// The ECB group and RC4 need only a key source, no further parameters.
		if (this.algo == Cipher.AES_ECB || this.algo == Cipher.TDES_ECB
				|| this.algo == Cipher.DES_ECB || this.algo == Cipher.SSF33_ECB
				|| this.algo == Cipher.SM1_ECB || this.algo == Cipher.SMS4_ECB
				|| this.algo == Cipher.RC4) {
			// The key pair route ignores key and device entirely.
			if (null != keypair) {
				hCipher = newCipher(keypair.hKeyPair,pubKeyEncAlgo,encKey, isEncrypt, this.algo);
			}else {
				if (null != device) {
					hCipher = newCipher(device.hDevice, isEncrypt, this.algo, key);
				}else {
					// 0 as the device handle selects the plain-key path with the bytes from
					// setKey.
					hCipher = newCipher(0, isEncrypt, this.algo, key);
				}
			}
			
		} else if (this.algo == Cipher.AES_CBC || this.algo == Cipher.TDES_CBC
				|| this.algo == Cipher.DES_CBC || this.algo == Cipher.SSF33_CBC
				|| this.algo == Cipher.SM1_CBC || this.algo == Cipher.SMS4_CBC
				|| this.algo == Cipher.AES_OFBNLF || this.algo == Cipher.AES_OFB || this.algo == Cipher.SM1_OFB || this.algo == Cipher.SM4_OFB || this.algo == Cipher.AES_BC || this.algo == Cipher.ZUC_BASE) {
			// Every algorithm in this group needs an IV. Each missing-IV case throws a
			// PkiException with a message for its family, and AES_OFBNLF reaches the last else.
			if (this.iv == null) {
				logger.debug("Leave init(boolean enc)");
				if (this.algo == Cipher.AES_CBC || this.algo == Cipher.TDES_CBC
						|| this.algo == Cipher.DES_CBC || this.algo == Cipher.SSF33_CBC
						|| this.algo == Cipher.SM1_CBC || this.algo == Cipher.SMS4_CBC ) {
					throw new PkiException("CBC\u6a21\u5f0f\u6ca1\u6709\u8bbe\u7f6eIV");
				} else if (this.algo == Cipher.AES_OFB || this.algo == Cipher.SM1_OFB || this.algo == Cipher.SM4_OFB) {
					throw new PkiException("OFB\u6a21\u5f0f\u6ca1\u6709\u8bbe\u7f6eIV");
				} else if (this.algo == Cipher.AES_BC) {
					throw new PkiException("BC\u6a21\u5f0f\u6ca1\u6709\u8bbe\u7f6eIV");
				} else if (this.algo == Cipher.ZUC_BASE) {
					throw new PkiException("ZUC_BASE\u6ca1\u6709\u8bbe\u7f6eIV");
				} else {
					throw new PkiException("OFBNLF\u6a21\u5f0f\u6ca1\u6709\u8bbe\u7f6eIV");
				}
			}
			// The IV is passed as stored; setIV has already checked its length for the algorithms
			// it accepts.
			if (null != keypair) {
				hCipher = newCipher(keypair.hKeyPair, pubKeyEncAlgo, encKey, isEncrypt, this.algo, this.iv);
			}else {
				if (null != device) {
					hCipher = newCipher(device.hDevice, isEncrypt, this.algo, key, this.iv);
				}else {
					hCipher = newCipher(0, isEncrypt, this.algo, key, this.iv);
				}
			}
			
		} else if (this.algo == Cipher.SSF33_CTR || this.algo == Cipher.SM1_CTR || this.algo == Cipher.SMS4_CTR || this.algo == Cipher.AES_CTR || this.algo == Cipher.SM4_CTR || this.algo == Cipher.TDES_CTR) {
			// The CTR group needs setCtrParam. SM4_CTR equals SMS4_CTR, so it matches here too.
			if (!this.useCTR) {
				logger.debug("Leave init(boolean enc)");
				throw new PkiException("CTR\u6a21\u5f0f\u6ca1\u6709\u8bbe\u7f6e\u53c2\u6570");
			}
			
			if (null != keypair) {
				hCipher = newCipher(keypair.hKeyPair, pubKeyEncAlgo, encKey, isEncrypt, this.algo,
						this.countBits, this.iv);
			}else {
				if (null != device) {
					hCipher = newCipher(device.hDevice, isEncrypt, this.algo, key,
							this.countBits, this.iv);
				}else {
					hCipher = newCipher(0, isEncrypt, this.algo, key,
							this.countBits, this.iv);
				}
			}
		} else if (this.algo == Cipher.RC2_ECB) {
			// A negative value means setEffectiveKeyBits never ran; for example the default -1
			// throws, while 0 or 128 goes on.
			if (this.efffbits < 0) {
				logger.debug("Leave init(boolean enc)");
				throw new PkiException("RC2\u7b97\u6cd5\u6ca1\u6709\u8bbe\u7f6e\u6709\u6548\u5bc6\u94a5\u957f\u5ea6");
			}
			
			if (null != keypair) {
				hCipher = newRC2ECB(keypair.hKeyPair, pubKeyEncAlgo, encKey, isEncrypt, this.algo,
						this.efffbits);
			}else {
				if (null != device) {
					hCipher = newRC2ECB(device.hDevice, isEncrypt, this.algo, key,
							this.efffbits);
				}else {
					
					hCipher = newRC2ECB(0, isEncrypt, this.algo, key,
							this.efffbits);
				}
			}
		} else if (this.algo == Cipher.RC2_CBC) {
			// RC2 CBC checks the effective bits before the IV, so with neither set the bits
			// message is the one thrown.
			if (this.efffbits < 0) {
				logger.debug("Leave init(boolean enc)");
				throw new PkiException("RC2\u7b97\u6cd5\u6ca1\u6709\u8bbe\u7f6e\u6709\u6548\u5bc6\u94a5\u957f\u5ea6");
			}
			if (this.iv == null) {
				logger.debug("Leave init(boolean enc)");
				throw new PkiException("CBC\u6a21\u5f0f\u6ca1\u6709\u8bbe\u7f6eIV");
			}
			if (null != keypair) {
				hCipher = newRC2CBC(keypair.hKeyPair, pubKeyEncAlgo, encKey, isEncrypt, this.algo,
						this.efffbits, this.iv);
			}else {
				if (null != device) {
					hCipher = newRC2CBC(device.hDevice, isEncrypt, this.algo, key,
							this.efffbits, this.iv);
				}else {
					hCipher = newRC2CBC(0, isEncrypt, this.algo, key,
							this.efffbits, this.iv);
				}
			}
			
		} else if (Cipher.AES_CFB == this.algo || Cipher.SM1_CFB == this.algo ||
				Cipher.SM4_CFB == this.algo) {
			// The CFB group needs setCfbParam, which also stored the 16-byte IV used here.
			if (!this.useCFB) {
				logger.debug("Leave init(boolean enc)");
				throw new PkiException("CFB\u6a21\u5f0f\u6ca1\u6709\u8bbe\u7f6e\u53c2\u6570");
			}
			
			if (null != keypair) {
				hCipher = newCFB(keypair.hKeyPair, pubKeyEncAlgo, encKey, isEncrypt, this.algo, this.s,
						this.iv);
			}else {
				if (null != device) {
					hCipher = newCFB(device.hDevice, isEncrypt, this.algo, key,
							this.s, this.iv);
				}else {
				hCipher = newCFB(0, isEncrypt, this.algo, key, this.s, this.iv);
				}
			}
			
		} else if (Cipher.AES_CCM == this.algo || Cipher.SM4_CCM == this.algo) {
			// CCM passes tag length, nonce, associated data and total length exactly as
			// setCcmParam stored them.
			if (!this.useCCM) {
				logger.debug("Leave init(boolean enc)");
				throw new PkiException("CCM\u6a21\u5f0f\u6ca1\u6709\u8bbe\u7f6e\u53c2\u6570");
			}
			
			if (null != keypair) {
				hCipher = newCCM(keypair.hKeyPair, pubKeyEncAlgo, encKey, isEncrypt, this.algo, this.tLen,
						this.nonce, this.aData, this.pLen);
			}else {
				if (null != device) {
					hCipher = newCCM(device.hDevice, isEncrypt, this.algo, key,
							this.tLen, this.nonce, this.aData, this.pLen);
				}else {
					hCipher = newCCM(0, isEncrypt, this.algo, key, this.tLen,
						this.nonce, this.aData, this.pLen);
				}
			}		
		} else if (Cipher.AES_GCM == this.algo) {
			// GCM reads iv and aad from setGcmParam; a later setIV or setCtrParam call would
			// overwrite the iv field first.
			if (!this.useGCM) {
				logger.debug("Leave init(boolean enc)");
				throw new PkiException("GCM\u6a21\u5f0f\u6ca1\u6709\u8bbe\u7f6e\u53c2\u6570");
			}
			
			
			if (null != keypair) { 
				hCipher = newGCM(keypair.hKeyPair, pubKeyEncAlgo, encKey, isEncrypt, this.algo, this.tLen,
						this.iv, this.aad);
			}else if (null != device) {
				hCipher = newGCM(device.hDevice, isEncrypt, this.algo, key,
						this.tLen, this.iv, this.aad);
			} else {
				hCipher = newGCM(0, isEncrypt, this.algo, key, this.tLen,
						this.iv, this.aad);
			}
		} else if (this.algo == Cipher.AES_XTS) {
			// XTS is checked by a non-null tweak instead of a flag; setTweak is the setter that
			// fills it for this algorithm.
			if (this.tweak == null) {
				logger.debug("Leave init(boolean enc)");
				throw new PkiException("XTS\u6a21\u5f0f\u6ca1\u6709\u8bbe\u7f6e\u53c2\u6570");
			}
			
			
			
			if (null != keypair) {
				hCipher = newXTS(keypair.hKeyPair, pubKeyEncAlgo, encKey, isEncrypt, this.algo,
						this.tweak);
			}else {
				if (null != device) {
					hCipher = newXTS(device.hDevice, isEncrypt, this.algo, key,
							this.tweak);
				}else {
				hCipher = newXTS(0, isEncrypt, this.algo, key, this.tweak);
				}
			}
		}
		else if (this.algo == Cipher.AES_FF1 || this.algo == Cipher.SM4_FF1)
		{
			// FF1 requires setFf1Param; its radix and tweak are forwarded without further checks
			// here.
			if (!this.useFF1) {
				logger.debug("Leave init(boolean enc)");
				throw new PkiException("FF1\u6a21\u5f0f\u6ca1\u6709\u8bbe\u7f6e\u53c2\u6570");
			}
			
			
			
			if (null != keypair) {
				hCipher = newFF1(keypair.hKeyPair, pubKeyEncAlgo,encKey, isEncrypt, this.algo,
						this.radix, this.tweak);
			}else {
				
				if (null != device) {
					hCipher = newFF1(device.hDevice, isEncrypt, this.algo, key, this.radix,
					        this.tweak);
				}else {
					hCipher = newFF1(0, isEncrypt, this.algo, key, this.radix,
							this.tweak);
				}
			}			
		}
		else if (this.algo == Cipher.AES_FF3 || this.algo == Cipher.SM4_FF3)
		{
			// FF3 requires setFf3Param, which already checked that the tweak is 8 bytes.
			if (!this.useFF3) {
				logger.debug("Leave init(boolean enc)");
				throw new PkiException("FF3\u6a21\u5f0f\u6ca1\u6709\u8bbe\u7f6e\u53c2\u6570");
			}
			
			
			
			if (null != keypair) {
				hCipher = newFF3(keypair.hKeyPair, pubKeyEncAlgo,encKey,isEncrypt, this.algo,
						this.radix, this.tweak);
			}else {
				if (null != device) {
					hCipher = newFF3(device.hDevice, isEncrypt, this.algo, key, this.radix,
							this.tweak);
				}else {
					hCipher = newFF3(0, isEncrypt, this.algo, key, this.radix,
							this.tweak);
				}
			}			
		}
		else if (this.algo == Cipher.ZUC) 
		{
			// ZUC requires setZucParam; the key still comes from setKey, or from the wrapped key
			// when a key pair is used.
			if (!this.useZUC) {
				logger.debug("Leave init(boolean enc)");
				throw new PkiException("ZUC\u7b97\u6cd5\u6ca1\u6709\u8bbe\u7f6e\u53c2\u6570");
			}
			
			if (null != keypair) {
				hCipher = newZUC(keypair.hKeyPair,pubKeyEncAlgo,encKey, isEncrypt, this.zuc_count, this.zuc_bearer, this.zuc_direction);
			}else {
				if (null != device) {
					hCipher = newZUC(device.hDevice, isEncrypt, key, this.zuc_count, this.zuc_bearer, this.zuc_direction);
				}else {
					hCipher = newZUC(0, isEncrypt, key, this.zuc_count, this.zuc_bearer, this.zuc_direction);
				}
			}
		}
		else {
			// Reached for any value not listed above, including -1 after free.
			logger.debug("Leave init(boolean enc)");
			throw new PkiException("\u4e0d\u652f\u6301\u7684\u52a0\u5bc6\u7b97\u6cd5");
		}
		// Stored before the zero check, so after a failed construction the field is 0 and update
		// will refuse to run.
		this.hCipher = hCipher;
		// A zero handle means native construction failed, reported as JniException rather than
		// PkiException.
		if (0 == hCipher) {
			logger.debug("Leave init(boolean enc),Fail");
			throw new JniException("\u6784\u9020\u52a0\u89e3\u5bc6\u53e5\u67c4\u5931\u8d25");
		}
		// RC4, ZUC and ZUC_BASE get no padding call; every other algorithm gets the value last
		// given to setPadding, PADDING_NONE by default.
		if (this.algo != RC4 && this.algo != ZUC && this.algo != Cipher.ZUC_BASE) {
			setPadding(hCipher, padding);
		}
		logger.debug("Leave init(boolean enc),hCipher={}",this.hCipher);
		
	}

	/**
	 * 设置CCM参数。
	 * <p> 注意：必须在init()之前调用 </p>
	 *
	 * @param tagLen
	 *            authentication tag (MAC)长度，以字节为单位
	 * @param nonce
	 *            Nonce
	 * @param aData
	 *            AAD数据
	 * @param pLen
	 *            加/解密数据总长度
	 * @throws PkiException JniException
	 */
	public void setCcmParam(int tagLen, byte[] nonce, byte[] aData, long pLen)
			throws PkiException {
		// Only AES_CCM and SM4_CCM accept CCM parameters.
		if (this.algo != Cipher.AES_CCM && this.algo != Cipher.SM4_CCM) {
			throw new PkiException("\u4e0d\u662fCCM\u6a21\u5f0f");
		}
		// The nonce is the only argument checked for null; aData is stored even when null.
		if (null == nonce) {
			throw new PkiException("no Nonce");
		}
		// Marks CCM as configured; init checks this flag for the CCM algorithms.
		this.useCCM = true;
		this.tLen = tagLen;
		this.nonce = nonce;
		this.aData = aData;
		this.pLen = pLen;
	}

	/**
	 * 设置CFB参数。
	 *
	 * @param s
	 *            加密单元大小。
	 * @param iv
	 *            初始化向量，长度必须为16个字节。
	 * @throws PkiException JniException
	 */
	public void setCfbParam(int s, byte[] iv) throws PkiException {
		// iv.length is read for logging before any check, so a null iv throws NullPointerException
		// instead of PkiException.
		logger.debug("Enter setCfbParam(int s,byte[] iv),s={}, ivLength={}",s,iv.length);
		// Each of the three CFB algorithms needs exactly 16 bytes; for example a 12-byte IV for
		// SM4_CFB throws.
		if (this.algo == Cipher.AES_CFB) {
			if (iv.length != 16) {
				logger.debug("Leave setCfbParam(int s,byte[] iv)");
				throw new PkiException("AES\u7b97\u6cd5\u7684IV\u957f\u5ea6\u5fc5\u987b\u4e3a16\u4e2a\u5b57\u8282");
			}
		} else if (this.algo == Cipher.SM1_CFB) {
			if (iv.length != 16) {
				logger.debug("Leave setCfbParam(int s,byte[] iv)");
				throw new PkiException("SM1\u7b97\u6cd5\u7684IV\u957f\u5ea6\u5fc5\u987b\u4e3a16\u4e2a\u5b57\u8282");
			}
		} else if (this.algo == Cipher.SM4_CFB) {
			if (iv.length != 16) {
				logger.debug("Leave setCfbParam(int s,byte[] iv)");
				throw new PkiException("SM4\u7b97\u6cd5\u7684IV\u957f\u5ea6\u5fc5\u987b\u4e3a16\u4e2a\u5b57\u8282");
			}
		}
		else {
			logger.debug("Leave setCfbParam(int s,byte[] iv)");
			throw new PkiException("\u4e0d\u662fCFB\u6a21\u5f0f");
		}
		
		// The IV goes into the shared iv field, where a later setIV or setGcmParam call could
		// replace it.
		this.useCFB = true;
		this.s = s;
		this.iv = iv;
		logger.debug("Leave setCfbParam(int s,byte[] iv)");
	}

	/**
	 * 设置CTR参数。
	 *
	 * @param countBits int
	 * @param counterValue 计数器为初始化向量，其长度同相应算法的块长度
	 * @throws PkiException JniException
	 */
	public void setCtrParam(int countBits, byte[] counterValue) throws PkiException {
		// Counter length must match the block length: 8 bytes for TDES_CTR and 16 for AES, SSF33,
		// SM1 and SMS4/SM4 CTR.
		logger.debug("Enter setCtrParam(int countBits,byte[] iv),countBits={}, ivLength={}",countBits,counterValue.length);
		if (this.algo == Cipher.TDES_CTR) {
			if (counterValue.length != 8) {
				logger.debug("Leave setCtrParam(int countBits,byte[] iv)");
				throw new PkiException("3DES\u7b97\u6cd5\u7684IV\u957f\u5ea6\u5fc5\u987b\u4e3a8\u4e2a\u5b57\u8282");
			}
		} else if (this.algo == Cipher.AES_CTR) {
			if (counterValue.length != 16) {
				logger.debug("Leave setCtrParam(int countBits,byte[] iv)");
				throw new PkiException("AES\u7b97\u6cd5\u7684IV\u957f\u5ea6\u5fc5\u987b\u4e3a16\u4e2a\u5b57\u8282");
			}
		} else if (this.algo == Cipher.SSF33_CTR) {
			if (counterValue.length != 16) {
				logger.debug("Leave setCtrParam(int countBits,byte[] iv)");
				throw new PkiException("SSF33\u7b97\u6cd5\u7684IV\u957f\u5ea6\u5fc5\u987b\u4e3a16\u4e2a\u5b57\u8282");
			}
		} else if (this.algo == Cipher.SM1_CTR) {
			if (counterValue.length != 16) {
				logger.debug("Leave setCtrParam(int countBits,byte[] iv)");
				throw new PkiException("SM1\u7b97\u6cd5\u7684IV\u957f\u5ea6\u5fc5\u987b\u4e3a16\u4e2a\u5b57\u8282");
			}
		} else if (this.algo == Cipher.SMS4_CTR) {
			if (counterValue.length != 16) {
				logger.debug("Leave setCtrParam(int countBits,byte[] iv)");
				throw new PkiException("SMS4\u7b97\u6cd5\u7684IV\u957f\u5ea6\u5fc5\u987b\u4e3a16\u4e2a\u5b57\u8282");
			}
		}
		else {
			logger.debug("Leave setCtrParam(int countBits,byte[] iv)");
			throw new PkiException("\u4e0d\u662fCTR\u6a21\u5f0f");
		}
		
		// The counter value is stored in iv, so getIV returns it afterwards.
		this.useCTR = true;
		this.countBits = countBits;
		this.iv = counterValue;
		logger.debug("Leave setCtrParam(int countBits,byte[] iv)");
	}

	/**
	 * 设置RC2的有效位
	 * 
	 * @param bits
	 *            多少比特
	 * @throws PkiException JniException
	 */
	public void setEffectiveKeyBits(int bits) throws PkiException {
		logger.debug("Enter setEffectiveKeyBits(int bits),bits={}",bits);
		// Only the two RC2 algorithms accept this; the value itself is stored without range
		// checks.
		if (this.algo != Cipher.RC2_ECB && this.algo != Cipher.RC2_CBC) {
			logger.debug("Leave setEffectiveKeyBits(int bits),algo={},not rc2",algo);
			throw new PkiException("\u4e0d\u662fRC2\u7b97\u6cd5");
		}
		this.efffbits = bits;
		logger.debug("Leave setEffectiveKeyBits(int bits)");
	}

	/**
	 * 设置FF1模式所需参数 ；
	 * @param radix
	 * @param pTweak
	 * @throws PkiException
	 */
	public void setFf1Param(int radix, byte[] pTweak) throws PkiException {
		// As in setCfbParam, a null tweak throws NullPointerException during logging, before the
		// algorithm check.
		logger.debug("Enter setFf1Param(int radix,byte[] tweak),radix={}, tweakLength={}",radix,pTweak.length);
		if (this.algo != Cipher.AES_FF1 && this.algo != Cipher.SM4_FF1) {
			logger.debug("Leave setFf1Param(int radix,byte[] tweak)");
			throw new PkiException("\u4e0d\u662fFF1\u6a21\u5f0f");
		}
		// No length check on the FF1 tweak; it is stored as given.
		this.useFF1 = true;
		this.radix = radix;
		this.tweak = pTweak;
		logger.debug("Leave setFf1Param(int radix,byte[] tweak)");
	}
	
	/**
	 * 设置FF3模式所需参数
	 * @param radix
	 * @param pTweak
	 * @throws PkiException
	 */
	public void setFf3Param(int radix, byte[] pTweak) throws PkiException {
		logger.debug("Enter setFf3Param(int radix,byte[] tweak),radix={}, tweakLength={}",radix,pTweak.length);
		if (this.algo != Cipher.AES_FF3 && this.algo != Cipher.SM4_FF3) {
			logger.debug("Leave setFf3Param(int radix,byte[] tweak)");
			throw new PkiException("\u4e0d\u662fFF3\u6a21\u5f0f");
		}
		// FF3 requires exactly 8 bytes of tweak; for example 7 or 16 bytes throws.
		if (pTweak.length != 8) {
			logger.debug("Leave setFf3Param(int radix,byte[] tweak)");
			throw new PkiException("FF3\u6a21\u5f0f\u7684tweak\u957f\u5ea6\u5fc5\u987b\u4e3a8\u4e2a\u5b57\u8282");
		}
		this.useFF3 = true;
		this.radix = radix;
		this.tweak = pTweak;
		logger.debug("Leave setFf3Param(int radix,byte[] tweak)");
	}
	
	/**
	 * 设置GCM参数。
	 * <p> 注意：必须在init()之前调用 </p>
	 *
	 * @param tLen
	 *            验证数据(MAC)的长度，以字节为单位
	 * @param iv
	 *            初始化向量，不能为null
	 * @param aad
	 *            认证数据。
	 * @throws PkiException
	 *             JniException
	 */
	public void setGcmParam(int tLen, byte[] iv, byte[] aad)
			throws PkiException {
		// Only AES_GCM accepts GCM parameters; there is no SM4 GCM constant.
		if (this.algo != Cipher.AES_GCM) {
			throw new PkiException("\u4e0d\u662fGCM\u6a21\u5f0f");
		}
		// The IV must be non-null; its length is not checked here.
		if (null == iv) {
			throw new PkiException("no iv");
		}
		// tLen and iv are shared fields, so later CCM, CFB, CTR or IV setters would replace these
		// values.
		this.useGCM = true;
		this.tLen = tLen;
		this.iv = iv;
		this.aad = aad;
	}

	/**
	 * 设置初始化向量IV。
	 * <p> 必须在init()之前调用 </p>
	 *
	 * @param iv
	 *            初始化向量，长度同相应算法的块长度
	 * @throws PkiException JniException
	 */
	public void setIV(byte[] iv) throws PkiException {
		// A null iv throws NullPointerException at the length read. Algorithms not listed below,
		// such as the ECB or CTR constants, are rejected with a PkiException.
		logger.debug("Enter setIV(byte[] iv), ivLength={}",iv.length);
		// DES, 3DES and RC2 CBC take 8-byte IVs; the AES, SSF33, SM1, SMS4/SM4 and ZUC_BASE
		// entries take 16, so an 8-byte IV for AES_CBC throws.
		if (this.algo == Cipher.DES_CBC) {
			if (iv.length != 8) {
				logger.debug("Leave setIV(byte[] iv)");
				throw new PkiException("DES\u7b97\u6cd5\u7684IV\u957f\u5ea6\u5fc5\u987b\u4e3a8\u4e2a\u5b57\u8282");
			}
		} else if (this.algo == Cipher.TDES_CBC) {
			if (iv.length != 8) {
				logger.debug("Leave setIV(byte[] iv)");
				throw new PkiException("3DES\u7b97\u6cd5\u7684IV\u957f\u5ea6\u5fc5\u987b\u4e3a8\u4e2a\u5b57\u8282");
			}
		} else if (this.algo == Cipher.AES_CBC || this.algo == Cipher.AES_OFB || this.algo == Cipher.AES_BC || this.algo == Cipher.AES_OFBNLF) {
			if (iv.length != 16) {
				logger.debug("Leave setIV(byte[] iv)");
				throw new PkiException("AES\u7b97\u6cd5\u7684IV\u957f\u5ea6\u5fc5\u987b\u4e3a16\u4e2a\u5b57\u8282");
			}
		} else if (this.algo == Cipher.RC2_CBC) {
			if (iv.length != 8) {
				logger.debug("Leave setIV(byte[] iv)");
				throw new PkiException("RC2\u7b97\u6cd5\u7684IV\u957f\u5ea6\u5fc5\u987b\u4e3a8\u4e2a\u5b57\u8282");
			}
		} else if (this.algo == Cipher.SSF33_CBC) {
			if (iv.length != 16) {
				logger.debug("Leave setIV(byte[] iv)");
				throw new PkiException("SSF33\u7b97\u6cd5\u7684IV\u957f\u5ea6\u5fc5\u987b\u4e3a16\u4e2a\u5b57\u8282");
			}
		} else if (this.algo == Cipher.SM1_CBC || this.algo == Cipher.SM1_OFB) {
			if (iv.length != 16) {
				logger.debug("Leave setIV(byte[] iv)");
				throw new PkiException("SM1\u7b97\u6cd5\u7684IV\u957f\u5ea6\u5fc5\u987b\u4e3a16\u4e2a\u5b57\u8282");
			}
		}
		else if (this.algo == Cipher.SMS4_CBC || this.algo == Cipher.SM4_OFB) {
			if (iv.length != 16) {
				logger.debug("Leave setIV(byte[] iv)");
				throw new PkiException("SMS4\u7b97\u6cd5\u7684IV\u957f\u5ea6\u5fc5\u987b\u4e3a16\u4e2a\u5b57\u8282");
			}
		}
		else if (this.algo == Cipher.ZUC_BASE) {
			if (iv.length != 16) {
				logger.debug("Leave setIV(byte[] iv)");
				throw new PkiException("ZUC_BASE\u7b97\u6cd5\u7684IV\u957f\u5ea6\u5fc5\u987b\u4e3a16\u4e2a\u5b57\u8282");
			}
		}
		else {
			logger.debug("Leave setIV(byte[] iv)");
			throw new PkiException("\u4e0d\u662fCBC\u6a21\u5f0f\u4e0d\u652f\u6301IV");
		}
		// Stored only after the length check passed.
		this.iv = iv;
		logger.debug("Leave setIV(byte[] iv)");
	}

	/**
	 * 设置密钥。
	 * <p> 算法的Key长度： DES:8 ；TDES:24；AES:16, 24 or 32 ；AES XTS:32 or 64；SSF33, SM1, SM4, ZUC: 16 </p>
	 *
	 * @param key 密钥
	 * @throws PkiException JniException
	 */
	public void setKey(byte[] key) throws PkiException {
		// A null key throws NullPointerException when its length is logged.
		logger.debug("Enter setKey(byte[] key), keyLength={}",key.length);
		// A key pair supplies the key in wrapped form, so a plain key is refused in that mode.
		if (null != keypair) {
			logger.debug("Leave setKey(byte[] key)");
			throw new PkiException("\u5728\u4f7f\u7528\u5bfc\u5165\u5bc6\u94a5\u7684\u65b9\u5f0f\uff0c\u4e0d\u80fd\u8bbe\u7f6e\u660e\u6587\u7684\u5bc6\u94a5");
		}
		// Length is checked per algorithm family. Algorithms with no branch below, such as RC4 and
		// the RC2 modes, store the key at any length.
		if (this.algo == Cipher.DES_ECB || this.algo == Cipher.DES_CBC) {
			if (key.length != 8) {
				logger.debug("Leave setKey(byte[] key)");
				throw new PkiException("DES\u7b97\u6cd5\u7684\u5bc6\u94a5\u957f\u5ea6\u5fc5\u987b\u4e3a8\u4e2a\u5b57\u8282");
			}
		} else if (this.algo == Cipher.TDES_ECB || this.algo == Cipher.TDES_CBC || this.algo == Cipher.TDES_CTR) {
			if (key.length != 24) {
				logger.debug("Leave setKey(byte[] key)");
				throw new PkiException("3DES\u7b97\u6cd5\u7684\u5bc6\u94a5\u957f\u5ea6\u5fc5\u987b\u4e3a24\u4e2a\u5b57\u8282");
			}
		} else if (this.algo == Cipher.AES_ECB || this.algo == Cipher.AES_CBC || this.algo == Cipher.AES_BC
				|| this.algo == Cipher.AES_CCM || this.algo == Cipher.AES_GCM || this.algo == Cipher.AES_CTR
				|| this.algo == Cipher.AES_OFBNLF || this.algo == Cipher.AES_CFB || this.algo == Cipher.AES_FF1
				|| this.algo == Cipher.AES_FF3	|| this.algo == Cipher.AES_OFB) {
			// AES accepts 16, 24 or 32 bytes; for example a 20-byte key throws.
			if (key.length != 16 && key.length != 24 && key.length != 32) {
				logger.debug("Leave setKey(byte[] key)");
				throw new PkiException("AES\u7b97\u6cd5\u7684\u5bc6\u94a5\u957f\u5ea6\u5fc5\u987b\u4e3a16\u300124\u300132\u4e2a\u5b57\u8282");
			}
		} else if (this.algo == Cipher.AES_XTS) {
			// AES XTS accepts 32 or 64 bytes, meaning two AES-128 or two AES-256 keys.
			if (key.length != 32 && key.length != 64) {
				logger.debug("Leave setKey(byte[] key)");
				throw new PkiException("AES XTS\u7b97\u6cd5\u7684\u5bc6\u94a5\u957f\u5ea6\u5fc5\u987b\u4e3a32\u6216\u800564\u4e2a\u5b57\u8282");
			}
		} else if (this.algo == Cipher.SSF33_ECB || this.algo == Cipher.SSF33_CBC
				|| this.algo == Cipher.SSF33_CTR) {
			if (key.length != 16) {
				logger.debug("Leave setKey(byte[] key)");
				throw new PkiException("SSF33\u7b97\u6cd5\u7684\u5bc6\u94a5\u957f\u5ea6\u5fc5\u987b\u4e3a16\u4e2a\u5b57\u8282");
			}
		} else if (this.algo == Cipher.SM1_ECB || this.algo == Cipher.SM1_CBC || this.algo == Cipher.SM1_CTR
				|| this.algo == Cipher.SM1_CFB || this.algo == Cipher.SM1_OFB) {
			if (key.length != 16) {
				logger.debug("Leave setKey(byte[] key)");
				throw new PkiException("SM1\u7b97\u6cd5\u7684\u5bc6\u94a5\u957f\u5ea6\u53ea\u652f\u630116\u4e2a\u5b57\u8282");
			}
		}
		else if (this.algo == Cipher.SMS4_ECB || this.algo == Cipher.SMS4_CBC || this.algo == Cipher.SMS4_CTR ||
				this.algo == Cipher.SM4_CCM||this.algo == Cipher.SM4_CFB || this.algo == Cipher.SM4_FF1
				|| this.algo == Cipher.SM4_FF3 || this.algo == Cipher.SM4_OFB) {
			if (key.length != 16) {
				logger.debug("Leave setKey(byte[] key)");
				throw new PkiException("SM4\u7b97\u6cd5\u7684\u5bc6\u94a5\u957f\u5ea6\u5fc5\u987b\u4e3a16\u4e2a\u5b57\u8282");
			}
		}else if (this.algo == Cipher.ZUC || this.algo == Cipher.ZUC_BASE) {
			if (key.length != 16) {
				logger.debug("Leave setKey(byte[] key)");
				throw new PkiException("ZUC\u7b97\u6cd5\u7684\u5bc6\u94a5\u957f\u5ea6\u5fc5\u987b\u4e3a16\u4e2a\u5b57\u8282");
			}
		}
		// Used at the next init; changing it does not affect a handle that already exists.
		this.key = key;
		logger.debug("Leave setKey(byte[] key)");
	}

	/**
	 * 设置填充类型
	 * 
	 * @param padding
	 *            填充类型，如Cipher.PADDING_NONE 不使用填充（默认）
	 * @throws PkiException JniException
	 */
	public void setPadding(int padding) throws PkiException {
		logger.debug("Enter setPadding(int padding),padding={}",padding);
		// With a live handle the new mode is applied at once, except for RC4.
		if (0 != this.hCipher) {
			if (this.algo != Cipher.RC4) {
				setPadding(this.hCipher, padding);
			}
		}
		// Kept for the next init, so setting padding before or after init both take effect.
		this.padding = padding;
		logger.debug("Leave setPadding(int padding)");
	}

	/**
	 * 设置XTS参数。
	 * <p> 必须在init()之前调用 </p>
	 *
	 * @param pTweak
	 *            辅助数据，长度必须为16个字节
	 * @throws PkiException JniException
	 */
	public void setTweak(byte[] pTweak) throws PkiException {
		// XTS tweak: must be for AES_XTS, non-null and exactly 16 bytes.
		if (this.algo != Cipher.AES_XTS) {
			throw new PkiException("\u4e0d\u662fXTS\u6a21\u5f0f");
		}
		if (null == pTweak) {
			throw new PkiException("no tweak");
		}
		if(pTweak.length!=16)throw new PkiException("aes xts tweak\u7684\u957f\u5ea6\u4e0d\u662f16\u4e2a\u5b57\u8282");
		// Filling tweak is what lets init pass its XTS check.
		this.tweak = pTweak;
	}
	
	/**
	 * Only ZUC accepts these values; count, bearer and direction are stored without range checks.
	 */
	public void setZucParam(int count, int bearer, int direction) throws PkiException
	{
		if (this.algo != Cipher.ZUC) {
			throw new PkiException("\u4e0d\u662fZUC\u7b97\u6cd5");
		}
		this.useZUC = true;
		this.zuc_count = count;
		this.zuc_bearer = bearer;
		this.zuc_direction = direction;
	}
	
	/**
	 * 加密字节数据。
	 *
	 * @param data
	 *            需要加密的数据
	 * @return 加密以后的数据
	 * @throws PkiException JniException
	 */
	public byte[] update(byte[] data) throws PkiException {
		// Whole-array form; a null array throws NullPointerException at data.length.
		return this.update(data, 0, data.length);
	}

	/**
	 * 加密字节数据。
	 * 
	 * @param data
	 *            需要加密的数据
	 * @param offset
	 *            待加密数据在data中的偏移地址
	 * @param length
	 *            待加密数据的长度
	 * @return 加密以后的数据
	 */
	public byte[] update(byte[] data, int offset, int length)
			throws PkiException {
		logger.debug("Enter update(byte[]data,int offset,int length),hCipher={},offset={},length={}",
				new Object[]{hCipher, offset, length});
		// Refuses to run before a successful init or after free, since both leave the handle at 0.
		if (0 == this.hCipher) {
			logger.debug("Leave update(byte[]data,int offset,int length),hCipher=null");
			throw new PkiException("\u6ca1\u6709\u8fdb\u884c\u521d\u59cb\u5316");
		}
		// Output may be shorter or longer than the input slice, depending on what the handle
		// buffers for block alignment and padding.
		byte[] dec = update(this.hCipher, data, offset, length);
		logger.debug("Leave update(byte[]data,int offset,int length)");
		return dec;
	}

}
