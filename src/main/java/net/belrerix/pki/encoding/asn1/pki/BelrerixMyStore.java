/*
 * Loads the certificates of a certificate store and keeps, for each one that yields at least one
 * private-key operation, the certificate together with a signer, a decrypter and a key-agreement
 * object built from its key pairs. Every constructor funnels into init, which walks the store and
 * calls addCert for each certificate, and any flag and pwd given to a constructor are used for
 * every key-pair lookup. The entries are reached by iteration, and free releases the native
 * resources held by their wrappers.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.util.ArrayList;
import java.util.Iterator;

import net.belrerix.pki.CertStore;
import net.belrerix.pki.Certificate;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.PkiException;

/**
 * 封装 Belrerix 用户证书存储区操作
 * 
 *
 */
public final class BelrerixMyStore implements Iterable<X509CertificateAndPrivateKey>, Freeable {
	/**
	 * Entries built by addCert; each holds wrappers that own duplicated key pairs, which free()
	 * releases.
	 */
	private ArrayList<X509CertificateAndPrivateKey> list = new ArrayList<X509CertificateAndPrivateKey>();
	/**
	 * flag and pwd are passed unchanged to every Certificate.getKeyPair call; the constructors
	 * that do not take them keep 0 and null.
	 */
	private int flag = 0;
	private String pwd = null;
	
	/**
	 * Opens the "my" store with id 0. A PkiException while opening or reading is dropped, which
	 * leaves whatever entries were added before it, and the store is closed in every case.
	 */
	public BelrerixMyStore() {
		CertStore store = null;
		try {
			store = new CertStore(0, "my");
			init(store);
		} catch(PkiException e) {
		} finally {
			if(store!=null) {
				store.close();
			}
		}
	}
	
	/**
	 * 构建一个用户证书存储区对象实例。
	 * 
	 * 若不关联硬件设备，则要求 flag 值合法
	 * 
	 * 在使用软证书签名时，若软证书存储区中的签名证书私钥采用口令保护，则需要设置正确的口令才能完成签名运算。
	 * 
	 * @param storeId 证书存储区类型（参考 {@link net.belrerix.pki.CertStore CertStore} 构造方法说明）
	 * @param flag 获取密钥对时使用的标志
	 * @param pwd 口令
	 * @see net.belrerix.pki.CertStore CertStore
	 */
	public BelrerixMyStore(int storeId, int flag, String pwd) {
		// flag and pwd must be set before init runs, because addCert reads them.
		this.flag = flag;
		this.pwd = pwd;
		
		CertStore store = null;
		try {
			store = new CertStore(storeId, "my");
			init(store);
		} catch(PkiException e) {
		} finally {
			if(store!=null) {
				store.close();
			}
		}
	}
	
	/**
	 * The caller's store is read here but not closed or freed.
	 */
	public BelrerixMyStore(CertStore store) {
		try {
			init(store);
		} catch(PkiException e) {
		}
	}
	
	/**
	 * 构建一个用户证书存储区对象实例。
	 * 
	 * 若不关联硬件设备，则要求 flag 值合法
	 * 
	 * 在使用软证书签名时，若软证书存储区中的签名证书私钥采用口令保护，则需要设置正确的口令才能完成签名运算。
	 * 
	 * @param store 证书存储区
	 * @param flag 获取密钥对时使用的标志
	 * @param pwd 口令
	 */
	public BelrerixMyStore(CertStore store, int flag, String pwd) {
		this.flag = flag;
		this.pwd = pwd;
		
		try {
			init(store);
		} catch(PkiException e) {
		}
	}
	
	/**
	 * 用设备证书存储区创建一个用户证书存储区对象实例
	 * @return
	 * @throws PkiException
	 * @see net.belrerix.pki.CertStore CertStore
	 */
	public static BelrerixMyStore NewDeviceStore() throws PkiException {
		// The device store is freed once the entries are built, since each entry holds its own
		// duplicated key pairs and re-decoded certificate.
		CertStore store = new CertStore(0, "device");
		try {
			BelrerixMyStore myStore = new BelrerixMyStore(store);
			return myStore;
		} finally {
			store.free();
		}
	}
	
	/**
	 * 用设备证书存储区创建一个用户证书存储区对象实例
	 * @param flag 获取密钥对时使用的标志
	 * @param pwd 口令
	 * @return
	 * @throws PkiException
	 * @see net.belrerix.pki.CertStore CertStore
	 */
	public static BelrerixMyStore NewDeviceStore(int flag, String pwd) throws PkiException {
		CertStore store = new CertStore(0, "device");
		try {
			BelrerixMyStore myStore = new BelrerixMyStore(store, flag, pwd);
			return myStore;
		} finally {
			store.free();
		}
	}
	
	/**
	 * Builds one entry from a certificate. flag becomes 1 only when the key usage has a bit in
	 * 0x63 and a bit in 0x1c and the certificate is within its validity period, and that selects 7
	 * as the getKeyPair type instead of 2 or 5. For example, key usage 0x21 gives flag 0 and a
	 * signer fetched with type 2, and it gives no decrypter or agreement because 0x21&0xc and
	 * 0x21&0x10 are both 0.
	 */
	private void addCert(Certificate cert) {
		try {
			int keyusage = cert.getKeyUsage(), flag = 0;
			if((keyusage&0x63) != 0 /*签名*/ &&
				(keyusage&0x1c) != 0/*加密或密钥协商*/ &&
				cert.isInValidity()) {
				flag = 1;
			}
			
			BelrerixSigner signer = null;
			// A signer is made only for a certificate within its validity period; the decryption
			// and agreement branches below do not check validity.
			if((keyusage&0x63) != 0 /*签名*/ &&
				cert.isInValidity()) {
				net.belrerix.pki.KeyPair kp = cert.getKeyPair(this.flag,
						flag!=0 ? 7 : 2, pwd);
				if(kp!=null) {
					// The wrapper duplicates the pair, so the fetched pair is freed whether or not
					// construction failed.
					try {
						try {
							signer = new BelrerixSigner(kp);
						} catch(PkiException e) {
						}
					} finally {
						kp.free();
					}
				}
			}
			
			BelrerixPrivateKeyDecrypter decrypter = null;
			if((keyusage&0xc) != 0 /*加密*/) {
				net.belrerix.pki.KeyPair kp = cert.getKeyPair(this.flag,
						flag!=0 ? 7 : 5, pwd);
				if(kp!=null) {
					try {
						try {
							decrypter = new BelrerixPrivateKeyDecrypter(kp);
						} catch(PkiException e) {
						}
					} finally {
						kp.free();
					}
				}
			}

			BelrerixKeyAgreement agreement = null;
			if((keyusage&0x10) != 0 /*密钥协商*/) {
				net.belrerix.pki.KeyPair kp = cert.getKeyPair(this.flag,
						flag!=0 ? 7 : 5, pwd);
				if(kp!=null) {
					try {
						try {
							agreement = new BelrerixKeyAgreement(kp);
						} catch(PkiException e) {
						}
					} finally {
						kp.free();
					}
				}
			}
			
			// A certificate with no usable private-key operation is skipped rather than stored.
			if(signer==null && decrypter==null && agreement==null) {
				return;
			}
			
			// The certificate is re-decoded from DER so the entry does not depend on the native
			// Certificate, which init frees after this returns.
			X509Certificate x509 = new X509Certificate(cert.derEncode());
			
			X509CertificateAndPrivateKey data = new X509CertificateAndPrivateKey(x509, signer, decrypter, agreement);
			
			this.list.add(data);
		} catch(PkiException e) {
		}
	}
	
	/**
	 * Walks the store by index and frees each native certificate after addCert. addCert catches
	 * its own PkiException, so one bad certificate does not stop the walk.
	 */
	private void init(CertStore store) throws PkiException {
		int certCount = store.getCertificateCount();
		for(int i=0; i<certCount; i++) {
			Certificate cert = store.getCertificate(i);
			addCert(cert);
			cert.free();
		}
	}

	@Override
	public void free() {
		// Frees each entry's wrappers that implement Freeable and then empties the list, so later
		// iteration yields nothing.
		for(int i=0; i<this.list.size(); i++) {
			X509CertificateAndPrivateKey data = this.list.get(i);
			Signable signer = data.getSigner();
			if(signer!=null && (signer instanceof Freeable)) {
				((Freeable)signer).free();
			}
			PrivateKeyDecrypter decrypter = data.getPrivateKeyDecrypter();
			if(decrypter!=null && (decrypter instanceof Freeable)) {
				((Freeable)decrypter).free();
			}
			IKeyAgreement agreement = data.getKeyAgreementObject();
			if(agreement instanceof Freeable) {
				((Freeable)agreement).free();
			}
		}
		this.list.clear();
	}
	
	/**
	 * 获取迭代器
	 */
	@Override
	public Iterator<X509CertificateAndPrivateKey> iterator() {
		// Iterates the internal list directly, and its entries share the wrappers that free()
		// releases.
		return this.list.iterator();
	}
	
}
