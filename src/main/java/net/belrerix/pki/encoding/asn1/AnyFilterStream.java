/*
 * Wraps an input stream and keeps a copy of every byte or chunk read through it, so the raw bytes
 * consumed can be recovered afterward with toByteArray.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AnyFilterStream extends InputStream
{
	private ArrayList<byte[]> list = new ArrayList<byte[]>();
	private InputStream in;

	public AnyFilterStream(InputStream in)
	{
		this.in = in;
	}

	private int GetDataLen()
	{
		int dataLen = 0;

		for (int i = 0; i < list.size() - 1; ++i)
		{
			byte[] b = list.get(i);
			dataLen += b.length;
		}

		return dataLen;
	}

	@Override
	public int read() throws IOException
	{
		int ret = this.in.read();
		if (ret == -1)
			return -1;
		list.add(new byte[] { (byte) ret });
		return ret;
	}

	@Override
	public int read(byte[] b) throws IOException
	{
		return this.read(b, 0, b.length);
	}

	/**
	 * Reads returning 0 or -1 add nothing to the record.
	 */
	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		int ret = this.in.read(b, off, len);
		if (ret <= 0)
			return ret;

		byte[] temp = new byte[ret];
		System.arraycopy(b, off, temp, 0, ret);

		list.add(temp);

		return ret;
	}

	/**
	 * Joins the recorded chunks in read order but leaves out the last one recorded, matching
	 * GetDataLen; with nothing recorded the result is empty.
	 */
	public byte[] toByteArray()
	{
		byte[] out = new byte[this.GetDataLen()];

		int off = 0;
		for (int i = 0; i < list.size() - 1; i++)
		{
			byte[] b = list.get(i);
			System.arraycopy(b, 0, out, off, b.length);
			off += b.length;
		}

		return out;
	}
}
