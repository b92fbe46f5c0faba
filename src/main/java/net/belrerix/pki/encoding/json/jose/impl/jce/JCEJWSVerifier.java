/*
 * Verifies JWS signatures through a JCE verifier and holds the static table from JWS algorithm
 * names to ASN.1 algorithm identifiers, which the signer in this package also uses. Elliptic-curve
 * signatures arrive in fixed-width form and are re-encoded to DER before verification. Other
 * signatures pass through unchanged. The whole message array is always verified.
 */
package net.belrerix.pki.encoding.json.jose.impl.jce;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.ECDSASigValue;
import net.belrerix.pki.encoding.asn1.pki.JCEVerifier;
import net.belrerix.pki.encoding.asn1.pki.RSASSAPSSParams;
import net.belrerix.pki.encoding.asn1.pki.SubjectPublicKeyInfo;
import net.belrerix.pki.encoding.json.jose.IJWSVerify;

public class JCEJWSVerifier implements IJWSVerify {
	private JCEVerifier	jceVerifier	= null;

	public JCEJWSVerifier() {
		jceVerifier = new JCEVerifier();
	}

	public JCEJWSVerifier(String alias, String keystoreType) {
		jceVerifier = new JCEVerifier(alias, keystoreType);
	}

	/**
	 * Exact, case-sensitive lookup over ten names: three RS, three ES, SM2_1 and three PS. Each PS
	 * entry builds PSS parameters with one digest in both digest slots and a third argument that
	 * grows with the digest: 32, 48 and 64 for PS256, PS384 and PS512.
	 */
	public static AlgorithmIdentifier getAlgorithmIdentifierAlgo(String signAlgo) throws PkiException {
		if (signAlgo.equals("RS256"))
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("1.2.840.113549.1.1.11");
		if (signAlgo.equals("RS384"))
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("1.2.840.113549.1.1.12");
		if (signAlgo.equals("RS512"))
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("1.2.840.113549.1.1.13");
		if (signAlgo.equals("ES256"))
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("1.2.840.10045.4.3.2");
		if (signAlgo.equals("ES384"))
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("1.2.840.10045.4.3.3");
		if (signAlgo.equals("ES512"))
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("1.2.840.10045.4.3.4");
		if (signAlgo.equals("SM2_1"))
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("1.2.156.10197.1.501");
		if (signAlgo.equals("PS256"))
			return new AlgorithmIdentifier("1.2.840.113549.1.1.10", new RSASSAPSSParams("2.16.840.1.101.3.4.2.1", "2.16.840.1.101.3.4.2.1", 32).getASN1Object());
		if (signAlgo.equals("PS384"))
			return new AlgorithmIdentifier("1.2.840.113549.1.1.10", new RSASSAPSSParams("2.16.840.1.101.3.4.2.2", "2.16.840.1.101.3.4.2.2", 48).getASN1Object());
		if (signAlgo.equals("PS512"))
			return new AlgorithmIdentifier("1.2.840.113549.1.1.10", new RSASSAPSSParams("2.16.840.1.101.3.4.2.3", "2.16.840.1.101.3.4.2.3", 64).getASN1Object());
		throw new PkiException("unsupport sign algo " + signAlgo);
	}

	/**
	 * Registers an alias on the wrapped verifier, so it must be called before the verifications it
	 * should affect.
	 */
	public void addSignatureAlgorithmAlias(String signAlgoAlias, String keyType) {
		jceVerifier.addSignatureAlgorithmAlias(signAlgoAlias, keyType);
	}

	@Override
	public boolean verifySignature(SubjectPublicKeyInfo subjectPublicKeyInfo, String signAlgo, byte[] messageToSign, byte[] signature) throws PkiException {
		byte[] asn1Sig;
		// JWS EC signatures are fixed-length R||S; the JCE verifier expects DER
		if (signAlgo.equals("ES256") || signAlgo.equals("ES384") || signAlgo.equals("ES512") || signAlgo.equals("SM2_1")) {
			ECDSASigValue sig1363 = ECDSASigValue.decodeNonASN1(signature);
			asn1Sig = sig1363.getASN1Object().encode();
		} else {
			asn1Sig = signature;
		}
		// Covers messageToSign from offset 0 over its full length. For a name outside the table,
		// the signature takes the else branch and the lookup throws before verify runs.
		return jceVerifier.verify(subjectPublicKeyInfo.getPublicKey(), getAlgorithmIdentifierAlgo(signAlgo), messageToSign, 0,
				messageToSign.length, asn1Sig);
	}

}
