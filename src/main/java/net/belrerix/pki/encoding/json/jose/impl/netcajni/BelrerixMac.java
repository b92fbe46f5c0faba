/*
 * Computes an HMAC for JOSE by mapping the alg name to a native MAC code and running one update
 * over all of data.
 */
package net.belrerix.pki.encoding.json.jose.impl.netcajni;

import net.belrerix.pki.Mac;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.json.jose.IMac;

public class BelrerixMac implements IMac {

	@Override
	public byte[] mac(String algo, byte[] data, byte[] mac_key) throws PkiException {
		int BelrerixAlgo = 0;
		if (algo.equals("HS256")) {
			BelrerixAlgo = 524288;
		}else if (algo.equals("HS384")) {
			BelrerixAlgo = 655360;
		}else if (algo.equals("HS512")) {
			BelrerixAlgo = 786432;
		}else if (algo.equals("HSM3")) {
			BelrerixAlgo = 1048576;
		}else {
			// Any other name, including lowercase variants, throws before a Mac is created.
			throw new PkiException("algo unsupport！");
		}
		Mac mac = new Mac(BelrerixAlgo, mac_key);
		try {
			mac.update(data, 0, data.length);
			return mac.doFinal();
		}finally {
			// Frees the native Mac whether doFinal succeeds or throws.
			mac.free();
		}
	}

}
