package net.belrerix.pki;


/**
 * Wraps a native SM9 user key handle; a handle of 0 means the key has been freed.
 */
public final class SM9UserKey implements Freeable{
	private final static Logger logger;
	/** key handle */
	public long hSM9UserKey;
	private byte[] id;
	
	static{
		// The native library must be loaded before any of the native methods below are called.
		Util.loadJNI();
	    logger = LoggerFactory.getLogger(SM9UserKey.class);
	}
	
	/**
	 * Create a hash object for secret share signature verification
	 * @return create Hash instance if success;otherwise return null
	 */
	public static Hash createHashObjectForSign(){
		logger.debug("Enter createHashObjectForSign()");
		Hash hash = null;
		try{
			// Uses the same default algorithm value as the overloads that take no algorithm.
			hash = new Hash(28672);
			// This prefix byte goes in before any caller data, so the caller only adds the message
			// and then passes the hash to sign(Hash).
			hash.update(new byte[]{0x02});
			logger.debug("Leave createHashObjectForSign()");
			return hash;
		}catch(Exception e){
			// On failure the partly built hash is freed, so a null return leaves no native object
			// behind.
			if(hash != null)
				hash.free();
			logger.warn("createHashObjectForSign() catch exception",e);
			logger.debug("Leave createHashObjectForSign(),return null");
			return null;
		}
	}
	
	/**
	 * Create a hash object for secret share signature verification
	 * @param algo hash algorithm to create hash object
	 * @return create Hash instance if success;otherwise return null
	 */
	public static Hash createHashObjectForSign(int algo){
		logger.debug("Enter createHashObjectForSign(int algo),algo={}",algo);
		Hash hash = null;
		try{
			hash = new Hash(algo);
			logger.debug("Leave createHashObjectForSign(int algo)");
			// This prefix byte is written after the leave log, so a failure here is still caught
			// and the hash is freed.
			hash.update(new byte[]{0x02});
			return hash;
		}catch(Exception e){
			if(hash != null)
				hash.free();
			logger.warn("createHashObjectForSign(int algo) catch exception",e);
			logger.debug("Leave createHashObjectForSign(int algo),return null");
			return null;
		}
	}
	
	private static native byte[] decryptSessionKey(long hSM9UserKey, int algo, int macLen,byte[] id);
	private static native byte[] export(long hSM9UserKey);
	
	/**
	 * free SM9UserKey
	 * @param hUserKey User key handle
	 */
	public static native void freeSM9UserKey(long hUserKey);
	
	private static native long getMasterKey(long hSM9UserKey);
	private static native byte[] getSM9UserKeyId(long hSM9UserKey);
	
	/**
	 * Import secret share user keypair
	 * @param data The pointer to the user keypair
	 * @param offset The offset of the user keypair
	 * @param length The length of the user keypair
	 * @return UserKeypair instance;throw exception if failed
	 * @throws PkiException throws if failed to import SM9UserKey
	 */
	public static SM9UserKey importUserKeyPair(byte[] data,int offset,int length) throws PkiException{
		logger.debug("Enter importUserKeyPair(byte[] data,int offset,int length),offset={},length={}",offset,length);
		long hSM9UserKey = importUserKeypair(data,offset,length);
		// A zero handle means the native import rejected the encoding.
		if(hSM9UserKey == 0 ){
			logger.debug("Leave importUserKeyPair(byte[] data,int offset ,int length)");
			throw new PkiException("Bad SM9UserKey Encode");
		}
		try{
			SM9UserKey userKey = new SM9UserKey(hSM9UserKey); 
			logger.debug("Leave importKeyPair(byte[] data,int offset ,int length),new hSM9UserKey={}",hSM9UserKey);
			return userKey;
		}catch(PkiException e){
			logger.error("importKeyPair(byte[] data,int offset ,int length) catch exception",e);
			// The constructor failed before any object took the handle, so it is freed here to
			// avoid leaking it.
			freeSM9UserKey(hSM9UserKey);
			throw e;
		}
	}
	
	private static native long importUserKeypair(byte[] data,int offset,int length);
	private static native byte[] sign(long hSM9UserKey, int algo, byte[] data,int offset,int length);
	private static native byte[] signHash(long hSM9UserKey, long hHash);
	
	public SM9UserKey(long hSM9UserKey) throws PkiException {
		this.init(hSM9UserKey);
	}

	/**
	 * Decrypt SM9 ciphertext using the SM9 user key
	 * @param algo hash algo 
	 * @param enDeskey the ciphertext
	 * @param macLen mac key length
	 * @return the decrypted data. return null when error
	 */
	public byte[] decrypt(int algo, byte[] enDeskey,int macLen){
		logger.debug("Enter decrypt(int hashAlgo, byte[] cipher,int macKeyLen)");
		Hash hash = null;
		try{
			hash = new Hash(algo);
			// The ciphertext is 65 bytes of Rand, then a MAC as long as the hash output, then the
			// data. With a 32-byte hash and 107 bytes of input, dataLen is 107 - 32 - 65 = 10.
			int dataLen = enDeskey.length - hash.getHashLength() - 65;
			if(dataLen < 0){
				// Input too short for Rand plus MAC. Null is returned at once, and the finally
				// block still frees the hash.
				return null;
			}
			byte[] buffer = new byte[dataLen];
			byte[] Rand = new byte[65];
			System.arraycopy(enDeskey,0,Rand,0,65);
			// One derived key covers both parts: the first dataLen bytes unmask the data and the
			// next macLen bytes are the MAC key.
			byte[] key = decryptSessionKey(algo,macLen + dataLen,Rand);
			// The MAC covers the masked data followed by the MAC key part. It is checked before
			// any data is unmasked.
			hash.update(enDeskey,enDeskey.length - dataLen , dataLen);
			hash.update(key, dataLen , macLen);
			byte[] mac = hash.doFinal();
			for(int j=0;j<mac.length;j++){
				if(mac[j] != enDeskey[65+j]){
					// Caught below, so a MAC mismatch comes back to the caller as null, not an
					// exception.
					throw new PkiException("decrypt fail,mac mismatch");
				}
			}
			for(int k=0;k < dataLen;k++){
				buffer[k] = (byte) (key[k] ^ enDeskey[enDeskey.length - dataLen + k]);
			}
			return buffer;
		}catch(Exception e){
			logger.warn("decrypt(int hashAlgo, byte[] cipher,int macKeyLen)catch exception",e);
			logger.debug("Leave decrypt(int hashAlgo, byte[] cipher,int macKeyLen)");
			return null;
		}finally{
			if(hash != null)
				hash.free();
		}
	} 
	
	/**
	 * Decrypt SM9 ciphertext using the SM9 user key
	 * @param enDeskey the ciphertext
	 * @param macLen mac key length
	 * @return the decrypted data. return null when error
	 */
	public byte[] decrypt(byte[] enDeskey,int macLen){
		logger.debug("Enter decrypt(int hashAlgo, byte[] cipher,int macKeyLen)");
		return decrypt(28672,enDeskey,macLen);
	}
	
	/**
	 * Use SM9 ciphertext key and session encryption algorithm to decrypt the session encrypted key package
	 * @param algo hash algo 
	 * @param keyLen keyLen the length after decrypting the session key
	 * @param encDesKey encrypted session key
	 * @return decrypted session key; return null when error
	 */
	public byte[] decryptSessionKey(int algo, int keyLen,byte[] encDesKey){
		logger.debug("Enter decryptSessionKey(int hashAlgo, int keyLen,byte[] encKey)");
		byte[] bytes = decryptSessionKey(hSM9UserKey,algo,keyLen,encDesKey);
		logger.debug("Leave decryptSessionKey(byte[] id, int hashAlgo, int keyLen,byte[] encKey)");
		return bytes;
	}
	
	/**
	 * Use SM9 ciphertext key and session encryption algorithm to decrypt the session encrypted key package
	 * @param keyLen keyLen the length after decrypting the session key
	 * @param encDesKey encrypted session key
	 * @return decrypted session key; return null when error
	 */
	public byte[] decryptSessionKey(int keyLen,byte[] encDesKey){
		logger.debug("Enter decryptSessionKey(int keyLen,byte[] encKey)");
		byte[] bytes = decryptSessionKey(hSM9UserKey,28672,keyLen,encDesKey);
		logger.debug("Leave decryptSessionKey(int keyLen,byte[] encKey)");
		return bytes;
	}
	
	/**
	 * Export secret share user keypair
	 * <p>This method can export the keypair to the keyfile. You can use importUserKeyPair to import the keyfile</p>
	 * @return The data of keyfile
	 * @throws PkiException 
	 * @see SM9UserKey#importUserKeyPair(byte[], int, int)
	 */
	public byte[] export() throws PkiException{
		logger.debug("Enter export()");
		byte[] buffer = export(hSM9UserKey);
		logger.debug("Leave export()");
		return buffer;
	} 
	 
	@Override
	public void finalize() throws Throwable {
		try {
			synchronized(this){
				// Locks on this object so a finalizer free and an explicit free do not both
				// release the handle.
				free();
			}
		} finally {
			super.finalize();
		}
	}
	
	/**
	 * Free key object
	 */
	@Override
	public void free(){
		logger.debug("Enter free()");
		if(this.hSM9UserKey != 0){
			logger.debug("hSM9UserKey={}",hSM9UserKey);
			freeSM9UserKey(this.hSM9UserKey);
			// Zeroing the handle makes a second free() a no-op.
			this.hSM9UserKey = 0;
		}
		logger.debug("Leave free()");
	}
 
	/**
	 * Get hid
	 * @return The hid value. return -1 if the master key can't be obtained
	 */
	public int getHid(){
		logger.debug("Enter getHid(),hSM9UserKey={}",hSM9UserKey);
		long hSM9MasterKey = getMasterKey(hSM9UserKey);
		if(hSM9MasterKey == 0){
			logger.error("Leave  getHid()");
			return -1;
		}
		try{
			// On success the master handle belongs to the SM9MasterKey object. Only when the
			// constructor fails is it freed here.
			SM9MasterKey key = new SM9MasterKey(hSM9MasterKey);
			logger.debug("Leave getHid(),new hSM9MasterKey={}",hSM9MasterKey);
			return key.getHid();
		}catch(PkiException e){
			logger.error("getHid() catch exception",e);
			SM9MasterKey.freeSM9MasterKey(hSM9MasterKey);
			return -1;
		}
	}
	
	/**
	 * Get user ID
	 * @return user ID
	 */
	public byte[] getId(){
		logger.debug("Enter getId(),hSM9UserKey={}",hSM9UserKey);
		logger.debug("Leave getId()");
		// Returns the stored array itself, so changes made by a caller show up in later calls.
		return id;
	}
	
	/**
	 * Get master key type 
	 * @return The master key type.return -1 if user didn't have the master key
	 */
	public int getType(){
		logger.debug("Enter getType(),hSM9UserKey={}",hSM9UserKey);
		long hSM9MasterKey = getMasterKey(hSM9UserKey);
		if(hSM9MasterKey == 0){
			logger.error("Leave  getType()");
			return -1;
		}
		try{
			SM9MasterKey key = new SM9MasterKey(hSM9MasterKey);
			logger.debug("Leave getType(),new hSM9MasterKey={}",hSM9MasterKey);
			return key.getType();
		}catch(PkiException e){
			logger.error("getType() catch exception",e);
			SM9MasterKey.freeSM9MasterKey(hSM9MasterKey);
			return -1;
		}
	}
	
	/**
	 * Sign data using the SM9 user key
	 * @param algo hash algo 
	 * @param data The data to be signed
	 * @return signature value if success;throw exception if failed
	 */
	public byte[] sign(int algo,byte[] data){
		byte[] buffer = sign(hSM9UserKey,algo,data,0,data.length);
		return buffer;
	}
	
	/**
	 * Sign data using the SM9 user key
	 * @param algo hash algo 
	 * @param data The data to be signed
	 * @param offset The start position for singing
	 * @param length The length of data for singing
	 * @return signature value if success;throw exception if failed
	 */
	public byte[] sign(int algo,byte[] data,int offset,int length){
		byte[] buffer = sign(hSM9UserKey,algo,data,offset,length);
		return buffer;
	}
	
	/**
	 * Sign the hash value of data using the SM9 user key
	 * @param hash A hash object which is created using SM9UserKey.createHashObjectForSign and has update data
	 * @return signature value if success;throw exception if failed
	 */
	public byte[] sign(Hash hash){
		// Signs the native state of the caller's hash. The hash is not freed here and stays owned
		// by the caller.
		byte[] buffer = signHash(hSM9UserKey,hash.hHash);
		return buffer;
	}
	
	/**
	 * Sign data using the SM9 user key
	 * @param data The data to be signed
	 * @return signature value if success;throw exception if failed
	 * @see SM9UserKey#sign(int,byte[],int,int)
	 */
	public byte[] sign(byte[] data){
		byte[] buffer = sign(hSM9UserKey,28672,data,0,data.length);
		return buffer;
	}
	
	/**
	 * Sign data using the SM9 user key
	 * @param data The data to be signed
	 * @param offset The start position for singing
	 * @param length The length of data for singing
	 * @return signature value if success;throw exception if failed
	 * @see SM9UserKey#sign(int,byte[],int,int)
	 */
	public byte[] sign(byte[] data,int offset,int length){
		byte[] buffer = sign(hSM9UserKey,28672,data,offset,length);
		return buffer;
	}
	
	
	private void init(long hSM9UserKey) throws PkiException {
		logger.debug("init(long hSM9UserKey),hSM9MasterKey={}",hSM9UserKey);
		this.hSM9UserKey = hSM9UserKey;
		// The ID is read once, at construction, and cached for getId().
		this.id = getSM9UserKeyId(hSM9UserKey);
	}
}
