/*
 * Signs a precomputed hash with a key on a device, using a duplicate of the Device given to the
 * constructor, which free() releases.
 */
package net.belrerix.pki;

public class SignFromDevice implements ISignHash,Freeable {
	private Device device = null;
	
	/**
	 * 
	 * @param device 使用 device.dup()取出Device对象副本，务必保证 dup 成功(device对应的设备不能被热插拔)
	 * @throws PkiException
	 */
	public SignFromDevice(Device device) throws PkiException{
		this.device = device.dup();
	}
	
	/**
	 * free device
	 */
	@Override
	public void free() {
		this.device.free();
	}

	/**
	 * sign
	 */
	@Override
	public byte[] sign(Certificate cert,int algorithm,
			Object signParam,byte[] hashData) throws PkiException {
		Signature signature = null;
		try {
			signature = device.getSignatureObjectForSign(cert, algorithm, signParam);
			// The password check runs after the signature object exists and before signing; any
			// exception is wrapped in PkiException, and the signature object is still freed.
			device.forceVerifyUserPwd("签名");
			return signature.signHash(hashData);
		} catch (Exception e) {
			throw new PkiException(e);
		}finally{
			if(signature != null)
				signature.free();
		}
	}
}
