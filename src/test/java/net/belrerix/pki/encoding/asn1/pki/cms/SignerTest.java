/*
 * Tests two paths of the CMS Signer. The first asks for a signed-attributes encoding to sign
 * elsewhere, then hands the signature back. The SignerInfo it gets must carry exactly those
 * attributes. The second signs with a local key. Both the content and the signature time-stamp
 * requests go through an in-process IHttp that acts as a time-stamp authority. Its certificate,
 * which is also the signer's, must be reported for both time-stamps.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.IHttp;
import net.belrerix.pki.encoding.asn1.pki.JCEHasher;
import net.belrerix.pki.encoding.asn1.pki.JCESigner;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.junit.Test;

public class SignerTest {

	/**
	 * Content-type OID passed to every signing call in both tests.
	 */
	private static final String DATA = "1.2.840.113549.1.7.1";

	/** the signed attributes handed out for an outside signature are the ones its SignerInfo carries */
	@Test
	public void outsideSignatureKeepsTheSignedAttributes() throws Exception {
		// The signer gets only a certificate from the PEM resource and a null signing object,
		// because this test supplies the signature value itself.
		Signer signer = new Signer(new X509Certificate(new String(Files.readAllBytes(
				Paths.get("src/test/resources/belrerix/bridge/test-cert.pem")), StandardCharsets.US_ASCII)), null);
		signer.setSignatureAlgorithm(AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam("1.2.840.113549.1.1.11"));
		byte[] digest = MessageDigest.getInstance("SHA-256").digest("contract".getBytes(StandardCharsets.UTF_8));
		// This is the encoding an outside signer would sign over the given digest.
		byte[] signed = signer.getSignedAttributesEncode(DATA, digest);
		// The 256 signature bytes are never checked; only the attributes in the returned
		// SignerInfo are compared.
		SignerInfo info = signer.setSignatureValue(DATA, digest, new byte[256]);
		assertArrayEquals(signed, info.getSignedAttrs().getASN1Object().encode());
	}

	/** the certificate of the time-stamp authority that answered is kept for both time-stamps */
	@Test
	public void keepsTheTimeStampCertificates() throws Exception {
		// One 1024-bit RSA key serves as both the time-stamp authority key and the document
		// signing key.
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		final KeyPair key = g.generateKeyPair();
		X500Name name = new X500Name("CN=TSA");
		// Self-signed certificate, valid from one minute ago to one hour ahead.
		JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
				new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 3600000), name, key.getPublic());
		// BouncyCastle's time-stamp token generator rejects a signing certificate without this
		// critical time-stamping extended key usage.
		b.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
		final X509CertificateHolder tsaCert = b.build(new JcaContentSignerBuilder("SHA256withRSA").build(key.getPrivate()));
		// Stands in for the network: every POST is answered locally as a time-stamp reply.
		IHttp tsa = new IHttp() {
			public byte[] getData(String url) {
				return null;
			}
			public String getRespContentType() {
				return "application/timestamp-reply";
			}
			// The request is the len bytes of req starting at offset, copied out before parsing.
			public byte[] postData(String url, String type, byte[] req, int offset, int len) throws IOException {
				try {
					// The signer info identifies the TSA certificate through a SHA-1 digest, and
					// the token carries policy 1.2.3.4.
					TimeStampTokenGenerator tg = new TimeStampTokenGenerator(new JcaSimpleSignerInfoGeneratorBuilder()
							.build("SHA256withRSA", key.getPrivate(), tsaCert), new JcaDigestCalculatorProviderBuilder().build()
							.get(new org.bouncycastle.asn1.x509.AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1)), new ASN1ObjectIdentifier("1.2.3.4"));
					// The TSA certificate goes into the token so the signer can find it there.
					tg.addCertificates(new JcaCertStore(Collections.singletonList(tsaCert)));
					// ALLOWED accepts the request's SHA-256 imprint; serial 1 and the current time
					// go into the token.
					return new TimeStampResponseGenerator(tg, TSPAlgorithms.ALLOWED).generate(
							new TimeStampRequest(Arrays.copyOfRange(req, offset, offset + len)), BigInteger.ONE, new Date()).getEncoded();
				} catch (Exception e) {
					// Checked BouncyCastle exceptions are wrapped, because postData may throw only
					// IOException.
					throw new IOException(e);
				}
			}
		};
		X509Certificate cert = new X509Certificate(tsaCert.getEncoded());
		Signer signer = new Signer(cert, new JCESigner(key.getPrivate()));
		signer.setSignatureAlgorithm(AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam("1.2.840.113549.1.1.11"));
		// Both time-stamp requests below go through the local TSA instead of over HTTP.
		signer.setHttpImplement(tsa);
		AlgorithmIdentifier sha256 = AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.1");
		// Content and signature time-stamps use the same URL and a SHA-256 imprint, so the same
		// authority answers both.
		signer.setContentTimeStampInfo("http://tsa.test/", sha256);
		signer.setSignatureTimeStampInfo("http://tsa.test/", sha256);
		signer.sign(DATA, "contract".getBytes(StandardCharsets.UTF_8), new JCEHasher());
		// Both getters must return a certificate equal to the TSA's, which is also the signer's.
		assertEquals(cert, signer.getContentTimeStampCert());
		assertEquals(cert, signer.getSignatureTimeStampCert());
	}
}
