package net.belrerix.pki;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 非对称密钥缓存运算池类。利用{@link KeyPairPool#getInstance(int,String,int,int,String,String)}
 * 方法可以得到按设备类型、设备序列号、密钥对类型、标签、密码区分的非对称密钥池。
 * 用户可以通过{@link KeyPairPool#getKeyPair()}方法从池中取出一个非对称密钥{@link KeyPair}。
 * <p>
 * 池的大小是固定的，池中密钥都被取出时，{@code getKeyPair()}会等待密钥被放回池中。
 * <p>
 * 可通过系统属性配置缓存池最小、最大密钥数来调整缓存池内密钥的数量。
 * <p>
 * 可通过系统属性配置缓存池内密钥的存活时间{@code liveTime}(单位为秒)，密钥对象超过{@code liveTime}后会被重新创建。
 * <p>
 * 当{@code liveTime == 0}时，每次从池中取出密钥都会重新创建密钥。
 * <p>
 * 当{@code liveTime > 0}时，在{@code liveTime}时间段内多次取出同一个密钥代理，可以重复获得同一个密钥。
 * <p>
 * 当{@code liveTime < 0}时，表示缓存产生的密钥永久有效。
 */
public final class KeyPairPool
{
    /**
     * Registry of every pool created by getInstance. It is read and changed only inside the
     * class-synchronized getInstance and free.
     */
    private static ArrayList<KeyPairPoolInfo> list = new ArrayList<KeyPairPoolInfo>();

    /**
     * In milliseconds. 0 reloads the key on every take, a negative value keeps it forever, and a
     * positive value is a lifetime.
     */
    private long liveTime;
    private int max;
    private int min;
    /**
     * Capacity is max. getKeyPair(), with no timeout, blocks while every proxy is taken out.
     */
    private BlockingQueue<KeyPairProxy> queue;

    /**
     * 密钥池构造函数
     * @param type 设备类型
     * @param ctn 设备序列号
     * @param flag 设备位置
     * @param usage 密钥对类型
     * @param label 密钥对标签
     * @param password 私钥密码
     * @throws PkiException 参数错误或密钥池创建失败
     * @throws InterruptedException 创建密钥池时被中断
     */
    private KeyPairPool(int type, String ctn, int flag, int usage, String label, String password) throws PkiException, InterruptedException
    {
        int i;
        KeyPairProxy keyPair;

        // 简单检查下参数
        if (password==null || password.length()==0) throw new PkiException("no pwd");

        // 获取参数
        getPoolNumber(type);
        // Must run before the proxies are built, because each proxy copies liveTime when it is
        // constructed.
        getLiveTime(type);

        // 创建池
        queue = new ArrayBlockingQueue<KeyPairProxy>(max);

        // 测试指定密钥
        for (i=0; i<=min && i<max; i++)
        {
            // These proxies load their key now, so a missing key or a wrong password fails
            // construction with PkiException. With the defaults min=1 and max=10, indices 0 and 1
            // load now and the rest load on their first take.
            keyPair = new KeyPairProxy(type, ctn, flag, usage, label, password, liveTime, this);
            keyPair.getKeyPair();
            // Cannot block, since at most max proxies are ever put into a queue of capacity max.
            queue.put(keyPair);
        }

        // 补足至MAX个
        for (; i<max; i++)
        {
            // These proxies stay empty until the first getKeyPair loads their key.
            queue.put(new KeyPairProxy(type, ctn, flag, usage, label, password, liveTime, this));
        }
    }

    /**
     * 释放一个密钥池
     * @param pool 要释放的密钥池
     */
    public static synchronized void free(KeyPairPool pool)
    {
        // Matching is by identity. A pool that is not registered is left untouched. Removing by
        // index and returning at once keeps the loop off the changed list.
        for(int i=0; i<list.size(); i++)
        {
            if (list.get(i).getPool() == pool)
            {
                Iterator<KeyPairProxy> it = pool.queue.iterator();
                while(it.hasNext())
                {
                    KeyPairProxy proxy = it.next();
                    proxy.free();
                }
                pool.queue.clear();
                list.remove(i);
                return;
            }
        }
    }

    /**
     * 获取存活时间的默认值
     * @param type 设备类型
     * @return long 参数
     */
    private long getDefaultLiveTime(int type)
    {
        // The returned values are in milliseconds: 20*60*1000 = 1,200,000 and 200*60*1000 =
        // 12,000,000. Types 0 and 11 get -1, which keeps keys permanently.
        if (type == 103)
            return 20*60*1000;
        else if (type == 102)
            return 200*60*1000;
        else if (type != 0 && type != 11)
            return 20*60*1000;
        else
            return -1;
    }

    /**
     * 获取非对称密钥池
     * @param type 设备类型
     * @param ctn 设备序列号
     * @param flag 设备位置
     * @param usage 密钥对类型
     * @param label 密钥对标签
     * @param password 私钥密码
     * @return  {@link KeyPairPool}的实例
     * @throws PkiException 参数错误
     */
    public static synchronized KeyPairPool getInstance(int type, String ctn, int flag, int usage, String label, String password) throws PkiException
    {
        for (int i=0; i<list.size(); i++)
        {
            KeyPairPoolInfo info = list.get(i);
            // The password is part of the key, so the same container opened with a different
            // password gets a separate pool. The flag is not compared.
            if (info.match(type, ctn, usage, label, password))
            {
                return info.getPool();
            }
        }
        KeyPairPool pool = null;
        try
        {
            // The constructor runs under the class lock, so slow key loading delays every other
            // getInstance and free call.
            pool = new KeyPairPool(type, ctn, flag, usage, label, password);
        }
        catch (InterruptedException e)
        {
            throw new PkiException(e);
        }

        KeyPairPoolInfo info = new KeyPairPoolInfo(type, ctn, usage, label, password, pool);
        list.add(info);
        return pool;
    }

    /**
     * 获取密钥对的存活时间
     * @param type 设备类型
     */
    private void getLiveTime(int type)
    {
        try
        {
            // The property is in seconds, per device type. For example "30" gives 30000 ms, and
            // "0" reloads on every take. A non-numeric value is caught below and falls back to the
            // default.
            String lt = System.getProperty("net.belrerix.pki.keypairpool.livetime."+type);
            if (lt == null)
            {
                liveTime = getDefaultLiveTime(type);
            }
            else
            {
                liveTime = Long.valueOf(lt) * 1000;
            }
        }
        catch (Throwable e)
        {
            liveTime = getDefaultLiveTime(type);
        }
    }

    /**
     * 获取池中密钥最大数量
     * @param type 设备类型
     * @return 最大数量
     */
    private int getPoolMaxNumber(int type)
    {
        try
        {
            // If the property is absent or unparsable, the result is 10.
            String max = System.getProperty("net.belrerix.pki.keypairpool.max."+type);
            if (max == null)
            {
                return 10;
            }
            return Integer.valueOf(max);
        }
        catch (Throwable e)
        {
            return 10;
        }
    }

    /**
     * 获取池中密钥最小数量
     * @param type 设备类型
     * @return 最小数量
     */
    private int getPoolMinNumber(int type)
    {
        try
        {
            // If the property is absent or unparsable, the result is 1.
            String max = System.getProperty("net.belrerix.pki.keypairpool.min."+type);
            if (max == null)
            {
                return 1;
            }
            return Integer.valueOf(max);
        }
        catch (Throwable e)
        {
            return 1;
        }
    }

    /**
     * 获取池中密钥数量
     * @param type 设备类型
     */
    private void getPoolNumber(int type)
    {
        // Both min and max end up at least 1, and max is never below min. For example min=20 with
        // max unset gives max=20.
        min = getPoolMinNumber(type);
        if (min <= 0)
        {
            min = 1;
        }

        max = getPoolMaxNumber(type);
        if (max <= 0)
        {
            max = 10;
        }

        if (max < min)
            max = min;
    }

    /**
     * 从密钥池获取一个密钥
     * @return 一个密钥{@link KeyPair}
     * @throws PkiException 密钥取出失败或参数错误
     */
    public KeyPair getKeyPair() throws PkiException
    {
        KeyPairProxy keyPair;
        try
        {
            // Waits until some caller puts a proxy back.
            keyPair = queue.take();
        }
        catch (InterruptedException e)
        {
            throw new PkiException(e);
        }
        try
        {
            // The proxy stays out of the queue until put is called with it. newKeyPair links each
            // key to its pool and proxy through setPool.
            return keyPair.getKeyPair();
        }
        catch (PkiException e)
        {
            // The proxy is requeued so the pool does not lose capacity, and the next take retries
            // loading its key.
            keyPair.free();
            put(keyPair);
            throw e;
        }
    }

    /**
     * 从密钥池获取一个密钥,带超时机制
     * @param timeout 超时时间(毫秒)
     * @return 一个密钥{@link KeyPair}，超时返回null
     * @throws PkiException 密钥取出失败或参数错误
     * @throws InterruptedException 等待被中断
     */
    public KeyPair getKeyPair(long timeout) throws PkiException, InterruptedException
    {
        // Returns null on timeout. Unlike getKeyPair(), an interrupt is thrown as is, not wrapped.
        KeyPairProxy keyPair = queue.poll(timeout, TimeUnit.MILLISECONDS);
        if (keyPair == null)
        {
            return null;
        }
        try
        {
            return keyPair.getKeyPair();
        }
        catch (PkiException e)
        {
            keyPair.free();
            put(keyPair);
            throw e;
        }
    }

    /**
     * 把密钥对代理{@link KeyPairProxy}添加回池中
     * @param keyPair 密钥对代理
     */
    public void put(KeyPairProxy keyPair)
    {
        // KeyPairProxy defines no equals, so this is an identity check. Putting the same proxy
        // twice would make it handed out to two callers.
        if(queue.contains(keyPair))
        {
            return ;
        }
        // Retries after an interrupt so a returned proxy is never dropped from the pool.
        while (true)
        {
            try
            {
                queue.put(keyPair);
                return;
            }
            catch (InterruptedException e)
            {
                continue;
            }
        }
    }
}
