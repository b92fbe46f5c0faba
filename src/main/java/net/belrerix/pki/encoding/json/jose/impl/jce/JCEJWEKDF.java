/*
 * Derives key material in two ways. eccKDF builds a counter-mode hash output of any length from a
 * shared secret and optional other information. pkcs5PBKDF2 derives a key from a password with the
 * JCE PBKDF2 SecretKeyFactory. Hash names are resolved through JCEHash and the local length and
 * name tables. The provider field affects only the PBKDF2 path; eccKDF always uses a default
 * JCEHasher.
 */
package net.belrerix.pki.encoding.json.jose.impl.jce;

import java.io.UnsupportedEncodingException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.JCEHasher;
import net.belrerix.pki.encoding.json.jose.IJWEKDF;

public class JCEJWEKDF implements IJWEKDF{
	private String secretKeyFactoryProvider = null;
	//默认提供者
	public JCEJWEKDF(){}
	//可接入提供者
	public JCEJWEKDF(String factoryProvider){
		secretKeyFactoryProvider = factoryProvider;
	}
	
	
	/*将INT型数据按大端编码为4个字节*/
	private void encodeint4be(int intvalue,byte b[])
	{
		// For example, 258 encodes as 00 00 01 02. The array must have at least 4 bytes.
		b[0] = (byte)((intvalue >>> 24) & 0xff);
		b[1] = (byte)((intvalue >>> 16) & 0xff);
		b[2] = (byte)((intvalue >>> 8) & 0xff);
		b[3] = (byte)(intvalue & 0xff);
	}
	/*将UTF-8字节转换为字符数组*/
	private static char[] getChars(byte[] bytes) throws UnsupportedEncodingException {

		// The password bytes are decoded as UTF-8 because PBEKeySpec takes a char array.
		String pw = new String(bytes, "UTF-8");

		return pw.toCharArray();

	}
	/*根据Hash算法种类来确定 Hash长度*/
	private int getHashLength(String hash) throws PkiException
	{
		// Returns the output length in bytes, the digest bit size divided by 8. For example,
		// SHA384 gives 48.
		if(hash.equals("SHA1"))
		{
			return 160 / 8;
		}
		else if(hash.equals("SHA256"))
		{
			return 256 / 8;
		}
		else if(hash.equals("SHA384"))
		{
			return 384 / 8;
		}
		else if(hash.equals("SHA512"))
		{
			return 512 / 8;
		}
		else if(hash.equals("SM3"))
		{
			return 256 / 8;
		}
		else
		{
			throw new PkiException("unsupport hash algo " + hash);
		}
	}
	/*根据HASH算法获取对应的JDK PBKDF2算法名*/
	private String getPBKDF2JCEAlgo(String hash) throws PkiException
	{
		String algo = null;
		
		// Maps a hash name to a JCE PBKDF2 algorithm name. Whether the provider supports that name
		// only shows when getInstance runs in pkcs5PBKDF2.
		if(hash.equals("SHA1"))
		{
			algo = "PBKDF2WithHmacSHA1";
		}
		else if(hash.equals("SHA1"))
		{
			algo = "PBKDF2WithHmacSHA256";
		}
		else if(hash.equals("SHA256"))
		{
			algo = "PBKDF2WithHmacSHA256";
		}
		else if(hash.equals("SHA384"))
		{
			algo = "PBKDF2WithHmacSHA384";
		}
		else if(hash.equals("SHA512"))
		{
			algo = "PBKDF2WithHmacSHA512";
		}
		else if(hash.equals("SM3"))
		{
			algo = "PBKDF2WithHmacSM3";
		}
		else
		{
			throw new PkiException("getPBKDF2JCEAlgo,no support hash algo " + hash);
		}
		/*返回 PBKDF2算法名*/
		return algo;
	}
	/*基于HASH的密钥派生（计数器 || 共享密钥 || 其他信息）*/
	@Override
	public byte[] eccKDF(String hash, byte[] secret, byte[] otherInfo,int len)
			throws PkiException {
		byte[] out;
		/*HASH算法标识*/
		AlgorithmIdentifier algo = JCEHash.getAlgorithmIdentifierAlgo(hash);
		/*HASH输出长度*/
		int hlen = getHashLength(hash);
		/*需要计算的HASH块数*/
		int n = (len + hlen - 1) / hlen;
	
		/*派生得到的密钥*/
		out = new byte[len];
		
		byte[] b4 = new byte[4];//计数器的大端编码
		
		for (int i = 0; i < n; i++) {
		
			JCEHasher hasher = new JCEHasher();
		
			hasher.init(algo);
			// Each block hashes the counter, then the secret, then otherInfo if present. The
			// counter is a 4-byte big-endian value starting at 1, so the first block begins with
			// 00 00 00 01. secret must not be null.
			encodeint4be(i + 1, b4);//计数器从1开始
		
			hasher.update(b4, 0, b4.length);//加入计数器
		
			hasher.update(secret, 0, secret.length);//加入共享密钥
		
			if (otherInfo != null) {//其他信息
				hasher.update(otherInfo, 0, otherInfo.length);
			}
		
			byte[] tmp = hasher.digest();//计算摘要
		
			// Full blocks copy hlen bytes. The last block copies only the rest. With len 48 and
			// SHA256, block 0 copies 32 bytes and block 1 copies 16.
			if (i != n - 1) {//完整块
				System.arraycopy(tmp, 0, out, i * hlen, hlen);
			} else {
				System.arraycopy(tmp, 0, out, i * hlen, len - i * hlen);
			}
		}
		/*返回派生密钥*/
		return out;
	}

	/*
	 * 参数一，hash算法       參數二 口令        參數三，盐值        參數四，迭代次數       參數五，keyLength
	 * */
	@Override
	public byte[] pkcs5PBKDF2(String hash, byte[] P, byte[] S, int c,int dkLen)
			throws PkiException {
		try {
			// dkLen is in bytes, but PBEKeySpec takes bits. For example, dkLen 16 becomes 128.
			PBEKeySpec pks = new PBEKeySpec(getChars(P), S, c, dkLen * 8);
			SecretKey key;
			
			if (secretKeyFactoryProvider != null)
				key = SecretKeyFactory.getInstance(getPBKDF2JCEAlgo(hash),
						secretKeyFactoryProvider).generateSecret(pks);
			else
				key = SecretKeyFactory.getInstance(getPBKDF2JCEAlgo(hash))
						.generateSecret(pks);
			
			
			return key.getEncoded();//获得key
		} catch (Exception e) {
			// The original exception is kept as the cause.
			throw new PkiException("pkcs5PBKDF2 fail: " + e.getMessage(), e);
		}
	}

}
