/*
 * Wraps a native EnvelopedData object through the handle hEnvelopedData and forwards reads, edits
 * and encoding to JNI methods. The constructors decode bytes or a stream into the handle and throw
 * PkiException when the native decoder returns zero. free releases the handle once and zeroes it,
 * with finalize as a fallback, so other methods are meant to run before free. Stream results come
 * from temporary native buffers that are always released afterwards.
 */
package net.belrerix.pki.asn1;

import java.io.IOException;
import java.io.InputStream;

import net.belrerix.pki.Freeable;
import net.belrerix.pki.MemoryInputStream;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.Util;

/**
 * @deprecated
 */
@Deprecated
public class EnvelopedData implements Freeable
{
	static
	{
		Util.loadJNI();
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public EnvelopedData(InputStream in) throws PkiException, IOException
	{
		// The whole stream is read into a MemoryInputStream so that its native buffer can be
		// decoded in one call. The stream is closed in finally, and close errors are ignored.
		MemoryInputStream min = new MemoryInputStream(in);
		try
		{
			hEnvelopedData = decodeEnvelopedDataFromBuffer(min.buffer());
			if (hEnvelopedData == 0)
				throw new PkiException("bad EnvelopedData");
		}
		finally
		{
			try
			{
				min.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	public EnvelopedData(byte[] contentInfo) throws PkiException
	{
		this(contentInfo, 0, contentInfo.length);
	}

	public EnvelopedData(byte[] contentInfo, int offset, int contentInfoLen) throws PkiException
	{
		hEnvelopedData = decodeEnvelopedData(contentInfo, offset, contentInfoLen);
		if (hEnvelopedData == 0)
			throw new PkiException("bad EnvelopedData");
	}

	private native long decodeEnvelopedData(byte[] contentInfo, int offset, int contentInfoLen);

	private native long decodeEnvelopedDataFromBuffer(long buffer);

	private static native byte[] encode(long handle, boolean isContentInfo);

	private static native long encodeToBuffer(long handle, boolean isContentInfo);

	private static native void freeEnvelopedData(long handle);

	private static native long getContentEncryptionAlgorithmIdentifier(long handle);

	private static native byte[] getEncryptedContent(long handle);

	private static native long getEncryptedContentToBuffer(long handle);

	private static native String getEncryptedContentType(long handle);

	public static native long[] getKeyTransRecipientInfo(long handle);

	private static native int getVersion(long handle);

	public void addKeyTransRecipientInfo(KeyTransRecipientInfo keyTransRecipientInfo) throws PkiException
	{
		// toHandle builds a temporary native object. It is freed in finally whether or not adding
		// it succeeds.
		long obj = keyTransRecipientInfo.toHandle();
		try
		{
			if (!addKeyTransRecipientInfo(hEnvelopedData, obj))
				throw new PkiException("addKeyTransRecipientInfo fail");
		}
		finally
		{
			if (obj != 0)
				KeyTransRecipientInfo.freeHandle(obj);
		}
	}

	public native boolean addKeyTransRecipientInfo(long enveloped, long krti);

	public native boolean deleteKeyTransRecipientInfo(long handle, byte[] rid);

	public boolean deleteKeyTransRecipientInfo(RecipientIdentifier rid)
	{
		try
		{
			// An rid that cannot be encoded reports false instead of throwing.
			return deleteKeyTransRecipientInfo(hEnvelopedData, rid.encode());
		}
		catch (PkiException e)
		{
			return false;
		}
	}

	public byte[] encode() throws PkiException
	{
		return encode(hEnvelopedData, isContentInfo);
	}

	public InputStream encodeToStream() throws PkiException
	{
		// The native buffer is freed in finally, both after the stream is built and when building
		// it fails.
		long vhEnvelopedData = encodeToBuffer(hEnvelopedData, isContentInfo);
		if (vhEnvelopedData == 0)
			throw new PkiException("encodeToBuffer fail");
		try
		{
			return new MemoryInputStream(vhEnvelopedData);
		}
		catch (Exception e)
		{
			throw new PkiException("encodeToStream fail");
		}
		finally
		{
			Util.freeBuffer(vhEnvelopedData);
		}
	}

	@Override
	public void finalize() throws Throwable
	{
		try
		{
			synchronized (this)
			{
				free();
			}
		}
		finally
		{
			super.finalize();
		}
	}

	@Override
	public void free()
	{
		// Zeroing the handle after release makes any later free call, including the one from
		// finalize, do nothing.
		if (hEnvelopedData != 0)
		{
			freeEnvelopedData(hEnvelopedData);
			hEnvelopedData = 0;
		}
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public AlgorithmIdentifier getContentEncryptionAlgorithmIdentifier() throws PkiException
	{
		// The native call returns a handle, which AlgorithmIdentifier reads through its own native
		// init.
		return new AlgorithmIdentifier(getContentEncryptionAlgorithmIdentifier(hEnvelopedData));
	}

	public byte[] getEncryptedContent() throws PkiException
	{
		return getEncryptedContent(hEnvelopedData);
	}

	public InputStream getEncryptedContentToStream() throws PkiException
	{
		long vhObject = getEncryptedContentToBuffer(hEnvelopedData);
		if (vhObject == 0)
			throw new PkiException("getEncryptedContentToBuffer fail");

		try
		{
			return new MemoryInputStream(vhObject);
		}
		catch (Exception e)
		{
			throw new PkiException("getEncryptedContentToBuffer fail");
		}
		finally
		{
			Util.freeBuffer(vhObject);
		}
	}

	public String getEncryptedContentType() throws PkiException
	{
		return getEncryptedContentType(hEnvelopedData);
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public KeyTransRecipientInfo[] getKeyTransRecipientInfo() throws PkiException
	{
		// A null array from the native side means failure; each returned handle is wrapped in its
		// own KeyTransRecipientInfo.
		long obj[] = getKeyTransRecipientInfo(hEnvelopedData);
		if (obj == null)
			throw new PkiException("getKeyTransRecipientInfo fail");

		KeyTransRecipientInfo krti[] = new KeyTransRecipientInfo[obj.length];
		for (int i = 0; i < krti.length; i++)
			krti[i] = new KeyTransRecipientInfo(obj[i]);

		return krti;
	}

	public int getVersion() throws PkiException
	{
		return getVersion(hEnvelopedData);
	}

	/**
	 * Zero means no native object: the decoders return it on failure, and free leaves it behind.
	 */
	private long hEnvelopedData = 0;

	/**
	 * Passed to both encoders; nothing in this class assigns it, so it stays true.
	 */
	private boolean isContentInfo = true;
}
