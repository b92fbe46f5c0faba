/*
 * Registry entry pairing a pool with the type, serial number and password it was built for; match
 * requires all three to be equal, comparing strings with equals on the stored values.
 */
package net.belrerix.pki;

public final class DevicePoolInfo 
{
	private int type;
	private String sn;
	private DevicePool pool;
	private String pwd;
	
	public DevicePoolInfo(int type,String sn,String pwd,DevicePool pool)
	{
		this.type=type;
		this.sn=sn;
		this.pool=pool;
		this.pwd = pwd;
	}
	
	public DevicePool getPool() 
	{
		return this.pool;
	}

	public boolean match(int type,String sn,String pwd)
	{
		return this.type==type&&this.sn.equals(sn)&&this.pwd.equals(pwd);
	}
}
