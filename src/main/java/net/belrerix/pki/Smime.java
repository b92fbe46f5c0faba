/*
 * Wraps a native S/MIME entity handle. Constructors either create an empty entity or decode one
 * from text, bytes or a stream, all through the private constructor that rejects a zero handle.
 * Building methods add headers, a body or sub-entities; sign and encrypt return new Smime objects
 * for the resulting entities. Reading methods tell whether the entity is signed or encrypted,
 * verify it, decrypt it or fetch its SignedData, and encode gives the MIME bytes. Each Smime,
 * including those from sign and encrypt, holds its own handle for free to release.
 */
package net.belrerix.pki;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** S/MIME 实体：单体或多部分实体的构造、签名、加密与解析，该类不是线程安全的 */
public final class Smime implements Freeable {

	/**
	 * Smime HANDLE ,此参数不允许修改; 0 once freed
	 */
	public long hSmime;

	static {
		// Loads the native library at class initialisation so the native methods below can be
		// bound.
		Util.loadJNI();
	}

	private native static long newSmime(int type);
	private native static long decodeSmime(byte[] mime);
	private native static void addHeader(long hSmime, String name, String value);
	private native static void setBody(long hSmime, String body);
	private native static String getBoundary(long hSmime);
	private native static void addSubEntity(long hSmime, long hSubSmime);
	private native static long sign(long hSmime, long hSignedData, boolean detached);
	private native static long encrypt(long hSmime, long hEnvelopedData);
	private native static byte[] decrypt(long hSmime, long hEnvelopedData);
	private native static byte[] encode(long hSmime);
	private native static boolean isSign(long hSmime);
	private native static boolean isEncrypt(long hSmime);
	private native static boolean verify(long hSmime);
	private native static long getSignedData(long hSmime);
	public native static void freeSmime(long hSmime);

	/**
	 * 建立空实体，type 0 为单体实体，1 为 multipart 实体
	 */
	public Smime(int type) throws PkiException {
		this(newSmime(type));
	}

	/**
	 * 解码 MIME 文本
	 */
	public Smime(String mime) throws PkiException {
		// getBytes() uses the platform default charset, which is UTF-8 on Android; a null string
		// passes null on to decodeSmime instead of failing here.
		this(decodeSmime(mime == null ? null : mime.getBytes()));
	}

	/**
	 * 解码 MIME 数据
	 */
	public Smime(byte[] mime) throws PkiException {
		this(decodeSmime(mime));
	}

	/**
	 * 读取并解码 MIME 流
	 */
	public Smime(InputStream in) throws PkiException, IOException {
		// The whole stream is read into memory before decoding, and it is not closed here.
		this(decodeSmime(readAll(in)));
	}

	private Smime(long hSmime) throws PkiException {
		if (hSmime == 0) {
			// Every constructor and every sign or encrypt result passes through here, so a failed
			// native create or decode surfaces as JniException.
			throw new JniException("Create Smime Fail");
		}
		this.hSmime = hSmime;
	}

	private static byte[] readAll(InputStream in) throws PkiException, IOException {
		if (in == null) {
			// A null stream is reported as PkiException instead of failing later in read.
			throw new PkiException("mime stream is null");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		// Copies at most 8192 bytes per read until read returns -1, e.g. a 20,000-byte stream
		// needs at least three reads.
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	public void addHeader(String name, String value) throws PkiException {
		addHeader(hSmime, name, value);
	}

	public void setBody(String body) throws PkiException {
		setBody(hSmime, body);
	}

	public String getBoundary() throws PkiException {
		return getBoundary(hSmime);
	}

	public void addSubEntity(Smime entity) throws PkiException {
		// Passes the child's handle; the child Smime keeps its own handle and is not freed by this
		// call.
		addSubEntity(hSmime, entity.hSmime);
	}

	/**
	 * 签名本实体，返回 multipart/signed (detached) 或 application/pkcs7-mime 实体
	 */
	public Smime sign(SignedData signedData, boolean detached) throws PkiException {
		// The signed result is a separate native entity in its own Smime; a 0 result raises
		// through the private constructor.
		return new Smime(sign(hSmime, signedData.hSignedData, detached));
	}

	/**
	 * 加密本实体，返回 application/pkcs7-mime 实体
	 */
	public Smime encrypt(EnvelopedData envelopedData) throws PkiException {
		return new Smime(encrypt(hSmime, envelopedData.hEnvelopedData));
	}

	public byte[] decrypt(EnvelopedData envelopedData) throws PkiException {
		// Unlike sign and encrypt, the result is the content bytes rather than a new entity.
		byte[] content = decrypt(hSmime, envelopedData.hEnvelopedData);
		if (content == null) {
			throw new PkiException("Smime decrypt fail");
		}
		return content;
	}

	public byte[] encode() throws PkiException {
		byte[] data = encode(hSmime);
		if (data == null) {
			throw new PkiException("Smime encode fail");
		}
		return data;
	}

	/**
	 * isSign and isEncrypt return the native answer as a boolean, while verify throws when the
	 * native check fails.
	 */
	public boolean isSign() throws PkiException {
		return isSign(hSmime);
	}

	public boolean isEncrypt() throws PkiException {
		return isEncrypt(hSmime);
	}

	public void verify() throws PkiException {
		if (!verify(hSmime)) {
			throw new PkiException("Smime verify fail");
		}
	}

	public SignedData getSignedData() throws PkiException {
		long hSignedData = getSignedData(hSmime);
		if (hSignedData == 0) {
			throw new PkiException("Smime has no SignedData");
		}
		// The returned SignedData wraps a new handle from native code, separate from this
		// entity's.
		return new SignedData(hSignedData);
	}

	@Override
	public void free() {
		// Zeroing the handle makes a second free do nothing.
		if (hSmime != 0) {
			freeSmime(hSmime);
			hSmime = 0;
		}
	}
}
