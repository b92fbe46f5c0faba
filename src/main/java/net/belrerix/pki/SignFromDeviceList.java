/*
 * Signs a hash by asking each device in list order, returning the first signature not refused with
 * NonExistentException.
 */
package net.belrerix.pki;

import java.util.List;

public class SignFromDeviceList implements ISignHash {
	private List<GeneralDevice> devices = null;
	
	public SignFromDeviceList(List<GeneralDevice> list){
		this.devices = list;
	}
	
	@Override
	public byte[] sign(Certificate cert,int algorithm,
			Object signParam,byte[] hashData) throws PkiException {
		ISignHash obj = null;
		for(GeneralDevice device : devices){
			try{
				obj = device.getSignHashObject();
				// Only NonExistentException moves on to the next device; the sign object is freed
				// even after a successful return.
				return obj.sign(cert, algorithm, signParam, hashData);
			}catch(NonExistentException e){
			}finally{
				if(obj instanceof Freeable)
					((Freeable)obj).free();
				obj = null;
			}
		}
		// Reached for an empty list or when every device lacked the key pair.
		throw new NonExistentException("no such keypair");
	}
}
