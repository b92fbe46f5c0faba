/*
 * Static bridge to the native user configuration, with a private constructor so no instances
 * exist. Strings cross to native code as UTF-8 byte arrays: getters decode what the native getter
 * returns, and setters encode before calling the native setter. Option and algorithm values are
 * plain ints passed to native methods unchanged. setFilterCertCondition and setSelectCertPolicy
 * accept null and forward it as a null array, while the other String setters throw
 * NullPointerException on null.
 */
package net.belrerix.pki;

import java.io.UnsupportedEncodingException;

/**
 * <p> 
 * 用户配置对象。
 */
public final class Configure {
	static {
		// Loads the native library before any of the static native methods here run.
		Util.loadJNI();
	}

	private Configure() {
	}
	
	/**
	 * 获取用户配置。
	 * @return 用户配置
	 * @throws PkiException 表示操作失败
	 */
	public static String getConfigure() throws PkiException {
		// Each method looks up its logger on every call; the class holds no logger field.
		Logger logger = LoggerFactory.getLogger(Configure.class);
		logger.debug("Enter getConfigure()");
		// A null array from the native call is not checked, so it would fail in the String
		// constructor with NullPointerException. Only an encoding failure becomes a PkiException.
		byte[] bytes = getConfigureByteArray();
		try {
			String condition = new String(bytes,"UTF-8");
			logger.debug("Leave getConfigure() success,return {}",condition);
			return condition;
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			logger.debug("Leave getConfigure() throw exception",e);
			throw new PkiException("config not utf-8");
		}
	}
	
	private native static byte[] getConfigureByteArray();
	
	/**
	 * 获取过滤证书条件。
	 * @return 过滤证书条件
	 * @see #setFilterCertCondition(String)
	 * @throws PkiException 表示操作失败
	 */
	public static String getFilterCertCondition() throws PkiException {
		Logger logger = LoggerFactory.getLogger(Configure.class);
		logger.debug("Enter getFilterCertCondition()");
		// Decoded the same way as getConfigure; this is the getter paired with
		// setFilterCertCondition.
		byte[] bytes = getFilterCertConditionByteArray();
		try {
			String condition = new String(bytes,"UTF-8");
			logger.debug("Leave getFilterCertCondition() success,return {}",condition);
			return condition;
		} catch (UnsupportedEncodingException e) {
			logger.debug("Leave getFilterCertCondition() throw exception",e);
			throw new PkiException("condition not utf-8");
		}
	}
	
	private native static byte[] getFilterCertConditionByteArray();
	
	/**
	 * 获取密码保存选项。
	 * @throws PkiException 表示配置错误
	 */
	public static native int getPwdCacheOption() throws PkiException;
	
	/**
	 * 获取证书选择策略。
	 * @return 证书选择策略
	 * @see #setSelectCertPolicy(String)
	 * @throws PkiException 表示操作失败
	 */
	public static String getSelectCertPolicy() throws PkiException {
		Logger logger = LoggerFactory.getLogger(Configure.class);
		logger.debug("Enter getSelectCertPolicy()");
		// Same decoding path as getConfigure; this is the getter paired with setSelectCertPolicy.
		byte[] bytes = getSelectCertPolicyByteArray();
		try {
			String policy = new String(bytes,"UTF-8");
			logger.debug("Leave getSelectCertPolicy() success,return {}",policy);
			return policy;
		} catch (UnsupportedEncodingException e) {
			logger.debug("Leave getSelectCertPolicy() throw exception",e);
			throw new PkiException("policy not utf-8");
		}
	}
	
	private native static byte[] getSelectCertPolicyByteArray();
	
	/**
	 * 获取签名数据是否包含签名证书选项。
	 * 
	 * @throws PkiException 表示配置错误
	 */
	public static native int getSignedDataIncludeCertOption() throws PkiException;
	
	/**
	 * 重置用户级配置。
	 * 
	 * @throws PkiException 表示操作失败
	 */
	public static native void reset() throws PkiException;
	
	/**
	 * 设置用户配置。
	 * @param config 用户配置
	 * @throws PkiException 表示操作失败
	 */
	public static void setConfigure(String config) throws PkiException {
		Logger logger = LoggerFactory.getLogger(Configure.class);
		logger.debug("Enter setConfigure(String config),config={}",config);
		byte[] bytes;
		try {
			// Unlike the filter and policy setters, config is not checked for null, so a null
			// config throws NullPointerException here.
			bytes = config.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.debug("Leave setConfigure(String config) throw exception",e);
			throw new PkiException("config not utf-8");
		}
		setConfigure(bytes);
		logger.debug("Leave setConfigure(String config) success");
	}
	
	private native static void setConfigure(byte[] bytes);
	
	/**
	 * 设置过滤证书条件。
	 * @param condition 过滤证书条件，可以为null
	 * @throws PkiException 表示操作失败
	 */
	public static void setFilterCertCondition(String condition) throws PkiException {
		Logger logger = LoggerFactory.getLogger(Configure.class);
		logger.debug("Enter setFilterCertCondition(String condition),condition={}",condition);
		byte[] bytes;
		try {
			// A null condition is allowed and is forwarded as a null array.
			if(condition != null)
				bytes = condition.getBytes("UTF-8");
			else
				bytes = null;
		} catch (UnsupportedEncodingException e) {
			logger.debug("Leave setFilterCertCondition(String condition) throw exception",e);
			throw new PkiException("condition not utf-8");
		}
		
		setFilterCertCondition(bytes);
		logger.debug("Leave setFilterCertCondition(String condition) success");
	}
	
	private native static void setFilterCertCondition(byte[] condition);
	
	/**
	 * 设置某算法类型默认的公钥加密算法。
	 * @param type 算法类型
	 * @param alg 算法ID
	 * @throws PkiException 表示操作失败
	 */
	public static void setPublicKeyEncryptAlgorithm(String type, int alg) throws PkiException {
		Logger logger = LoggerFactory.getLogger(Configure.class);
		logger.debug("Enter setPublicKeyEncryptAlgorithm(String type,int algo),type={},algo={}",type,new Integer(alg));
		byte[] bytes;
		try {
			// type is encoded as UTF-8 and alg is passed on unchanged; a null type throws
			// NullPointerException.
			bytes = type.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.debug("Leave setPublicKeyEncryptAlgorithm(String type,int algo) throw exception",e);
			throw new PkiException("type not utf-8");
		}
		setPublicKeyEncryptAlgorithm(bytes,alg);
		logger.debug("Leave setPublicKeyEncryptAlgorithm(String type,int algo) success");
	}
	
	private native static void setPublicKeyEncryptAlgorithm(byte[] type,int alg);
	
	/**
	 * 设置密码保存选项。
	 * @param option 密码保存选项
	 * @throws PkiException 表示配置错误
	 */
	public static native void setPwdCacheOption(int option) throws PkiException;

	/**
     * 设置证书选择策略。
     * @param policy 证书选择策略，可以为null
     * @throws PkiException 表示操作失败
     */
	public static void setSelectCertPolicy(String policy) throws PkiException {
		Logger logger = LoggerFactory.getLogger(Configure.class);
		logger.debug("Enter setSelectCertPolicy(String policy),policy={}",policy);
		byte[] bytes;
		try {
			// As with the filter condition, a null policy is forwarded as a null array.
			if(policy != null)
				bytes = policy.getBytes("UTF-8");
			else
				bytes = null;
		} catch (UnsupportedEncodingException e) {
			logger.debug("Leave setSelectCertPolicy(String policy) throw exception",e);
			throw new PkiException("policy not utf-8");
		}
		setSelectCertPolicy(bytes);
		logger.debug("Leave setSelectCertPolicy(String policy) success");
	}
	
	private native static void setSelectCertPolicy(byte[] policy);
	
	/**
	 * 设置某签名类型默认的签名算法。
	 * @param type 签名类型
	 * @param alg 签名算法ID
	 * @throws PkiException 表示操作失败
	 */
	public static void setSignAlgorithm(String type, int alg) throws PkiException {
		Logger logger = LoggerFactory.getLogger(Configure.class);
		logger.debug("Enter setSignAlgorithm(String type,int algo),type={},algo={}",type,new Integer(alg));
		byte[] bytes;
		try {
			// Same encoding as setPublicKeyEncryptAlgorithm: type as UTF-8 bytes, alg unchanged.
			bytes = type.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.debug("Leave setSignAlgorithm(String type,int algo) throw exception",e);
			throw new PkiException("type not utf-8");
		}
		setSignAlgorithm(bytes,alg);
		logger.debug("Leave setSignAlgorithm(String type,int algo) success");
	}
	
	private native static void setSignAlgorithm(byte[] type,int alg);
	
	/**
	 * 设置签名数据是否包含签名证书选项。
	 * @param include 签名数据是否包含签名证书选项
	 * @throws PkiException 表示配置错误
	 */
	public static native void setSignedDataIncludeCertOption(int include) throws PkiException;
}
