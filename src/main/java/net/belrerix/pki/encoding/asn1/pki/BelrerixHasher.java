/*
 * Computes message digests on a device, either in one shot through hash or incrementally through
 * init, update and digest. Algorithm OIDs are mapped to the integer codes the device expects. The
 * incremental path keeps one Hash in hashObj: init replaces any previous one, update requires it,
 * and digest finishes and frees it, so init must run again before reuse. free releases hashObj if
 * present, then the device this hasher holds.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.Device;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.Hash;
import net.belrerix.pki.PkiException;

/**
 * 基于设备实现的杂凑算法<br>
 */
public final class BelrerixHasher implements Hashable, Freeable {

	/**
	 * Null outside an init-to-digest cycle; update and digest throw while it is null.
	 */
	private Hash hashObj = null;	
	private Device device;
	/** 构造函数,使用软件设备<br>
	 * @throws PkiException
	 */
	public BelrerixHasher() throws PkiException {
		device = Device.getPseudoDevice();
		if(device==null) throw new PkiException("get software device fail");
	}
	
	/** 构造函数<br>
	 * @param hasher 执行杂凑运算的设备
	 * @throws PkiException
	 */
	public BelrerixHasher(Device hasher) throws PkiException {
		// free() later frees this duplicate, not the device object the caller passed in.
		device = hasher.dup();
		if(device==null) throw new PkiException("device dup fail");
	}

	/** 根据ObjectID返回Netca的算法值<br>
	 * @param oid 算法
	 * @return 内部算法值
	 */
	public static int getBelrerixHashAlgorithm(String oid) {
		// Unknown OIDs give -1. The values must match the hash codes BelrerixKDF passes to Util, for
		// example 8192 for SHA1.
		int alg;

		// Example: "2.16.840.1.101.3.4.2.1" matches the SHA256 branch and returns 16384; a null
		// oid throws NullPointerException at equals.
		if(oid.equals("1.3.14.3.2.26")) alg = 8192;					// sha1
		else if(oid.equals("1.2.156.10197.1.401"))	alg = 28672;		//sm3	
		else if(oid.equals("1.2.840.113549.2.5")) alg = 4096;			// md5
		else if(oid.equals("2.16.840.1.101.3.4.2.4")) alg = 12288;	// SHA224
		else if(oid.equals("2.16.840.1.101.3.4.2.1")) alg = 16384;	// SHA256
		else if(oid.equals("2.16.840.1.101.3.4.2.2")) alg = 20480;	// SHA384
		else if(oid.equals("2.16.840.1.101.3.4.2.3")) alg = 24576;	// SHA512
		
		else if(oid.equals("2.16.840.1.101.3.4.2.5")) alg = 32768;	// SHA-512/224
		else if(oid.equals("2.16.840.1.101.3.4.2.6")) alg = 36864;	// SHA-512/256
		else if(oid.equals("2.16.840.1.101.3.4.2.7")) alg = 40960;	// SHA-3/224
		else if(oid.equals("2.16.840.1.101.3.4.2.8")) alg = 45056;	// SHA-3/256
		else if(oid.equals("2.16.840.1.101.3.4.2.9")) alg = 49152;	// SHA-3/384
		else if(oid.equals("2.16.840.1.101.3.4.2.10")) alg = 53248;	// SHA-3/512
		
		else alg=-1;
		
		return alg;
	}

	public byte[] digest() throws PkiException {
		if(hashObj==null) throw new PkiException("call init first");
		byte[] ret = hashObj.doFinal();

		// Freeing and nulling after doFinal means the next update or digest fails until init is
		// called again.
		hashObj.free();
		hashObj = null;
		
		return ret;
	}

	public void free() {
		if(hashObj!=null) hashObj.free();
		device.free();
	}

	public byte[] hash(AlgorithmIdentifier al,byte[] b,int offset,int len) throws PkiException {
		String oid = al.getOid();
		int alg = getBelrerixHashAlgorithm(oid);
		if(alg<0) throw new PkiException("unknown signature algorithm "+oid);

		Hash h = null;
		try {

			// The one-shot path uses its own Hash and never touches hashObj, so it can run between
			// init and digest without disturbing an incremental digest.
			h = device.newHash(alg);
						
			h.update(b,offset,len);
			
			return h.doFinal();
		} finally {
			if(h!=null) h.free();
		}
	}

	public void init(AlgorithmIdentifier al) throws PkiException {
		String oid = al.getOid();
		int alg = getBelrerixHashAlgorithm(oid);
		if(alg<0) throw new PkiException("unknown signature algorithm "+oid);
		
		// A second init frees the earlier unfinished digest, discarding the data fed to it.
		if(hashObj!=null) {
			hashObj.free();
			hashObj = null;
		}
		
		hashObj = device.newHash(alg);
	}

	public void update(byte[] b, int offset, int len) throws PkiException {
		if(hashObj==null) throw new PkiException("call init first");
		hashObj.update(b,offset,len);
	}
}
