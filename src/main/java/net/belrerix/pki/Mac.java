package net.belrerix.pki;

/**
 * 实现消息认证码计算算法(MAC)功能类。此类为final类， 不能被继承。
 * <p>此类的实例可计算消息认证码的任务，<br>
 * 即用给定的密钥数据和输入的消息数据计算其密钥数据的消息认证码。
 * 其中，hmac使用安全哈希算法作为基本算法；cmac使用对称加密算法作为基本算法。
 * 此类支持如下计算方式： <br>
 * <br>
 * 1. 使用[key,algo]创建一个Mac实例<br>
 * 2. 调用update方法输入数据 <br>
 * 3. 调用doFinal完成计算，得到消息认证码。
 *
 *
 */
public final class Mac implements Freeable
{
    /**
     * 算法标识。SHA-1算法，基于{@code 哈希}算法的消息认证码（MAC）计算。
     */
    public static final int HMAC_SHA1 = 0x00040000;

    /**
     * 算法标识。SHA-224算法，基于{@code 哈希}算法的消息认证码（MAC）计算。
     */
    public static final int HMAC_SHA224 = 0x00060000;

    /**
     * 算法标识。SHA256算法，基于{@code 哈希}算法的消息认证码（MAC）计算。
     */
    public static final int HMAC_SHA256 = 0x00080000;

    /**
     * 算法标识。SHA384算法，基于{@code 哈希}算法的消息认证码（MAC）计算。
     */
    public static final int HMAC_SHA384 = 0x000A0000;

    /**
     * 算法标识。SHA512算法，基于{@code 哈希}算法的消息认证码（MAC）计算。
     */
    public static final int HMAC_SHA512 = 0x000C0000;

    /**
     * 算法标识。MD5算法，基于{@code 哈希}算法的消息认证码（MAC）计算。
     */
    public static final int HMAC_MD5 = 0x00020000;

    /**
     * 算法标识。SM3算法，基于{@code 哈希}算法的消息认证码（MAC）计算。
     */
    public static final int HMAC_SM3 = 0x00100000;


    /**
     * 算法标识。基于对称加密算法的消息认证码（MAC）计算。使用SM4分组对称密码。
     */
    public static final int SM4_CMAC = 0x00200000;

    /**
     * 算法标识。基于对称加密算法的消息认证码（MAC）计算。使用AES分组对称密码。
     */
    public static final int AES_CMAC = 0x001C0000;

    /**
     * 算法标识。基于对称加密算法的消息认证码（MAC）计算。使用TDEA分组对称密码。
     */
    public static final int TDES_CMAC = 0x001E0000;

    /**
     * 算法标识。ZUC的MAC算法。
     */
    public static final int ZUC_MAC = 0x001A0000;

    /**
     * 算法标识。使用AES加密的GMAC算法。
     */
    public static final int AES_GMAC = 0x00220000;

    /**
     * 算法标识。SHA3-224算法，基于{@code 哈希}算法的消息认证码（MAC）计算。
     */
    public static final int HMAC_SHA3_224 = 0x00240000;  

    /**
     * 算法标识。SHA3-256算法，基于{@code 哈希}算法的消息认证码（MAC）计算。
     */
    public static final int HMAC_SHA3_256 = 0x00280000;  

    /**
     * 算法标识。SHA3-384算法，基于{@code 哈希}算法的消息认证码（MAC）计算。
     */
    public static final int HMAC_SHA3_384 = 0x002A0000;  

    /**
     * 算法标识。SHA3-512算法，基于{@code 哈希}算法的消息认证码（MAC）计算。
     */
    public static final int HMAC_SHA3_512 = 0x002C0000;  
    
    
    /**
     * 算法标识。SHA512/224算法，基于{@code 哈希}算法的消息认证码（MAC）计算。
     */
    public static final int HMAC_SHA512_224 = 0x00140000;  

    /**
     * 算法标识。SHA512/256算法，基于{@code 哈希}算法的消息认证码（MAC）计算。
     */
    public static final int HMAC_SHA512_256 = 0x00180000;  
    
    /**
     * Created for each instance, so every Mac pays for one getLogger call.
     */
    private final Logger logger = LoggerFactory.getLogger(Mac.class);

    static {
        // The native library must be loaded before any native method of this class is called.
        Util.loadJNI();
    }

    private static native long newMac(int algo,byte[] key);

    private static native void update(long hMac,byte[] data, int off , int len);

    private static native byte[] mac(long hMac);

    /**
     * Mac的本地资源句柄。
     */
    private long hMac = 0;

    /**
     * 算法标识。
     */
    private int algo;

    /**
     * 计算得到的MAC的长度。
     */
    private int macLength = 0;

    /**
     * 对指定消息执行`mac`计算，计算得到<<mac,消息验证码>>并返回给调用者。
     * <p>此方法等价于如下语句：
     * <p>Mac mac=new Mac(algo,key);
     * <p>mac.update(data); mac.doFinal();
     * <p>mac.free(); mac=null;
     *
     * @param algo {@code int}类型。计算`mac`使用的算法。
     * @param key {@code byte[]}类型。计算`mac`使用的密钥。
     * @param data {@code byte[]}类型。需要计算`mac`的指定消息。
     * @return {@code byte[]}类型。返回计算`mac`的结果。
     * @throws PkiException 计算`mac`过程中发生的异常。
     */
    public static byte[] computeMac(int algo,byte[] key,byte[] data) throws PkiException
    {
        // Stays null if the constructor throws, so the finally block only frees a handle that was
        // actually created.
        Mac m = null;
        byte[] rnt = null;

        try
        {
            m = new Mac(algo,key);
            m.update(data);
            rnt = m.doFinal();
        }
        finally
        {
            if (m != null)
            {
                // Runs even when update or doFinal throws, so the native handle is always
                // released.
                m.free();
            }
        }
        return rnt;
    }

    /**
     * 创建`Gmac`算法所需的`Mac`实例，调用方可以使用返回的`Mac`实例对数据执行`GMAC算法计算`。
     *
     * @param algo {@code int}类型。计算`Gmac`使用的算法。
     * @param key {@code byte[]}类型。计算`Gmac`使用的密钥。
     * @param tLen {@code int}类型。`tLen`参数。
     * @param iv {@code byte[]}类型。计算`Gmac`的初始向量`IV` 
     * @param aad {@code byte[]}类型。计算`Gmac`的附加数据`aad` 
     * @return 创建成功后的`Mac`实例
     * @throws PkiException 创建`Gmac`实例过程中发生的异常。
     */
    public static Mac createGmac(int algo,byte[] key,int tLen,byte[] iv,byte[] aad) throws PkiException
    {
        return new Mac(algo,key,tLen,iv,aad);
    }


    /**
     * 创建`ZUC MAC 算法`所需的`Mac`实例，调用方可以使用返回的`Mac`实例对数据执行`ZUC MAC`计算。
     *
     * @param key {@code byte[]}类型。计算`ZUC MAC` 使用的密钥。
     * @param count {@code int}类型。`count`取值。
     * @param bearer {@code int}类型。`Bearer`值。
     * @param direction {@code int}类型。`direction`的取值。
     * @param unusedBits {@code int}类型。`unusedBits`的取值。
     * @return 创建的Mac实例。
     * @throws PkiException 创建`ZUC Mac`实例过程中发生的异常。
     */
    public static Mac createZUCMac(byte[] key, int count , int bearer , int direction , int unusedBits) throws PkiException
    {
        return new Mac(key, count, bearer, direction, unusedBits);
    }

    /**
     * 通过底层算法与提供的密钥创建Mac信息计算所需的对象。
     *
     * <p>
     * 支持基于哈希算法的HMAC的计算，例如HMAC-SHA1等；
     * 也支持基于分组对称加密算法的CMAC的计算，例如SM4-CMAC等；
     * <p>
     * @param algo 计算消息认证码(MAC)所使用的算法，由`Mac`类的常量标识指定。
     * @param key 指定计算消息认证码所使用的密钥。
     * @throws PkiException Mac实例创建出现错误,或指定参数错误。
     */
    public Mac(int algo,byte[] key) throws PkiException
    {
        logger.debug("Enter Mac(int algo,byte[] key),algo={}",new Integer(algo));
        // Native creation signals failure by returning 0, and no handle then exists to free.
        this.hMac = newMac(algo,key);
        if (this.hMac == 0)
        {
            logger.debug("Leave Mac(int algo,byte[] key),newMac=0");
            throw new JniException("Create Mac Fail");
        }
        this.algo = algo;
        // Read only after the handle is known to be valid.
        this.macLength = getMacLen(this.hMac);
        logger.debug("Leave Mac(int algo,byte[] key),hMac={}",new Long(this.hMac));
    }

    private Mac(int algo,byte[] key,int tLen,byte[] iv,byte[] aad) throws PkiException
    {
        logger.debug("Enter Mac(int algo,byte[] key,int tLen,byte[] iv,byte[] aad),algo={},tLen={}",new Integer(algo),new Integer(tLen));
        // Same failure rule as newMac: 0 means no handle was created.
        this.hMac = newGmac(algo,key,tLen,iv,aad);
        if (this.hMac == 0)
        {
            logger.debug("Leave Mac(int algo,byte[] key,int tLen,byte[] iv,byte[] aad),newGmac=0");
            throw new JniException("Create Mac Fail");
        }

        this.macLength = getMacLen(this.hMac);
        logger.debug("Leave Mac(int algo,byte[] key,int tLen,byte[] iv,byte[] aad),hMac={}",new Long(this.hMac));
    }

    /**
     * 从已经存在的Mac状态中创建新的Mac实例。
     * <p>
     * 构造出的Mac实例可以基于以前的Mac状态继续后续的Mac过程。
     *
     * @param hMac 64位长整数，底层hMac的本地句柄。
     * @param algo 计算消息认证码(MAC)所使用的算法，由`mac`类的常量标识指定。
     */
    public Mac(long hMac,int algo)
    {
        // This instance now frees the given handle in free(), so the caller must not free it as
        // well. A 0 handle is not rejected here.
        this.hMac = hMac;
        this.algo = algo;
        this.macLength = getMacLen(this.hMac);
    }

    private static native long newGmac(int algo,byte[] key,int tLen,byte[] iv,byte[] aad);

    private Mac(byte[] key, int count, int bearer, int direction, int unusedBits) throws PkiException
    {
        logger.debug("Enter Mac(byte[] key,int count,int bearer,int direction,int unusedBits),count={},bearer={},direction={},unusedbits={}",new Object[] { new Integer(count),new Integer(bearer),new Integer( direction),new Integer(unusedBits)});
        this.hMac = newZUCMac(key, count, bearer, direction, unusedBits);
        if(this.hMac == 0)
        {
            logger.debug("Leave Mac(byte[] key,int count,int bearer,int direction,int unusedbits),newZUCMac=0");
            throw new JniException("Create Mac Fail");
        }
        // Fixed here, because the caller never passes an algorithm identifier for ZUC.
        this.algo = ZUC_MAC;
        this.macLength = getMacLen(this.hMac);
        logger.debug("Leave Mac(byte[] key,int count,int bearer,int direction,int unusedbits),hMac={}",new Long(this.hMac));
    }
    private static native long newZUCMac(byte[] key, int count, int bearer, int direction, int unusedBits);

    /**
     * 执行最终的Mac计算，返回计算得到的消息认证码。
     * <p>
     * 如果已确定此类对象后不再使用，建议手动释放资源，
     * 即手动调用此对象的`free`方法。<br>
     *
     * @return {@code byte[]}类型的mac计算结果。
     * @throws PkiException Mac计算过程中出现错误。
     */
    public byte[] doFinal() throws PkiException
    {
        logger.debug("Enter doFinal(),hMac={}",new Long(this.hMac));
        byte[] mac = mac(this.hMac);
        logger.debug("Leave doFinal()");
        return mac;
    }

    /**
     * 当没有引用指向此对象时，VM会自动调用此方法。<br>
     * 在free方法中定义了内部资源的释放过程，此方法将在对象被执行垃圾回收操作前，<br>
     * 自动调用free方法。
     */
    @Override
    public void finalize() throws Throwable
    {
        try
        {
            // Locks the same monitor a caller would use, so free is not run concurrently with a
            // synchronized free from other code.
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

    public static native void freeMac(long hMac);

    public void free(){
        logger.debug("Enter free()");
        // Resetting hMac to 0 makes a repeated free, including the one from finalize, a no-op.
        // After free, algo reads -1.
        if(this.hMac != 0){
            logger.debug("hMac={}",new Long(this.hMac));
            Mac.freeMac(this.hMac);
            this.hMac = 0;
            this.algo = -1;
        }
        logger.debug("Leave free()");
    }


    public int getAlgorithm()
    {
        logger.debug("Enter getAlgorithm(),hMac={}",new Long(this.hMac));
        logger.debug("Leave getAlgorithm(),return {}",new Integer(this.algo));
        return this.algo;
    }

    /**
     * 获取当前Mac实例所计算得到的消息认证码的长度。
     *
     * @return 此Mac实例计算得到的mac的长度。
     */
    public int getMacLength()
    {
        logger.debug("Enter getMacLength(),hMac={}",new Long(this.hMac));
        logger.debug("Leave getMacLength(),return {}",new Integer(this.macLength));
        return this.macLength;
    }

    private static native int getMacLen(long hMac);

    /**
     * 使用提供的数据更新Mac的计算过程。
     *
     * @param data {@code byte[]}类型，用于更新计算Mac的数据。
     * @throws PkiException Mac计算过程中发生的异常。
     */
    public void update(byte[] data) throws PkiException
    {
        // A null data throws NullPointerException before any native call is made.
        this.update(data,0,data.length);
    }

    /**
     * 使用提供的数据更新Mac的计算过程。
     *
     * @param data {@code byte[]}类型，用于更新计算Mac的数据。
     * @param off {@code int}类型，数据起始偏移量。
     * @param len {@code int}类型，数据长度。
     * @throws PkiException Mac计算过程中发生的异常。
     */
    public void update(byte[] data,int off,int len) throws PkiException
    {
        logger.debug("Enter update(byte[]data,int offset,int length),hMac={},offset={},length={}", new Object[] {
                new Long(this.hMac),new Integer(off),new Integer(len)});
        // off and len are passed to native code exactly as given.
        Mac.update( this.hMac , data,off,len);
        logger.debug("Level update(byte[]data,int offset,int length)");
    }

}
