package net.belrerix.pki.impl.netcajni;

import java.util.Date;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.TimeStamp;
import net.belrerix.pki.global.IGetTimeStamp;
import net.belrerix.pki.global.X509Certificate;

/**
 * 时间戳数据封装类
 * 
 */
public class BelrerixGetTimeStamp implements IGetTimeStamp, Freeable {
	/**
	 * Null until getToken succeeds. Every query method throws "not getToken" while it is null.
	 */
	private TimeStamp m_TimeStamp;

	/**
	 * 释放时间戳实例
	 */
	public void free() {
		if (m_TimeStamp != null)
			m_TimeStamp.free();
	}

	/**
	 * 获取精度，单位微秒
	 * 
	 * @return 精度，单位微秒
	 * @throws PkiException 操作错误
	 */
	public int getAccuracyMicros() throws PkiException {
		if (m_TimeStamp == null) {
			throw new PkiException("not getToken");
		}
		return m_TimeStamp.getAccuracyMicros();
	}

	/**
	 * 获取精度，单位毫秒
	 * 
	 * @return 精度，单位毫秒
	 * @throws PkiException 操作错误
	 */
	public int getAccuracyMillis() throws PkiException {
		if (m_TimeStamp == null) {
			throw new PkiException("not getToken");
		}
		return m_TimeStamp.getAccuracyMillis();
	}

	/**
	 * 获取精度，单位秒
	 * 
	 * @return 精度，单位秒
	 * @throws PkiException 操作错误
	 */
	public int getAccuracySeconds() throws PkiException {
		if (m_TimeStamp == null) {
			throw new PkiException("not getToken");
		}
		return m_TimeStamp.getAccuracySeconds();
	}

	/**
	 * 获取时间戳策略，一般是一串OID
	 * 
	 * @return 时间戳策略
	 * @throws PkiException 操作错误
	 */
	public String getPolicy() throws PkiException {
		if (m_TimeStamp == null) {
			throw new PkiException("not getToken");
		}
		return m_TimeStamp.getPolicy();
	}

	/**
	 * 获取时间戳的流水号
	 * 
	 * @return 时间戳的流水号
	 * @throws PkiException 操作错误
	 */
	public String getSerialNumber() throws PkiException {
		if (m_TimeStamp == null) {
			throw new PkiException("not getToken");
		}
		return m_TimeStamp.getSerialNumber();
	}

	/**
	 * 获取时间戳中的时间
	 * 
	 * @return 时间戳中的时间
	 * @throws PkiException 操作错误
	 */
	public Date getTime() throws PkiException {
		if (m_TimeStamp == null) {
			throw new PkiException("not getToken");
		}
		return m_TimeStamp.getTime();
	}

	/**
	 * 对数据申请时间戳，并保存得到的时间戳供其他方法查询
	 * 
	 * @param Token
	 *            待申请时间戳的数据
	 * @param off
	 *            数据在Token数组中的起始位置
	 * @param len
	 *            数据长度
	 * @return 时间戳令牌
	 * @throws PkiException 操作错误
	 */
	public byte[] getToken(byte[] Token, int off, int len) throws PkiException {

		// The new timestamp is obtained before the old one is freed, so a failed request leaves
		// the previous result in place and still queryable.
		TimeStamp stamp = TimeStamp.getTimeStamp(Token, off, len);
		if (stamp == null) {
			throw new PkiException("TimeStamp.getTimeStamp fail");
		}
		if (m_TimeStamp != null) {
			m_TimeStamp.free();
		}
		m_TimeStamp = stamp;
		return m_TimeStamp.getToken();
	}

	/**
	 * 获取TSA证书
	 * 
	 * @return TSA证书
	 * @throws PkiException 操作错误
	 */
	public X509Certificate getTsaCert() throws PkiException {
		if (m_TimeStamp == null) {
			throw new PkiException("not getToken");
		}
		Certificate cert = m_TimeStamp.getTsaCertificate();
		// When the timestamp holds no TSA certificate, null is returned rather than an exception.
		if (cert == null) {
			return null;
		}
		// The local certificate handle is freed whether wrapping succeeds or throws.
		try {

			return new BelrerixX509Certificate(cert);
		} finally {
			cert.free();
		}
	}
}
