/*
 * Keeps pools of authenticated device handles, created lazily by getInstance and registered in a
 * static list keyed by type, serial number and password. Each pool owns a bounded queue of
 * DeviceProxy objects. At construction, min proxies open their device eagerly, and the remaining
 * ones open on first take. getDevice takes a proxy, blocking or with a timeout, and returns its
 * current device; put returns a proxy to the queue. Pool sizes and device lifetime come from
 * system properties suffixed with the type.
 */
package net.belrerix.pki;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 设备池类
 * <p>尽量使用DevicePool.getDevice()方法获得设备实例</p>
 *
 */
public final class DevicePool 
{
	/**
	 * The shared registry; getInstance is static synchronized and free locks DevicePool.class, so
	 * both guard it with the same monitor.
	 */
	private static ArrayList<DevicePoolInfo> list=new ArrayList<DevicePoolInfo>();
	
	private BlockingQueue<DeviceProxy>queue;
	private int min;
	private int max;
	private long liveTime;
	
	private DevicePool(int type,String serialNumber,int flag,String pwd)
	throws PkiException,InterruptedException
	{
		if(pwd==null||pwd.length()==0)
		{
			throw new PkiException("no pwd");
		}
		// Sizes and lifetime must be set before the queue and proxies are built, since both use
		// them.
		getPoolNumber(type);
		getLiveTime(type);
		
		this.queue=new ArrayBlockingQueue<DeviceProxy>(this.max);
		
		int i;
		for(i=0;i<min;i++)
		{
			DeviceProxy proxy=new DeviceProxy(type,serialNumber,flag,pwd,liveTime,this);
			// Opening eagerly means a missing device or bad password aborts pool construction.
			proxy.getDevice();
			this.queue.put(proxy);
		}
		
		// The remaining max minus min proxies stay empty until first taken.
		for(;i<this.max;i++)
		{
			DeviceProxy proxy=new DeviceProxy(type,serialNumber,flag,pwd,liveTime,this);
			this.queue.put(proxy);
		}
	}
	
	public static void free(DevicePool pool)
	{
		synchronized (DevicePool.class) 
		{
			for(int i=0;i<list.size();i++)
			{
				// Pools are compared by identity; the matching pool's queued proxies drop their
				// devices and the entry is removed from the registry.
				if(list.get(i).getPool()==pool)
				{
					Iterator<DeviceProxy>itr=pool.queue.iterator();
					while(itr.hasNext())
					{
						itr.next().free();
					}
					pool.queue.clear();
					list.remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Defaults in milliseconds: type 103 gives 1,200,000, type 102 gives 12,000,000, types 0 and
	 * 11 give -1, which DeviceProxy reads as never renew, and anything else gives 1,200,000.
	 */
	private long getDefaultLiveTime(int type)
	{
		if(type==103)
		{
			return 20 * 60 * 1000;
		}else if(type==102)
		{
			return 200 * 60 * 1000;
		}
		else if(type == 0||type == 11)
		{
			return -1;
		}
		return 20 * 60 * 1000;
	}
	
	public static synchronized DevicePool getInstance(int type,String serialNumber,int flag,String pwd)
	throws PkiException
	{
		for(int i=0;i<list.size();i++)
		{
			DevicePoolInfo info=list.get(i);
			// flag is not compared, so a later request with another flag reuses the first pool.
			if(info.match(type, serialNumber,pwd))
			{
				return info.getPool();
			}
		}
		DevicePool pool;
		try 
		{
			pool=new DevicePool(type, serialNumber,flag,pwd);
		} catch (InterruptedException e) 
		{
			throw new PkiException(e);
		}
		DevicePoolInfo info=new DevicePoolInfo(type,serialNumber,pwd,pool);
		list.add(info);
		return pool;
	}
	
	private void getLiveTime(int type)
	{
		try
		{
			String set = System.getProperty("net.belrerix.pki.devicepool.livetime." + type);
			if (set == null)
			{
				liveTime=this.getDefaultLiveTime(type);
			}
			else
			{
				// The property is in seconds, for example "30" becomes 30000 ms; an unparsable
				// value falls back to the default.
				liveTime = 1000 * Long.valueOf(set).longValue();
			}	
		}
		catch (Throwable e)
		{
			liveTime=this.getDefaultLiveTime(type);
		}
	}
	
	private int getPoolMaxNumber(int type)
	{
		try
		{
			  String set = System.getProperty("net.belrerix.pki.devicepool.max." + type);
			  if (set == null) 
			  {
			     return 5;
			  } 
			  // A missing or unparsable value gives 5.
			  return Integer.valueOf(set).intValue();
		}
		catch (Throwable e)
		{
			return 5;
		}
	}
	
	private int getPoolMinNumber(int type)
	{
		try
		{
			String set = System.getProperty("net.belrerix.pki.devicepool.min." + type);
			if (set == null) 
			{
				return 1;
			}
			return Integer.valueOf(set).intValue();
		}
		catch (Throwable e)
		{
			return 1;
		}
	}
	
	private void getPoolNumber(int type)
	{
		// Clamping examples: min 0 becomes 1; max -2 becomes 5; min 8 with max 5 raises max to 8.
		this.min = getPoolMinNumber(type);
		if(this.min<=0)
		{
			this.min=1;
		}
		
		this.max=getPoolMaxNumber(type);
		if(this.max<=0)
		{
			this.max=5;
		}
		
		if(this.max<this.min)
		{
			this.max=this.min;
		}
	}
	
	/**
	 * 从设备池中获得一个设备，若无空闲设备则挂起等待
	 * <p>调用者使用完毕后，请调用该设备的d.free()方法将该设备归还给池</p>
	 * @return 设备实例
	 * @throws PkiException
	 */
	public Device getDevice()throws PkiException
	{
		DeviceProxy proxy;
		try 
		{
			// Blocks until a proxy is free; an interrupt is wrapped in PkiException.
			proxy = this.queue.take();
		} 
		catch (InterruptedException e) 
		{
			throw new PkiException(e);
		}
		try
		{
			return proxy.getDevice();
		} 
		catch (PkiException e) 
		{
			// On failure the proxy drops its device and goes back to the queue, so the pool does
			// not lose capacity.
			proxy.free();
			this.put(proxy);
			throw e;
		}
	}
	
	/**
	 * 从设备池中获得一个设备，若无空闲设备则等待至超时
	 * <p>调用者使用完毕后，请调用该设备的d.free()方法将该设备归还给池</p>
	 * @param timeout 超时时间（毫秒）
	 * @return 设备实例，若超时返回null
	 * @throws PkiException
	 */
	public Device getDevice(long timeout)throws PkiException,InterruptedException
	{
		// Returns null when no proxy frees up within timeout milliseconds.
		DeviceProxy proxy=this.queue.poll(timeout,TimeUnit.MILLISECONDS);
		if(proxy==null)
		{
			return null;
		}
		try
		{
			return proxy.getDevice();
		} 
		catch (PkiException e) 
		{
			proxy.free();
			this.put(proxy);
			throw e;
		}
	}
	
	public void put(DeviceProxy proxy)
	{
		// A proxy already in the queue is not added twice; otherwise the put is retried across
		// interrupts until it succeeds.
		if(this.queue.contains(proxy)==true)
		{
			return;
		}
		while(true)
		{
			try
			{
				this.queue.put(proxy);
				return;
			}
			catch(InterruptedException e)
			{
				
			}
		}
	}
}
