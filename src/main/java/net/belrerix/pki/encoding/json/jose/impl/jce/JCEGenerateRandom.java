/*
 * Supplies random bytes of the requested length by passing each call to the
 * JCESecureRandomGenerator returned by getInstance() when this object was built.
 */
package net.belrerix.pki.encoding.json.jose.impl.jce;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.JCESecureRandomGenerator;
import net.belrerix.pki.encoding.json.jose.IRandomGenerator;

/*随机生成器*/
public class JCEGenerateRandom implements IRandomGenerator{
	private JCESecureRandomGenerator rand;//随机数生成器
	//默认生成
	public JCEGenerateRandom() {
		rand = JCESecureRandomGenerator.getInstance();
	}
	/*获取生成的随机数*/
	@Override
	public byte[] generate(int len) throws PkiException {	//接入口参数   随机码长度
		return rand.generate(len);/*产生随机数*/
	}
	

}
