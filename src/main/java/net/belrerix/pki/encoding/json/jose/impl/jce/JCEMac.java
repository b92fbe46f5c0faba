/*
 * Computes JWS HMAC values with a software HMAC, mapping each HS name to the digest identifier it
 * uses. The alias constructor routes hashing through a JCE hasher.
 */
package net.belrerix.pki.encoding.json.jose.impl.jce;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.JCEHasher;
import net.belrerix.pki.encoding.asn1.pki.SoftwareHmac;
import net.belrerix.pki.encoding.json.jose.IMac;

public class JCEMac implements IMac {
	private SoftwareHmac hmac = null;

	public JCEMac() {
		hmac = new SoftwareHmac();
	}

	public JCEMac(String alias) {
		hmac = new SoftwareHmac(new JCEHasher(alias));
	}

	/**
	 * Matching is case-sensitive, and any other name, such as HS1, throws before any hashing.
	 */
	private String getHashAlgo(String macAlgo) throws PkiException {
		if (macAlgo.equals("HS256"))
			return "2.16.840.1.101.3.4.2.1";
		if (macAlgo.equals("HS384"))
			return "2.16.840.1.101.3.4.2.2";
		if (macAlgo.equals("HS512"))
			return "2.16.840.1.101.3.4.2.3";
		if (macAlgo.equals("HSM3"))
			return "1.2.156.10197.1.401";
		throw new PkiException("mac algo unsupport " + macAlgo);
	}

	@Override
	public byte[] mac(String macAlgo, byte[] data, byte[] key) throws PkiException {
		String hashAlgo = getHashAlgo(macAlgo);
		// The key is passed before the data here, and the whole data array is always covered.
		return hmac.hmac(hashAlgo, key, data, 0, data.length);
	}

}
