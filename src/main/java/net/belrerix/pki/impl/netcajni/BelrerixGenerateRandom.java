/*
 * Produces random bytes from a pseudo device fetched when the object is built, held for the
 * object's life and released by free.
 */
package net.belrerix.pki.impl.netcajni;

import net.belrerix.pki.Device;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.global.IGenerateRandom;

/**
 * 产生随机数对象
 * 
 */
public class BelrerixGenerateRandom implements IGenerateRandom, Freeable {
	/**
	 * The initializer runs before the constructor body, which is why the constructor can test the
	 * device for null.
	 */
	private Device device = Device.getPseudoDevice();

	/**
	 * 构造函数，获取一个伪设备(用软解实现)
	 * 
	 * @throws PkiException 操作错误
	 */
	public BelrerixGenerateRandom() throws PkiException {
		if (device == null) {
			throw new PkiException("Device.getPseudoDevice fail");
		}
	}

	/**
	 * 释放设备类
	 */
	public void free() {
		device.free();
	}

	/**
	 * 产生随机数
	 * 
	 * @param len
	 *            要求产生的随机数的长度
	 * @return 产生的随机数
	 * @throws PkiException 操作错误
	 */
	public byte[] generateRandom(int len) throws PkiException {
		// Zero or negative lengths are rejected before reaching the device.
		if (len <= 0) {
			throw new PkiException("bad random length");
		}
		return device.generateRandom(len);
	}
}
