package net.belrerix.pki.algorithm.ecc;

import static org.junit.Assert.assertArrayEquals;

import java.math.BigInteger;

import net.belrerix.pki.algorithm.SM3;

import org.junit.Test;

public class ECCPublicKeyTest {

	@Test(timeout = 60000)
	public void encryptsWhenTheFirstKGivesAnAllZeroKeyStream() {
		Curve curve = Curve.getSM2Curve();
		ECCKeyPair keyPair = ECCKeyPair.getKeyPair(curve, BigInteger.valueOf(7));
		Point pub = curve.getG().multiplek(BigInteger.valueOf(7));
		// the smallest k whose one-byte key stream KDF(x2 || y2) is 0
		BigInteger zeroK = BigInteger.ONE;
		for (;; zeroK = zeroK.add(BigInteger.ONE)) {
			Point p = pub.multiplek(zeroK);
			byte[] buf = new byte[64];
			Point.unsignedBigIntegerEncode(256, p.getX(), buf, 0);
			Point.unsignedBigIntegerEncode(256, p.getY(), buf, 32);
			if (ECCPublicKey.KDF(new SM3(), buf, 1)[0] == 0)
				break;
		}
		// the first draw gives that k, every later one k = 1, which the search passed over
		final BigInteger[] draws = { zeroK, BigInteger.ONE };
		final int[] n = { 0 };
		byte[] msg = { 42 };
		SM2Cipher cipher = keyPair.getPublicKey().SM2Encrypt(msg, len -> {
			byte[] out = new byte[len];
			Point.unsignedBigIntegerEncode(len * 8, draws[Math.min(n[0]++, 1)], out, 0);
			return out;
		});
		assertArrayEquals(msg, keyPair.SM2Decrypt(cipher));
	}
}
