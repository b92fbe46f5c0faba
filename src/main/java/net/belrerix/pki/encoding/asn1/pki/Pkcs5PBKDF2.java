/*
 * Derives key bytes from a password with PBKDF2. kdf validates the AlgorithmIdentifier and its
 * PBKDF2Params, then looks up the PRF's HMAC output length and hash OID in two tables. It then
 * builds the output one HMAC-sized block at a time. For each block, deriveBlock is given the salt
 * followed by a 4-byte big-endian block counter, and XORs together all iterCount chained HMAC
 * outputs. The hasher chosen at construction backs the SoftwareHmac that computes every HMAC.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.Sequence;

public final class Pkcs5PBKDF2 implements IKDF {
	/**
	 * Hash provider handed to a new SoftwareHmac on every kdf call; the no-argument constructor
	 * fills it with a JCEHasher.
	 */
	private Hashable hasher;

	public Pkcs5PBKDF2() {
		hasher = new JCEHasher();
	}

	public Pkcs5PBKDF2(Hashable hasher) {
		this.hasher = hasher;
	}

	/**
	 * Computes one PBKDF2 block: U1 is the HMAC of initBlock, each later U is the HMAC of the
	 * previous one, and the result is U1 XOR U2 ... XOR Un. The array from the first call is kept
	 * as the accumulator, and later outputs are XORed into it in place.
	 */
	private byte[] deriveBlock(IHmac hmac, String algo, byte[] key,
			int iterCount, byte[] initBlock) throws PkiException {
		byte[] b = initBlock;
		byte[] ret = null;
		for (int i = 0; i < iterCount; i++) {
			b = hmac.hmac(algo, key, b, 0, b.length);
			if (i == 0)
				ret = b;
			else
				xor(ret, b);
		}
		return ret;
	}

	/**
	 * Writes value as four big-endian bytes starting at offset; a block counter of 2 becomes 00 00
	 * 00 02.
	 */
	private void encode4Be(byte[] data, int offset, int value) {
		data[offset + 0] = ubyte2int((value >> 24) & 0xFF);
		data[offset + 1] = ubyte2int((value >> 16) & 0xFF);
		data[offset + 2] = ubyte2int((value >> 8) & 0xFF);
		data[offset + 3] = ubyte2int(value & 0xFF);
	}

	/**
	 * Maps an HMAC PRF OID to the hash OID passed to SoftwareHmac. It lists the same OIDs as
	 * getHmacLength, so any PRF that passes the length check in kdf also gets a non-null hash OID
	 * here.
	 */
	private String getHashAlgoFromHmac(String hmacAlgo) {
		if (hmacAlgo.equals("1.2.840.113549.2.7"))
			return "1.3.14.3.2.26";
		if (hmacAlgo.equals("1.2.840.113549.2.8"))
			return "2.16.840.1.101.3.4.2.4";
		if (hmacAlgo.equals("1.2.840.113549.2.9"))
			return "2.16.840.1.101.3.4.2.1";
		if (hmacAlgo.equals("1.2.840.113549.2.10"))
			return "2.16.840.1.101.3.4.2.2";
		if (hmacAlgo.equals("1.2.840.113549.2.11"))
			return "2.16.840.1.101.3.4.2.3";
		if (hmacAlgo.equals("1.2.840.113549.2.12"))
			return "2.16.840.1.101.3.4.2.5";
		if (hmacAlgo.equals("1.2.840.113549.2.13"))
			return "2.16.840.1.101.3.4.2.6";
		if (hmacAlgo.equals("2.16.840.1.101.3.4.2.13"))
			return "2.16.840.1.101.3.4.2.7";
		if (hmacAlgo.equals("2.16.840.1.101.3.4.2.14"))
			return "2.16.840.1.101.3.4.2.8";
		if (hmacAlgo.equals("2.16.840.1.101.3.4.2.15"))
			return "2.16.840.1.101.3.4.2.9";
		if (hmacAlgo.equals("2.16.840.1.101.3.4.2.16"))
			return "2.16.840.1.101.3.4.2.10";
		if (hmacAlgo.equals("1.2.156.10197.1.401.3.1"))
			return "1.2.156.10197.1.401";
		return null;
	}

	/**
	 * Gives the HMAC output length in bytes for each supported PRF OID, or -1 for any other, which
	 * kdf turns into an exception.
	 */
	private int getHmacLength(String oid) {
		if (oid.equals("1.2.840.113549.2.7"))
			return 20;
		if (oid.equals("1.2.840.113549.2.8"))
			return 28;
		if (oid.equals("1.2.840.113549.2.9"))
			return 32;
		if (oid.equals("1.2.840.113549.2.10"))
			return 48;
		if (oid.equals("1.2.840.113549.2.11"))
			return 64;
		if (oid.equals("1.2.840.113549.2.12"))
			return 28;
		if (oid.equals("1.2.840.113549.2.13"))
			return 32;
		if (oid.equals("2.16.840.1.101.3.4.2.13"))
			return 28;
		if (oid.equals("2.16.840.1.101.3.4.2.14"))
			return 32;
		if (oid.equals("2.16.840.1.101.3.4.2.15"))
			return 48;
		if (oid.equals("2.16.840.1.101.3.4.2.16"))
			return 64;
		if (oid.equals("1.2.156.10197.1.401.3.1"))
			return 32;
		return -1;
	}

	/**
	 * Maps 0..255 to the signed byte with the same bit pattern; for example, 200 becomes -56.
	 */
	private byte ubyte2int(int ubyte) {
		if (ubyte >= 128)
			return (byte) (ubyte - 256);
		return (byte) ubyte;
	}

	/**
	 * XORs b2 into b1 in place over b1's length, so b2 must be at least as long as b1.
	 */
	private void xor(byte[] b1, byte[] b2) {
		for (int i = 0; i < b1.length; i++)
			b1[i] ^= b2[i];
	}

	@Override
	public byte[] kdf(AlgorithmIdentifier algo, byte[] key, byte[] z,
			int keyLength) throws PkiException {
		// Only the PBKDF2 algorithm OID is accepted. Its parameters are required and carry the
		// salt, iteration count, optional key length and PRF.
		if (!algo.getOid().equals("1.2.840.113549.1.5.12")) {
			throw new PkiException("unsupport algo:" + algo.getOid());
		}
		ASN1Object param = algo.getParam();
		if (param == null)
			throw new PkiException("PBKDF2 no param");
		PBKDF2Params p = new PBKDF2Params((Sequence) param
				.to(PBKDF2Params.getASN1Type()));
		byte[] salt = p.getSalt();
		if (salt == null)
			throw new PkiException("PBKDF2 param no salt value");
		int iterCount = p.getIterationCount();
		// A key length encoded in the parameters must match the one the caller requests; when
		// absent, the caller's value is used alone.
		if (p.hasKeyLength() && p.getKeyLength() != keyLength)
			throw new PkiException("keyLength mismatch");
		AlgorithmIdentifier prf = p.getPrf();
		int hmlen = getHmacLength(prf.getOid());
		if (hmlen == -1) {
			throw new PkiException("unsupport prf:" + prf.getOid());
		}
		int dkLen = keyLength;
		if (dkLen <= 0)
			throw new PkiException("bad length:" + keyLength);
		// Block count is rounded up, and rLen is the number of bytes taken from the last block.
		// For dkLen 40 and hmlen 32, blockCount is 2 and rLen is 40 - 32 = 8; when dkLen is a
		// multiple of hmlen, rLen equals hmlen.
		int blockCount = (dkLen % hmlen == 0) ? (dkLen / hmlen)
				: ((dkLen / hmlen) + 1);
		int rLen = dkLen - (blockCount - 1) * hmlen;
		byte[] out = new byte[dkLen];
		SoftwareHmac hmac = new SoftwareHmac(hasher);
		String hashAlgo = getHashAlgoFromHmac(prf.getOid());
		// Buffer laid out as the salt followed by a 4-byte counter; the salt is copied once, and
		// only the counter bytes are rewritten for each block.
		byte saltAnd1[] = new byte[salt.length + 4];
		for (int i = 0; i < salt.length; i++)
			saltAnd1[i] = salt[i];
		int offset = 0;
		for (int i = 0; i < blockCount; i++) {
			// Block counters start at 1, not 0.
			encode4Be(saltAnd1, salt.length, i + 1);
			byte[] block = deriveBlock(hmac, hashAlgo, key, iterCount, saltAnd1);
			// Earlier blocks are copied whole, and the last one contributes only rLen bytes, so
			// out is filled exactly to dkLen.
			if (i == blockCount - 1) {
				for (int j = 0; j < rLen; j++)
					out[offset + j] = block[j];
			} else {
				for (int j = 0; j < hmlen; j++)
					out[offset + j] = block[j];
			}
			offset += hmlen;
		}
		return out;
	}
}
