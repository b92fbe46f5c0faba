package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

/**
 * 自定义证书扩展
 */
public interface IProcessExtension {

	/**
	 * 判断是否可以处理该证书扩展
	 * @param oid 扩展类型标识（字符串表示）
	 * @return 能处理返回true，不能处理返回false
	 */
	public boolean canProcess(String oid);
	
	/**
	 * 处理该证书扩展
	 * @param ext 证书扩展
	 * @param chain 证书链
	 * @param index ext所在chain的索引
	 * @throws PkiException 处理失败、扩展不合法等
	 */
	public void process(Extension ext,X509Certificate[] chain,int index) throws PkiException;
}
