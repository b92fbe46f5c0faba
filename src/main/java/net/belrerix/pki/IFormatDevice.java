package net.belrerix.pki;

/**
 * getState returns one of the DEVICE_STATE_ constants. format takes each PIN together with its
 * retry count.
 */
public interface IFormatDevice {
	
	/**
	 * 设备未初始化状态
	 */
	public static final int DEVICE_STATE_UNINITIALIZED = 1;
	
	/**
	 * 正常
	 */
	public static final int DEVICE_STATE_NORMAL = 0;
	
	/**
	 * 其他状态
	 */
	public static final int DEVICE_STATE_OTHER = 2;
	
	/**
	 * 获得设备状态
	 * @return 设备状态
	 * @throws PkiException
	 */
	public int getState() throws PkiException;
	/**
	 * 格式化设备
	 * @param SOPin
	 * @param SORetryTime
	 * @param adminPin
	 * @param adminRetryTime
	 * @throws PkiException
	 */
	public void format(String SOPin,int SORetryTime,String adminPin,int adminRetryTime)throws PkiException;
}
