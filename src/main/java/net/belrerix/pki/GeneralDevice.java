package net.belrerix.pki;

import java.util.ArrayList;
import java.util.List;

/** 设备抽象类，设备操作的入口点 <br/>使用本类，应当注意,用完后应调用free函数释放该对象 */
public abstract class GeneralDevice implements Freeable{
	
	/** 未知类型的密钥对 */
	public final static int	KEYPAIR_TYPE_UNKNOWN	= -1;
	
	/** RSA密钥对 */
	public final static int	KEYPAIR_TYPE_RSA		= 1;
	
	/** DSA密钥对 */
	public final static int	KEYPAIR_TYPE_DSA		= 2;
	
	/** Diffie-Hellman交换密钥对 */
	public final static int	KEYPAIR_TYPE_DH			= 3;
	
	/** SM2密钥对 */
	public final static int	KEYPAIR_TYPE_SM2		= 4;
	
	/** P192密钥对 */
	public final static int	KEYPAIR_TYPE_P192		= 5;
	
	/** P224密钥对 */
	public final static int	KEYPAIR_TYPE_P224		= 6;
	
	/** P256密钥对 */
	public final static int	KEYPAIR_TYPE_P256		= 7;
	
	/** P384密钥对 */
	public final static int	KEYPAIR_TYPE_P384		= 8;
	
	/**  P521密钥对 */
	public final static int	KEYPAIR_TYPE_P521		= 9;
	
	/**  WAPI密钥对 */
	public final static int	KEYPAIR_TYPE_WAPI		= 10;
	
	/** 设置密码验证UI对象
	 * @param verifyUIObj 密码验证接口对象
	 * @throws PkiException 
	 * */
	abstract public void setVerifyPwdUIObject(IVerifyPwd verifyUIObj) throws PkiException;
	
	/** 获取设备标识符
	 * @return 设备id
	 * @throws PkiException
	 * */
	abstract public String getId() throws PkiException;
	
	/** 获取被该设备存储的所有密钥对的名称
	 * @return 密钥对名列表
	 * @throws PkiException
	 * */
	abstract public List<String> getKeyPairNames() throws PkiException;

	/** 获取该密钥对的类型
	 * @param keyPairName 密钥对名
	 * @return 密钥对类型
	 * @throws PkiException
	 * */
	abstract public int getKeyPairType(String keyPairName) throws PkiException;

	/** 获取该密钥对模长
	 * @param keyPairName 密钥对名
	 * @return 密钥对模长
	 * @throws PkiException
	 * */
	abstract public int getKeyPairBits(String keyPairName) throws PkiException;
	
	/**
	 * 获取密钥对的所有证书
	 * @param keyPairName 密钥对名
	 * @return 证书列表
	 * @throws PkiException
	 * */
	abstract public List<Certificate> getCerts(String keyPairName) throws PkiException;

	/** 获取该证书对应密钥对名
	 * @param cert 证书对象
	 * @return 密钥对名
	 * @throws PkiException
	 * */
	abstract public String getKeyPairName(Certificate cert) throws PkiException;
	
	/** 获取该设备类型名
	 * @return 设备类型名
	 * @throws PkiException
	 * */
	abstract public String getTypeName() throws PkiException;
	
	/**
	 * 设置设备类型名
	 * @param typeName
	 * @throws PkiException
	 */
	abstract public void setTypeName(String typeName) throws PkiException;
	
	/** 获取密钥对名为keyPairName的私钥解密对象
	 * @param keyPairName 密钥对名
	 * @return <code>IPrivateKeyDecrypt</code>对象
	 * @throws PkiException
	 * */
	abstract public IPrivateKeyDecrypt getPrivateKeyDecryptObject(String keyPairName) throws PkiException;
	
	/** 获取该设备的签名对象，等同于 getSignatureObjectForSign(cert,signAlgo,null)
	 * @param cert 用户设置的签名时使用的证书，某些设备签名时需要设置证书
	 * @param signAlgo 签名算法
	 * @return <code>Signature</code>对象
	 * @throws PkiException
	 * */
	public Signature getSignatureObjectForSign(Certificate cert,int signAlgo) throws PkiException{
		// Passes null signAlgoParams, so implementations must accept null there.
		return getSignatureObjectForSign(cert, signAlgo, null);
	}
	
	/** 获取该设备的签名对象
	 * @param cert 用户设置的签名时使用的证书，某些设备签名时需要设置证书
	 * @param signAlgo 签名算法
	 * @param signAlgoParams 签名算法附加参数
	 * @return <code>Signature</code>对象
	 * @throws PkiException
	 * */
	abstract public Signature getSignatureObjectForSign(Certificate cert, int signAlgo, Object signAlgoParams) throws PkiException;
	
	/** 获取该设备进行签名的接口对象
	 * @return <code>ISignHash</code>对象
	 * @throws PkiException
	 * */
	abstract public ISignHash getSignHashObject() throws PkiException;
	
	/** 获取设备内所有密钥对的证书列表
	 * @return 证书列表
	 * @throws PkiException
	 * */
	public List<Certificate> getCerts() throws PkiException{
		// Certificates are added in getKeyPairNames order. A pair with several certificates adds
		// all of them, and a pair with none adds nothing. An empty device yields an empty list,
		// not null.
		ArrayList<Certificate> certs = new ArrayList<Certificate>();
		List<String> keyPairNames = getKeyPairNames();
		for(String keyPairName:keyPairNames){
			// The list holds the very objects getCerts(keyPairName) returned; nothing is copied or
			// freed here.
			for(Certificate cert:getCerts(keyPairName)){
				certs.add(cert);
			}
		}
		return certs;
	}

	/** 修改密码
	 * @param pwdType 密码类型
	 * @param oldPwd 旧密码，验证该密码正确后方允许修改密码
	 * @param newPwd 新密码，该密码将替换旧密码
	 * @return 若修改密码成功，返回<code>true</code>，反之 <code>false</code>
	 * @throws PkiException
	 * */
	abstract public boolean changePwd(int pwdType,String oldPwd,String newPwd) throws PkiException;
	
	/**获取剩余密码重试次数
	 * @param pwdType 密码类型
	 * @return 剩余重试次数
	 * @throws PkiException
	 * */
	abstract public int getPwdRetryNumber(int pwdType) throws PkiException;
	
	/** 解锁后重置密码
	 * @param pwdType 密码类型
	 * @param noncePwd 挑战码
	 * @param resetCode 重置码
	 * @return 若解锁成功，返回<code>true</code>，反之 <code>false</code>
	 * @throws PkiException
	 * */
	abstract public boolean unlockPwd(int pwdType,String noncePwd,String resetCode) throws PkiException;
	
	/** 验证密码
	 * @param pwdType 密码类型
	 * @param pwd 密码
	 * @return 验证成功则返回<code>true</code>，否则则返回<code>false</code>
	 * @throws PkiException
	 * */
	abstract public boolean verifyPwd(int pwdType,String pwd) throws PkiException;
	
	/** 
	 * 包解密时返回进行包解密的密钥接口对象
	 */
	abstract public IEnvelopedDataDecryptKey getEnvelopedDataDecryptKeyObject() throws PkiException;

	
	/** 此函数功能等同于 privateKeyDecrypt(keyPairName,asymAlgo,asymAlgoParam,encryptKey,0, encryptKey.length) <br/>
	 * @param keyPairName 密钥对名
	 * @param asymAlgo 非对称算法
	 * @param asymAlgoParam 非对称算法参数
	 * @param encryptKey 被加密的<b>密钥</b>
	 * @return 解密出来的密钥
	 * @throws PkiException
	 */
	public byte[] privateKeyDecrypt(String keyPairName, int asymAlgo, Object asymAlgoParam, byte[] encryptKey) throws PkiException {
		// A null encryptKey throws NullPointerException at encryptKey.length, before any device
		// call.
		return privateKeyDecrypt(keyPairName, asymAlgo, asymAlgoParam, encryptKey, 0, encryptKey.length);
	}
	
	/** 此函数功能等同于 privateKeyDecrypt(keyPairName,asymAlgo,null,encryptKey,0, encryptKey.length) <br/>
	 * @param keyPairName 密钥对名
	 * @param asymAlgo 非对称算法
	 * @param encryptKey 被加密的<b>密钥</b>
	 * @return 解密出来的密钥
	 * @throws PkiException
	 */
	public byte[] privateKeyDecrypt(String keyPairName, int asymAlgo, byte[] encryptKey) throws PkiException {
		// Same as the four-argument form with a null algorithm parameter, over the whole array.
		return privateKeyDecrypt(keyPairName, asymAlgo, null, encryptKey, 0, encryptKey.length);
	}
	
	/** 执行私钥解密 <br/>
	 * @param keyPairName 密钥对名
	 * @param asymAlgo 非对称算法
	 * @param encryptKey 被加密的<b>密钥</b>
	 * @param offset 偏移位置
	 * @param length 待解密数据长度
	 * @return 解密出来的密钥
	 * @throws PkiException
	 * */
	public byte[] privateKeyDecrypt(String keyPairName,int asymAlgo,byte[] encryptKey,int offset,int length) throws PkiException{
		// offset and length select a slice of encryptKey; asymAlgoParam is null.
		return privateKeyDecrypt(keyPairName, asymAlgo, null, encryptKey, offset, length);
	}
	/** 执行私钥解密 <br/>
	 * @param keyPairName 密钥对名
	 * @param asymAlgo 非对称算法
	 * @param asymAlgoParam 非对称算法参数
	 * @param encryptKey 被加密的<b>密钥</b>
	 * @param encryptKeyOffset
	 * @param encryptKeyLen
	 * @return 解密出来的密钥
	 * @throws PkiException
	 */
	public byte[] privateKeyDecrypt(String keyPairName,int asymAlgo,Object asymAlgoParam,byte[] encryptKey,int encryptKeyOffset,int encryptKeyLen) throws PkiException{
		// Starts as null so the finally block can tell whether getPrivateKeyDecryptObject
		// returned.
		IPrivateKeyDecrypt privateKeyDecrypt=null;
		byte[] result;
		try {
			privateKeyDecrypt=getPrivateKeyDecryptObject(keyPairName);
			result = privateKeyDecrypt.decrypt(asymAlgo, asymAlgoParam, encryptKey, encryptKeyOffset, encryptKeyLen);
		} finally {
			// Releases the decrypt object whether decryption succeeded or threw. instanceof is
			// false for null, so a failed lookup skips free; objects that are not Freeable are not
			// released here.
			if(privateKeyDecrypt instanceof Freeable)
				((Freeable) privateKeyDecrypt).free();
		}
		// result is a byte array already returned by decrypt, so freeing the decrypt object first
		// does not affect it.
		return result;
	}
}
