/*
 * Holds an elliptic-curve public key as a curve code plus an uncompressed point, 0x04 followed by
 * X and Y, with each coordinate padded to the field byte length. A key can be built from a curve
 * code and point, from a SubjectPublicKeyInfo, or from a TLV encoding tagged 7F49 that holds a B0
 * point element and an F0 one-byte curve reference. encode writes that same TLV layout back. In
 * every constructor getBits sets the expected point size: the field length fl is (bits+7)/8 and
 * the point is 2*fl+1 bytes. toSubjectPublicKeyInfo splits the point back into X and Y and maps
 * the curve code to its identifier.
 */
package net.belrerix.pki.encoding.globalplatform;

import java.math.BigInteger;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.PublicKey;
import net.belrerix.pki.encoding.asn1.pki.SubjectPublicKeyInfo;

/**
 * GP ECC 公钥实现
 */
public final class ECCPublicKey extends PublicKey
{
	/**
	 * ECC NIST-P256
	 */
	public final static int NIST_P256 = 0;
	
	/**
	 * ECC NIST-P384
	 */
	public final static int NIST_P384 = 1;
	
	/**
	 * ECC NIST-P521
	 */
	public final static int NIST_P521 = 2;
	
	/**
	 * ECC Brainpool-P256R1
	 */
	public final static int BRAINPOOL_P256R1 = 3;
	
	/**
	 * ECC Brainpool-P256T1
	 */
	public final static int BRAINPOOL_P256T1 = 4;
	
	/**
	 * ECC Brainpool-P384R1
	 */
	public final static int BRAINPOOL_P384R1 = 5;
	
	/**
	 * ECC Brainpool-P384T1
	 */
	public final static int BRAINPOOL_P384T1 = 6;
	
	/**
	 * ECC Brainpool-P512R1
	 */
	public final static int BRAINPOOL_P512R1 = 7;
	
	/**
	 * ECC Brainpool-P512T1
	 */
	public final static int BRAINPOOL_P512T1 = 8;

	/**
	 * ECC FRP256V1
	 */
	public final static int FRP256V1 = 0x40;

	// ECC 曲线
	// ECC Curve
	private int curve;
	
	//ECC Q 分量
	//ECC public point coordinates
	private byte[] Q;
	
	/**
	 * Maps a curve object identifier string to its curve code, or to -1 when it is not one of the
	 * ten listed; the SubjectPublicKeyInfo constructor relies on that -1 to reject the key.
	 */
	private int getCurveFromOid(String oid)
	{
		if (oid.equals("1.2.840.10045.3.1.7"))
			return NIST_P256;
		else if (oid.equals("1.3.36.3.3.2.8.1.1.7"))
			return BRAINPOOL_P256R1;
		else if (oid.equals("1.2.250.1.223.101.256.1"))
			return FRP256V1;
		else if (oid.equals("1.3.36.3.3.2.8.1.1.8"))
			return BRAINPOOL_P256T1;
		else if (oid.equals("1.3.36.3.3.2.8.1.1.12"))
			return BRAINPOOL_P384T1;
		else if (oid.equals("1.3.36.3.3.2.8.1.1.11"))
			return BRAINPOOL_P384R1;
		else if (oid.equals("1.3.36.3.3.2.8.1.1.13"))
			return BRAINPOOL_P512R1;
		else if (oid.equals("1.3.36.3.3.2.8.1.1.14"))
			return BRAINPOOL_P512T1;
		else if (oid.equals("1.3.132.0.34"))
			return NIST_P384;
		else if (oid.equals("1.3.132.0.35"))
			return NIST_P521;
		else
			return -1;
	}
	
	/**
	 * Inverse of getCurveFromOid, used by toSubjectPublicKeyInfo; an unknown curve code yields
	 * null.
	 */
	private String getCurveOid()
	{
		if (curve == NIST_P256)
			return "1.2.840.10045.3.1.7";
		else if (curve == BRAINPOOL_P256R1)
			return "1.3.36.3.3.2.8.1.1.7";
		else if (curve == FRP256V1)
			return "1.2.250.1.223.101.256.1";
		else if (curve == BRAINPOOL_P256T1)
			return "1.3.36.3.3.2.8.1.1.8";
		else if (curve == BRAINPOOL_P384T1)
			return "1.3.36.3.3.2.8.1.1.12";
		else if (curve == BRAINPOOL_P384R1)
			return "1.3.36.3.3.2.8.1.1.11";
		else if (curve == BRAINPOOL_P512T1)
			return "1.3.36.3.3.2.8.1.1.14";
		else if (curve == BRAINPOOL_P512R1)
			return "1.3.36.3.3.2.8.1.1.13";
		else if (curve == NIST_P384)
			return "1.3.132.0.34";
		else if (curve == NIST_P521)
			return "1.3.132.0.35";
		else
			return null;
	}
	
	/**
	 * @param curve		ECC曲线，可选值有：<br>
	 * ECCPublicKey.NIST_P256 <br>
	 * ECCPublicKey.NIST_P384 <br>
	 * ECCPublicKey.NIST_P521 <br>
	 * ECCPublicKey.BRAINPOOL_P256R1 <br>
	 * ECCPublicKey.BRAINPOOL_P256T1 <br>
	 * ECCPublicKey.BRAINPOOL_P384R1 <br>
	 * ECCPublicKey.BRAINPOOL_P384T1 <br>
	 * ECCPublicKey.BRAINPOOL_P512R1 <br>
	 * ECCPublicKey.BRAINPOOL_P512T1 <br>
	 * ECCPublicKey.FRP256V1 <br>
	 * @param Q			Q 分量，04无压缩的格式
	 * @throws PkiException
	 */
	public ECCPublicKey(int curve,byte[] Q)throws PkiException
	{
		// The curve must be checked before getBits is used below, because an unknown code makes
		// getBits return -1.
		if (curve != NIST_P256 && 
			curve != BRAINPOOL_P256R1 && curve != FRP256V1 && 
			curve != BRAINPOOL_P256T1 && curve != BRAINPOOL_P384T1 &&
			curve != BRAINPOOL_P384R1 && curve != BRAINPOOL_P512R1 &&
			curve != BRAINPOOL_P512T1 && curve != NIST_P384 && curve != NIST_P521)
			throw new PkiException("unsupport curve");
		
		this.curve = curve;
		
		// The field byte length rounds the bit size up: 256 bits gives 32, and 521 bits gives
		// (521+7)/8 = 66, so a P-521 point must be 2*66+1 = 133 bytes.
		int fl = (getBits() + 7) / 8;
		
		if (Q.length != 2 * fl + 1)
			throw new PkiException("bad public key length");
		
		if (Q[0] != 0x04)
			throw new PkiException("bad public key data");
		
		this.curve = curve;
		
		// The caller's array is kept as is, not copied.
		this.Q = Q;
	}
	
	/**
	 * 从 SubjectPublicKeyInfo 编码的公钥信息中获取 ECC 公钥
	 * @param keyInfo 待解码的 ECC 公钥
	 * @throws NullPointerException 当 keyInfo 为 null 时，抛出此异常
	 * @throws PkiException 当解码遇到任何问题时，抛出此异常
	 */
	public ECCPublicKey(SubjectPublicKeyInfo keyInfo)throws PkiException
	{
		// The ASN.1 ECC key class decodes the SubjectPublicKeyInfo structure and supplies the
		// curve identifier and the coordinates as integers.
		net.belrerix.pki.encoding.asn1.pki.ECCPublicKey ecc = new net.belrerix.pki.encoding.asn1.pki.ECCPublicKey(keyInfo);
		
		String oid = ecc.getCurve();
		
		curve = getCurveFromOid(oid);
		
		if (curve == -1)
			throw new PkiException("unsupport curve :" + oid);
		
		int fl = (getBits() + 7) / 8;
		
		// toByteArray gives a minimal two's-complement form, so a coordinate with its top bit set
		// carries an extra leading zero byte, and a small coordinate can be shorter than fl.
		byte[] x = ecc.getX().toByteArray();
		
		byte[] y = ecc.getY().toByteArray();
		
		Q = new byte[2 * fl + 1];
		
		Q[0] = 0x04;
		
		// Above fl, only a length of fl+1 with a zero first byte is accepted; for P-256 a 33-byte
		// x starting with 0x00 passes, while 33 bytes with a nonzero first byte, or 34 bytes, are
		// rejected.
		if (x.length > fl + 1)
			throw new PkiException("bad public key,x too long :" + x.length);
		
		if (x.length == fl + 1 && x[0] != 0)
			throw new PkiException("bad public key,x too long :" + x.length);
		
		// The sign byte is dropped, and shorter values are right-aligned so the leading bytes of
		// the fresh array stay zero; a 31-byte x on P-256 lands in Q[2..32] with Q[1] = 0.
		if (x.length == fl + 1)
			System.arraycopy(x, 1, Q, 1, fl);
		else
			System.arraycopy(x, 0, Q, 1 + fl - x.length, x.length);
		
		if (y.length > fl + 1)
			throw new PkiException("bad public key,y too long :" + y.length);
		
		if (y.length == fl + 1 && y[0] != 0)
			throw new PkiException("bad public key,y too long :" + y.length);
		
		// Y follows the same rules as X, written after the fl bytes of X starting at index fl+1.
		if (y.length == fl + 1)
			System.arraycopy(y, 1, Q, fl + 1, fl);
		else
			System.arraycopy(y, 0, Q, fl + 1 + fl - y.length, y.length);
	}
	
	/**
	 * 获取ECC公钥
	 * @param encode ECC 公钥的TLV编码的数据
	 * @throws NullPointerException 当 encode 为 null 时，抛出此异常
	 * @throws PkiException 当解码遇到任何问题时，抛出此异常
	 */
	public ECCPublicKey(byte[] encode)throws PkiException
	{
		this(encode,0,encode.length);
	}
	
	/**
	 * 获取ECC公钥
	 * @param encode ECC 公钥的TLV编码的数据
	 * @param offset 开始位置
	 * @param length 数据长度
	 * @throws NullPointerException 当 encode 为 null 时，抛出此异常
	 * @throws PkiException 当解码遇到任何问题时，抛出此异常
	 */
	public ECCPublicKey(byte[] encode,int offset,int length)throws PkiException
	{
		// Expected layout: tag bytes 7F 49, a length, then tag B0 with the point, then F0 01 and
		// one curve byte.
		if (length < 4)
			throw new PkiException("public key too short");
		
		if (encode[offset] != 0x7F || encode[offset + 1] != 0x49)
			throw new PkiException("bad public key type");
		
		int len = Certificate.decodeLength(encode, offset + 2);
		
		if (len <= 0)
			throw new PkiException("bad length");
		
		// The declared content length plus the two tag bytes and the length field must account for
		// all of length, so extra or missing bytes are rejected.
		if (len + 2 + Certificate.getLengthEncodeLength(length) != length)
			throw new PkiException("bad length,mismatch");
		
		int off = offset + 2 + Certificate.getLengthEncodeLength(length);
		
		if (encode[off] != (byte)0xb0)
			throw new PkiException("bad Q type");
		
		int old = off + 1;
		
		len = Certificate.decodeLength(encode, old);
		
		if (len <= 0)
			throw new PkiException("bad Q length");
		
		off = old + Certificate.getLengthEncodeLength(length);
		
		// The point must end before the region does, leaving room for the curve reference that
		// follows.
		if (off + len - offset >= length)
			throw new PkiException("bad Q ,too long");
		
		if (encode[off] != 0x04)
			throw new PkiException("bad Q type");
		
		
		// The point is copied out of encode, so later changes to the input buffer do not reach
		// this key.
		Q = new byte[len];
		
		System.arraycopy(encode, off, Q, 0, len);
		
		off += len;
		
		// Exactly three bytes must follow the point: tag F0, length 01 and the curve code.
		if (off + 3 != offset + length)
			throw new PkiException("bad Key Parameter Reference length,mismatch");
		
		if (encode[off] != (byte)0xf0)
			throw new PkiException("bad Key Parameter Reference type");
		
		off += 1;
		
		if (encode[off] != 0x01)
			throw new PkiException("bad Key Parameter Reference length");
		
		// The curve byte is the only value that selects fl, so the point length can be checked
		// against it only after it is read.
		curve = encode[off + 1];

		int fl = (getBits() + 7) / 8;
		
		if (2 * fl + 1 != Q.length)
			throw new PkiException("bad Q,length mismatch");
	}
	
	private int getEncodeLength()
	{
		// Total size is two tag bytes, the outer length field, and content of 4 + L(Q.length) +
		// Q.length, where 4 counts the B0 tag and the three bytes F0 01 curve, and L is the size
		// Certificate gives a length field.
		return 2 + Certificate.getLengthEncodeLength(4 + Certificate.getLengthEncodeLength(Q.length) + Q.length) +
			4 + Certificate.getLengthEncodeLength(Q.length) + Q.length;
	}
	/**
	 * 获取ECC公钥的TLV编码数据
	 * @return ECC公钥的TLV编码数据
	 */
	public byte[] encode()
	{
		// Writes the same layout the byte-array constructor reads, so its output can be parsed
		// back by that constructor.
		byte[] b = new byte[getEncodeLength()];
		
		b[0] = (byte)0x7F;
		b[1] = (byte)0x49;
		
		int off = 2;
		
		off += Certificate.encodeLength(b, off, 4 + Certificate.getLengthEncodeLength(Q.length) + Q.length);
		
		b[off++] = (byte)0xb0;
		
		off += Certificate.encodeLength(b, off, Q.length);
		
		System.arraycopy(Q, 0, b, off, Q.length);
		
		off += Q.length;

		b[off++] = (byte)0xf0;
		b[off++] = (byte)0x01;
		// The curve code is cast to one byte; every defined constant fits.
		b[off++] = (byte)curve;
		
		return b;
	}
	
	/**
	 * 得到ECC密钥位数
	 * @return ECC密钥位数，-1表示不支持的曲线
	 */
	public int getBits()
	{
		// These bit sizes drive every length check: 256, 384, 512 and 521 give fl of 32, 48, 64
		// and 66 bytes.
		if (curve == NIST_P256 ||
			curve == BRAINPOOL_P256R1 ||
			curve == BRAINPOOL_P256T1 ||
			curve == FRP256V1)
			return 256;
		else if (curve == NIST_P384 ||
				 curve == BRAINPOOL_P384R1 ||
				 curve == BRAINPOOL_P384T1)
			return 384;
		else if (curve == NIST_P521)
			return 521;
		else if (curve == BRAINPOOL_P512R1 ||
				 curve == BRAINPOOL_P512T1)
			return 512;
		else
			return -1;
	}
	
	/**
	 * 获取ECC曲线类型
	 * @return ECC曲线类型，返回值有：<br>
	 * ECCPublicKey.NIST_P256 <br>
	 * ECCPublicKey.NIST_P384 <br>
	 * ECCPublicKey.NIST_P521 <br>
	 * ECCPublicKey.BRAINPOOL_P256R1 <br>
	 * ECCPublicKey.BRAINPOOL_P256T1 <br>
	 * ECCPublicKey.BRAINPOOL_P384R1 <br>
	 * ECCPublicKey.BRAINPOOL_P384T1 <br>
	 * ECCPublicKey.BRAINPOOL_P512R1 <br>
	 * ECCPublicKey.BRAINPOOL_P512T1 <br>
	 * ECCPublicKey.FRP256V1 <br>
	 */
	public int getCurve()
	{
		return curve;
	}
	
	/**
	 * 获取Q分量
	 * @return Q分量，无压缩的格式
	 */
	public byte[] getQ()
	{
		// Returns the stored array itself, so changes made by the caller change this key.
		return Q;
	}
	
	/**
	 * 转为 SubjectPublicKeyInfo 类型的公钥
	 */
	@Override
	public SubjectPublicKeyInfo toSubjectPublicKeyInfo()throws PkiException
	{
		// Recovers fl from the point length, so 65 bytes gives 32; the same tmp buffer is reused
		// for X and then for Y.
		int fl = (Q.length - 1) / 2;
		
		byte[] tmp = new byte[fl];
		
		System.arraycopy(Q, 1, tmp, 0, fl);
		
		// Signum 1 reads the big-endian bytes as a non-negative magnitude even when the top bit is
		// set.
		BigInteger X = new BigInteger(1,tmp);
		
		System.arraycopy(Q, 1 + fl, tmp, 0, fl);
		
		BigInteger Y = new BigInteger(1,tmp);

		
		return (new net.belrerix.pki.encoding.asn1.pki.ECCPublicKey(getCurveOid(),X,Y)).toSubjectPublicKeyInfo();
	}
}
