/*
 * Holds a key-transport recipient entry (version, recipient identifier, key-encryption algorithm
 * and encrypted key) and converts it to DER bytes or to a native handle through JNI.
 */
package net.belrerix.pki.asn1;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.Util;

/**
 * @deprecated
 */
@Deprecated
public class KeyTransRecipientInfo
{
	static
	{
		Util.loadJNI();
	}

	public KeyTransRecipientInfo(int version, RecipientIdentifier rid, AlgorithmIdentifier keyEncryptionAlgorithm,
	        byte[] encryptedKey)
	{
		this.version = version;
		this.rid = rid;
		this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
		this.encryptedKey = encryptedKey;
	}

	public KeyTransRecipientInfo(long handle) throws PkiException
	{
		// Both handle fields are reset before init and read after it, so the wrapped
		// AlgorithmIdentifier and RecipientIdentifier are built from whatever init leaves in them.
		// The fields are cleared again afterwards.
		ridHandle = 0;
		keyEncryptionAlgorithmHandle = 0;

		init(handle);

		keyEncryptionAlgorithm = new AlgorithmIdentifier(keyEncryptionAlgorithmHandle);
		rid = new RecipientIdentifier(ridHandle);

		keyEncryptionAlgorithmHandle = 0;
		ridHandle = 0;
	}

	private static native byte[] encode(int version, byte[] rid, byte[] keyEncryptionAlgorithm, byte[] encryptedKey);

	public static native void freeHandle(long handle);

	private native void init(long handle);

	private static native long toHandle(int version, byte[] rid, byte[] keyEncryptionAlgorithm, byte[] encryptedKey);

	public byte[] encode() throws PkiException
	{
		return encode(version, rid.encode(), keyEncryptionAlgorithm.encode(), encryptedKey);
	}

	public byte[] getEncryptedKey()
	{
		return encryptedKey;
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public AlgorithmIdentifier getKeyEncryptionAlgorithm()
	{
		return keyEncryptionAlgorithm;
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public RecipientIdentifier getRecipientIdentifier()
	{
		return rid;
	}

	public int getVersion()
	{
		return version;
	}

	public long toHandle() throws PkiException
	{
		// The returned native handle belongs to the caller, who releases it with freeHandle, as
		// EnvelopedData.addKeyTransRecipientInfo does. rid and the algorithm are encoded first, so
		// a PkiException from either passes through.
		return toHandle(version, rid.encode(), keyEncryptionAlgorithm.encode(), encryptedKey);
	}

	private int version;

	private RecipientIdentifier rid;

	private byte[] encryptedKey;

	private AlgorithmIdentifier keyEncryptionAlgorithm;

	private long ridHandle = 0;

	private long keyEncryptionAlgorithmHandle = 0;
}
