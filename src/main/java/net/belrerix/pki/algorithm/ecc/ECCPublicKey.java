/*
 * Wraps an SM2 public point and performs the public-key operations: encryption, verification of a
 * signature over a hash, and computation of the ZA value that binds a user identity to the curve
 * and key. Encryption and decryption share the KDF, which expands the encoded coordinates of a
 * shared point into a keystream by hashing them with a 4-byte counter. Keys enter through Parse,
 * which takes the uncompressed 0x04 || X || Y encoding, or through the constructors. isCheck
 * caches a passed on-curve test.
 */
package net.belrerix.pki.algorithm.ecc;

import java.math.BigInteger;

import net.belrerix.pki.algorithm.Hash;
import net.belrerix.pki.algorithm.SM3;
import net.belrerix.pki.encoding.asn1.pki.SecureRandomGenerator;

/**
 * ECC公钥
 */
public class ECCPublicKey
{
    private boolean isCheck = false;
    private final Point point;


    public ECCPublicKey(Point pubPoint)
    {
        this(false, pubPoint);
    }


    /**
     * The point is normalized in place before storage, so the caller's Point object changes too.
     */
    public ECCPublicKey(boolean isCheck, Point pubPoint)
    {
        pubPoint.normalize();
        this.point = pubPoint;
        this.isCheck = isCheck;
    }


    /**
     * Hashes Z || counter for counter = 1..ct and concatenates the digests, truncating the last
     * one; e.g. klen 40 with a 32-byte hash takes a full first block and 8 bytes of the second,
     * while klen 0 gives ct 0 and an empty array.
     */
    static public byte[] KDF(Hash hash, byte[] Z, int klen)
    {
        int hlen = hash.getHashLength();
        int ct = (klen + hlen - 1) / hlen;
        byte[] K = new byte[klen];
        byte[] buf = new byte[4];
        for (int i = 0; i < ct; ++i)
        {
            // reset() discards any state left in the caller's hash object before each block.
            hash.reset();
            hash.update(Z, 0, Z.length);
            encodeint4be(buf, i + 1);
            hash.update(buf, 0, buf.length);
            byte[] digest = hash.doFinal();
            if (i != ct - 1)
            {
                System.arraycopy(digest, 0, K, i * hlen, hlen);
            }
            else
            {
                System.arraycopy(digest, 0, K, i * hlen, klen - i * hlen);
            }
        }
        return K;
    }


    static public ECCPublicKey Parse(Curve curve, boolean checkOK,
        byte[] publicKey)
    {
        int length = (curve.getBits() + 7) / 8;
        // Expects one prefix byte plus two fixed-length coordinates, e.g. 65 bytes for a 256-bit
        // curve.
        if (publicKey.length != length * 2 + 1)
        {
            return null;
        }
        if (publicKey[0] != 0x04)
        {
            return null;
        }
        byte[] buf = new byte[length];
        for (int i = 0; i < length; i++)
        {
            buf[i] = publicKey[i + 1];
        }
        BigInteger x = new BigInteger(1, buf);
        buf = new byte[length];
        for (int i = 0; i < length; i++)
        {
            buf[i] = publicKey[i + 1 + length];
        }
        BigInteger y = new BigInteger(1, buf);
        // Points off the curve are rejected here, which is why the key can be marked checked
        // below.
        if (!curve.match(x, y))
        {
            return null;
        }
        Point point = new Point(curve, x, y);
        if (checkOK)
        {
            // checkOK only decides whether the point's precomputation is done now.
            point.preCompute();
        }
        return new ECCPublicKey(true, point);
    }


    static public ECCPublicKey Parse(Curve curve, byte[] publicKey)
    {
        return Parse(curve, false, publicKey);
    }


    /**
     * Writes data as four big-endian bytes, e.g. 1 becomes 00 00 00 01; each byte is shifted into
     * the signed range before the cast.
     */
    static private void encodeint4be(byte[] buf, int data)
    {
        int value = (int)((data >>> 24) & 0xff);
        if (value > 127)
        {
            value = value - 256;
        }
        buf[0] = (byte)value;
        value = (int)((data >>> 16) & 0xff);
        if (value > 127)
        {
            value = value - 256;
        }
        buf[1] = (byte)value;
        value = (int)((data >>> 8) & 0xff);
        if (value > 127)
        {
            value = value - 256;
        }
        buf[2] = (byte)value;
        value = (int)(data & 0xff);
        if (value > 127)
        {
            value = value - 256;
        }
        buf[3] = (byte)value;
    }


    static public boolean isAllZero(byte[] data)
    {
        for (int i = 0; i < data.length; i++)
        {
            if (data[i] != 0)
            {
                return false;
            }
        }
        return true;
    }


    /**
     * 对数据使用SM2加密
     */
    public SM2Cipher SM2Encrypt(byte[] msg, SecureRandomGenerator random)
    {
        return SM2Encrypt(msg, random, new SM3());
    }


    /**
     * 对数据使用SM2加密
     */
    public SM2Cipher SM2Encrypt(byte[] msg, SecureRandomGenerator random,
        Hash hashNode)
    {
        // Empty messages are rejected with null, as are a point at infinity and a failed random
        // source.
        if (msg.length == 0)
        {
            return null;
        }
        if (this.point.isInfinity())
        {
            return null;
        }
        Point C1, point;
        byte[] C2, C3, buf, t;
        BigInteger k;
        Curve curve = this.point.getCurve();
        int length = (curve.getBits() + 7) / 8;
        buf = new byte[length * 2];
        for (;;)
        {
            // Each try draws a new k, so a rejected result is not produced again.
            k = ECCKeyPair.generateK(curve, random);
            if (k == null)
            {
                return null;
            }
            // C1 = k·G is sent; k·P is the shared point that the private key holder rebuilds as
            // d·C1.
            C1 = curve.getG().multiplek(k);
            if (C1.isInfinity())
            {
                continue;
            }
            point = this.point.multiplek(k);
            if (point.isInfinity())
            {
                continue;
            }
            Point.unsignedBigIntegerEncode(curve.getBits(), point.getX(),
                buf, 0);
            Point.unsignedBigIntegerEncode(curve.getBits(), point.getY(),
                buf, length);
            t = KDF(hashNode, buf, msg.length);
            if (t == null)
            {
                return null;
            }
            // An all-zero keystream would leave the message unmasked, so another k is drawn.
            if (isAllZero(t))
            {
                continue;
            }
            break;
        }
        C2 = new byte[msg.length];
        for (int i = 0; i < msg.length; i++)
        {
            int _u = msg[i] ^ t[i];
            _u = _u & 0xff;
            if (_u > 127)
            {
                _u -= 256;
            }
            C2[i] = (byte)_u;
        }
        // C3 = Hash(x2 || msg || y2) over the plaintext, checked by SM2Decrypt after unmasking.
        hashNode.reset();
        hashNode.update(buf, 0, length);
        hashNode.update(msg, 0, msg.length);
        hashNode.update(buf, length, length);
        C3 = hashNode.doFinal();
        return new SM2Cipher(C1, C2, C3);
    }


    /**
     * 散列数据的签名验证
     */
    public boolean SM2VerifyHash(byte[] hash, ECCSignature signData)
    {
        if (signData == null)
        {
            return false;
        }
        BigInteger r = signData.getR();
        BigInteger s = signData.getS();
        // Both r and s must lie in [1, n-1]; anything else fails before any point arithmetic.
        if (r.signum() <= 0)
        {
            return false;
        }
        BigInteger bn = (point.getCurve()).getN();
        if (r.compareTo(bn) >= 0)
        {
            return false;
        }
        if (s.signum() <= 0)
        {
            return false;
        }
        if (s.compareTo(bn) >= 0)
        {
            return false;
        }
        BigInteger t = r.add(s).mod(bn);
        if (t.signum() == 0)
        {
            return false;
        }
        // Computes s·G + t·P; for a valid signature its x coordinate x1 satisfies (e + x1) mod n =
        // r, with t = (r + s) mod n nonzero.
        Point point = (this.point.getCurve()).getG().multiplek(s)
            .add(this.point.multiplek(t));
        BigInteger x = point.getX();
        // A null x coordinate from the sum is treated as a failed verification.
        if (x == null)
        {
            return false;
        }
        // Hash bytes are taken as an unsigned integer e, as in SM2SignHash.
        if (x.add(new BigInteger(1, hash)).mod(bn).equals(r))
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * 公钥检查
     */
    public boolean check()
    {
        // Only the on-curve test is done; a pass is cached in isCheck.
        if (this.isCheck)
        {
            return true;
        }
        Curve curve = this.point.getCurve();
        if (curve.match(this.point.getX(), this.point.getY()))
        {
            this.isCheck = true;
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * 计算ZA，使用SM3和默认用户标识
     */
    public byte[] computeZ()
    {
        return computeZ(new SM3());
    }


    /**
     * 计算ZA，使用默认用户标识
     */
    public byte[] computeZ(Hash hashNode)
    {
        // Default 16-byte identity used when none is given.
        byte[] id = new byte[] { '1', '2', '3', '4', '5', '6', '7', '8',
                '1', '2', '3', '4', '5', '6', '7', '8', };
        return computeZ(hashNode, id);
    }


    /**
     * 计算ZA
     */
    public byte[] computeZ(Hash hashNode, byte[] id)
    {
        byte[] Z;
        // ENTL is the identity length in bits as two big-endian bytes, e.g. a 16-byte id gives 128
        // = 00 80; only the low 16 bits are kept.
        int entlen = id.length * 8;
        Z = new byte[2];
        int value = (int)((entlen >>> 8) & 0xff);
        if (value > 127)
        {
            value = value - 256;
        }
        Z[0] = (byte)value;
        value = (int)(entlen & 0xff);
        if (value > 127)
        {
            value = value - 256;
        }
        Z[1] = (byte)value;
        hashNode.reset();
        hashNode.update(Z, 0, Z.length);
        hashNode.update(id, 0, id.length);

        // a, b, Gx, Gy and the public coordinates are each hashed as fixed-length fields of the
        // curve's byte length, reusing one buffer.
        int bits = point.getCurve().getBits();
        int length = (bits + 7) / 8;
        Z = new byte[length];
        Point.unsignedBigIntegerEncode(bits, point.getCurve().getA(), Z, 0);
        hashNode.update(Z, 0, Z.length);

        Point.unsignedBigIntegerEncode(bits, point.getCurve().getB(), Z, 0);
        hashNode.update(Z, 0, Z.length);

        Point.unsignedBigIntegerEncode(bits, point.getCurve().getG().getX(), Z,
            0);
        hashNode.update(Z, 0, Z.length);

        Point.unsignedBigIntegerEncode(bits, point.getCurve().getG().getY(), Z,
            0);
        hashNode.update(Z, 0, Z.length);

        Point.unsignedBigIntegerEncode(bits, point.getX(), Z, 0);
        hashNode.update(Z, 0, Z.length);

        Point.unsignedBigIntegerEncode(bits, point.getY(), Z, 0);
        hashNode.update(Z, 0, Z.length);

        return hashNode.doFinal();
    }


    /**
     * 编码公钥
     */
    public byte[] encode()
    {
        return this.point.encode();
    }


    /**
     * 获取曲线
     */
    public Curve getCurve()
    {
        return point.getCurve();
    }


    /**
     * 获取X坐标值
     */
    public BigInteger getX()
    {
        return this.point.getX();
    }


    /**
     * 获取Y坐标值
     */
    public BigInteger getY()
    {
        return this.point.getY();
    }


    /**
     * 预计算
     */
    public void preCompute()
    {
        // Parse does the same when checkOK is set.
        point.preCompute();
    }
}
