package net.belrerix.pki;

import java.util.List;

/**
 * 聚合设备的生成工厂类
 * 
 * 用于列出当前终端所能检测到的所有设备
 * 
 */
public abstract class GeneralDeviceFactory {

	/**
	 * 获取当前终端所能检测到的所有设备
	 * 
	 * @throws PkiException
	 */
	public abstract List<GeneralDevice> getAllDevices() throws PkiException;

}
