/*
 * Signs data and verifies signatures by driving native handles created from a key pair or public
 * key, or by hashing data in Java and passing the digest to a pluggable ISignHash or
 * ICertReqSignHash signer. The constructor chosen fixes the mode: isSign selects which handle and
 * key fields matter, and the hash-based constructors fill hashObj and hashObj2 instead of a native
 * handle. Callers feed data through update(), then finish once with sign() or verify(); signHash()
 * and verifyHash() skip update() and take a precomputed digest. Every handle, key, certificate and
 * Hash held by the object is released by free(), which finalize() also calls.
 */
package net.belrerix.pki;


/**
 * <p>本类提供数字签名和验证签名功能，主持多种国际、国内常用的数字签名和验证签名算法。一个Signature对象有两种工作模式：
 * <ol>
 * <li>签名模式，一个签名Signature对象打开后，可以参考下面的代码对多个数据进行签名，但每次签名后必须重新初始化
 * <blockquote><pre>
 sign.update(data1);
 sign.update(data2);
 byte[] signature = sign.sign();
 * </pre></blockquote>
 * <li>验证签名模式，与验证签名相关的Signature对象在验证一次签名后不能被再次使用，参考下面的代码执行验证签名的动作
 * <blockquote><pre>
 sign.update(data1);
 sign.update(data2);
 p = sign.verify(signature);
 * </pre></blockquote>
 * </ol>
 */
public final class Signature implements Freeable {
	/**
	 * MD5withRSA算法
	 */
	public static final int MD5WITHRSA = 1;
	/**
	 * 使用SHA-1算法的RSA签名算法
	 */
	public static final int SHA1WITHRSA = 2;
	/**
	 * 使用SHA-224算法的RSA签名算法
	 */
	public static final int SHA224WITHRSA = 3;
	/**
	 * 使用SHA-256算法的RSA签名算法
	 */
	public static final int SHA256WITHRSA = 4;
	/**
	 * 使用SHA-384算法的RSA签名算法
	 */
	public static final int SHA384WITHRSA = 5;
	/**
	 * 使用SHA-512算法的RSA签名算法
	 */
	public static final int SHA512WITHRSA = 6;
	/**
	 * 使用MD5算法的RSA签名算法，签名数据中不包含hash算法标识
	 */
	public static final int MD5WITHRSA_NOHASHID = 7;
	/**
	 * 使用SHA-1算法的RSA签名算法，签名数据中不包含hash算法标识
	 */
	public static final int SHA1WITHRSA_NOHASHID = 8;
	/**
	 * 使用SHA-224算法的RSA签名算法，签名数据中不包含hash算法标识
	 */
	public static final int SHA224WITHRSA_NOHASHID = 9;
	/**
	 * 使用SHA-256算法的RSA签名算法，签名数据中不包含hash算法标识
	 */
	public static final int SHA256WITHRSA_NOHASHID = 10;
	/**
	 * 使用SHA-384算法的RSA签名算法，签名数据中不包含hash算法标识
	 */
	public static final int SHA384WITHRSA_NOHASHID = 11;
	/**
	 * 使用SHA-512算法的RSA签名算法，签名数据中不包含hash算法标识
	 */
	public static final int SHA512WITHRSA_NOHASHID = 12;
	/**
	 * DSA with SHA-1
	 */
	public static final int DSAWITHSHA1 = 13;
	/**
	 * DSA with SHA-224
	 */
	public static final int DSAWITHSHA224 = 14;
	/**
	 * DSA with SHA-256
	 */
	public static final int DSAWITHSHA256 = 15;
	/**
	 * ECDSA with SHA-1
	 */
	public static final int ECDSAWITHSHA1 = 16;
	/**
	 * ECDSA with SHA-224
	 */
	public static final int ECDSAWITHSHA224 = 17;
	/**
	 * ECDSA with SHA-256
	 */
	public static final int ECDSAWITHSHA256 = 18;
	/**
	 * ECDSA with SHA-384
	 */
	public static final int ECDSAWITHSHA384 = 19;
	/**
	 * ECDSA with SHA-512
	 */
	public static final int ECDSAWITHSHA512 = 20;
	/**
	 * Signature Algorithm of RSA SSL
	 */
	public static final int SSL_RSA = 21;
	/**
	 * RSA-PSS（RSA-PSA）算法。注意：输入一般是对消息hash计算后的结果，特殊情况下可以是原始消息
	 */
	public static final int RSA_PSS = 22;
	/**
	 * ECDSA with SM3
	 */
	public static final int ECDSAWITHSM3 = 23;
	/**
	 * 使用SM3算法的RSA签名算法，签名数据中不包含hash算法标识
	 */
	public static final int SM3WITHRSA_NOHASHID = 24;
	/**
	 * SM3 with SM2
	 */
	public static final int SM3WITHSM2 = 25;
	/**
	 * SHA-1 with SM2
	 */
	public static final int SHA1WITHSM2 = 26;
	/**
	 * SHA-224 with SM2
	 */
	public static final int SHA224WITHSM2 = 27;
	/**
	 * SHA-256 with SM2
	 */
	public static final int SHA256WITHSM2 = 28;
	/**
	 * SHA-384 with SM2
	 */
	public static final int SHA384WITHSM2 = 29;
	/**
	 * SHA-512 with SM2
	 */
	public static final int SHA512WITHSM2 = 30;
	/**
	 * SM3 with RSA
	 */
	public static final int SM3WITHRSA = 31;
	/**
	 * RSA PKCS V1_5 pad1 signature
	 */
	public static final int RSASSA_PKCS1_V1_5 = 32;
	/**
	 * SHA-512/224 with RSA
	 */
	public static final int SHA512_224WITHRSA = 34;
	/**
	 * SHA-512/256 with RSA
	 */
	public static final int SHA512_256WITHRSA = 35;
	/**
	 * SHA-3 224 with RSA
	 */
	public static final int SHA3_224WITHRSA = 36;
	
	/**
	 * SHA-3 256 with RSA
	 */
	public static final int SHA3_256WITHRSA = 37;
	
	/**
	 * SHA-3 384 with RSA
	 */
	public static final int SHA3_384WITHRSA = 38;
	
	/**
	 * SHA-3 512 with RSA
	 */
	public static final int SHA3_512WITHRSA = 39;
	
	/**
	 * ECDSA with SHA-3 224
	 */
	public static final int ECDSAWITHSHA3_224 = 40;
	
	/**
	 * ECDSA with SHA-3 256
	 */
	public static final int ECDSAWITHSHA3_256 = 41;
	
	/**
	 * ECDSA with SHA-3 384
	 */
	public static final int ECDSAWITHSHA3_384 = 42;
	
	/**
	 * ECDSA with SHA-3 512
	 */
	public static final int ECDSAWITHSHA3_512 = 43;
	
	/**
	 * ECDSA
	 */
	public static final int ECDSA = 44;
	
	/**
	 * DSA
	 */
	public static final int DSA = 45;
	
	/**
	 * DSA with SHA-384
	 */
	public static final int DSAWITHSHA384 = 46;
	
	/**
	 * DSA with SHA-512
	 */
	public static final int DSAWITHSHA512 = 47;
	
	/**
	 * DSA with SHA-3 224
	 */
	public static final int DSAWITHSHA3_224 = 48;
	
	/**
	 * DSA with SHA-3 256
	 */
	public static final int DSAWITHSHA3_256 = 49;
	
	/**
	 * DSA with SHA-3 384
	 */
	public static final int DSAWITHSHA3_384 = 50;
	
	/**
	 * DSA with SHA-3 512
	 */
	public static final int DSAWITHSHA3_512 = 51;
	
	static {
		// The native library must be loaded before any of the native methods declared below are
		// called, so it is loaded when the class initializes.
		Util.loadJNI();
	}
	/**
	 * Returns a native signing handle bound to the key pair handle, or 0 on failure, which the
	 * constructor turns into a JniException.
	 */
	private static native long NewSign(int algo,long hKeyPair);
	
	/**
	 * 基本签名算法，藉助KeyPair对象对数据进行签名
	 * @param algo 签名算法
	 * @param keyPair 签名者密钥对
	 * @throws PkiException 初始化签名出错
	 */
	public Signature(int algo,KeyPair keyPair) throws PkiException
	{
		logger.debug("Enter Signature(int algo,KeyPair keyPair),algo={}", algo);
		if(keyPair!=null)
			keyPair.log(logger);
		
		isSign=true;
		this.algo=algo;
		// The object keeps its own duplicate of the key pair, released by free() or by the catch
		// below if construction fails.
		this.keyPair=keyPair.dup();
		try {
			// With hSign left at 0, update() and sign() throw "没有初始化签名" for these three
			// algorithms, so only signHash() works; it uses keyPair directly.
			if(algo==RSASSA_PKCS1_V1_5||algo==ECDSA||algo==DSA) {//这些算法只能对Hash值签名，不创建签名句柄
				hSign=0;
			}else {
				hSign=NewSign(algo, this.keyPair.hKeyPair);
				if (hSign==0) {
					logger.error("NewSign Fail");
					throw new JniException("NewSign fail");
				}
			}
			
			logger.debug("Leave Signature(int algo,KeyPair keyPair),hSign={}",hSign);	
		}catch (PkiException e) {
			logger.error("Signature(int algo,KeyPair keyPair) throw exception",e);
			logger.debug("Leave Signature(int algo,KeyPair keyPair)");			

			// Construction failed, so the duplicated key pair is released here; otherwise no one
			// would free it, because the caller never gets this object.
			if(this.keyPair!=null){
				this.keyPair.free();
				this.keyPair=null;
			}			
			throw e;
		}
	}
	
	private static native long NewVerify(int algo,long hPublicKey);
	
	/**
	 * 基本签名算法，藉助PublicKey对象对数据进行验证签名
	 * @param algo 签名算法
	 * @param pubKey 签名者公钥
	 * @throws PkiException 初始化验证签名对象出错
	 */
	public Signature(int algo,PublicKey pubKey) throws PkiException
	{
		logger.debug("Enter Signature(int algo,PublicKey pubKey),algo={}",algo);
				
		isSign=false;
		this.algo=algo;
		try {
			// The clone is owned by this object: free() releases it, as does the catch below on
			// failure.
			this.pubKey=(PublicKey)pubKey.clone();
		}catch (CloneNotSupportedException e) {
			logger.debug("Leave Signature(int algo,PublicKey pubKey),pubKey.clone Fail",e);						
			throw new PkiException("PublicKey clone fail");
		}
		
		try {
			// As in the signing constructor, hVerify stays 0 for these three, so update() and
			// verify() throw and only verifyHash() is usable.
			if(algo==RSASSA_PKCS1_V1_5||algo==ECDSA||algo==DSA) {//这些算法只能对Hash值验证签名，不创建验证句柄
				hVerify=0;			
			}else {
				hVerify=NewVerify(algo, this.pubKey.hPublicKey);
				if(hVerify==0){
					logger.error("NewVerify Fail");
					throw new JniException("NewVerify fail");
				}
			}
			
			logger.debug("Leave Signature(int algo,PublicKey pubKey),hVerify={}",hVerify);	
		}catch (PkiException e) {
			logger.error("Signature(int algo,PublicKey pubKey) throw exception",e);
			logger.debug("Leave Signature(int algo,PublicKey pubKey)");			
			
			if(this.pubKey!=null){
				this.pubKey.free();
				this.pubKey=null;
			}
			throw e;
		}
	}

	/**
	 * 基本签名算法，藉助{@link ICertReqSignHash ICertReqSignHash}对象对数据进行签名
	 * @param signHashObj 在Hash基础上进行签名的方法，只能用于签证，不能用于验证。使用Signature传入输入数据一般是DER编码格式的TBSCertificateRequest对象
	 * @param algo 签名算法，SHA1WITHSM2，SHA224WITHSM2，SHA256WITHSM2，SHA384WITHSM2，SHA512WITHSM2，SM3WITHSM2表示配合SM2算法使用的Hash算法，使用时不应该仅局限于SM2算法，普适的意义上应该理解为对数据先算哪个Hash，其他算法仅使用对应的Hash算法，不能使用任何其他的Hash算法
	 * @param signHashParam 签名相关的任意参数
	 * @throws PkiException 初始化签名出错
	 */
	public Signature(ICertReqSignHash signHashObj, int algo, Object signHashParam) throws PkiException {
		logger.debug("Enter Signature(ICertReqSignHash signHashObj,int algo,Object param),algo={}", algo);
		if (signHashObj == null) {
			logger.error("signHashObj is null");
			logger.debug("Leave Signature(ICertReqSignHash signHashObj,int algo,Object param)");
			throw new PkiException("signHashObj is null");
		}
		
		try {
			isSign = true;
			this.algo = algo;
			this.certreqSignHashObj = signHashObj;
			this.signHashParam = signHashParam;
			// No digest is kept for these three, so sign() throws because hashObj is null, and
			// only signHash() passes a caller-supplied hash on to certreqSignHashObj.
			if (algo == RSASSA_PKCS1_V1_5 || algo==ECDSA||algo==DSA) {
				hashObj = null;
				hashObj2 = null;
			}
			else if (algo == SSL_RSA) {
				hashObj = new Hash(4096);
				hashObj2 = new Hash(8192);
			} else {
				// For RSA_PSS the hash algorithm comes from an RSAPSSParam passed as
				// signHashParam; any algorithm the table does not cover gives -1 and ends
				// construction with an exception.
				int hashAlgo = getHashAlgoFromSignAlgo(algo, signHashParam);
				if (hashAlgo == -1) {
					logger.error("不支持的签名算法，不知道对应的Hash算法");
					logger.debug("Leave Signature(ICertReqSignHash signHashObj,int algo,Object param)");
					throw new PkiException("signHashObj is null");
				}
				hashObj = new Hash(hashAlgo);
				// The SM2 variants start the digest with Z, computed for the chosen hash
				// algorithm, before any caller data, so Z always comes first in the hashed stream.
				if(algo == SHA1WITHSM2 || algo == SHA224WITHSM2 || algo == SHA256WITHSM2
						|| algo == SHA384WITHSM2 || algo == SHA512WITHSM2 
						|| algo == SM3WITHSM2) {
					byte[] Z = certreqSignHashObj.ComputeSM2Z(hashAlgo);
					hashObj.update(Z);
				}
				hashObj2 = null;
			}
			logger.debug("Leave Signature(ICertReqSignHash signHashObj,int algo,Object param),success");	
		} catch (PkiException e) {
			// Only the Hash objects are released on failure; signHashObj and signHashParam are
			// plain references that this class does not free.
			if (hashObj != null) {
				hashObj.free();
				hashObj = null;
			}
			if (hashObj2 != null) {
				hashObj2.free();
				hashObj2 = null;
			}
			logger.debug("Leave Signature(ICertReqSignHash signHashObj,Certificate cert,int algo,Object param),fail", e);
			throw e;
		}
	}
	
	/**
	 * 基本签名算法，藉助ISignHash对象对Hash值签名
	 * @param signHashObj 在Hash基础上进行签名的方法，只能用于签证，不能用于验证。使用Signature传入输入数据一般是DER编码格式的TBSCertificate对象
	 * @param cert 签名者证书，该证书决定了签名使用的密钥对
	 * @param algo 签名算法，SHA1WITHSM2，SHA224WITHSM2，SHA256WITHSM2，SHA384WITHSM2，SHA512WITHSM2，SM3WITHSM2表示配合SM2算法使用的Hash算法，使用时不应该仅局限于SM2算法，普适的意义上应该理解为对数据先算哪个Hash，其他算法仅使用对应的Hash算法，不能使用任何其他的Hash算法
	 * @param signHashParam 签名相关的任意参数
	 * @throws PkiException 初始化签名出错
	 */
	public Signature(ISignHash signHashObj, Certificate cert, int algo, Object signHashParam) throws PkiException {
		logger.debug("Enter Signature(ISignHash signHashObj,Certificate cert,int algo,Object param),algo={}", algo);
		if (signHashObj == null) {
			logger.error("signHashObj is null");
			logger.debug("Leave Signature(ISignHash signHashObj,Certificate cert,int algo,Object param)");
			throw new PkiException("signHashObj is null");
		}
		if (cert == null) {
			logger.error("cert is null");
			logger.debug("Leave Signature(ISignHash signHashObj,Certificate cert,int algo,Object param)");
			throw new PkiException("cert is null");
		}
		PublicKey pubKey = null;
		
		try {
			isSign = true;
			this.algo = algo;
			this.signHashObj = signHashObj;
			// A duplicate of the certificate is kept for later signHashObj.sign calls and is
			// released by free(), or by the catch below.
			this.certObj = cert.dup();
			this.signHashParam = signHashParam;
			if (algo == RSASSA_PKCS1_V1_5 || algo==ECDSA||algo==DSA) {
				hashObj = null;
				hashObj2 = null;
			}
			else if (algo == SSL_RSA) {
				hashObj = new Hash(4096);
				hashObj2 = new Hash(8192);
			} else {
				int hashAlgo = getHashAlgoFromSignAlgo(algo, signHashParam);
				if (hashAlgo == -1) {
					logger.error("不支持的签名算法，不知道对应的Hash算法");
					logger.debug("Leave Signature(ISignHash signHashObj,Certificate cert,int algo,Object param)");
					throw new PkiException("signHashObj is null");
				}
				hashObj = new Hash(hashAlgo);
				if(algo == SHA1WITHSM2 || algo == SHA224WITHSM2 || algo == SHA256WITHSM2
						|| algo == SHA384WITHSM2 || algo == SHA512WITHSM2 
						|| algo == SM3WITHSM2) {
					// The certificate's public key supplies Z for the SM2 variants. It is a local
					// object freed in the finally block, whether construction succeeds or fails.
					pubKey = cert.getPublicKey(2);
					if(pubKey == null) {
						logger.error("获取证书公钥失败");
						logger.debug("Leave Signature(ISignHash signHashObj,Certificate cert,int algo,Object param)");
						throw new PkiException("signHashObj is null");
					}
					byte[] Z = pubKey.ComputeSM2Z(hashAlgo);
					hashObj.update(Z);
				}
				hashObj2 = null;
			}
			logger.debug("Leave Signature(ISignHash signHashObj,Certificate cert,int algo,Object param),success");			
		} catch (PkiException e) {
			// Releases everything built so far in reverse of its use; fields not yet set are still
			// null and are skipped.
			if (certObj != null) {
				certObj.free();
				certObj = null;
			}
			if (hashObj != null) {
				hashObj.free();
				hashObj = null;
			}
			if (hashObj2 != null) {
				hashObj2.free();
				hashObj2 = null;
			}
			logger.debug("Leave Signature(ISignHash signHashObj,Certificate cert,int algo,Object param),fail", e);
			throw e;
		} finally {
			if(pubKey!=null)
				pubKey.free();
		}
	}
	
	/**
	 * <p>将ISignHash实例包装为ISign实例。若ISignHash实例实现了IGetErrorMessage，返回的ISign实例同样实现IGetErrorMessage
	 * @param signHashObj ISignHash实例
	 * @return 返回一个适配的ISign实例，参数为null时返回null
	 */
	public static ISign createISignFromISignHash(final ISignHash signHashObj) {
		// A null signer gives a null adaptor instead of an exception.
		if (signHashObj == null)
			return null;
		if (!(signHashObj instanceof IGetErrorMessage)) {
			return new ISign() {

				@Override
				public byte[] sign(Certificate cert, int algo, Object param, byte[] input) throws PkiException {
					// Each call builds a one-shot Signature, hashes the whole input in one update,
					// signs, and frees it in finally, so no state carries over between calls.
					Signature sign = new Signature(signHashObj, cert, algo, param);
					try {
						sign.update(input);
						return sign.sign();
					} finally {
						sign.free();
					}
				}
				
			};
		} else {
			class SignAdaptorWithErrMsg implements ISign, IGetErrorMessage {
				
				/**
				 * Holds the message of the most recent failed sign() call; a later successful call
				 * does not clear it.
				 */
				private String errMsg = "";
				
				@Override
				public byte[] sign(Certificate cert, int algo, Object param, byte[] input) throws PkiException {
					Signature sign = null;
					try {
						sign = new Signature(signHashObj, cert, algo, param);
						sign.update(input);
						return sign.sign();
					} catch (PkiException e) {
						// The signer's own error text is preferred; if it is null or empty, the
						// exception's message is kept instead.
						errMsg = ((IGetErrorMessage)signHashObj).getErrorMessage();
						if (errMsg == null || errMsg.length() == 0)
							errMsg = e.getMessage();
						throw e;
					} finally {
						if (sign != null)
							sign.free();
					}
				}
				
				@Override
				public String getErrorMessage() {
					return errMsg;
				}
			}
			return new SignAdaptorWithErrMsg();
		}
	}
	
	/**
	 * Returns a native RSA-PSS signing handle configured from the parameter object, or 0 on
	 * failure.
	 */
	private static native long NewRsaPssSign(RSAPSSParam param,long hKeyPair);
	
	/**
	 * RSA-PSS（RSA-PSA）算法
	 * @param pssParam RSA-PSS算法的相关参数
	 * @param keyPair 签名者密钥对
	 * @throws PkiException 初始化签名出错
	 */
	public Signature(RSAPSSParam pssParam, KeyPair keyPair) throws PkiException {
		logger.debug("Enter Signature(RSAPSSParam param,KeyPair keyPair)");
		if(keyPair!=null)
			keyPair.log(logger);
		
		isSign=true;
		algo=RSA_PSS;
		
		// The null check comes before the key pair is duplicated, so this early exit leaves
		// nothing to release.
		if (pssParam == null) {
			logger.debug("Leave Signature(RSAPSSParam param,KeyPair keyPair),rsa pss param is null");
			throw new PkiException("rsa pss param is null");
		}
		this.pssParam = pssParam;
		
		// The duplicate is released in the catch if the native handle cannot be created; on
		// success free() releases it.
		this.keyPair=keyPair.dup();
		try {
			
			hSign=NewRsaPssSign(this.pssParam, this.keyPair.hKeyPair);
			if (hSign==0){
				logger.error("NewSign Fail");
				throw new JniException("NewSign fail");
			}
			
			logger.debug("Leave Signature(RSAPSSParam param,KeyPair keyPair),hSign={}",hSign);
		}catch (PkiException e) {
			logger.error("Signature(RSAPSSParam param,KeyPair keyPair) throw exception",e);
			logger.debug("Leave Signature(RSAPSSParam param,KeyPair keyPair)");
			
			if(this.keyPair!=null){
				this.keyPair.free();
				this.keyPair=null;
			}			
			throw e;
		}	 
	}

	private static native long NewRsaPssVerify(RSAPSSParam param,long hPublicKey);
	
	/**
	 * RSA-PSS（RSA-PSA）算法
	 * @param pssParam RSA-PSS算法的相关参数
	 * @param pubKey 签名者公钥
	 * @throws PkiException 初始化验证签名对象出错
	 */
	public Signature(RSAPSSParam pssParam, PublicKey pubKey) throws PkiException
	{
		logger.debug("Enter Signature(RSAPSSParam param,PublicKey pubKey)");
				
		isSign=false;
		algo=RSA_PSS;
		
		// The parameter is checked before the public key is cloned, so this exit holds no
		// resources.
		if (pssParam == null) {
			logger.debug("Leave Signature(RSAPSSParam param,PublicKey pubKey),rsa pss param is null");			
			throw new PkiException("rsa pss param is null");
		}
		this.pssParam = pssParam;
		
		try {
			this.pubKey=(PublicKey)pubKey.clone();
		}catch (CloneNotSupportedException e) {
			logger.debug("Leave Signature(RSAPSSParam param,PublicKey pubKey),pubKey.clone Fail",e);			
			throw new PkiException("PublicKey clone fail");
		}
		
		try {			
			// pssParam stays referenced after construction because verifyHash() also passes it to
			// the native RSA-PSS check.
			hVerify=NewRsaPssVerify(this.pssParam, this.pubKey.hPublicKey);
			if(hVerify==0){
				logger.error("NewVerify Fail");
				throw new JniException("NewVerify fail");
			}
			
			logger.debug("Leave Signature(RSAPSSParam param,PublicKey pubKey),hVerify={}",hVerify);
		}catch (PkiException e) {
			logger.error("Signature(RSAPSSParam param,PublicKey pubKey) throw exception",e);
			logger.debug("Leave Signature(RSAPSSParam param,PublicKey pubKey)");			
			
			if(this.pubKey!=null){
				this.pubKey.free();
				this.pubKey=null;
			}
			throw e;
		}	 
	}
	
	/**
	 * 使用已有的签名或验证签名句柄构造对象
	 * @param isSign true表示签名对象，false表示验证签名对象
	 * @param algo 签名算法
	 * @param hSign 签名句柄或验证签名句柄
	 */
	public Signature(boolean isSign, int algo, long hSign) {
		// The object takes the given handle as its own: free() passes it to freeSign or freeVerify
		// according to isSign. No key is stored, so signHash() and verifyHash() throw on such an
		// object.
		this.isSign = isSign;
		this.algo = algo;
		if (isSign)
			this.hSign = hSign;
		else
			hVerify = hSign;
	}
	
	private static native byte[] SignFinal(final long hSign);
	/**
	 * <p>计算最终的签名值，支持RSA和DSA的签名算法，
	 参考下面的代码做签名
	 * <blockquote><pre>
	 sign.update(data1);
	 sign.update(data2);
	 byte[] signature = sign.sign();
	 * </pre></blockquote>
	 * @return byte[]签名之后的值
	 * @throws PkiException 计算签名出错，Signature对象没有初始化，不是签名对象
	 */
	public byte[] sign() throws PkiException {
		// Produces the final signature from either the Java-side digests or the native handle,
		// depending on how the object was built.
		logger.debug("Enter sign(),hSign={}", hSign);
		if (!isSign)
			throw new PkiException("不是进行签名");
		final byte[] out;
		// Hash-based path: the digests are finalized here and handed to signHashObj or
		// certreqSignHashObj. Reusing the object afterwards needs a new Signature, as the class
		// comment requires.
		if (signHashObj != null || certreqSignHashObj != null) {
			// hashObj is null here only for RSASSA_PKCS1_V1_5, ECDSA and DSA, which are signed
			// through signHash() instead.
			Hash hash1 = hashObj;
			if (hash1 == null)
				throw new PkiException("没有初始化签名");
			
			Hash hash2 = hashObj2;
			// doFinal() ends both digests, so signing again needs a new Signature, as the class
			// comment requires.
			byte[] result1 = hash1.doFinal();
			byte[] inputBuf;
			// For SSL_RSA the two digest results are joined: if the first is 32 bytes and the
			// second 48, inputBuf is 80 bytes, with the second starting at offset 32.
			if (hash2 != null) {
				byte[] inputBuf1 = hash2.doFinal();
				inputBuf = new byte[result1.length + inputBuf1.length];
				System.arraycopy(result1, 0, inputBuf, 0, result1.length);
				System.arraycopy(inputBuf1, 0, inputBuf, result1.length, inputBuf1.length);
			} else {
				inputBuf = result1;
			}
			
			// A certificate-based signer also receives the duplicated certificate; the
			// certificate-request signer gets only algo, signHashParam and the digest.
			if (signHashObj != null)
				out = signHashObj.sign(certObj, algo, signHashParam, inputBuf);
			else
				out = certreqSignHashObj.sign(algo, signHashParam, inputBuf);
		} else {
			// The handle is read into a local once, so the zero test and the native call see the
			// same value.
			long h=hSign;
			if(h==0)
				throw new PkiException("没有初始化签名");
			
			out=SignFinal(h);
			
			// The key pair's time is updated only after SignFinal returns; a native failure skips
			// it.
			KeyPair key=keyPair;
			if(key!=null)
				key.updateTime();
		}
		logger.debug("Leave sign()");
		return out;
	}
	private static native byte[] SignHash(int algo, long hKeyPair1,byte[] hash);
	/**
	 * 进行签名运算，支持RSA和DSA的签名算法
	 * @param hash byte[] 二进制的输入值，一般为输入数据的单向Hash值
	 * @return byte[]签名之后的二进制值
	 * @throws PkiException 计算签名出错，不是签名对象
	 */
	public byte[] signHash(byte[] hash) throws PkiException {
		// A null hash fails with a NullPointerException in this log call, before any mode check.
		logger.debug("Enter signHash(byte[] hash),hashLen={}", hash.length);
		if (!isSign)
			throw new PkiException("不是进行签名");
		
		byte[] out;
		// Hash-based signers get the caller's hash unchanged; hashObj and hashObj2 are neither
		// used nor finalized here.
		if (signHashObj != null) {
			out = signHashObj.sign(certObj, algo, signHashParam, hash);
		} else if (certreqSignHashObj != null) {
			out = certreqSignHashObj.sign(algo, signHashParam, hash);
		} else {
			KeyPair k=keyPair;
			if(k==null)
				throw new PkiException("没有初始化签名");
			// RSA_PSS signs through its parameter object; every other algorithm passes algo to the
			// generic native hash signer.
			if (algo == RSA_PSS)
				out = RsaPssSignHash(pssParam, this.keyPair.hKeyPair, hash);
			else
				out=SignHash(algo, this.keyPair.hKeyPair, hash);
			keyPair.updateTime();
		}
		logger.debug("Leave signHash(byte[] hash)");
		return out;
	}
	
	/**
	 * 释放一个<c>net.belrerix.pki.Signature</c>的对象和该所占的资源。本方法调用{@link #free() free}方法，不建议手工释放对象
	 * @throws Throwable 释放过程中出现错误
	 * @see #free() free
	 */
	public void finalize() throws Throwable
	{
		try
		{
			// Locks on this object so the release below does not interleave with other
			// synchronized uses of it.
			synchronized(this)
			{
				free();
			}
		}
		finally
		{
			super.finalize();
		} 
	}
	
	/**
	 * 释放对象和它占用的资源。本方法在{@link #finalize() finalize}方法中被调用，本方法不应当被重写，不建议手工释放对象
	 * @see #finalize() finalize
	 */
	public void free() {
		logger.debug("Enter free()");
		long hSign1;
		
		// Only the fields of the object's own mode are released; in verify mode the signing-side
		// fields are never set by the constructors.
		if (isSign) {
			if ((hSign1 = hSign) != 0) {
				logger.debug("hSign={}", hSign1);
				freeSign(hSign1);
				// Zeroing the handle means a second free(), for example from finalize() after an
				// explicit call, skips the native release.
				hSign = 0;
			} 
			
			if(keyPair!=null){
				keyPair.free();
				keyPair=null;
			}
			if (certObj != null) {
				certObj.free();
				certObj = null;
			}

			if (hashObj != null) {
				hashObj.free();
				hashObj = null;
			}
			if (hashObj2 != null) {
				hashObj2.free();
				hashObj2 = null;
			}
		} else {
			if ((hSign1 = hVerify) != 0) {
				logger.debug("hVerify={}", hSign1);
				freeVerify(hSign1);
				hVerify = 0;
			}
			if(pubKey!=null){
				pubKey.free();
				pubKey=null;
			}
		}
		
		// After free(), getAlgorithm() returns -1, the same value as an object that was never set
		// up.
		algo=-1;		
		logger.debug("Leave free()");
	}

	public static native void freeSign(final long ctx);
	public static native void freeVerify(final long ctx);
	private static native boolean RsaPssVerifyHash(RSAPSSParam param,long hPublicKey1,byte[] hash,byte[] signature);
	private static native byte[] RsaPssSignHash(RSAPSSParam param,long hKeyPair,byte[] hash);
	
	/**
	 * 返回对象的签名算法
	 * @return 签名算法
	 */
	public int getAlgorithm() {
		// Returns -1 once free() has run.
		logger.debug("Enter getAlgorithm()");
		logger.debug("Leave getAlgorithm(),return {}", algo);
		return algo;
	}
	
	private static native void SignUpdate(long h,byte[] data,int start,int length);
	
	/**
	 * 更新签名内容的数据
	 * @param data 签名数据
	 * @throws PkiException 更新签名数据错误，不是签名或验证签名对象，Signature没有初始化
	 */
	public void update(byte[] data)throws PkiException
	{
		// A null data array fails here with a NullPointerException.
		update(data,0,data.length);
	}
	
	/**
	 * 更新签名内容的数据
	 * @param data 签名数据
	 * @param offset 数据在byte数组中的起始偏移量
	 * @param length 数据在byte数组中的长度
	 * @throws PkiException 更新签名数据错误，不是签名或验证签名对象，Signature没有初始化
	 */
	public void update(byte[] data,int offset,int length) throws PkiException {
		logger.debug("Enter update(byte[]data,int offset,int length),offset={},length={}",offset,length);
		// In sign mode, a Java digest takes precedence over the native handle; when both digests
		// exist they receive the same bytes in the same order.
		if(isSign){
			Hash hash1 = hashObj;
			if (hash1 != null) {
				hash1.update(data, offset, length);
				Hash hash2 = hashObj2;
				if (hash2 != null)
					hash2.update(data, offset, length);
			} else {
				// Reached by signing objects built from a key pair; for RSASSA_PKCS1_V1_5, ECDSA
				// and DSA the handle is 0, so this throws.
				long h=hSign;
				if(h==0)
					throw new PkiException("没有初始化签名");
				
				SignUpdate(h, data, offset, length);
			}		
		}		
		else{
			// Verify mode always streams data to the native handle; objects for hash-only
			// algorithms have no handle and throw here.
			long h=hVerify;
			if(h==0)
				throw new PkiException("没有初始化验证签名");
			VerifyUpdate(h, data, offset, length);
		}		
		logger.debug("Leave update(byte[]data,int offset,int length)");
	}
	private static native boolean VerifyFinal(long h,byte[] signature);
	
	/**
	 * 验证数据签名，支持RSA和DSA的验证签名算法 这个方法只能被调用一次，
	 * @param signature 签名数据
	 * @return boolean 验证签名的结果
	 * @throws PkiException 验证签名过程中出现错误，Signature对象不是验证签名对象，Signature没有初始化
	 */
	public boolean verify(byte[] signature)throws PkiException
	{
		// A null signature fails with a NullPointerException in this log call.
		logger.debug("Enter verify(byte[] signature),hVerify={},signatureLen={}",hVerify,signature.length);
		if(isSign)
			throw new PkiException("不是进行验证签名");
		

		long h=hVerify;
		if(h==0)
			throw new PkiException("没有初始化验证签名");
		
		// The result is returned without releasing the handle, which stays open until free().
		boolean out=VerifyFinal(h, signature);
		logger.debug("Leave verify(byte[] signature),return {}",out);
		return out;
	}	
	
	private static native boolean VerifyHash(int algo, long hPublicKey1,byte[] hash,byte[] signature);
	/**
	 * 验证数据的Hash的签名，支持RSA和DSA的算法
	 * @param hash byte[] 二进制原文数据
	 * @param signature byte[] 二进制签名数据
	 * @return boolean 验证签名的结果
	 * @throws PkiException 验证签名过程中出现错误，Signature对象不是验证签名对象
	 */
	public boolean verifyHash(byte[] hash, byte[] signature)	throws PkiException {
		// Works from the public key alone, so it also serves RSASSA_PKCS1_V1_5, ECDSA and DSA,
		// which have no verify handle.
		logger.debug("Enter verifyHash(byte[] hash,byte[] signature),hashLen={},signatureLen={}",hash.length,signature.length);
		if(isSign)
			throw new PkiException("不是进行验证签名");
		
		PublicKey k = pubKey;
		if (k == null)
			throw new PkiException("没有初始化验证签名");
		
		boolean result;
		// RSA_PSS checks against its stored parameters; all other algorithms use the generic
		// native hash verifier keyed by algo.
		if (algo == RSA_PSS)
			result = RsaPssVerifyHash(pssParam, pubKey.hPublicKey, hash, signature);
		else
			result = VerifyHash(algo, k.hPublicKey, hash, signature);
		
		logger.debug("Leave verifyHash(byte[] hash,byte[] signature),retrun {}",result);
		return result;
	}
	private static native void VerifyUpdate(long h,byte[] data,int start,int length);
	
	/**
	 * Chooses the mode: true means keyPair, hSign or the hash-based fields are used; false means
	 * pubKey and hVerify.
	 */
	private boolean isSign = true;
	private int algo=-1;
	/**
	 * Native handles owned by this object; 0 means none, and free() resets them to 0 after
	 * release.
	 */
	private long hSign=0;
	private long hVerify=0;
	private KeyPair keyPair=null;
	private PublicKey pubKey=null;
	private RSAPSSParam pssParam = null;
	/**
	 * Set only by the hash-based constructors; when either signer is non-null, sign() and
	 * signHash() bypass the native key path.
	 */
	private ISignHash signHashObj = null;
	private Certificate certObj = null;
	private Object signHashParam = null;
	/**
	 * Java-side digests for the hash-based path; hashObj2 is non-null only for SSL_RSA.
	 */
	private Hash hashObj = null;
	private Hash hashObj2 = null;
	private ICertReqSignHash certreqSignHashObj = null;
	private final Logger logger = LoggerFactory.getLogger(Signature.class);
    /**
     * Maps a signature algorithm to the code that new Hash accepts; algorithms that share a hash
     * share a code, so SHA256WITHRSA, ECDSAWITHSHA256, DSAWITHSHA256 and SHA256WITHSM2 all return
     * 16384. RSA_PSS, SSL_RSA, RSASSA_PKCS1_V1_5, ECDSA, DSA and any unlisted value give -1.
     */
    private static int getHashAlgoFromSignAlgo(int algo) {
        switch (algo)
        {
            case Signature.MD5WITHRSA:case Signature.MD5WITHRSA_NOHASHID:
                return 4096;
            case Signature.SHA1WITHRSA:case Signature.SHA1WITHRSA_NOHASHID:case
                    Signature.ECDSAWITHSHA1:case Signature.DSAWITHSHA1:
                return 8192;
            case Signature.SHA224WITHRSA:case Signature.SHA224WITHRSA_NOHASHID:case
                    Signature.ECDSAWITHSHA224:case Signature.DSAWITHSHA224:
                return 12288;
            case Signature.SHA256WITHRSA:case Signature.SHA256WITHRSA_NOHASHID:case
                    Signature.ECDSAWITHSHA256:case Signature.DSAWITHSHA256:case
                    52:
                return 16384;
            case Signature.SHA384WITHRSA:case Signature.SHA384WITHRSA_NOHASHID:case
                    Signature.ECDSAWITHSHA384:case Signature.DSAWITHSHA384:
                return 20480;
            case Signature.SHA512WITHRSA:case Signature.SHA512WITHRSA_NOHASHID:case
                    Signature.ECDSAWITHSHA512:case Signature.DSAWITHSHA512:
                return 24576;
            case Signature.ECDSAWITHSM3:case Signature.SM3WITHRSA_NOHASHID:case
                    Signature.SM3WITHSM2:case Signature.SM3WITHRSA:case 33:
                return 28672;
            case Signature.SHA1WITHSM2:
                return 8192;
            case Signature.SHA224WITHSM2:
                return 12288;
            case Signature.SHA256WITHSM2:
                return 16384;
            case Signature.SHA384WITHSM2:
                return 20480;
            case Signature.SHA512WITHSM2:
                return 24576;
            case Signature.SHA512_224WITHRSA:
                return 32768;
            case Signature.SHA512_256WITHRSA:
                return 36864;
            case Signature.SHA3_224WITHRSA:case Signature.ECDSAWITHSHA3_224:case Signature.DSAWITHSHA3_224:
                return 40960;
            case Signature.SHA3_256WITHRSA:case Signature.ECDSAWITHSHA3_256:case Signature.DSAWITHSHA3_256:
                return 45056;
            case Signature.SHA3_384WITHRSA:case Signature.ECDSAWITHSHA3_384:case Signature.DSAWITHSHA3_384:
                return 49152;
            case Signature.SHA3_512WITHRSA:case Signature.ECDSAWITHSHA3_512:case Signature.DSAWITHSHA3_512:
                return 53248;
        }

        return -1;
    }
	/**
	 * RSA_PSS reads its hash from an RSAPSSParam; any other parameter, null included, gives -1,
	 * and every other algorithm uses the fixed table above.
	 */
	private static int getHashAlgoFromSignAlgo(int algo, Object param) {
		if (algo == RSA_PSS) {
			if (param instanceof RSAPSSParam)
				return ((RSAPSSParam)param).getHashAlgo();
			return -1;
		} else {
			return getHashAlgoFromSignAlgo(algo);
		}
	}
}
