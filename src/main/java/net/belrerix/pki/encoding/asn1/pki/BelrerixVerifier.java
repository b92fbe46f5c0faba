/*
 * Verifies signatures with public keys imported into an owned device. init maps the signature OID
 * to a device algorithm number, imports the key as encoded SubjectPublicKeyInfo and builds a
 * Signature, decoding PSS parameters when needed. update feeds data, and verify(signature) returns
 * the result and drops the Signature. The static tables here also serve the signer and the public
 * key encrypter; in them, some OIDs share a code, such as both SM2 OIDs giving 25.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.Device;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.RSAPSSParam;
import net.belrerix.pki.Signature;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.Sequence;

/**
 * 用NETCA的软设备实现 Verifible 接口
 */
public final class BelrerixVerifier implements Verifible,Freeable,MultiStepVerifible
{
	private Device device;
	
	/**
	 * Present only between init and verify(signature); free releases it if a verification was left
	 * unfinished.
	 */
	private Signature signObj = null;
	
	public BelrerixVerifier() throws PkiException
	{
		device = Device.getPseudoDevice();
		if( device == null )
			throw new PkiException( "get software device fail" );
	}
	
	public BelrerixVerifier( Device device ) throws PkiException
	{
		// Stores a duplicate, so free releases this copy and not the caller's device.
		this.device = device.dup();
		if( this.device == null )
			throw new PkiException( "device dup fail" );
	}
	
	//将RSAPSS的MGF1算法中 X509的编码转换为NETCA的算法标识
	//不支持的返回-1
	public static int getMGF1AlgoFromHashAlgo( String oid )
	{
		//先判断最常用的
		if( oid.equals( "1.3.14.3.2.26" ) )
			return 1;
		
		// Each listed hash OID gets its own code from 1 to 11, in the order tested; for example,
		// the OID ending 4.2.1 yields 3. Anything else falls through to -1, which callers turn
		// into an exception.
		if( oid.equals( "2.16.840.1.101.3.4.2.4" ) )
			return 2;
		
		if( oid.equals( "2.16.840.1.101.3.4.2.1" ) )
			return 3;
		
		if( oid.equals( "2.16.840.1.101.3.4.2.2" ) )
			return 4;
		
		if( oid.equals( "2.16.840.1.101.3.4.2.3" ) )
			return 5;
		
		if( oid.equals( "2.16.840.1.101.3.4.2.5" ) )
			return 6;
		
		if( oid.equals( "2.16.840.1.101.3.4.2.6" ) )
			return 7;
		
		if( oid.equals( "2.16.840.1.101.3.4.2.7" ) )
			return 8;
		
		if( oid.equals( "2.16.840.1.101.3.4.2.8" ) )
			return 9;
		
		if( oid.equals( "2.16.840.1.101.3.4.2.9" ) )
			return 10;
		
		if( oid.equals( "2.16.840.1.101.3.4.2.10" ) )
			return 11;
		
		return -1;
	}
	
	//把X509标准的签名算法编码转换为NETCA的算法标识，不支持的算法返回-1
	public static int getBelrerixSignAlgorithm( String oid )
	{
		//先判断最常用的算法标识
		if( oid.equals( "1.2.840.113549.1.1.5" ) )
			return 2;
		
		else if( oid.equals( "1.2.156.10197.1.501" ) )	//SM2_SIGN
			return 25;
		
		else if( oid.equals( "1.2.840.113549.1.1.4" ) )
			return 1;
		
		else if( oid.equals( "1.2.840.113549.1.1.14" ) )
			return 3;
		
		else if( oid.equals( "1.2.840.113549.1.1.11" ) )
			return 4;
		
		else if( oid.equals( "1.2.840.113549.1.1.12" ) )
			return 5;
		
		else if( oid.equals( "1.2.840.113549.1.1.13" ) )
			return 6;
		
		else if( oid.equals( "1.2.156.10197.1.504" ) ) //PKCS1_SM3_SIGN
			return 31;
		
		else if( oid.equals( "1.2.840.113549.1.1.15" ) )
			return 34;
			
		else if( oid.equals( "1.2.840.113549.1.1.16" ) )
			return 35;
		
		else if( oid.equals( "1.2.840.113549.1.1.10" ) ) //RSA_SIGNATURE_RSASSA_PSS
			return 22;
		
		else if( oid.equals( "1.2.840.10040.4.3" ) )
			return 13;
		
		else if( oid.equals( "2.16.840.1.101.3.4.3.1" ) ) //DSA_SIGNATURE_SHA224
			return 14;
		
		else if( oid.equals( "2.16.840.1.101.3.4.3.2" ) ) //DSA_SIGNATURE_SHA256
			return 15;
			
		else if( oid.equals( "1.2.840.10045.4.1" ) )
			return 16;
		
		else if( oid.equals( "1.2.840.10045.4.3.1" ) )
			return 17;
		
		else if( oid.equals( "1.2.840.10045.4.3.2" ) || oid.equals( "1.2.156.11235.1.1.1" ) )
			return 18;
		
		else if( oid.equals( "1.2.840.10045.4.3.3" ) )
			return 19;
		
		else if( oid.equals( "1.2.840.10045.4.3.4" ) )
			return 20;
		
		else if( oid.equals( "1.2.156.10197.1.301.1" ) ) //SM2
			return 25;
		
		else if( oid.equals( "2.16.840.1.101.3.4.3.13" ) ) //RSA_SHA3_224
			return 36;
			
		else if( oid.equals( "2.16.840.1.101.3.4.3.14" ) ) //RSA_SHA3_256
			return 37;
			
		else if( oid.equals( "2.16.840.1.101.3.4.3.15" ) ) //RSA_SHA3_384
			return 38;
			
		else if( oid.equals( "2.16.840.1.101.3.4.3.16" ) ) //RSA_SHA3_512
			return 39;
			
		else if( oid.equals( "2.16.840.1.101.3.4.3.9" ) ) //ECDSA_SHA3_224
			return 40;
			
		else if( oid.equals( "2.16.840.1.101.3.4.3.10" ) ) //ECDSA_SHA3_256
			return 41;
			
		else if( oid.equals( "2.16.840.1.101.3.4.3.11" ) ) //ECDSA_SHA3_384
			return 42;
			
		else if( oid.equals( "2.16.840.1.101.3.4.3.12" ) ) //ECDSA_SHA3_512
			return 43;
		
		else
			return -1;
	}
	
	/**
	 * The parameters must be encoded as a Sequence, both hash OIDs must be in the tables, and a
	 * trailer field other than 1 is rejected. The salt length is passed on unchecked, and the
	 * trailer field itself is not part of the result.
	 */
	public static RSAPSSParam toRSAPSSParam( AlgorithmIdentifier algo ) throws PkiException 
	{	
		if( !algo.hasParam() )
			throw new PkiException( "pss no param" );
		
		ASN1Object param = algo.getParam();
		if( !( param instanceof Sequence ) )
			throw new PkiException( "bad pss param encode,not sequence" );
			
		RSASSAPSSParams pssParam = new RSASSAPSSParams( (Sequence)param );
			
		int hashAlgorithm = BelrerixHasher.getBelrerixHashAlgorithm( pssParam.getHashAlgorithm().getOid() );
		if( hashAlgorithm < 0 )
			throw new PkiException( "unknown hash algo" );
			
		int mfgAlgorithm = getMGF1AlgoFromHashAlgo( pssParam.getMgf1HashAlgorithm().getOid() );
		if( mfgAlgorithm < 0 )	
			throw new PkiException( "unknown mgf1 algo" );
			
		int saltLength = pssParam.getSaltLength();
		int trailerField = pssParam.getTrailerField();
		if( trailerField != 1 )
			throw new PkiException( "bad trailerField" );
		
		return new RSAPSSParam( hashAlgorithm, mfgAlgorithm, saltLength );
	}
	
	/**
	 * 释放Verifible所分配的内存等资源
	 */
	public void free()
	{
		if( signObj != null )
			signObj.free();
		
		device.free();
	}

	/**
	 * 验证签名，单步完成
	 * @param pubKey 公钥对象
	 * @param signatureAlgorithmIdentifier 签名算法的标识
	 * @return 如果验证成功，返回true，否则返回false
	 */
	public boolean verify( PublicKey pubKey, AlgorithmIdentifier signatureAlgorithmIdentifier,
		byte[] data,int offset,int len,byte[] signature ) throws PkiException 
	{
		// When the final verify returns normally, the Signature has been freed, so the object is
		// ready for another one-step call.
		init( pubKey, signatureAlgorithmIdentifier );
		update( data, offset, len );
		return verify( signature );
	}

	public void init( PublicKey key, AlgorithmIdentifier signatureAlgorithmIdentifier ) 
			throws PkiException
	{
		// A fresh init discards any unfinished verification; if the rest of init then throws,
		// signObj stays null and update or verify report init first.
		if( signObj != null )
		{
			signObj.free();
			signObj = null;
		}
		
		String algo = signatureAlgorithmIdentifier.getOid();
		
		int belrerixAlgo = getBelrerixSignAlgorithm( algo );
		if( belrerixAlgo < 0 )
			throw new PkiException( "unknown signature algorithm " + algo );
		
		net.belrerix.pki.PublicKey publicKey = null;
		
		try
		{
			//import the java PublicKey into this belrerix device
			publicKey = device.importSubjectPublicKeyInfo( key.toSubjectPublicKeyInfo().getASN1Object().encode() );
			
			if( publicKey == null )
				throw new PkiException( "importSubjectPublicKeyInfo fail" );
			
			//RSASSAPSS 单独处理
			if( belrerixAlgo == 22 )
			{
				RSAPSSParam param = toRSAPSSParam( signatureAlgorithmIdentifier );
				signObj = new Signature( param, publicKey );
			}
			else
				signObj = new Signature( belrerixAlgo, publicKey );
		}
		finally
		{
			// The imported key is freed right after the Signature is built, or on any exception,
			// so only the Signature outlives init.
			if( publicKey != null )
				publicKey.free();
		}
	}

	public void update( byte[] data, int offset, int len ) throws PkiException
	{
		if( signObj == null )
			throw new PkiException( "init first" );
		
		signObj.update( data, offset, len );
	}

	/**
	 * @param signature 签名值
	 */
	public boolean verify( byte[] signature ) throws PkiException
	{
		if( signObj == null )
			throw new PkiException( "init first" );
		
		// A false result is returned like a true one; only an exception from the check leaves
		// signObj in place.
		boolean result = signObj.verify( signature );
		
		signObj.free();
		signObj = null;
		
		return result;
	}
}
