/*
 * Decrypts an enveloped-data key with a key pair on one device, picking the certificate that
 * matches the recipient identifier. The public decrypt locks the device and walks the private
 * overloads: a device scan over key pairs in index order, then over the device's otherCerts; a
 * key-pair scan over its certificates; and a single-certificate attempt. The first non-null result
 * wins, and a duplicate of its certificate is kept in decryptCert for getDecryptCertificate. free
 * releases the duplicated device and any kept certificate.
 */
package net.belrerix.pki;

import java.util.Iterator;

public class DecryptKeyFromDevice implements IEnvelopedDataDecryptKey,Freeable
{
	private Device device=null;
	private Certificate decryptCert=null;
	public DecryptKeyFromDevice(Device device)throws PkiException
	{
		// The device is duplicated so this object holds its own handle, which free releases.
		this.device=device.dup();
	}
	
	/**
	 * Returns null when no candidate matches or a PkiException arises while enumerating; errors
	 * from an actual decryption arrive as plain Exception and propagate.
	 */
	private byte[] decrypt(Device device,int certIdType,byte[]certIdValue,int mechanism,Object params,byte[]data)throws Exception
	{
		try
		{
			int keyCount=device.getKeyPairCount();
			for(int i=0;i<keyCount;i++)
			{
				KeyPair keyPair = device.getKeyPair(i);
				if(keyPair != null)
				{
					try
					{
						byte[] result = this.decrypt(device,keyPair,certIdType,certIdValue,mechanism,params,data);
						if(result != null)
						{
							return result;
						}
					}
					finally
					{
						// Each key pair is freed after its attempt; the finally runs even on the
						// early return.
						keyPair.free();
					}
				}
			}
			
			// Certificates here are not reached through a key pair's index, so the key pair is
			// looked up from the certificate; a null lookup skips it.
			Iterator<Certificate>itr=device.otherCerts.iterator();
			while(itr.hasNext())
			{
				Certificate cert=itr.next();
				KeyPair keyPair=device.getKeyPair(cert);
				if (keyPair != null)
				{
					try
					{
						byte[] result = this.decrypt(device,keyPair,cert,certIdType,certIdValue,mechanism,params,data);
						if(result != null)
						{
							try
							{
								decryptCert=cert.dup();
							}
							catch(PkiException e)
							{
								throw new Exception(e.getMessage());
							}
							return result;
						}
					}
					finally
					{
						keyPair.free();
					}
				}
			}
		}
		catch(PkiException e)
		{
			return null;
		}
		return null;
	}
	
	private byte[] decrypt(Device device,KeyPair keyPair,int certIdType,
		byte[]certIdValue,int mechanism,Object params,byte[]data)throws Exception
	{
		try
		{
			int certCount=keyPair.getCertificateCount();
			for(int i=0;i<certCount;i++)
			{
				Certificate cert=keyPair.getCertificate(i);
				if (cert != null)
				{
					try
					{
						byte[] result = this.decrypt(device,keyPair,cert,certIdType,certIdValue,mechanism,params,data);
						if(result != null)
						{
							try
							{
								// The duplicate is taken before the finally below frees cert, so
								// the kept copy stays usable.
								decryptCert=cert.dup();
							}
							catch(PkiException e)
							{
								throw new Exception(e.getMessage());
							}
							return result;
						}
					}
					finally
					{
						cert.free();
					}
				}
			}
		}
		catch(PkiException e)
		{
			return null;
		}
		return null;
	}
	
	private byte[] decrypt(Device device,KeyPair keyPair,Certificate cert,int certIdType,
		byte[]certIdValue,int mechanism,Object params,byte[]data)throws Exception
	{
		// A non-matching certificate yields null, which tells the callers to move on to the next
		// candidate.
		if(!cert.match(certIdType,certIdValue))
		{
			return null;
		}
		try
		{
			device.forceVerifyUserPwd("\u6570\u5b57\u4fe1\u5c01\u89e3\u5bc6");
			// Mechanism dispatch: 64 runs the data through Util.decodeSM2Cipher first, 16 passes
			// it raw, 32 needs params to be an RSAOAEPParam, and 805306368 or 1610612736 treat
			// params as peer public-key bytes; any other value throws.
			if (mechanism == 64)
			{
				return keyPair.decrypt(mechanism, Util.decodeSM2Cipher(data));
			}
			if (mechanism == 16)
			{
				return keyPair.decrypt(mechanism, data);
			}
			if(mechanism == 32)
			{
				return keyPair.rsaOaepDecrypt((RSAOAEPParam)params,data);
			}
			if(mechanism != 805306368 && mechanism != 1610612736)
			{
				throw new Exception("unknown public key encrypt algo "+mechanism);
			}
			// key agreement with the peer public key passed in params
			byte[]exPublicKeyInfo=(byte[])params;
			PublicKey exPublicKey = null;
			// The peer key bytes are wrapped with this key pair's curve before import.
			byte[] ppkey = Util.newSubjectPublicKeyInfoEncode(keyPair.getECCCurve(),exPublicKeyInfo);
			exPublicKey = device.importSubjectPublicKeyInfo(ppkey);
			if (exPublicKey == null)
			{
				throw new Exception("keyagreement fail,import public key fail");
			}
			try
			{
				if(mechanism==805306368)
					return keyPair.ecDH(exPublicKey);
				else
					return keyPair.ecCDH(exPublicKey);
			}
			finally
			{
				// The imported peer key is freed whether or not the agreement succeeds.
				exPublicKey.free();
			}
		}
		catch(PkiException e)
		{
			// Rethrowing as plain Exception keeps the scanning overloads' PkiException catch from
			// turning a real decryption failure into a silent null.
			throw new Exception(e.getMessage());
		}
	}
	
	public byte[] decrypt(int certIdType,byte[]certIdValue,int mechanism,Object params,byte[]data)throws PkiException
	{
		// The lock is held for the whole search; unlock runs in finally, and an unlock failure is
		// ignored.
		device.lock();
		try
		{
			try 
			{
				byte[]result=this.decrypt(device,certIdType,certIdValue,mechanism,params,data);
				if(result!=null)
				{
					return result;
				}else
				{
					return null;
				}
			}
			catch(PkiException e)
			{
				return null;
			}
			catch(Exception e)
			{
				throw new PkiException(e.getMessage());
			}
		}finally
		{
			try 
			{
				device.unlock();
			} catch (PkiException e) 
			{
			}
		}
	}
	
	public void free()
	{
		device.free();
		if(decryptCert!=null)
		{
			decryptCert.free();
		}
	}

	/**
	 * Returns null before any successful decrypt; otherwise a fresh duplicate that the caller must
	 * free.
	 */
	public Certificate getDecryptCertificate() throws PkiException
	{
		if(decryptCert==null)
		{
			return null;
		}
		return decryptCert.dup();
	}
}
