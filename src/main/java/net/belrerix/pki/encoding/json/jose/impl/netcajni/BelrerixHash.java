/*
 * Computes a one-shot digest of a byte range: it turns the hash name into a native code, feeds the
 * range once and frees the native hash in a finally block.
 */
package net.belrerix.pki.encoding.json.jose.impl.netcajni;

import net.belrerix.pki.Hash;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.json.jose.IHash;

public class BelrerixHash implements IHash {

	/**
	 * Same name-to-code table as BelrerixJWEKDF; names are case-sensitive.
	 */
	private int getHashAlgo(String algo) throws PkiException {
		if (algo.equals("SHA1"))
			return 8192;
		if (algo.equals("SHA256"))
			return 16384;
		if (algo.equals("SHA384"))
			return 20480;
		if (algo.equals("SHA512"))
			return 24576;
		if (algo.equals("SM3"))
			return 28672;

		throw new PkiException("unsupport hash algo " + algo);
	}

	@Override
	public byte[] hash(String algo, byte[] input, int offset, int length)
			throws PkiException {
		// This check runs before the name lookup, so null input or a zero or negative length
		// returns null even when the name is unsupported.
		if (input == null || length <= 0)
			return null;

		Hash h = null;
		try {
			
			h = new Hash(this.getHashAlgo(algo));
			h.update(input, offset, length);

			return h.doFinal();
		}
		finally {
			if(h != null){

				h.free();
			}
		}
	}
}
