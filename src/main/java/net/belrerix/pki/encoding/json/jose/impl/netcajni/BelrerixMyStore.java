/*
 * Collects the certificates in a store whose private key can be loaded, pairing each with a
 * decryption or key-agreement object for JWE. Constructors open or accept a CertStore and call
 * init, which walks the certificates by index and hands each to addCert. PkiExceptions there are
 * swallowed, so a store that fails to open gives an empty list. flag and pwd are read by addCert
 * when loading key pairs, so they are set before init. free releases each entry's Freeable objects
 * and empties the list.
 */
package net.belrerix.pki.encoding.json.jose.impl.netcajni;

import java.util.ArrayList;
import java.util.Iterator;

import net.belrerix.pki.CertStore;
import net.belrerix.pki.Certificate;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.KeyPair;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.json.jose.IJWEKeyAgreement;
import net.belrerix.pki.encoding.json.jose.IJWEPrivateKeyDecrypter;
import net.belrerix.pki.encoding.json.jose.JWEX509CertificateAndPrivateKey;

public class BelrerixMyStore implements net.belrerix.pki.encoding.asn1.pki.Iterable<JWEX509CertificateAndPrivateKey>, Freeable {

	/**
	 * Holds one entry per usable key role, so a certificate with both usage bits gives two entries
	 * built from the same X509Certificate.
	 */
	private ArrayList<JWEX509CertificateAndPrivateKey> list;
	private int flag ;
	private String pwd ;
	
	public BelrerixMyStore() {
		list = new ArrayList<JWEX509CertificateAndPrivateKey>();
		flag = 0 ;
		pwd = null ;
		CertStore cs = null;
		try {
			cs = new CertStore(0, "my");
			init(cs);
		} catch(PkiException e){} finally {
			// This constructor opened the store, so it closes it. The constructors that take a
			// CertStore leave it to the caller.
			if (cs != null)cs.close();
		}
	}
	
	public BelrerixMyStore(CertStore cs) {
		list = new ArrayList<JWEX509CertificateAndPrivateKey>();
		pwd = null ;
		try {
			init(cs);
		} catch(PkiException e){}
	}
	
	public BelrerixMyStore(int type,int flag,String pwd) {
		list = new ArrayList<JWEX509CertificateAndPrivateKey>();
		this.flag = flag ;
		this.pwd = pwd ;
		CertStore cs = null;
		try {
			cs = new CertStore(type, "my");
			init(cs);
		} catch(PkiException e){
		} finally {
			if (cs != null)cs.close();
		}
	}
	
	public BelrerixMyStore(CertStore cs,int flag,String pwd) {
		list = new ArrayList<JWEX509CertificateAndPrivateKey>();
		this.flag = flag ;
		this.pwd = pwd ;
		try {
			init(cs);
		} catch(PkiException e){}
	}
	
	/**
	 * Builds from the device store. The CertStore is freed after init returns, and the entries
	 * keep X509Certificate objects parsed from DER.
	 */
	public static BelrerixMyStore NewDeviceStore() throws PkiException {
		CertStore cs = new CertStore(0, "device");
		try {
			BelrerixMyStore ret = new BelrerixMyStore(cs);
			return ret ;
		} finally {
			cs.free();
		}
	}
	
	public static BelrerixMyStore NewDeviceStore(int flag,String pwd) throws PkiException {
		CertStore cs = new CertStore(0, "device");
		try {
			BelrerixMyStore ret = new BelrerixMyStore(cs ,flag,pwd);
			return ret ;
		} finally {
			cs.free();
		}
	}
	
	private void addCert(Certificate c) {
		
		try {
			// Parsed from DER bytes so the entry stays usable after init frees the native
			// Certificate.
			X509Certificate c2 = new X509Certificate(c.derEncode());
			int keyUsage = c.getKeyUsage(); 
			
			// keyEncipherment
			if ((keyUsage & 4) != 0) {
				
				// The key pair is loaded separately for each usage bit, and the wrapper is built
				// before kp is freed in finally.
				KeyPair kp = c.getKeyPair(flag, 5, pwd);
				if (kp != null) {
					try {
						BelrerixJWEPrivateKeyDecrypter key = new BelrerixJWEPrivateKeyDecrypter(kp);
						JWEX509CertificateAndPrivateKey one = new JWEX509CertificateAndPrivateKey(c2, key);
						list.add(one);
					} finally {
						kp.free();
					}
				}
			}
			
			// keyAgreement
			if ((keyUsage & 0x10) != 0) {
				
				KeyPair kp = c.getKeyPair(flag, 5, pwd);
				if (kp != null) {
					try {
						BelrerixJWEKeyAgreement key = new BelrerixJWEKeyAgreement(kp);
						JWEX509CertificateAndPrivateKey one = new JWEX509CertificateAndPrivateKey(c2, key);
						list.add(one);
					} finally {
						kp.free();
					}
				}
				
			}
		} catch (PkiException e) {
		}
		
	}
	
	private void init(CertStore cs) throws PkiException {
		int count = cs.getCertificateCount();
		Certificate one;
		for (int i = 0; i < count; i++) {

			one = cs.getCertificate(i);
			addCert(one);
			// Freed on each pass because addCert keeps only the parsed copy.
			one.free();
		}
	}

	@Override
	public void free() {
		// Only entry objects that implement Freeable are freed. The list is then cleared, so a
		// second free does nothing.
		for (int i = 0 ; i < list.size() ; ++i) {
			JWEX509CertificateAndPrivateKey one = list.get(i);
			IJWEPrivateKeyDecrypter pk = one.getPrivateKeyDecrypter();
			if (pk instanceof Freeable) {
				((Freeable)pk).free();
			}
			IJWEKeyAgreement ka = one.getKeyAgreementObject();
			if (ka instanceof Freeable) {
				((Freeable)ka).free();
			}
		}
		list.clear();
	}
	
	/**
	 * Returns the live list, not a copy, so changes by the caller affect iteration and free.
	 */
	public ArrayList<JWEX509CertificateAndPrivateKey> getList() {
		return list;
	}

	@Override
	public Iterator<JWEX509CertificateAndPrivateKey> iterator() {
		return list.iterator();
	}

}
