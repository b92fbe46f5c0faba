/*
 * Opens a device and collects each certificate on it into an in-memory list. Each certificate is
 * paired with a signer, a private-key decrypter or both, and callers iterate that list. init walks
 * the key pairs, addKeyPair walks each pair's certificates and builds one signer and one decrypter
 * per certificate, and addCert keeps or frees those by key usage and validity. Device, key pair
 * and certificate handles are freed once enumeration ends. The signers and decrypters kept in the
 * list stay alive until free() is called.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.util.ArrayList;
import java.util.Iterator;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.Device;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.KeyPair;
import net.belrerix.pki.PkiException;

/**
 * 可存放在设备中的X509证书及私钥列表<br>
 */
public final class BelrerixDevice implements Iterable<X509CertificateAndPrivateKey>,Freeable {

	/**
	 * Entries own their signer and decrypter; free() releases them and then empties the list.
	 */
	private ArrayList<X509CertificateAndPrivateKey> list = new ArrayList<X509CertificateAndPrivateKey>();
	
	/**
	 * 构造函数<br>
	 * @param type 设备类型
	 * @param vendor 厂商名称
	 * @param slotIndex 插槽序号
	 * @param pin 密码
	 * @throws PkiException 设备不存在或者密码错误
	 */
	public BelrerixDevice(int type, String vendor, int slotIndex, String pin) throws PkiException {
		Device device = null;
		
		try {
			device = Device.findDevice(type,vendor,slotIndex);
			if(device==null) {
				throw new PkiException("no such device");
			}
			
			// A null pin skips verification, so enumeration runs without any password check.
			if(pin!=null) {
				if(!device.verifyPwd(1,pin)) {
					throw new PkiException("bad pwd");
				}
			}
			
			
			// Enumeration errors are swallowed, so the object is still built with whatever entries
			// were added before the failure; the finally block frees the device whether or not an
			// exception escaped.
			try {
				init(device);
			} catch (PkiException e) {
			}
		} finally {
			if(device!=null) device.free();
		}
	}
	
	/**
	 * 构造函数<br>
	 * @param device 设备对象
	 */
	public BelrerixDevice(Device device) {
		try {
			init(device);
		} catch (PkiException e) {
		}
	}
	
	private void addCert(Certificate cert, Signable signer,
			PrivateKeyDecrypter decrypter) {
		try {
			int ku = cert.getKeyUsage();
			int kuFlag = 0x63;
			
			// 签名类密钥用法:证书需在有效期内才保留签名对象
			if((ku&kuFlag)!=0){
				if(!cert.isInValidity()) {
					if(signer instanceof Freeable)
						((Freeable)signer).free();
					signer = null;
				}
			} else {
				if(signer instanceof Freeable)
					((Freeable)signer).free();
				signer = null;
			}
			
			kuFlag = 0xc;
			
			if((ku&kuFlag)==0){
				if(decrypter instanceof Freeable)
					((Freeable)decrypter).free();
				decrypter = null;
			}
			
			// A certificate left with neither capability is not listed.
			if(signer==null&&decrypter==null) return;
			
			// The certificate is copied through its DER encoding because addKeyPair frees the
			// device certificate handle as soon as this method returns.
			X509Certificate x509Cert = new X509Certificate(cert.derEncode());
			
			X509CertificateAndPrivateKey ce = 
				new X509CertificateAndPrivateKey(x509Cert,signer,decrypter);
			
			list.add(ce);
		} catch (PkiException e) {
		}
	}

	private void addKeyPair(KeyPair kp) {
		try {
			for(int j = 0, c = kp.getCertificateCount();j < c;j++) {
				Certificate cert = null;
				try {
					cert = kp.getCertificate(j);
					if(cert!=null) {
						// Each certificate gets its own signer and decrypter, because addCert may
						// drop and free either one independently of the other.
						BelrerixSigner signer = new BelrerixSigner(kp);
						BelrerixPrivateKeyDecrypter decrypter = new BelrerixPrivateKeyDecrypter(kp);
						addCert(cert,signer,decrypter);
					}
				} finally {
					if(cert!=null) cert.free();
				}
			}
		} catch (PkiException e1) {
		}
	}

	private void init(Device device) throws PkiException {
		for(int i = 0, c = device.getKeyPairCount();i <c;i++) {
			KeyPair kp = null;
			try {
				kp = device.getKeyPair(i);
				if(kp==null) continue;
				addKeyPair(kp);
			} finally {
				if(kp!=null) kp.free();
			}
		}
	}

	public void free() {
		for(int i = 0; i < list.size(); i++) {
			X509CertificateAndPrivateKey ce = list.get(i);
			Signable signer = ce.getSigner();
			if(signer!=null && signer instanceof Freeable) ((Freeable)signer).free();
			PrivateKeyDecrypter decrypter = ce.getPrivateKeyDecrypter();
			if(decrypter!=null && decrypter instanceof Freeable) ((Freeable)decrypter).free();
		}
		list.clear();
	}


	public Iterator<X509CertificateAndPrivateKey> iterator() {
		return list.iterator();
	}
}
