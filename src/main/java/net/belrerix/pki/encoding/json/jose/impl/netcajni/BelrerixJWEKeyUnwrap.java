/*
 * Unwraps an encrypted content key: it turns a JOSE key-management name into an algorithm
 * identifier and hands it, with the key-encryption key, to a new native unwrapper on each call.
 */
package net.belrerix.pki.encoding.json.jose.impl.netcajni;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.BelrerixKeyUnwrap;
import net.belrerix.pki.encoding.json.jose.IJWEKeyUnwarp;

public class BelrerixJWEKeyUnwrap implements IJWEKeyUnwarp {

	@Override
	public byte[] keyunwrap(String algo, byte[] kek, byte[] encrypted)
			throws PkiException {
		
		return new BelrerixKeyUnwrap().keyunwrap(this.getAlgoId(algo), kek, encrypted);
	}

	/**
	 * Nine names map to three identifiers chosen by key size alone. ECDH-ES+A192KW and
	 * PBES2-HS384+A192KW get the same identifier as A192KW, so the PBES2 or ECDH-ES part of a name
	 * plays no role here.
	 */
	private AlgorithmIdentifier getAlgoId(String algo) throws PkiException
	{
		if(algo.equals("A128KW"))
		{
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.1.5");
		}
		else if(algo.equals("A192KW"))
		{
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.1.25");
		}		
		else if(algo.equals("A256KW"))
		{
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.1.45");
		}
		else if(algo.equals("PBES2-HS256+A128KW")){
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.1.5");
		}
		else if(algo.equals("PBES2-HS384+A192KW")){
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.1.25");
		}
		else if(algo.equals("PBES2-HS512+A256KW")){
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.1.45");
		}
		else if(algo.equals("ECDH-ES+A128KW")){
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.1.5");
		}
		else if(algo.equals("ECDH-ES+A192KW")){
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.1.25");
		}
		else if(algo.equals("ECDH-ES+A256KW")){
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.1.45");
		}
		
		// Matching is exact and case-sensitive, so a lowercase name, or any name outside the nine,
		// throws. A null name fails with NullPointerException at the first equals.
		throw new PkiException("no support KeyUnwrap algo" + algo);
	}
}
