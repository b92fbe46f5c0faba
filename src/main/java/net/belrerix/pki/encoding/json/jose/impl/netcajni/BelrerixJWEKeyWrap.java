/*
 * Wraps a content key under a key-encryption key: it maps a JOSE key-management name to an
 * algorithm identifier and passes both to a new native wrapper created for each call.
 */
package net.belrerix.pki.encoding.json.jose.impl.netcajni;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.BelrerixKeyWrap;
import net.belrerix.pki.encoding.json.jose.IJWEKeyWrap;

public class BelrerixJWEKeyWrap implements IJWEKeyWrap {

	/**
	 * Resolves the name before the wrapper is created, so an unknown name throws without any
	 * wrapping.
	 */
	@Override
	public byte[] keywrap(String algo, byte[] kek, byte[] key)
			throws PkiException {
		return new BelrerixKeyWrap().keywrap(this.getAlgoId(algo), kek, key);
	}

	/**
	 * Must map each name like BelrerixJWEKeyUnwrap, or a key wrapped here cannot be unwrapped there;
	 * only key size picks the identifier.
	 */
	private AlgorithmIdentifier getAlgoId(String algo) throws PkiException
	{
		// For example, PBES2-HS512+A256KW and ECDH-ES+A256KW resolve to the same identifier as
		// A256KW, so the part before the plus sign does not change the result.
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
		
		// Reached for any name outside the nine above. A null name throws NullPointerException at
		// the first equals instead.
		throw new PkiException("no support KeyUnwrap algo" + algo);
	}

}
