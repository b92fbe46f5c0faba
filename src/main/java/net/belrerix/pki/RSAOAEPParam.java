package net.belrerix.pki;

/**
 * 定义RSA-OAEP方式参数
 */
public class RSAOAEPParam {
	
	/**
	 * Values are kept exactly as given, without any range checks.
	 */
	private int hashAlgo;
	private int mgfAlgo;
	private byte[] label;
	
	/**
	 * 构造函数
	 * @param hashAlgo 哈希算法，当前支持以下取值:
	 * PKI_ALGO_MD5 PKI_ALGO_SHA1 PKI_ALGO_SHA256 PKI_ALGO_SM3
	 * @param mgfAlgo 掩码生成算法，当前支持以下取值:
	 * PKI_MGF1_SHA1 PKI_MGF1_SHA256 PKI_MGF1_SM3
	 * @param label label
	 */
	public RSAOAEPParam(int hashAlgo, int mgfAlgo, byte[] label) {
		this.hashAlgo = hashAlgo;
		this.mgfAlgo = mgfAlgo;
		// The label array is stored and returned as the same object, so later changes by the
		// caller show through getLabel().
		this.label = label;
	}
	
	/**
	 * 返回哈希算法
	 * @return 返回哈希算法
	 */
	public int getHashAlgo() {
		return hashAlgo;
	}
	
	/**
	 * 返回label
	 * @return 返回label
	 */
	public byte[] getLabel() {
		return label;
	}
	
	/**
	 * 返回掩码生成算法
	 * @return 返回掩码生成算法
	 */
	public int getMGFAlgo() {
		return mgfAlgo;
	}
	
}
