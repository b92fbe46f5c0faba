/*
 * Tries each GeneralDevice's decrypt-key object in list order and returns the first non-null
 * result, keeping that object's decrypt certificate for getDecryptCertificate. Each per-device
 * object is freed after its attempt when it is Freeable. The device list is held by reference.
 */
package net.belrerix.pki;

import java.util.Iterator;
import java.util.List;

public class DecryptKeyFromDeviceList implements IEnvelopedDataDecryptKey,Freeable
{
	private List<GeneralDevice>devices;
	private Certificate cert;
	public DecryptKeyFromDeviceList(List<GeneralDevice>devices)
	{
		this.devices=devices;
	}
	
	public byte[] decrypt(int certIdType,byte[]certIdValue,int mechanism,Object params,byte[]data)throws PkiException
	{
		Iterator<GeneralDevice>itr=this.devices.iterator();
		while(itr.hasNext())
		{
			GeneralDevice device=itr.next();
			IEnvelopedDataDecryptKey decryptKey=device.getEnvelopedDataDecryptKeyObject();
			try
			{
				byte[]result = decryptKey.decrypt(certIdType,certIdValue,mechanism,params,data);
				if(result != null)
				{
					// The certificate is fetched before the finally frees decryptKey, because
					// getDecryptCertificate hands out an independent duplicate.
					cert=decryptKey.getDecryptCertificate();
					return result;
				}
			}
			finally 
			{
				if(decryptKey instanceof Freeable)
				{
					((Freeable)decryptKey).free();
				}
			}
		}
		// Null when no device could decrypt.
		return null;
	}
	
	public void free()
	{
		if(this.cert!=null)
		{
			this.cert.free();
		}
	}

	public Certificate getDecryptCertificate() throws PkiException
	{
		if(cert==null)
		{
			return null;
		}
		return cert.dup();
	}
}
