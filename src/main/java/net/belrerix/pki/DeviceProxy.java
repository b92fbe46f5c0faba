/*
 * Holds what is needed to open and authenticate one pooled device, and caches the opened Device
 * until its age passes liveTime. getDevice reopens the device when needed; free force-frees the
 * cached device so the next getDevice opens a new one.
 */
package net.belrerix.pki;

public final class DeviceProxy 
{
	private int type;
	private String sn;
	private int flag;
	private DevicePool pool;
	private String pwd;
	
	private Device device;
	private long liveTime;
	
	public DeviceProxy(int type,String sn,int flag,String pwd,long liveTime,DevicePool pool)
	{
		this.type=type;
		this.sn=sn;
		this.flag=flag;
		this.pool=pool;
		this.pwd=pwd;
		
		this.liveTime=liveTime;
		this.device=null;
	}

	private boolean mustReNewDevice()
	{
		if(this.device==null)
		{
			return true;
		}
		// liveTime 0 always renews and a negative value never does; for example, with liveTime
		// 1,200,000 and a device stamped at 1,000,000, it renews once the clock passes 2,200,000.
		if(this.liveTime==0)
		{			
			return true;
		}else if(this.liveTime<0)
		{			
			return false;
		}else
		{
			long time=System.currentTimeMillis();
			return this.device.getTime()+this.liveTime<time;
		}
	}
	
	private Device newDevice()throws PkiException
	{
		Device device;
		device=Device.findDevice(this.type,this.sn,this.flag);
		if(device==null)
		{
			throw new PkiException("no such device");
		}
		if(device.verifyPwd(1,this.pwd)==false)
		{
			throw new PkiException("bad pwd");
		}
		
		// The device is bound back to its pool and proxy, and updateTime starts its lifetime.
		device.setPool(this.pool,this);
		device.updateTime();
		return device;
	}
	
	public void free()
	{
		if(this.device!=null)
		{
			this.device.forceFree();
		}
		this.device=null;
	}
	
	public Device getDevice()throws PkiException
	{
		if(this.mustReNewDevice())
		{
			// The new device is opened before the old one is freed, so a failed open leaves the
			// cached device in place.
			Device temp=this.newDevice();
			this.free();
			this.device = temp;
		}
		return this.device;
	}
}
