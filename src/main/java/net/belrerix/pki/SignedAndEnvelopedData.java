/*
 * Wraps one native CMS signed-and-enveloped message handle and exposes it through instance
 * methods. The constructor allocates the handle, and every other call passes it to a matching
 * static native method, with entry and exit logged. On the signing side the caller sets the
 * algorithm, the ContentInfo mode, recipient certificates, optional clear text and a sign-hash
 * callback, then calls signAndEncrypt. On the decrypting side the caller sets a decrypt-key
 * callback, then calls decryptAndVerify. Both operations read Util.getLastError() on failure and,
 * for specific codes, replace the exception with the callback's own error message. free releases
 * the handle once, and finalize calls it as a fallback.
 */
package net.belrerix.pki;


/**
 * SignedAndEnvelopedData 是CMS中的一种消息定义。
 * <p>
 * 在该定义下，签名数据被放入EnvelopedData中，此时可存在如下情形：
 * <ul>
 * <li>CMS消息中无明文，明文在EnvelopedData中
 * <li>有明文，此时明文存放在SignedData中，EnvelopedData部分无明文
 * <li>有明文，此时明文存放在EnvelopedData中，SignedData部分无明文
 * </ul>
 * SignedAndEnvelopedData 支持上述三种情况，用户可根据需求使用。
 * <p>
 * 签名方法：<br>
 * <ol>
 * <li>用setEncAlgorithm()指定加密算法<br>
 * <li>用setUseContentInfo()方法指定明文所在的位置<br>
 * <li>用addEncCert()方法设置加密证书<br>
 * <li>如果需要明文存放在EnvelopedData中，还需通过setClearText()方法设置明文。<br>
 * <li>用setSignHashObject()方法指定签名对象<br>
 * <li>用函数signAndEncrypt()完成加密和签名，得到EnvelopedData类型的签名数据<br>
 * </ol>
 * <p>
 * 验证方法：<br>
 * <ol>
 * <li>调用getDecryptCert()方法获取EnvelopedData中的加密证书，从中确定加密证书<br>
 * <li>调用setDecryptKeyObject()方法指定解密KEY对象<br>
 * <li>调用decryptAndVerify()函数完成解密和验证<br>
 * <li>如果有透明签名，明文无需解密，可直接验证透明签名。先调用isContentInfo()，返回true就说明没有透明签名。<br>
 * </ol>
 */
public class SignedAndEnvelopedData implements Freeable
{
	/**
	 * Native handle for the message; zero means not allocated or already released, and free()
	 * relies on that value to skip a second native release.
	 */
	private long hSignedAndEnvelopedData;
	/**
	 * Kept so signAndEncrypt can ask this callback for its error message when the native error
	 * code is -171; it also holds a Java reference to the object registered with the native side.
	 */
	private ISignHash signHashObj;
	/**
	 * Kept so decryptAndVerify can ask this callback for its error message when the native error
	 * code is -148 or -149.
	 */
	private IEnvelopedDataDecryptKey decryptKeyObj;
	
	/** 此常数表示加解密算法为AES128CBC */
	public static final int AES128CBC = 1;
	/** 此常数表示加解密算法为AES192CBC */
	public static final int AES192CBC = 2;
	/** 此常数表示加解密算法为AES256CBC */
	public static final int AES256CBC = 3;
	/** 此常数表示加解密算法为SM4CBC */
	public static final int SM4CBC = 4;

	/**
	 * 签名时此常数表示不在EnvelopedData中包含证书
	 */
	public static final int INCLUDE_CERT_OPTION_NONE = 0x1;

	/**
	 * 签名时此常数表示包含签名者自身的证书，是signAndEncrypt的默认选项。
	 */
	public static final int INCLUDE_CERT_OPTION_SELF = 0x2;
	
	private final Logger logger = LoggerFactory.getLogger(SignedAndEnvelopedData.class);

	/**
	 * 创建一个SignedAndEnvelopedData对象。
     * 使用该对象的methods前应先调用setDecryptKeyObject()/setSignHashObject()设置解密KEY对象/签名对象
	 * @param isEncrypt 指定对象是否用于加密
	 * @throws PkiException 如果创建对象失败抛出此异常
	 */
	public SignedAndEnvelopedData( boolean isEncrypt )throws PkiException
	{
		// Fields are set to empty values before the native allocation, so if the constructor
		// throws, a later finalize sees handle zero and skips native release.
		hSignedAndEnvelopedData = 0;
		signHashObj = null;
		decryptKeyObj = null;
		logger.debug("Enter SignedAndEnvelopedData(boolean enc),enc={}",new Boolean(isEncrypt));
		// The native allocator returns zero on failure, which is turned into a PkiException here
		// instead of leaving an unusable object.
		hSignedAndEnvelopedData = newSignedAndEnvelopedData(isEncrypt);
		if ( hSignedAndEnvelopedData == 0 )
			throw new PkiException("New SignedAndEnvelopedData Fail");
		logger.debug("Leave SignedAndEnvelopedData(boolean enc),hSignedAndEnvelopedData={}",new Long(hSignedAndEnvelopedData));
	}

	/**
	 * 向SignedAndEnvelopedData对象中增加一个证书。增加的目的是为了在生成最终SignedAndEnvelopedData时，
	 * 能够包括该证书，但这个证书只能由接收者用来参与证书链的构造，不能用来进行验证SignedAndEnvelopedData签名的工作。
	 * @param cert 指定要增加的证书
	 * @throws PkiException 如果增加证书失败抛出此异常
	 */
	public void addCert( Certificate cert ) throws PkiException
	{
		logger.debug("Enter addCert(Certificate cert),hSignedAndEnvelopedData={}",new Long(hSignedAndEnvelopedData));
        // Checked before cert.hCert is dereferenced, so a null argument gives a PkiException
        // rather than a NullPointerException.
        if(cert == null)
        {
            logger.debug("Leave addCert(Certificate cert) fail,cert is null");
			throw new PkiException("cert is null");
        }

		cert.log(logger);
		// Only the native certificate handle is passed; the certificate is added for chain
		// building, not as the signer's certificate.
		addCert(hSignedAndEnvelopedData, cert.hCert);
		logger.debug("Leave addCert(Certificate cert)");
	}

	/**
	 * 添加当前用于加密的证书（用于加密）。
	 * @param cert 指定要增加的证书
	 * @throws PkiException 如果增加证书失败抛出此异常
	 */
	public void addEncCert(Certificate cert)throws PkiException
	{
		logger.debug("Enter addEncCert(Certificate cert),hSignedAndEnvelopedData={}",new Long(hSignedAndEnvelopedData));
        // Same null guard as addCert, applied before the recipient certificate handle is read.
        if(cert == null)
        {
            logger.debug("Leave addEncCert(Certificate cert) fail,cert is null");
			throw new PkiException("cert is null");
        }

		cert.log(logger);
		// Registers a recipient certificate whose key will be used to encrypt the enveloped
		// content.
		addEncCert(hSignedAndEnvelopedData, cert.hCert);		
		logger.debug("Leave addEncCert(Certificate cert)");
	}

	/**
	 * 告诉SignedAndEnvelopedData对象在构造证书链和证书吊销信息链接的过程中可以从哪些证书库中寻找辅助证书和CRL
	 * @param store 指定要加入的CertStore对象
	 * @throws PkiException 如果失败抛出此异常
	 */
	public void addStore( CertStore store ) throws PkiException
	{
		logger.debug("Enter addStore(CertStore store),hSignedAndEnvelopedData={}",new Long(hSignedAndEnvelopedData));
		// store.hStore is read with no null check, so store must not be null.
		addStore(hSignedAndEnvelopedData, store.hStore);
		logger.debug("Leave addStore(CertStore store)");
	}

	/**
	 * 验证签名并解密，对data中所有的签名信息进行验证，并将data中的数据解密成明文返回。<br>
	 * 如果有一个失败就认为验证失败<br>
     * 如果verifyValidity为true，还会对证书链做验证。
     * @param verifyValidity 为true验证证书的有效性，为false则不验证证书的有效性
     * @param data 包含待解密和验证的签名数据
     * @return 返回完成Envelope(解密)和验证的clear data
     * @exception PkiException 如果验证和解密失败抛出此异常
     */
	public byte[] decryptAndVerify( boolean verifyValidity, byte[] data ) throws PkiException
	{
		// Uses the whole array, so data must not be null.
		return decryptAndVerify( verifyValidity, data, 0, data.length );
	}
	
	/**
	 * 验证签名并解密，对data中所有的签名信息进行验证，并将data中的数据解密成明文返回。<br>
	 * 如果有一个失败就认为验证失败<br>
     * 如果verifyValidity为true，还会对证书链做验证。
	 * @param verifyValidity 为true验证证书的有效性，为false则不验证证书的有效性
	 * @param data 包含待解密和验证的签名数据
	 * @param offset data开始截取的坐标
	 * @param length 指定截取长度
	 * @return 返回完成Envelope(解密)和验证的clear data
	 * @throws PkiException 如果验证和解密失败抛出此异常
	 */
	public byte[] decryptAndVerify(boolean verifyValidity, byte[] data, int offset, int length ) throws PkiException
	{
		logger.debug("Enter decryptAndVerify(boolean verifyValidity,byte[] data,int offset,int length),hSignedAndEnvelopedData={},offset={},length={}",
			new Object[]{new Long(hSignedAndEnvelopedData),new Integer(offset),new Integer(length)});
		try
		{
			// The boolean is mapped to 1 or 0 because the native method takes an int flag.
			byte[] retData = decryptAndVerify(hSignedAndEnvelopedData, verifyValidity?1:0, data, offset, length);
			logger.debug("Leave decryptAndVerify(boolean verifyValidity,byte[] data,int offset,int length)");
			return retData;
		}
		catch ( PkiException e )
		{
			logger.error("decryptAndVerify(boolean verifyValidity,byte[] data,int offset,int length) throw exception",e);
			// The native error code explains the exception. For example, with err -149 and a
			// callback that does not implement IGetErrorMessage, the result is "decrypt cert not
			// found". With -148 and no such callback, the original exception is rethrown.
			int err = Util.getLastError();
			// -148、-149 为解密KEY相关的错误，其中 -149 表示未找到解密证书
			if(err == -148 ||  err == -149)
			{
				// The field is read once into a local, so the instanceof test and the call below
				// use the same object.
				IEnvelopedDataDecryptKey decryptKeyObj = this.decryptKeyObj;
				// instanceof is false for null, so with no decrypt callback set, control falls
				// through to the -149 check.
				if(decryptKeyObj instanceof  IGetErrorMessage)
				{
                    String errMsg=((IGetErrorMessage)decryptKeyObj).getErrorMessage();
                    logger.error("errMsg:"+errMsg);
					logger.debug("Leave decryptAndVerify(boolean verifyValidity,byte[] data,int offset,int length)");
                    throw new PkiException(errMsg);
				}
                if(err == -149)
				{
                    logger.error("decrypt cert not found");
					logger.debug("Leave decryptAndVerify(boolean verifyValidity,byte[] data,int offset,int length)");
                    throw new PkiException("decrypt cert not found");
				}
			}
			logger.debug("Leave decryptAndVerify(boolean verifyValidity,byte[] data,int offset,int length)");
			// Any other error code, or -148 without a message-providing callback, rethrows the
			// original exception unchanged.
			throw e;
		}
	}

	@Override
	public void finalize() throws Throwable
	{
		try
		{
			// free is called under this object's lock; super.finalize still runs in the finally
			// block if free throws.
			synchronized(this) { free(); }
		}
		finally
		{
			super.finalize();
		}
	}

	/**
	 * 需要手动调用此方法来释放占用的资源
	 */
	@Override
	public void free()
	{
		logger.debug("Enter free()");
		// Guard makes repeated calls, including the one from finalize after a manual free, a
		// no-op.
		if ( hSignedAndEnvelopedData != 0 )
		{
			logger.debug("hSignedAndEnvelopedData={}",new Long(hSignedAndEnvelopedData));
			freeSignedAndEnvelopedData(hSignedAndEnvelopedData);
			// Zeroing the handle after release prevents a second native free of the same handle.
			hSignedAndEnvelopedData = 0;
		}
		logger.debug("Leave free()");
	}
	
	/**
	 * 获取解密证书。
	 * @return 返回解密证书，没有则返回null
	 * @throws PkiException 如果失败抛出此异常
	 */
	public Certificate getDecryptCert()throws PkiException
	{
		logger.debug("Enter getDecryptCert(),hSignedAndEnvelopedData={}",new Long(hSignedAndEnvelopedData));
		// A zero handle means the message holds no decryption certificate, and it maps to a null
		// return.
		long userCert = getDecryptCert(hSignedAndEnvelopedData);
		if ( userCert == 0 )
		{
			logger.debug("Leave getDecryptCert(),return null");
			return null;
		}
		
		// Wraps the returned native certificate handle in a Java Certificate.
		Certificate cert = new Certificate( userCert );
		logger.debug("Leave getDecryptCert()");
		cert.log(logger);
		return cert;
	}
	
	/**
	 * 获取指定索引的签名证书
	 * @param index 指定要获取的签名证书的索引
	 * @return 如果成功返回Certificate对象，没有则返回null
	 * @exception PkiException 如果创建证书对象失败抛出此异常
	 */
	public Certificate getSignCert(int index) throws PkiException
	{
		logger.debug("Enter getSignCert(int index),hSignedAndEnvelopedData={},index={}",new Long(hSignedAndEnvelopedData),new Integer(index));
		// A zero handle from the native side, for example when there is no certificate at that
		// index, maps to a null return.
		long userCert = getSignCert(hSignedAndEnvelopedData, index);
		if ( userCert == 0 )
		{
			logger.debug("Leave getSignCert(int index),return null");
			return null;
		}
		
		Certificate cert = new Certificate( userCert );
		logger.debug("Leave getSignCert(int index)");
		cert.log(logger);
		return cert;
	}
	
	/**
	 * 获取签名者个数。
	 * @return 返回签名者个数
	 */
	public int getSignerInfoCount()
	{
		logger.debug("Enter getSignerInfoCount(),hSignedAndEnvelopedData={}",new Long(hSignedAndEnvelopedData));
		// Number of signer infos in the parsed message, read directly from the native handle.
		int count = getSignerInfoCount(hSignedAndEnvelopedData);
		logger.debug("Leave getSignerInfoCount()，return {}",new Integer(count));
		return count;
	}

	/**
	 * 返回解析数据的内容格式是否为ContentInfo。<br>
	 * 如果内容是ContentInfo格式，则透明签名的验证可以用ContentInfo对象验证。
	 * @return 如果内容是ContentInfo格式返回true，否则返回false
	 * @exception PkiException 如果失败抛出此异常
	 */
	public boolean isContentInfo() throws PkiException
	{
		logger.debug("Enter isContentInfo(),hSignedAndEnvelopedData={}",new Long(hSignedAndEnvelopedData));
		// True means the decrypted content is in ContentInfo form, so detached-signature checking
		// can use it as described above.
		boolean isCI = isContentInfo(hSignedAndEnvelopedData);
		logger.debug("Leave isContentInfo(),return {}",new Boolean(isCI));
		return isCI;
	}

	/**
	 * 设置明文
	 * @param clearText 指定明文
	 * @throws PkiException 如果设置明文失败抛出此异常
	 */
	public void setClearText( byte[] clearText ) throws PkiException
	{
		// Uses the whole array, so clearText must not be null.
		setClearText(clearText, 0, clearText.length );
	}

	/**
	 * 设置明文
	 * @param clearText 指定明文
	 * @param offset clearText开始截取的坐标
	 * @param length 指定截取长度
	 * @throws PkiException 如果设置明文失败抛出此异常
	 */
	public void setClearText( byte[] clearText, int offset, int length ) throws PkiException
	{
		logger.debug("Enter setClearText(byte[] data,int offset,int length),hSignedAndEnvelopedData={},offset={},length={}",
			new Object[]{new Long(hSignedAndEnvelopedData),new Integer(offset),new Integer(length)});
		// offset and length reach the native side without a bounds check in Java.
		setClearText(hSignedAndEnvelopedData, clearText, offset, length);
		logger.debug("Leave setClearText(byte[] data,int offset,int length)");
	}
	
	/**
	 * 设置解密时使用的解密KEY对象。
	 * @param obj 指定解密KEY对象
	 * @exception PkiException 如果设置失败抛出此异常
	 */
	public void setDecryptKeyObject( IEnvelopedDataDecryptKey obj ) throws PkiException
	{
		logger.debug("Enter setDecryptKeyObject(IEnvelopedDataDecryptKey decryptKeyObj),hSignedAndEnvelopedData={}",new Long(hSignedAndEnvelopedData));
		// The native registration happens first; if it throws, the field keeps the previous object
		// and stays consistent with what was registered.
		setDecryptKeyCallback(hSignedAndEnvelopedData, obj);
		decryptKeyObj = obj;
		logger.debug("Leave setDecryptKeyObject(IEnvelopedDataDecryptKey decryptKeyObj)");
	}

	/**
	 * 设置SignedAndEnvelopedData对象在进行EnvelopedData部分的加密时使用的加密算法
	 * @param algo 指定加密算法
	 * @throws PkiException 如果设置加密算法失败抛出此异常
	 */	
	public void setEncAlgorithm( int algo ) throws PkiException
	{
		logger.debug("Enter setEncAlgorithm(int algo),hSignedAndEnvelopedData={},algo={}",new Long(hSignedAndEnvelopedData),new Integer(algo));
		// algo is meant to be one of AES128CBC, AES192CBC, AES256CBC or SM4CBC (1 to 4); there is
		// no range check in Java.
		setEncAlgorithm(hSignedAndEnvelopedData, algo);
		logger.debug("Leave setEncAlgorithm(int algo)");
	}

	/**
	 * 指定进行最后签名时对明文所做的hash运算的KEY对象。对于EID设备上的RSA/SM2证书，
     * 其签名的hash运算一般是由设备内部执行。但通过这个callback函数我们可以控制由我们自己的程序来计算hash，然后由设备只执行RSA运算本身。
     * 即实现对原始数据的hash运算可选择采用软件或硬件两种方式的一种。
	 * @param obj 指定签名数据的hash对象
	 * @exception PkiException 如果设置失败抛出此异常
	 */
	public void setSignHashObject( ISignHash obj ) throws PkiException
	{
		logger.debug("Enter setSignHashObject(ISignHash signHashObj),hSignedAndEnvelopedData={}",new Long(hSignedAndEnvelopedData));
		// Same order as setDecryptKeyObject: the field is assigned only after the native
		// registration returns normally.
		setSignCallback(hSignedAndEnvelopedData, obj);
		signHashObj = obj;
		logger.debug("Leave setSignHashObject(ISignHash signHashObj)");
	}

	/**
	 * 指定SignedAndEnvelopedData对象在构造最终的ENVELOPED SIGNEDDATA时所生成的结构是否为CMS标准定义的ContentInfo结构。
     * @param isContentInfo 为TRUE，则指定生成的结构是ContentInfo;否则指定不是ContentInfo结构
	 * @throws PkiException 如果设置失败抛出此异常
	 */
	public void setUseContentInfo( boolean isContentInfo ) throws PkiException
	{
		logger.debug("Enter setUseContentInfo(boolean value),hSignedAndEnvelopedData={},value={}",new Long(hSignedAndEnvelopedData),new Boolean(isContentInfo));
		// The boolean is mapped to 1 or 0 for the native int flag.
		setUseContentInfo(hSignedAndEnvelopedData, isContentInfo?1:0);
		logger.debug("Leave setUseContentInfo(boolean value)");
	}
	
	/**
	 * 完成对SignedAndEnvelopedData对象的加密和签名，证书包含选项为INCLUDE_CERT_OPTION_SELF。
	 * @param algo 指定签名算法
	 * @param signCert 指定签名证书
	 * @return 返回加密和签名数据
	 * @throws PkiException 如果失败抛出此异常
	 */
	public byte[] signAndEncrypt( int algo, Certificate signCert )throws PkiException
	{
		// Defaults the certificate option to INCLUDE_CERT_OPTION_SELF (0x2), so the signer's own
		// certificate is included.
		return signAndEncrypt(algo,signCert, INCLUDE_CERT_OPTION_SELF);
    }
	
	/**
	 * 完成对SignedAndEnvelopedData对象的加密和签名。
	 * @param algo 指定签名算法
	 * @param signCert 指定签名证书
	 * @param IncludeCertOption 签名时的证书包含选项
	 * @return 返回加密和签名数据
	 * @throws PkiException 如果失败抛出此异常
	 */
	public byte[] signAndEncrypt( int algo, Certificate signCert ,int IncludeCertOption)throws PkiException
	{
		logger.debug("Enter signAndEncrypt(int signAlgo,Certificate signCert,int includeCertOption),hSignedAndEnvelopedData={},signAlgo={},includeCertOption={}",
			new Object[]{new Long(hSignedAndEnvelopedData),new Integer(algo),new Integer(IncludeCertOption)});
        // Checked before signCert.hCert is dereferenced, giving a PkiException for null input.
        if(signCert == null)
        {
            logger.debug("Leave signAndEncrypt(int signAlgo,Certificate signCert,int includeCertOption) fail,signCert is null");
            throw new PkiException("signCert is null");
        }

		signCert.log(logger);
		try
		{
			// Performs signing and encryption in one native call, using the algorithm, recipients,
			// content mode and callbacks configured earlier on this handle.
			byte[] retData = signAndEncrypt(hSignedAndEnvelopedData, algo, signCert.hCert,IncludeCertOption);
			logger.debug("Leave signAndEncrypt(int signAlgo,Certificate signCert,int includeCertOption)");
			return retData;
		}
		catch (PkiException e)
		{
			logger.error("signAndEncrypt(int signAlgo,Certificate signCert,int includeCertOption) throw exception",e);
            // Only -171 is translated. For example, -171 with a sign-hash callback that implements
            // IGetErrorMessage throws that callback's message. Any other code, or a callback
            // without that interface, rethrows the original exception.
            int err = Util.getLastError();
			// -171 为签名hash回调相关的错误
			if(err ==  -171)
			{
                // Read once into a local so the instanceof test and the call use the same object;
                // a null callback fails instanceof and falls through.
                ISignHash signHashObj = this.signHashObj;
                if(signHashObj instanceof  IGetErrorMessage)
				{
                    String errMsg=((IGetErrorMessage)signHashObj).getErrorMessage();
                    logger.error("errMsg:" + errMsg);
                    logger.debug("Leave signAndEncrypt(int signAlgo,Certificate signCert,int includeCertOption)");
                    throw new PkiException(errMsg);
                }
			}
			logger.debug("Leave signAndEncrypt(int signAlgo,Certificate signCert,int includeCertOption)");
			throw e;
		}
    }

	static {Util.loadJNI();}

	/**
	 * Every native method except this allocator is static and takes the handle as obj, so instance
	 * state is passed in explicitly on each call.
	 */
	private native static long newSignedAndEnvelopedData(boolean isEncrypt);
	private native static void addCert(long obj, long hCert);
	private native static void addEncCert(long obj, long hCert);
	private native static void addStore(long obj, long hStore);
	/**
	 * verifyValidity is passed as 1 or 0 by the Java wrapper.
	 */
	private native static byte[] decryptAndVerify(long obj, int verifyValidity,
			byte[] data, int offset, int length) throws PkiException;
	private native static void freeSignedAndEnvelopedData(long obj);
	private native static long getDecryptCert(long obj);
	private native static long getSignCert(long obj, int index);
	private native static int getSignerInfoCount(long obj);
	private native static boolean isContentInfo(long obj);
	private native static void setClearText(long obj, byte[] clearText, int offset, int length);
	/**
	 * Registers the Java callback object with the native message; the wrapper also stores it in
	 * decryptKeyObj.
	 */
	private native static void setDecryptKeyCallback(long obj, IEnvelopedDataDecryptKey callback);
	private native static void setEncAlgorithm(long obj, int algo);
	/**
	 * Registers the sign-hash callback with the native message; the wrapper also stores it in
	 * signHashObj.
	 */
	private native static void setSignCallback(long obj, ISignHash callback);
	private native static void setUseContentInfo(long obj, int isContentInfo);
	private native static byte[] signAndEncrypt(long obj, int algo,
			long signCert, int IncludeCertOption) throws PkiException;
}
