/*
 * Encrypts data with a public key on a software device. The X.509 algorithm OID is mapped to a
 * device algorithm number, and the key is imported into the device as encoded
 * SubjectPublicKeyInfo. That imported key then does the encryption. For OAEP, the hash, MGF1 and
 * label come from the AlgorithmIdentifier parameters, and SM2 output is re-encoded before it is
 * returned. Each instance owns one device, released by free, and each encrypt call imports and
 * frees its own temporary key.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.Device;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.RSAOAEPParam;
import net.belrerix.pki.Util;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.Sequence;

public final class BelrerixPublicKeyEncrypter implements PublicKeyEncrypter,Freeable
{
	/**
	 * Owned by this object: either the pseudo device or a duplicate of a caller's device; free
	 * releases it.
	 */
	private Device device;
	
	public BelrerixPublicKeyEncrypter() throws PkiException
	{
		device = Device.getPseudoDevice();
		if( device == null )
			throw new PkiException( "get software device fail" );
	}
	
	public BelrerixPublicKeyEncrypter( Device device ) throws PkiException
	{
		// The caller's device is duplicated rather than stored, and free releases only this
		// duplicate.
		this.device = device.dup();
		if( this.device == null )
			throw new PkiException( "device dup fail" );
	}
	
	//把X509标准的编码转换为NETCA的算法标识，不支持的算法返回-1
	public static int getBelrerixPublicKeyAlgorithm( String oid )
	{
		//先判断最常用的算法标识
		if( oid.equals( "1.2.840.113549.1.1.1" ) )
			return 16;
		
		else if( oid.equals( "1.2.840.113549.1.1.7" ) )	//RSA_OAEP
			return 32;
			
		else if( oid.equals( "1.2.156.10197.1.301.3" ) )	//SM2_ENCRYPT
			return 64;
		
		else
			return -1;
	}
	
	/**
	 * The parameters must be encoded as a Sequence. The hash OID goes through the hasher's table
	 * and the MGF1 hash OID through the verifier's MGF1 table, and a negative result from either
	 * aborts with an exception. The label is passed on as read.
	 */
	public static RSAOAEPParam toRSAOAEPParam( AlgorithmIdentifier algo ) throws PkiException 
	{
		if( !algo.hasParam() )
			throw new PkiException( "oaep no param" );
		
		ASN1Object param = algo.getParam();
		
		if( !( param instanceof Sequence ) )
			throw new PkiException( "bad oaep param encode,not sequence" );
			
		RSAESOAEPParams oaepParam = new RSAESOAEPParams( (Sequence)param );
			
		int hashAlgorithm = BelrerixHasher.getBelrerixHashAlgorithm( oaepParam.getHashAlgorithm().getOid()  );
			
		if( hashAlgorithm < 0 )
			throw new PkiException( "unknown hash algo" );
			
		int mfgAlgorithm = BelrerixVerifier.getMGF1AlgoFromHashAlgo( oaepParam.getMgf1HashAlgorithm().getOid() );
		if( mfgAlgorithm < 0 )	
			throw new PkiException( "unknown mgf1 algo" );
			
		byte[] label = oaepParam.getLabel();
			
		return new RSAOAEPParam( hashAlgorithm, mfgAlgorithm, label );
	}
	
	public byte[] encrypt( PublicKey key,AlgorithmIdentifier algorithmAndParam,byte[] plainText,int offset,int length ) throws PkiException
	{
		String algo = algorithmAndParam.getOid();
		
		// A negative value means the OID is not one of the three this mapping knows, so nothing is
		// imported.
		int belrerixAlg = getBelrerixPublicKeyAlgorithm( algo );
		if( belrerixAlg < 0 )
			throw new PkiException( "unknown public key encrypt algorithm " + algo );
		
		net.belrerix.pki.PublicKey publicKey = null;
		
		try
		{
			//import the java PublicKey into this belrerix device
			publicKey = device.importSubjectPublicKeyInfo( key.toSubjectPublicKeyInfo().getASN1Object().encode() );
			
			if( publicKey == null )
				throw new PkiException( "importSubjectPublicKeyInfo fail" );
			
			//RSAOAEP算法需要单独处理
			if( belrerixAlg == 32 )
				return publicKey.rsaOaepEncrypt( toRSAOAEPParam( algorithmAndParam ), plainText, offset, length );
			
			byte[] cipherText = publicKey.encrypt( belrerixAlg, plainText, offset, length );
			
			//SM2密文需要做处理
			if( belrerixAlg == 64 )
			{
				//由于NETCA的sm2密文格式和其它厂商的密文格式不兼容，故进行转换，使得与其它厂商兼容
				cipherText = Util.encodeSM2Cipher( cipherText );
			}	
			
			return cipherText;
		}
		finally
		{
			// Runs on every exit, including the early OAEP return and exceptions, so the imported
			// device key never outlives the call; it is still null if the import threw.
			if( publicKey != null )
				publicKey.free();
		}
	}
	
	public void free()
	{
		device.free();
	}
}
