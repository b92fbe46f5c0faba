/*
 * Hashes a byte range under a JOSE-style hash name. The name is first turned into an
 * AlgorithmIdentifier by the static lookup, which JCEJWEKDF also uses, and then passed to a
 * JCEHasher that is bound to a provider at construction.
 */
package net.belrerix.pki.encoding.json.jose.impl.jce;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.JCEHasher;
import net.belrerix.pki.encoding.json.jose.IHash;

/*hash计算*/
public class JCEHash implements IHash{
	private JCEHasher jceHasher;//hash可接入算法
	//默认hash提供算法
	public JCEHash() {
		jceHasher = new JCEHasher();
	}
	//可传入hash提供算法
	public JCEHash(String provider) {
		jceHasher = new JCEHasher(provider);
	}
	//获取对应的算法_根据字符算法获取 Oid
	public static AlgorithmIdentifier getAlgorithmIdentifierAlgo(String algo)
			throws PkiException {
		// Only the five names below are accepted, with exact and case-sensitive matching. Any
		// other name throws before an AlgorithmIdentifier is built.
		String oid = null;
		/*通过算法字符与算法Oid对应，进行获取需要的算法Oid*/
		if (algo.equals("SHA1"))
			oid = "1.3.14.3.2.26";
		else if (algo.equals("SHA256"))
			oid = "2.16.840.1.101.3.4.2.1";
		else if (algo.equals("SHA384"))
			oid = "2.16.840.1.101.3.4.2.2";
		else if (algo.equals("SHA512"))
			oid = "2.16.840.1.101.3.4.2.3";
		else if (algo.equals("SM3"))
			oid = "1.2.156.10197.1.401";
		else
			throw new PkiException("unsupport hash algo " + algo);//不支持的hash算法格式
		return AlgorithmIdentifier.CreateAlgorithmIdentifier(oid);//返回算法Oid对照上的AlgorithmIdentifier 给另外接口调用
	}
	//别名
	public void addSignatureAlgorithmAlias(String oid, String algo) {
		// Forwards the pair unchanged to the wrapped JCEHasher, so it affects later hash calls on
		// this instance.
		jceHasher.addSignatureAlgorithmAlias(oid, algo);
	}
	@Override
	public byte[] hash(String algo, byte[] m, int offset, int len)//接入口 算法 -- 数据 -- 数据开始位置 -- 数据长度
			throws PkiException {
		// The name is resolved again on every call. offset and len are passed through unchecked,
		// so range errors come from the hasher.
		return jceHasher.hash(getAlgorithmIdentifierAlgo(algo), m, offset, len);//返回 根据我们想要的算法 进行hash 
	}

}
