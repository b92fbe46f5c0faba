/*
 * Runs one symmetric encryption or decryption per call on an owned device. cipher maps the OID to
 * a device algorithm number and checks the key length for triple DES and the three AES sizes. It
 * takes the IV from the parameters: a plain octet string, or for RC2 a parameter sequence that
 * also gives the effective key bits. It then creates a Cipher, sets the key and, as needed, the
 * IV, padding and RC2 bits, initialises it for the chosen direction, and frees it afterwards.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.util.Arrays;

import net.belrerix.pki.Cipher;
import net.belrerix.pki.Device;
import net.belrerix.pki.Freeable;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.Null;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.OctetStringType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.Unknown;

/**
 * 用NETCA的软设备实现 SymEncrypter的接口
 */
public final class BelrerixSymEncrypter implements SymEncrypter, Freeable
{	
	private Device device;
	
	public BelrerixSymEncrypter() throws PkiException
	{
		device = Device.getPseudoDevice();
		if( device == null )
			throw new PkiException( "get software device fail" );
	}
	
	public BelrerixSymEncrypter( Device device ) throws PkiException
	{
		this.device = device.dup();
		if( this.device == null )
			throw new PkiException( "device dup fail" );
	}
	
	/**
	 * Parameters already parsed as OctetString are used directly, and Unknown ones are re-read as
	 * an octet string. A missing parameter or any other type throws, so every algorithm that calls
	 * this must carry an IV.
	 */
	private byte[] getIV( AlgorithmIdentifier algorithmIdentifier ) throws PkiException
	{
		ASN1Object param = algorithmIdentifier.getParam();
		
		if( param instanceof OctetString )
			;
		else if( param instanceof Unknown )
			param = param.to( OctetStringType.getInstance() );
		else
			throw new PkiException( "bad algorithm param" );
		
		return ((OctetString)param).getValue();
	}

	/**
	 * 对称算法运算，单步完成
	 */
	public byte[] cipher( boolean bEncrypt, byte[] key, AlgorithmIdentifier algorithmIdentifier,
		byte[] data, int offset,int len ) throws PkiException
	{
		String algo = algorithmIdentifier.getOid();
		int belrerixAlgo;
		byte[] iv= null;
		final RC2CBCParameter param;
		int effectiveKeyBits = 0;
		// Points at the caller's key unless RC4 parameters force a combined copy; only such a copy
		// is zeroed at the end.
		byte[] realKey = key;
		
		//默认不清除realKey
		boolean clearRealKey = false;
		
		if( algo.equals( "1.3.14.3.2.7" ) )  
		{
			belrerixAlgo = 8388608;
			iv = getIV( algorithmIdentifier );
		}
		else if( algo.equals( "1.2.840.113549.3.7" ) )
		{
			belrerixAlgo = 16777216;
			if( key.length != 24 )
				throw new PkiException( "3des's key length must be 24" );
			iv = getIV( algorithmIdentifier );
		}
		else if( algo.equals( "2.16.840.1.101.3.4.1.2" ) ) //aes-128
		{
			belrerixAlgo = 41943040;
			if( key.length != 16 )
				throw new PkiException( "aes-128's key length must be 16" );
			iv = getIV( algorithmIdentifier );
		}
		else if( algo.equals( "2.16.840.1.101.3.4.1.22" ) ) //aes-192
		{
			// All three AES sizes share one device algorithm number, so the size is carried by the
			// key length, which is checked against the OID.
			belrerixAlgo = 41943040;
			if( key.length != 24 )
				throw new PkiException( "aes-192's key length must be 24" );
			iv = getIV( algorithmIdentifier );
		}
		else if( algo.equals( "2.16.840.1.101.3.4.1.42" ) ) //aes-256
		{
			belrerixAlgo = 41943040;
			if( key.length != 32 )
				throw new PkiException( "aes-256's key length must be 32" );
			iv = getIV( algorithmIdentifier );
		}
		//RC2
		else if( algo.equals( "1.2.840.113549.3.2" ) )
		{
			belrerixAlgo = 33554432;
			ASN1Object param2 = algorithmIdentifier.getParam();
			if( param2 == null )
				throw new PkiException( "no rc2 algorithm param" );
			
			// The parameter is first converted to the RC2 sequence type; the effective key bits it
			// yields are applied to the Cipher separately below.
			param = new RC2CBCParameter( (Sequence)param2.to( RC2CBCParameter.getASN1Type() ) );
			iv = param.getIV();
			effectiveKeyBits = param.getEffectiveKeyBits();
		}
		//RC4
		else if( algo.equals( "1.2.840.113549.3.4" ) )
		{
			belrerixAlgo = 25165824;
			ASN1Object param2 = algorithmIdentifier.getParam();
			// RC4 parameters may be NULL or an octet string, either parsed or still Unknown with
			// tag 5 or 4. Octet-string bytes are appended to the key: for example, a 5-byte key
			// with 11 parameter bytes gives a 16-byte key.
			if( param2 instanceof Unknown )
			{
				int tagnumber = ((Unknown)param2).getTagNumber();
				if( tagnumber == 5 )		//0x05==NULL
					;
				else if( tagnumber == 4 )	//0x04==OctetString
				{
					byte[] p = ((OctetString)param2.to( OctetStringType.getInstance() )).getValue();
					
					//用key与params构造realKey
					realKey = new byte[key.length + p.length];
					clearRealKey = true;
					
					System.arraycopy( key, 0, realKey, 0, key.length );
					System.arraycopy( p, 0, realKey, key.length, p.length );
				}
				else
					throw new PkiException( "bad rc4 algorithm param" );
			}
			else if( param2 instanceof OctetString )	//OctetString
			{
				byte[] p = ((OctetString)param2).getValue();
				
				realKey = new byte[key.length + p.length];
				clearRealKey = true;
				
				System.arraycopy( key, 0, realKey, 0, key.length );
				System.arraycopy( p, 0, realKey, key.length, p.length );
			}
			else if( param2 instanceof Null )
				//do nothing
				;
			else
				throw new PkiException( "bad rc4 algorithm param" );
		}
		else if( algo.equals( "1.3.6.1.4.1.18760.8.1" ) ) //sm1_ofb
		{
			belrerixAlgo = 67108864;
			iv = getIV( algorithmIdentifier );
		}
		else if( algo.equals( "1.3.6.1.4.1.18760.8.2" ) ) //sm1_cfb
		{
			belrerixAlgo = 54525952;
			iv = getIV( algorithmIdentifier );
		}
		// SM1
		else if( algo.equals( "1.3.6.1.4.1.18760.8.3" ) || algo.equals("1.2.156.10197.1.104.1")) //sm1_cbc
		{
			belrerixAlgo = 79691776;
			iv = getIV( algorithmIdentifier );
		}
		else if( algo.equals( "1.2.156.10197.1.102" ) )
		{
			// These three OIDs take no IV, so getIV is not called and any parameters are ignored.
			belrerixAlgo = 62914560;
		}
		else if( algo.equals( "1.2.156.10197.1.103" ) )
		{
			belrerixAlgo = 50331648;
		}
		else if( algo.equals( "1.2.156.10197.1.104" ) )
		{
			belrerixAlgo = 75497472;
		}
		else
			throw new PkiException( "unknown algorithm" );
		
		
		Cipher cipher = null;
		try
		{
			cipher = device.newCipher( belrerixAlgo );
			cipher.setKey( realKey );
			
			//RC4及上述三种无IV的算法不设置IV和填充
			if( belrerixAlgo != 25165824 && belrerixAlgo != 62914560 && belrerixAlgo != 50331648 && belrerixAlgo != 75497472 )
			{
				cipher.setIV( iv );
				cipher.setPadding( 2 );
			}
			
			if( belrerixAlgo == 33554432 ) //RC2
				cipher.setEffectiveKeyBits( effectiveKeyBits );
			
			cipher.init( bEncrypt );
			return cipher.cipher( data, offset, len );
			
		}
		finally
		{
			if( cipher != null )
				cipher.free();
			
			// Clears only the combined RC4 key, after the cipher is freed; the caller's key array
			// is left untouched.
			if( clearRealKey )
				Arrays.fill( realKey, (byte)0 );
		}
	}
	
	public void free()
	{
		device.free();
	}
}
