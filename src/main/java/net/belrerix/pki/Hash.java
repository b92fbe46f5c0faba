/*
 * Wraps a native digest handle. The constructor obtains a context for the chosen algorithm and
 * caches its output length. update feeds bytes into it, doFinal fetches the digest, and free
 * releases the handle. clone duplicates the native state into a second wrapper that owns its own
 * handle. computeHash and main show the required order: create, update, doFinal, then free inside
 * try/finally.
 */
package net.belrerix.pki;

import java.io.FileInputStream;

/** hash计算类,该类不是线程安全的 */
public final class Hash implements Cloneable,Freeable {
	
	public final static int MD5 = 4096;				// MD5
	public final static int SHA1 = 8192;			// SHA-1
	public final static int SHA256 = 16384;			// SHA-256
	public final static int SHA384 = 20480;			// SHA-384
	public final static int SHA512 = 24576;			// SHA-512
	public final static int SHA512_224 = 32768;		// SHA-512/224
	public final static int SHA512_256 = 36864;		// SHA-512/256
	public final static int SM3 = 28672;			// SM3
	public final static int SHA224 = 12288;			// SHA-224
	public final static int SHA3_224 = 40960;			// SHA-3-224
	public final static int SHA3_256 = 45056;			// SHA-3-256
	public final static int SHA3_384 = 49152;			// SHA-3-384
	public final static int SHA3_512 = 53248;			// SHA-3-512

	/**
	 * Algorithm code given at construction. It is only reported by getAlgorithm and passed on to
	 * clones.
	 */
	private int algo;
	/**
	 * Hash HANDLE ,此参数不允许修改
	 */
	public long hHash;
	/**
	 * Digest length read once from the native handle in init, so getHashLength makes no native
	 * call.
	 */
	private int hashLen;
	
	private final Logger logger = LoggerFactory.getLogger(Hash.class);
	static {
		// Runs once when the class is initialized, before any native method here can be called.
		Util.loadJNI();
	}
	private native static long newHash(int algo);
	private native static void update(long hHash,byte[]data,int encodeOffset,int encodeLen);
	private native static byte[]digest(long hHash);
	private native static int getHashLen(long hHash);
	private native static long dupHash(long hHash);
	public native static void freeHash(long hHash);
	
	/**
	 * 建立 Hash 运算对象，具体算法请查看<b>net.belrerix.pki.Hash</b>中的说明
	 * @param algo
	 * @throws PkiException
	 */
	public Hash(int algo) throws PkiException{
		logger.debug("Enter Hash(int algo),algo={}",algo);
		hHash = newHash(algo);
		// A zero handle means no native context was created, and it is reported as a JniException.
		if(hHash==0){
			logger.debug("Leave Hash(int algo),newHash=0");
			throw new JniException("Create Hash Fail");
		}
		init();
		this.algo = algo;
		logger.debug("Leave Hash(int algo),hHash={}",hHash);
	}
	
	/**
	 * 直接计算哈希
	 * @param algo 哈希算法
	 * @param input 预计算哈希的数据
	 * @return 哈希摘要
	 * @throws PkiException
	 */
	public static byte[] computeHash(int algo, byte[] input) throws PkiException{
		// hash stays null if the constructor throws, so the finally only frees a handle that was
		// actually created.
		Hash hash = null;
		try{
			hash = new Hash(algo);
			hash.update(input);
			return hash.doFinal();
		}finally{
			if(hash!=null)
				hash.free();
		}
	}

	/**
	 * Adopts an existing native handle without duplicating it. This object then owns it, and free
	 * will release it. clone relies on this.
	 */
	public Hash(long hHash,int algo)throws PkiException{
		this.hHash = hHash;
		this.algo = algo;
		init();
	}
	
	/**
	 * Shared by both constructors so each one caches the digest length of its own handle.
	 */
	private void init()throws PkiException{
		hashLen = getHashLen(hHash);
	}
	
	/**
	 * hash计算测试<br/>
	 * 用法：net.belrerix.pki.Hash -file|-string sm3|md5|sha1|sha256 filename|string
	 */
	public static void main(String[] args)throws Exception {
		// Expects exactly three arguments: the input kind, the algorithm name, and a file name or
		// a literal string.
		if (args.length != 3) {
			System.out.println("Usage: java net.belrerix.pki.Hash -file|-string SM3|SHA-1 fileName|string");
			return;
		}
		String type = args[0];
		String hashAlgoStr = args[1];
		String fileName = args[2];
		int hashAlgo;
		// Names match ignoring case. SHA-1, SHA-2 and SHA-512/t accept the form with or without a
		// hyphen, while SM3, SHA3 and MD5 have a single spelling.
		if (hashAlgoStr.equalsIgnoreCase("SM3"))
			hashAlgo = SM3;
		else if (hashAlgoStr.equalsIgnoreCase("SHA-1") || hashAlgoStr.equalsIgnoreCase("SHA1"))
			hashAlgo = SHA1;
		else if (hashAlgoStr.equalsIgnoreCase("SHA-224") || hashAlgoStr.equalsIgnoreCase("SHA224"))
			hashAlgo = SHA224;
		else if (hashAlgoStr.equalsIgnoreCase("SHA-256") || hashAlgoStr.equalsIgnoreCase("SHA256"))
			hashAlgo = SHA256;
		else if (hashAlgoStr.equalsIgnoreCase("SHA-384") || hashAlgoStr.equalsIgnoreCase("SHA384"))
			hashAlgo = SHA384;
		else if (hashAlgoStr.equalsIgnoreCase("SHA-512") || hashAlgoStr.equalsIgnoreCase("SHA512"))
			hashAlgo = SHA512;
		else if (hashAlgoStr.equalsIgnoreCase("SHA-512/224") || hashAlgoStr.equalsIgnoreCase("SHA512/224"))
			hashAlgo = SHA512_224;
		else if (hashAlgoStr.equalsIgnoreCase("SHA-512/256") || hashAlgoStr.equalsIgnoreCase("SHA512/256"))
			hashAlgo = SHA512_256;
		else if (hashAlgoStr.equalsIgnoreCase("SHA3-224"))
			hashAlgo = SHA3_224;
		else if (hashAlgoStr.equalsIgnoreCase("SHA3-256"))
			hashAlgo = SHA3_256;
		else if (hashAlgoStr.equalsIgnoreCase("SHA3-384"))
			hashAlgo = SHA3_384;
		else if (hashAlgoStr.equalsIgnoreCase("SHA3-512"))
			hashAlgo = SHA3_512;
		else if (hashAlgoStr.equalsIgnoreCase("MD5"))
			hashAlgo = MD5;
		else {
			System.out.println("unsupport hash algo:" + hashAlgoStr);
			return;
		}
		
		byte[] hash;
		if (type.equals("-file")) {
			Hash hObj = null;
			FileInputStream in = null;
		    try {
		    	hObj = new Hash(hashAlgo);
		    	int len;   
		    	byte buff[] = new byte[8192];
		    	in = new FileInputStream(fileName);
		        // Only len bytes of each read go in. For example, a 20000-byte file read in full
		        // 8192-byte chunks is fed as 8192, 8192 and 3616, and then read returns -1.
		        while((len = in.read(buff)) != -1) {
		        	hObj.update(buff, 0, len); 
		        }
		        hash = hObj.doFinal();
		        System.out.print(Util.HexEncode(true, hash));
		    } finally {
		    	// The hash is freed before the stream is closed. Both are released even if opening
		    	// or reading the file throws.
		    	if (hObj != null) hObj.free();
		    	if (in != null) in.close();
		    }
		} else if (type.equals("-string")) {
			// In -string mode the third argument itself is hashed as its UTF-8 bytes rather than
			// opened as a file.
			hash = computeHash(hashAlgo, fileName.getBytes("UTF-8"));
			System.out.print(Util.HexEncode(true, hash));
		} else {
			System.out.println("Usage: java net.belrerix.pki.Hash -file|-string SM3|SHA-1 fileName|string");
		}
		
	}

	public Object clone()throws CloneNotSupportedException{
		logger.debug("Enter clone(),hHash={}",hHash);
		// Copies the native state, so the clone continues from the bytes already fed but advances
		// independently of this object.
		long dupHash = dupHash(hHash);
		if(dupHash == 0){
			logger.error("Leave clone(),dupHash fail");
			throw new CloneNotSupportedException("dupHash fail");
		}
		
		try {
			Hash hash = new Hash(dupHash,algo);
			logger.debug("Leave clone(),new hHash={}",dupHash);
			return hash;
		} catch (Exception e) {
			logger.error("Leave clone(),new Hash fail",e);
			// No object owns the duplicated handle yet, so it is released here before the
			// exception is thrown.
			freeHash(dupHash);
			throw new CloneNotSupportedException("new Hash fail");
		}
	}

    /**
     * 计算hash结果，完成hash过程
     * @return byte[] hash结果
     * @throws PkiException
     */
	public byte[] doFinal() throws PkiException{
		logger.debug("Enter doFinal(),hHash={}",hHash);
		byte[] digest = digest(hHash);
		logger.debug("Leave doFinal()");
		return digest;
	}
	
	public void finalize()throws Throwable{
		try {
			// Calls free under this object's lock as a fallback when the object is collected
			// without an explicit free.
			synchronized(this){
				free();
			}
		} finally {
			super.finalize();
		}
	}
	 
	public void free(){
		logger.debug("Enter free()");
		if (hHash != 0) {			
			logger.debug("hHash={}",hHash);
			freeHash(hHash);
			// Zeroing the handle makes a second free do nothing, for example finalize after an
			// explicit call.
			hHash = 0;
		}
		logger.debug("Leave free()");
	}
	
	public int getAlgorithm(){
		logger.debug("Enter getAlgorithm(),hHash={}",hHash);
		logger.debug("Leave getAlgorithm(),return {}",algo);
		return algo;
	}
	
	/**
	 * 获取 hash长度 <br/>
	 * 
	 * @return hash摘要长度
	 */
	public int getHashLength(){
		logger.debug("Enter getHashLength(),hHash={}",hHash);
		logger.debug("Leave getHashLength(),return {}",hashLen);
		return hashLen;
	}
	
	/**
     * 参加hash运算
     * @param data byte[] 数据
     * @throws PkiException
     */
	public void update(byte[] data) throws PkiException {
		// Feeds the whole array. A null array throws NullPointerException at data.length.
		update(data,0,data.length);
	}
	public void update(byte[] encode,int offset,int len) throws PkiException {
		logger.debug("Enter update(byte[]data,int offset,int length),hHash={},offset={},length={}",new Object[]{hHash,offset,len});
		update(hHash, encode, offset, len);
		logger.debug("Leave update(byte[]data,int offset,int length)");
	}
}
