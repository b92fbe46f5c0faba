package net.belrerix.pki.global;

import java.util.Date;

import net.belrerix.pki.Freeable;
import net.belrerix.pki.PkiException;

/**
 * X509证书相关操作
 */
public abstract class X509Certificate{
	/** 签名/验签公钥*/
	public static final int KEYUSAGE_DIGITALSIGNATURE = 1<<0;
	/**事务抗抵赖*/
	public static final int KEYUSAGE_CONTENTCOMMITMENT = 1<<1;
	/**密钥加密*/
	public static final int KEYUSAGE_KEYENCIPHERMENT = 1<<2;
	/**数据加密*/
	public static final int KEYUSAGE_DATAENCIPHERMENT = 1<<3;
	/**密钥协商*/
	public static final int KEYUSAGE_KEYAGREEMENT = 1<<4;
	/** 签发证书*/
	public static final int KEYUSAGE_KEYCERTSIGN = 1<<5;
	/** 签发吊销列表*/
	public static final int KEYUSAGE_CRLSIGN = 1<<6;
	/** 仅加密*/
	public static final int KEYUSAGE_ENCIPHERONLY = 1<<7;
	/** 仅解密*/
	public static final int KEYUSAGE_DECIPHERONLY = 1<<8;
	/** 消息抗抵赖*/
	public static final int KEYUSAGE_NONREPUDIATION = 1<<1;
	/** 
	 * 计算指紋
	 * @param algo 摘要算法
	 * @return 返回指紋
	 * @throws PkiException
	 *
	 */
	public abstract byte[] computeThumbprint(String algo) throws PkiException;
	/** 
	 * 取颁发者
	 * @return 颁发者
	 * @throws PkiException
	 *
	 */
	public abstract String getIssuer() throws PkiException;
	/** 
	 * 取DER编码
	 * @return DER编码
	 * @throws PkiException
	 *
	 */
	public abstract byte[] derEncode() throws PkiException;
	/** 
	 * 取PEM编码
	 * @return PEM编码
	 * @throws PkiException
	 *
	 */
	public abstract String pemEncode() throws PkiException;
	
	/**
	 * 取公钥指紋
	 * @return 公钥指紋
	 * @throws PkiException
	 */
	public abstract byte[] getSubjectPublicKeyIdentifier() throws PkiException;
	/**
	 * 取dns属性
	 * @return dns属性
	 * @throws PkiException
	 */
	public abstract String[] getDNS() throws PkiException;
	/**
	 * 取ip属性
	 * @return ip属性
	 * @throws PkiException
	 */
	public abstract String[] getIP() throws PkiException;
	/**
	 * 取密钥用法
	 * @return 密钥用法
	 * @throws PkiException
	 */
	public abstract int getKeyUsage() throws PkiException;
	/**
	 * 取扩展密钥用法
	 * @return 扩展密钥用法
	 * @throws PkiException
	 */
	public abstract String[] getExtKeyUsage() throws PkiException;
	/**
	 * 在特定的上下文中，取证书关联的私钥。
	 * @param appId 该证书对应私钥的上下文ID
	 * @throws PkiException
	 */
	public abstract void getPrivateKey(String appId) throws PkiException;

	/**
	 * 构造签名对象实例
	 * @return 签名实例
	 * 	<br/>当不再使用该对象，调用 @ref Freeable.free()做内存释放 
	 * @throws PkiException
	 */
	public abstract ISign newSignObject() throws PkiException;
	/**
	 * 使用私钥签名
	 * @param data	原始数据
	 * @return 签名值
	 * @throws PkiException
	 */
	public byte[] sign(byte[] data) throws PkiException{
		// Signs the whole array; a null data throws NullPointerException here, before any sign
		// object is created.
		return sign(data,0,data.length);
	}
	/**
	 * 使用私钥签名
	 * @param data	原始数据
	 * @param offset 原始数据参与签名的起始位置
	 * @param len 原始数据参与签名的长度
	 * @return 签名值
	 * @throws PkiException
	 */
	public byte[] sign(byte[] data, int offset, int len) throws PkiException{
		// Each call creates a new sign object and releases it in finally, whether signing succeeds
		// or throws.
		ISign sign = null;
		try
		{
			sign = this.newSignObject();
			// A null from the factory becomes a PkiException, so callers get the declared
			// exception type rather than a NullPointerException at signUpdate.
			if(sign == null)
			{
				throw new PkiException("newSignObject fail");
			}
			sign.signUpdate(data, offset, len);
			return sign.signFinal();
		}
		finally {
			// The return value of signFinal is already computed when this runs, so freeing cannot
			// affect it. Objects that are not Freeable are just dropped.
			if(sign != null && sign instanceof Freeable) {
				((Freeable) sign).free();
			}
		}
	}

	/**
	 * 构造验签对象实例
	 * @return 验签实例
	 * 	<br/>当不再使用该对象，调用 @ref Freeable.free()做内存释放 
	 * @throws PkiException
	 */
	public abstract IVerify newVerifyObject() throws PkiException;

	/**
	 * 验证签名
	 * @param data 原文
	 * @param signature 签名值
	 * @return 返回true表示签名正确，否则返回false
	 * @throws PkiException
	 */
	public boolean verifySignature(byte[] data, byte[] signature) throws PkiException{
		// Verifies against the whole array; a null data throws NullPointerException here.
		return verifySignature(data,0,data.length,signature);
	}
	
	/**
	 * 验证签名
	 * @param data 原文
	 * @param offset 原文参与签名的起始位置
	 * @param len 原文参与签名的长度
	 * @param signature 签名值
	 * @return 返回true表示签名正确，否则返回false
	 * @throws PkiException
	 */
	public boolean verifySignature(byte[] data, int offset, int len, byte[] signature) throws PkiException{
		// Same lifecycle as sign: a new verify object per call, released in finally on both paths.
		IVerify verify = null;
		try
		{
			verify = this.newVerifyObject();
			if(verify == null)
			{
				throw new PkiException("newVerifyObject fail");
			}
			verify.verifyUpdate(data, offset, len);
			// A mismatched signature should come back as false. Failures inside the verify object
			// come through as exceptions.
			return verify.verifyFinal(signature);
		}
		finally {
			if(verify != null && verify instanceof Freeable) {
				((Freeable) verify).free();
			}
		}
	}

	/**
	 * 构造公钥加密对象实例
	 * @return 公钥加密对象
	 * 	<br/>当不再使用该对象，调用 @ref Freeable.free()做内存释放 
	 * @throws PkiException
	 */
	public abstract IPublicKeyEncrypt newPublicKeyEncryptObject() throws PkiException;

	/**
	 * 公钥加密
	 * @param data 需要加密的数据
	 * @return  返回加密结果
	 * @throws PkiException
	 */
	public byte[] encrypt(byte[] data) throws PkiException{
		// There is no offset or length form; the whole array goes to the encrypt object in one
		// call, which is then released in finally.
		IPublicKeyEncrypt pk = null;
		try
		{
			pk = this.newPublicKeyEncryptObject();
			if(pk == null)
			{
				throw new PkiException("newPublicKeyEncryptObject fail");
			}
			
			return pk.encrypt(data);
		}
		finally {
			if(pk != null && pk instanceof Freeable) {
				((Freeable) pk).free();
			}
		}
	}
	

	/**
	 * 构造私钥解密对象实例
	 * @return 私钥解密对象
	 * 	<br/>当不再使用该对象，调用 @ref Freeable.free()做内存释放 
	 * @throws PkiException
	 */
	public abstract IPrivateKeyDecrypt newPrivateKeyDecryptObject() throws PkiException;
	
	/**
	 * 私钥解密
	 * @param data 经公钥加密的数据
	 * @return 解密后的明文
	 * @throws PkiException
	 */
	public byte[] decrypt(byte[] data) throws PkiException{
		// Same pattern as encrypt: a new decrypt object per call, released in finally even when
		// decryption throws.
		IPrivateKeyDecrypt pk = null;
		try
		{
			pk = this.newPrivateKeyDecryptObject();
			if(pk == null)
			{
				throw new PkiException("newPrivateKeyDecryptObject fail");
			}
			
			return pk.decrypt(data);
		}
		finally {
			if(pk != null && pk instanceof Freeable) {
				((Freeable) pk).free();
			}
		}
	}
	
	/**
	 * 取主题
	 * @return 主题
	 * @throws PkiException
	 */
	public abstract String getSubject() throws PkiException;
	
	/**
	 * 取C属性
	 * @return C属性值
	 * @throws PkiException
	 */
	public abstract String getC() throws PkiException;
	
	/**
	 * 取O属性
	 * @return O属性值
	 * @throws PkiException
	 */
	public abstract String getO() throws PkiException;
	
	/**
	 * 取L属性
	 * @return L属性值
	 * @throws PkiException
	 */
	public abstract String getL() throws PkiException;
	
	/**
	 * 取ST属性
	 * @return ST属性值
	 * @throws PkiException
	 */
	public abstract String getST() throws PkiException;
	
	/**
	 * 取Email属性
	 * @return Email属性值
	 * @throws PkiException
	 */
	public abstract String[] getEmail() throws PkiException;
	
	/**
	 * 取CN属性
	 * @return CN属性值
	 * @throws PkiException
	 */
	public abstract String[] getCN() throws PkiException;
	
	/**
	 * 取OU属性
	 * @return OU属性值
	 * @throws PkiException
	 */
	public abstract String[] getOU() throws PkiException;
	
	/**
	 * 取UPN属性
	 * @return 取UPN属性值
	 * @throws PkiException
	 */
	public abstract String getUPN() throws PkiException;

	/**
	 * 取证书类型
	 * @return 证书类型，如CERT_CLASS_CA
	 * @throws PkiException
	 */
	public abstract int getCertClass() throws PkiException;
	
	/** 证书类型：未知*/
	public static final int CERT_CLASS_UNKNOWN = 0;
	/** 证书类型：自签名证书*/
	public static final int CERT_CLASS_SELFSIGN = 1;
	/** 证书类型：自颁发证书*/
	public static final int CERT_CLASS_SELFISSUER = 2;
	/** 证书类型：CA证书*/
	public static final int CERT_CLASS_CA = 3;
	/** 证书类型：时间戳服务器证书*/
	public static final int CERT_CLASS_TSA = 4;
	/** 证书类型：OCSP服务器证书*/
	public static final int CERT_CLASS_OCSP = 5;
	/** 证书类型：机构证书*/
	public static final int CERT_CLASS_ORGANIZATION = 6;
	/** 证书类型：员工证书*/
	public static final int CERT_CLASS_EMPLOYEE = 8;
	/** 证书类型：个人证书*/
	public static final int CERT_CLASS_INDIVIDUAL = 9;
	/** 证书类型：服务器证书*/
	public static final int CERT_CLASS_SERVER = 10;
	/** 证书类型：代码签名证书*/
	public static final int CERT_CLASS_CODESIGN = 12;
	
	/**
	 * 取证书序列号
	 * @return 证书序列号
	 * @throws PkiException
	 */
	public abstract String getSerialNumber() throws PkiException;
	
	/**
	 * 取公钥类型
	 * @return 正数表示公钥类型，如：RSA。返回-1表示未知公钥类型
	 * @throws PkiException
	 */
	public abstract int getPublicKeyType() throws PkiException;
	
	/**
	 * 取公钥位数
	 * @return 公钥位数
	 * @throws PkiException
	 */
	public abstract int getPublicKeyBits() throws PkiException;
	
	/**
	 * 未知公钥类型
	 */
	public static final int UNKNWON_PUBLICKEY_TYPE	=-1;
	/** 使用RSA算法的公钥*/
	public static final int RSA	=1;
	/** 使用SM2算法的公钥*/
	public static final int SM2	=2;
	/** 使用DH算法的公钥*/
	public static final int DH	=8;
	/** 使用DSA算法的公钥*/
	public static final int DSA	=9;
	/** 使用带随机数RSA的密码体制*/
	public static final int RSA_PSS	=6;
	/** 使用OAEP方案的RSA密码体制*/
	public static final int RSA_OAEP=7;
	/** 使用椭圆曲线P-256的ECC算法*/
	public static final int P256	=3;
	/** 使用椭圆曲线P-384的ECC算法*/
	public static final int P384	=4;
	/** 使用椭圆曲线P-521的ECC算法*/
	public static final int P521	=5;
	/** 使用椭圆曲线secp224r1的ECC算法*/
	public static final int P224	=10;
	
	/**
	 * 证书校验
	 * @param flags 校验标志，如STATUS_VERIFY_FLAG_VERIFY_REVOKE
	 * @return 校验结果，如STATUS_UNREVOKED、STATUS_REVOKED、STATUS_CA_REVOKED、STATUS_UNDETERMINED
	 * @throws PkiException
	 */
	public abstract int verify(int flags) throws PkiException;
	/**表示证书状态不确定*/
	public static final int STATUS_UNDETERMINED	=-1;
	/**表示证书已吊销*/
	public static final int STATUS_REVOKED	=0;
	/**表示证书状态变成未吊销*/
	public static final int STATUS_UNREVOKED	=1;
	/**表示该证书的颁发者证书被吊销*/
	public static final int STATUS_CA_REVOKED	=-2;
	/**表示验证吊销状态时需要联机验证*/
	public static final int STATUS_VERIFY_FLAG_ONLINE = 0x2;
	/**表示验证证书吊销*/
	public static final int STATUS_VERIFY_FLAG_VERIFY_REVOKE = 0x1;
	/**表示验证证书吊销及证书路径关联证书吊销*/
	public static final int STATUS_VERIFY_FLAG_VERIFY_CACERT_REVOKE = 0x4;
	/**表示使用CRL验证吊销状态*/
	public static final int STATUS_VERIFY_FLAG_VERIFY_CRL = 0x20;
	/**表示使用OCSP验证吊销状态*/
	public static final int STATUS_VERIFY_FLAG_VERIFY_OCSP = 0x10;

	/**
	 * 判断证书当前是否在有效期
	 * @return 在有效期返回true，否则返回false
	 * @throws PkiException
	 */
	public boolean isInValidity() throws PkiException{
		// Reads the system clock once per call.
		return isInValidity(new Date());
	}
	/**
	 * 判断证书在指定时间是否在有效期
	 * @param date 当前时间
	 * @return 在有效期返回true，否则返回false
	 * @throws PkiException
	 */
	public boolean isInValidity(Date date) throws PkiException{
		// Both bounds are inclusive. With start at 00:00:00, a date of exactly 00:00:00 is neither
		// before nor after it, so it counts as valid. A null date throws NullPointerException.
		return !(date.before(getValidityStart()) || date.after(getValidityEnd()));
	}

	/**
	 * 返回证书有效期起始时间
	 * @return 证书有效期起始时间
	 * @throws PkiException
	 */
	public abstract Date getValidityStart() throws PkiException;
	
	/**
	 * 返回证书有效期截止时间
	 * @return 证书有效期截止时间
	 * @throws PkiException
	 */
	public abstract Date getValidityEnd() throws PkiException;
	/**
	 * 取扩展属性
	 * @param oid 扩展属性OID
	 * @return 扩展属性值
	 * @throws PkiException
	 */
	public abstract String getStringExtension(String oid) throws PkiException;
	
	/**
	 * 构造生成证书路径对象
	 * @return 返回用该证书可以生成的全部证书路径
	 * @throws PkiException
	 */
	public abstract X509Certificate[] buildCertPath() throws PkiException;
	

	/**
	 * 获取Device信息
	 * @return Device对象，获取失败返回null
	 * @throws PkiException
	 */
	public Device getDevice() throws PkiException {
		// The default has no device and returns null; callers must handle null unless a subclass
		// overrides this.
		return null;
	}
	
	/**
	 * 获取证书颁发者C
	 * @return
	 * @throws PkiException
	 */
	public abstract String getIssuerC() throws PkiException;
	
	/**
	 * 获取证书颁发者O
	 * @return
	 * @throws PkiException
	 */
	public abstract String getIssuerO() throws PkiException;
	
	/**
	 * 获取证书颁发者L
	 * @return
	 * @throws PkiException
	 */
	public abstract String getIssuerL() throws PkiException;

	
	/**
	 * 获取证书颁发者ST
	 * @return
	 * @throws PkiException
	 */
	public abstract String getIssuerST() throws PkiException;

	
	/**
	 * 获取证书颁发者CN
	 * @return
	 * @throws PkiException
	 */
	public abstract String[] getIssuerCN() throws PkiException;
	
	/**
	 * 获取证书颁发者OU
	 * @return
	 * @throws PkiException
	 */
	public abstract String[] getIssuerOU() throws PkiException;

	/**
	 * 复制证书，默认返回自身
	 * @return 返回证书对象
	 * @throws PkiException
	 */
	public X509Certificate dup() throws PkiException{
		// The default returns this same instance, not a copy, so any state change made through the
		// result is seen through the original.
		return this;
	};
	
	/**
	 * 获取证书吊销信息
	 * @return 返回证书吊销信息
	 * @throws PkiException
	 */
	public abstract RevokeInfo getRevokeInfo() throws PkiException;
}
