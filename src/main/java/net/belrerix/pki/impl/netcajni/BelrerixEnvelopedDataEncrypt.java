package net.belrerix.pki.impl.netcajni;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.EnvelopedData;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.global.IEnvelopedDataEncrypt;
import net.belrerix.pki.global.IEnvelopedDataMultiStepEncrypt;
import net.belrerix.pki.global.X509Certificate;

/**
 * 数字信封加密包装类
 * 
 */
public class BelrerixEnvelopedDataEncrypt implements IEnvelopedDataEncrypt,
		IEnvelopedDataMultiStepEncrypt, Freeable {

	private EnvelopedData env;
	/**
	 * Read once in the constructor, so every certificate added to this object uses the same
	 * identifier choice even if the static setting changes later.
	 */
	private boolean useKeyId;

	/**
	 * 构造函数<br>
	 * 
	 * 构造一个数字信封加密对象
	 * 
	 * @throws PkiException 操作错误
	 */
	public BelrerixEnvelopedDataEncrypt() throws PkiException {
		useKeyId = EnvelopedData.isUseSubjectKeyIdentifier();
		env = EnvelopedData.newEnvelopedDataEncryptObject();
		if (env == null) {
			throw new PkiException(
					"EnvelopedData.newEnvelopedDataEncryptObject fail");
		}
	}

	public EnvelopedData getEnvelopedDataObject() {
		return env;
	}

	/**
	 * 添加解密证书
	 * 
	 * @param cert
	 *            解密证书
	 * @throws PkiException 操作错误 
	 */
	public void addCert(X509Certificate cert) throws PkiException {
		// A BelrerixX509Certificate passes its underlying object directly. Any other implementation
		// goes through its DER encoding into a temporary certificate, which is freed once added,
		// even if adding fails.
		if (cert instanceof BelrerixX509Certificate) {
			env.addCertificate(((BelrerixX509Certificate) cert)
					.getCertificateObject(), useKeyId);
		} else {
			byte[] buf = cert.derEncode();
			Certificate c = new Certificate(buf);
			try {
				env.addCertificate(c, useKeyId);
			} finally {
				c.free();
			}
		}
	}

	/**
	 * 加密
	 * 
	 * @param plain
	 *            待加密的数据
	 * @param off
	 *            待加密数据在plain数组中的起始位置
	 * @param len
	 *            待加密数据长度
	 * @return 消息密文
	 * @throws PkiException 操作错误 
	 */
	public byte[] encrypt(byte[] plain, int off, int len) throws PkiException {
		return env.encrypt(plain, off, len);
	}

	/**
	 * 多步加密结束方法
	 * 
	 * @return 结束加密时输出的数据
	 * @throws PkiException 操作错误 
	 */
	public byte[] encryptFinal() throws PkiException {
		return env.encryptFinal();
	}

	/**
	 * 多步加密初始化
	 * 
	 * @return 初始化时输出的数据
	 * @throws PkiException 操作错误 
	 */
	public byte[] encryptInit() throws PkiException {
		// This class never calls encryptInit itself, unlike the lazy init in the decrypt wrapper,
		// so multi-step callers call it before the first encryptUpdate.
		return env.encryptInit();
	}

	/**
	 * 多步加密过程中的多步加密
	 * 
	 * @param plain
	 *            待加密数据
	 * @param off
	 *            待加密数据在plain数组中的起始位置
	 * @param len
	 *            待加密数据长度
	 * @return 本次加密输出的数据
	 * @throws PkiException 操作错误 
	 */
	public byte[] encryptUpdate(byte[] plain, int off, int len)
			throws PkiException {
		return env.encryptUpdate(plain, off, len);
	}

	/**
	 * 释放数字信封实体类
	 */
	public void free() {
		env.free();
	}
}
