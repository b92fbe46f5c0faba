/*
 * Produces random bytes from the software pseudo device taken at construction: generate hands the
 * requested length straight to that device, and free releases it.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.Device;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.PkiException;

/**
 * 用NETCA的软设备实现 SecureRandomGenerator接口
 */
public final class BelrerixSecureRandomGenerator implements SecureRandomGenerator,Freeable
{
	private Device device;
	
	public BelrerixSecureRandomGenerator() throws PkiException
	{
		device = Device.getPseudoDevice();
		if( device == null )
			throw new PkiException( "get software device fail" );
	}
	
	/**
	 * 释放SecureRandomGenerator所分配的内存等资源
	 */
	public void free()
	{
		device.free();
	}

	/**
	 * 生成随机字节串
	 * @param length 要生成字节串的长度
	 * @return 一个指定长度的随机字节串
	 */
	public byte[] generate( int length ) throws PkiException
	{
		// The length is not checked here; whatever the device returns for it is passed back as is.
		return device.generateRandom( length );
	}
}
