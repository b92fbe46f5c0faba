/*
 * Supplies random bytes from a java.security.SecureRandom, with getInstance returning one shared
 * default instance that the SM2 encryption and signing code draw from.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.security.SecureRandom;

import net.belrerix.pki.PkiException;

public class JCESecureRandomGenerator implements SecureRandomGenerator{

	private SecureRandom rand;
	
	public JCESecureRandomGenerator()
	{
		rand=new SecureRandom();
	}

	public JCESecureRandomGenerator(SecureRandom r)
	{
		rand=r;
	}
	
	public static JCESecureRandomGenerator getInstance() {
		return JCESecureRandomGeneratorHolder.INSTANCE;
	}

	
	public static class JCESecureRandomGeneratorHolder {
		/**
		 * Created when the holder class is first loaded, that is on the first getInstance call,
		 * and then reused.
		 */
		private static final JCESecureRandomGenerator INSTANCE=new JCESecureRandomGenerator();
	
		private JCESecureRandomGeneratorHolder() {}
	
	}
	
	@Override
	public byte[] generate(int len) throws PkiException {
		
		// Bytes come from generateSeed, not nextBytes.
		return rand.generateSeed(len);
	}

}
