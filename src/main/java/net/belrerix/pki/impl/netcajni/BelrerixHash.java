package net.belrerix.pki.impl.netcajni;

import net.belrerix.pki.Device;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.Hash;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.global.IHash;

/**
 * 哈希运算包装类
 * 
 */
public class BelrerixHash implements Freeable, IHash {
	private Hash hash;

	/**
	 * 构造函数
	 * 
	 * 返回一个哈希对象
	 * 
	 * @param HASH_ALGO
	 *            哈希算法，取值Hash.MD5 Hash.SHA1 Hash.SHA224 Hash.SHA256
	 *            Hash.SHA384 Hash.SHA512 Hash.SHA512_224 Hash.SHA512_256
	 *            Hash.SHA3_224 Hash.SHA3_256 Hash.SHA3_384 Hash.SHA3_512
	 *            Hash.SM3
	 * @throws PkiException 操作错误
	 */
	public BelrerixHash(int HASH_ALGO) throws PkiException {
		hash = new Hash(HASH_ALGO);
	}

	/**
	 * 构造函数
	 * 
	 * 返回一个哈希对象
	 * 
	 * @param algOid
	 *            哈希算法OID或名称，取OID值：1.2.840.113549.2.5(MD5）
	 *            1.3.14.3.2.26(SHA-1) 2.16.840.1.101.3.4.2.4(SHA-224)
	 *            2.16.840.1.101.3.4.2.1(SHA-256) 2.16.840.1.101.3.4.2.2(SHA-384)
	 *            2.16.840.1.101.3.4.2.3(SHA-512)
	 *            2.16.840.1.101.3.4.2.5(SHA-512/224)
	 *            2.16.840.1.101.3.4.2.6(SHA-512/256)
	 *            2.16.840.1.101.3.4.2.7(SHA3-224) 2.16.840.1.101.3.4.2.8(SHA3
	 *            -256) 2.16.840.1.101.3.4.2.9(SHA3-384)
	 *            2.16.840.1.101.3.4.2.10(SHA3 -512) 1.2.156.10197.1.401（SM3）
	 *            名称：MD5 SHA-1(SHA1) SHA-224(SHA224) SHA-256(SHA256)
	 *            SHA-384(SHA384) SHA-512(SHA512) SHA-512/224(SHA512/224)
	 *            SHA-512/256(SHA512/256) SHA3-224 SHA3-256 SHA3-384 SHA3-512 SM3
	 * @throws PkiException 操作错误
	 */
	public BelrerixHash(String algOid) throws PkiException {
		// -1 marks an unrecognized OID or name. It is turned into an exception here, so the Hash
		// constructor never receives it.
		int HASH_ALGO = getHashAlgoFormString(algOid);
		if (HASH_ALGO == -1) {
			throw new PkiException("unknown algo");
		}
		hash = new Hash(HASH_ALGO);
	}

	/**
	 * 构造函数
	 * 
	 * 得到一个哈希对象
	 * 
	 * @param device
	 *            设备对象
	 * @param HASH_ALGO
	 *            哈希算法，取值Hash.MD5 Hash.SHA1 Hash.SHA224 Hash.SHA256
	 *            Hash.SHA384 Hash.SHA512 Hash.SHA512_224 Hash.SHA512_256
	 *            Hash.SHA3_224 Hash.SHA3_256 Hash.SHA3_384 Hash.SHA3_512
	 *            Hash.SM3
	 * @throws PkiException 操作错误
	 * @see #getHashAlgoFormString(String)
	 */
	public BelrerixHash(Device device, int HASH_ALGO) throws PkiException {
		// Unlike the other constructors, the hash object is created by the given device rather
		// than by the Hash constructor.
		hash = device.newHash(HASH_ALGO);
	}

	/**
	 * 根据硬件算法标识或者名称获取软件算法标识
	 * 
	 * @param algOID
	 *            硬件算法标识或者名称
	 * @return 软件算法标识，即{@link Hash}中的某一种算法；无法识别时返回-1
	 */
	private int getHashAlgoFormString(String algOID) {
		// OIDs are matched exactly and are tried before names. A null argument throws
		// NullPointerException here. Each OID must map to the same value as its name in the second
		// chain, e.g. "1.2.840.113549.2.5" and "MD5" both give 4096, so a new algorithm needs an
		// entry in both chains.
		if (algOID.equals("1.2.840.113549.2.5")) {
			return 4096;
		} else if (algOID.equals("1.3.14.3.2.26")) {
			return 8192;
		} else if (algOID.equals("2.16.840.1.101.3.4.2.4")) {
			return 12288;
		} else if (algOID.equals("2.16.840.1.101.3.4.2.1")) {
			return 16384;
		} else if (algOID.equals("2.16.840.1.101.3.4.2.2")) {
			return 20480;
		} else if (algOID.equals("2.16.840.1.101.3.4.2.3")) {
			return 24576;
		} else if (algOID.equals("2.16.840.1.101.3.4.2.5")) {
			return 32768;
		} else if (algOID.equals("2.16.840.1.101.3.4.2.6")) {
			return 36864;
		} else if(algOID.equals("2.16.840.1.101.3.4.2.7")) {
			return 40960;
		} else if(algOID.equals("2.16.840.1.101.3.4.2.8")) {
			return 45056;
		} else if(algOID.equals("2.16.840.1.101.3.4.2.9")) {
			return 49152;
		} else if(algOID.equals("2.16.840.1.101.3.4.2.10")) {
			return 53248;
		} else if (algOID.equals("1.2.156.10197.1.401")) {
			return 28672;
		}

		// Names are matched case-insensitively: "sha256", "Sha-256" and "SHA256" all give 16384.
		// Only the SHA-1 and SHA-2 names also accept a form without the hyphen. The SHA3 names
		// need it.
		algOID = algOID.toUpperCase();
		if (algOID.equals("MD5")) {
			return 4096;
		} else if (algOID.equals("SHA-1") || algOID.equals("SHA1")) {
			return 8192;
		} else if (algOID.equals("SHA-224") || algOID.equals("SHA224")) {
			return 12288;
		} else if (algOID.equals("SHA-256") || algOID.equals("SHA256")) {
			return 16384;
		} else if (algOID.equals("SHA-384") || algOID.equals("SHA384")) {
			return 20480;
		} else if (algOID.equals("SHA-512") || algOID.equals("SHA512")) {
			return 24576;
		} else if (algOID.equals("SHA-512/224") || algOID.equals("SHA512/224")) {
			return 32768;
		} else if (algOID.equals("SHA-512/256") || algOID.equals("SHA512/256")) {
			return 36864;
		} else if(algOID.equals("SHA3-224")) {
			return 40960;
		} else if(algOID.equals("SHA3-256")) {
			return 45056;
		} else if(algOID.equals("SHA3-384")) {
			return 49152;
		} else if(algOID.equals("SHA3-512")) {
			return 53248;
		} else if (algOID.equals("SM3")) {
			return 28672;
		}

		// Unknown input is reported as -1 instead of thrown, leaving the error to the caller.
		return -1;
	}

	/**
	 * 结束HASH
	 * 
	 * @return 返回HASH值
	 * @throws PkiException 操作错误
	 */
	public byte[] doFinal() throws PkiException {
		return hash.doFinal();
	}

	/**
	 * 释放哈希运算
	 */
	public void free() {
		hash.free();
	}

	public Hash getHashObject() {
		return this.hash;
	}

	/**
	 * 哈希计算
	 * 
	 * @param data
	 *            哈希数据
	 * @param off
	 *            哈希数据在data数组中的起始位置
	 * @param len
	 *            哈希数据的长度
	 * @throws PkiException 操作错误
	 */
	public void update(byte[] data, int off, int len) throws PkiException {
		hash.update(data, off, len);
	}

}
