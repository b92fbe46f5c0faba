package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.UnsupportedException;

/**
 * 基于 Belrerix 的密钥解包实现
 * 
 *
 */
public class BelrerixKeyUnwrap implements IKeyUnwrap {

	@Override
	public byte[] keyunwrap(AlgorithmIdentifier alg, byte[] key, byte[] data)
			throws PkiException {
		// Shares the OID table and key-length rule with BelrerixKeyWrap, so unwrap accepts exactly
		// the algorithms and key sizes that wrap does.
		String sOi = alg.getOid();
		int algo = BelrerixKeyWrap.getAlgo(sOi);
		if(algo<0) {
			throw new UnsupportedException("unsupport keywrap algo:"+sOi);
		}
		boolean bHmacKey = BelrerixKeyWrap.isHmacKey(sOi);
		if(!BelrerixKeyWrap.matchKeyLength(alg, key.length)) {
			throw new UnsupportedException("bad or unsupport key length");
		}
		return net.belrerix.pki.Util.keyunwrap(algo, bHmacKey, key, data);
	}

}
