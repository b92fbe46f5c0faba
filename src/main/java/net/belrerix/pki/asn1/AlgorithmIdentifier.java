/*
 * Holds an algorithm name and optional raw parameter bytes, and hands DER encoding and decoding
 * from a handle or buffer to JNI methods loaded in the static block.
 */
package net.belrerix.pki.asn1;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.Util;

/**
 * @deprecated
 */
@Deprecated
public class AlgorithmIdentifier
{
	static
	{
		Util.loadJNI();
	}

	public AlgorithmIdentifier(long handle) throws PkiException
	{
		init(handle);
	}

	public AlgorithmIdentifier(String algorithm)
	{
		this.algorithm = algorithm;
	}

	public AlgorithmIdentifier(String algorithm, byte[] params)
	{
		this.algorithm = algorithm;
		parameters = params;
	}

	public AlgorithmIdentifier(byte[] buffer) throws PkiException
	{
		init(buffer, 0, buffer.length);
	}

	public AlgorithmIdentifier(byte[] buffer, int offset, int len) throws PkiException
	{
		init(buffer, offset, len);
	}

	private static native byte[] encode(byte[] algorithm);

	private static native byte[] encode(byte[] algorithm, byte[] params);

	private native void init(long handle);

	private native void init(byte[] buffer, int offset, int len);

	public byte[] encode() throws PkiException
	{
		try
		{
			// Any failure, including an unsupported charset or a native error, becomes a
			// PkiException; whether parameters is null picks the native encode overload.
			byte[] bAlgorithm = algorithm.getBytes("ASCII");

			if (parameters == null)
				return encode(bAlgorithm);
			else
				return encode(bAlgorithm, parameters);
		}
		catch (Exception e)
		{
			throw new PkiException("encode AlgorithmIdentifier fail");
		}
	}

	public String getAlgorithm()
	{
		return algorithm;
	}

	public byte[] getParameters()
	{
		return parameters;
	}

	public boolean hasNullParameters()
	{
		if (parameters == null)
			return false;

		if (parameters.length != 2)
			return false;

		// True only for the two-byte DER NULL encoding 05 00.
		return (parameters[0] == 5) && (parameters[1] == 0);
	}

	public boolean hasParameters()
	{
		return parameters != null;
	}

	private String algorithm;

	/**
	 * Null means no parameters; hasParameters and encode branch on it.
	 */
	private byte[] parameters = null;
}
