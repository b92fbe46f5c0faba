package net.belrerix.pki;

import java.math.BigInteger;

/** 表示一个公钥对象<br>
  * 使用流程:Device-->Session-->importPublicKey-->操作PublicKey-->PublicKey.free()
  * @see Session#importPublicKey(byte[] encode_data)
  * @see Device#importPublicKey(byte[] encode_data)
  * @see Cert#getPublicKey()
  * @see #getRSAPublicKey(BigInteger modulus, BigInteger publicExponent)
  * @see #getECCPublicKey(int curve,BigInteger x,BigInteger y)
  * @see #getSM2PublicKey(BigInteger x,BigInteger y)
  */
public final class PublicKey implements java.lang.Cloneable,net.belrerix.pki.Freeable
{
	/**
	 * Filled once in the constructor from the handle; getAlgorithm(), getBits() and getECCCurve()
	 * return these cached values without asking the native side again.
	 */
	private int bits;
	private int algo;
	private	int curve;
	private byte[] x;
	private byte[] y;
	private byte[] modulus;
	private byte[] publicExponent;
	/**
	 * Zero means no native key is held; free() sets it to 0 after releasing it.
	 */
	public long hPublicKey;
	private byte[] encode;
	private final Logger logger = LoggerFactory.getLogger(PublicKey.class);
	
	private static native byte[] encodeRSAPublicKey(byte[] modulus,byte[] publicExponent);
	private static native byte[] encodeECCPublicKey(int curve,byte[] x,byte[] y);
	private native void decodeRSAPublicKey(byte[] encoded);
	private native int decodeECCPublicKey(byte[] encoded);
	
	/**
	 * 获取算法类型
	 * @param hPublicKey
	 * 			公钥句柄
	 * @return 算法类型
	 */
	private static native int getPublicKeyAlgo(long hPublicKey);

	/**
	 * 获取公钥位长
	 * @param hPublicKey
	 * 			公钥对象的句柄
	 * @return 公钥的位长。此为0表示失败
	 */
	private static native int getPublicKeyBits(long hPublicKey);

	/**
	 * 导出指定公钥的编码
	 * @param hPublicKey 公钥句柄
	 * @return 公钥的编码
	 */
	private static native byte[] export(long hPublicKey);
	
	/**
	 * 创建一个新的公钥，和调用公钥导入函数一样，但可更快返回公钥
	 * @param hPublicKey 公钥句柄
	 * @return 新公钥句柄，为0表示失败
	 */
	private static native long dupPublicKey(long hPublicKey);

	/**
	 * 对明文使用公钥加密
	 * @param hPublicKey
	 * 			公钥对象的句柄
	 * @param algo
	 * 			算法索引，可使用下表中的其中一项:<BR>
	 * 		RSA:	PKI_ALGO_RSA_PKCS1 1.2.840.113549.1.1.1<BR>
	 * 		SM2:	PKI_ALGO_SM2 1.2.156.10197.1.301<BR>
	 * 		IBC:	PKI_ALGO_IBC 1.2.156.197.1.404<BR>
	 * @param clear
	 * 			存放明文
	 * @param offset
	 * 			明文的起始偏移位置
	 * @param len
	 * 			明文长度
	 * @return 密文数据
	 */
	private static native byte[] encrypt(long hPublicKey,int algo,byte[] clear,int offset,int len);

	/**
	 * 把指定的公钥编码为ASN.1编码
	 * @param hPublicKey 公钥句柄
	 * @return 公钥的编码
	 */
	private static native byte[] encode(long hPublicKey);

	/**
	 * 比较两个公钥是否相同。比较公钥的n、e等参数确定
	 * @param E
	 * 			公钥的句柄
	 * @param hPublicKey
	 * 			公钥的句柄
	 * @return 相同返回TRUE;否则返回FALSE
	 */
	private static native boolean equals(long hPublicKey,long E);
	
	/**
	 * 释放公钥对象
	 * @param hPublicKey 公钥句柄
	 */
	public native static void freePublicKey(long hPublicKey);
	
	/**
	 * 获取指定椭圆曲线公钥的点类型
	 * @param hPublicKey 公钥句柄
	 * @return 返回椭圆曲线类型, 如果出错，就会返回-1
	 */
	private static native int getECCPublicKeyCurve(long hPublicKey);

	/**
	 * 使用RSA-OAEP方式公钥加密
	 * @param hPublicKey 公钥的句柄
	 * @param param 参数
	 * @param clear 存放明文
	 * @param offset 明文的起始偏移位置
	 * @param len 明文长度
	 * @return 如果成功，返回加密后的编码；否则返回null
	 */
	private static native byte[] rsaOaepEncrypt(long hPublicKey, RSAOAEPParam param, byte[] clear, int offset, int len);
	
	/**
	 * 使用SM2算法，计算用户信息认证标识
	 * @param hPublicKey 公钥对象的句柄
	 * @param hashAlgo 哈希算法索引，当前支持以下取值:
	 * PKI_ALGO_MD5 PKI_ALGO_SHA1 PKI_ALGO_SHA256 PKI_ALGO_SM3
	 * @param buf 存放用户标识字符串信息
	 * @return 错误：PkiException
	 * 成功：返回计算的认证信息编码数据
	 */
	public static native byte[] ComputeSM2Z(long hPublicKey,int hashAlgo,byte[] buf);
	
	/**
	 * 用符合ANSI X9.62标准的椭圆曲线点值(x和y坐标值)生成一个ECC公钥
	 * @param curve EC算法索引
	 * @param x 公钥点的x坐标
	 * @param y 公钥点的y坐标
	 * @return 创建成功返回PublicKey对象，错误返回null
	 */
	public static PublicKey getECCPublicKey(int curve,BigInteger x,BigInteger y)
	{
		byte[] enc;
		Device dev;
		try
		{
			// toByteArray() gives two's-complement bytes, so 255 becomes {0x00,0xFF}. Any
			// exception here, including from null coordinates, makes the method return null
			// instead of throwing.
			enc=PublicKey.encodeECCPublicKey(curve, x.toByteArray(), y.toByteArray());
		}
		catch(Exception e)
		{
			return null;
		}
		
		// The pseudo device serves only the import and is freed in the finally block whether the
		// import returns or throws. Exceptions from the import are not caught, unlike encoding
		// failures above.
		dev=Device.getPseudoDevice();
		if(dev==null)
			return null;
		try
		{
			return dev.importPublicKey(enc);
		}
		finally
		{
			dev.free();
		}
	}
	
	/**
	 * 使用modulus和publicExponent值生成一个RSA公钥
	 * @param modulus 公钥的模数，即n
	 * @param publicExponent 公钥的指数，即e
	 * @return 创建成功返回PublicKey对象，错误返回null
	 */
	public static PublicKey getRSAPublicKey(BigInteger modulus,BigInteger publicExponent)
	{
		byte[] enc;
		Device dev;
		try
		{
			// Same rule as the ECC case: two's-complement bytes, and any encoding exception, null
			// input included, turns into a null result.
			enc=PublicKey.encodeRSAPublicKey(modulus.toByteArray(), publicExponent.toByteArray());
		}
		catch(Exception e)
		{
			return null;
		}
		
		dev=Device.getPseudoDevice();
		if(dev==null)
			return null;
		try
		{
			return dev.importPublicKey(enc);
		}
		finally
		{
			dev.free();
		}
	}
	
	/**
	 * 用符合SM2公钥算法国家密码标准的椭圆曲线点值(x和y坐标值)生成一个SM2公钥
	 * @param x 公钥点的x坐标
	 * @param y 公钥点的y坐标
	 * @return 创建成功返回PublicKey对象，错误返回null
	 */
	public static PublicKey getSM2PublicKey(BigInteger x,BigInteger y)
	{
		// 7: SM2 curve
		return PublicKey.getECCPublicKey(7,x,y);
	}
	
	/**
	 * Takes ownership of the handle, which free() later releases. If this constructor throws, the
	 * handle is not released here, so the caller must free it, as clone() does.
	 */
	public PublicKey(long handle) throws PkiException
	{
		hPublicKey=handle;
		bits=PublicKey.getPublicKeyBits(handle);
		algo=PublicKey.getPublicKeyAlgo(handle);
		// The encoding is exported once and cached; export() returns copies of it and never
		// touches the handle again.
		encode=export(handle);
		// curve stays -1 unless algo matches an ECC-decoding case below. For algo values outside
		// both case groups nothing is decoded, and the modulus, exponent and coordinate getters
		// return null.
		curve=-1;
		switch(algo)
		{
		// RSA algorithms
		case 1:
		case 17:
		case 33:
			decodeRSAPublicKey(encode);
			break;
		// ECC algorithms
		case 4:
		case 20:
		case 36:
			curve=decodeECCPublicKey(encode);
		break;
		}
	}

	/**
	 * 用所给输入数据生成SM2算法要求的身份认证标识
	 * @param hashAlgo 哈希算法索引，当前支持以下取值:
	 * PKI_ALGO_MD5 PKI_ALGO_SHA1 PKI_ALGO_SHA256 PKI_ALGO_SM3
	 * @return 错误：PkiException
	 * 成功：返回计算的认证信息编码数据
	 * @throws PkiException
	 */
	public byte[] ComputeSM2Z(int hashAlgo) throws PkiException
	{
		// The default id is the 16 ASCII bytes "1234567812345678".
		return ComputeSM2Z(hashAlgo, new byte[]{'1','2','3','4','5','6','7','8','1','2','3','4','5','6','7','8'});
	}
	
	/**
	 * 用所给输入数据生成SM2算法要求的身份认证标识
	 * @param hashAlgo 哈希算法索引，当前支持以下取值:
	 * PKI_ALGO_MD5 PKI_ALGO_SHA1 PKI_ALGO_SHA256 PKI_ALGO_SM3
	 * @param id 待计算身份认证标识的输入数据
	 * @return 错误：PkiException
	 * 成功：返回计算的认证信息编码数据
	 * @throws PkiException
	 */
	public byte[] ComputeSM2Z(int hashAlgo,byte[] id) throws PkiException
	{
		
		logger.debug("Enter ComputeSM2Z(int hashAlgo,byte[] id),hPublicKey={},hashAlgo={}",hPublicKey,hashAlgo);
		byte[] z=ComputeSM2Z(hPublicKey, hashAlgo, id);
		logger.debug("Leave ComputeSM2Z(int hashAlgo,byte[] id)");
		return z;
	}
	
	/** 创建一个新的公钥，和调用公钥导入函数一样，但可更快返回公钥
	  * @return 返回clone出新的PublicKey
	  * @throws CloneNotSupportedException 未支持
	  */
	public Object clone() throws CloneNotSupportedException{
		
		logger.debug("Enter clone(),hPublicKey={}",hPublicKey);
		long handle;
		PublicKey pk;
		handle=PublicKey.dupPublicKey(hPublicKey);
		if(handle==0)
		{
			logger.debug("Leave clone(),dupPublicKey Fail");
			throw new CloneNotSupportedException("dupPublicKey fail");
		}
		try
		{
			pk=new PublicKey(handle);
			logger.debug("Leave clone(),new hPublicKey={}",handle);
		}
		catch(Exception e)
		{
			logger.error("clone() catch exception",e);
			// The duplicated handle is owned by nothing once construction fails, so it is released
			// before rethrowing.
			PublicKey.freePublicKey(handle);
			throw new CloneNotSupportedException("new PublicKey fail");
		}
		return pk;
	}
	
	/** 把指定的公钥编码为ASN.1编码 <BR>
	  * 注：PEM编码：使用"-----BEGIN PUBLIC KEY-----"和"-----END PUBLIC KEY-----"封装的Base64编码
	  * <BR>RSA格式PKCS#1 1.2.840.113549.1.1.1
	  * <BR>SM2格式1.2.840.10045.2.1
	  * <BR>IBC格式1.2.156.10197.1.404
	  * @return PEM编码
	  */
	public byte[] encode(){
		logger.debug("Enter encode(),hPublicKey={}",hPublicKey);
		byte[] data=PublicKey.encode(hPublicKey);
		logger.debug("Leave encode()");
		return data;
	}
	
	/** 使用公钥加密
	  * @param algo 算法索引，可使用下表中的其中一项: <BR>
	  *		RSA: 	PKI_ALGO_RSA_PKCS1 1.2.840.113549.1.1.1
	  *		SM2: 	PKI_ALGO_SM2 1.2.156.10197.1.301
	  * <BR>密标库暂时不支持：
	  *		IBC:	PKI_ALGO_IBC 1.2.156.197.1.404
	  * @param clear 存放明文
	  * @return 加密后的密文数据
	  * @throws PkiException 错误码：<BR>PKI_RV_ASYMMETRICCIPHER_PUBLIC_ENCRYPT_FAIL - 非对称加密失败<BR>
	  */
	public byte[] encrypt(int algo,byte[] clear) throws PkiException{
		// A null clear throws NullPointerException here before any native call. Offset and length
		// are passed on unchecked in the overload.
		return encrypt(algo,clear,0,clear.length);
	}
	
	/** 使用公钥加密
	  * @param algo 算法索引，可使用下表中的其中一项: <BR>
	  *		RSA: 	PKI_ALGO_RSA_PKCS1 1.2.840.113549.1.1.1
	  *		SM2: 	PKI_ALGO_SM2 1.2.156.10197.1.301
	  * <BR>密标库暂时不支持：
	  *		IBC:	PKI_ALGO_IBC 1.2.156.197.1.404
	  * @param clear 存放明文
	  * @param offset 明文的起始偏移位置
	  * @param len 明文长度
	  * @return 加密后的密文数据
	  * @throws PkiException 错误码：<BR>PKI_RV_ASYMMETRICCIPHER_PUBLIC_ENCRYPT_FAIL - 非对称加密失败<BR>
	  */
	public byte[] encrypt(int algo,byte[] clear,int offset,int len) throws PkiException{
		
		logger.debug("Enter encrypt(int algo, byte[] clear,int offset,int length),hPublicKey={},algo={},offset={},length={}",
				hPublicKey,algo,offset,len);
		byte[] enData=PublicKey.encrypt(hPublicKey,algo,clear,offset,len);
		logger.debug("Leave encrypt(int algo, byte[] clear,int offset,int length)");
		return enData;
	}
	
	/** 比较两个公钥是否相同。比较公钥的n、e等参数确定
	  * 
	  * @param key 公钥对象
	  * @return 相同返回TRUE;否则返回FALSE
	  */
	public boolean equals(PublicKey key){
		// This overloads rather than overrides Object.equals, so equals(Object), HashSet and
		// HashMap still compare PublicKey objects by identity.
		if(key==null)
			return false;
		return PublicKey.equals(hPublicKey,key.hPublicKey);
	}
	
	/** 把公钥导出为ASN.1编码<BR>
	  * 注： PEM编码：使用"-----BEGIN PUBLIC KEY-----"和"-----END PUBLIC KEY-----"封装的Base64编码
	  * <BR>RSA格式PKCS#1 1.2.840.113549.1.1.1
	  * <BR>SM2格式1.2.840.10045.2.1
	  * <BR>IBC格式1.2.156.10197.1.404
	  * @return ASN.1编码
	  */
	public byte[] export(){
        logger.debug("Enter export(),hPublicKey={}",hPublicKey);
        // A copy, so callers cannot change the cached encoding. This still works after free(),
        // because no handle is used.
        byte[] encodes = new byte[encode.length];
        System.arraycopy(encode, 0, encodes, 0, encode.length);
        
        logger.debug("Leave export()");
        return encodes;

	}
	
	public void finalize() throws Throwable
	{
		try
		{
			synchronized(this)
			{
				// free() zeroes the handle, so a finalizer running after an explicit free() does
				// not release the key a second time.
				free();
			}
		}
		finally
		{
			super.finalize();
		}
	}
	
	/** 释放公钥对象<BR>
	  * 参见：创建公钥的流程：Device-->Session-->importPublicKey-->操作PublicKey-->PublicKey.free()<BR>
	  * Device-->importPublicKey-->操作PublicKey-->PublicKey.free()<BR>
	  * 密标不关注Engine
	  */
	public void free(){
		
		logger.debug("Enter free()");
		// This guard makes repeated free() calls do nothing after the first.
		if(hPublicKey!=0)
		{
			logger.debug("hPublicKey={}",hPublicKey);
			freePublicKey(hPublicKey);
			hPublicKey=0;
		}
		logger.debug("Leave free()");
	}
	
	/** 获取算法类型
	  * @return 失败返回0，成功返回以下值中的一个
	  *		PKI_ALGO_RSA
	  *		PKI_ALGO_RSA_PKCS1
	  *		PKI_ALGO_RSA_OAEP
	  *		PKI_ALGO_RSA_PSS
	  *		PKI_ALGO_ECCDSA
	  *		PKI_ALGO_ECCCMB
	  *		PKI_ALGO_ECCCMB_OAEP
	  */
	public int getAlgorithm(){
		logger.debug("Enter getAlgorithm(),hPublicKey={}",hPublicKey);
		logger.debug("Leave getAlgorithm(),return {}",algo);
		return algo;
	}
	
	/** 获取公钥位长
	  * @return 公钥的位长。此为0表示失败
	  */
	public int getBits(){
		logger.debug("Enter getBits(),hPublicKey={}",hPublicKey);
		logger.debug("Leave getBits(),return {}",bits);
		return bits;
	}
	
	/** 获取椭圆曲线ECC Curve类型
	  * @return 非ECC公钥返回 -1，否则返回以下值中的一个
	  *		PKI_ECC_TYPE_P192V1
	  *		PKI_ECC_TYPE_P224
	  *		PKI_ECC_TYPE_P256V1
	  *		PKI_ECC_TYPE_P384
	  *		PKI_ECC_TYPE_P521
	  *		PKI_ECC_TYPE_K163
	  *		PKI_ECC_TYPE_K233
	  *		PKI_ECC_TYPE_K283
	  *		PKI_ECC_TYPE_K409
	  *		PKI_ECC_TYPE_B283
	  *		PKI_ECC_TYPE_B409
	  *		PKI_ECC_TYPE_SM2CURVE
	  */
	public int getECCCurve(){
		logger.debug("Enter getECCCurve(),hPublicKey={}",hPublicKey);
		logger.debug("Leave getECCCurve(),return {}",curve);
		return curve;
	}
	
	/** 获取RSA公钥的n 系数
	  * @return RSA公钥的n 系数
	  */
	public BigInteger getModulus(){
		// The sign argument 1 reads the bytes as an unsigned magnitude: {0xFF} gives 255, where a
		// signed read would give -1. The same rule holds for the exponent and coordinate getters.
		if(modulus==null)
			return null;
		return new BigInteger(1,modulus);
	}
	
	/** 获取RSA公钥的e系数
	  * @return RSA公钥的e系数
	  */
	public BigInteger getPublicExponent(){
		if(publicExponent==null)
			return null;
		return new BigInteger(1,publicExponent);
	}
	
	/** 获取ECC公钥点的x坐标
	  * @return 公钥点的x坐标
	  */
	public BigInteger getX(){
		if(x==null)
			return null;
		return new BigInteger(1,x);
	}
	
	/** 获取ECC公钥点的y坐标
	  * @return 公钥点的y坐标
	  */
	public BigInteger getY(){
		if(y==null)
			return null;
		return new BigInteger(1,y);
	}
	
	/** 判定该公钥对象是否是满足SM2公钥算法的椭圆曲线公钥
	  * @return 满足SM2算法要求的SM2公钥，返回true。否则，返回false
	  */
	public boolean isSM2(){
		// Unlike getECCCurve(), this queries the native handle on every call instead of using the
		// cached curve, so the handle must not have been freed.
		return (algo==4&&PublicKey.getECCPublicKeyCurve(hPublicKey)==7);
	}

	/**
	 * 使用RSA-OAEP方式公钥加密
	 * @param param 参数
	 * @param clear 存放明文
	 * @return 如果成功，返回加密后的编码；否则返回null
	 * @throws PkiException 错误码：
	 * <ul>
	 * <li>PKI_RV_PARAM_INVALID</li>
	 * <li>PKI_RV_EK_INVALID</li>
	 * <li>PKI_RV_RSAOAEP_PARAM_INVALID</li>
	 * </ul>
	 */
	public byte[] rsaOaepEncrypt(RSAOAEPParam param, byte[] clear) throws PkiException
	{
		// A null clear throws NullPointerException at clear.length, before param is checked.
		return rsaOaepEncrypt(param, clear, 0, clear.length);
	}

	/**
	 * 使用RSA-OAEP方式公钥加密
	 * @param param 参数
	 * @param clear 存放明文
	 * @param offset 明文的起始偏移位置
	 * @param len 明文长度
	 * @return 如果成功，返回加密后的编码；否则返回null
	 * @throws PkiException 错误码：
	 * <ul>
	 * <li>PKI_RV_PARAM_INVALID</li>
	 * <li>PKI_RV_EK_INVALID</li>
	 * <li>PKI_RV_RSAOAEP_PARAM_INVALID</li>
	 * </ul>
	 */
	public byte[] rsaOaepEncrypt(RSAOAEPParam param, byte[] clear, int offset, int len) throws PkiException
	{
		
		logger.debug("Enter rsaOaepEncrypt(RSAOAEPParam oaepParam, byte[] clear,int offset,int length),hPublicKey={},algo={},offset={},length={}",
				hPublicKey,new Object[]{offset,len});
		// A null param is rejected with PkiException before the native call is reached.
		if(param == null){
			logger.debug("Leave rsaOaepEncrypt(RSAOAEPParam oaepParam, byte[] clear,int offset,int length),oaepParam is null");
			throw new PkiException("oaepParam is null");
		}
		byte[] ret = rsaOaepEncrypt(hPublicKey, param, clear, offset, len);
		
		logger.debug("Leave rsaOaepEncrypt(RSAOAEPParam oaepParam, byte[] clear,int offset,int length)");
		return ret;
	}
	
	static
	{
		// Loads the native library when the class initialises, before any native method of this
		// class can run.
		Util.loadJNI();
	}
}
