package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

/**
 * 分步计算验证接口。<br>用法：
 * <pre>
 * //以rsa为例
 * 
 * AlgorithmIdentifier alg=new AlgorithmIdentifier("1.2.840.113549.1.1.11");//最常用的RSA256算法
 * byte[] content;//原文
 * byte[] signature;//签名值
 * MultiStepVerifible verify;
 * verify.init(publickey,alg);
 * verify.update(content,0,content.length);
 * if(verify.verify(signature)==false){
 * 	//invalid signature
 * }
 * </pre>
 */
public interface MultiStepVerifible {
	
	/**
	 * 分段验证
	 * @param publicKey 公钥
	 * @param signAlg 签名算法
	 */
	public void init(PublicKey publicKey,AlgorithmIdentifier signAlg) throws PkiException;
	/**
	 * 分段验证
	 * @param b
	 * @param off
	 * @param len
	 */
	public void update(byte[] b,int off,int len)  throws PkiException;
	/**
	 * 验证签名
	 * @param signature
	 * @return
	 * @throws PkiException
	 */
	public boolean verify(byte[] signature) throws PkiException;
}
