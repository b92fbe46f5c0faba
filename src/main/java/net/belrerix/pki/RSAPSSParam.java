package net.belrerix.pki;

/**
 * 定义RSA-PSS方式参数。
 */
public class RSAPSSParam {
	
	/**
	 * Values are kept exactly as given; nothing checks the algorithms against the listed values or
	 * the salt length for range.
	 */
	private int hashAlgo;
	private int mgfAlgo;
	private int saltLen;
	
	/**
	 * 构造函数
	 * @param hashAlgo 哈希算法，当前支持以下取值:PKI_ALGO_MD5 PKI_ALGO_SHA1 PKI_ALGO_SHA256 PKI_ALGO_SM3
	 * @param mgfAlgo 掩码生成算法，当前支持以下取值:PKI_MGF1_SHA1 PKI_MGF1_SHA256 PKI_MGF1_SM3
	 * @param saltLen 盐长度
	 */
	public RSAPSSParam(int hashAlgo, int mgfAlgo, int saltLen) {
		this.hashAlgo = hashAlgo;
		this.mgfAlgo = mgfAlgo;
		this.saltLen = saltLen;
	}
	
	/**
	 * 返回哈希算法
	 * @return 哈希算法，取值为PKI_ALGO_xxx，或者Session::hash函数返回的值
	 * @see Session#hash(int algo)
	 */
	public int getHashAlgo() {
		return hashAlgo;
	}
	
	/**
	 * 返回掩码算法
	 * @return 掩码生成算法，取值为PKI_MGF1_xxx
	 */
	public int getMGFAlgo() {
		return mgfAlgo;
	}
	
	/**
	 * 返回盐长度
	 * @return salt
	 */
	public int getSaltLen() {
		return saltLen;
	}
	
}
