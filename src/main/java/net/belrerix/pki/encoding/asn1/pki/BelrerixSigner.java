/*
 * Signs data with a duplicated key pair, through a Signature object that lives from init until the
 * no-argument sign. After init, update may be called any number of times. sign returns the value
 * and drops the Signature, so every new signature needs a fresh init. The one-step sign chains the
 * three calls.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.Freeable;
import net.belrerix.pki.KeyPair;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.RSAPSSParam;
import net.belrerix.pki.Signature;

/**
 * 用NETCA的软设备实现 Signable 接口
 */
public final class BelrerixSigner implements Signable,Freeable,MultiStepSignable
{
	private KeyPair keypair; //NETCA的私钥对象
	
	/**
	 * Non-null only between init and the matching sign; update and sign throw when it is null.
	 */
	private Signature signObj = null;
	
	public BelrerixSigner( KeyPair keypair ) throws PkiException
	{
		//dup keypair
		this.keypair = keypair.dup();
		if( this.keypair == null )
			throw new PkiException( "keypair dup fail" );
	}
	
	public void free()
	{
		if( signObj != null )
			signObj.free();
		
		keypair.free();
	}
	
	/**
	 * 部分签名运算，init，用于大数据签名。最好每次签名完毕后都调用sign方法结束签名
	 * @param algorithmIdentifier 签名算法标识
	 * @throws PkiException
	 */
	public void init( AlgorithmIdentifier algorithmIdentifier ) throws PkiException
	{
		// Calling init again before sign discards the unfinished signature instead of keeping it
		// allocated.
		if( signObj != null )
		{
			signObj.free();
			signObj = null;
		}
		
		String algo = algorithmIdentifier.getOid();
		int ds = BelrerixVerifier.getBelrerixSignAlgorithm( algo );
		if( ds < 0 )
			throw new PkiException( "unknown signature algorithm " + algo );
		
		// Only the PSS code 22 needs the algorithm parameters, decoded into hash, MGF1 and salt
		// length; other codes are passed as the number alone.
		if( ds == 22 ) //RSA-PSS
		{
			RSAPSSParam param = BelrerixVerifier.toRSAPSSParam( algorithmIdentifier );
			signObj = new Signature( param, keypair );
		}
		else
		{
			signObj = new Signature( ds, keypair );
		}
	}
	
	/**
	 * 部分签名运算, update, 可多次调用，用于大数据签名
	 * @param data 要签名的数据
	 * @param offset 要签名的数据的起始点
	 * @param len 要签名数据的长度
	 * @throws PkiException
	 */
	public void update( byte[] data, int offset, int len ) throws PkiException
	{
		if( signObj == null )
			throw new PkiException( "init first" );
		
		signObj.update( data, offset, len );
	}
	
	/**
	 * 部分签名运算的最后一步, 用来返回签名值并释放内部分配的资源
	 * @throws PkiException
	 */
	public byte[] sign() throws PkiException
	{
		if( signObj == null )
			throw new PkiException( "init first" );
		
		byte[] sign = signObj.sign();
		signObj.free();
		signObj = null;
		
		return sign;
	}
	
	/**
	 * 签名运算，单步完成
	 */
	public byte[] sign( AlgorithmIdentifier algorithmIdentifier, byte[] data,int offset,int len ) throws PkiException
	{
		init( algorithmIdentifier );
		update( data, offset, len );
		return sign();
	}
}
