package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

/**
 * <pre>
 *	RC2-CBC-parameter ::= SEQUENCE {
 *		rc2ParameterVersion INTEGER OPTIONAL,
 *		iv OCTET STRING (8) }
 * </pre>
 */
public final class RC2CBCParameter
{
	/**
	 * Resolved once at class load from the shared type registry; every instance is built against
	 * and checked against this type.
	 */
	private static final SequenceType type =
		(SequenceType)ASN1TypeManager.getInstance().get("RC2-CBC-parameter");
	
	/**
	 * Indexed by a value from 0 to 255. The static getVersion reads it forward and
	 * getEffectiveKeyBits searches it in reverse.
	 */
	private static int[] version = {
		//x,0,1,2,3,4,5,6,7,8,9,a,b,c,d,e,f
		189,86,234,242,162,241,172,42,176,147,209,156,27,51,253,208,  /* 0x */
		0x30,  0x04,  0xb6,  0xdc,  0x7d,  0xdf,  0x32,  0x4b,  0xf7,  0xcb,  0x45,  0x9b,  0x31,  0xbb,  0x21,  0x5a,  /* 1x */
		0x41,  0x9f,  0xe1,  0xd9,  0x4a,  0x4d,  0x9e,  0xda,  0xa0,  0x68,  0x2c,  0xc3,  0x27,  0x5f,  0x80,  0x36,  /* 2x */
		0x3e,  0xee,  0xfb,  0x95,  0x1a,  0xfe,  0xce,  0xa8,  0x34,  0xa9,  0x13,  0xf0,  0xa6,  0x3f,  0xd8,  0x0c,  /* 3x */
		0x78,  0x24,  0xaf,  0x23,  0x52,  0xc1,  0x67,  0x17,  0xf5,  0x66,  0x90,  0xe7,  0xe8,  0x07,  0xb8,  0x60,  /* 4x */
		0x48,  0xe6,  0x1e,  0x53,  0xf3,  0x92,  0xa4,  0x72,  0x8c,  0x08,  0x15,  0x6e,  0x86,  0,  0x84,  0xfa,  /* 5x */
		0xf4,  0x7f,  0x8a,  0x42,  0x19,  0xf6,  0xdb,  0xcd,  0x14,  0x8d,  0x50,  0x12,  0xba,  0x3c,  0x06,  0x4e,  /* 6x */
		0xec,  0xb3,  0x35,  0x11,  0xa1,  0x88,  0x8e,  0x2b,  0x94,  0x99,  0xb7,  0x71,  0x74,  0xd3,  0xe4,  0xbf,  /* 7x */
		0x3a,  0xde,  0x96,  0x0e,  0xbc,  0x0a,  0xed,  0x77,  0xfc,  0x37,  0x6b,  0x03,  0x79,  0x89,  0x62,  0xc6,  /* 8x */
		0xd7,  0xc0,  0xd2,  0x7c,  0x6a,  0x8b,  0x22,  0xa3,  0x5b,  0x05,  0x5d,  0x02,  0x75,  0xd5,  0x61,  0xe3,  /* 9x */
		0x18,  0x8f,  0x55,  0x51,  0xad,  0x1f,  0x0b,  0x5e,  0x85,  0xe5,  0xc2,  0x57,  0x63,  0xca,  0x3d,  0x6c,  /* ax */
		0xb4,  0xc5,  0xcc,  0x70,  0xb2,  0x91,  0x59,  0x0d,  0x47,  0x20,  0xc8,  0x4f,  0x58,  0xe0,  0x01,  0xe2,  /* bx */
		0x16,  0x38,  0xc4,  0x6f,  0x3b,  0x0f,  0x65,  0x46,  0xbe,  0x7e,  0x2d,  0x7b,  0x82,  0xf9,  0x40,  0xb5,  /* cx */
		0x1d,  0x73,  0xf8,  0xeb,  0x26,  0xc7,  0x87,  0x97,  0x25,  0x54,  0xb1,  0x28,  0xaa,  0x98,  0x9d,  0xa5,  /* dx */
		0x64,  0x6d,  0x7a,  0xd4,  0x10,  0x81,  0x44,  0xef,  0x49,  0xd6,  0xae,  0x2e,  0xdd,  0x76,  0x5c,  0x2f,  /* ex */
		0xa7,  0x1c,  0xc9,  0x09,  0x69,  0x9a,  0x83,  0xcf,  0x29,  0x39,  0xb9,  0xe9,  0x4c,  0xff,  0x43,  0xab   /* fx */
	};

	/** the sequence */
	private Sequence seq;
	
	/**
	 * the constructor
	 * @param version the version to write. The range is 0~1024.
	 * @param iv the iv, the length should be 8 bytes.
	 * @throws PkiException if version and iv are incorrect.
	 */
	public RC2CBCParameter(int version, byte[] iv) throws PkiException
	{
		// Both checks run before the sequence is built, so a rejected argument leaves no partly
		// filled object.
		if (version < 0 || version > 1024)
			throw new PkiException("bad version");
		if (iv.length != 8)
			throw new PkiException("bad iv length");
		
		seq = new Sequence(type);
		// When version is 65 the optional field is left out, so the sequence holds only the iv and
		// getEffectiveKeyBits then takes its size-1 branch.
		if (version != 65)
			seq.add(new net.belrerix.pki.encoding.asn1.Integer(version));
		seq.add(new OctetString(iv));
	}
	
	/**
	 * construct from Sequence, the ASN1Object in it should be matched.
	 * with the type.
	 * @param seq the sequence to construct from.
	 * @throws PkiException the decoded sequence cannot match with the type.
	 */
	public RC2CBCParameter(Sequence seq) throws PkiException
	{
		// The caller's sequence is kept as given, not copied, once it matches the
		// RC2-CBC-parameter type.
		if (!type.match(seq))
			throw new PkiException("not RC2CBCParameter");
		
		this.seq = seq;
	}
	
	/**
	 * construct from the DER encoded byte array. The decoded object will be
	 * matched with the type.
	 * @param source the DER encoded byte array
	 * @throws PkiException if fail to decode the DER encoded byte array,
	 * or the decoded object cannot be matched with the type.
	 */
	private RC2CBCParameter(byte[] source) throws PkiException
	{
		seq = (Sequence)ASN1Object.decode(source, type);
	}
	
	/**
	 * decode from it's DER encoded data. the decoded object will be matched
	 * with the type.
	 * @param source the DER encoding data.
	 * @return the instance with the decoded data
	 * @throws PkiException if error occurs.
	 */
	public static RC2CBCParameter decode(byte[] source) throws PkiException
	{
		return new RC2CBCParameter(source);
	}
	
	/** get the ASN.1 type */
	public static SequenceType getASN1Type()
	{
		return type;
	}

	/**
	 * get the internal version
	 * @param version 0~1024
	 * @return the table entry for values below 256, the value itself otherwise,
	 * or -1 if not a valid version.
	 */
	public static final int getVersion(int version)
	{
		// Values outside 0 to 1024 give -1 instead of throwing. For example, 300 is returned as
		// 300 and 1025 gives -1.
		if (version < 0 || version > 1024)
			return -1;
		version = version < 256 ? RC2CBCParameter.version[version] : version; 
		return version;
	}
	
	/**
	 * Cast this object into a Sequence object
	 * @return the Sequence object
	 */
	public Sequence getASN1Object()
	{
		return seq;
	}
	
	/** 
	 * return the rc2 key bits
	 * @return if success, the key bits, integer in range of 0~1024. Otherwise, -1
	 */
	public int getEffectiveKeyBits()
	{
		// A sequence with only the iv has no version field, and that case always reports 32.
		if (seq.size() == 1)
			return 32;
		
		int r;
		try
		{
			r = ((net.belrerix.pki.encoding.asn1.Integer)seq.get(0)).getIntegerValue();
			if (r < 0 || r > 1024)
				return -1;
			// Below 256 this reverses the static getVersion table with a linear search, and the
			// first matching index is returned. An encoded value below 256 that is not in the
			// table gives -1, while 256 to 1024 pass through unchanged.
			if (r < 256)
			{
				for (int i = 0; i < 256; i++)
					if (r == version[i])
						return i;
				
				return -1;
			}
			else
				return r;
		}
		catch (PkiException e)
		{
			// A failure reading the integer is reported as -1 rather than thrown.
			return -1;
		}		
	}
	
	/** get the iv */
	public byte[] getIV() throws PkiException
	{
		return ((OctetString)seq.get("iv")).getValue();
	}
	
	/** 
	 * the integer in range from <code>0</code> to <code>1024</code> 
	 * @return if success, the version, integer in range of 0~1024. Otherwise, -1 */
	public int getVersion() throws PkiException
	{
		ASN1Object obj = seq.get("rc2ParameterVersion");
		// An absent version field gives -1 rather than an exception.
		if (obj == null)
			return -1;
		return ((net.belrerix.pki.encoding.asn1.Integer)obj).getIntegerValue();
	}
}
