/*
 * Holds a native handle to an SM9 master key, either a full pair or a public key only, and wraps
 * native calls to create, import, export, duplicate and free it. It also verifies signatures,
 * derives user keys and session keys, and encrypts with them. Each factory gets a raw handle and
 * wraps it through the constructor, which also reads the key's type and hid. If wrapping throws,
 * the factory frees the raw handle itself. free zeroes the handle so later calls do nothing, and
 * finalize calls it. Where no algorithm is given, the fixed code 28672 is passed as the hash
 * algorithm.
 */
package net.belrerix.pki;


public final class SM9MasterKey implements Freeable {
	private static final Logger logger;
	static {
		Util.loadJNI();
		logger = LoggerFactory.getLogger(SM9MasterKey.class);
	}
	/**
	 * A value of 0 means no key is held or the key was freed. Every instance method passes this
	 * handle to native code.
	 */
	public long hSM9MasterKey;
	private int type;
	private int hid;
	/**
	 * Takes ownership of the handle. A PkiException from init propagates, and the factories then
	 * free the raw handle.
	 */
	public SM9MasterKey(long hSM9MasterKey) throws PkiException
	{
		this.hSM9MasterKey = 0;
		init(hSM9MasterKey);		
	}
	private static native long generateKeypair(int type, int hid);	
	/**
	 * A native failure (handle 0) yields null here, whereas the import methods throw instead.
	 */
	public static SM9MasterKey generateKeyPair(int type, int hid)
	{
		logger.debug("Enter generateKeyPair(int type,int hid)");
		long key = generateKeypair(type, hid);
		if(key == 0)
		{
			logger.debug("Leave generateKeyPair(int type,int hid)");
			return null;
		}
		SM9MasterKey pubKey;
		try {
			pubKey = new SM9MasterKey(key);
			logger.debug("Leave generateKeyPair(int type,int hid),new hSM9MasterKey={}",key);
			return pubKey;
		} catch (PkiException e) {
			logger.error("generateKeyPair(int type,int hid) catch exception",e);
			freeSM9MasterKey(key);
			return null;			
		}
	} 
	private static native long importKeypair(byte[] cert, int offset, int length);
	/**
	 * Reads the whole array, so null data throws NullPointerException before any native call. A
	 * zero handle becomes a PkiException.
	 */
	public static SM9MasterKey importKeyPair(byte [] data) throws PkiException
	{
		logger.debug("Enter importKeyPair(byte[] data)");
		long key = importKeypair(data, 0, data.length);
		if(key == 0)
		{
			logger.debug("Leave importKeyPair(byte[] data)");
			throw new PkiException("Bad SM9MasterKey Encode");
		}
		SM9MasterKey pubKey;
		try {
			pubKey = new SM9MasterKey(key);
			logger.debug("Leave importKeyPair(byte[] data,int offset ,int length),new hSM9MasterKey={}",key);
			return pubKey;
		} catch (PkiException e) {
			logger.error("importKeyPair(byte[] data,int offset ,int length) catch exception",e);
			freeSM9MasterKey(key);
			throw e;
		}
	}
	/**
	 * Unlike the single-argument form, this overload is an instance method, but it only uses the
	 * given bytes and returns a new key.
	 */
	public SM9MasterKey importKeyPair(byte [] data,int offset, int length) throws PkiException
	{
		logger.debug("Enter importKeyPair(byte[] data,int offset,int length),offset={},length={}",offset,length);
		long key = importKeypair(data, offset, length);
		if(key == 0)
		{
			logger.debug("Leave importKeyPair(byte[] data,int offset ,int length)");
			throw new PkiException("Bad SM9MasterKey Encode");
		}
		SM9MasterKey pubKey;
		try {
			pubKey = new SM9MasterKey(key);
			logger.debug("Leave importKeyPair(byte[] data,int offset ,int length),new hSM9MasterKey={}",key);
			return pubKey;
		} catch (PkiException e) {
			logger.error("importKeyPair(byte[] data,int offset ,int length) catch exception",e);
			freeSM9MasterKey(key);
			throw e;
		}
	}
	
	private static native long importPublickey(byte[] cert, int offset, int length);	
	/**
	 * Builds a public-only master key from encoded bytes. Failure is handled the same way as in
	 * importKeyPair.
	 */
	public static SM9MasterKey importPublicKey(byte [] data) throws PkiException
	{
		logger.debug("Enter importPublicKey(byte[] data)");
		long key = importPublickey(data, 0, data.length);
		if(key == 0)
		{
			logger.debug("Leave importPublicKey(byte[] data)");
			throw new PkiException("Bad SM9MasterKey Encode");
		}
		SM9MasterKey pubKey;
		try {
			pubKey = new SM9MasterKey(key);
			logger.debug("Leave importPublicKey(byte[] data,int offset ,int length),new hSM9MasterKey={}",key);
			return pubKey;
		} catch (PkiException e) {
			logger.error("importPublicKey(byte[] data,int offset ,int length) catch exception",e);
			freeSM9MasterKey(key);
			throw e;
		}
	}
	public static SM9MasterKey importPublicKey(byte [] data,int offset, int length) throws PkiException
	{
		logger.debug("Enter importPublicKey(byte[] data,int offset,int length),offset={},length={}",offset,length);		
		long key = importPublickey(data, offset, length);
		if(key == 0)
		{
			logger.debug("Leave importPublicKey(byte[] data,int offset ,int length)");
			throw new PkiException("Bad SM9MasterKey Encode");
		}
		SM9MasterKey pubKey;
		try {
			pubKey = new SM9MasterKey(key);
			logger.debug("Leave importPublicKey(byte[] data,int offset ,int length),new hSM9MasterKey={}",key);
			return pubKey;
		} catch (PkiException e) {
			logger.error("importPublicKey(byte[] data,int offset ,int length) catch exception",e);
			freeSM9MasterKey(key);
			throw e;
		}
	}
	public boolean verify(byte[] id,byte[] data,  byte[] signature)
	{
		// The default algorithm is used, and the whole array is verified.
		return verify(hSM9MasterKey,id, 28672,data,0,data.length,signature);
	}
	public boolean verify(byte[] id,byte[] data,int offset, int length, byte[] signature)
	{
		return verify(hSM9MasterKey,id, 28672,data,offset,length,signature);
	}
	public boolean verify(byte[] id, Hash hash, byte[] signature)
	{
		// Passes the Hash object's native handle instead of raw data, for example one obtained
		// from createHashObjectForVerify and fed with the message.
		return verifyHash(hSM9MasterKey,id,hash.hHash,signature);
	}
	public boolean verify(byte[] id,int hashAlgo, byte[] data,  byte[] signature)
	{
		return verify(hSM9MasterKey,id, hashAlgo,data,0,data.length,signature);
	}
	public boolean verify(byte[] id, int hashAlgo, byte[] data,int offset, int length, byte[] signature)
	{
		return verify(hSM9MasterKey,id, hashAlgo,data,offset,length,signature);
	}
	private static native boolean verify(long hKey,byte[] id,int hashAlgo, byte[] data,int offset, int length, byte[] signature);
	private static native boolean verifyHash(long hKey,byte[] id,long hHash, byte[] signature);
	/**
	 * Returns an independent copy with its own handle, so each copy must be freed separately.
	 */
	public SM9MasterKey dup() throws PkiException
 	{
		logger.debug("Enter dup(),hSM9MasterKey={}",hSM9MasterKey);
		long key = dupSM9MasterKey(this.hSM9MasterKey);
		if (key == 0) {
			logger.error("Leave dup(),dupSM9MasterKey return null");
			throw new PkiException("dupSM9MasterKey fail");
		}
		SM9MasterKey pubKey;
		try {
			pubKey = new SM9MasterKey(key);
			logger.debug("Leave dup(),new hSM9MasterKey={}",key);
			return pubKey;
		} catch (PkiException e) {
			logger.error("dup() catch exception",e);
			freeSM9MasterKey(key);
			throw e;
		}
	}
	private static native long dupSM9MasterKey(long hSM9MasterKey);
	public byte[] exportKeypair()throws PkiException
	{
		logger.debug("Enter exportKeypair()");
		byte []out = exportKeypair(hSM9MasterKey);
		logger.debug("Leave exportKeypair()");
		return out;
	}
	private static native byte[] exportKeypair(long hSM9MasterKey);
	public byte[] exportPublicKey()throws PkiException
	{
		logger.debug("Enter exportPublicKey()");
		byte []out = exportPublicKey(hSM9MasterKey);
		logger.debug("Leave exportPublicKey()");
		return out;
	}
	private static native byte[] exportPublicKey(long hSM9MasterKey);
	@Override
	public void finalize() throws Throwable {
	        try {
	            // Frees under the object's lock, and super.finalize still runs if free throws.
	            synchronized (this) {
	                free();
	            }
	        } finally {
	            super.finalize();
	        }
	    }
	@Override
	public void free() {
		logger.debug("Enter free()");
		// The zero check and the reset that follows make a second free, such as finalize after an
		// explicit free, do nothing.
		if (hSM9MasterKey != 0) {
			logger.debug("hSM9MasterKey={}",hSM9MasterKey);
			freeSM9MasterKey(hSM9MasterKey);
			hSM9MasterKey = 0;			
		}
		logger.debug("Leave free()");
	}	
	public static native void freeSM9MasterKey(long hSM9MasterKey);
	private void init(long hSM9MasterKey) throws PkiException
	{
		logger.debug("init(long hSM9MasterKey),hSM9MasterKey={}",hSM9MasterKey);
		this.hSM9MasterKey = hSM9MasterKey;
		// Type and hid are cached once, so the getters make no native call.
		this.type = getSM9MasterKeyType(hSM9MasterKey);
		this.hid = getSM9MasterHid(hSM9MasterKey);
	}
	
	public int getType() {
		logger.debug("Enter getType(),hSM9MasterKey={}",hSM9MasterKey);
		logger.debug("Leave getType(),return {}",type);
		return this.type;
	}

	public int getHid() {
		logger.debug("Enter getHid(),hSM9MasterKey={}",hSM9MasterKey);
		logger.debug("Leave getHid(),return {}",hid);
		return this.hid;
	}

	private native static int getSM9MasterKeyType(long hSM9MasterKey);
	private native static int getSM9MasterHid(long hSM9MasterKey);
	private native static long generateUserKey(long hSM9MasterKey,int hashAlgo,byte[] id);
	/**
	 * Returns null on native failure or wrap failure, freeing the raw user-key handle in the
	 * second case. The caller owns the returned key.
	 */
	public SM9UserKey generateUserKey(byte[] id)
	{
		logger.debug("Enter generateUserKey( byte[]id)");
		long key = generateUserKey(hSM9MasterKey, 28672, id);
		if (key ==0) {
			logger.debug("Leave generateUserKey(byte[]id)");
			return null;
		}
		SM9UserKey sm9UserKey = null;
		try {
			sm9UserKey = new SM9UserKey(key);
			logger.debug("Leave generateUserKey(byte[]id),hSm9UserKey={}",key);
			return sm9UserKey;
		} catch (PkiException e) {
			logger.warn("generateUserKey(byte[]id) catch exception",e);
			logger.debug("Leave generateUserKey( byte[]id),return null");
			SM9UserKey.freeSM9UserKey(key);
			return null;			
		}		
	} 

	public SM9UserKey generateUserKey(int hashAlgo,byte[] id)
	{
		logger.debug("Enter generateUserKey(int hashAlgo, byte[]id)");
		long key = generateUserKey(hSM9MasterKey, hashAlgo, id);
		if(key ==0)
		{
			logger.debug("Leave generateUserKey(int hashAlgo, byte[]id)");
			return null;
		}
		SM9UserKey sm9UserKey = null;
		try {
			sm9UserKey = new SM9UserKey(key);
			logger.debug("Leave generateUserKey(int hashAlgo, byte[]id),hSm9UserKey={}",key);
			return sm9UserKey;
		} catch (PkiException e) {
			logger.warn("generateUserKey(int hashAlgo, byte[]id) catch exception",e);
			logger.debug("Leave generateUserKey(int hashAlgo, byte[]id),return null");
			SM9UserKey.freeSM9UserKey(key);
			return null;			
		}
		
	} 
	private native static byte[] generateSessionKey(long hSM9MasterKey,byte[] id, int hashAlgo, int keyLen);
	/**
	 * The native result holds keyLen key bytes followed by the remaining bytes. The first part is
	 * copied into sessionKey, which must hold at least keyLen bytes, and the rest is returned. For
	 * example, with 100 bytes returned and keyLen 32, sessionKey gets bytes 0 to 31 and the method
	 * returns the other 68.
	 */
	public byte[] generateSessionKey(byte[] id,int keyLen,byte[] sessionKey)
	{
		logger.debug("Enter generateSessionKey(byte[] id, int keyLen,byte[] sessionKey)");
		byte [] key = generateSessionKey(hSM9MasterKey,id,28672,keyLen);
		logger.debug("Leave generateSessionKey(byte[] id, int keyLen,byte[] sessionKey)");
		System.arraycopy(key,0,sessionKey,0,keyLen);
		byte [] r = new byte[key.length-keyLen];
		System.arraycopy(key, keyLen, r, 0, r.length);
		return r;
	}
	/**
	 * Same split as the previous overload, but the caller chooses the hash algorithm.
	 */
	public byte[] generateSessionKey(byte[] id,int hashAlgo,int keyLen,byte[] sessionKey) 
	{
		logger.debug("Enter generateSessionKey(byte[] id, int hashAlgo, int keyLen,byte[] sessionKey)");
		byte [] key = generateSessionKey(hSM9MasterKey,id,hashAlgo,keyLen);
		System.arraycopy(key,0,sessionKey,0,keyLen);
		byte [] r = new byte[key.length-keyLen];
		System.arraycopy(key, keyLen, r, 0, r.length);
		logger.debug("Leave GenerateSessionKey(byte[] id, int hashAlgo, int keyLen,byte[] sessionKey)");
		return r;
	}
	// output layout: C1 || MAC || (data XOR session key)
	public byte[] encrypt(byte[] id, byte[] data,int macLen)
	{
		logger.debug("Enter encrypt(byte[] id,int hashAlgo, byte[] data, int macKeyLen)");
		// The derived key has data.length+macLen bytes. Its first data.length bytes mask the data,
		// and the remaining macLen bytes key the MAC. For example, 10 data bytes and macLen 32
		// give a 42-byte key: bytes 0 to 9 are XORed with the data, and bytes 10 to 41 are hashed
		// after the ciphertext.
		byte[] sessionKey = new byte[data.length+macLen];
		byte[] C1 = generateSessionKey(id,28672,data.length+macLen,sessionKey);
		Hash hash = null;
		try {
			hash = new Hash(28672);
	    	// The ciphertext is written at the end of the buffer first. The MAC slot between C1
	    	// and the ciphertext is filled only after hashing.
	    	byte [] in = new byte[C1.length+data.length+hash.getHashLength()];
	    	System.arraycopy(C1,0,in,0,C1.length);
	    	for (int i=0; i < data.length; i++)
    	         in[in.length-data.length+i] = (byte)(sessionKey[i]^data[i]);
	    	// The MAC is the hash of the ciphertext followed by the key tail.
	    	hash.update(in,in.length-data.length,data.length);
	    	hash.update(sessionKey,data.length,macLen);
	    	byte [] mac = hash.doFinal();
	    	System.arraycopy(mac, 0, in, C1.length, hash.getHashLength());
	        return in;
		} catch (PkiException e) {
			logger.warn("createHashObjectForVerify() catch exception",e);
			logger.debug("Leave encrypt(byte[] id,int hashAlgo, byte[] data, int macKeyLen)");
		}finally {
			if (hash != null) {
				hash.free();
			}
		}
		return null;
	}
	/**
	 * Same construction as the previous encrypt, but hashAlgo drives both the session-key
	 * derivation and the MAC hash.
	 */
	public byte[] encrypt(byte[] id,int hashAlgo, byte[] data, int macLen)
	{
		logger.debug("Enter encrypt(byte[] id,int hashAlgo, byte[] data, int macKeyLen)");
		byte[] sessionKey = new byte[data.length+macLen];
		byte[] C1 = generateSessionKey(id,hashAlgo,data.length+macLen,sessionKey);
		Hash hash = null;
		try {
			hash = new Hash(hashAlgo);
	    	byte [] in = new byte[C1.length+data.length+hash.getHashLength()];
	    	System.arraycopy(C1,0,in,0,C1.length);
	    	for (int i=0; i < data.length; i++)
    	         in[in.length-data.length+i] = (byte)(sessionKey[i]^data[i]);
	    	hash.update(in,in.length-data.length,data.length);
	    	hash.update(sessionKey,data.length,macLen);
	    	byte [] mac = hash.doFinal();
	    	System.arraycopy(mac, 0, in, C1.length, hash.getHashLength());
	        return in;
		} catch (PkiException e) {
			logger.warn("createHashObjectForVerify() catch exception",e);
			logger.debug("Leave encrypt(byte[] id,int hashAlgo, byte[] data, int macKeyLen)");
		}finally {
			if (hash != null) {
				hash.free();
			}
		}
		return null;
	}
	/**
	 * Returns a Hash that the caller must free, or null if creating or priming it throws any
	 * Exception.
	 */
	public static Hash createHashObjectForVerify()
	{
		logger.debug("Enter createHashObjectForVerify()");
		Hash hash = null;
		try {
			hash = new Hash(28672);
			// The returned Hash already holds this one-byte prefix, and callers append their data
			// after it. The overload taking an algorithm uses the same prefix.
			byte [] prefix = new byte[] {0x02};
			hash.update(prefix);
			logger.debug("Leave createHashObjectForVerify()");
			return hash;			
		} catch (Exception e) {
			if (hash != null){
				hash.free();
			}
			hash = null;
			logger.warn("createHashObjectForVerify() catch exception",e);
			
		}
		logger.debug("Leave createHashObjectForVerify(),return null");
		return null;		
	}
	public static Hash createHashObjectForVerify(int algo)
	{
		logger.debug("Enter createHashObjectForVerify(int algo),algo={}",algo);
		Hash hash = null;
		try {
			// Creates the Hash with the given algorithm instead of the default. On failure it
			// frees the Hash and returns null, like the no-argument form.
			hash = new Hash(algo);
			logger.debug("Leave createHashObjectForVerify(int algo)");
			byte [] prefix = new byte[] {0x02};
			hash.update(prefix);
			return hash;			
		} catch (Exception e) {
			if (hash != null){
				hash.free();
			}
			logger.warn("createHashObjectForVerify(int algo) catch exception",e);
			
		}
		logger.debug("Leave createHashObjectForVerify(int algo),return null");
		return null;		
	}

}
