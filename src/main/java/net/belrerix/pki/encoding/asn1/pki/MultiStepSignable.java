package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

/**
 * 分步计算签名接口。<br> 用法： 
 * <pre>
 * //以rsa为例
 * 
 * AlgorithmIdentifier alg=new AlgorithmIdentifier("1.2.840.113549.1.1.11");//最常用的RSA256算法 
 * byte[] content;//原文 
 * MultiStepSignable sign;
 * sign.init(alg);
 * sign.update(content,0,content.length);
 * byte[] signature=sign.sign();
 * </pre>
 *
 */
public interface MultiStepSignable {
	
	
	
	/**
	 * 分段签名
	 * @param algoid 签名算法
	 */
	public void init(AlgorithmIdentifier algoid) throws PkiException;
	/**
	 * 分段签名
	 * @param b
	 * @param off
	 * @param len
	 */
	public void update(byte[] b,int off,int len)  throws PkiException;
	
	/**
	 * 完成签名
	 * @return
	 * @throws PkiException
	 */
	public byte[] sign() throws PkiException;
	
}
