/*
 * Scans a Java KeyStore once, at construction, and collects each private key with its X.509
 * certificate as JWE recipient entries. Each entry pairs the certificate with either a decrypter
 * or a key-agreement object. The key usage extension decides which kinds are added: one entry per
 * permitted use, or both when the extension is absent. The list is filled only in the constructor
 * and then exposed for iteration.
 */
package net.belrerix.pki.encoding.json.jose.impl.jce;

import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import net.belrerix.pki.encoding.asn1.pki.Extension;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.NamedBitStringExtension;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.json.jose.JWEX509CertificateAndPrivateKey;

public class JCEKeyStore implements net.belrerix.pki.encoding.asn1.pki.Iterable<JWEX509CertificateAndPrivateKey> {

	/**
	 * Can hold two entries for the same certificate, one per use.
	 */
	private ArrayList<JWEX509CertificateAndPrivateKey> list = new ArrayList<JWEX509CertificateAndPrivateKey>();

	public JCEKeyStore(KeyStore ks, String password) {
		this(ks, password.toCharArray());
	}

	/**
	 * One password opens every key entry. If listing aliases throws, the entries gathered so far
	 * are kept and the rest are skipped.
	 */
	public JCEKeyStore(KeyStore ks, char[] password) {
		try {
			Enumeration<String> e = ks.aliases();
			while (e.hasMoreElements()) {
				String alias = e.nextElement();
				add(ks, alias, password);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Each guard returns without adding anything: non-key entries, non-private keys, entries with
	 * no certificate, and certificates with no extensions at all. Any exception likewise drops
	 * just this alias.
	 */
	private void add(KeyStore ks, String alias, char[] password) {
		try {
			if (!ks.isKeyEntry(alias))
				return;
			Key key = ks.getKey(alias, password);
			if (!(key instanceof PrivateKey))
				return;
			PrivateKey privKey = (PrivateKey) key;
			Certificate certJCE = ks.getCertificate(alias);
			if (certJCE == null)
				return;
			X509Certificate cert = new X509Certificate(certJCE.getEncoded());
			Extensions exts = cert.getExtensions();
			if (exts == null)
				return;
			Extension ext = exts.get("2.5.29.15");
			// With no key usage extension, both uses are assumed, so the certificate is added
			// twice.
			if (ext == null) {
				JCEJWEPrivateKeyDecrypter decrypter = new JCEJWEPrivateKeyDecrypter(privKey);
				list.add(new JWEX509CertificateAndPrivateKey(cert, decrypter));
				JCEJWEKeyAgreement keyAgreement = new JCEJWEKeyAgreement(privKey);
				list.add(new JWEX509CertificateAndPrivateKey(cert, keyAgreement));
			} else {
				// Bits count from 0 in the key usage bit string. A certificate with both bits set
				// yields two entries, and one with neither yields none.
				NamedBitStringExtension keyusage = (NamedBitStringExtension) ext.getExtensionObject();
				if (keyusage.isSet(2)) {// keyEncipherment
					JCEJWEPrivateKeyDecrypter decrypter = new JCEJWEPrivateKeyDecrypter(privKey);
					list.add(new JWEX509CertificateAndPrivateKey(cert, decrypter));
				}
				if (keyusage.isSet(4)) {// keyAgreement
					JCEJWEKeyAgreement keyAgreement = new JCEJWEKeyAgreement(privKey);
					list.add(new JWEX509CertificateAndPrivateKey(cert, keyAgreement));
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the live list, so changes made by the caller show through iterator().
	 */
	public ArrayList<JWEX509CertificateAndPrivateKey> getList() {
		return list;
	}

	@Override
	public Iterator<JWEX509CertificateAndPrivateKey> iterator() {
		return list.iterator();
	}

}
