/*
 * Derives keys, IVs and MAC keys from a password and salt by repeated hashing in software. The
 * three public methods differ only in the ID byte passed to derive. derive expands salt and
 * password to whole v-byte blocks and hashes the ID block plus that input iterations times for
 * each output block. Between blocks it adds the last hash into every input block. Digest and block
 * lengths come from the hash OID alone, so an OID outside getHashLength fails before any hashing.
 */
package net.belrerix.pki.encoding.asn1.pki.pkcs12;

import java.math.BigInteger;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.SoftwareHasher;

/**
 * The PKCS#12 key derivation (RFC 7292 appendix B.2) in software. ID 1 derives a key, 2 an IV
 * and 3 a MAC key. The password is taken as BMPString with two zero bytes at the end.
 */
public class Pkcs12KDF {

	public byte[] getKey(String hashAlgoOID, String password, byte[] salt, int iterations, int keyLen)
			throws PkiException {
		return derive(1, hashAlgoOID, password, salt, iterations, keyLen);
	}

	public byte[] getIV(String hashAlgoOID, String password, byte[] salt, int iterations, int ivLen)
			throws PkiException {
		return derive(2, hashAlgoOID, password, salt, iterations, ivLen);
	}

	public byte[] getMacKey(String hashAlgoOID, String password, byte[] salt, int iterations)
			throws PkiException {
		// The MAC key is always exactly one digest of the chosen hash long.
		return derive(3, hashAlgoOID, password, salt, iterations, getHashLength(hashAlgoOID));
	}

	/**
	 * Digest length u in bytes.
	 */
	protected int getHashLength(String hashAlgoOID) throws PkiException {
		if (hashAlgoOID.equals("1.3.14.3.2.26")) return 20;
		if (hashAlgoOID.equals("2.16.840.1.101.3.4.2.4")) return 28;
		if (hashAlgoOID.equals("2.16.840.1.101.3.4.2.1")) return 32;
		if (hashAlgoOID.equals("2.16.840.1.101.3.4.2.2")) return 48;
		if (hashAlgoOID.equals("2.16.840.1.101.3.4.2.3")) return 64;
		if (hashAlgoOID.equals("1.2.156.10197.1.401")) return 32;
		throw new PkiException("unknown hash algo:" + hashAlgoOID);
	}

	/**
	 * Block length v in bytes.
	 */
	private int getBlockLength(String hashAlgoOID) throws PkiException {
		// Digests longer than 32 bytes get 128-byte blocks and the rest get 64, so a 48-byte
		// digest gives v = 128.
		return getHashLength(hashAlgoOID) > 32 ? 128 : 64;
	}

	private static byte[] fill(byte[] src, int v) {
		// Empty input stays empty, so a null password or an empty salt adds no blocks.
		if (src.length == 0)
			return new byte[0];
		// Rounds up to a multiple of v and repeats src cyclically: 8 bytes with v = 64 give 64
		// bytes, and 70 bytes give 128.
		int len = v * ((src.length + v - 1) / v);
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++)
			out[i] = src[i % src.length];
		return out;
	}

	private byte[] derive(int id, String hashAlgoOID, String password, byte[] salt, int iterations, int n)
			throws PkiException {
		int u = getHashLength(hashAlgoOID);
		int v = getBlockLength(hashAlgoOID);
		AlgorithmIdentifier alg = AlgorithmIdentifier.CreateAlgorithmIdentifier(hashAlgoOID);
		SoftwareHasher hasher = new SoftwareHasher();

		// Two big-endian bytes per char plus two trailing zero bytes, so "ab" becomes 00 61 00 62
		// 00 00; a null password gives no bytes at all.
		byte[] pwd = new byte[password == null ? 0 : (password.length() + 1) * 2];
		for (int i = 0; password != null && i < password.length(); i++) {
			pwd[2 * i] = (byte) (password.charAt(i) >> 8);
			pwd[2 * i + 1] = (byte) password.charAt(i);
		}
		byte[] d = new byte[v];
		for (int i = 0; i < v; i++)
			d[i] = (byte) id;
		byte[] s = fill(salt, v);
		byte[] p = fill(pwd, v);
		// Both parts are whole v-byte blocks, which the block-by-block update below relies on.
		byte[] in = new byte[s.length + p.length];
		System.arraycopy(s, 0, in, 0, s.length);
		System.arraycopy(p, 0, in, s.length, p.length);

		byte[] out = new byte[n];
		// Number of digests needed, rounded up: n = 24 with u = 20 gives c = 2, and the second
		// block contributes only 4 bytes.
		int c = (n + u - 1) / u;
		for (int i = 0; i < c; i++) {
			byte[] buf = new byte[v + in.length];
			System.arraycopy(d, 0, buf, 0, v);
			System.arraycopy(in, 0, buf, v, in.length);
			byte[] a = hasher.hash(alg, buf, 0, buf.length);
			// The first hash already counts as one iteration, so iterations of 0 or 1 both hash
			// once.
			for (int j = 1; j < iterations; j++)
				a = hasher.hash(alg, a, 0, a.length);
			System.arraycopy(a, 0, out, i * u, Math.min(u, n - i * u));
			// The input update is skipped after the last block because nothing reads it
			// afterwards.
			if (i == c - 1)
				break;
			// I_j = (I_j + B + 1) mod 2^(8v) for each v-byte block of I
			byte[] b = fill(a, v);
			// B is the digest repeated to v bytes; adding one here lets each block add B + 1 in a
			// single step.
			BigInteger b1 = new BigInteger(1, b).add(BigInteger.ONE);
			for (int j = 0; j < in.length; j += v) {
				byte[] block = new byte[v];
				System.arraycopy(in, j, block, 0, v);
				byte[] sum = new BigInteger(1, block).add(b1).toByteArray();
				// keep the low v bytes
				int from = Math.max(0, sum.length - v);
				int len = sum.length - from;
				// toByteArray may return an extra carry or sign byte, which from drops, or fewer
				// than v bytes, which land right-aligned in the zeroed block.
				java.util.Arrays.fill(in, j, j + v, (byte) 0);
				System.arraycopy(sum, from, in, j + v - len, len);
			}
		}
		return out;
	}
}
