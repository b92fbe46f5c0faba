/*
 * Lazily finds and caches one key pair for fixed device and key parameters, with liveTime in
 * milliseconds deciding reuse. getKeyPair asks mustReNewKeyPair whether the cached pair is missing
 * or stale, builds a replacement with newKeyPair, then frees the old one.
 */
package net.belrerix.pki;

public final class KeyPairProxy
{
    private int deviceFlag;
    private int deviceType;
    private String deviceSn;
    private int keypairType;
    private String keypairLabel;
    private KeyPairPool pool;

    private String pwd;
    private long liveTime;

    private KeyPair keypair;

    public KeyPairProxy(int deviceType, String deviceSn, int deviceFlag, int keypairType, String keypairLabel, String pwd, long liveTime, KeyPairPool pool)
    {
        this.deviceType = deviceType;
        this.deviceSn = deviceSn;
        this.deviceFlag = deviceFlag;
        this.keypairType = keypairType;
        this.keypairLabel = keypairLabel;
        this.pool = pool;

        this.pwd = pwd;
        this.liveTime = liveTime;

        this.keypair = null;
    }

    /**
     * Zero liveTime renews on every call and a negative one never does once a pair exists;
     * otherwise, with getTime() 1,000,000 and liveTime 600,000, a call at 1,600,000 keeps the pair
     * and one at 1,600,001 renews it.
     */
    private boolean mustReNewKeyPair()
    {
        if(keypair == null)
        {
            return true;
        }

        if (liveTime == 0)      // 每次都要重新创建
        {
            return true;
        }
        else if (liveTime < 0)      // 密钥永久有效
        {
            return false;
        }
        else
        {
            long n = System.currentTimeMillis();
            if (keypair.getTime()+liveTime < n)     // keypair已经失效，需要重新创建
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    private KeyPair newKeyPair() throws PkiException
    {
        KeyPair keyPair = KeyPair.findKeyPair(deviceType, deviceSn, deviceFlag, pwd, keypairType, keypairLabel);
        if (keyPair == null)
        {
            throw new PkiException("no such keypair or bad pwd");
        }
        keyPair.setPool(pool, this);
        keyPair.updateTime();

        return keyPair;
    }

    public void free()
    {
        if(keypair != null)
        {
            keypair.forceFree();
        }

        keypair = null;
    }

    public KeyPair getKeyPair() throws PkiException
    {
        if (mustReNewKeyPair())
        {
            // The replacement is found before the old pair is freed, so a lookup failure throws
            // and leaves the current pair in place.
            KeyPair kp = newKeyPair();
            this.free();        // 将原有失效密钥置空，并释放密钥资源
            keypair = kp;
        }
        return keypair;
    }
}
