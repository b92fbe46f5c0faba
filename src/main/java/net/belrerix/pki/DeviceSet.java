/*
 * Lists connected cryptographic devices through native calls. Each native device handle is wrapped
 * in a Java Device, and the native set is freed right after. get hands out duplicates, and free
 * releases the held list. The static getDeviceInfo maps type IDs to UTF-8 display names,
 * optionally only server types, and adds a software pseudo device when a system property enables
 * it. The static initializer loads the JNI library so the native methods resolve.
 */
package net.belrerix.pki;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 表示一组密码设备。
 * 在创建 DeviceSet 对象时需要指定查找已连接到计算机上的本地设备的范围。
 */
public final class DeviceSet implements Freeable
{
	private ArrayList<Device> list;
	/**
	 * Instance logger; the static getDeviceInfo creates its own.
	 */
	private final Logger logger = LoggerFactory.getLogger(DeviceSet.class);

	static
	{
		Util.loadJNI();
	}
	
	/**
	 * 创建 DeviceSet 对象。
	 * @param type 要查找的设备类型。
	 * @param flag 查找标志。 
	 * @throws PkiException 如果查找过程中出现错误
	 */
	public DeviceSet(int type,int flag)throws PkiException
	{
		logger.debug("Enter DeviceSet(int type,int flag),type={},flag={}",new Integer(type),new Integer(flag));
		this.list = new ArrayList<Device>();
		// A zero native handle means failure and throws JniException; otherwise init wraps the
		// devices and the native set is freed straight away.
		long nativeDeviceSet = DeviceSet.newDeviceSet(type, flag);
		if(nativeDeviceSet == 0)
		{
			logger.error("newDeviceSet Fail,Return null");
			logger.debug("Leave DeviceSet(int type,int flag)");
			throw new JniException("DeviceSet is null");
		}
		init(nativeDeviceSet);
		DeviceSet.freeDeviceSet(nativeDeviceSet);
		logger.debug("Leave DeviceSet(int type,int flag)");
	}
	
	/**
	 * 创建 DeviceSet 对象，查找指定 USB vid、pid 的设备。
	 * @param vid USB 厂商ID。
	 * @param pid USB 产品ID。
	 * @param flag 查找标志。 
	 * @throws PkiException 如果查找过程中出现错误
	 */
	public DeviceSet(int vid,int pid,int flag)throws PkiException
	{
		logger.debug("Enter DeviceSet(int vid,int pid,int flag),vid={},pid={},flag={}",new Object[]{new Integer(vid),new Integer(pid),new Integer(flag)});
		this.list = new ArrayList<Device>();
		long nativeDeviceSet = DeviceSet.newUsbDeviceSet(vid,pid,flag);
		if(nativeDeviceSet == 0)
		{
			logger.error("newDeviceSet Fail,Return null");
			logger.debug("Leave DeviceSet(int vid,int pid,int flag)");
			throw new JniException("DeviceSet is null");
		}
		init(nativeDeviceSet);
		DeviceSet.freeDeviceSet(nativeDeviceSet);
		logger.debug("Leave DeviceSet(int vid,int pid,int flag)");
	}

	/**
	 * 创建 DeviceSet 对象。
	 * 要查找的本地密码设备由 types 指定。
	 * @param types 要查找的设备类型数组，不能为空。
	 * @param flag 查找标志。
	 * @throws PkiException
	 */
	public DeviceSet(int[]types,int flag)throws PkiException
	{
		logger.debug("Enter DeviceSet(int[] types,int flag),types count={},flag={}",new Integer(types.length),new Integer(flag));
		// An empty type array is rejected before any native call.
		if(types.length == 0)
		{
			logger.error("no types");
			logger.debug("Leave DeviceSet(int[] types,int flag)");
			throw new PkiException("no types");
		}
		this.list = new ArrayList<Device>();
		long nativeDeviceSet = DeviceSet.newDeviceSetByTypeArray(types,flag);
		if(nativeDeviceSet == 0)
		{
			logger.error("newDeviceSetByTypeArray Fail,Return null");
			logger.debug("Leave DeviceSet(int[] types,int flag)");
			throw new JniException("DeviceSet is null");
		}
		init(nativeDeviceSet);
		DeviceSet.freeDeviceSet(nativeDeviceSet);
		logger.debug("Leave DeviceSet(int[] types,int flag)");
	}
	
	/**
	 * 返回当前 DeviceSet 对象中的 Device 对象数量。
	 * @return 当前 DeviceSet 对象中的 Device 对象数量
	 */
	public int count()
	{
		logger.debug("Enter count()");
		int count;
		count = list.size();
		logger.debug("Leave count(),count={}",new Integer(count));
		return count;
	}
	
	/**
	 * 释放该对象所占用的资源。
	 */
	public void free()
	{
		logger.debug("Enter free()");
		// Clearing after freeing makes a second free a no-op and count return 0.
		for(int i = 0;i < list.size();i++)
		{
			(list.get(i)).free();
		}
		list.clear();
		logger.debug("Leave free()");
	}
	
	/**
	 * 返回位于指定索引的 Device 对象。
	 * @param index DeviceSet 对象内部的 Device 的索引。 
	 * @return 位于指定索引的 Device 对象
	 */
	public Device get(int index)
	{
		logger.debug("Enter get(int index),index={}",new Integer(index));
		// An out-of-range index returns null rather than throwing; a failed duplicate also returns
		// null after a warning. The caller owns the returned duplicate.
		if(index < 0 || index >= list.size())
		{
			logger.debug("Leave get(int index),index out of range,return null");
			return null;
		}
		Device temp;
		try
		{
			temp = list.get(index).dup();
		} catch (PkiException e)
		{
			logger.warn("Leave get(int index),return null",e);
			return null;
		}
		if(logger.isDebugEnabled())
		{
			logger.debug("Leave get(int index),device type={},sn={}",new Integer(temp.getType()),temp.getSerialNumber());
		}
		return temp;
	}
	
	private void init(long deviceSet)throws PkiException
	{
		// Zero handles are skipped, and a handle that cannot be wrapped is freed natively and
		// skipped, so list indexes can be fewer than the native count.
		int count = DeviceSet.getDeviceCount(deviceSet);
		for(int i = 0;i < count;i++)
		{
			long cd = getDevice(deviceSet,i);
			if(cd != 0)
			{
				Device temp;
				try
				{
					temp = new Device(cd);
				}
				catch(PkiException e)
				{
					Device.freeDevice(cd);
					continue;
				}
				list.add(temp);
			}
		}
	}
	
	/**
	 * 返回服务端类型设备的类型ID到显示名的映射
	 * @return 类型ID到显示名的映射
	 */
	public static Map getDeviceInfo()throws PkiException
	{
		return DeviceSet.getDeviceInfo(true);
	}
	/**
	 * 返回设备类型ID到显示名的映射
	 * @param onlyServer 是否只获取服务端类型的设备信息, 如果为 false，则获取全部设备信息
	 * @return 类型ID到显示名的映射
	 * @throws PkiException
	 */
	
	public static Map getDeviceInfo(boolean onlyServer)throws PkiException
	{
		Logger logger = LoggerFactory.getLogger(DeviceSet.class);
		logger.debug("Enter getDeviceInfo(boolean onlyServer),onlyServer={}",new Boolean(onlyServer));
		int[] types = getAllDeviceType();
		Map ret = new HashMap();
		// A null or empty type array still returns a map, holding at most the pseudo device.
		if(types == null)
		{
			addPseudoDevice(ret);
			logger.warn("getAllDeviceType Fail,return null");
			logger.debug("Leave getDeviceInfo(boolean onlyServer)");
			return ret;
		}
		if(types.length == 0)
		{
			addPseudoDevice(ret);
			logger.warn("getAllDeviceType Fail,return empty int[]");
			logger.debug("Leave getDeviceInfo(boolean onlyServer)");
			return ret;
		}
		for(int i = 0;i < types.length;i++)
		{
			// With onlyServer set, types that the native layer does not report as server types are
			// left out.
			if(onlyServer == true && isServerType(types[i]) == false)
			{
				continue;
			}
			byte[] b = getDeviceDisplayName(types[i]);
			String s;
			try
			{
				// UTF-8 is a charset every Java platform must support, so this catch is not
				// expected to run.
				s = new String(b,"UTF-8");
			} catch (UnsupportedEncodingException e)
			{
				logger.error("getDeviceInfo(boolean onlyServer) throw exception",e);
				logger.debug("Leave getDeviceInfo(boolean onlyServer)");
				throw new PkiException("Bad DisplayName int Type(" + types[i] + ")");
			}
			logger.debug("type={},name={}",new Integer(types[i]),s);
			ret.put(new Integer(types[i]),s);
		}
		// The pseudo device is added last under key 0, replacing any native entry for type 0.
		addPseudoDevice(ret);
		logger.debug("Leave getDeviceInfo(boolean onlyServer)");
		return ret;
	}
	
	private static void addPseudoDevice(Map map)
	{//添加伪设备 软件设备
		try
		{
			// Only a value equal to "true", ignoring case, adds the entry; absence, other values,
			// or an exception such as a security refusal add nothing.
			String usesw = System.getProperty("net.belrerix.pki.usesoftewaredevice");
			if (usesw == null)
			{
				return;
			}
			if (usesw.equalsIgnoreCase("true") == true)
			{
				map.put(new Integer(0), "Software");
			}
		}
		catch (Exception e)
		{//忽略此异常
		}
	}
	
	/**
	 * Native handles are longs, and callers treat 0 as failure.
	 */
	private static native int getDeviceCount(long deviceSet);
	private static native long getDevice(long deviceSet,int index);
	private static native int[] getAllDeviceType();
	private static native void freeDeviceSet(long nativeDeviceSet);
	private static native long newDeviceSet(int type,int flag);
	private static native boolean isServerType(int type);
	private static native long newDeviceSetByTypeArray(int[]types,int flag);
	private static native byte[] getDeviceDisplayName(int type);
	private static native long newUsbDeviceSet(int vid,int pid,int flag);
}
