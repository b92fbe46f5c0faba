/*
 * Supplies random bytes for JOSE operations by passing each request to a device held in a public
 * field, which free releases.
 */
package net.belrerix.pki.encoding.json.jose.impl.netcajni;

import net.belrerix.pki.Device;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.json.jose.IRandomGenerator;

public class BelrerixGenerateRandom implements IRandomGenerator, Freeable{
	
	public BelrerixGenerateRandom() {
		
		this.device = Device.getPseudoDevice();
	}
	
	/**
	 * Keeps a duplicate, so freeing this object releases the duplicate and leaves the caller's
	 * device to the caller.
	 */
	public BelrerixGenerateRandom(Device device) throws PkiException {
		
		this.device = device.dup();
	}

	@Override
	public void free() {
		
		this.device.free();
	}

	@Override
	public byte[] generate(int length) throws PkiException {
	
		return this.device.generateRandom(length);
	}

	public Device device = null;
}
