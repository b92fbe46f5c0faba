/*
 * Holds an SM2 private scalar d with its public point and performs the private-key operations:
 * decrypting SM2 ciphertexts and signing a precomputed hash. A pair comes from a constructor, from
 * random generation with rejection sampling, or from a given scalar. Each path precomputes the
 * inverse of d+1 that signing needs. generateK draws the per-operation random scalar for signing
 * here and for encryption in ECCPublicKey. isCheck records a passed validation so check() can skip
 * repeat work.
 */
package net.belrerix.pki.algorithm.ecc;

import java.math.BigInteger;
import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.algorithm.Hash;
import net.belrerix.pki.algorithm.SM3;
import net.belrerix.pki.encoding.asn1.pki.SecureRandomGenerator;

/**
 * ECC密钥对
 */
public class ECCKeyPair
{
    /**
     * 检查标志
     */
    private boolean isCheck = false;
    private final BigInteger d;
    private final ECCPublicKey pubkey;
    /**
     * (1 + d)^-1 mod n, computed once at construction and reused by every signature.
     */
    private final BigInteger d_1_inverse;


    /**
     * Derives the public point as d·G on the SM2 curve without range-checking d, so the pair stays
     * unchecked until check() passes.
     */
    public ECCKeyPair(BigInteger d)
    {
        Point point = Curve.getSM2Curve().getG().multiplek(d);
        this.d = d;
        this.pubkey = new ECCPublicKey(point);
        this.isCheck = false;
        this.d_1_inverse = computedadd1inverse();
    }


    public ECCKeyPair(BigInteger d, ECCPublicKey pubKey)
    {
        this(false, d, pubKey);
    }


    private ECCKeyPair(boolean isCheck, BigInteger d, ECCPublicKey pubKey)
    {
        this.d = d;
        this.pubkey = pubKey;
        this.isCheck = isCheck;
        this.d_1_inverse = computedadd1inverse();
    }


    private BigInteger computedadd1inverse()
    {
        // BigInteger.modInverse throws ArithmeticException when d+1 shares a factor with n, e.g. d
        // = n-1 gives d+1 = n.
        return this.d.add(BigInteger.ONE).modInverse(pubkey.getCurve()
            .getN());
    }


    /**
     * 生成随机数K，取值范围为[1, n-1]
     */
    static public BigInteger generateK(Curve curve,
        SecureRandomGenerator random)
    {
        BigInteger k;
        // Byte length rounded up from the bit size, e.g. 256 bits gives 32 bytes.
        int length = (curve.getBits() + 7) / 8;
        // Rejection sampling: fresh bytes are drawn until the value falls in [1, n-1], so no
        // modular reduction skews the distribution.
        for (;;)
        {
            byte[] buf;
            try
            {
                buf = random.generate(length);
            }
            catch (PkiException e)
            {
                return null;
            }
            k = new BigInteger(1, buf);
            if ((k.compareTo(curve.getN()) < 0) && (k.signum() > 0))
            {
                break;
            }
        }
        return k;
    }


    /**
     * 产生SM2密钥对
     */
    static public ECCKeyPair generateKeyPair(Curve curve,
        SecureRandomGenerator random)
    {
        BigInteger d;
        int length = (curve.getBits() + 7) / 8;
        // Exclusive bound n-1 keeps d in [1, n-2], so computedadd1inverse always finds an inverse.
        BigInteger order_1 = curve.getN().subtract(BigInteger.ONE);
        for (;;)
        {
            byte[] buf;
            try
            {
                buf = random.generate(length);
            }
            catch (PkiException e)
            {
                return null;
            }
            d = new BigInteger(1, buf);
            if ((d.compareTo(order_1) < 0) && (d.signum() > 0))
            {
                break;
            }
        }
        Point point = curve.getG().multiplek(d);
        // Marked checked because d was range-checked and the point was computed from it.
        return new ECCKeyPair(true, d, new ECCPublicKey(true, point));
    }


    /**
     * 根据私钥构造密钥对
     */
    static public ECCKeyPair getKeyPair(Curve curve, BigInteger d)
    {
        // Same range as generateKeyPair: d ≥ n-1 or d ≤ 0 yields null.
        if (d.compareTo(curve.getN().subtract(BigInteger.ONE)) >= 0)
        {
            return null;
        }
        if (d.signum() <= 0)
        {
            return null;
        }
        Point point = curve.getG().multiplek(d);
        return new ECCKeyPair(true, d, new ECCPublicKey(true, point));
    }


    /**
     * SM2 decryption消息解密
     */
    public byte[] SM2Decrypt(SM2Cipher msg)
    {
        return SM2Decrypt(msg, new SM3());
    }


    /**
     * SM2 decryption消息解密
     * @param hashNode 散列函数
     */
    public byte[] SM2Decrypt(SM2Cipher msg, Hash hashNode)
    {
        if (msg == null)
        {
            return null;
        }
        Point C1 = msg.getC1();
        byte[] C2 = msg.getC2();
        byte[] C3 = msg.getC3();
        // Each malformed input, including C1 off the curve or a C3 of the wrong digest length,
        // yields null rather than an exception.
        if (C1.isInfinity())
        {
            return null;
        }
        if (C2.length == 0)
        {
            return null;
        }
        if (C3.length != hashNode.getHashLength())
        {
            return null;
        }
        Curve curve = pubkey.getCurve();
        if (!curve.match(C1.getX(), C1.getY()))
        {
            return null;
        }
        byte[] M = new byte[C2.length];
        // Shared point (x2, y2) = d·C1, the same point the sender computed as k·P.
        Point point = C1.multiplek(this.d);
        if (point.isInfinity())
        {
            return null;
        }
        // x2 and y2 are written as fixed-length big-endian fields, so a 256-bit curve gives a
        // 64-byte buffer.
        byte[] buf = new byte[((curve.getBits() + 7) / 8) * 2];
        int length = (curve.getBits() + 7) / 8;
        Point.unsignedBigIntegerEncode(curve.getBits(), point.getX(), buf, 0);
        Point.unsignedBigIntegerEncode(curve.getBits(), point.getY(),
            buf, length);
        byte[] t = ECCPublicKey.KDF(hashNode, buf, C2.length);
        if (t == null)
        {
            return null;
        }
        if (ECCPublicKey.isAllZero(t))
        {
            return null;
        }
        // XOR with the keystream recovers the plaintext; the mask and -256 shift map each result
        // into the signed byte range, e.g. 0x80 becomes -128.
        for (int i = 0; i < C2.length; i++)
        {
            int _u = C2[i] ^ t[i];
            _u = _u & 0xff;
            if (_u > 127)
            {
                _u -= 256;
            }
            M[i] = (byte)_u;
        }
        // Integrity check hashes x2 || M || y2, matching the C3 built in SM2Encrypt.
        hashNode.reset();
        hashNode.update(buf, 0, length);
        hashNode.update(M, 0, M.length);
        hashNode.update(buf, length, length);
        t = hashNode.doFinal();
        if (!Arrays.equals(C3, t))
        {
            // Recovered bytes are wiped before returning null when the tag does not match.
            for (int j = 0; j < M.length; j++)
            {
                M[j] = (byte)0;
            }
            return null;
        }
        return M;
    }


    /**
     * SM2签名hash值
     * @param hash hash值
     * @param random 随机数提供器
     */
    public ECCSignature SM2SignHash(byte[] hash,
        SecureRandomGenerator random)
    {
        Curve curve = pubkey.getCurve();
        BigInteger e = new BigInteger(1, hash);
        BigInteger r, s;
        BigInteger order = curve.getN();
        for (;;)
        {
            BigInteger k = generateK(curve, random);
            if (k == null)
            {
                return null;
            }
            Point point = curve.getG().multiplek(k);
            if (point.isInfinity())
            {
                continue;
            }
            // r = (e + x1) mod n, with e the hash read as an unsigned big-endian integer; r = 0 is
            // discarded and another k is drawn.
            r = e.add(point.getX()).mod(order);
            if (r.signum() == 0)
            {
                continue;
            }
            // When r + k equals n the loop also draws a new k; otherwise s = (1 + d)^-1 · (k -
            // r·d) mod n.
            if (r.add(k).compareTo(order) != 0)
            {
                s = k.subtract(r.multiply(this.d)).mod(order);
                s = this.d_1_inverse.multiply(s).mod(order);
                break;
            }
        }
        ECCSignature retval = new ECCSignature(r, s);
        return retval;
    }


    /**
     * 密钥对检查
     */
    public boolean check()
    {
        // Pairs from generateKeyPair or getKeyPair, or ones that already passed, return at once.
        if (isCheck)
        {
            return true;
        }
        if (!pubkey.check())
        {
            return false;
        }
        BigInteger order_1 = pubkey.getCurve().getN()
            .subtract(BigInteger.ONE);
        if (this.d.compareTo(order_1) >= 0)
        {
            return false;
        }
        if (this.d.signum() <= 0)
        {
            return false;
        }
        // Recomputing d·G and comparing both coordinates confirms that the stored public key
        // belongs to d.
        Point point = pubkey.getCurve().getG().multiplek(this.d);
        if (point.isInfinity())
        {
            return false;
        }
        if (!pubkey.getX().equals(point.getX()))
        {
            return false;
        }
        if (!pubkey.getY().equals(point.getY()))
        {
            return false;
        }
        this.isCheck = true;
        return true;
    }


    /**
     * 获取私钥
     */
    public BigInteger getPrivateKey()
    {
        return this.d;
    }


    /**
     * 获取公钥
     */
    public ECCPublicKey getPublicKey()
    {
        return this.pubkey;
    }
}
