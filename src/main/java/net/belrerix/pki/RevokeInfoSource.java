/*
 * Value holder pairing a revocation data kind with its encoded bytes; both are fixed at
 * construction.
 */
package net.belrerix.pki;

/**
 * One piece of revocation data: its kind (1 = CRL, 2 = OCSP response) and its DER encoding.
 */
public final class RevokeInfoSource
{
	private final int type;
	private final byte[] data;

	public RevokeInfoSource(int type, byte[] data)
	{
		this.type = type;
		this.data = data;
	}

	public int getType()
	{
		return type;
	}

	public byte[] getData()
	{
		return data;
	}
}
