package net.belrerix.pki.impl.netcajni;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.EnvelopedData;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.global.IEnvelopedDataDecrypt;
import net.belrerix.pki.global.IEnvelopedDataMultiStepDecrypt;
import net.belrerix.pki.global.X509Certificate;

/**
 * 数字信封解密包装类
 * 
 */
public class BelrerixEnvelopedDataDecrypt implements Freeable,
		IEnvelopedDataDecrypt, IEnvelopedDataMultiStepDecrypt {
	/**
	 * Set false by the first decryptUpdate and never reset, so decryptInit runs only once per
	 * object. A second multi-step decryption needs a new object.
	 */
	private boolean firstUpdate = true;
	private EnvelopedData env;

	/**
	 * 构造函数<br>
	 * 
	 * 构造一个数字信封解密对象，不选择解密证书，代表使用任意一个正确的证书解密即可。
	 * 
	 * @throws PkiException 操作错误
	 */
	public BelrerixEnvelopedDataDecrypt() throws PkiException {
		env = EnvelopedData.newEnvelopedDataDecryptObject();
		if (env == null) {
			throw new PkiException(
					"EnvelopedData.newEnvelopedDataDecryptObject fail");
		}
	}

	/**
	 * 构造函数,选择一个证书解密 <br>
	 * 
	 * 构造一个数字信封解密对象，选择解密证书，和私钥配合解密数字信封。
	 * 
	 * @param cert
	 *            证书
	 * @throws PkiException 操作错误
	 */
	public BelrerixEnvelopedDataDecrypt(BelrerixX509Certificate cert)
			throws PkiException {
		env = EnvelopedData.newEnvelopedDataDecryptObject();
		if (env == null) {
			throw new PkiException(
					"EnvelopedData.newEnvelopedDataDecryptObject fail");
		}
		try {
			env.addDecryptCertificate(cert.getCertificateObject());
		} catch (PkiException e) {
			// When the constructor throws, the caller never gets this object and cannot free it,
			// so the native envelope is released here before rethrowing.
			env.free();
			env = null;
			throw e;
		}
	}

	/**
	 * Returns the internal handle itself, which stays owned by this wrapper and is released by
	 * free().
	 */
	public EnvelopedData getEnvelopedDataObject() {
		return env;
	}

	/**
	 * 设置证书解密,单步解密 <br>
	 * 
	 * 解密
	 * 
	 * @param in
	 *            待解密数据
	 * @param off
	 *            待解密数据在in数组中的起始位置
	 * @param len
	 *            待解密数据长度
	 * @return 解密后的数据
	 * @throws PkiException 操作错误
	 */
	public byte[] decrypt(byte[] in, int off, int len) throws PkiException {
		return env.decrypt(in, off, len);
	}

	/**
	 * 设置证书解密,多步解密 <br>
	 * 
	 * 多步解密结束方法
	 * 
	 * @throws PkiException 操作错误
	 */
	public void decryptFinal() throws PkiException {
		// decryptPostCheck runs only after decryptFinal returns normally. If decryptFinal throws,
		// the check is skipped.
		env.decryptFinal();
		env.decryptPostCheck();
	}

	/**
	 * 设置证书解密,多步解密 <br>
	 * 
	 * 多步解密过程中的多步解密
	 * 
	 * @param in
	 *            待解密数据
	 * @param off
	 *            待解密数据在in数组中的起始位置
	 * @param len
	 *            待解密数据长度
	 * @return 数据解密后的数据
	 * @throws PkiException 操作错误
	 */
	public byte[] decryptUpdate(byte[] in, int off, int len)
			throws PkiException {
		// Initialization is deferred to the first chunk, so callers of the multi-step interface
		// never call an init method themselves.
		if (this.firstUpdate) {
			env.decryptInit();
			this.firstUpdate = false;
		}
		return env.decryptUpdate(in, off, len);
	}

	/**
	 * 释放数字信封实体类
	 */
	public void free() {
		env.free();
	}

	/**
	 * 获得在数字信封的收件人列表中，能匹配到解密证书的那个证书对象
	 * 
	 * @return 解密证书的证书对象
	 * @throws PkiException 操作错误
	 */
	public X509Certificate getDecryptCert() throws PkiException {
		Certificate cert = env.getDecryptCertificate();
		// The local certificate handle is freed whether the wrapper constructor succeeds or
		// throws.
		try {
			return new BelrerixX509Certificate(cert);
		} finally {
			cert.free();
		}
	}
}
